package com.belvitro.obridex.ui.shop

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.belvitro.obridex.model.AnyContainer
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.drawUp
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.belvitro.obridex.ui.products.ProductListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.time.LocalDate

class ShopJobsTest : AppTest() {

    private val products get() = AppStart.server().store().filter("products") { true }

    /** A store's home as the product detail's shop button opens it. */
    private fun openShop(shopId: String): Activity {
        AppStart.run()
        ARouter.getInstance().build("/home/shop/detail").withSerializable("map", hashMapOf("codShopId" to shopId)).navigation()
        return next().also { assertEquals(ShopMainActivity::class.java, it.javaClass) }
    }

    /** A store's home lists the store's products. */
    @Test
    fun aStoresHomeListsItsProducts() {
        val shop = openShop("S003")
        assertEquals(products.filter { it.getString("shopId") == "S003" }.map { it.getString("title") }.toSet(),
            listed(shop.window.decorView, products.map { it.getString("title") }))
    }

    /** In store S001 the user searches "nova": the list shows that store's matches, not another store's Nova phone. */
    @Test
    fun aSearchInAStoreListsItsMatchesOnly() {
        openShop("S001").findViewById<View>(R.id.ll_shop_search).performClick()
        next().findViewById<EditText>(R.id.et_search).apply { setText("nova") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = next()
        assertEquals(ProductListActivity::class.java, list.javaClass)
        assertEquals(products.filter { it.getString("shopId") == "S001" && it.getString("title").contains("nova", true) }.map { it.getString("title") }.toSet(),
            listed(list.window.decorView, products.map { it.getString("title") }))
    }

    /** A category's recommended stores (its "more" on the category page) are those selling in it; a tap opens that store. */
    @Test
    fun aCategorysStoresAreThoseSellingInIt() {
        AppStart.run()
        ARouter.getInstance().build("/home/classify/store_list").withString("categoryId", "C11").navigation()
        val list = next()
        val names = AppStart.server().store().filter("stores") { true }.associate { it.getString("shopName") to it.getString("shopId") }
        val selling = products.filter { it.getString("categoryId") == "C11" }.map { it.getString("shopId") }.toSet()
        assertEquals(names.filterValues { it in selling }.keys, listed(list.window.decorView, names.keys))
        val (name, id) = names.entries.first { it.value in selling }
        rowOf(list.window.decorView, name).performClick()
        assertEquals(id, (next().intent.getSerializableExtra("map") as Map<*, *>)["codShopId"])
    }

    /** A store's categories tab: the categories of its products; a sub-category opens the store's products in it. */
    @Test
    fun aStoresCategoryListsItsProductsThere() {
        val shop = openShop("S001")
        shop.findViewById<View>(R.id.ll_categories).performClick()
        AppStart.awaitQuiet()
        val store = AppStart.server().store()
        val mine = products.filter { it.getString("shopId") == "S001" }
        val leaves = mine.map { p -> store.filter("categories") { it.getString("codCategoryId") == p.getString("categoryId") }.single() }
        val tops = leaves.map { l -> store.filter("categories") { it.getString("codCategoryId") == l.getString("parentId") }.single().getString("categoryNameEn") }
        assertEquals(tops.toSet(), listed(shop.window.decorView, tops))
        val leaf = leaves.last()
        rowOf(shop.window.decorView, leaf.getString("categoryNameEn")).performClick()
        val list = next()
        assertEquals(ShopProductListActivity::class.java, list.javaClass)
        // the category's products first, then the store's recommendations
        val there = mine.filter { it.getString("categoryId") == leaf.getString("codCategoryId") }.map { it.getString("title") }
        assertEquals(there.toSet(), texts(list.window.decorView).filter { t -> products.any { it.getString("title") == t } }.take(there.size).toSet())
    }

    /** A store that does not exist: the server says so (109008) and the app shows its empty-store page instead. */
    @Test
    fun aStoreThatDoesNotExistOpensTheEmptyStorePage() {
        AppStart.run()
        ARouter.getInstance().build("/home/shop/detail").withSerializable("map", hashMapOf("codShopId" to "S999")).navigation()
        val shop = Robolectric.buildActivity(ShopMainActivity::class.java, AppStart.awaitQuiet()).setup().get()
        assertEquals(ShopEmptyActivity::class.java.name, AppStart.awaitQuiet()?.component?.className)
        assertTrue(shop.isFinishing)
    }

    /**
     * A store's new arrivals tab: its goods, the newest first. Obridex Official given 36 more goods (40): drags up at the list's
     * end load its pages (SP885, 12 a page) to the last and the empty one after it, which ends them, each asked once: each
     * good once, the newest first. Its goods tab pages the 40 likewise (SP269), asking nothing past the last.
     */
    @Test
    fun aStoresNewArrivalsAreItsNewestGoodsFirst() {
        val store = AppStart.server().store()
        val base = store.find("products", "spuId", "SPU2003")
        val added = (1..36).map { i ->
            (base.clone() as JSONObject).fluentPut("spuId", "SPUN$i").fluentPut("title", "New good %02d".format(i))
                .fluentPut("listed", LocalDate.of(2026, 1, 1).plusDays(7L * i).toString())
                .fluentPut("skus", listOf((base.getJSONArray("skus").getJSONObject(0).clone() as JSONObject).fluentPut("itemId", "N%02d".format(i))))
        }
        store.list("products").addAll(added)
        try {
            val shop = openShop("S001")
            fun asked(code: String) = AppStart.server().journal().count { it.startsWith(code) }
            val newAsked = asked("SP885")
            shop.findViewById<View>(R.id.ll_shop_new).performClick()
            AppStart.awaitQuiet()
            val mine = products.filter { it.getString("shopId") == "S001" }.sortedByDescending { it.getString("listed") }
            assertEquals(40, mine.size)
            assertEquals(mine.first().getString("title"), texts(shop.window.decorView).first { t -> mine.any { it.getString("title") == t } })
            // at the list's end, a drag up loads the next page, until all are listed (the store's recommendations follow them)
            fun paged(rows: (List<*>) -> List<*>): List<String?> {
                val list = AppStart.views(shop, "rv_list").single { it.isShown } as RecyclerView
                repeat(5) {
                    list.scrollToPosition(list.adapter!!.itemCount - 1)
                    settle(300)
                    drawUp(shop)
                }
                return rows((list.adapter as BaseQuickAdapter<*, *>).data).map { ((it as AnyContainer).any as? GoodsDataListBean)?.spuId }
            }
            val arrivals = paged { rows -> rows.takeWhile { (it as ShopNewArrivalItemBean).type != ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_TITLE } }
            assertEquals(mine.map { it.getString("spuId") }, arrivals.filterNotNull())
            assertEquals(newAsked + 5, asked("SP885"))
            val goodsAsked = asked("SP269")
            shop.findViewById<View>(R.id.ll_shop_products).performClick()
            AppStart.awaitQuiet()
            assertEquals(mine.map { it.getString("spuId") }.toSet(), paged { it }.filterNotNull().toSet().also { s -> assertEquals(40, s.size) })
            assertEquals(goodsAsked + 4, asked("SP269"))
        } finally {
            store.list("products").removeAll(added)
        }
    }

    /** Somchai opens Glow Beauty's store, which he does not follow: its follow card offers the store's voucher; he follows and has it. */
    @Test
    fun aStoresFollowCardGivesItsVouchers() {
        AppStart.run()
        AppStart.logIn("C10001")
        val shop = openShop("S004") as FragmentActivity
        val card = shop.supportFragmentManager.findFragmentByTag("shop_coupon_dialog") as DialogFragment
        // its 10 % voucher reads as a percent off, without the cash amount's currency
        assertTrue(card.dialog!!.findViewById<View>(R.id.tv_discount_off).isShown)
        assertFalse(card.dialog!!.findViewById<View>(R.id.tv_cash_symbol).isShown)
        card.dialog!!.findViewById<View>(R.id.tv_follow).performClick()
        AppStart.awaitQuiet()
        val store = AppStart.server().store()
        val vouchers = store.filter("vouchers") { it.getString("shopId") == "S004" }.map { it.getString("couponId") }
        assertEquals(vouchers, store.owned("vouchersOwned", "C10001").map { it.getString("couponId") }.filter { it in vouchers })
        assertTrue(store.owned("favoriteShops", "C10001").any { it.getString("shopId") == "S004" })
    }
}
