package com.belvitro.obridex.ui.billing

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Bills: the user repays part of the bill (the bill's "pay now", as NormalBillFragment opens it). */
class BillsJobsTest : AppTest() {

    private fun repayScreen() = AppStart.open(ARouter.getInstance().build("/home/mine/bill/pay/modify")
        .withString("amount", "1250.00").withString("cardId", "CARD10001"))

    private fun pay(amount: String, screen: android.app.Activity) {
        view(screen, "tv_modify").performClick()
        (view(screen, "et_payment_value") as EditText).setText(amount)
        view(screen, "tv_confirm").performClick()
    }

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
}
