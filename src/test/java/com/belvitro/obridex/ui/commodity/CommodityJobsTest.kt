package com.belvitro.obridex.ui.commodity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import com.belvitro.common.utils.LocalizedStrings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.communityTab
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.feedRow
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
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
import com.belvitro.obridex.model.AnyContainer
import com.belvitro.obridex.bean.CommentListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.CommodityCouponsAdapter
import com.belvitro.obridex.adapters.CommodityFullReductionAdapter
import com.belvitro.obridex.adapters.CommodityServicesAdapter
import androidx.fragment.app.Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSettings
import java.math.RoundingMode

/**
 * The product detail opened from the search list, its add to cart, the line in the cart tab; another SKU chosen in
 * the options dialog, its purchase limit; a SKU out of stock refused; a product's link on the clipboard; the page's
 * ranking, vouchers, full reduction, expected delivery, shop services and goods sold with it, and the rules under them.
 */
class CommodityJobsTest : AppTest() {

    @After
    fun clockAndAddress() {
        System.clearProperty("stubserver.now")
        SettingsStore.getInstance().setArrivalAddress(null)
    }

    companion object {
        /** The user taps [id] on the product detail [detail]; the options dialog it opens (its window's views). */
        fun options(detail: Activity, id: Int = R.id.tv_add_cart): View {
            detail.findViewById<View>(id).performClick()
            AppStart.awaitQuiet()
            return ((detail as FragmentActivity).supportFragmentManager.findFragmentByTag("options") as DialogFragment).dialog!!.window!!.decorView
        }

        /** The product page's child page of type [T] on the detail [detail]. */
        inline fun <reified T : Fragment> part(detail: Activity): T = (detail as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<CommodityFragment>().single().childFragmentManager.fragments.filterIsInstance<T>().single()

        /** The text of the view [id] of [part], or null where it is not shown. */
        fun shown(part: Fragment, id: Int): String? = part.requireView().findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }

        /** The detail of the product titled [title], opened from its row of the search for [keyword]. */
        fun detailOf(keyword: String, title: String): Activity {
            rowOf(search(keyword).window.decorView, title).performClick()
            return next()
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

    /**
     * The Nova X5 with 13 more reviews (15 with text, 10 a page): its list scrolled down to the end loads the second page; then
     * "latest" lists them again from the newest.
     */
    @Test
    fun theLatestReviewsAfterAnotherPageStartFromTheNewest() {
        AppStart.run()
        val store = AppStart.server().store()
        val base = store.find("itemComments", "commentId", "CMS1")
        val added = (1..13).map { i ->
            (base.clone() as JSONObject).fluentPut("commentId", "CMN$i").fluentPut("content", "Review %02d of the Nova X5".format(i))
                .fluentPut("commentDate", "2026-11-%02d 09:00:00".format(i)).fluentPut("likes", i)
        }
        store.list("itemComments").addAll(added)
        try {
            val product = store.filter("products") { it.getString("spuId") == "SPU1001" }.single()
            val skus = product.getJSONArray("skus").map { (it as JSONObject).getString("itemId") }
            val newest = store.filter("itemComments") { it.getString("itemId") in skus && !it.getString("content").isNullOrBlank() }
                .sortedByDescending { it.getString("commentDate") }.map { it.getString("content") }
            assertEquals(15, newest.size)
            ARouter.getInstance().build("/home/products/details/new").withString("itemId", skus[0]).navigation()
            val detail = next()
            detail.findViewById<View>(R.id.ctl_has_review).performClick()
            AppStart.awaitQuiet()
            val comments = part<CommentsFragment>(detail).requireView()
            val list = comments.findViewById<RecyclerView>(R.id.rv_comments)
            fun shownReviews() = (list.adapter as BaseQuickAdapter<*, *>).data.mapNotNull { ((it as AnyContainer).any as? CommentListBean.DataListBeanX)?.content }
            repeat(4) {
                list.scrollBy(0, 2000)
                AppStart.awaitQuiet()
            }
            assertEquals(15, shownReviews().size)
            // back at the list's top, its header's "latest"
            list.scrollToPosition(0)
            AppStart.awaitQuiet()
            comments.findViewById<View>(R.id.tv_latest_sort).performClick()
            AppStart.awaitQuiet()
            assertEquals(newest.take(10), shownReviews().take(10))
        } finally {
            store.list("itemComments").removeAll(added)
        }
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
     * dialog, the monthly where the user's credit covers it, the sharer's name above it (CIF056); "View details" opens
     * the product.
     */
    @Test
    fun aProductLinkOnTheClipboardShowsItsGoodsAndOpensThem() {
        val main = AppStart.run().shownActivity!!
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val product = store.filter("products") { it.getString("spuId") == "SPU1001" }.single()
        val sku = product.getJSONArray("skus").getJSONObject(1)
        val link = "${NetConfig.mUrl}/item/detail?itemId=${sku.getString("itemId")}&channelId=CH1&shareCustId=C10002&lang=en"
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
        assertEquals(store.user("C10002").getString("customerNickname"), text(R.id.tv_name))
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.isNullOrEmpty())
        dialog.findViewById<View>(R.id.tv_view).performClick()
        val detail = next()
        assertEquals(NewCommodityActivity::class.java, detail.javaClass)
        // on the link's SKU
        val shown = texts(detail.window.decorView)
        assertTrue(shown.toString(), product.getString("title") in shown && shown.any { it.endsWith(": " + sku.getJSONObject("attrs").values.single()) })
    }

    /**
     * The air fryer found by a search, for Somchai: its place among its category's best sellers, kept among his
     * favourites, its price after his ฿100 voucher, the vouchers it takes, its shop's full reduction with the shop's
     * other good of it, the shop's services and after-sale policy, the goods sold with it.
     */
    @Test
    fun aProductsPageShowsItsRankingVouchersPromotionDeliveryAndServices() {
        System.setProperty("stubserver.now", "2026-12-14T09:30")
        AppStart.run()
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val fryer = store.filter("products") { it.getString("spuId") == "SPU2001" }.single()
        rowOf(search("air fryer").window.decorView, fryer.getString("title")).performClick()
        val detail = next()
        val basic = part<BasicInfoFragment>(detail)
        val kitchen = store.filter("products") { it.getString("categoryId") == "C21" }.sortedByDescending { it.getIntValue("sold") }
        assertEquals("TOP ${kitchen.indexOf(fryer) + 1} Kitchen", shown(basic, R.id.tv_ranking_info))
        assertTrue(basic.requireView().findViewById<View>(R.id.iv_favorites).isSelected)
        assertEquals(NumberFormatter.formatMoney("1790.00", false), shown(basic, R.id.tv_coupon_price))
        // the platform's vouchers (his ฿100 one to use, free delivery to get); Glow Beauty's is not for this shop
        val coupons = part<CommodityCouponsFragment>(detail)
        val cards = (coupons.requireView().findViewById<RecyclerView>(R.id.rv_coupons).adapter as CommodityCouponsAdapter).data
        assertEquals(listOf("V100", "V300"), cards.map { it.cardId })
        val kept = store.owned("vouchersOwned", "C10001").filter { it.getString("status") == "unused" }.map { it.getString("couponId") }
        assertEquals(cards.map { if (it.cardId in kept) "y" else "n" }, cards.map { it.isReceive })
        // the shop's full reduction, its other good
        val promo = store.list("promotions").map { it as JSONObject }.single { it.getString("marketCode") == "M2001" }
        assertEquals(promo.getString("name"), shown(coupons, R.id.tv_full_reduction_title))
        assertEquals(listOf("2002001"), (coupons.requireView().findViewById<RecyclerView>(R.id.rv_full_reduction).adapter as CommodityFullReductionAdapter).data.map { it.itemId })
        val items = part<ItemsFragment>(detail)
        val services = items.requireView().findViewById<RecyclerView>(R.id.rv_services)
        assertTrue(services.isShown)
        assertEquals(listOf("15-day exchange", "2-year warranty"), (services.adapter as CommodityServicesAdapter).data.map { it.policyTitleEn })
        assertTrue(part<AfterSaleSupportFragment>(detail).requireView().findViewById<View>(R.id.after_sale_root).isShown)
        // the goods its shop sells with it
        assertTrue(texts(part<SellFragment>(detail).requireView()).contains(store.filter("products") { it.getString("spuId") == "SPU2002" }.single().getString("title")))
    }

    /**
     * A visitor (logged out) opens the vacuum from a search: its page asks nothing that ends his session (no address
     * list, no 900001 sending him to log in), and shows its shop's services and after-sale policy (STORE511).
     */
    @Test
    fun aVisitorSeesTheShopsServicesOnAProductsPage() {
        AppStart.run()
        val before = AppStart.server().journal().size
        val detail = detailOf("vacuum", "Nova cordless vacuum V8")
        AppStart.awaitQuiet()
        val journal = AppStart.server().journal().drop(before)
        assertTrue(journal.toString(), journal.none { it.endsWith(" 900001") })
        val services = part<ItemsFragment>(detail).requireView().findViewById<RecyclerView>(R.id.rv_services)
        val policy = AppStart.server().store().find("salePolicies", "shopId", "S001").getJSONArray("services")
        assertEquals(policy.map { (it as JSONObject).getString("title") }, (services.adapter as CommodityServicesAdapter).data.map { it.policyTitleEn })
        assertTrue(services.isShown && part<AfterSaleSupportFragment>(detail).requireView().findViewById<View>(R.id.after_sale_root).isShown)
    }

    /**
     * The rules under the page: a shipped good's expected delivery follows the warehouse's cut-off hour and the province
     * of the address the user picks; the rank follows the sales; a good below a voucher's least spend has no price after it;
     * an out-of-stock SKU shows goods like it in stock, and its shop, without a sale policy, no services.
     */
    @Test
    fun theDeliveryFollowsTheHourAndTheAddressTheRankTheSales() {
        System.setProperty("stubserver.now", "2026-12-14T15:00")
        AppStart.run()
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        // the rice cooker (฿990, under his voucher's ฿1,000), second of the kitchen's best sellers
        var detail = detailOf("rice cooker", "Chef Mate rice cooker 1.8 L")
        assertEquals("TOP 2 Kitchen", shown(part<BasicInfoFragment>(detail), R.id.tv_ranking_info))
        assertEquals(null, shown(part<BasicInfoFragment>(detail), R.id.tv_coupon_price))
        // the Nova X5, shipped (no pick-up row) from Siam Gadget's warehouse in Bangkok: past 15:00 it ships tomorrow
        detail = detailOf("smartphone", "Nova X5 smartphone 128 GB")
        val items = part<ItemsFragment>(detail)
        assertEquals(listOf("Get it by Wed 16 Dec", false), listOf(shown(items, R.id.tv_arrive_time), items.requireView().findViewById<View>(R.id.ctl_delivery).isShown))
        // the user picks another region: Chiang Mai, three days away
        items.requireView().findViewById<View>(R.id.ctl_address).performClick()
        AppStart.awaitQuiet()
        (items.childFragmentManager.findFragmentByTag("selectAddress") as DialogFragment).requireView().findViewById<View>(R.id.tv_choose_region).performClick()
        AppStart.awaitQuiet()
        repeat(3) { level ->
            val region = items.childFragmentManager.findFragmentByTag("chooseAddress")!!.requireView().findViewById<RecyclerView>(R.id.rv_list)
            region.findViewHolderForAdapterPosition(if (level == 0) 1 else 0)!!.itemView.performClick()
            AppStart.awaitQuiet()
        }
        assertEquals("Get it by Fri 18 Dec", shown(items, R.id.tv_arrive_time))
        // once it sells more than the air fryer, it ranks first
        store.filter("products") { it.getString("spuId") == "SPU2002" }.single().put("sold", 5000)
        detail = detailOf("rice cooker", "Chef Mate rice cooker 1.8 L")
        assertEquals("TOP 1 Kitchen", shown(part<BasicInfoFragment>(detail), R.id.tv_ranking_info))
        // the Kiri Tab's 128 GB, out of stock: the phones and tablets in stock, best sellers first; its shop keeps no sale policy
        val before = AppStart.server().journal().size
        detail = detailOf("Kiri Tab", "Kiri Tab 10 tablet Wi-Fi")
        views(options(detail, R.id.ctl_options)).first { it is TextView && it.text.toString() == "128 GB" }.performClick()
        AppStart.awaitQuiet()
        val shortage = part<ShortageRecommendFragment>(detail).requireView()
        assertTrue(shortage.isShown)
        assertEquals(listOf("Nova X5 smartphone 128 GB", "Nova X5 Pro smartphone 256 GB"),
            (shortage.findViewById<RecyclerView>(R.id.rv).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as com.belvitro.obridex.bean.GoodsDataListBean).title })
        assertTrue(AppStart.server().journal().drop(before).any { it.startsWith("STORE511") })
        assertFalse(part<ItemsFragment>(detail).requireView().findViewById<View>(R.id.rv_services).isShown)
        assertFalse(part<AfterSaleSupportFragment>(detail).requireView().findViewById<View>(R.id.after_sale_root).isShown)
    }

    /**
     * The vacuum's page shown, a login's event (1035) refreshes it just as the network goes down: the refresh fails and
     * the product stays shown.
     */
    @Test
    fun aFailedRefreshKeepsTheProductShown() {
        AppStart.run()
        val detail = detailOf("vacuum", "Nova cordless vacuum V8") as FragmentActivity
        try {
            AppStart.networkDown {
                EventPoster.post(EventMsg().apply { what = 1035; arg1 = 0 })
                AppStart.awaitQuiet()
            }
            assertEquals(CommodityFragment::class.java, detail.supportFragmentManager.findFragmentById(R.id.fl_commodity_root)?.javaClass)
        } finally {
            // back online, the event again: the app's other pages that listen (the community's live list, emptied by
            // the failed refresh) load again for the tests after this one
            EventPoster.post(EventMsg().apply { what = 1035; arg1 = 0 })
            AppStart.awaitQuiet()
        }
    }

    /** The user taps the vacuum in a search and leaves the app before its page is shown: its reply comes after, the product shows on return. */
    @Test
    fun aProductPageLoadedWhileTheAppIsAwayShowsTheProduct() {
        AppStart.run()
        rowOf(search("vacuum").window.decorView, "Nova cordless vacuum V8").performClick()
        // the page opens (its request on its way) and the user leaves the app before it is shown
        val detail = Robolectric.buildActivity(NewCommodityActivity::class.java, AppStart.awaitQuiet()).create().start().postCreate(null).resume()
        detail.pause().stop().saveInstanceState(Bundle())
        AppStart.awaitQuiet()
        detail.restart().resume().visible()
        AppStart.awaitQuiet()
        assertEquals(CommodityFragment::class.java, detail.get().supportFragmentManager.findFragmentById(R.id.fl_commodity_root)?.javaClass)
    }

    /**
     * A viewer of the room on air opens a good from its goods list (the player may float over other apps): the
     * product's detail keeps the room's click of it.
     */
    @Test
    fun aGoodOpenedFromALiveRoomCountsItsClick() {
        ShadowSettings.setCanDrawOverlays(true)
        val main = communityTab("C10002")
        val store = AppStart.server().store()
        val room = store.find("liveRooms", "status", "live")
        // the community's live list: the room's row
        main.findViewById<View>(R.id.tv_tab_live).performClick()
        settle()
        feedRow(main.window.decorView, room.getString("title")).performClick()
        val player = AppStart.showStarted()
        AppStart.view(player, "tv_shopping").performClick()
        AppStart.awaitQuiet()
        val goods = (player as FragmentActivity).supportFragmentManager.findFragmentByTag("productDialog")!!.requireView().findViewById<RecyclerView>(R.id.rv)
        goods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = next()
        val item = room.getJSONArray("itemIds").getString(0)
        assertEquals(item, detail.intent.getStringExtra("itemId"))
        val spu = store.filter("products") { p -> p.getJSONArray("skus").any { (it as JSONObject).getString("itemId") == item } }.single().getString("spuId")
        assertEquals(listOf(listOf(room.getString("sceneId"), spu, "C10002")),
            store.list("liveItemClicks").map { (it as JSONObject).let { c -> listOf(c.getString("sceneId"), c.getString("spuId"), c.getString("customerId")) } })
    }
}
