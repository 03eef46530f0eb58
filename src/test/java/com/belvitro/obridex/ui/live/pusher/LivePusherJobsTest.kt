package com.belvitro.obridex.ui.live.pusher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.widget.CommonTitleBar
import android.view.ViewGroup
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.NewMainActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.LivePusherListAdapter
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.shownText
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Hosting a room: its anchor's rooms (the mine tab's live entry), the pusher, its goods, stickers, assistants and data. */
class LivePusherJobsTest : AppTest() {

    private val store get() = AppStart.server().store()

    /** The anchor C10003 opens his rooms from the mine tab's live entry. */
    private fun hostsRooms(): Activity {
        val main = AppStart.run().shownActivity as NewMainActivity
        AppStart.logIn("C10003")
        main.requestLiveAnchor()
        AppStart.awaitQuiet()
        main.findViewById<View>(R.id.cl_main_account).performClick()
        settle()
        rowOf(shownText(main.window.decorView, main.getString(R.string.live))!!).performClick()
        return AppStart.showStarted()
    }

    /** The screen [tap] started, shown and loaded. */
    @Suppress("UNCHECKED_CAST")
    private fun shown(started: Intent?): Activity {
        val activity = Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<Activity>, started).setup().get()
        AppStart.awaitQuiet()
        return activity
    }

    /** The row of the anchor's rooms titled [title] (a refused room's title follows its state tag): the user scrolls to it. */
    private fun roomRow(rooms: Activity, title: String): View {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            AppStart.views(rooms, "ctv_title").firstOrNull { it.isShown && (it as TextView).text.endsWith(title) }?.let { return rowOf(it) }
            AppStart.view(rooms, "rv_list").scrollBy(0, 500)
        }
        throw AssertionError("no row shows $title")
    }

    /** The anchor (camera, microphone and storage allowed) opens the pusher of his room [title] from his rooms. */
    private fun pusherOf(title: String): Activity {
        val rooms = hostsRooms()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        roomRow(rooms, title).findViewById<View>(R.id.tv_live).performClick()
        return shown(AppStart.awaitQuiet())
    }

    @Test
    fun theAnchorsRoomsAreHisAndARefusedOneOpensForEditing() {
        val rooms = hostsRooms()
        val listed = ((AppStart.view(rooms, "rv_list") as RecyclerView).adapter as LivePusherListAdapter).data
            .mapNotNull { (it.data as? LiveAdvanceBean)?.sceneTitle }
        assertEquals(store.filter("liveRooms") { it.getString("anchorId") == "C10003" }.map { it.getString("title") }.toSet(), listed.toSet())
        val refused = store.find("liveRooms", "sceneId", "LS102")
        roomRow(rooms, refused.getString("title")).findViewById<View>(R.id.iv_edit).performClick()
        val edit = AppStart.showStarted()

        assertEquals(LivePusherCreateActivity::class.java, edit.javaClass)
        assertEquals(refused.getString("title"), (AppStart.view(edit, "et_title") as EditText).text.toString())
    }

    @Test
    fun theAnchorGoesLiveShowsHisGoodsAndEnds() {
        val room = store.find("liveRooms", "sceneId", "LS100")
        val before = AppStart.server().journal().size
        val pusher = pusherOf(room.getString("title"))
        AppStart.view(pusher, "tv_start").performClick()
        AppStart.awaitQuiet()
        // the five-second countdown, then the push starts on the address the server gave
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.VISIBLE, AppStart.view(pusher, "tv_end").visibility)
        assertEquals(View.GONE, AppStart.view(pusher, "tv_start").visibility)
        AppStart.awaitQuiet()
        assertEquals("live", room.getString("status"))

        AppStart.view(pusher, "iv_shopping").performClick()
        AppStart.awaitQuiet()
        val content = (pusher as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        val goods = content.childFragmentManager.findFragmentByTag("LiveGoodsDialog")!!.requireView()
        assertNotNull(shownText(goods, store.find("products", "spuId", "SPU2001").getString("title")))

        AppStart.view(pusher, "tv_end").performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        val end = shown(AppStart.awaitQuiet())
        assertEquals(LivePusherEndActivity::class.java, end.javaClass)
        assertEquals("ended", room.getString("status"))
        // the end page reads the time on air, from the push to the end (some seconds here)
        val onAir = (AppStart.view(end, "tv_time") as TextView).text.toString()
        assertTrue(onAir, !onAir.endsWith(DateTimeUtils.formatHms(0L)))
        assertEquals(emptyList<String>(), AppStart.server().journal().drop(before).filter { it.endsWith("999404") })
    }

    @Test
    fun theAnchorPutsAVoucherInHisRoom() {
        val room = store.find("liveRooms", "sceneId", "LS100")
        val pusher = pusherOf(room.getString("title"))
        AppStart.view(pusher, "iv_voucher").performClick()
        AppStart.awaitQuiet()
        val content = (pusher as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        val vouchers = content.childFragmentManager.findFragmentByTag("LiveVoucherDialog")!!.requireView()
        vouchers.findViewById<View>(R.id.tv_add).performClick()
        val add = AppStart.showStarted()
        (AppStart.view(add, "et_content") as EditText).setText("V100")
        AppStart.view(add, "tv_confirm").performClick()
        AppStart.awaitQuiet()

        assertEquals(listOf("V100"), room.getJSONArray("voucherIds"))
        assertNotNull(shownText(vouchers, store.find("vouchers", "couponId", "V100").getString("nameEn")))
    }

    @Test
    fun theAnchorTakesAStickerOffHisRoom() {
        val room = store.find("liveRooms", "sceneId", "LS100")
        val pusher = pusherOf(room.getString("title"))
        AppStart.view(pusher, "iv_more").performClick()
        settle(500)
        val content = (pusher as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        content.childFragmentManager.findFragmentByTag("LiveMoreDialog")!!.requireView().findViewById<View>(R.id.tv_sticker).performClick()
        val stickers = AppStart.showStarted()
        val board = AppStart.view(stickers, "sv_sticker") as ViewGroup
        assertEquals(2, board.childCount)
        // the user taps the first sticker's delete mark, then completes
        (board.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        AppStart.view(stickers, "tv_complete").performClick()
        AppStart.awaitQuiet()

        val kept = JSON.parseArray(room.getString("renovation"))
        assertEquals(listOf("sticker-free"), kept.map { (it as JSONObject).getString("path").substringAfterLast('/').substringBeforeLast('-') })
        assertEquals(1, (AppStart.view(pusher, "fl_sticker") as ViewGroup).childCount)
    }

    @Test
    fun theAnchorInvitesAnAssistantByPhoneThenDeletesHim() {
        val room = store.find("liveRooms", "sceneId", "LS100")
        val pusher = pusherOf(room.getString("title"))
        AppStart.view(pusher, "iv_more").performClick()
        settle(500)
        val content = (pusher as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        content.childFragmentManager.findFragmentByTag("LiveMoreDialog")!!.requireView().findViewById<View>(R.id.tv_assistant).performClick()
        val assistants = AppStart.showStarted()
        // the title bar's "Add"
        (AppStart.view(assistants, "title_bar") as CommonTitleBar).rightTextView.apply { assertTrue(isShown) }.performClick()
        val add = AppStart.showStarted()
        val somchai = store.user("C10001")
        (AppStart.view(add, "et_phone") as EditText).setText(somchai.getString("phoneNumber"))
        AppStart.view(add, "tv_complete").performClick()
        val invite = shown(AppStart.awaitQuiet())
        assertEquals(somchai.getString("customerNickname"), (AppStart.view(invite, "tv_name") as TextView).text.toString())
        AppStart.view(invite, "tv_complete").performClick()
        AppStart.awaitQuiet()

        val kept = store.filter("liveAssistants") { it.getString("anchorId") == "C10003" }.single()
        assertEquals("C10001", kept.getString("assistantUserId"))
        // listed in the refresh layout
        assertNotNull(shownText(AppStart.view(assistants, "refresh_layout"), somchai.getString("customerNickname")))
        // the row's delete shows; tapped and confirmed, the invitation is gone
        val delete = AppStart.views(assistants, "iv_del").single { it.isShown } as ImageView
        assertNotNull("the delete's picture", delete.drawable)
        delete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        AppStart.awaitQuiet()
        assertTrue(store.filter("liveAssistants") { it.getString("anchorId") == "C10003" }.isEmpty())
    }

    @Test
    fun theAnchorSeesHisRoomsFigures() {
        AppStart.logIn("C10002")
        val room = store.find("liveRooms", "anchorId", "C10002")
        val data = AppStart.open(ARouter.getInstance().build("/home/live/live/pusher_data").withString("sceneId", room.getString("sceneId")))
        val shown = data.window.decorView

        assertNotNull(shownText(shown, room.getString("title")))
        assertNotNull(shownText(shown, room.getString("viewers")))
        assertNotNull(shownText(shown, room.getString("likes")))
        assertNotNull(shownText(shown, store.find("products", "spuId", "SPU1001").getString("title")))
    }

    @Test
    fun theAnchorFindsGoodsByTheirTitle() {
        AppStart.logIn("C10003")
        val room = store.find("liveRooms", "anchorId", "C10003")
        val add = AppStart.open(ARouter.getInstance().build("/home/live/live/add_goods").withString("sceneId", room.getString("sceneId")))
        (AppStart.view(add, "title_bar") as CommonTitleBar).rightImageButton.performClick()
        val search = AppStart.showStarted()
        (AppStart.view(search, "et_search") as EditText).setText("fry")
        AppStart.awaitQuiet()
        val fryer = store.filter("products") { it.getString("title").contains("fry", true) }.single()
        shownText(search.window.decorView, fryer.getString("title"))!!.let { rowOf(it) }.performClick()
        val found = AppStart.showStarted()

        assertNotNull(shownText(found.window.decorView, fryer.getString("title")))
        val price = (fryer.getJSONArray("skus")[0] as JSONObject).getString("price")
        assertEquals(NumberFormatter.formatMoney(price), (AppStart.views(found, "tv_price_1").single() as TextView).text.toString())
    }

    @Test
    fun theAnchorAddsGoodsByTheirIdToTheWaitingList() {
        AppStart.logIn("C10003")
        val room = store.find("liveRooms", "anchorId", "C10003")
        val add = AppStart.open(ARouter.getInstance().build("/home/live/live/add_goods").withString("sceneId", room.getString("sceneId")))
        AppStart.view(add, "tv_product_id").performClick()
        AppStart.awaitQuiet()
        (AppStart.view(add, "et_content") as EditText).setText("1003001\n2002001")
        AppStart.view(add, "tv_add_waiting").performClick()
        AppStart.awaitQuiet()

        assertEquals(listOf("SPU1003", "SPU2002"), room.getJSONArray("waiting"))
    }

    @Test
    fun theAssistantsScreenShowsTheRoomOnAir() {
        AppStart.logIn("C10002")
        val room = store.find("liveRooms", "anchorId", "C10002")
        val screen = AppStart.open(ARouter.getInstance().build("/home/live/live/assistant")
            .withString("roomId", room.getString("roomId")).withString("sceneId", room.getString("sceneId")))

        assertEquals(false, screen.isFinishing)
        assertTrue(AppStart.view(screen, "dl_layout").height > 0)
        val control = (screen as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_control)
        assertEquals(LivePusherAssistantFragment::class.java, control!!.javaClass)
    }
}
