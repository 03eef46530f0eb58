package com.belvitro.tree.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.LabelModel
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.adapter.TreeStealListAdapter
import com.belvitro.tree.bean.TreeStealListBean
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

    @Test
    fun takingDropsFromASchoolmatesBottle() {
        AppStart.logIn("C10001")
        val mine = AppStart.server().store().find("wishTrees", "customerId", "C10001")
        val his = AppStart.server().store().find("wishTrees", "customerId", "C10002")
        val score = mine.getIntValue("waterdropScore")
        val home = AppStart.open(ARouter.getInstance().build("/home/tree/home/mine"))
        AppStart.view(home, "iv_steal_drop").performClick()
        val list = AppStart.showStarted()
        // the schoolmate Malee (C10002, same school, a tree of her own) is listed; her row opens her tree
        val rows = AppStart.view(list, "rv_list") as RecyclerView
        val at = (rows.adapter as TreeStealListAdapter).data
            .indexOfFirst { (it.payload as? TreeStealListBean.TreeStealContentBean)?.custId == "C10002" }
        rows.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        val hers = AppStart.showStarted()
        val bottle = his.getIntValue("waterBottles")
        assertEquals(bottle.toString(), (AppStart.view(hers, "tv_bottle_value") as TextView).text.toString())

        AppStart.view(hers, "iv_bottle_bg").performClick()
        AppStart.awaitQuiet()
        val got = bottle - his.getIntValue("waterBottles")
        assertTrue("drops taken from her bottle: $got", got > 0)
        assertEquals(score + got, mine.getIntValue("waterdropScore"))
        assertEquals("+$got", (AppStart.view(hers, "tv_bottle_anim") as TextView).text.toString())
    }
}
