package com.belvitro.tree.ui

import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The rules of the wish-tree game: a drop the server no longer has is refused with its message. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class TreeRulesCheck {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun aDropGoneMeanwhileIsRefused() {
        AppStart.run()
        AppStart.logIn("C10001")
        ARouter.getInstance().build("/home/tree/home/mine").navigation()
        val home = AppStart.showStarted()
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val score = tree.getIntValue("waterdropScore")
        // the drops shown are collected elsewhere (another device) before the user taps one
        tree.getJSONArray("balls").clear()

        home.findViewById<ViewGroup>(home.resources.getIdentifier("wbv", "id", home.packageName)).getChildAt(0).performClick()
        AppStart.awaitQuiet()

        assertEquals(score, tree.getIntValue("waterdropScore"))
        // the app's toast: its own view, or a plain text toast when no activity is counted
        val toast = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast().view!!
            .findViewById<TextView>(home.resources.getIdentifier("tv_toast_text", "id", home.packageName)).text.toString()
        assertTrue("the server's refusal shown: $toast", toast.endsWith("(601460)"))
    }
}
