package com.belvitro.obridex.ui.coupon

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Vouchers: the user redeems a code given to them (My vouchers' "redeem" page). */
class VouchersJobsTest : AppTest() {

    @Test
    fun aCodeGivesTheUserItsVoucherAndAWrongOneIsRefused() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        store.list("voucherCodes").add(JSONObject(mapOf("code" to "GLOW-7Q2", "couponId" to "V300")))
        val redeem = AppStart.open(ARouter.getInstance().build("/home/vouchers/redeem"))
        val status = view(redeem, "tv_status") as TextView

        (view(redeem, "cet_code") as EditText).setText("  NO-SUCH ")
        view(redeem, "tv_redeem").performClick()
        AppStart.awaitQuiet()
        assertEquals("The code is invalid or already used", status.text.toString())

        (view(redeem, "cet_code") as EditText).setText(" GLOW-7Q2 ")
        view(redeem, "tv_redeem").performClick()
        AppStart.awaitQuiet()
        assertTrue(status.text.toString(), status.text.startsWith("GLOW-7Q2 "))
        assertTrue("V300 held", store.owned("vouchersOwned", "C10001").any { it.getString("couponId") == "V300" })
        assertEquals("C10001", store.find("voucherCodes", "code", "GLOW-7Q2").getString("usedBy"))
    }
}
