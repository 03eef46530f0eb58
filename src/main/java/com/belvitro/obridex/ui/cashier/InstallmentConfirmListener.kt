package com.belvitro.obridex.ui.cashier

import android.view.View
import com.belvitro.obridex.weight.dialog.cashier.CashierInstallmentDialog
import lib.view.callback.b

/**
 * 分期弹窗监听器
 */
class InstallmentConfirmListener(
    private val activity: NewCashierActivity,
    private val dialog: CashierInstallmentDialog
) : b {

    /**
     * The confirmed flag is set before checkAgreement runs, so the agreement check already sees
     * it.
     */
    override fun a(view: View) {
        // 标记已确认
        NewCashierActivity.setInstallmentConfirmed(activity, true)
        dialog.checkAgreement()
    }

    override fun b(view: View) {
        // 不做处理
    }
}
