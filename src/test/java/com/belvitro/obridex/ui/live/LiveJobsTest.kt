package com.belvitro.obridex.ui.live

import android.view.View
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.communityTab
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.shownText
import com.thaifintech.obridex.R
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The live jobs, from the running app: the community tab, then its live tab. */
class LiveJobsTest : AppTest() {

    @Test
    fun liveTabListsTheServersRooms() {
        val main = communityTab()
        main.findViewById<View>(R.id.tv_tab_live).performClick()
        settle()
        for (room in AppStart.server().store().filter("liveRooms") { it.getString("status") in listOf("preview", "live", "ended") }) {
            assertNotNull("room ${room.getString("title")} listed", shownText(main.window.decorView, room.getString("title")))
        }
    }
}
