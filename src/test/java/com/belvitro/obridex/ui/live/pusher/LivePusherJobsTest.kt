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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.junit.BeforeClass
import org.junit.After
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.belvitro.widget.view.WheelView
import java.io.File
import java.io.FileOutputStream
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import com.belvitro.common.utils.LocalizedStrings
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.Duration

/** Hosting a room: its anchor's rooms (the mine tab's live entry), the pusher, its goods, stickers, assistants and data. */
@Config(shadows = [ShadowNumericAddress::class])
class LivePusherJobsTest : AppTest() {

    companion object {
        /** The device knows the server by name ([ShadowNumericAddress]), for the OSS client that uploads a new room's covers. */
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }
    }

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
    private fun shown(started: Intent?): Activity {
        val activity = launched(started).get()
        AppStart.awaitQuiet()
        return activity
    }

    /** The screen started last, shown (as [screen], to leave it later). */
    @Suppress("UNCHECKED_CAST")
    private fun launched(started: Intent?): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<Activity>, started).setup().also { screen = it }

    private var screen: ActivityController<Activity>? = null

    /** Runs the app (its looper, the server's replies) until [done], at most [seconds]. */
    private fun until(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("not reached in $seconds s: ${AppStart.server().journal().takeLast(6)}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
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

    /** LS100 as a test that put it on air found it, given back after the test. */
    private var announced: JSONObject? = null

    @After
    fun putTheRoomBack() {
        announced?.let { store.find("liveRooms", "sceneId", "LS100").apply { clear(); putAll(it) } }
    }

    /** The anchor's room LS100 (announced again: another test may have ended it) put on air from his pusher. */
    private fun onAir(): ActivityController<Activity> {
        val room = store.find("liveRooms", "sceneId", "LS100")
        announced = JSONObject(LinkedHashMap(room))
        room["status"] = "preview"
        room.remove("liveBegin")
        room.remove("liveEnd")
        pusherOf(room.getString("title"))
        val pusher = screen!!
        AppStart.view(pusher.get(), "tv_start").performClick()
        AppStart.awaitQuiet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        until { room.getString("status") == "live" && AppStart.view(pusher.get(), "tv_end").isShown }
        return pusher
    }

    /** The dialog fragment [tag] the pusher's page shows (in [parent], else in the page). */
    private fun dialog(pusher: Activity, tag: String, parent: androidx.fragment.app.Fragment? = null): View {
        val page = (pusher as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        return (parent ?: page).childFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** The anchor leaves his pusher (the stream stays on air) and Somchai opens the room [sceneId] from its route. */
    private fun aViewerOpens(pusher: ActivityController<Activity>, sceneId: String): Activity {
        pusher.pause().stop().destroy()
        AppStart.logIn("C10001")
        ARouter.getInstance().build("/home/live/live/player").withString("sceneId", sceneId).navigation()
        return launched(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).get()
    }

    /**
     * The anchor gives 100 of his T-coins in 5 parts a minute on (his balance the dialog's limit); the grab reaches a
     * viewer with the stream: once it starts his red envelope opens on a fifth, added to his coins, and he is among
     * those who took a part.
     */
    @Test
    fun theAnchorsCoinGrabIsAViewersRedEnvelope() {
        val anchor = store.user("C10003")
        val coins = anchor.getString("integralBalance").toInt()
        val pusher = onAir()
        AppStart.view(pusher.get(), "iv_tcoin").performClick()
        AppStart.awaitQuiet()
        val grab = dialog(pusher.get(), "LiveGrapTcoinDialog")
        assertEquals(coins.toString(), grab.findViewById<TextView>(R.id.tv_value).text.toString())
        grab.findViewById<EditText>(R.id.et_value).setText("100")
        grab.findViewById<EditText>(R.id.et_num).setText("5")
        grab.findViewById<View>(R.id.tv_complete).performClick()
        val room = store.find("liveRooms", "sceneId", "LS100")
        until { store.filter("liveRewards") { it.getString("sceneId") == "LS100" && it.getIntValue("bussinessType") == 1 }.isNotEmpty() }
        val issued = store.filter("liveRewards") { it.getString("sceneId") == "LS100" && it.getIntValue("bussinessType") == 1 }.last()
        until { room.getString("streamMessage") == "1_" + issued.getString("definitionId") }
        assertEquals(coins - 100, anchor.getString("integralBalance").toInt())

        val somchai = store.user("C10001")
        val before = somchai.getString("integralBalance").toInt()
        val player = aViewerOpens(pusher, "LS100")
        // the grab starts a minute on: the server's clock passes it
        System.setProperty("stubserver.now", LocalDateTime.now(ZoneId.of("Asia/Bangkok")).plusMinutes(2).withNano(0).toString())
        try {
            val open = LocalizedStrings.getString2(R.string.live_pusher_tcoin_status_start, "liveBroadcast_coinStatus_grabCoin")
            until { player.findViewById<TextView>(R.id.tv_tcoin_time)?.let { it.isShown && it.text.toString() == open } == true }
            AppStart.view(player, "csl_tcoin").performClick()
            val fm = (player as FragmentActivity).supportFragmentManager
            until { fm.findFragmentByTag("redEnvelope")?.view != null }
            val envelope = fm.findFragmentByTag("redEnvelope")!!.requireView()
            until { envelope.findViewById<View>(R.id.tv_normal_grab).isShown }
            // the envelope's background fills its card
            val card = envelope.findViewById<View>(R.id.csl_normal)
            until { card.height > 0 }
            assertEquals(card.height, envelope.findViewById<View>(R.id.iv_normal_bg).height)
            envelope.findViewById<View>(R.id.tv_normal_grab).performClick()
            until { envelope.findViewById<View>(R.id.csl_open_success).isShown }

            assertEquals(NumberFormatter.formatMoney("20", false), envelope.findViewById<TextView>(R.id.tv_open_success_price).text.toString())
            assertEquals(before + 20, somchai.getString("integralBalance").toInt())
            envelope.findViewById<View>(R.id.tv_open_success_look).performClick()
            until { shownText(envelope, somchai.getString("customerNickname")) != null }
        } finally {
            System.clearProperty("stubserver.now")
        }
    }

    /** The anchor issues 3 of the room's free-delivery voucher; a viewer opening the room is offered it and takes one. */
    @Test
    fun theAnchorsVoucherIsAViewersCoupon() {
        val voucher = store.find("vouchers", "couponId", "V300")
        val left = voucher.getIntValue("left")
        val pusher = onAir()
        AppStart.view(pusher.get(), "iv_voucher").performClick()
        AppStart.awaitQuiet()
        val page = (pusher.get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        val list = page.childFragmentManager.findFragmentByTag("LiveVoucherDialog")!!
        shownText(list.requireView(), voucher.getString("nameEn"))!!.let { rowOf(it) }.findViewById<View>(R.id.tv_operate).performClick()
        AppStart.awaitQuiet()
        val issue = dialog(pusher.get(), "LiveVoucherGrabDialog", list)
        assertEquals(left.toString(), issue.findViewById<TextView>(R.id.tv_num).text.toString())
        issue.findViewById<EditText>(R.id.et_quantity).setText("3")
        issue.findViewById<View>(R.id.tv_issue).performClick()
        val room = store.find("liveRooms", "sceneId", "LS100")
        until { room.getString("streamMessage")?.startsWith("2_") == true }
        val issued = store.find("liveRewards", "definitionId", room.getString("streamMessage").removePrefix("2_"))
        assertEquals(listOf("V300", 3), listOf(issued.getString("cardId"), issued.getIntValue("totalPart")))

        val player = aViewerOpens(pusher, "LS100")
        val fm = (player as FragmentActivity).supportFragmentManager
        until { fm.findFragmentByTag("liveCoupon")?.view?.isShown == true }
        fm.findFragmentByTag("liveCoupon")!!.requireView().findViewById<View>(R.id.tv_receive).performClick()
        until { store.filter("vouchersOwned") { it.getString("customerId") == "C10001" && it.getString("couponId") == "V300" }.isNotEmpty() }
        assertEquals(left - 1, voucher.getIntValue("left"))
        assertEquals(listOf("C10001"), issued.getJSONArray("receipts").map { (it as JSONObject).getString("customerId") })
    }

    /** A viewer's chat line reaches the anchor on air; held down and confirmed, the viewer is muted in the room. */
    @Test
    fun theAnchorMutesAViewer() {
        val pusher = onAir().get()
        val room = store.find("liveRooms", "sceneId", "LS100")
        val somchai = store.user("C10001").getString("customerNickname")
        // the IM service hands the anchor's app a line Somchai sent to the room's group
        val line = V2TIMManager.getMessageManager().createTextMessage("Is the pan oven safe?")
        ReflectionHelpers.setField(line, "groupID", "G" + room.getString("roomId"))
        ReflectionHelpers.setField(line, "sender", "im_C10001")
        ReflectionHelpers.setField(line, "nickName", somchai)
        ReflectionHelpers.getField<List<V2TIMAdvancedMsgListener>>(V2TIMManager.getMessageManager(), "listeners").forEach { it.onRecvNewMessage(line) }
        val chat = AppStart.view(pusher, "rv_msg") as RecyclerView
        until { (0 until chat.childCount).any { i -> (chat.getChildAt(i).findViewById<TextView>(R.id.tv_title))?.text?.contains("Is the pan oven safe?") == true } }
        chat.getChildAt(0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_know).performClick()
        until { room.getJSONArray("muted") != null }

        assertEquals(listOf("im_C10001"), room.getJSONArray("muted"))
    }

    /**
     * The anchor creates a room from his rooms' create card: three covers from his gallery (uploaded), a start three
     * days on (the date wheel tapped three rows down), a title; the room is kept, announced, and his pusher opens on it;
     * his rooms show its cover.
     */
    @Test
    fun theAnchorCreatesARoom() {
        val rooms = hostsRooms()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppStart.views(rooms, "iv_create_bg").first { it.isShown }.performClick()
        val create = AppStart.showStarted()
        for ((slot, w, h) in listOf(Triple("v_mid", 720, 720), Triple("v_max", 1280, 720), Triple("v_min", 720, 1080))) {
            AppStart.view(create, slot).performClick()
            val photo = File(app.cacheDir, "$slot.png")
            FileOutputStream(photo).use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
        }
        AppStart.view(create, "ll_time").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val time = (create as FragmentActivity).supportFragmentManager.findFragmentByTag("LiveTimeDialog")!!.requireView()
        val dates = time.findViewById<WheelView>(R.id.wv_date)
        // the user drags the date wheel up three rows, slowly: three days on
        val row = ReflectionHelpers.getField<Int>(dates, "itemHeight")
        val x = dates.width / 2f
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 4f * row, 0))
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, 1f * row, 0))
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, 1f * row, 0))
        until { dates.selected == 3 && !dates.isScrolling }
        time.findViewById<View>(R.id.tv_confirm).performClick()
        (AppStart.view(create, "et_title") as EditText).setText("Weekend noodle sale")
        AppStart.view(create, "tv_complete").performClick()
        // the screens started (the pickers before), to the one the kept room opens
        var pusher: Intent? = null
        until(60) {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { pusher = it }
            pusher?.component?.className == LivePusherActivity::class.java.name
        }

        val room = store.find("liveRooms", "title", "Weekend noodle sale")
        assertEquals(listOf("C10003", "R100", "preview"), listOf(room.getString("anchorId"), room.getString("roomId"), room.getString("status")))
        assertTrue(room.getString("startTime"), room.getString("startTime").substring(8, 10) == dates.selectedText.substring(0, 2))
        assertTrue(room.getString("cover"), store.getObject("/" + room.getString("cover").removePrefix(store.base())) != null)
        assertEquals(room.getString("sceneId"), pusher!!.getStringExtra("sceneId"))
        // his rooms, reloaded once it was kept: its row shows the first cover, loaded from the server
        val cover = roomRow(rooms, "Weekend noodle sale").findViewById<ImageView>(R.id.iv_image)
        until { cover.drawable is BitmapDrawable }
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

        assertEquals(listOf("V300", "V100"), room.getJSONArray("voucherIds"))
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

    /** Typing on to a title no goods hold, the titles found for the first letters go. */
    @Test
    fun theAnchorsSearchTypedOnToNoTitleListsNone() {
        AppStart.logIn("C10003")
        val room = store.find("liveRooms", "anchorId", "C10003")
        val add = AppStart.open(ARouter.getInstance().build("/home/live/live/add_goods").withString("sceneId", room.getString("sceneId")))
        (AppStart.view(add, "title_bar") as CommonTitleBar).rightImageButton.performClick()
        val search = AppStart.showStarted()
        val box = AppStart.view(search, "et_search") as EditText
        box.setText("fry")
        AppStart.awaitQuiet()
        val fryer = store.filter("products") { it.getString("title").contains("fry", true) }.single()
        assertNotNull(shownText(search.window.decorView, fryer.getString("title")))
        box.setText("fryer oven")
        AppStart.awaitQuiet()

        assertNull(shownText(search.window.decorView, fryer.getString("title")))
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

    /** A product's link whose path ends in its id (no itemId in the query) adds that product to the waiting list. */
    @Test
    fun theAnchorAddsGoodsByTheirDetailLink() {
        AppStart.logIn("C10003")
        val room = store.find("liveRooms", "anchorId", "C10003")
        // the room's waiting list as the other cases find it is given back at the end
        val waiting = room.remove("waiting")
        try {
            val add = AppStart.open(ARouter.getInstance().build("/home/live/live/add_goods").withString("sceneId", room.getString("sceneId")))
            AppStart.view(add, "tv_product_id").performClick()
            AppStart.awaitQuiet()
            (AppStart.view(add, "et_content") as EditText).setText("${com.belvitro.common.config.NetConfig.mUrl}/item/detail/2002001")
            AppStart.view(add, "tv_add_waiting").performClick()
            AppStart.awaitQuiet()

            assertEquals(listOf("SPU2002"), room.getJSONArray("waiting"))
        } finally {
            if (waiting == null) room.remove("waiting") else room["waiting"] = waiting
        }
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
