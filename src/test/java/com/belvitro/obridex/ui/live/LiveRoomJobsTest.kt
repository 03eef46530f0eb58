package com.belvitro.obridex.ui.live

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.communityTab
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.feedRow
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.shownText
import com.belvitro.obridex.ui.h5.DefaultWebViewActivity
import com.belvitro.obridex.ui.live.player.LivePlayerActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.MyTextView
import com.thaifintech.obridex.R
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.model.ColorCard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.utils.SettingsStore
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** A room and a web page opened the way the app opens them (its routes: these wait on the route table). */
class LiveRoomJobsTest : AppTest() {

    @Test
    fun aUserOpensTheRoomOnAir() {
        val main = liveTab()
        val room = AppStart.server().store().find("liveRooms", "status", "live")
        feedRow(main.window.decorView, room.getString("title")).performClick()
        val player = AppStart.showStarted()

        assertTrue("opened ${player.javaClass.name}", player is LivePlayerActivity)
        assertEquals(room.getString("sceneId"), player.intent.getStringExtra("sceneId"))
        val anchor = AppStart.server().store().user(room.getString("anchorId")).getString("customerNickname")
        assertNotNull("the anchor $anchor shown", shownText(player.window.decorView, anchor))
        // its stream plays, with no network error over it, and a minute of watching is counted
        AppStart.awaitQuiet()
        assertEquals(View.GONE, AppStart.view(player, "csl_reload").visibility)
        settle(61_000)
        assertTrue(AppStart.server().store().filter("liveWatches") { it.getString("sceneId") == room.getString("sceneId") }.isNotEmpty())
    }

    @Test
    fun aViewersHeartsReachTheRoom() {
        AppStart.logIn("C10001")
        val room = AppStart.server().store().find("liveRooms", "status", "live")
        // the robot viewers like the room at random times (theirs from rooms opened before too): none here
        val robots = AppStart.server().store().obj("liveRobots")
        val customers = robots.remove("customers")
        TimeManagerUtils.getInstance().stopAll()
        try {
            val likes = room.getIntValue("likes")
            val player = AppStart.open(ARouter.getInstance().build("/home/live/live/player").withString("sceneId", room.getString("sceneId")))
            repeat(3) { AppStart.view(player, "iv_heat").performClick() }

            assertNotNull("${likes + 3} hearts shown", shownText(player.window.decorView, "${likes + 3}"))
            settle(8000)
            AppStart.awaitQuiet()
            assertEquals(likes + 3, room.getIntValue("likes"))
        } finally {
            robots["customers"] = customers
        }
    }

    @Test
    fun aViewerSeesTheRoomsGoods() {
        AppStart.run()
        val room = AppStart.server().store().find("liveRooms", "status", "live")
        val player = AppStart.open(ARouter.getInstance().build("/home/live/live/player").withString("sceneId", room.getString("sceneId")))
        AppStart.view(player, "tv_shopping").performClick()
        AppStart.awaitQuiet()

        val goods = (player as FragmentActivity).supportFragmentManager.findFragmentByTag("productDialog")!!.requireView()
        val item = room.getJSONArray("itemIds").getString(0)
        val product = AppStart.server().store().filter("products") { p -> p.getJSONArray("skus").any { (it as JSONObject).getString("itemId") == item } }.single()
        assertNotNull("${product.getString("title")} listed", shownText(goods, product.getString("title")))
    }

    @Test
    fun aWebLinkOpensInTheWebView() {
        val main = AppStart.run().shownActivity as BaseActivity
        val url = "https://help.mall.example/app/help/live-rules"
        assertTrue(PageUtils.openActivityUrl(main, url))
        val web = AppStart.showStarted()

        assertTrue("opened ${web.javaClass.name}", web is DefaultWebViewActivity)
        assertEquals(url, web.intent.getStringExtra("url"))
        val loaded = shadowOf(web.findViewById<WebView>(R.id.my_web_view)).lastLoadedUrl
        assertTrue("loaded $loaded", loaded.startsWith("$url?"))
    }

    /** The community's live tab, C10001 logged in. */
    private fun liveTab(): Activity {
        val main = communityTab("C10001")
        main.findViewById<View>(R.id.tv_tab_live).performClick()
        settle()
        return main
    }

    /** The announcements list, from the "more" of the live tab. */
    private fun announcements(): Activity {
        val main = liveTab()
        AppStart.views(main, "tv_more").first { it.isShown }.performClick()
        return AppStart.showStarted()
    }

    @Test
    fun aUserIsRemindedOfAnAnnouncedRoom() {
        val notices = announcements()
        val room = AppStart.server().store().find("liveRooms", "status", "preview")
        feedRow(notices.window.decorView, room.getString("title")).findViewById<View>(R.id.tv_live_remind).performClick()
        AppStart.awaitQuiet()

        assertEquals(listOf("C10001"), room.getJSONArray("reminders"))
    }

