/*
 * Closes the titled dialog on either gesture; a plain click also hands the stored text to
 * OrderDetailActivity.confirmReceipt, while a long click only dismisses.
 */
package com.belvitro.obridex.ui.order

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.TitledPointsDialog

class DismissCopyClickListener(
    private val dialog: TitledPointsDialog,
    private val activity: OrderDetailActivity,
    private val text: String
) : ViewActionListener {
    override fun onViewClick(v: View) {
        dialog.dismiss()
        activity.confirmReceipt(text)
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
    }
}
