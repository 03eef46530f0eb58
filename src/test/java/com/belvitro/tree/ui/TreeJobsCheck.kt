package com.belvitro.tree.ui

import android.view.ViewGroup
import android.widget.TextView
import app.dialog.model.LabelModel
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The wish-tree game from the running app, as the user Somchai (C10001, whose tree has two drops to collect). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class TreeJobsCheck {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun collectingADropWatersTheTree() {
        AppStart.run()
        AppStart.logIn("C10001")
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val score = tree.getIntValue("waterdropScore")
        val balls = tree.getJSONArray("balls").size
        // the mine tab's wish-tree entrance (UserWishingTreeFragment) opens the user's tree
        ARouter.getInstance().build("/home/tree/home/mine").navigation()
        val home = AppStart.showStarted()
        fun drops() = (home.findViewById<TextView>(home.resources.getIdentifier("tv_drop_num", "id", home.packageName))).text.toString()
        assertEquals(NumberFormatter.formatMoney(score.toString(), false), drops())

        val water = home.findViewById<ViewGroup>(home.resources.getIdentifier("wbv", "id", home.packageName))
        assertEquals("the drops to collect are shown", balls, water.childCount)
        val ball = water.getChildAt(0)
        val got = (ball.tag as LabelModel).hint!!.toInt()
        ball.performClick()
        AppStart.awaitQuiet()

        assertEquals(score + got, tree.getIntValue("waterdropScore"))
        assertEquals(balls - 1, tree.getJSONArray("balls").size)
        assertTrue("the new score on the tree: ${drops()}", drops() == NumberFormatter.formatMoney((score + got).toString(), false))
    }
}
