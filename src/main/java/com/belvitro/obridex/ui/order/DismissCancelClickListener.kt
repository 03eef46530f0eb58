package com.belvitro.obridex.ui.order

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

/**
 * The delete dialog's listener: a plain click dismisses it and deletes the current order; long-click only dismisses.
 */
class DismissCancelClickListener(
    private val dialog: PointsDialog,
    private val activity: OrderDetailActivity
) : ViewActionListener {
    override fun onViewClick(v: View) {
        dialog.dismiss()
        activity.deleteOrder(activity.orderId)
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
    }
}
