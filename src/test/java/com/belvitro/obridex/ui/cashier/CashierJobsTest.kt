package com.belvitro.obridex.ui.cashier

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The cashier: the user pays an order waiting for payment; the bank's stand-in leaves it unpaid. */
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
    }
}
