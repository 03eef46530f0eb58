package com.belvitro.obridex.ui.live

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The rules of hosting a room: what the create screen refuses before anything reaches the server. */
class LiveRulesTest : AppTest() {

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_text).text.toString()

    @Test
    fun aRoomWithoutTitleOrCoversIsRefused() {
        AppStart.logIn("C10003")
        val room = AppStart.server().store().find("liveRooms", "anchorId", "C10003")
        // a room announced for tomorrow, whatever day the test runs: only its blank title is wrong
        room["startTime"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 86_400_000))
        val edit = AppStart.open(ARouter.getInstance().build("/home/live/live/pusher_create")
            .withString("roomId", room.getString("roomId")).withString("sceneId", room.getString("sceneId")))
        (AppStart.view(edit, "et_title") as EditText).setText("   ")
        AppStart.view(edit, "tv_complete").performClick()
        assertNull(AppStart.awaitQuiet())
        assertEquals(edit.getString(R.string.live_pusher_create_title_hint), toast())

        val create = AppStart.open(ARouter.getInstance().build("/home/live/live/pusher_create"))
        (AppStart.view(create, "et_title") as EditText).setText("Morning market")
        AppStart.view(create, "tv_complete").performClick()
        assertNull(AppStart.awaitQuiet())
        assertEquals(create.getString(R.string.live_pusher_create_cover_warn), toast())
        assertEquals(emptyList<String>(), AppStart.server().journal().filter { it.startsWith("CMS235") || it.startsWith("CMS242") })
    }

    @Test
    fun anAssistantIsAnotherRegisteredUser() {
        AppStart.logIn("C10003")
        val add = AppStart.open(ARouter.getInstance().build("/home/live/live/pusher_add_assistant"))
        val phone = AppStart.view(add, "et_phone") as EditText
        phone.setText(AppStart.server().store().user("C10003").getString("phoneNumber"))
        AppStart.view(add, "tv_complete").performClick()
        assertEquals(add.getString(R.string.assistant_add_error), toast())

        phone.setText("0899990000")
        forgetLastTap()
        AppStart.view(add, "tv_complete").performClick()
        assertNull(AppStart.awaitQuiet())
        assertEquals(add.getString(R.string.assistant_add_failed), toast())
        assertEquals(emptyList<Any>(), AppStart.server().store().list("liveAssistants"))
    }
}
