package com.belvitro.obridex.ui.billing

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** Bills: repaying (the bill's and the quota page's "pay now"), the month's bill and its repayments, consume records and instalment plans, refunds, friends asked to help pay. */
class BillsJobsTest : AppTest() {

    private fun repayScreen() = AppStart.open(ARouter.getInstance().build("/home/mine/bill/pay/modify")
        .withString("amount", "1250.00").withString("cardId", "CARD10001"))

    private fun pay(amount: String, screen: android.app.Activity) {
        view(screen, "tv_modify").performClick()
        (view(screen, "et_payment_value") as EditText).setText(amount)
        view(screen, "tv_confirm").performClick()
    }

    /** The content shown on the bill's row of that id. */
    private fun content(screen: android.app.Activity, row: String) =
        view(screen, row).findViewById<TextView>(screen.resources.getIdentifier("tv_content", "id", screen.packageName)).text.toString()

    @Test
    fun aRepaymentOfTheAmountGivenIsRequestedAndGoesToTheCashier() {
        AppStart.logIn("C10001")
        val screen = repayScreen()
        pay("500", screen)
        val cashier = AppStart.awaitQuiet()!!
        val repayment = AppStart.server().store().owned("repayments", "C10001").last()
        assertEquals("500.00", repayment.getString("amount"))
        assertEquals("unpaid", repayment.getString("status"))
        assertEquals(repayment.getString("repaymentId"), cashier.getStringExtra("parent_order_id"))
    }

    @Test
    fun lessThanTheLeastRepaymentIsRefusedBeforeAnyRequest() {
        AppStart.logIn("C10001")
        val screen = repayScreen()
        val before = AppStart.server().store().owned("repayments", "C10001").size
        pay("50", screen)
        assertTrue(AppStart.awaitQuiet() == null)
        assertEquals(LocalizedStrings.getString2(R.string.bill_input_less_tip, "bill_payment_inputLessTips"), (view(screen, "tv_tips") as TextView).text.toString())
        assertEquals(before, AppStart.server().store().owned("repayments", "C10001").size)
    }

    /**
     * The bill quota page's "pay now" pays the merged bill: no card id is sent, the user's card is repaid; the cashier takes its
     * payment. Once paid: the repayment's record (still "in process" on the list) opens its result, paid; the bill and the quota
     * page owe what is left, and a repayment of more is refused.
     */
    @Test
    fun theQuotaPagesPayNowRepaysTheUsersCard() {
        AppStart.logIn("C10001")
        val quota = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        view(quota, "tv_pay_now").performClick()
        pay("620", AppStart.showStarted())
        val cashier = OrderJobsTest.awaitStarted()
        val repayment = AppStart.server().store().owned("repayments", "C10001").last()
        assertEquals(listOf("CARD10001", "620.00", "8"), listOf(repayment.getString("cardId"), repayment.getString("amount"), repayment.getString("repaymentType")))
        assertEquals(repayment.getString("repaymentId"), cashier.intent.getStringExtra("parent_order_id"))
        assertEquals(NumberFormatter.formatMoney("620.00", false), (view(cashier, "tv_amount_num") as TextView).text.toString())
        view(cashier, "tv_pay_now").performClick()
        AppStart.awaitQuiet()
        val records = AppStart.open(ARouter.getInstance().build("/home/mine/pay_record").withString("extra_key_card_id", "CARD10001"))
        view(records, "tv_paid").performClick()
        AppStart.awaitQuiet()
        // the bank's stand-in marks the payment paid
        AppStart.server().store().filter("payments") { it.getString("orderId") == repayment.getString("repaymentId") }.single()["status"] = "paid"
        OrderJobsTest.clickText(records.window.decorView, records.getString(R.string.currency) + NumberFormatter.formatMoney("620.00", false))
        val result = AppStart.showStarted()
        assertEquals(listOf(LocalizedStrings.getString2(R.string.payment_success, "payment_result_success"), NumberFormatter.formatMoney("620.00")),
            listOf("tv_status", "tv_amount").map { (view(result, it) as TextView).text.toString() })
        // the quota page opened before the payment offers the whole bill: more than is left now, refused
        val before = AppStart.server().store().owned("repayments", "C10001").size
        view(quota, "tv_pay_now").performClick()
        pay("700", AppStart.showStarted())
        assertTrue(AppStart.awaitQuiet() == null)
        assertEquals(before, AppStart.server().store().owned("repayments", "C10001").size)
        val owed = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        assertEquals(NumberFormatter.formatMoney("630.00", true), (view(owed, "tv_amount_num") as TextView).text.toString())
        view(owed, "tv_general").performClick()
        val bill = AppStart.showStarted()
        assertEquals("630", (view(bill, "tv_remaining_payable_value") as TextView).text.toString())
        assertEquals(NumberFormatter.formatMoney("620.00", false, true), content(bill, "bcv_repayment"))
        AppStart.server().store().list("repayments").remove(repayment) // the other tests' bill owes it whole
    }

