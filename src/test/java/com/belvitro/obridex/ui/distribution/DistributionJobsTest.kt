package com.belvitro.obridex.ui.distribution

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.coins.CashRewardIncomeRankingActivity
import com.belvitro.obridex.ui.community.CommunityJobsTest
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.utils.NumberFormatter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Distribution from the running app: the mine tab's cash rewards (the invite campaign, its ranking, the reward details),
 * their cash distribution item, the share-for-commission pages.
 */
class DistributionJobsTest : AppTest() {

    private fun distribution(): android.app.Activity {
        val main = MineJobsTest.mineTab()
        view(main, "ll_cash").performClick()
        view(AppStart.showStarted(), "tv_cash_item").performClick()
        return AppStart.showStarted()
    }

    private fun titles(list: RecyclerView) = (0 until list.childCount).map { (MineJobsTest.child(list.getChildAt(it), "tv_title") as TextView).text.toString() }

    @Test
    fun homeListsTheFeaturedProducts() {
        val store = AppStart.server().store()
        val featured = store.filter("distItems") { it.getString("typQuery") == "1" }.map { store.find("products", "spuId", it.getString("spuId")).getString("title") }
        assertEquals(featured, titles(view(distribution(), "rv_list") as RecyclerView))
    }

    /** The full list of his commission orders: when each one's commission is due, was paid or was lost. */
    @Test
    fun ordersTellWhenTheirCommissionIsPaid() {
        val distribution = distribution()
        view(distribution, "csl_income").performClick()
        AppStart.awaitQuiet()
        view(distribution, "csl_all").performClick()
        val list = AppStart.showStarted()

        val shown = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
        fun date(s: String) = LocalDateTime.parse(s.replace(' ', 'T'))
        val orders = AppStart.server().store().owned("cashbackOrders", MineJobsTest.ME).sortedByDescending { it.getString("paymentDate") }
        val expected = orders.map {
            when (it.getString("status")) {
                "1" -> date(it.getString("invalidHandDate"))
                "16" -> it.getString("cashBackDate")?.let(::date) ?: date(it.getString("paymentDate")).plusDays(15)
                else -> date(it.getString("paymentDate")).plusDays(15)
            }.format(shown)
        }
        val times = AppStart.views(list, "tv_time_2").filter { it.isShown }.map { (it as TextView).text.toString().substringAfter(": ") }
        assertEquals(expected, times)
    }

    /** His commission orders of one status (paid out), the list then pulled down: still that status's, as its tab says. */
    @Test
    fun incomeListPulledDownKeepsTheChosenStatus() {
        val distribution = distribution()
        view(distribution, "csl_income").performClick()
        AppStart.awaitQuiet()
        val tabs = AppStart.views(distribution, "rv_tab").single { it.isShown } as RecyclerView
        tabs.scrollToPosition(3)
        shadowOf(Looper.getMainLooper()).idle()
        tabs.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppStart.awaitQuiet()
        (AppStart.views(distribution, "refresh_layout").single { it.isShown } as SmartRefreshLayout).autoRefresh()
        AppStart.awaitQuiet()

        val paidOut = AppStart.server().store().owned("cashbackOrders", MineJobsTest.ME).filter { it.getString("status") == "16" }
        val shown = AppStart.views(distribution, "tv_number").filter { it.isShown }.map { (it as TextView).text.toString().substringAfter(": ") }
        assertEquals(paidOut.map { it.getString("cashBackId") }, shown)
    }

    /**
     * His 30 commission withdrawals (12 a page), their record list pulled down once: drags up at its end then load the
     * further pages to the first withdrawal, each asked once; once at the last, one more asks nothing and keeps the rows.
     */
    @Test
    fun withdrawalRecordsPageToTheFirstAfterAPull() {
        val store = AppStart.server().store()
        val records = (1..30).map { i ->
            JSONObject(true).fluentPut("customerId", MineJobsTest.ME).fluentPut("acctType", "7").fluentPut("amount", "$i.00")
                .fluentPut("createDate", "2026-10-%02d 10:00:00".format(i)).fluentPut("status", "2")
        }
        store.list("withdrawals").addAll(records)
        try {
            val distribution = distribution()
            view(distribution, "csl_income").performClick()
            AppStart.awaitQuiet()
            AppStart.views(distribution, "tv_withdrawal_record").single { it.isShown }.performClick()
            val page = AppStart.showStarted()
            val list = view(page, "rv") as RecyclerView
            val asked = AppStart.server().journal().count { it.startsWith("CASHIER1117") }
            CommunityJobsTest.pullDown(page)
            repeat(3) {
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                CommunityJobsTest.settle(300)
                CommunityJobsTest.drawUp(page)
            }
            assertTrue("the list stays", list.isShown)
            assertEquals(records.size, (list.adapter as BaseQuickAdapter<*, *>).data.size)
            assertEquals(asked + 3, AppStart.server().journal().count { it.startsWith("CASHIER1117") })
        } finally {
            store.list("withdrawals").removeAll(records)
        }
    }

