/*
 * Adapts a plain Kotlin lambda to FaceActivateDialog.ActivateListener, running it on each
 * onActivate call.
 */
package com.belvitro.obridex.weight.dialog

class ActivateListenerWrapper(
    private val action: () -> Unit
) : FaceActivateDialog.ActivateListener {
    override fun onActivate() {
        action.invoke()
    }
}
