/*
 * Declares a single no-argument callback, onFinish, for an implementer to receive.
 */
package com.belvitro.obridex.weight.webview.control

interface H5FinishControl {
    fun onFinish()
}