    private fun cashRewards(): android.app.Activity {
        // the campaign's invite button pulses for ever: frames come only as the test moves the clock (see CheckInTest)
        ShadowChoreographer.setPaused(true)
        view(MineJobsTest.mineTab(), "ll_cash").performClick()
        return AppStart.showStarted()
    }

    /** What the friends each customer invited brought him, highest first. */
    private fun ranking() = AppStart.server().store().filter("cashInvites") { true }.groupBy { it.getString("customerId") }
        .mapValues { (_, l) -> l.sumOf { BigDecimal(it.getString("friendProfit")) } }.entries.sortedByDescending { it.value }

    /** "Earn now": the campaign page with his cash reward balance and the ranking's leader; the ranking opens from it. */
    @Test
    fun earnNowOpensTheCampaignAndItsRanking() {
        view(cashRewards(), "tv_earn_item").performClick()
        val campaign = AppStart.showStarted()
        val balance = AppStart.server().store().owned("payAccounts", MineJobsTest.ME).single { it.getString("acctType") == "2" }
        fun shown(a: android.app.Activity, id: String) = AppStart.views(a, id).filter { it.isShown }.map { (it as TextView).text.toString() }
        assertEquals(listOf(NumberFormatter.formatMoney(balance.getString("availableAmount"), false)), shown(campaign, "tv_cash_value"))
        val top = ranking()
        assertEquals(listOf(NumberFormatter.formatMoney(top[0].value.toPlainString(), false)), shown(campaign, "tv_center_value"))

        view(campaign, "ctl_ranking_root").performClick()
        val page = AppStart.showStarted()
        assertEquals(CashRewardIncomeRankingActivity::class.java, page.javaClass)
        assertEquals(top.take(2).map { NumberFormatter.formatMoney(it.value.toPlainString(), false) }, shown(page, "tv_price_center") + shown(page, "tv_price_left"))
    }

    /** The reward details: what his invited friends brought in all, his balance to withdraw, one row a friend who brought it. */
    @Test
    fun rewardDetailsShowWhatFriendsBrought() {
        view(cashRewards(), "tv_reward_item").performClick()
        val details = AppStart.showStarted()
        val store = AppStart.server().store()
        val brought = store.owned("cashInvites", MineJobsTest.ME).filter { it.getString("rewarded") == "y" }
        assertEquals(NumberFormatter.formatMoney(brought.sumOf { BigDecimal(it.getString("friendProfit")) }.toPlainString()), MineJobsTest.text(details, "tv_extra_value"))
        val balance = store.owned("payAccounts", MineJobsTest.ME).single { it.getString("acctType") == "2" }.getString("availableAmount")
        assertTrue(MineJobsTest.text(details, "tv_withdrawal_amt").endsWith(NumberFormatter.formatMoney(balance)))
        assertEquals(brought.map { it.getString("custNickName") }, titles(view(details, "rv_list") as RecyclerView))
    }

    @Test
    fun searchFindsTheTypedProductWithItsCommission() {
        val distribution = distribution()
        view(distribution, "csl_search").performClick()
        val search = AppStart.showStarted()
        val box = view(search, "et_search") as EditText
        box.setText("serum")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = AppStart.showStarted()

        val store = AppStart.server().store()
        val serum = store.filter("products") { it.getString("title").contains("serum") }.single()
        val ratio = BigDecimal(store.find("distItems", "spuId", serum.getString("spuId")).getString("distRatio"))
        val commission = BigDecimal(serum.getJSONArray("skus").getJSONObject(0).getString("price")).multiply(ratio)
            .divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        val rows = view(list, "rv") as RecyclerView
        assertEquals(1, rows.childCount)
        assertEquals(serum.getString("title"), (MineJobsTest.child(rows.getChildAt(0), "tv_title") as TextView).text.toString())
        val earn = (MineJobsTest.child(rows.getChildAt(0), "tv_earn") as TextView).text.toString()
        assertTrue(earn, earn.endsWith(NumberFormatter.formatMoney(commission.toPlainString(), false)))
    }

