/*
 * When the watched view is attached, marks the cashier activity's installment as confirmed and has
 * the installment dialog check its agreement. Detaching changes nothing.
 */
package com.belvitro.obridex.ui.cashier

import android.view.View
import com.belvitro.obridex.weight.dialog.cashier.CashierInstallmentDialog
import lib.view.callback.AttachListener

/**
 * 分期弹窗监听器
 */
class InstallmentConfirmListener(
    private val activity: NewCashierActivity,
    private val dialog: CashierInstallmentDialog
) : AttachListener {

    override fun onAttached(view: View) {
        // 标记已确认
        activity.installmentConfirmed = true
        // The flag is set before this call, so anything checkAgreement reaches already sees it as
        // true.
        dialog.checkAgreement()
    }

    override fun onDetached(view: View) {
        // 不做处理
    }
}