    /** My bill (from the quota page): the month's bill still to pay; its repayments, one in process, and that repayment's detail. */
    @Test
    fun theBillShowsWhatIsLeftAndItsRepaymentsInProcess() {
        AppStart.logIn("C10001")
        val quota = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        view(quota, "tv_general").performClick()
        val bill = AppStart.showStarted()
        assertEquals("1,250", (view(bill, "tv_remaining_payable_value") as TextView).text.toString())
        AppStart.server().store().list("repayments").add(JSONObject(true).fluentPut("repaymentId", "R-B-1").fluentPut("customerId", "C10001")
            .fluentPut("cardId", "CARD10001").fluentPut("amount", "300.00").fluentPut("status", "unpaid").fluentPut("repaymentType", 1)
            .fluentPut("billIds", JSONArray().fluentAdd("BILL1")).fluentPut("applyTime", "2026-12-10 09:15:00"))

        view(bill, "bcv_repayment").performClick()
        val list = AppStart.showStarted()
        assertEquals(NumberFormatter.formatMoney("300.00"), (view(list, "tv_tips") as TextView).text.toString())
        OrderJobsTest.clickText(list.window.decorView, (view(list, "tv_tips") as TextView).text.toString())
        val detail = AppStart.showStarted()
        assertTrue((view(detail, "tv_value_amt") as TextView).text.contains("300"))
    }

    /** My bill and, from all bills, a settled month: each shows the amount it billed (its in-bill row). */
    @Test
    fun aBillAndASettledMonthShowTheAmountTheyBilled() {
        AppStart.logIn("C10001")
        val settled = JSONObject(true).fluentPut("billId", "BILL-S1").fluentPut("customerId", "C10001").fluentPut("cardId", "CARD10001")
            .fluentPut("billMonth", "2026-10").fluentPut("amount", "800.00").fluentPut("dueDate", "2026-11-25").fluentPut("paid", "y")
        AppStart.server().store().list("bills").add(settled)
        val quota = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        view(quota, "tv_general").performClick()
        val bill = AppStart.showStarted()
        assertTrue(view(bill, "bcv_entry_amount").isShown)
        assertEquals(NumberFormatter.formatMoney("1250.00", false, true), content(bill, "bcv_entry_amount"))

        view(bill, "tv_all_bills").performClick()
        val all = AppStart.showStarted()
        OrderJobsTest.clickText(all.window.decorView, LocalizedStrings.getString2(R.string.bill_did_settle, "all_bill_didSettleAccount"))
        val month = AppStart.showStarted()
        assertTrue(view(month, "bcv_entry_amount").isShown)
        assertEquals(NumberFormatter.formatMoney("800.00", goldSimble = true), content(month, "bcv_entry_amount"))
        AppStart.server().store().list("bills").remove(settled) // the other tests' card has its one bill
    }

