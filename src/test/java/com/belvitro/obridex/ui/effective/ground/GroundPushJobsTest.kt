package com.belvitro.obridex.ui.effective.ground

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The ground push campaign, its ranking of invites and its past winners, as Somchai (C10001). */
class GroundPushJobsTest : AppTest() {

    @After
    fun clock() {
        System.clearProperty("stubserver.now")
    }

    @Test
    fun campaignShowsMyMonthRankingOrdersAgentsByInvitesPastListsEachMonthsWinner() {
        System.setProperty("stubserver.now", "2026-12-14T10:00")
        val invites = AppStart.server().store().list("groundPushInvites")
        invites.clear()
        for ((agent, dates) in mapOf("C10001" to "10-02 10-05 12-01", "C10002" to "10-03 11-04 12-02 12-03", "C10003" to "12-04 12-05 12-06")) {
            dates.split(" ").forEach { invites.add(JSONObject(true).fluentPut("agentId", agent).fluentPut("datCreate", "2026-$it 09:00:00")) }
        }
        AppStart.logIn("C10001")
        // the campaign's link as a banner or the H5 bridge opens it
        PageUtils.openActivityUrl(AppStart.run().shownActivity as BaseActivity, "/m/regionalRegistry/index")
        val main = AppStart.showStarted()
        assertTrue("opened ${main.javaClass.name}", main is GroundPushMainActivity)
        assertTrue("one invite this month", (view(main, "tv_friends_num") as TextView).text.startsWith("1 "))
        assertTrue("at 20 a friend", (view(main, "tv_bonus_num") as TextView).text.endsWith("20.00"))

        view(main, "iv_ranking").performClick()
        val ranking = AppStart.showStarted()
        fun text(idName: String) = (view(ranking, idName) as TextView).text.toString()
        assertEquals(listOf("Anan Live", "Malee", "Somchai"), listOf("tv_name_center", "tv_name_left", "tv_name_right").map { text(it) })
        assertTrue(text("tv_invite_center"), text("tv_invite_center").contains("3"))
        assertTrue(text("tv_ranking"), text("tv_ranking").endsWith("3"))

        view(ranking, "iv_past").performClick()
        val past = AppStart.showStarted()
        assertEquals(listOf("Malee", "Somchai"), AppStart.views(past, "tv_name").map { (it as TextView).text.toString() })
        assertEquals(listOf("11/2026", "10/2026"), AppStart.views(past, "tv_time").map { (it as TextView).text.split(" ")[0] })
    }
}
