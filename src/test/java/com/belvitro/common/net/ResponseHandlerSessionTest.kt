package com.belvitro.common.net

import android.content.Intent
import android.os.Looper
import android.view.View
import com.belvitro.account.ui.login.LoginRegActivity
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * ResponseHandler's session codes, in the running app: while the session lives the user's page refreshes; once the
 * server has ended it, its reply (900001) sends the user from the screen (a BaseActivity) to the log-in.
 */
class ResponseHandlerSessionTest : AppTest() {

    /** The user taps the mine tab; the app's clock runs 3 s while the server answers. Returns an activity started. */
    private fun tapMineTab(main: android.app.Activity): Intent? {
        main.findViewById<View>(R.id.cl_main_account).performClick()
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun anEndedSessionSendsTheUserToLogIn() {
        val main = AppStart.run().shownActivity!!
        val server = AppStart.server()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // logged in: the token of a session the server opened, as the log-in stores it
        val token = server.store().openSession("C10001")
        SettingsStore.getInstance().setUserToken(token)
        tapMineTab(main)
        assertNull("a live session stays on the page", tapMineTab(main))
        assertTrue(server.journal().contains("CIF205 000000"))

        server.store().closeSession(token)
        val started = tapMineTab(main)
        assertTrue(server.journal().contains("CIF205 900001"))
        assertEquals(LoginRegActivity::class.java.name, started?.component?.className)
        assertTrue(started!!.getBooleanExtra("toastFlag", false))
    }
}
