/*
 * Single no-argument callback, onRetry, with no return value.
 */
package com.belvitro.obridex.interfaces

interface RetryCallback {
    fun onRetry()
}