    /** An instalment order: in the card's consume records, and its plan month by month (the plan's page opened by its link). */
    @Test
    fun anInstalmentOrderShowsInTheConsumeRecordsWithItsMonths() {
        AppStart.logIn("C10001")
        val order = OrderJobsTest.storeOrder("O-BILL-1", 8, "2001001" to 1)
        order["installment"] = JSONObject(mapOf("installmentId" to "IO-BILL-1", "term" to 3, "downPayRate" to "0.30",
            "downPayment" to "567.00", "monthly" to "450.32", "fee" to "27.96"))
        val records = AppStart.open(ARouter.getInstance().build("/home/mine/pay_record").withString("extra_key_card_id", "CARD10001"))
        assertTrue(OrderJobsTest.find(records.window.decorView, "Chef Mate air fryer 5 L") != null)
        assertTrue(OrderJobsTest.find(records.window.decorView, records.getString(R.string.currency) + NumberFormatter.formatMoney("1323.00", false)) != null)

        val plan = AppStart.open(ARouter.getInstance().build("/home/billing/new_billing_details").withString("cardId", "CARD10001").withString("installmentId", "IO-BILL-1"))
        assertEquals(List(3) { NumberFormatter.formatMoney("450.32") }, AppStart.views(plan, "tv_price").map { (it as TextView).text.toString() })
    }

    /** An approved refund of an instalment order: in the bill's refunds, and its detail. */
    @Test
    fun aRefundOfAnInstalmentOrderShowsInTheBillsRefunds() {
        AppStart.logIn("C10001")
        val order = OrderJobsTest.storeOrder("O-BILL-2", 32, "3002001" to 2)
        order["installment"] = JSONObject(mapOf("installmentId" to "IO-BILL-2", "term" to 3, "downPayRate" to "0.30",
            "downPayment" to "197.40", "monthly" to "156.86", "fee" to "9.93"))
        AppStart.server().store().list("afterSales").add(JSONObject(true).fluentPut("afterSaleId", "AS-BILL-2").fluentPut("customerId", "C10001")
            .fluentPut("orderId", "O-BILL-2").fluentPut("orderItemIdList", JSONArray().fluentAdd("O-BILL-2-1")).fluentPut("flgType", "1")
            .fluentPut("reasonDictId", "RR2").fluentPut("returnAmount", "329.00").fluentPut("status", "approved").fluentPut("payType", 4)
            .fluentPut("applyTime", "2026-12-11 16:40:00"))
        val quota = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        view(quota, "tv_general").performClick()
        val bill = AppStart.showStarted()
        // the bill's refund row, of the refund given back before it is due
        assertEquals(NumberFormatter.formatMoney("329.00", false, true), content(bill, "bcv_refund"))
        assertTrue(view(bill, "bcv_refund").isShown)
        view(bill, "bcv_refund").performClick()
        val refunds = AppStart.showStarted()
        assertTrue(OrderJobsTest.find(refunds.window.decorView, "Lotus Glow sunscreen SPF50 40 ml") != null)
        OrderJobsTest.clickText(refunds.window.decorView, "Lotus Glow sunscreen SPF50 40 ml")
        val detail = AppStart.showStarted()
        assertEquals(NumberFormatter.formatMoney("329.00", false, true), (view(detail, "tv_refund_amt") as TextView).text.toString())
    }

