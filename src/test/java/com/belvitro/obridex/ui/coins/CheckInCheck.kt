package com.belvitro.obridex.ui.coins

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.ME
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.me
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.text
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

/**
 * The daily check-in (CheckInNewActivity, the mine tab's route) and its rule, one check-in a day. Named *Check: under
 * Robolectric the screen's launch does not return (its layout passes never end), so a plain `mvn test` leaves it out.
 */
class CheckInCheck : AppTest() {

    @Test
    fun checkInAddsTheDaysCoins() {
        AppStart.logIn(ME)
        AppStart.server().store().list("checkIns").removeIf { (it as JSONObject).getString("customerId") == ME }
        val before = me().getString("integralBalance").toLong()
        val checkIn = AppStart.open(ARouter.getInstance().build("/home/mine/coins/check_in"))

        view(checkIn, "lav_check_in_btn").performClick()
        AppStart.awaitQuiet()

        val after = me().getString("integralBalance").toLong()
        assertTrue("coins added: $before -> $after", after > before)
        assertEquals(1, AppStart.server().store().owned("checkIns", ME).size)
        assertEquals(NumberFormatter.formatMoney(after.toString(), goldSimble = false), text(checkIn, "tv_tcoin"))
    }

    @Test
    fun aSecondCheckInTheSameDayGivesNoCoins() {
        AppStart.logIn(ME)
        val checkIns = AppStart.server().store().list("checkIns")
        if (AppStart.server().store().owned("checkIns", ME).none { it.getString("date") == LocalDate.now().toString() }) {
            checkIns.add(JSONObject(true).fluentPut("customerId", ME).fluentPut("date", LocalDate.now().toString()))
        }
        val before = me().getString("integralBalance")
        val checkIn = AppStart.open(ARouter.getInstance().build("/home/mine/coins/check_in"))
        val requests = AppStart.server().journal().size

        view(checkIn, "lav_check_in_btn").performClick()
        AppStart.awaitQuiet()

        assertEquals(before, me().getString("integralBalance"))
        assertFalse("no check-in asked", AppStart.server().journal().drop(requests).any { it.startsWith("MMS120") })
    }
}
