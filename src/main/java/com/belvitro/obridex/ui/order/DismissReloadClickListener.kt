/*
 * Closes the dialog on either gesture; only a long click also refetches the order through
 * OrderDetailActivity.getOrderDetail using the activity's current orderId.
 */
package com.belvitro.obridex.ui.order

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

class DismissReloadClickListener(
    private val dialog: PointsDialog,
    private val activity: OrderDetailActivity
) : ViewActionListener {
    override fun onViewClick(v: View) {
        dialog.dismiss()
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
        activity.getOrderDetail(activity.orderId)
    }
}