    /** A bill's refunds paged: the list dragged to its end asks the next page of that bill's refunds, not of the card's other bills. */
    @Test
    fun aBillsRefundsKeepToTheBillPageByPage() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val order = OrderJobsTest.storeOrder("O-BILL-3", 32, "3002001" to 1)
        order["installment"] = JSONObject(mapOf("installmentId" to "IO-BILL-3", "term" to 3, "downPayRate" to "0.30",
            "downPayment" to "98.70", "monthly" to "78.43", "fee" to "4.97"))
        // October's bill, settled, with three refunds; then eleven refunds on the bill still to pay
        val october = JSONObject(true).fluentPut("billId", "BILL-R0").fluentPut("customerId", "C10001").fluentPut("cardId", "CARD10001")
            .fluentPut("billMonth", "2026-10").fluentPut("amount", "800.00").fluentPut("dueDate", "2026-11-25").fluentPut("paid", "y")
        store.list("bills").add(october)
        val refunds = (1..14).map { i ->
            JSONObject(true).fluentPut("afterSaleId", "AS-BILL-R$i").fluentPut("customerId", "C10001").fluentPut("orderId", "O-BILL-3")
                .fluentPut("orderItemIdList", JSONArray().fluentAdd("O-BILL-3-1")).fluentPut("flgType", "1").fluentPut("reasonDictId", "RR2")
                .fluentPut("returnAmount", "10.00").fluentPut("status", "approved").fluentPut("payType", 4)
                .fluentPut("applyTime", if (i <= 3) "2026-11-1$i 10:00:00" else "2026-12-%02d 10:00:00".format(i))
        }
        store.list("afterSales").addAll(refunds)
        val quota = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        view(quota, "tv_general").performClick()
        view(AppStart.showStarted(), "bcv_refund").performClick()
        val list = AppStart.showStarted()
        val rv = view(list, "recycle_refund") as androidx.recyclerview.widget.RecyclerView
        @Suppress("UNCHECKED_CAST")
        fun shown() = (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.belvitro.obridex.bean.RefundRecordBean, *>).data.map { it.refundId }
        assertEquals(10, shown().size)
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        AppStart.awaitQuiet()
        AppStart.awaitQuiet()
        assertTrue(shown().toString(), shown().containsAll((4..14).map { "AS-BILL-R$it" }) && shown().none { it in (1..3).map { i -> "AS-BILL-R$i" } })
        store.list("afterSales").removeAll(refunds)
        store.list("bills").remove(october)
        store.list("orders").remove(order)
    }

    /**
     * A friend asked to help pay part of the bill (the link copied) shows in the help-pay records, above the ask his
     * friends paid part of earlier; that one's detail lists their payments and their total.
     */
    @Test
    fun aFriendAskedToHelpPayShowsInTheRecords() {
        AppStart.logIn("C10001")
        val quota = AppStart.open(ARouter.getInstance().build("/home/mine/bill_quota"))
        view(quota, "tv_general").performClick()
        val bill = AppStart.showStarted()
        view(bill, "tv_help_pay").performClick()
        val help = AppStart.showStarted()
        view(help, "tv_copy").performClick()
        AppStart.awaitQuiet()
        val ask = AppStart.server().store().owned("helpRepayments", "C10001").last()
        assertEquals("1250.00", ask.getString("amtApply"))
        view(help, "tv_invite_record").performClick()
        val records = AppStart.showStarted()
        assertEquals(listOf("1250.00", "600.00").map { NumberFormatter.formatMoney(it) }, AppStart.views(records, "tv_value").map { (it as TextView).text.toString() })
        // both rows drawn whole, the empty tip not shown
        assertTrue(AppStart.views(records, "tv_value").all { val r = android.graphics.Rect(); it.isShown && it.getGlobalVisibleRect(r) && r.height() == it.height })
        assertFalse(view(records, "tv_empty").isShown)

        MineJobsTest.row(AppStart.views(records, "tv_value")[1]).performClick()
        val detail = AppStart.showStarted()
        val paid = AppStart.server().store().filter("helpPayments") { it.getString("repaymentId") == "H1001" }.sortedByDescending { it.getString("transTime") }
        assertEquals(paid.map { NumberFormatter.formatMoney(it.getString("transAmt")) }, AppStart.views(detail, "tv_value_done").map { (it as TextView).text.toString() })
        val total = (view(detail, "tv_value_total") as TextView).text.toString()
        assertTrue(total, total.endsWith(NumberFormatter.formatMoney(paid.sumOf { BigDecimal(it.getString("transAmt")) }.toPlainString(), false)))
    }
}
