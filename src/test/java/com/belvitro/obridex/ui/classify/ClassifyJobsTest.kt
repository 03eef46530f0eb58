package com.belvitro.obridex.ui.classify

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.adapters.HomeRvAdapter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.drawUp
import android.app.Activity
import com.belvitro.obridex.ui.home.ClassifyHomeActivity
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.views
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ClassifyJobsTest : AppTest() {

    /** The categories (the home's "all" tab): under the first top category the user taps Smartphones; its page lists its products. */
    @Test
    fun aCategoryOpensItsProducts() {
        val page = openSmartphones()
        val store = AppStart.server().store()
        val titles = store.filter("products") { true }.map { it.getString("title") }
        assertEquals(store.filter("products") { it.getString("categoryId") == "C11" }.map { it.getString("title") }.toSet(),
            listed(page.window.decorView, titles))
    }

    /** From the app's start, the categories (the home's "all" tab): under the first top category the user taps Smartphones. */
    private fun openSmartphones(): Activity {
        AppStart.run()
        ARouter.getInstance().build("/home/main/classify").navigation()
        val classify = next()
        rowOf(classify.window.decorView, AppStart.server().store().find("categories", "codCategoryId", "C11").getString("categoryNameEn"))
            .findViewById<View>(R.id.cl_layout).performClick()
        val page = next()
        assertEquals(ClassifyHomeActivity::class.java, page.javaClass)
        return page
    }

    /**
     * A category's page (Smartphones, its goods fewer than a page): scrolled to its end, the list asks the next page,
     * which comes empty: the load-more ends, and the list has no more to load.
     */
    @Test
    fun aCategorysEmptyNextPageEndsItsLoadMore() {
        val page = openSmartphones()
        val refresh = AppStart.views(page, "refresh_layout").filter { it.isShown }.map { it as SmartRefreshLayout }
            .last { l -> views(l).any { (it as? RecyclerView)?.adapter is HomeRvAdapter } }
        fun asked() = AppStart.server().journal().count { it.startsWith("SP1033") }
        val first = asked()
        repeat(3) {
            views(page.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown }.forEach { it.smoothScrollBy(0, 2500) }
            AppStart.awaitQuiet()
        }
        drawUp(page)
        assertTrue("the next page asked", asked() > first)
        assertEquals(RefreshState.None, refresh.state)
    }
}
