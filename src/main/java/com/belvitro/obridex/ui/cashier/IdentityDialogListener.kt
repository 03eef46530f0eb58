/*
 * Handles the two actions of a titled points dialog. Both actions dismiss it first, and only a
 * plain click goes on to route to the point identity screen.
 */
package com.belvitro.obridex.ui.cashier

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.TitledPointsDialog

/**
 * 身份认证弹窗监听器
 *
 * - onViewClick：关闭弹窗，跳转到身份认证页面
 * - onViewLongClick：关闭弹窗
 */
class IdentityDialogListener(
    private val dialog: TitledPointsDialog
) : ViewActionListener {

    override fun onViewClick(v: View) {
        dialog.dismiss()
        ARouter.getInstance()
            .build("/home/auth/point_identity")
            .navigation()
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
    }
}
