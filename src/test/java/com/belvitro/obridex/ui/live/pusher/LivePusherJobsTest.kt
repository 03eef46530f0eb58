package com.belvitro.obridex.ui.live.pusher

import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.NewMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Hosting a room: its anchor edits the room from his list (the create screen's route with the room) and pushes. */
class LivePusherJobsTest : AppTest() {

    @Test
    fun theAnchorRetitlesHisRoomAndThePusherOpens() {
        val main = AppStart.run().shownActivity as NewMainActivity
        AppStart.logIn("C10003")
        main.requestLiveAnchor()
        AppStart.awaitQuiet()
        val room = AppStart.server().store().find("liveRooms", "anchorId", "C10003")
        val create = AppStart.open(ARouter.getInstance().build("/home/live/live/pusher_create")
            .withString("roomId", room.getString("roomId")).withString("sceneId", room.getString("sceneId")))
        val title = AppStart.view(create, "et_title") as EditText
        assertEquals(room.getString("title"), title.text.toString())

        title.setText("Winter kitchen deals ")
        AppStart.view(create, "tv_complete").performClick()
        val started = AppStart.awaitQuiet()!!

        assertEquals("Winter kitchen deals", room.getString("title"))
        assertEquals(LivePusherActivity::class.java.name, started.component!!.className)
        assertEquals(room.getString("sceneId"), started.getStringExtra("sceneId"))
        val pusher = Robolectric.buildActivity(LivePusherActivity::class.java, started).setup().get()
        AppStart.awaitQuiet()
        assertEquals(false, pusher.isFinishing)
    }

    @Test
    fun theAnchorAddsGoodsByTheirIdToTheWaitingList() {
        AppStart.logIn("C10003")
        val room = AppStart.server().store().find("liveRooms", "anchorId", "C10003")
        val add = AppStart.open(ARouter.getInstance().build("/home/live/live/add_goods").withString("sceneId", room.getString("sceneId")))
        AppStart.view(add, "tv_product_id").performClick()
        AppStart.awaitQuiet()
        (AppStart.view(add, "et_content") as EditText).setText("1003001\n2002001")
        AppStart.view(add, "tv_add_waiting").performClick()
        AppStart.awaitQuiet()

        assertEquals(listOf("SPU1003", "SPU2002"), room.getJSONArray("waiting"))
    }
}
