package com.belvitro.obridex.ui.coins

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.CheckInShopTitleAdapter
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.home.CommunityActivity
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.ME
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.me
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.text
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.obridex.baselib.utils.ClickUtil
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * The daily check-in (CheckInNewActivity, the mine tab's route) and its rule, one check-in a day; its "double TCoin"
 * goods (the activity's goods, MMS168); the day's tasks (MMS139). The screen's check-in
 * button bounces for ever (CheckInHeaderNewFragment's up/down animators, the Lottie views): Robolectric's choreographer,
 * unpaused, moves the clock a frame on while a frame is asked for, so an idle() would never end; paused, frames come
 * only as the test moves the clock (AppStart's waits, 100 ms a step).
 */
class CheckInTest : AppTest() {

    private fun openCheckIn(): Activity {
        AppStart.logIn(ME)
        ShadowChoreographer.setPaused(true)
        ClickUtil.getInstance().isRepeatClick(null) // the last tap of the class's other test
        return AppStart.open(ARouter.getInstance().build("/home/mine/coins/check_in"))
    }

    @Test
    fun checkInAddsTheDaysCoins() {
        AppStart.server().store().list("checkIns").removeIf { (it as JSONObject).getString("customerId") == ME }
        val before = me().getString("integralBalance").toLong()
        val checkIn = openCheckIn()

        view(checkIn, "lav_check_in_btn").performClick()
        AppStart.awaitQuiet()

        val after = me().getString("integralBalance").toLong()
        assertTrue("coins added: $before -> $after", after > before)
        assertEquals(1, AppStart.server().store().owned("checkIns", ME).size)
        assertEquals(NumberFormatter.formatMoney(after.toString(), goldSimble = false), text(checkIn, "tv_tcoin"))
        // the day's dialog: the days checked in a row, this first one
        assertEquals(LocalizedStrings.getString2(R.string.continue_sign_day, "home_cheack_in_has_beend_gigned").replace("{T}", "1"),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tips).text.toString())
        // the coins page (tap on the balance): the day's coins head the history
        view(checkIn, "tv_tcoin").performClick()
        assertEquals("+${after - before}", text(AppStart.showStarted(), "tv_value"))
    }

    @Test
    fun doubleCoinTabListsTheActivitysGoods() {
        val checkIn = openCheckIn()
        val tabs = view(checkIn, "rv_shop_title") as RecyclerView
        val double = (tabs.adapter as CheckInShopTitleAdapter).data.indexOfFirst { it.orderId == "3" }
        tabs.scrollToPosition(double) // the strip scrolled to its last tab
        AppStart.awaitQuiet()
        tabs.findViewHolderForAdapterPosition(double)!!.itemView.performClick()
        AppStart.awaitQuiet()

        val store = AppStart.server().store()
        val goods = store.filter("playTypeItems") { it.getIntValue("plyType") == 13 }.map { store.find("products", "spuId", it.getString("spuId")) }
        val page = (view(checkIn, "vp_goods_list") as ViewGroup).let { pager -> AppStart.views(checkIn, "rv_list").single { it.isShown && isDescendant(it, pager) } } as RecyclerView
        val titles = (0 until page.childCount).mapNotNull { page.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        assertEquals(goods.map { it.getString("title") }, titles)
    }

    @Test
    fun theDaysTasksShowTheirCoinsAndTheLikeOpensTheCommunity() {
        val checkIn = openCheckIn()
        val asked = AppStart.server().journal().size
        view(checkIn, "lav_daily_task").performClick()
        AppStart.awaitQuiet()
        // the day's tasks (MMS139): a like gives its coins once a day
        val like = AppStart.server().store().find("integralRules", "integralTaskType", "CMS_LIKE")
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_title).text.toString() == like.getString("name") }
        assertEquals(LocalizedStrings.getString2(R.string.check_in_task_tcoin_limit, "check_in_task_TcoinLimit").replace("{T}", "1")
            .replace("{T1}", like.getString("integralValue")), row.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertEquals("+${like.getString("integralValue")}", row.findViewById<TextView>(R.id.tv_coin_count).text.toString())
        row.performClick()
        assertEquals(CommunityActivity::class.java, AppStart.showStarted().javaClass)
        assertTrue(AppStart.server().journal().drop(asked).none { it.endsWith("999404") })
    }

    @Test
    fun anOpenTaskScrolledOntoTheRowOfADoneOneKeepsNoDoneLabel() {
        val store = AppStart.server().store()
        // nine more basic tasks done (each by one of the user's orders), then four open ones whose button has no label of its own
        val done = listOf("INTE_PERFECTING_PERSON", "INTE_BIND_SOCIAL", "INTE_SHARING_GOODS_ACT", "INTE_SHARING_ACTIVITY", "INTE_BROWSE_CHANNAL",
            "INTE_BROWSE_ACTIVITY", "INTE_MARKET_CHECKIN", "CMS_SYNC_TO_COMMUNITY", "INTE_SHOPPING")
        val open = mapOf("INTE_SIGN_IN" to "Sign in", "INTE_REGISTER" to "Register", "INTE_PERFECTING_CREDIT" to "Complete your credit",
            "INTE_CUSTOMER_FEEDBACK_REWARD" to "Send us feedback")
        val rules = (done + open.keys).filter { store.find("integralRules", "integralTaskType", it) == null }
            .map { JSONObject(true).fluentPut("integralTaskType", it).fluentPut("name", open[it] ?: it).fluentPut("integralValue", "5") }
        val tasks = (done + open.keys).map {
            JSONObject(true).fluentPut("inquiryType", 1).fluentPut("integralTaskType", it).fluentPut("codDaylyLimitType", if (it in done) 2 else 1)
                .fluentPut("codDaylyLimitValue", 1).fluentPut("records", "orders")
        }
        store.list("integralRules").addAll(rules)
        store.list("checkInTasks").addAll(tasks)
        try {
            val checkIn = openCheckIn()
            view(checkIn, "iv_basic_task").performClick()
            AppStart.awaitQuiet()
            // scrolled to the last rows, which take the rows the done tasks showed
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
            list.scrollBy(0, list.height * 3)
            val labels = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tv_title).text.toString() in open.values }
                .map { it.findViewById<TextView>(R.id.tv_btn).text.toString() }
            assertEquals(listOf("", "", "", ""), labels)
        } finally {
            store.list("checkInTasks").removeAll(tasks)
            store.list("integralRules").removeAll(rules)
        }
    }

    private fun isDescendant(v: View, root: View): Boolean = v == root || (v.parent as? View)?.let { isDescendant(it, root) } == true

    @Test
    fun aSecondCheckInTheSameDayGivesNoCoins() {
        val checkIns = AppStart.server().store().list("checkIns")
        if (AppStart.server().store().owned("checkIns", ME).none { it.getString("date") == LocalDate.now(java.time.ZoneId.of("Asia/Bangkok")).toString() }) {
            checkIns.add(JSONObject(true).fluentPut("customerId", ME).fluentPut("date", LocalDate.now(java.time.ZoneId.of("Asia/Bangkok")).toString()))
        }
        val before = me().getString("integralBalance")
        val checkIn = openCheckIn()
        val requests = AppStart.server().journal().size

        view(checkIn, "lav_check_in_btn").performClick()
        AppStart.awaitQuiet()

        assertEquals(before, me().getString("integralBalance"))
        assertFalse("no check-in asked", AppStart.server().journal().drop(requests).any { it.startsWith("MMS120") })
    }
}
