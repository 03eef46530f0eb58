/*
 * Handles a PointsDialog's two actions: both dismiss it, and onViewClick then also navigates to
 * the order list route.
 */
package com.belvitro.obridex.ui.base

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

class OrderListRedirectListener(private val pointsDialog: PointsDialog) : ViewActionListener {
    override fun onViewClick(v: View) {
        pointsDialog.dismiss()
        ARouter.getInstance().build("/home/order/order_list").navigation()
    }

    override fun onViewLongClick(v: View) {
        pointsDialog.dismiss()
    }
}
