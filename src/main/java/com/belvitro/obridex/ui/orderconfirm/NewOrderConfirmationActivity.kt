package com.belvitro.obridex.ui.orderconfirm

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.widget.dialog.EnterPaymentPsdDialog
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore

class NewOrderConfirmationActivity : BaseActivity() {

    /**
     * Both buttons close the dialog; only the main action also scrolls to the stages section.
     */
    class ScrollToStagesSecondListener(private val dialog: PointsDialog, private val activity: NewOrderConfirmationActivity): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.scrollToStages()
        }

        override fun onLeftClick(v: View) {
            dialog.dismiss()
        }

    }

    class ScrollToStagesListener(private val dialog: PointsDialog, private val activity: NewOrderConfirmationActivity): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.scrollToStages()
        }

        override fun onLeftClick(v: View) {
            dialog.dismiss()
        }

    }

    /**
     * The left button, unlike the main one, continues to the payment-password reset check after
     * dismissing.
     */
    class LockingDialogListener(private val dialog: PointsDialog, private val activity: NewOrderConfirmationActivity): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()

        }

        override fun onLeftClick(v: View) {
            dialog.dismiss()
            activity.checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount, verifyCall = {
                activity.verifySecurityIdentity(it)
            })
        }

    }

    /**
     * 编辑地址
     */
    class EditAddressAttachListener(private val bundle: Bundle, private val activity: NewOrderConfirmationActivity) : g.n.b.a.b {

        /**
         * Opens address editing with the caller's bundle. The "order_confirm" flag and request
         * code 1017 let the result route back to this screen.
         */
        override fun a(view: View) {
            val request = ARouter.getInstance().build("/home/mine/settings/address/edit")
            request.with(bundle)
            request.withString("order_confirm", "order_confirm")
            request.navigation(activity, 1017)
        }

        override fun b(view: View) {
        }
    }
}

/**
 * @description: 重置交易密码,
 */
private class ResetPayPsdClick(private val dialog: EnterPaymentPsdDialog, private val activity: NewOrderConfirmationActivity): (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
            activity.checkIsModify(
                "RESET_PAY_PWD",
                SettingsStore.getInstance().userAccount,

                verifyCall = {
                    activity.verifySecurityIdentity(it)
                }
        )
    }

}
