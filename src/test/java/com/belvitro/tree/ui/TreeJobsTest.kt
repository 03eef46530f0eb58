package com.belvitro.tree.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.LabelModel
import com.alibaba.fastjson.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.pullDown
import com.belvitro.common.ui.base.ThisCommonActivity
import com.thaifintech.obridex.R
import com.belvitro.obridex.utils.NumberFormatter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import com.belvitro.tree.adapter.TreeDropDetailAdapter
import com.belvitro.tree.adapter.TreeStealListAdapter
import com.belvitro.tree.adapter.TreeWishGoodsAdapter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.belvitro.tree.bean.TreeStealListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wish-tree game from the running app, as the user Somchai (C10001, whose tree has two drops to collect). */
class TreeJobsTest : AppTest() {

    @Test
    fun collectingADropWatersTheTree() {
        AppStart.logIn("C10001")
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val score = tree.getIntValue("waterdropScore")
        val balls = tree.getJSONArray("balls").size
        // the mine tab's wish-tree entrance (UserWishingTreeFragment) opens the user's tree
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        fun drops() = (AppStart.view(home, "tv_drop_num") as TextView).text.toString()
        assertEquals(NumberFormatter.formatMoney(score.toString(), false), drops())

        val water = AppStart.view(home, "wbv") as ViewGroup
        assertEquals("the drops to collect are shown", balls, water.childCount)
        val ball = water.getChildAt(0)
        val got = (ball.tag as LabelModel).hint!!.toInt()
        ball.performClick()
        AppStart.awaitQuiet()

        assertEquals(score + got, tree.getIntValue("waterdropScore"))
        assertEquals(balls - 1, tree.getJSONArray("balls").size)
        assertTrue("the new score on the tree: ${drops()}", drops() == NumberFormatter.formatMoney((score + got).toString(), false))
    }

    @Test
    fun takingDropsFromASchoolmatesBottle() {
        AppStart.logIn("C10001")
        val mine = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val his = AppStart.server().store().find("wishTrees", "customerId", "C10002")
        val score = mine.getIntValue("waterdropScore")
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        AppStart.view(home, "iv_steal_drop").performClick()
        val list = AppStart.showStarted()
        // the schoolmate Malee (C10002, same school, a tree of her own) is listed; her row opens her tree
        val rows = AppStart.view(list, "rv_list") as RecyclerView
        val at = (rows.adapter as TreeStealListAdapter).data
            .indexOfFirst { (it.payload as? TreeStealListBean.TreeStealContentBean)?.custId == "C10002" }
        rows.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        val hers = AppStart.showStarted()
        val bottle = his.getIntValue("waterBottles")
        assertEquals(bottle.toString(), (AppStart.view(hers, "tv_bottle_value") as TextView).text.toString())

        AppStart.view(hers, "iv_bottle_bg").performClick()
        AppStart.awaitQuiet()
        val got = bottle - his.getIntValue("waterBottles")
        assertTrue("drops taken from her bottle: $got", got > 0)
        assertEquals(score + got, mine.getIntValue("waterdropScore"))
        assertEquals("+$got", (AppStart.view(hers, "tv_bottle_anim") as TextView).text.toString())
    }

