/*
 * Single no-argument callback method, onDismiss, for implementers.
 */
package com.belvitro.obridex.interfaces

interface DismissCallback {
    fun onDismiss()
}
