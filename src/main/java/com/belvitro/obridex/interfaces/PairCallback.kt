/*
 * Delivers two string results in a single call.
 */
package com.belvitro.obridex.interfaces

interface PairCallback {
    fun onResult(first: String, second: String)
}
