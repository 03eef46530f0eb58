package com.belvitro.obridex.ui.mine

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.utils.AppPrefs
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.ME
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The user chooses Thai in the settings' language screen; the app's texts follow (a class of its own: the choice stays). */
class LanguageTest : AppTest() {

    @Test
    fun chosenLanguageIsWhatTheAppSays() {
        AppStart.logIn(ME)
        val settings = AppStart.open(ARouter.getInstance().build("/home/mine/setting"))
        view(settings, "ll_language").performClick()
        val languages = AppStart.showStarted()

        view(languages, "tv_th").performClick()
        AppStart.awaitQuiet()

        assertTrue("the language screen closes", languages.isFinishing)
        assertEquals("th", AppPrefs.getInstance().getLanguage())
        // the server's language file, its Thai texts, on the next dialog the settings show
        val th = AppStart.server().store().obj("language").getJSONArray("th").map { it as JSONObject }
            .associate { it.getString("key") to it.getString("value") }
        view(settings, "ll_clear_cache").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(th["common\$common\$cancel"], (dialog.findViewById<View>(settings.resources.getIdentifier("tv_left", "id", settings.packageName)) as TextView).text.toString())
        assertEquals(th["common\$common\$sure"], (dialog.findViewById<View>(settings.resources.getIdentifier("tv_right", "id", settings.packageName)) as TextView).text.toString())
    }
}
