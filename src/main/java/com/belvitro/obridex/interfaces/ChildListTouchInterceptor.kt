/*
 * Single query returning whether touch events should be intercepted.
 */
package com.belvitro.obridex.interfaces

interface ChildListTouchInterceptor {
    fun shouldIntercept(): Boolean
}
