package com.belvitro.obridex.ui.orderconfirm

import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.belvitro.obridex.ui.order.OrderJobsTest.Companion.ME
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.math.RoundingMode

/** The order confirmation's rules and error paths: instalments, the agreement they need, goods the server refuses. */
class OrderConfirmRulesTest : AppTest() {

    private fun orders() = AppStart.server().store().owned("orders", ME).size

    @Test
    fun instalmentsShowTheServersDownPaymentAndNeedTheAgreement() {
        AppStart.logIn(ME)
        OrderJobsTest.fillCart()
        val due = OrderJobsTest.cartTotal()
        val confirm = OrderJobsTest.checkoutCart() as FragmentActivity
        // the user's credit covers the goods: the checkout offers instalments, chosen at first
        assertEquals(LocalizedStrings.getString2(R.string.payment_method_installment, "commodity\$commodity_detail\$stage_title"), (view(confirm, "tv_payment_method") as TextView).text.toString())
        // the server's default: 30 % down, the rest over 3 months
        val down = due.multiply(BigDecimal("0.3")).setScale(2, RoundingMode.HALF_UP)
        assertEquals(NumberFormatter.formatMoney(down.toPlainString()), (view(confirm, "tv_down_payment_amount") as TextView).text.toString())

        // without the agreement the order is refused before any request
        (view(confirm, "cb_agreement") as CheckBox).isChecked = false
        val before = orders()
        view(confirm, "tv_place_order").performClick()
        AppStart.awaitQuiet()
        assertEquals(LocalizedStrings.getString2(R.string.order_confirm_installment_agreement_tips, "order_confirmation_installment_agreement_tips"), toast())
        assertEquals(before, orders())
    }

    @Test
    fun goodsTheServerRefusesAreShownAndNoOrderIsMade() {
        AppStart.logIn(ME)
        OrderJobsTest.fillCart()
        val confirm = OrderJobsTest.checkoutCart() as FragmentActivity
        // meanwhile another buyer takes the last pieces of the first line
        val sku = OrderJobsTest.sku(AppStart.server().store().owned("cartItems", ME).first().getString("itemId"))
        val stock = sku["stock"]
        sku["stock"] = 0
        val before = orders()
        try {
            OrderJobsTest.placeOrder(confirm)
        } finally {
            sku["stock"] = stock
        }
        assertTrue("the short goods are listed", confirm.supportFragmentManager.findFragmentByTag("OrderConfirmDialog") != null)
        assertEquals(before, orders())
    }

    @Test
    fun aRefundWithoutAReasonIsRefusedBeforeAnyRequest() {
        AppStart.logIn(ME)
        // as the after-sale goods page opens it for a type-8 order line (refund, goods status fixed)
        val bean = OrderAfterSaleBean().apply {
            orderId = "O-AS-1"; type = 8; count = 1; maxQuantity = 0
            orderItem = OrderItemDataListBean().apply { orderItemId = "OI-AS-1" }
        }
        val refund = AppStart.open(ARouter.getInstance().build("/home/after_sale/refund").withParcelable("extra_key_bean", bean))
        val requests = AppStart.server().journal().size
        view(refund, "tv_submit").performClick()
        AppStart.awaitQuiet()
        assertEquals(LocalizedStrings.getString2(R.string.after_sale_refund_reason_warn, "order_afterSale_RefundReasonWarn"), toast())
        assertEquals(requests, AppStart.server().journal().size)
    }

    private fun toast() = AppStart.lastToast()
}
