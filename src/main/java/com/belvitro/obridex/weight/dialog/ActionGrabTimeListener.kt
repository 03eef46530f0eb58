/*
 * Adapts a one-int lambda to the grab-time dialog's listener, forwarding the chosen minute
 * unchanged.
 */
package com.belvitro.obridex.weight.dialog

internal class ActionGrabTimeListener(private val action: (Int) -> Unit): SelectLiveGrabTimeBottomDialog.OnGrabTimeSelectListener {
    override fun onSelected(minute: Int) {
        action(minute)
    }
}