    @Test
    fun changingTheWishCostsATenthOfTheDrops() {
        AppStart.logIn("C10001")
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val score = tree.getIntValue("waterdropScore")
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        AppStart.view(home, "tv_wish_more").performClick()
        val goods = AppStart.showStarted()
        // the rice cooker (TA1001) instead of the serum the user wishes for now
        val rows = AppStart.view(goods, "rv_list") as RecyclerView
        val at = (rows.adapter as TreeWishGoodsAdapter).data.indexOfFirst { it.awardId == "TA1001" }
        rows.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<android.view.View>(
            goods.resources.getIdentifier("tv_operate", "id", goods.packageName)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = (goods as FragmentActivity).supportFragmentManager.findFragmentByTag("TreeChangeWish") as DialogFragment
        confirm.requireView().findViewById<android.view.View>(
            goods.resources.getIdentifier("fl_play", "id", goods.packageName)).performClick()
        AppStart.awaitQuiet()

        assertEquals("TA1001", tree.getString("awardId"))
        assertEquals(score - score / 10, tree.getIntValue("waterdropScore"))
    }

    /** A prize asking more drops than any other comes in while the wish goods are open: pulling the list down shows it first. */
    @Test
    fun pullingTheWishGoodsDownShowsThemAfresh() {
        AppStart.logIn("C10001")
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        AppStart.view(home, "tv_wish_more").performClick()
        val goods = AppStart.showStarted()
        val rows = AppStart.view(goods, "rv_list") as RecyclerView
        fun shown() = (rows.adapter as TreeWishGoodsAdapter).data.map { it.awardId }
        val prizes = AppStart.server().store().list("treePrizes")
        val before = shown()
        val most = prizes.map { it as JSONObject }.maxByOrNull { it.getIntValue("waterTotal") }!!
        val added = (most.clone() as JSONObject).fluentPut("awardId", "TA1999").fluentPut("waterTotal", most.getIntValue("waterTotal") + 1)
        prizes.add(added)
        try {
            pullDown(goods)
            assertEquals(listOf("TA1999") + before, shown())
        } finally {
            prizes.remove(added)
        }
    }

    @Test
    fun theDaysCheckInAmongTheMissionsLeavesItsDropsOnTheTree() {
        AppStart.logIn("C10001")
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val balls = tree.getJSONArray("balls").size
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine")) as FragmentActivity
        AppStart.view(home, "iv_receive_drop").performClick()
        AppStart.awaitQuiet()
        val missions = home.supportFragmentManager.fragments
            .firstNotNullOf { it.childFragmentManager.findFragmentByTag("treeMissions") } as DialogFragment
        val checkIn = missions.requireView().findViewById<TextView>(home.resources.getIdentifier("tv_check_in", "id", home.packageName))
        checkIn.performClick()
        AppStart.awaitQuiet()

        // the check-in's drops wait on the tree as one more drop to collect
        assertEquals(balls + 1, tree.getJSONArray("balls").size)
        val got = tree.getJSONArray("balls").getJSONObject(balls).getIntValue("waterdropNum")
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(
            home.resources.getIdentifier("tv_toast_text", "id", home.packageName)).text.toString()
        assertTrue("the toast tells the drops: $toast", toast.endsWith(" $got"))
        assertTrue("a second check-in can't be sent", !checkIn.isEnabled)
    }

    @Test
    fun lastWeeksRankingRewardIsTakenFromTheRanking() {
        // Tuesday after the week in which the user collected 15 drops (the server's seed) and nobody more
        System.setProperty("stubserver.now", "2026-12-15T10:00")
        try {
            AppStart.logIn("C10001")
            val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
            val score = tree.getIntValue("waterdropScore")
            val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
            AppStart.view(home, "iv_leader_board").performClick()
            val ranking = AppStart.showStarted() as ThisCommonActivity
            val receive = AppStart.view(ranking, "tv_receive") as TextView
            receive.performClick()
            AppStart.awaitQuiet()

            // the first place's reward of the server's ranking awards (300)
            assertEquals(score + 300, tree.getIntValue("waterdropScore"))
            assertEquals(ranking.getLanguageString(R.string.live_voucher_received, "member_coupon_received"), receive.text.toString())
        } finally {
            System.clearProperty("stubserver.now")
        }
    }

    @Test
    fun aPercentOffVoucherFromTheEvolutionBoxShowsItsValue() {
        // the morning box's hours, and a 12.5% off voucher as the box's prize
        System.setProperty("stubserver.now", "2026-12-15T09:00")
        val prizes = AppStart.server().store().obj("treeConfig").getJSONArray("boxPrizes")
        val kept = ArrayList(prizes)
        prizes.clear()
        prizes.add(JSONObject().fluentPut("reviceType", 9).fluentPut("cardType", "DISCOUNT").fluentPut("amtBenefit", "12.5")
            .fluentPut("amtLeastCost", "200").fluentPut("codValidityDay", "7"))
        try {
            AppStart.logIn("C10001")
            val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine")) as FragmentActivity
            AppStart.view(home, "lav_box").performClick()
            AppStart.awaitQuiet()

            val voucher = home.supportFragmentManager.findFragmentByTag("TreeBoxCouponDialog") as DialogFragment
            val value = voucher.requireView().findViewById<TextView>(home.resources.getIdentifier("tv_value", "id", home.packageName))
            assertEquals("13%", value.text.toString())
        } finally {
            prizes.clear()
            prizes.addAll(kept)
            System.clearProperty("stubserver.now")
        }
    }

    @Test
    fun aRankingRewardTakenIsNotOfferedAgain() {
        System.setProperty("stubserver.now", "2026-12-15T10:00")
        // last week's reward not yet taken (the class's other case takes it too)
        val taken = AppStart.server().store().list("treeRankClaims")
        val kept = ArrayList(taken)
        taken.clear()
        try {
            AppStart.logIn("C10001")
            val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
            AppStart.view(home, "iv_leader_board").performClick()
            val ranking = AppStart.showStarted()
            val receive = AppStart.view(ranking, "tv_receive") as TextView
            receive.performClick()
            AppStart.awaitQuiet()
            assertEquals("the reward taken", 1, taken.size)
            fun claims() = AppStart.server().journal().count { it.startsWith("MMS771 ") }
            val sent = claims()

            // the button now reads "received": a tap on it sends no second claim
            receive.performClick()
            AppStart.awaitQuiet()
            assertEquals("claims sent", sent, claims())
            // the ranking opened again offers no reward dialog
            AppStart.view(home, "iv_leader_board").performClick()
            val again = AppStart.showStarted() as FragmentActivity
            assertNull("the reward dialog", again.supportFragmentManager.findFragmentByTag("treeDrop"))
        } finally {
            taken.clear()
            taken.addAll(kept)
            System.clearProperty("stubserver.now")
        }
    }

    @Test
    fun theDropDetailsListTheTreesRecordsByDay() {
        AppStart.logIn("C10001")
        val ops = AppStart.server().store().filter("treeOps") { it.getString("owner") == "C10001" }
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        AppStart.view(home, "csl_drop").performClick()
        val details = AppStart.showStarted()
        val rows = AppStart.view(details, "rv_list") as RecyclerView
        val entries = (rows.adapter as TreeDropDetailAdapter).data

        // one header a day, one row a record, newest first
        assertEquals(ops.map { it.getString("operTime").substring(0, 10) }.distinct().size, entries.count { it.viewType == 1001 })
        val records = entries.filter { it.viewType == 1002 }
        assertEquals(ops.size, records.size)
        val newest = ops.maxByOrNull { it.getString("operTime") }!!
        val first = rows.findViewHolderForAdapterPosition(entries.indexOf(records[0]))!!.itemView
        fun shown(id: String) = first.findViewById<TextView>(details.resources.getIdentifier(id, "id", details.packageName)).text.toString()
        assertEquals(newest.getString("operName"), shown("tv_title"))
        assertEquals((if (newest.getString("transfer") == "add") "+" else "-") + newest.getString("variationVal"), shown("tv_num"))
    }

    @Test
    fun aStoreVisitedFromTheTreesStoreListLeavesDrops() {
        AppStart.logIn("C10001")
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val balls = tree.getJSONArray("balls").size
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        AppStart.view(home, "csl_store").performClick()
        val stores = AppStart.showStarted()
        val rows = AppStart.view(stores, "rv") as RecyclerView
        val adapter = rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // the first store's row (after the list's header)
        rows.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!.itemView.performClick()
        val shop = AppStart.showStarted()
        AppStart.awaitQuiet()

        assertEquals("com.belvitro.obridex.ui.shop.ShopMainActivity", shop.javaClass.name)
        assertEquals(balls + 1, tree.getJSONArray("balls").size)
        assertEquals("shop", tree.getJSONArray("balls").getJSONObject(balls).getString("waterChannelType"))
        // the visit's reward (MMS650) taken, so the shop shows the task completed
        assertTrue(AppStart.views(shop, "tv_complete").single().isShown)
    }
}
