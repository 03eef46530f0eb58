package com.belvitro.obridex.ui.shop

import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import org.junit.Assert.assertEquals
import org.junit.Test

class ShopJobsCheck : AppTest() {

    /** A store's home (as the product detail's shop button opens it) lists the store's products. */
    @Test
    fun aStoresHomeListsItsProducts() {
        AppStart.run()
        val products = AppStart.server().store().filter("products") { true }
        ARouter.getInstance().build("/home/shop/detail").withSerializable("map", hashMapOf("codShopId" to "S003")).navigation()
        val shop = next()
        assertEquals(ShopMainActivity::class.java, shop.javaClass)
        assertEquals(products.filter { it.getString("shopId") == "S003" }.map { it.getString("title") }.toSet(),
            listed(shop.window.decorView, products.map { it.getString("title") }))
    }
}
