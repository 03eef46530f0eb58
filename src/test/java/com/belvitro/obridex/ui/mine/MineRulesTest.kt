package com.belvitro.obridex.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** The rules the mine jobs rest on: the logged-out mine tab, the feedback's contact, a favourite the server won't drop, the bonus pulled down offline. */
class MineRulesTest : AppTest() {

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
    fun feedbackWithAContactNeitherPhoneNorEmailIsNotSent() {
        AppStart.logIn(MineJobsTest.ME)
        val settings = AppStart.open(ARouter.getInstance().build("/home/mine/setting"))
        view(settings, "ll_feedback").performClick()
        val feedback = AppStart.showStarted()
        view(feedback, "cl_bill").performClick()
        (view(feedback, "et_content") as EditText).setText("My bill shows a payment twice")
        (view(feedback, "et_contact") as EditText).setText("call me 12")
        ShadowToast.reset()
        view(feedback, "tv_submit").performClick()
        AppStart.awaitQuiet()

        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_text).text.toString()
        assertEquals(LocalizedStrings.getString2(R.string.feedback_contact_warn, "member_setting_OpinionFeedbackContactWarn"), toast)
        assertTrue(AppStart.server().store().owned("feedbacks", MineJobsTest.ME).isEmpty())
        assertFalse(feedback.isFinishing)
    }

    @Test
    fun favouriteStaysWhenTheServerRefusesToDropIt() {
        val store = AppStart.server().store()
        store.list("favoriteItems").removeIf { (it as JSONObject).getString("customerId") == MineJobsTest.ME }
        val gone = store.filter("products") { true }.last()
        store.list("favoriteItems").add(JSONObject(true).fluentPut("customerId", MineJobsTest.ME)
            .fluentPut("itemId", gone.getJSONArray("skus").getJSONObject(0).getString("itemId")))
        AppStart.logIn(MineJobsTest.ME)
        val favorites = AppStart.open(ARouter.getInstance().build("/home/mine/favorites"))
        val title = AppStart.views(favorites, "tv_title")[0] as TextView
        store.list("products").remove(gone) // no longer sold: the server refuses (102404)
        try {
            ShadowToast.reset()
            MineJobsTest.row(title).performLongClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_left).performClick()
            AppStart.awaitQuiet()
        } finally {
            store.list("products").add(gone)
        }

        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_text).text.toString()
        assertTrue(toast, toast.endsWith("(102404)"))
        assertEquals(1, store.owned("favoriteItems", MineJobsTest.ME).size)
        assertEquals(gone.getString("title"), (AppStart.views(favorites, "tv_title")[0] as TextView).text.toString())
    }

    @Test
    fun aBalanceBelowTheLowestWithdrawalIsNotWithdrawn() {
        val store = AppStart.server().store()
        val balance = store.find("payAccounts", "acctNo", "AC100011")
        val kept = balance.getString("availableAmount")
        val sill = BigDecimal(store.find("withdrawInfos", "acctType", "1").getString("sillAmount"))
        balance["availableAmount"] = sill.subtract(BigDecimal.ONE).toPlainString()
        try {
            AppStart.logIn(MineJobsTest.ME)
            // the assets' withdraw button's route
            val withdrawal = AppStart.open(ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal").withInt("acctType", 1))
            ShadowToast.reset()
            view(withdrawal, "tv_withdrawal").performClick()
            AppStart.awaitQuiet()

            assertEquals(LocalizedStrings.getString2(R.string.cash_withdrawal_amount_limit_tips, "cash_withdrawal_amount_limit_tips"), AppStart.lastToast())
            assertTrue(store.owned("withdrawals", MineJobsTest.ME).isEmpty())
            assertFalse(withdrawal.isFinishing)
        } finally {
            balance["availableAmount"] = kept
        }
    }

    /** The bonus details opened with the network down, then pulled down while it is still down: the pull ends. */
    @Test
    fun bonusDetailsPulledDownOfflineStopsRefreshing() {
        AppStart.logIn(MineJobsTest.ME)
        // the mine tab's bonus entry's route
        val details = AppStart.networkDown { AppStart.open(ARouter.getInstance().build("/home/mine/assets/non_withdrawal")) }
        val refresh = view(details, "refresh_layout") as SmartRefreshLayout
        AppStart.networkDown {
            refresh.autoRefresh()
            AppStart.awaitQuiet()
        }

        assertEquals(RefreshState.None, refresh.state)
    }
}
