package com.belvitro.tree.ui

import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The rules of the wish-tree game: a drop the server no longer has is refused with its message. */
class TreeRulesTest : AppTest() {

    @Test
    fun aDropGoneMeanwhileIsRefused() {
        AppStart.logIn("C10001")
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val score = tree.getIntValue("waterdropScore")
        // the drops shown are collected elsewhere (another device) before the user taps one
        val balls = tree.getJSONArray("balls")
        val kept = ArrayList(balls)
        balls.clear()
        try {
            (AppStart.view(home, "wbv") as ViewGroup).getChildAt(0).performClick()
            AppStart.awaitQuiet()
        } finally {
            balls.addAll(kept)
        }

        assertEquals(score, tree.getIntValue("waterdropScore"))
        // the app's toast: its own view, or a plain text toast when no activity is counted
        val toast = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast().view!!
            .findViewById<TextView>(home.resources.getIdentifier("tv_toast_text", "id", home.packageName)).text.toString()
        assertTrue("the server's refusal shown: $toast", toast.endsWith("(601460)"))
    }
}
