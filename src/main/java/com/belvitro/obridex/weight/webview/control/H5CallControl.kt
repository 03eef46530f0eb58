/*
 * Declares a one-method callback that hands an implementer a string payload.
 */
package com.belvitro.obridex.weight.webview.control

interface H5CallControl {
    fun onCall(data: String)
}