    /** The announced room opens on its notice page: the days to its start (the server's zone) in boxes the digits stand out on. */
    @Test
    fun anAnnouncedRoomCountsDownToItsStart() {
        val room = AppStart.server().store().find("liveRooms", "status", "preview")
        // announced for three days on, whatever the day the test runs
        room.put("startTime", LocalDateTime.now(ZoneId.of("Asia/Bangkok")).plusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        val notices = announcements()
        feedRow(notices.window.decorView, room.getString("title")).performClick()
        val notice = AppStart.showStarted()

        val bangkok = ZoneId.of("Asia/Bangkok")
        val days = Duration.between(ZonedDateTime.now(bangkok), LocalDateTime.parse(room.getString("startTime").replace(' ', 'T')).atZone(bangkok)).toDays()
        val day = AppStart.view(notice, "tv_day") as MyTextView
        assertTrue(day.isShown)
        assertEquals("%02d".format(days), day.text)
        assertNotEquals(ReflectionHelpers.getField<TextPaint>(day, "textPaint").color, (day.background as ColorDrawable).color)
        assertNull(shownText(notice.window.decorView, "Watch number"))
    }

    /** A room its anchor has ended opens on its end page, whose "more live" lists the rooms on air and announced. */
    @Test
    fun anEndedRoomsPageShowsMoreLive() {
        val store = AppStart.server().store()
        val room = store.find("liveRooms", "status", "live")
        room["status"] = "ended"
        try {
            val main = liveTab()
            feedRow(main.window.decorView, room.getString("title")).performClick()
            val end = AppStart.showStarted()

            val more = AppStart.views(end, "rv").single { it.isShown }
            assertNotNull(shownText(more, store.find("liveRooms", "status", "preview").getString("title")))
        } finally {
            room["status"] = "live"
        }
    }

    /** A viewer not logged in reads the room's group chat from the server: its viewers' and robot viewers' lines, by name. */
    @Test
    fun aViewerNotLoggedInReadsTheRoomsChat() {
        AppStart.run()
        SettingsStore.getInstance().setUserToken("")
        val room = AppStart.server().store().find("liveRooms", "status", "live")
        ARouter.getInstance().build("/home/live/live/player").withString("sceneId", room.getString("sceneId")).navigation()
        @Suppress("UNCHECKED_CAST")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val player = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        fun lines() = (AppStart.views(player, "rv_msg").singleOrNull() as? RecyclerView)?.adapter.let { it as? BaseQuickAdapter<*, *> }?.data
            ?.map { (it as ColorCard).let { line -> "${line.title}  ${line.subtitle}" } }.orEmpty()
        val end = System.currentTimeMillis() + 30_000
        while (lines().size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        assertEquals(AppStart.server().journal().takeLast(6).toString(),
            listOf("${AppStart.server().store().user("C10003").getString("customerNickname")}  Does it fit the S24?", "Noon  Is there a discount today?"), lines().take(2))
        shadowOf(Looper.getMainLooper()).idle()
        // the lines are drawn: the list has a height and shows a row for each
        val chat = AppStart.view(player, "rv_msg") as RecyclerView
        assertTrue(chat.isShown && chat.height > 0 && chat.childCount >= 2)
    }

    /** A viewer who chats fast (a line every half second) sees the first line shown within the second, not held back by the next. */
    @Test
    fun aViewersFastLinesAreShownOneASecond() {
        AppStart.logIn("C10001")
        val room = AppStart.server().store().find("liveRooms", "status", "live")
        val player = AppStart.open(ARouter.getInstance().build("/home/live/live/player").withString("sceneId", room.getString("sceneId")))
        fun lines() = (AppStart.view(player, "rv_msg") as RecyclerView).adapter.let { it as BaseQuickAdapter<*, *> }.data
            .map { (it as ColorCard).subtitle }
        repeat(6) { i ->
            AppStart.view(player, "tv_say").performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val box = (player as FragmentActivity).supportFragmentManager.findFragmentByTag("liveComment")!!.requireView()
            box.findViewById<EditText>(R.id.et_content).setText("fast line $i")
            box.findViewById<View>(R.id.tv_send).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }

        assertTrue("shown ${lines()}", "fast line 0" in lines())
    }

    /** The robot viewers the server gave a room (to rooms of few viewers, two times in three) are given back when the viewer leaves. */
    @Test
    fun leavingARoomGivesItsRobotViewersBack() {
        val main = liveTab()
        val room = AppStart.server().store().find("liveRooms", "status", "live")
        // none in the room yet (a room another test left open keeps those it was given)
        room.remove("robots")
        for (visit in 1..12) {
            feedRow(main.window.decorView, room.getString("title")).performClick()
            @Suppress("UNCHECKED_CAST")
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val player = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup()
            AppStart.awaitQuiet()
            val robots = room.getJSONArray("robots")?.toList().orEmpty()
            AppStart.view(player.get(), "ic_close").performClick()
            player.pause().stop().destroy()
            AppStart.awaitQuiet()
            if (robots.isNotEmpty()) {
                assertEquals(emptyList<Any>(), room.getJSONArray("robots"))
                return
            }
        }
        throw AssertionError("no robot viewers in 12 visits")
    }
}
