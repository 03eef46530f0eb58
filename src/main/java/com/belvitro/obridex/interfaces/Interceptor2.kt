package com.belvitro.obridex.interfaces

/**
 * Returning true intercepts the action.
 */
interface Interceptor2 {
    fun shouldIntercept(): Boolean
}
