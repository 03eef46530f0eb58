/*
 * Handles the two actions of a points dialog on the cashier screen. A click only dismisses it. A
 * long click also ends the activity, first opening the order list when the activity asks for that.
 */
package com.belvitro.obridex.ui.cashier

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

/**
 * 订单列表弹窗监听器
 *
 * - onViewClick：关闭弹窗
 * - onViewLongClick：关闭弹窗，根据情况跳转到订单列表，关闭 Activity
 */
class OrderListDialogListener(
    private val dialog: PointsDialog,
    private val activity: NewCashierActivity
) : ViewActionListener {

    override fun onViewClick(v: View) {
        // 关闭弹窗
        dialog.dismiss()
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
        // 根据情况跳转到订单列表
        if (activity.backOrderList) {
            ARouter
                .getInstance()
                .build("/home/order/order_list")
                .navigation()
        }
        activity.finish()
    }
}
