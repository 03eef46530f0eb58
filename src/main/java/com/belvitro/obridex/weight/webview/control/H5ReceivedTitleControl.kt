/*
 * Declares a callback that receives a title string through setReceivedTitle.
 */
package com.belvitro.obridex.weight.webview.control

interface H5ReceivedTitleControl {
    fun setReceivedTitle(title: String)
}
