package com.belvitro.obridex.interfaces

/**
 * Delivers a single string result.
 */
interface ValueCallback2 {
    fun onResult(result: String)
}
