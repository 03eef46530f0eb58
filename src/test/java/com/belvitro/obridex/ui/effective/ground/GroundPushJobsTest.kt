package com.belvitro.obridex.ui.effective.ground

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.time.YearMonth

/** The ground push campaign, its ranking of invites and its past winners, as Somchai (C10001); his friends, awards, team and take-out; joining. */
@Config(shadows = [ShadowNumericAddress::class])
class GroundPushJobsTest : AppTest() {

    companion object {
        /** The device knows the server by name ([ShadowNumericAddress]): the OSS client uploads the student card to it. */
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }
    }

    /** The campaign page as its link (a banner, the H5 bridge) opens it, the user logged in. */
    private fun campaign(customerId: String): Activity {
        AppStart.logIn(customerId)
        PageUtils.openActivityUrl(AppStart.run().shownActivity as BaseActivity, "/m/regionalRegistry/index")
        return AppStart.showStarted()
    }

    /** The view of a dialog or tab the campaign shows, by its tag. */
    private fun shown(main: Activity, tag: String): View = (main as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    private fun child(root: View, idName: String): View = root.findViewById(root.resources.getIdentifier(idName, "id", root.context.packageName))

    private fun money(amount: String) = NumberFormatter.formatMoney(amount, false)

    /** The texts of [idName] in the rows of [root]'s list rv_list. */
    private fun texts(root: View, idName: String): List<String> {
        val rows = child(root, "rv_list") as RecyclerView
        return (0 until rows.childCount).map { (child(rows.getChildAt(it), idName) as TextView).text.toString() }
    }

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

    /** The month's ranking, pulled down after more invites came in: its podium and his place are those of now. */
    @Test
    fun rankingPulledDownShowsTheInvitesSinceItOpened() {
        System.setProperty("stubserver.now", "2026-12-14T10:00")
        val invites = AppStart.server().store().list("groundPushInvites")
        invites.clear()
        fun invite(agent: String, day: String) = invites.add(JSONObject(true).fluentPut("agentId", agent).fluentPut("datCreate", "2026-12-$day 09:00:00"))
        invite("C10002", "01")
        invite("C10002", "02")
        invite("C10001", "03")
        view(campaign("C10001"), "iv_ranking").performClick()
        val ranking = AppStart.showStarted()
        fun text(idName: String) = (view(ranking, idName) as TextView).text.toString()
        assertEquals(listOf("Malee", "Somchai"), listOf(text("tv_name_center"), text("tv_name_left")))

        invite("C10001", "10")
        invite("C10001", "11")
        (view(ranking, "smart_refresh_layout") as SmartRefreshLayout).autoRefresh()
        AppStart.awaitQuiet()
        assertEquals(listOf("Somchai", "Malee"), listOf(text("tv_name_center"), text("tv_name_left")))
        assertTrue(text("tv_ranking"), text("tv_ranking").endsWith("1"))
    }

    /**
     * Somchai's month as an agent (the device's month, the server's clock set to it): the friend he invited this month
     * and his level; his team (Ploy, a friend of his who became an agent) and what her friend brought him; this month's
     * awards; what last month left taken out to a typed bank account, its tax withheld, then listed.
     */
    @Test
    fun agentsFriendsTeamAndAwardsAndTheAwardLeftTakenOut() {
        val month = YearMonth.now()
        System.setProperty("stubserver.now", month.atDay(14).atTime(10, 0).toString())
        val store = AppStart.server().store()
        val invites = store.list("groundPushInvites")
        invites.clear()
        for ((agent, friend, day) in listOf(Triple("C10001", "F1001", month.minusMonths(1).atDay(12)), Triple("F1001", "F1101", month.minusMonths(1).atDay(20)),
                Triple("F1001", "F1102", month.minusMonths(1).atDay(25)), Triple("C10001", "F1002", month.atDay(1)), Triple("F1001", "F1103", month.atDay(3)))) {
            invites.add(JSONObject(true).fluentPut("agentId", agent).fluentPut("friendId", friend).fluentPut("datCreate", "$day 09:00:00"))
        }
        val main = campaign("C10001")
        // this month: his friend at the first interval's 20, his team's friend at 5
        assertTrue((view(main, "tv_bonus_num") as TextView).text.toString(), (view(main, "tv_bonus_num") as TextView).text.endsWith("25.00"))

        view(main, "v_friends").performClick()
        AppStart.awaitQuiet()
        val friends = shown(main, "FriendsDialog")
        assertEquals(listOf("Pim"), texts(friends, "tv_name"))
        assertEquals(listOf("089****002"), texts(friends, "tv_phone"))
        // one friend of the three the second level starts at
        assertEquals(33, (child(friends, "pb_level") as ProgressBar).progress)
        child(friends, "iv_close").performClick()

        view(main, "tv_team").performClick()
        AppStart.awaitQuiet()
        val team = shown(main, "TabTeam")
        assertEquals(listOf("Ploy"), texts(team, "tv_name"))
        assertTrue(texts(team, "tv_bonus").single().endsWith(money("5.00")))

        view(main, "v_bonus").performClick()
        AppStart.awaitQuiet()
        val bonus = shown(main, "BonusDialog")
        assertEquals(listOf("5.00", "20.00").map { money(it) }, texts(bonus, "tv_bonus"))
        // last month: 20 for his friend, 5 each for his team's two, less the 20.00 he took out before
        assertTrue((child(bonus, "tv_withdraw_num") as TextView).text.endsWith(money("10.00")))
        child(bonus, "tv_withdraw").performClick()
        val withdrawal = AppStart.showStarted()
        assertEquals(NumberFormatter.formatMoney("10.00"), (view(withdrawal, "tv_amount_value") as TextView).text.toString())
        view(withdrawal, "ctl_bank_name").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val banks = (withdrawal as FragmentActivity).supportFragmentManager.findFragmentByTag("bank")!!.requireView()
        (child(banks, "rv_bank") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        (view(withdrawal, "et_bank_account_value") as EditText).setText("0123456789")
        (view(withdrawal, "et_first_name_value") as EditText).setText("Somchai")
        (view(withdrawal, "et_last_name_value") as EditText).setText("Jaidee")
        (view(withdrawal, "et_email_value") as EditText).setText("somchai@example.com")
        view(withdrawal, "tv_withdrawal").performClick()
        AppStart.awaitQuiet()
        val out = store.owned("groundPushWithdrawals", "C10001").last()
        assertEquals(listOf("10.00", "9.70", "0.30", "2"), listOf("amount", "actualAmount", "revenueAmt", "status").map { out.getString(it) })
        assertTrue("the withdrawal closes", withdrawal.isFinishing)

        view(main, "tv_record").performClick()
        AppStart.awaitQuiet()
        val records = texts(shown(main, "TabRecord"), "tv_reward")
        assertEquals(2, records.size)
        assertTrue(records[0], records[0].endsWith(money("10.00")))
    }

    /** Somchai's 30 friends this month, 12 a page: the list scrolled to its end twice shows all 30. */
    @Test
    fun agentsFriendsScrolledToTheLastPage() {
        val month = YearMonth.now()
        System.setProperty("stubserver.now", month.atDay(14).atTime(10, 0).toString())
        val store = AppStart.server().store()
        val invites = store.list("groundPushInvites")
        invites.clear()
        for (k in 1..30) {
            val id = "G4%03d".format(k)
            store.list("groundPushFriends").add(JSONObject(true).fluentPut("friendId", id).fluentPut("userName", "Friend $k")
                .fluentPut("phoneNumber", "08922%05d".format(k)).fluentPut("status", "1"))
            invites.add(JSONObject(true).fluentPut("agentId", "C10001").fluentPut("friendId", id).fluentPut("datCreate", "${month.atDay(1 + k % 13)} 09:00:00"))
        }
        val main = campaign("C10001")
        view(main, "v_friends").performClick()
        AppStart.awaitQuiet()
        val rows = child(shown(main, "FriendsDialog"), "rv_list") as RecyclerView
        assertEquals(12, rows.adapter!!.itemCount)
        repeat(2) {
            rows.scrollBy(0, 100000)
            AppStart.awaitQuiet()
        }
        assertEquals(30, rows.adapter!!.itemCount)
    }

    /**
     * Anan, his real name checked and no agent yet, joins: the invite button opens the application, his student card from
     * the gallery is uploaded, he sends it with his Line id; it waits for review, and the invite button then says so.
     */
    @Test
    fun aStudentAppliesToBeAnAgentWithHisStudentCard() {
        val store = AppStart.server().store()
        store.list("groundPushAgents").removeIf { (it as JSONObject).getString("customerId") == "C10003" }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = campaign("C10003")
        view(main, "iv_invite_bg").performClick()
        AppStart.awaitQuiet()
        val apply = shown(main, "ApplyDialog")
        child(apply, "iv_album").performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        val card = File(app.cacheDir, "student-card.png")
        FileOutputStream(card).use { Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("path_list", arrayListOf(card.path)))
        // the upload goes out on the OSS client's thread
        val until = System.currentTimeMillis() + 60_000
        while (child(apply, "iv_album").visibility == View.VISIBLE && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // he types his Line id: a moment later than his tap on the album (the dialog ignores taps too close together)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (child(apply, "et_line") as EditText).setText("anan.live")
        child(apply, "tv_confirm").performClick()
        // the application goes out on the HTTP client's thread: run the looper until it is kept (a loaded machine may answer late)
        val kept = System.currentTimeMillis() + 60_000
        while (store.find("groundPushAgents", "customerId", "C10003") == null && System.currentTimeMillis() < kept) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        AppStart.awaitQuiet()

        val agent = store.find("groundPushAgents", "customerId", "C10003") ?: throw AssertionError("${AppStart.server().journal().takeLast(12)} ${AppStart.lastToast()}")
        assertEquals(listOf("pending", "anan.live"), listOf(agent.getString("status"), agent.getString("lineId")))
        assertTrue(agent.getString("studentCardUrl"), store.getObject("/" + agent.getString("studentCardUrl")) != null || store.getObject(agent.getString("studentCardUrl")) != null)
        view(main, "iv_invite_bg").performClick()
        AppStart.awaitQuiet()
        assertTrue("under review", (main as FragmentActivity).supportFragmentManager.findFragmentByTag("WaitDialog") != null)
    }
}
