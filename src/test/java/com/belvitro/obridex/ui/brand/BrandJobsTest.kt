package com.belvitro.obridex.ui.brand

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Test

class BrandJobsTest : AppTest() {

    /** A brand's page (as a product tag opens it) lists the brand's products. */
    @Test
    fun aBrandListsItsProducts() {
        AppStart.run()
        val products = AppStart.server().store().filter("products") { true }
        ARouter.getInstance().build("/home/product/brand/main").withString("brandId", "B03").navigation()
        val brand = next()
        assertEquals(BrandActivity::class.java, brand.javaClass)
        assertEquals(products.filter { it.getString("brandId") == "B03" }.map { it.getString("title") }.toSet(),
            listed(brand.window.decorView, products.map { it.getString("title") }))
    }

    /** A search on a brand's page: the result page lists the brand's products matching the words, in the filter drawer's layout. */
    @Test
    fun aSearchInABrandListsItsMatches() {
        AppStart.run()
        val products = AppStart.server().store().filter("products") { true }
        ARouter.getInstance().build("/home/product/brand/main").withString("brandId", "B01").navigation()
        next().findViewById<View>(R.id.tv_search).performClick()
        next().findViewById<EditText>(R.id.et_search).apply { setText("smartphone") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = next()
        assertEquals(BrandSearchResultActivity::class.java, result.javaClass)
        assertEquals(products.filter { it.getString("brandId") == "B01" && it.getString("title").contains("smartphone") }.map { it.getString("title") }.toSet(),
            listed(result.window.decorView, products.map { it.getString("title") }))
    }
}