    /** The activity the app starts once its requests are answered. */
    private fun startedLater(): android.app.Activity {
        RuntimeEnvironment.getApplication().startActivity(AppStart.awaitQuiet() ?: throw AssertionError("the app started no activity"))
        return AppStart.showStarted()
    }

    /** The view of the dialog [tag] a fragment of [activity] (by its tag, else of its class) shows. */
    private fun dialog(activity: android.app.Activity, fragment: String?, tag: String): View {
        val fm = (activity as FragmentActivity).supportFragmentManager
        return (if (fragment == null) fm else fm.findFragmentByTag(fragment)!!.childFragmentManager).findFragmentByTag(tag)!!.requireView()
    }

    /**
     * His extra award (for the first friend of the period) is a tablet no longer in stock: from the campaign page the
     * goods offered instead are shown, he takes them and orders them; the award is kept as the goods he took, and his
     * other rewards then order them at once.
     */
    @Test
    fun anExtraAwardsGoodsGoneAreExchangedAndOrdered() {
        view(cashRewards(), "tv_earn_item").performClick()
        val campaign = AppStart.showStarted()
        val awards = view(campaign, "rv_awards") as RecyclerView
        assertEquals("Kiri Tab 10 tablet Wi-Fi 128 GB", (MineJobsTest.child(awards.getChildAt(0), "tv_title") as TextView).text.toString())
        MineJobsTest.child(awards.getChildAt(0), "tv_button").performClick()
        AppStart.awaitQuiet()
        val replace = dialog(campaign, "fragment_extra_rewards", "CashRewardReplaceDialog")
        assertEquals("Kiri Tab 10 tablet Wi-Fi 64 GB", (MineJobsTest.child(replace, "tv_title") as TextView).text.toString())
        MineJobsTest.child(replace, "iv_button").performClick()
        val confirm = startedLater()
        assertEquals(NewOrderConfirmationActivity::class.java, confirm.javaClass)
        assertEquals("5490.00", confirm.intent.getParcelableExtra<NewCartsBean>("dataResult")!!.productTotalAmount)
        val award = AppStart.server().store().find("cashExtraAwards", "participateNo", "XP1001")
        assertEquals(listOf("EA1R", "EA1"), listOf(award.getString("codExtraAwardId"), award.getString("exchangedFrom")))

        confirm.finish()
        view(campaign, "iv_back").performClick()
        view(cashRewards(), "tv_reward_item").performClick()
        val rewards = AppStart.showStarted()
        view(rewards, "v_other_reward_click").performClick()
        AppStart.awaitQuiet()
        val rows = AppStart.views(rewards, "rv_list").single { it.isShown } as RecyclerView
        assertEquals("Kiri Tab 10 tablet Wi-Fi 64 GB", (MineJobsTest.child(rows.getChildAt(0), "tv_title") as TextView).text.toString())
        MineJobsTest.child(rows.getChildAt(0), "tv_button").performClick()
        assertEquals(NewOrderConfirmationActivity::class.java, startedLater().javaClass)
    }

    /** Anan, who has invited no one yet, opens the campaign: its lottery turns and gives him the new user's award and task. */
    @Test
    fun aNewcomersLotteryGivesHimTheNewUsersTask() {
        val store = AppStart.server().store()
        store.list("cashInvites").removeIf { (it as com.alibaba.fastjson.JSONObject).getString("customerId") == "C10003" }
        ShadowChoreographer.setPaused(true)
        val main = AppStart.run().shownActivity!!
        // no login event: a campaign page another test left open would load again as his
        AppStart.logIn("C10003")
        view(main, "cl_main_account").performClick()
        AppStart.awaitQuiet()
        view(main, "ll_cash").performClick()
        view(AppStart.showStarted(), "tv_earn_item").performClick()
        val campaign = AppStart.showStarted()
        // the wheel starts after 2 s and turns 4 s; the task is asked 1.5 s after
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        AppStart.awaitQuiet()
        val task = store.find("cashNewUserTasks", "customerId", "C10003")
        assertEquals(listOf("2022", "30.00"), listOf(task.getString("operType"), task.getString("award")))
        assertEquals(NumberFormatter.formatMoney("30.00", false), (MineJobsTest.child(dialog(campaign, null, "CashRewardExtra"), "tv_value") as TextView).text.toString())
    }
}
