package com.belvitro.obridex.ui.commodity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.search
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.belvitro.obridex.ui.products.BrowseRulesTest.Companion.toast
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The product detail opened from the search list, its add to cart, the line in the cart tab; a SKU out of stock refused. */
class CommodityJobsTest : AppTest() {

    @Test
    fun productFromTheListIntoTheCart() {
        val main = AppStart.run().shownActivity!!
        AppStart.logIn("C10003")
        val store = AppStart.server().store()
        val product = store.filter("products") { it.getString("title").contains("Pro smartphone") }.single()
        val sku = product.getJSONArray("skus").getJSONObject(0)
        val list = search("Pro smartphone")
        rowOf(list.window.decorView, product.getString("title")).performClick()
        val detail = next()
        val shown = texts(detail.window.decorView)
        assertEquals(NewCommodityActivity::class.java, detail.javaClass)
        assertTrue("name and price on the detail: $shown", product.getString("title") in shown &&
            NumberFormatter.formatMoney(sku.getString("price"), false) in shown)

        detail.findViewById<View>(R.id.tv_add_cart).performClick()
        AppStart.awaitQuiet()
        val lines = store.filter("cartItems") { it.getString("customerId") == "C10003" }
        assertEquals(listOf(sku.getString("itemId") to 1), lines.map { it.getString("itemId") to it.getIntValue("quantity") })

        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        val row = rowOf(main.window.decorView, product.getString("title"))
        assertEquals(NumberFormatter.formatMoney(sku.getString("price")), row.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun aSkuOutOfStockStaysOutOfTheCart() {
        AppStart.run()
        AppStart.logIn("C10003")
        val sku = AppStart.server().store().filter("products") { true }.flatMap { p -> p.getJSONArray("skus").map { it as JSONObject } }
            .first { it.getIntValue("stock") == 0 }.getString("itemId")
        ARouter.getInstance().build("/home/products/details/new").withString("itemId", sku).navigation()
        next().findViewById<View>(R.id.tv_add_cart).performClick()
        AppStart.awaitQuiet()
        assertTrue("the server's refusal shown: ${toast()}", toast()?.endsWith("(102051)") == true)
        assertTrue(AppStart.server().store().filter("cartItems") { it.getString("itemId") == sku }.isEmpty())
    }
}
