/*
 * Single no-argument completion callback, onDone.
 */
package com.belvitro.obridex.interfaces

interface SimpleCallback {
    fun onDone()
}
