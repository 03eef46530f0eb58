package com.belvitro.obridex.ui.orderconfirm

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.ui.aftersale.AfterSaleJobsTest
import com.belvitro.obridex.ui.cashier.NewCashierActivity
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.belvitro.obridex.ui.payment.PaymentResultActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.BeforeClass
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.belvitro.obridex.ui.products.BrowseJobsTest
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

/** The order confirmation's rules and error paths: instalments, the agreement they need, goods the server refuses; the T Plus card offered on the cart and the confirmation. */
@Config(shadows = [ShadowNumericAddress::class])
class OrderConfirmRulesTest : AppTest() {

    companion object {
        /** The device knows the server by name ([ShadowNumericAddress]): the OSS client uploads the transfer slip to it. */
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }
    }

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

    /** The benefits' names a PlusBenefitDialog of [host] lists. */
    private fun benefits(host: Fragment): List<String> {
        val list = (host.childFragmentManager.findFragmentByTag("benefit_dialog") ?: host.parentFragmentManager.findFragmentByTag("benefit_dialog"))!!
            .requireView().findViewById<RecyclerView>(R.id.rv_list)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    private fun plusOrders() = AppStart.server().store().owned("orders", ME).filter { it.getIntValue("orderType") == 20 }

    /** Somchai, his card paid: a member for the card's year; then no member again, without the vouchers he got since holding [vouchers], as the class's later tests take him. */
    private fun aMemberForAYearThenNoMore(vouchers: Int) {
        val store = AppStart.server().store()
        val member = store.find("plusMembers", "customerId", ME)
        assertEquals(listOf("y", java.time.LocalDate.now(java.time.ZoneId.of("Asia/Bangkok")).plusDays(365).toString()), listOf(member.getString("flgPlusVip"), member.getString("plusEndDate")))
        member.fluentPut("flgPlusVip", "n").remove("plusEndDate")
        store.owned("vouchersOwned", ME).drop(vouchers).forEach { store.list("vouchersOwned").remove(it) }
    }

    /**
     * Somchai may join T Plus: his cart tells what the card would save on it; its detail lists the card's
     * benefits, and the card bought goes to the cashier at its price. Bought again while that order is
     * unpaid, the server asks first; dropping it makes a new one. Paid, his cart and its confirmation save what the offer said.
     */
    @Test
    fun thePlusCardOfferedOnTheCartIsBoughtAtTheCashier() {
        val main = AppStart.run().shownActivity!! as FragmentActivity
        AppStart.logIn(ME)
        OrderJobsTest.fillCart()
        val store = AppStart.server().store()
        store.list("cartItems").add(JSONObject(mapOf("customerId" to ME, "itemId" to "2001001", "quantity" to 1, "selected" to "y")))
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        fun detail(): DialogFragment {
            view(main, "csl_plus").performClick()
            AppStart.awaitQuiet()
            return main.supportFragmentManager.findFragmentByTag("PlusDetailDialog") as DialogFragment
        }
        val dialog = detail()
        val saving = BigDecimal(dialog.requireView().findViewById<TextView>(R.id.tv_price).text.filter { it.isDigit() || it == '.' }.toString())
        dialog.requireView().findViewById<View>(R.id.tv_plus_tips).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf("5% off every order", "Welcome vouchers", "Members' day"), benefits(dialog))
        dialog.requireView().findViewById<View>(R.id.fl_btn).performClick()
        assertEquals(NewCashierActivity::class.java.name, AppStart.awaitQuiet()!!.component!!.className)
        val first = plusOrders().single { it.getIntValue("orderStatus") == 2 }
        assertEquals("99.00", first.getString("totalPrice"))

        detail().requireView().findViewById<View>(R.id.fl_btn).performClick()
        AppStart.awaitQuiet()
        val ask = main.supportFragmentManager.findFragmentByTag("pay_direct") as DialogFragment
        ask.requireView().findViewById<View>(R.id.tv_pay).performClick()
        val toCashier = AppStart.awaitQuiet()!!
        assertEquals(1, first.getIntValue("orderStatus"))
        val card = plusOrders().single { it.getIntValue("orderStatus") == 2 }

        // paid at the cashier (by the bank): a member; the cart offers the card no more, the air fryer at its Plus price, the cart the saving less
        RuntimeEnvironment.getApplication().startActivity(toCashier)
        view(AppStart.showStarted(), "tv_pay_now").performClick()
        AppStart.awaitQuiet()
        val vouchers = store.owned("vouchersOwned", ME).size
        store.filter("payments") { it.getString("orderId") == card.getString("orderId") }.single()["status"] = "paid"
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(false, NumberFormatter.formatMoney("1790.00"), NumberFormatter.formatMoney((OrderJobsTest.cartTotal() - saving).toPlainString())), listOf(view(main, "csl_plus").isShown,
            BrowseJobsTest.rowOf(main.window.decorView, "Chef Mate air fryer 5 L").findViewById<TextView>(R.id.tv_price).text.toString(),
            main.findViewById<View>(R.id.csl_bottom).findViewById<TextView>(R.id.tv_price).text.toString()))
        // and his confirmation asks what his cart showed (on instalments, their fee on it)
        val due = OrderJobsTest.cartTotal() - saving
        val confirm = OrderJobsTest.checkoutCart()
        assertEquals(NumberFormatter.formatMoney((due + OrderJobsTest.instalmentFee(due)).toPlainString()), (view(confirm, "tv_total_amount") as TextView).text.toString())
        // its subtotal the goods at their prices, the T Plus row his saving; the same once the trial runs again (6 months chosen)
        fun rows() = listOf(view(confirm, "ll_tplus_off").isShown) + listOf("tv_subtotal_amount", "tv_tplus_off_amount").map { (view(confirm, it) as TextView).text.toString() }
        val rows = listOf(true, NumberFormatter.formatMoney(OrderJobsTest.cartTotal().setScale(2).toPlainString()), "- " + NumberFormatter.formatMoney(saving.setScale(2).toPlainString()))
        assertEquals(rows, rows())
        val journal = AppStart.server().journal().size
        var plan: View? = AppStart.views(confirm, "tv_btn").first { (it as TextView).text.contains(" x 6") }
        while (plan != null && !plan.hasOnClickListeners()) plan = plan.parent as? View
        plan!!.performClick()
        AppStart.awaitQuiet()
        assertTrue(AppStart.server().journal().drop(journal).any { it.startsWith("SP1526 ") })
        assertEquals(rows, rows())
        aMemberForAYearThenNoMore(vouchers)
    }

    /**
     * The confirmation offers the card at its price, struck through its list price; its benefits open from it. Ticked, the
     * total carries it, the order too and the cashier's down payment; paid, Somchai is a member with the welcome vouchers it listed.
     */
    @Test
    fun theConfirmationOffersThePlusCardWithItsBenefits() {
        AppStart.logIn(ME)
        OrderJobsTest.fillCart()
        val confirm = OrderJobsTest.checkoutCart() as FragmentActivity
        val vip = confirm.supportFragmentManager.findFragmentById(R.id.fragment_vip)!!
        assertTrue(vip.requireView().findViewById<View>(R.id.ctl_root).isShown)
        assertEquals(NumberFormatter.formatMoney("99.00", false), vip.requireView().findViewById<TextView>(R.id.tv_plus_price).text.toString())
        vip.requireView().findViewById<View>(R.id.ctl_benefit).performClick()
        AppStart.awaitQuiet()
        assertEquals("5% off every order", benefits(vip).first())

        fun shown(id: Int) = vip.requireView().findViewById<TextView>(id).text.toString()
        val listed = listOf(shown(R.id.tv_value), shown(R.id.tv_quantity))
        vip.requireView().findViewById<View>(R.id.iv_select).performClick()
        AppStart.awaitQuiet()
        // instalments chosen at first: the card is in what they are on
        val due = OrderJobsTest.cartTotal() + BigDecimal("99.00")
        val total = (due + OrderJobsTest.instalmentFee(due)).toPlainString()
        assertEquals(NumberFormatter.formatMoney(total), (view(confirm, "tv_total_amount") as TextView).text.toString())
        RuntimeEnvironment.getApplication().startActivity(OrderJobsTest.placeOrder(confirm))
        val cashier = AppStart.showStarted()
        val store = AppStart.server().store()
        val order = store.owned("orders", ME).last()
        assertEquals(listOf(total, "PLUS-Y1"), listOf(order.getString("totalPrice"), order.getString("plusCardId")))
        assertEquals(NumberFormatter.formatMoney(due.multiply(BigDecimal("0.3")).setScale(2, RoundingMode.HALF_UP).toPlainString(), false), (view(cashier, "tv_amount_num") as TextView).text.toString())
        view(cashier, "tv_pay_now").performClick()
        AppStart.awaitQuiet()
        val vouchers = store.owned("vouchersOwned", ME).size
        store.filter("payments") { it.getString("orderId") == order.getString("orderId") }.single()["status"] = "paid"
        // paid (by the bank): his cart, the same goods again, offers the card no more; the welcome vouchers it listed are his
        OrderJobsTest.fillCart()
        val main = AppStart.run().shownActivity!!
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        val got = store.owned("vouchersOwned", ME).drop(vouchers).map { store.find("vouchers", "couponId", it.getString("couponId")).getString("amount") }
        assertEquals(listOf(false) + listed, listOf(view(main, "csl_plus").isShown, NumberFormatter.formatMoney(got.first(), false), "${got.size}"))
        aMemberForAYearThenNoMore(vouchers)
    }

    /**
     * Anan buys for his company (a B2B buyer): the cashier gives the platform's account to transfer to and
     * sends it to his phone; the transfer's slip is kept for the platform to check, and the result page opens.
     */
    @Test
    fun aCompanyBuyerPaysByTransferAndSendsTheSlip() {
        AppStart.logIn("C10003")
        val store = AppStart.server().store()
        store.list("orders").add(JSONObject(true).fluentPut("orderId", "O-B2B-1").fluentPut("customerId", "C10003").fluentPut("orderStatus", 2)
            .fluentPut("orderType", 1).fluentPut("totalPrice", "6990.00").fluentPut("orderSubmitTime", System.currentTimeMillis())
            .fluentPut("orderItems", JSONArray().fluentAdd(JSONObject(mapOf("itemId" to "1001001", "quantity" to 1, "price" to "6990.00")))))
        // "Pay" on the order's row in his orders
        OrderJobsTest.clickText(OrderJobsTest.orderList("C10003").window.decorView, LocalizedStrings.getString2(R.string.pay, "order\$order\$payment"))
        val cashier = OrderJobsTest.awaitStarted() as FragmentActivity
        assertTrue((view(cashier, "tv_offline_info") as TextView).text.contains("1013456789"))
        // the time left to transfer, from the cashier's deadline
        val left = (view(cashier, "tv_order_tips") as TextView).text.toString()
        assertTrue(left, Regex("00:(29|30):\\d\\d").containsMatchIn(left))
        view(cashier, "tv_send").performClick()
        AppStart.awaitQuiet()
        assertTrue(store.owned("smsSent", "C10003").single().getString("text").contains("6990.00 THB to Obridex (Thailand) Co., Ltd."))

        view(cashier, "tv_offline").performClick()
        AppStart.awaitQuiet()
        val slips = view(cashier, "rv_certificate") as RecyclerView
        @Suppress("UNCHECKED_CAST")
        AfterSaleJobsTest.pickPhoto(cashier, "transfer-slip.png", slips.findViewHolderForAdapterPosition(0)!!.itemView) {
            !(slips.adapter as BaseQuickAdapter<UploadImageBean, *>).data.first().urlFilePath.isNullOrEmpty()
        }
        view(cashier, "tv_slip_confirm").performClick()
        // the record goes out on the HTTP client's thread: run the looper until it is kept (a loaded machine may answer late)
        val until = System.currentTimeMillis() + 60_000
        while (store.owned("payRecords", "C10003").isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        val started = AppStart.awaitQuiet()!!
        assertEquals(PaymentResultActivity::class.java.name, started.component!!.className)
        // the result page, while the platform checks the slip: the amount transferred
        val result = Robolectric.buildActivity(PaymentResultActivity::class.java, started).setup().get()
        while (AppStart.server().journal().none { it.startsWith("SP371") }) repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(NumberFormatter.formatMoney("6990.00"), (view(result, "tv_amount") as TextView).text.toString())
        val record = store.owned("payRecords", "C10003").single()
        assertEquals(listOf("O-B2B-1"), record.getJSONArray("orderIds").toJavaList(String::class.java))
        assertEquals(record.getString("recordId"), store.find("orders", "orderId", "O-B2B-1").getString("payRecordId"))
    }
}
