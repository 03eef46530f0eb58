package com.belvitro.obridex.ui.brand

import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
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
}
