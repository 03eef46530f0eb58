package com.belvitro.obridex.ui.orderconfirm

import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.order.OrderJobsCheck
import com.belvitro.obridex.ui.order.OrderJobsCheck.Companion.ME
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.math.RoundingMode

/** The order confirmation's rules and error paths: instalments, the agreement they need, goods the server refuses. */
class OrderConfirmRulesCheck : AppTest() {

    private fun orders() = AppStart.server().store().owned("orders", ME).size

    @Test
    fun instalmentsShowTheServersDownPaymentAndNeedTheAgreement() {
        AppStart.logIn(ME)
        OrderJobsCheck.fillCart()
        val due = OrderJobsCheck.cartTotal()
        val confirm = OrderJobsCheck.checkoutCart() as FragmentActivity
        view(confirm, "ctl_payment_method").performClick()
        AppStart.awaitQuiet()
        val methods = confirm.supportFragmentManager.findFragmentByTag("payment_method_dialog")!!
        OrderJobsCheck.tapText(methods.requireView(), LocalizedStrings.getString2(R.string.payment_method_installment, "commodity\$commodity_detail\$stage_title"))

        // the server's default: 30 % down, the rest over 3 months
        val down = due.multiply(BigDecimal("0.3")).setScale(2, RoundingMode.HALF_UP)
        assertEquals(NumberFormatter.formatMoney(down.toPlainString()), (view(confirm, "tv_down_payment_amount") as TextView).text.toString())

        // without the agreement the order is refused before any request
        (view(confirm, "cb_agreement") as CheckBox).isChecked = false
        val before = orders()
        view(confirm, "tv_place_order").performClick()
        AppStart.awaitQuiet()
        assertEquals(LocalizedStrings.getString2(R.string.order_confirm_installment_agreement_tips, "order_confirmation_installment_agreement_tips"), ShadowToast.getTextOfLatestToast())
        assertEquals(before, orders())
    }

    @Test
    fun goodsTheServerRefusesAreShownAndNoOrderIsMade() {
        AppStart.logIn(ME)
        OrderJobsCheck.fillCart()
        val confirm = OrderJobsCheck.checkoutCart() as FragmentActivity
        // meanwhile another buyer takes the last pieces of the first line
        val sku = OrderJobsCheck.sku(AppStart.server().store().owned("cartItems", ME).first().getString("itemId"))
        val stock = sku["stock"]
        sku["stock"] = 0
        val before = orders()
        try {
            OrderJobsCheck.placeOrder(confirm)
        } finally {
            sku["stock"] = stock
        }
        assertTrue("the short goods are listed", confirm.supportFragmentManager.findFragmentByTag("OrderConfirmDialog") != null)
        assertEquals(before, orders())
    }
}
