/*
 * Handles the two actions of the failed-upload dialog. Both dismiss it; one hands the same token
 * back to the activity's onImagesUploaded with null, and the other closes the activity.
 */
package com.belvitro.common.ui

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.TitledPointsDialog

internal class FaceFailDialogListener(
    private val dialog: TitledPointsDialog,
    private val activity: LiveDetectActivity,
    private val token: String?
) : ViewActionListener {

    override fun onViewClick(v: View) {
        dialog.dismiss()
        activity.onImagesUploaded(token, null)
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
        activity.finish()
    }
}
