package com.belvitro.obridex.ui.mine

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.ui.mine.MineJobsCheck.Companion.ME
import com.belvitro.obridex.ui.mine.MineJobsCheck.Companion.me
import com.belvitro.obridex.ui.mine.MineJobsCheck.Companion.view
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.time.LocalDate

/** The rules the mine jobs rest on: the logged-out mine tab, one check-in a day. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class MineRulesCheck {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun loggedOutTheMineTabOffersTheNewCustomersGifts() {
        val main = AppStart.run().shownActivity!!
        SettingsStore.getInstance().setUserToken(null)
        EventPoster.postWhat(1036)
        view(main, "cl_main_account").performClick()
        AppStart.awaitQuiet()

        val gifts = AppStart.server().store().filter("newCustomerGifts") { true }
            .fold(BigDecimal.ZERO) { sum, g -> sum + BigDecimal(g.getString("couponValue")) }
        val tips = (view(main, "tv_login_tips") as TextView).text.toString()
        assertTrue("the gifts' ${gifts.toPlainString()} in \"$tips\"", tips.contains(NumberFormatter.formatMoney(gifts.toPlainString(), false)))
    }

    @Test
    fun aSecondCheckInTheSameDayGivesNoCoins() {
        AppStart.run()
        AppStart.logIn(ME)
        val checkIns = AppStart.server().store().list("checkIns")
        if (AppStart.server().store().owned("checkIns", ME).none { it.getString("date") == LocalDate.now().toString() }) {
            checkIns.add(JSONObject(true).fluentPut("customerId", ME).fluentPut("date", LocalDate.now().toString()))
        }
        val before = me().getString("integralBalance")
        ARouter.getInstance().build("/home/mine/coins/check_in").navigation()
        val checkIn = AppStart.showStarted()
        val requests = AppStart.server().journal().size

        view(checkIn, "lav_check_in_btn").performClick()
        AppStart.awaitQuiet()

        assertEquals(before, me().getString("integralBalance"))
        assertFalse("no check-in asked", AppStart.server().journal().drop(requests).any { it.startsWith("MMS120") })
    }
}
