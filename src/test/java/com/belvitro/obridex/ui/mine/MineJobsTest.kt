package com.belvitro.obridex.ui.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The mine jobs from the running app, as the user Somchai (C10001 of the server's users). */
class MineJobsTest : AppTest() {

    companion object {
        const val ME = "C10001"

        /** The main screen, the user logged in as the login does it (the session, then event 1035), on the mine tab. */
        fun mineTab(): Activity {
            val main = AppStart.run().shownActivity!!
            AppStart.logIn(ME)
            EventPoster.postWhat(1035)
            view(main, "cl_main_account").performClick()
            AppStart.awaitQuiet()
            return main
        }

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
    fun logOutFromTheSettings() {
        val main = mineTab()
        // iv_setting's route
        val settings = AppStart.open(ARouter.getInstance().build("/home/mine/setting"))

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
