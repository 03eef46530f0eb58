package com.belvitro.obridex.ui.commodity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import com.belvitro.common.utils.LocalizedStrings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import com.belvitro.obridex.ui.products.ComboListActivity
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.search
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.views
import com.belvitro.obridex.ui.products.BrowseRulesTest.Companion.toast
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.math.RoundingMode

/**
 * The product detail opened from the search list, its add to cart, the line in the cart tab; another SKU chosen in
 * the options dialog, its purchase limit; a SKU out of stock refused; a product's link on the clipboard.
 */
class CommodityJobsTest : AppTest() {

    companion object {
        /** The user taps [id] on the product detail [detail]; the options dialog it opens (its window's views). */
        fun options(detail: Activity, id: Int = R.id.tv_add_cart): View {
            detail.findViewById<View>(id).performClick()
            AppStart.awaitQuiet()
            return ((detail as FragmentActivity).supportFragmentManager.findFragmentByTag("options") as DialogFragment).dialog!!.window!!.decorView
        }
    }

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

        options(detail).findViewById<View>(R.id.tv_add_cart).performClick()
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
        // the options offer no adding to the cart, only the notice of being out of stock
        val dialog = options(next())
        assertTrue(dialog.findViewById<View>(R.id.tv_out_of_stock).isShown && !dialog.findViewById<View>(R.id.tv_add_cart).isShown)
        assertTrue(AppStart.server().store().filter("cartItems") { it.getString("itemId") == sku }.isEmpty())
    }

    @Test
    fun aProductsReviewsOnItsDetailTheirListAndOneReview() {
        AppStart.run()
        val store = AppStart.server().store()
        val product = store.filter("products") { it.getString("spuId") == "SPU1001" }.single()
        val skus = product.getJSONArray("skus").map { (it as JSONObject).getString("itemId") }
        val reviews = store.filter("itemComments") { it.getString("itemId") in skus }
        ARouter.getInstance().build("/home/products/details/new").withString("itemId", skus[0]).navigation()
        val detail = next()
        assertTrue(texts(detail.window.decorView).toString(), texts(detail.window.decorView).any { it.endsWith("(${reviews.size})") })
        // the list of all reviews; a label keeps those with it; a review opens alone
        detail.findViewById<View>(R.id.ctl_has_review).performClick()
        AppStart.awaitQuiet()
        val list = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommodityFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<CommentsFragment>().single().requireView()
        val written = reviews.map { it.getString("content") }.filter { it.isNotEmpty() }
        assertEquals(written.toSet(), listed(list, written))
        val label = store.filter("commentLabels") { it.getString("labelId") == "LB2" }.single()
        views(list).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(0) }
        AppStart.awaitQuiet()
        views(list).first { it is TextView && it.text.toString().startsWith(label.getString("title")) && it.isShown }.let {
            var v = it
            while (v.parent !is RecyclerView) v = v.parent as View
            v.performClick()
        }
        AppStart.awaitQuiet()
        val labelled = reviews.filter { r -> r.getJSONArray("labels")?.contains("LB2") == true }.map { it.getString("content") }
        assertEquals(labelled.toSet(), listed(list, written))
        rowOf(list, labelled.first()).performClick()
        val one = next()
        assertEquals(CommentDetailActivity::class.java, one.javaClass)
        assertTrue(labelled.first() in texts(one.window.decorView))
    }

    @Test
    fun aProductsCombosOnItsDetailAndTheirList() {
        AppStart.run()
        val store = AppStart.server().store()
        val suit = store.list("suits").getJSONObject(0)
        val itemId = suit.getJSONArray("itemIds").getString(0)
        ARouter.getInstance().build("/home/products/details/new").withString("itemId", itemId).navigation()
        val detail = next()
        val title = detail.findViewById<TextView>(R.id.tv_combo_title)
        assertTrue(title.isShown && title.text.endsWith("(${store.filter("suits") { itemId in it.getJSONArray("itemIds") }.size})"))
        // the block's title: the list of the item's combos, each with its items
        title.performClick()
        val list = next()
        assertEquals(ComboListActivity::class.java, list.javaClass)
        val titles = suit.getJSONArray("itemIds").map { id -> store.filter("products") { p -> p.getJSONArray("skus").any { (it as JSONObject).getString("itemId") == id } }.single().getString("title") }
        assertTrue(texts(list.window.decorView).containsAll(titles.take(1)))
        // the user buys the combo: the order confirmation holds its items at its price, and the order keeps them
        AppStart.logIn(OrderJobsTest.ME)
        SettingsStore.getInstance().setIsShownOrderGuide(false)
        AppStart.views(list, "tv_buy").first { it.isShown }.performClick()
        val confirm = next()
        assertEquals(NewOrderConfirmationActivity::class.java, confirm.javaClass)
        // its card: the combo's items in one line of their pictures and count, not a single product's row
        assertTrue(confirm.findViewById<View>(R.id.tv_product_items_quantity).isShown && !confirm.findViewById<View>(R.id.tv_product_title).isShown)
        val total = suit.getJSONArray("itemIds").sumOf { OrderJobsTest.sku(it.toString()).getBigDecimal("price") }
        val price = (total - total.multiply(suit.getBigDecimal("discount")).setScale(2, RoundingMode.HALF_UP)).toPlainString()
        OrderJobsTest.placeOrder(confirm)
        val line = store.owned("orders", OrderJobsTest.ME).last().getJSONArray("orderItems").single() as JSONObject
        assertEquals(suit.getJSONArray("itemIds"), line.getJSONArray("subsidiaryItemList").map { (it as JSONObject).getString("itemId") })
        assertEquals(price, line.getString("salePrice"))
    }

    @Test
    fun anotherSkuChosenInTheOptionsGoesToTheCart() {
        AppStart.run()
        AppStart.logIn("C10002")
        val product = AppStart.server().store().filter("products") { p -> p.getJSONArray("skus").count { (it as JSONObject).getIntValue("stock") > 0 } > 1 }.last()
        val skus = product.getJSONArray("skus").map { it as JSONObject }
        ARouter.getInstance().build("/home/products/details/new").withString("itemId", skus[0].getString("itemId")).navigation()
        val detail = next()
        // the options row: the user picks the second size, then adds it
        val dialog = options(detail, R.id.ctl_options)
        val size = skus[1].getJSONObject("attrs").values.single().toString()
        views(dialog).first { it is TextView && it.text.toString() == size }.performClick()
        AppStart.awaitQuiet()
        assertTrue(texts(detail.window.decorView).toString(), texts(detail.window.decorView).any { it.endsWith(": $size") })
        // its purchase limit (its promotion's codPurchaseLimit) beside the quantity
        val limit = skus[1].getJSONArray("dataTag").getJSONObject(0).getString("codPurchaseLimit")
        assertEquals("(" + LocalizedStrings.getString2(R.string.cart_goods_limit_tips, "cart_goods_limitTips").replace("{T}", limit) + ")",
            dialog.findViewById<TextView>(R.id.tv_quantity_tips).text.toString())
        dialog.findViewById<View>(R.id.tv_add_cart).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(skus[1].getString("itemId")), AppStart.server().store().owned("cartItems", "C10002").map { it.getString("itemId") })
    }

    /**
     * A product's link shared by a friend on the clipboard: the next screen of the app shows its goods (SP600) in a
     * dialog, the monthly where the user's credit covers it, the user's name above it (CIF056); "View details" opens
     * the product.
     */
    @Test
    fun aProductLinkOnTheClipboardShowsItsGoodsAndOpensThem() {
        val main = AppStart.run().shownActivity!!
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val product = store.filter("products") { it.getString("spuId") == "SPU1001" }.single()
        val sku = product.getJSONArray("skus").getJSONObject(1)
        val link = "${NetConfig.mUrl}/item/detail?itemId=${sku.getString("itemId")}&channelId=CH1&shareCustId=0898765432&lang=en"
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText(null, link))
        // the user taps the search bar: the search page, once shown, finds the link
        main.findViewById<View>(R.id.tv_search_view).let { (if (it.isShown) it else main.findViewById(R.id.ll_tips_one)).performClick() }
        val page = next()
        val dialog = ((page as FragmentActivity).supportFragmentManager.findFragmentByTag("linkGoods") as DialogFragment).dialog!!.window!!.decorView
        fun text(id: Int) = dialog.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }
        assertEquals(product.getString("title"), text(R.id.tv_title))
        // 70 % of ฿6,990 with 1.5 % a month on it, over 12 months; the price beside it
        assertEquals(NumberFormatter.formatMoney("481.15"), text(R.id.tv_price))
        assertEquals(NumberFormatter.formatMoney(sku.getString("price")), text(R.id.tv_market_price))
        assertEquals(store.user("C10001").getString("customerNickname"), text(R.id.tv_name))
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.isNullOrEmpty())
        dialog.findViewById<View>(R.id.tv_view).performClick()
        val detail = next()
        assertEquals(NewCommodityActivity::class.java, detail.javaClass)
        // on the link's SKU
        val shown = texts(detail.window.decorView)
        assertTrue(shown.toString(), product.getString("title") in shown && shown.any { it.endsWith(": " + sku.getJSONObject("attrs").values.single()) })
    }
}
