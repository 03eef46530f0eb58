/*
 * Single no-argument notification callback with no return value.
 */
package com.belvitro.obridex.interfaces

interface NotifyCallback {
    fun onNotify()
}
