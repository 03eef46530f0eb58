package com.belvitro.obridex.ui.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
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
import org.robolectric.shadows.ShadowDialog

/** The mine jobs from the running app, as the user Somchai (C10001 of the server's users). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class MineJobsCheck {

    companion object {
        const val ME = "C10001"

        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }

        /** The main screen, the user logged in as the login does it (the session, then event 1035), on the mine tab. */
        fun mineTab(): Activity {
            val main = AppStart.run().shownActivity!!
            AppStart.logIn(ME)
            EventPoster.postWhat(1035)
            view(main, "cl_main_account").performClick()
            AppStart.awaitQuiet()
            return main
        }

        fun view(activity: Activity, idName: String): View =
            activity.findViewById(activity.resources.getIdentifier(idName, "id", activity.packageName))

        fun text(activity: Activity, idName: String): String = (view(activity, idName) as TextView).text.toString()

        fun me(): JSONObject = AppStart.server().store().user(ME)
    }

    @Test
    fun mineTabShowsTheUsersCoinsAndOrderCounts() {
        val orders = AppStart.server().store().list("orders")
        orders.removeIf { (it as JSONObject).getString("customerId") == ME }
        for ((id, status) in listOf("O-MINE-1" to 2, "O-MINE-2" to 2, "O-MINE-3" to 4)) {
            orders.add(JSONObject(true).fluentPut("orderId", id).fluentPut("customerId", ME).fluentPut("orderStatus", status))
        }
        val main = mineTab()
        assertEquals(me().getString("integralBalance"), text(main, "tv_coins_num"))
        assertEquals("2", text(main, "tv_pay_num"))
        assertEquals("1", text(main, "tv_ship_num"))
        assertEquals(View.GONE, view(main, "tv_receive_num").visibility)
    }

    @Test
    fun checkInAddsTheDaysCoins() {
        AppStart.run()
        AppStart.logIn(ME)
        AppStart.server().store().list("checkIns").removeIf { (it as JSONObject).getString("customerId") == ME }
        val before = me().getString("integralBalance").toLong()
        ARouter.getInstance().build("/home/mine/coins/check_in").navigation()
        val checkIn = AppStart.showStarted()

        view(checkIn, "lav_check_in_btn").performClick()
        AppStart.awaitQuiet()

        val after = me().getString("integralBalance").toLong()
        assertTrue("coins added: $before -> $after", after > before)
        assertEquals(1, AppStart.server().store().owned("checkIns", ME).size)
        assertEquals(NumberFormatter.formatMoney(after.toString(), goldSimble = false), text(checkIn, "tv_tcoin"))
    }

    @Test
    fun logOutFromTheSettings() {
        val main = mineTab()
        view(main, "iv_setting").performClick()
        val settings = AppStart.showStarted()

        view(settings, "tv_log_out").performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(settings.resources.getIdentifier("tv_right", "id", settings.packageName)).performClick()
        AppStart.awaitQuiet()

        assertFalse("the session is gone", SettingsStore.getInstance().hasUserToken())
        assertTrue("the server was told", AppStart.server().journal().any { it.startsWith("CIF023 000000") })
        assertTrue("the settings close", settings.isFinishing)
        assertTrue("the mine tab asks to log in", view(main, "cl_login").isShown)
    }
}
