package com.belvitro.tree.ui

import android.view.ViewGroup
import android.widget.TextView
import app.dialog.model.LabelModel
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wish-tree game from the running app, as the user Somchai (C10001, whose tree has two drops to collect). */
class TreeJobsTest : AppTest() {

    @Test
    fun collectingADropWatersTheTree() {
        AppStart.logIn("C10001")
        val tree = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val score = tree.getIntValue("waterdropScore")
        val balls = tree.getJSONArray("balls").size
        // the mine tab's wish-tree entrance (UserWishingTreeFragment) opens the user's tree
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        fun drops() = (AppStart.view(home, "tv_drop_num") as TextView).text.toString()
        assertEquals(NumberFormatter.formatMoney(score.toString(), false), drops())

        val water = AppStart.view(home, "wbv") as ViewGroup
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
