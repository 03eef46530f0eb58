/*
 * Shows the face-rule dialog, and starts face liveness only if checkPermission(8899) returns true.
 */
package com.belvitro.obridex.ui.payment

class FaceActivateAction(private val activity: PaymentResultActivity) : () -> Unit {
    override fun invoke() {
        activity.showFaceRuleDialog {
            if (activity.checkPermission(8899)) {
                activity.openFaceLiveness()
            }
        }
    }
}
