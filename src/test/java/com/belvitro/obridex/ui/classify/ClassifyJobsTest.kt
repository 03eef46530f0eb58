package com.belvitro.obridex.ui.classify

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.home.ClassifyHomeActivity
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Test

class ClassifyJobsTest : AppTest() {

    /** The categories (the home's "all" tab): under the first top category the user taps Smartphones; its page lists its products. */
    @Test
    fun aCategoryOpensItsProducts() {
        AppStart.run()
        val store = AppStart.server().store()
        ARouter.getInstance().build("/home/main/classify").navigation()
        val classify = next()
        rowOf(classify.window.decorView, store.find("categories", "codCategoryId", "C11").getString("categoryNameEn"))
            .findViewById<View>(R.id.cl_layout).performClick()
        val page = next()
        assertEquals(ClassifyHomeActivity::class.java, page.javaClass)
        val titles = store.filter("products") { true }.map { it.getString("title") }
        assertEquals(store.filter("products") { it.getString("categoryId") == "C11" }.map { it.getString("title") }.toSet(),
            listed(page.window.decorView, titles))
    }
}
