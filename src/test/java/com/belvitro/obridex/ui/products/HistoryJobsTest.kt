package com.belvitro.obridex.ui.products

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.overseas.OverseasStartingActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.belvitro.obridex.adapters.BrowseRecordAdapter
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.drawUp
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
import com.belvitro.obridex.ui.mine.MineJobsTest
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import com.thaifintech.obridex.R
import org.junit.Assert.assertTrue
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.shadows.ShadowDialog

/**
 * The browse history of the products the user viewed (and deleting one); the check list of a shop's goods in an order;
 * the overseas start page.
 */
class HistoryJobsTest : AppTest() {

    @Test
    fun aViewedProductIsInTheHistoryUntilDeleted() {
        AppStart.logIn("C10002")
        AppStart.open(ARouter.getInstance().build("/home/products/details/new").withString("itemId", "1003001"))
        val history = AppStart.open(ARouter.getInstance().build("/home/products/browse_record"))
        val row = rowOf(history.window.decorView, "Kiri Tab 10 tablet Wi-Fi")
        // in stock and on the shelves: its price, not "not available"
        val price = AppStart.server().store().list("products").flatMap { (it as JSONObject).getJSONArray("skus") }.map { it as JSONObject }
            .single { it.getString("itemId") == "1003001" }.getString("price")
        assertTrue(texts(row).toString(), NumberFormatter.formatMoney(price) in texts(row) &&
            LocalizedStrings.getString2(R.string.not_available, "member\$wish_list\$notavailable") !in texts(row))
        // a long press offers to delete the record
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        AppStart.awaitQuiet()
        assertTrue(AppStart.server().store().owned("footmarks", "C10002").isEmpty())
        assertTrue("Kiri Tab 10 tablet Wi-Fi" !in texts(history.window.decorView))
    }

    /**
     * Somchai, 26 goods viewed, opens his history from the mine tab: drags up at the list's end load its pages (SP530, 12 a
     * page) past the second to the last, each asked once: each good once, the latest first, the first he viewed the last.
     */
    @Test
    fun theHistoryPagesToTheFirstGoodViewed() {
        val store = AppStart.server().store()
        val base = store.find("products", "spuId", "SPU2001")
        val goods = (1..26).map { i ->
            (base.clone() as JSONObject).fluentPut("spuId", "SPUH$i").fluentPut("title", "Viewed good %02d".format(i))
                .fluentPut("skus", listOf((base.getJSONArray("skus").getJSONObject(0).clone() as JSONObject).fluentPut("itemId", "H%02d".format(i))))
        }
        val earlier = store.owned("footmarks", MineJobsTest.ME)
        val marks = goods.reversed().mapIndexed { i, g ->
            JSONObject(true).fluentPut("customerId", MineJobsTest.ME).fluentPut("itemId", g.getJSONArray("skus").getJSONObject(0).getString("itemId"))
                .fluentPut("browseDate", "2026-11-%02d 10:00:00".format(27 - i))
        }
        store.list("products").addAll(goods)
        store.list("footmarks").removeAll(earlier)
        store.list("footmarks").addAll(marks)
        try {
            val main = MineJobsTest.mineTab()
            val asked = AppStart.server().journal().count { it.startsWith("SP530") }
            AppStart.view(main, "ll_history").performClick()
            val history = AppStart.showStarted()
            val list = AppStart.view(history, "rl") as RecyclerView
            fun shown() = (list.adapter as BrowseRecordAdapter).data.filter { it.itemType == 2 }.map { (it.any as BrowseRecordBean).itemId }
            // at the list's end, a drag up loads the next page; once at its last, one more asks nothing
            repeat(3) {
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                settle(300)
                drawUp(history)
            }
            val viewed = store.owned("footmarks", MineJobsTest.ME).map { it.getString("itemId") }
            assertTrue(viewed.containsAll(marks.map { it.getString("itemId") }))
            assertEquals(viewed, shown())
            assertEquals(asked + 3, AppStart.server().journal().count { it.startsWith("SP530") })
        } finally {
            store.list("footmarks").removeAll(marks)
            store.list("footmarks").addAll(earlier)
            store.list("products").removeAll(goods)
        }
    }

    @Test
    fun theCheckListCountsTheShopsPieces() {
        AppStart.run()
        // the order confirmation's shop row hands its goods over as ProductListFragment does
        val shop = CartListBean().apply {
            merchantName = "Techno Hub"
            itemList = listOf(ItemListBean("1001001").apply { itemName = "Nova X5 smartphone 128 GB"; quantity = 1 },
                ItemListBean("1003001").apply { itemName = "Kiri Tab 10 tablet Wi-Fi"; quantity = 2 })
        }
        val list = AppStart.open(ARouter.getInstance().build("/home/order/check_list").withParcelable("cartListBean", shop))
        val pieces = "(3" + LocalizedStrings.getString2(R.string.items, "bill\$billDetail\$goods") + ")"
        assertTrue(texts(AppStart.view(list, "title_bar")).any { it.endsWith(pieces) })
        assertTrue(texts(list.window.decorView).containsAll(listOf("x1", "x2")))
    }

    @Test
    fun theOverseasStartPageListsItsNewestProducts() {
        // the app's link to the newcomers' overseas page, as a banner or the H5 bridge hands it on
        PageUtils.openActivityUrl(AppStart.run().shownActivity as BaseActivity, "/item/global/new")
        val page = AppStart.showStarted()
        assertTrue("opened ${page.javaClass.name}", page is OverseasStartingActivity)
        val newest = AppStart.server().store().filter("products") { true }.sortedByDescending { it.getString("listed") ?: "" }.take(3)
        assertTrue(texts(page.window.decorView).containsAll(newest.map { it.getString("title") }))
    }
}
