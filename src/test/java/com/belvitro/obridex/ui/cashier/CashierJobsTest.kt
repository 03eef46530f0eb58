package com.belvitro.obridex.ui.cashier

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.belvitro.obridex.ui.order.OrderActivity
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import com.belvitro.obridex.ui.home.HomeFragment
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.ui.payment.PaymentResultActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The cashier: the user pays an order waiting for payment; the bank's stand-in leaves it unpaid; leaving, he says why. */
class CashierJobsTest : AppTest() {

    @Test
    fun payingShowsTheOrdersAmountAndTheQrWhileTheOrderStaysUnpaid() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val order = JSONObject(true).fluentPut("orderId", "O-PAY-1").fluentPut("customerId", "C10001").fluentPut("orderStatus", 2)
            .fluentPut("orderType", 1).fluentPut("totalPrice", "1380.00").fluentPut("orderSubmitTime", System.currentTimeMillis())
            .fluentPut("orderItems", JSONArray().fluentAdd(JSONObject(mapOf("itemId" to "3001002", "quantity" to 2, "price" to "690.00"))))
        store.list("orders").add(order)
        // as the order confirmation opens it after SP122
        val asked = AppStart.server().journal().size
        val cashier = AppStart.open(ARouter.getInstance().build("/home/main/product/new_cashier")
            .withString("parent_order_id", "O-PAY-1").withBoolean("back_order_list", true))
        assertEquals(NumberFormatter.formatMoney("1380.00", false), (view(cashier, "tv_amount_num") as TextView).text.toString())
        // every request of the cashier served, its face check's config (CIF239) among them
        val served = AppStart.server().journal().drop(asked)
        assertTrue(served.toString(), served.contains("CIF239 000000") && served.none { it.endsWith("999404") })
        // no plan: its lines hidden with their container; the ways to pay listed
        assertTrue(listOf("cl_installment", "tv_pay", "tv_monthly", "tv_inc").none { view(cashier, it).isShown })
        assertTrue(OrderJobsTest.find(view(cashier, "rv_list"), "PromptPay QR") != null)

        view(cashier, "tv_pay_now").performClick()
        val qr = AppStart.awaitQuiet()!!
        val payment = store.filter("payments") { it.getString("orderId") == "O-PAY-1" }.single()
        assertEquals("qr_payment", payment.getString("payWayNo"))
        assertEquals(listOf(payment.getString("invoiceNo")), qr.getStringArrayListExtra("invoiceNoList"))
        assertEquals("unpaid", payment.getString("status"))
        assertEquals(2, order.getIntValue("orderStatus"))

