/*
 * Single no-argument callback, onEmpty, with no return value.
 */
package com.belvitro.obridex.interfaces

interface EmptyCallback {
    fun onEmpty()
}
