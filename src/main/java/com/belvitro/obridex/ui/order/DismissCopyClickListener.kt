package com.belvitro.obridex.ui.order

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog2

/**
 * Plain click dismisses the dialog and copies the given text; long-click only dismisses.
 */
class DismissCopyClickListener(
    private val dialog: PointsDialog2,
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