        // back on the cashier: leaving, the dialog tells the time left to pay and asks why; the second reason is kept
        cashier.onBackPressed()
        AppStart.awaitQuiet()
        val leave = ((cashier as FragmentActivity).supportFragmentManager.findFragmentByTag("CashierRetain") as DialogFragment).dialog!!
        val tips = LocalizedStrings.getString2(R.string.order_cancel_tips, "payment_out_tips").split("{T}")
        val left = leave.findViewById<TextView>(R.id.tv_tips).text.toString()
        assertTrue(left, Regex(Regex.escape(tips[0]) + "00:[0-3]\\d:\\d\\d" + Regex.escape(tips[1])).matches(left))
        val why = store.list("cashierLeaveReasons").getJSONObject(1)
        val reason = leave.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1)
        assertEquals(why.getString("reasonVal"), reason.findViewById<TextView>(R.id.tv_title).text.toString())
        reason.performClick()
        leave.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(OrderActivity::class.java.name, AppStart.awaitQuiet()!!.component!!.className)
        AppStart.awaitQuiet() // the reason's request, sent as the page goes
        assertTrue(cashier.isFinishing)
        assertEquals(listOf("O-PAY-1" to why.getString("reasonKey")), store.owned("cashierLeaves", "C10001").map { it.getString("orderId") to it.getString("reasonKey") })
    }

    /** The cashier of an order paid meanwhile: the server's refusal is told and the page stops waiting on it. */
    @Test
    fun theCashierOfAnOrderAlreadyPaidStopsWaiting() {
        AppStart.logIn("C10001")
        OrderJobsTest.storeOrder("O-PAY-2", 8, "3001002" to 1)
        val cashier = AppStart.open(ARouter.getInstance().build("/home/main/product/new_cashier").withString("parent_order_id", "O-PAY-2"))
        assertTrue(AppStart.lastToast(), AppStart.lastToast().contains("102404"))
        fun ofCashier(d: android.app.Dialog) = generateSequence(d.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === cashier }
        assertTrue(ShadowDialog.getShownDialogs().filter { ofCashier(it) }.none { it.isShowing })
    }

    /**
     * A PromptPay payment started and left unpaid: "Pay" on the mine tab's order card opens its result, which counts the
     * seconds it waits and asks again until the bank has it paid; "Return home" then closes it onto the main screen's home tab.
     */
    @Test
    fun aStartedPaymentIsWaitedOnFromTheMineTabUntilPaid() {
        val store = AppStart.server().store()
        store.list("orders").removeIf { (it as JSONObject).getString("customerId") == "C10001" }
        OrderJobsTest.storeOrder("O-QR-1", 2, "3001002" to 1)
        val payment = JSONObject(true).fluentPut("invoiceNo", "P-QR-1").fluentPut("customerId", "C10001").fluentPut("orderId", "O-QR-1")
            .fluentPut("payWayNo", "qr_payment").fluentPut("amount", "690.00").fluentPut("status", "unpaid")
        store.list("payments").add(payment)
        val main = MineJobsTest.mineTab()
        OrderJobsTest.clickText(main.window.decorView, LocalizedStrings.getString2(R.string.pay, "order\$order\$payment"))
        val started = AppStart.awaitQuiet()!!
        assertEquals(listOf("P-QR-1"), started.getStringArrayListExtra("invoiceNoList"))
        // the result page on the app's clock: the server's replies come in real time, the seconds only as the clock moves
        val result = Robolectric.buildActivity(PaymentResultActivity::class.java, started).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        fun asked() = AppStart.server().journal().count { it.startsWith("SP371") }
        fun settle() = repeat(25) { looper.idle(); Thread.sleep(20) }
        fun text(id: String) = (view(result, id) as TextView).text.toString()
        val waiting = LocalizedStrings.getString2(R.string.payment_result_processing_tips, "payment_result_processingTips")
        while (asked() == 0) settle()
        settle()
        fun seconds() = Regex("\\d+").find(text("tv_tips"))?.value?.toInt() ?: -1
        val first = seconds()
        assertEquals(waiting.replace("{T}", "$first"), text("tv_tips"))
        assertTrue("${text("tv_tips")}", first in 28..30)
        // while it waits: the payment's amount
        assertEquals(listOf(LocalizedStrings.getString2(R.string.payment_processing, "payment_result_processing"), NumberFormatter.formatMoney("690.00")),
            listOf(text("tv_status"), text("tv_amount")))
        looper.idleFor(Duration.ofSeconds(10))
        settle()
        assertEquals(first - 10, seconds())
        assertTrue("asked again while it waits", asked() >= 2)

        payment["status"] = "paid" // by the bank
        for (i in 0 until 20) {
            if (text("tv_status") == LocalizedStrings.getString2(R.string.payment_success, "payment_result_success")) break
            looper.idleFor(Duration.ofSeconds(1))
            settle()
        }
        assertEquals(listOf(LocalizedStrings.getString2(R.string.payment_success, "payment_result_success"), NumberFormatter.formatMoney("690.00"), ""),
            listOf(text("tv_status"), text("tv_amount"), text("tv_tips")))
        val answered = asked()
        looper.idleFor(Duration.ofSeconds(10))
        settle()
        assertEquals("no more asking once paid", answered, asked())

        view(result, "tv_home").performClick()
        looper.idle()
        assertTrue(result.isFinishing)
        assertTrue((main as FragmentActivity).supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible })
    }
}
