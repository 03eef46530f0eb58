package com.belvitro.obridex.ui.home

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.adapters.HomeBannerAdapter
import com.belvitro.obridex.adapters.HomeNaviconItemAdapter
import com.belvitro.obridex.adapters.HomeRvAdapter
import com.belvitro.obridex.adapters.HomeSideCommodityAdapter
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.brand.BrandActivity
import com.belvitro.obridex.ui.home.channel.HotGoodsDetailsActivity
import com.belvitro.obridex.ui.home.channel.HotGoodsRankingActivity
import com.belvitro.obridex.adapters.HotGoodsAdapter
import com.belvitro.obridex.adapters.HotGoodsRecommendListAdapter
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.pullDown
import com.belvitro.obridex.ui.home.channel.RankingFragment
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import com.belvitro.obridex.ui.overseas.GeneralChannelActivity
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.prices
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.NewProductListActivity
import com.belvitro.obridex.ui.products.SellWellProductActivity
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.views
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The home tab's recommended products page by page; its tabs (categories, a channel), its channel icons and the Deals
 * channel; a phone bill and a game top-up from the recharge centre, and its limit.
 */
class HomeJobsTest : AppTest() {

    companion object {
        /** Four more products than the recommendations' first page (12) holds, the least sold: they come on page 2. */
        @BeforeClass
        @JvmStatic
        fun morePicks() {
            val products = AppStart.server().store().list("products")
            val base = products.getJSONObject(0)
            for (i in 1..4) products.add(JSONObject(LinkedHashMap(base)).fluentPut("spuId", "SPU900$i").fluentPut("title", "Extra pick $i").fluentPut("sold", 0)
                .fluentPut("skus", listOf(JSONObject(mapOf("itemId" to "900$i", "price" to "10.00", "marketPrice" to "12.00", "stock" to 5)))))
        }

        /** The titles of the store's products, the biggest discount first (the Deals channel's order). */
        fun byDiscount(): List<String> = AppStart.server().store().list("products").map { it as JSONObject }.sortedBy {
            val sku = it.getJSONArray("skus").getJSONObject(0)
            sku.getString("price").toDouble() / sku.getString("marketPrice").toDouble()
        }.map { it.getString("title") }

        /** The leaf categories selling in the store, those selling most first (the rankings' order). */
        fun rankedCategories(): List<String> {
            val store = AppStart.server().store()
            val products = store.list("products").map { it as JSONObject }
            return store.filter("categories") { c -> store.filter("categories") { it.getString("parentId") == c.getString("codCategoryId") }.isEmpty() }
                .map { c -> c.getString("categoryNameEn") to products.filter { it.getString("categoryId") == c.getString("codCategoryId") } }
                .filter { it.second.isNotEmpty() }.sortedByDescending { (_, ps) -> ps.sumOf { it.getIntValue("sold") } }.map { it.first }
        }

        /** The list of the home's channel icons, on the home's first tab. */
        fun icons(main: Activity): RecyclerView {
            main.findViewById<RecyclerView>(R.id.rv_tab).apply { scrollToPosition(0) }.also { AppStart.awaitQuiet() }
                .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppStart.awaitQuiet()
            views(main.window.decorView).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(0) }
            AppStart.awaitQuiet()
            return views(main.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is HomeNaviconItemAdapter }
        }
    }

    @Test
    fun homeTabsOpenTheirCategoriesAndChannels() {
        val main = AppStart.run().shownActivity!!
        val store = AppStart.server().store()
        val categories = store.filter("categories") { it.getBooleanValue("homeTab") }
        val tabs = main.findViewById<RecyclerView>(R.id.rv_tab)
        fun tap(position: Int): List<String> {
            tabs.scrollToPosition(position)
            AppStart.awaitQuiet()
            val tab = tabs.findViewHolderForAdapterPosition(position)!!.itemView
            val name = texts(tab).first { it.isNotEmpty() }
            tab.performClick()
            AppStart.awaitQuiet()
            return listOf(name) + texts(main.window.decorView)
        }
        // a category's tab: its name, then its sub-categories
        val category = categories[1]
        val shown = tap(2)
        assertEquals(category.getString("categoryNameEn"), shown[0])
        val subs = store.filter("categories") { it.getString("parentId") == category.getString("codCategoryId") }
        assertTrue(shown.toString(), shown.containsAll(subs.map { it.getString("categoryNameEn") }))
        // the last sub-category's icon, beside the first in the icon row, opens its products
        val icon = rowOf(main.window.decorView, subs.last().getString("categoryNameEn"))
        assertTrue(icon.right <= (icon.parent as View).width)
        icon.performClick()
        val titles = store.filter("products") { true }.map { it.getString("title") }
        assertEquals(store.filter("products") { it.getString("categoryId") == subs.last().getString("codCategoryId") }.map { it.getString("title") }.toSet(),
            listed(next().window.decorView, titles))
        // the channel's tab after the categories: its deals, the biggest discount among them
        val channel = tap(categories.size + 1)
        assertEquals(store.filter("homeChannels") { true }.single().getString("nameEn"), channel[0])
        val deal = store.filter("products") { it.getString("title") == byDiscount().first() }.single().getJSONArray("skus").getJSONObject(0)
        assertTrue(channel.toString(), NumberFormatter.formatMoney(deal.getString("price")) in channel)
    }

    @Test
    fun channelIconsShowTheirNamesAndOpenTheirPages() {
        val main = AppStart.run().shownActivity!!
        icons(main)
        val banner = views(main.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is HomeBannerAdapter }
        assertTrue("the top banner is laid out", banner.height > 0)
        val opened = listOf("Best sellers", "New arrivals", "Categories", "Brands", "Top-up").map { name ->
            rowOf(icons(main), name).performClick()
            next()
        }
        assertEquals(listOf(SellWellProductActivity::class.java, NewProductListActivity::class.java, ClassifyHomeActivity::class.java, BrandActivity::class.java,
            RechargeCenterActivity::class.java), opened.map { it.javaClass })
        // best sellers: the products of the brand selling most; new arrivals: the newest first; categories: a category's products
        val products = AppStart.server().store().list("products").map { it as JSONObject }
        val titles = products.map { it.getString("title") }
        val brand = products.maxByOrNull { it.getIntValue("sold") }!!.getString("brandId")
        assertEquals(products.filter { it.getString("brandId") == brand }.map { it.getString("title") }.toSet(), listed(opened[0].window.decorView, titles))
        assertEquals(products.maxByOrNull { it.getString("listed") }!!.getString("title"), texts(opened[1].window.decorView).first { it in titles })
        assertEquals(products.filter { it.getString("categoryId").startsWith("C4") }.map { it.getString("title") }.toSet(), listed(opened[2].window.decorView, titles))
        // the recharge centre's game card opens the game's page
        opened.last().findViewById<View>(R.id.tv_tab_game).performClick()
        AppStart.awaitQuiet()
        AppStart.views(opened.last(), "cv_left").first { it.isShown && it.parent.parent is RecyclerView }.performClick()
        assertEquals(RechargeGameActivity::class.java, next().javaClass)
    }

    @Test
    fun checkMoreOnTheHomeBlocksOpensTheirPages() {
        val main = AppStart.run().shownActivity!!
        icons(main)
        val lists = views(main.window.decorView).filterIsInstance<RecyclerView>().filter { it.adapter is HomeRvAdapter }
        // the user scrolls the home page down to the block's title and taps its "Check more"
        fun more(title: String): View {
            repeat(8) {
                AppStart.views(main, "tv_more").firstOrNull { it.isShown && (it.parent as View).findViewById<TextView>(R.id.tv_title)?.text?.toString() == title }?.let { return it }
                lists.forEach { it.scrollBy(0, 600) }
                AppStart.awaitQuiet()
            }
            throw AssertionError("no Check more on $title")
        }
        val opened = listOf("Best sellers", "New arrivals").map { more(it).performClick(); next() }
        assertEquals(listOf(SellWellProductActivity::class.java, NewProductListActivity::class.java), opened.map { it.javaClass })
        // a user without credit: each card its one price and the struck market price (no monthly, no second price)
        val store = AppStart.server().store()
        fun sku(product: JSONObject) = product.getJSONArray("skus").getJSONObject(0)
        fun shownPrices(product: JSONObject) = listOf(NumberFormatter.formatMoney(sku(product).getString("price")), NumberFormatter.formatMoney(sku(product).getString("marketPrice")))
        val bestSellers = store.list("products").map { it as JSONObject }.let { ps -> ps.filter { it.getString("brandId") == ps.maxByOrNull { p -> p.getIntValue("sold") }!!.getString("brandId") } }
        bestSellers.forEach { assertEquals(shownPrices(it), prices(rowOf(opened[0].window.decorView, it.getString("title")))) }
        // the home's Deal of the day: its product's price alone
        val deal = store.obj("blockPages").getJSONObject("HOME_PAGE_V3").getJSONArray("blocks").map { it as JSONObject }
            .single { it.getJSONObject("blockName")?.getString("enUS") == "Deal of the day" }.getJSONArray("items").getJSONObject(0).getString("product")
        val dealSku = sku(store.find("products", "spuId", deal))
        lists.forEach { it.scrollToPosition(0) }
        val card = (0..8).firstNotNullOfOrNull { step ->
            if (step > 0) lists.forEach { it.scrollBy(0, 600) }
            AppStart.awaitQuiet()
            views(main.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { (it.adapter as? HomeSideCommodityAdapter)?.data?.map { d -> d.itemId } == listOf(dealSku.getString("itemId")) }?.getChildAt(0)
        } ?: throw AssertionError("no Deal of the day")
        assertEquals(listOf(NumberFormatter.formatMoney(dealSku.getString("price"))), prices(card))
    }

    @Test
    fun theDealsIconOpensTheDealsChannel() {
        val main = AppStart.run().shownActivity!!
        rowOf(icons(main), "Deals").performClick()
        val channel = next()
        assertEquals(GeneralChannelActivity::class.java, channel.javaClass)
        assertTrue(texts(channel.window.decorView).contains("Deals"))
        assertEquals(byDiscount().take(6).toSet(), listed(channel.window.decorView, byDiscount()))
    }

    /** A channel whose banner size has no "*" (no width by height) still lists its goods. */
    @Test
    fun aChannelsBannerWithoutASizeStillListsItsGoods() {
        val banner = AppStart.server().store().obj("blockPages").getJSONObject("Channel_Page").getJSONArray("blocks").getJSONObject(0)
        val size = banner.getString("blockHigh")
        banner["blockHigh"] = "750"
        try {
            val main = AppStart.run().shownActivity!!
            rowOf(icons(main), "Deals").performClick()
            val channel = next()
            assertEquals(byDiscount().take(6).toSet(), listed(channel.window.decorView, byDiscount()))
        } finally {
            banner["blockHigh"] = size
        }
    }

    @Test
    fun homeListsTheRecommendedProductsPageByPage() {
        val main = AppStart.run().shownActivity!!
        val titles = AppStart.server().store().list("products").map { (it as JSONObject).getString("title") }
        val seen = mutableSetOf<String>()
        // the user scrolls the home page down; at the list's end the next page comes
        repeat(6) {
            seen += texts(main.window.decorView).filter { it in titles }
            views(main.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown }.forEach { it.smoothScrollBy(0, 2500) }
            AppStart.awaitQuiet()
        }
        seen += texts(main.window.decorView).filter { it in titles }
        // the best seller on the first page, the least sold only on the next
        val bySold = AppStart.server().store().list("products").map { it as JSONObject }.sortedByDescending { it.getIntValue("sold") }.map { it.getString("title") }
        assertTrue(seen.toString(), seen.containsAll(bySold.take(1) + bySold.takeLast(4)))
    }

    @Test
    fun hotGoodsListTheirGoodsDetailsAndRankings() {
        AppStart.run()
        val hot = AppStart.open(ARouter.getInstance().build("/home/main/hot_goods"))
        val store = AppStart.server().store()
        // the first tab: the first top category's goods, best sellers first
        val first = store.filter("categories") { it.getString("parentId") == null }.first().getString("codCategoryId")
        val goods = store.list("products").map { it as JSONObject }.filter { p -> store.filter("categories") { it.getString("parentId") == first }
            .any { it.getString("codCategoryId") == p.getString("categoryId") } }.sortedByDescending { it.getIntValue("sold") }.map { it.getString("title") }
        assertEquals(goods.first(), texts(hot.window.decorView).first { it in goods })
        rowOf(hot.window.decorView, goods.first()).performClick()
        val detail = next()
        assertEquals(HotGoodsDetailsActivity::class.java, detail.javaClass)
        assertEquals(goods.first(), detail.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        // "View all" of the rankings: every leaf category's ranking, those selling most first
        AppStart.views(hot, "tv_more").first { it.isShown }.performClick()
        val rankings = next()
        assertEquals(HotGoodsRankingActivity::class.java, rankings.javaClass)
        assertEquals(rankedCategories().first(), texts(rankings.window.decorView).first { it in rankedCategories() })
        assertEquals(rankedCategories().toSet(), listed(rankings.window.decorView, rankedCategories()))
    }

    /**
     * The first hot goods tab given four more goods than its first page (10) holds: at the end of its list a drag up
     * loads the next page; pulled down at the top, the tab shows its first page again, afresh.
     */
    @Test
    fun hotGoodsTabsLoadTheirNextPageAndRefresh() {
        val store = AppStart.server().store()
        val base = store.find("products", "spuId", "SPU1003")
        val added = (1..4).map { i ->
            (base.clone() as JSONObject).fluentPut("spuId", "SPUH$i").fluentPut("title", "Hot pick $i").fluentPut("sold", 0)
                .fluentPut("skus", listOf((base.getJSONArray("skus").getJSONObject(0).clone() as JSONObject).fluentPut("itemId", "H$i")))
        }
        store.list("products").addAll(added)
        val best = store.find("products", "spuId", "SPU1001")
        val title = best.getString("title")
        try {
            AppStart.run()
            val hot = AppStart.open(ARouter.getInstance().build("/home/main/hot_goods"))
            val first = store.filter("categories") { it.getString("parentId") == null }.first().getString("codCategoryId")
            fun goods() = store.list("products").map { it as JSONObject }.filter { p -> store.filter("categories") { it.getString("parentId") == first }
                .any { it.getString("codCategoryId") == p.getString("categoryId") } }
            assertTrue(goods().size > 10)
            val tab = AppStart.views(hot, "rv_list").map { it as RecyclerView }
                .single { ((it.adapter as? HotGoodsRecommendListAdapter)?.data?.firstOrNull()?.rankingId) == first }
            fun shown() = (tab.adapter as HotGoodsRecommendListAdapter).data.map { it.spuName }
            val page = AppStart.views(hot, "rv_list").single { (it as RecyclerView).adapter is HotGoodsAdapter } as RecyclerView
            // the user scrolls the page and the tab's goods down to their end, then nudges the page up and down again there
            repeat(2) {
                views(hot.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown }.forEach { it.smoothScrollBy(0, 2500) }
                AppStart.awaitQuiet()
                page.smoothScrollBy(0, -300)
                AppStart.awaitQuiet()
                page.smoothScrollBy(0, 300)
                AppStart.awaitQuiet()
            }
            assertEquals(goods().map { it.getString("title") }.toSet(), shown().toSet())
            assertEquals(goods().size, shown().size)
            // the best seller renamed meanwhile: back at the top, the pulled-down tab shows its first page with the new name
            best["title"] = "$title (new)"
            views(hot.window.decorView).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(0) }
            AppStart.awaitQuiet()
            pullDown(hot)
            assertEquals(10, shown().size)
            assertEquals("$title (new)", shown().first())
        } finally {
            store.list("products").removeAll(added)
            best["title"] = title
        }
    }

    @Test
    fun theRankingPageListsTheCategoriesRankings() {
        AppStart.run()
        val page = AppStart.open(ARouter.getInstance().build("/home/main/ranking")) as FragmentActivity
        // the first tab (featured): the rankings of every category
        val featured = page.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single { it.itemId == null }
        val shown = texts(featured.requireView())
        val names = shown.mapNotNull { t -> rankedCategories().firstOrNull { t.endsWith(" $it") } }
        assertTrue(shown.toString(), names.size >= 2)
        assertEquals(rankedCategories().take(names.size), names)
        assertTrue(shown.toString(), LocalizedStrings.getString2(R.string.follow_not_content, "goodsRanking_ranking_empty") !in shown)
    }

    @Test
    fun aPhoneBillTopUpGoesToTheOrderConfirmation() {
        val page = phonePage("081 234 5678")
        // the first operator's second amount: 100 baht of airtime for 98
        tapRow(page.findViewById(R.id.rv_list), 1)
        AppStart.awaitQuiet()
        // a number not topped up before: the app asks the user to confirm it
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        val next = AppStart.awaitQuiet()!!
        assertEquals(NewOrderConfirmationActivity::class.java.name, next.component!!.className)
        assertEquals("66-0812345678", next.getStringExtra("accountNo"))
        val line = next.getParcelableExtra<NewCartsBean>("dataResult")!!.cartList.single().itemList.single()
        assertEquals("R1001100" to "98.00", line.itemId to line.salePrice)
        assertTrue(AppStart.server().store().owned("rechargeAccounts", "C10002").any { it.getString("account") == "66-0812345678" })
    }

    @Test
    fun aTopUpAboveTheUsersLimitIsRefused() {
        val page = phonePage("081 234 5678")
        val orders = AppStart.server().journal().count { it.startsWith("SP326") }
        // 300 baht of airtime for 291: above the 250 a user without credit may top up
        tapRow(page.findViewById(R.id.rv_list), 2)
        AppStart.awaitQuiet()
        assertEquals(LocalizedStrings.getString2(R.string.recharge_center_limit_tips, "recharge_center_limit_tips"), AppStart.lastToast())
        assertEquals(orders, AppStart.server().journal().count { it.startsWith("SP326") })
    }

    /** A visitor taps an amount: the login opens, once. */
    @Test
    fun aVisitorsTopUpOpensTheLoginOnce() {
        AppStart.run()
        SettingsStore.getInstance().setUserToken("")
        val centre = AppStart.open(ARouter.getInstance().build("/home/recharge_center")) as FragmentActivity
        val page = centre.supportFragmentManager.fragments.filterIsInstance<RechargeCenterFragment>().single().requireView()
        page.findViewById<EditText>(R.id.et_phone).setText("081 234 5678")
        tapRow(page.findViewById(R.id.rv_list), 1)
        assertTrue(AppStart.awaitQuiet()!!.component!!.className.endsWith("LoginRegActivity"))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** The recharge centre (Malee logged in) with [phone] typed on its phone bill page. */
    private fun phonePage(phone: String): View {
        AppStart.logIn("C10002")
        val centre = AppStart.open(ARouter.getInstance().build("/home/recharge_center")) as FragmentActivity
        val page = centre.supportFragmentManager.fragments.filterIsInstance<RechargeCenterFragment>().single().requireView()
        page.findViewById<EditText>(R.id.et_phone).setText(phone)
        return page
    }

    /** The user taps row [position] of [list]. */
    private fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aGameTopUpGoesToTheOrderConfirmation() {
        AppStart.logIn("C10002")
        // the recharge centre opens a game's page so (its game cards)
        val game = AppStart.open(ARouter.getInstance().build("/home/recharge_center/game").withString("spuId", "R2001"))
        game.findViewById<EditText>(R.id.cet_email_value).setText("malee.games@example.com")
        // the second amount: 300 Shells for 285
        tapRow(game.findViewById(R.id.rv_recharge_amount), 1)
        val next = AppStart.awaitQuiet()!!
        assertEquals(NewOrderConfirmationActivity::class.java.name, next.component!!.className)
        assertEquals("malee.games@example.com", next.getStringExtra("accountNo"))
        val line = next.getParcelableExtra<NewCartsBean>("dataResult")!!.cartList.single().itemList.single()
        assertEquals("R2001300" to "285.00", line.itemId to line.salePrice)
    }

    /** An email fills the game's page (Malee's); she clears it and taps an amount: the app asks for an email and orders nothing. */
    @Test
    fun aGameTopUpWithTheEmailClearedAsksForOne() {
        AppStart.logIn("C10002")
        val game = AppStart.open(ARouter.getInstance().build("/home/recharge_center/game").withString("spuId", "R2001"))
        val email = game.findViewById<EditText>(R.id.cet_email_value)
        assertTrue(email.text.isNotEmpty())
        email.setText("")
        tapRow(game.findViewById(R.id.rv_recharge_amount), 0)
        assertEquals(null, AppStart.awaitQuiet())
        assertEquals(LocalizedStrings.getString2(R.string.recharge_center_game_input_email, "member\$set_email\$email_address_placeholder"), AppStart.lastToast())
    }

    /** Somchai's recharge centre lists the numbers he topped up; he takes one off the list, and it stays off. */
    @Test
    fun aToppedUpNumberIsTakenOffTheHistory() {
        val store = AppStart.server().store()
        for (phone in listOf("66-0891234567", "66-0897654321")) {
            store.list("rechargeAccounts").add(JSONObject(mapOf("customerId" to "C10001", "account" to phone, "spuId" to "R1001", "spuName" to "AIS top-up",
                "itemId" to "R1001100", "type" to 1)))
        }
        // the home's Top-up icon
        fun centre(): RechargeCenterActivity {
            rowOf(icons(AppStart.run().shownActivity!!), "Top-up").performClick()
            return next() as RechargeCenterActivity
        }
        AppStart.logIn("C10001")
        // the phone field's focus shows the numbers, the last topped up first
        val page = centre().supportFragmentManager.fragments.filterIsInstance<RechargeCenterFragment>().single().requireView()
        page.findViewById<EditText>(R.id.et_phone).requestFocus()
        AppStart.awaitQuiet()
        rowOf(page.findViewById(R.id.rv_history), "089 765 4321").findViewById<View>(R.id.iv_del).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf("y"), store.owned("rechargeAccounts", "C10001").filter { it.getString("account") == "66-0897654321" }.map { it.getString("hidden") })
        assertEquals(listOf("66-0891234567"), centre().rechargeHistory!!.accountList.map { it.account })
    }
}
