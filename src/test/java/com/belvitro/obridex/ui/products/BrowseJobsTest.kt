package com.belvitro.obridex.ui.products

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.ui.dictionary.AddressListActivity
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.commodity.CommentsFragment
import com.belvitro.obridex.ui.commodity.CommodityFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The browse jobs from the running app: a search from the home page's search bar; a new delivery address; the cart. */
class BrowseJobsTest : AppTest() {

    companion object {
        /**
         * Shows the activity the app starts next (after the server's replies) and lets it load. The app's start runs
         * once per JVM: after an earlier test its starts go to the instrumentation the start ran on.
         */
        fun next(): Activity {
            val intent = AppStart.awaitQuiet() ?: AppStart.run().shownActivity?.let {
                val shadow = Shadow.extract<Any>(ReflectionHelpers.getField<Instrumentation>(it, "mInstrumentation"))
                ReflectionHelpers.callInstanceMethod<Intent?>(shadow, "getNextStartedActivity")
            } ?: throw AssertionError("the app started no activity")
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            return Robolectric.buildActivity(cls, intent).setup().get().also { AppStart.awaitQuiet() }
        }

        fun texts(v: View): List<String> = if (!v.isShown) emptyList() else
            listOfNotNull((v as? TextView)?.text?.toString()) +
                if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup && v.isShown) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

        /** The list row (child of a RecyclerView) showing [text]; the user scrolls the lists down until it shows. */
        fun rowOf(root: View, text: String): View {
            repeat(8) {
                shadowOf(Looper.getMainLooper()).idle()
                var v = views(root).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }
                while (v != null && v.parent !is RecyclerView) v = v.parent as View
                if (v != null) return v
                views(root).filterIsInstance<RecyclerView>().forEach { it.scrollBy(0, 600) }
            }
            throw AssertionError("no row shows $text: ${texts(root)}")
        }

        /** The texts among [of] the lists show while the user scrolls them down. */
        fun listed(root: View, of: Collection<String>): Set<String> = (0..6).flatMap {
            if (it > 0) views(root).filterIsInstance<RecyclerView>().forEach { rv -> rv.scrollBy(0, 600) }
            shadowOf(Looper.getMainLooper()).idle()
            texts(root).filter { t -> t in of }
        }.toSet()

        /** The prices (texts from the currency sign on) a product card [row] shows. */
        fun prices(row: View): List<String> = texts(row).filter { it.startsWith(row.context.getString(R.string.currency)) }

        /** On the main screen's home tab the user taps the search bar, types [keyword] and taps search. */
        fun search(keyword: String): Activity {
            val main = AppStart.run().shownActivity!!
            val bar = main.findViewById<View>(R.id.tv_search_view)
            (if (bar.isShown) bar else main.findViewById(R.id.ll_tips_one)).performClick()
            next().findViewById<EditText>(R.id.et_search).apply { setText(keyword) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            return next()
        }
    }

    /** A search's list; each card shows one price group: the monthly where the user's credit covers the price, else the price. */
    @Test
    fun searchListsTheServersMatches() {
        // Somchai, with ฿10,000 of his credit left: the Nova X5 (฿6,990) on instalments, not the X5 Pro (฿11,990)
        AppStart.logIn("C10001")
        AppStart.server().store().find("credits", "customerId", "C10001").put("availableAmt", "10000.00")
        val list = search("smartphone")
        val titles = AppStart.server().store().filter("products") { true }.map { it.getString("title") }
        assertEquals(ProductListActivity::class.java, list.javaClass)
        assertEquals(titles.filter { it.contains("smartphone", true) }.toSet(), listed(list.window.decorView, titles))
        fun card(title: String): Pair<View, String> = rowOf(list.window.decorView, title) to NumberFormatter.formatMoney(AppStart.server().store()
            .filter("products") { it.getString("title") == title }.single().getJSONArray("skus").getJSONObject(0).getString("price"))
        val (x5, x5Price) = card("Nova X5 smartphone 128 GB")
        assertTrue(x5.findViewById<View>(R.id.csl_stage).isShown && !x5.findViewById<View>(R.id.csl_unStage).isShown)
        // 70 % of ฿6,990 with 1.5 % a month on it, over 12 months
        assertEquals(NumberFormatter.formatMoney("481.15"), x5.findViewById<TextView>(R.id.tv_unit_price).text.toString())
        assertEquals(prices(x5).toString(), 1, prices(x5).count { it == x5Price })
        val (pro, proPrice) = card("Nova X5 Pro smartphone 256 GB")
        assertTrue(pro.findViewById<View>(R.id.csl_unStage).isShown && !pro.findViewById<View>(R.id.csl_stage).isShown)
        assertEquals(prices(pro).toString(), 1, prices(pro).count { it == proPrice })
    }

    /** The filter drawer of a search's list: its products' attribute groups; a value taken keeps the products with it; a price takes digits only. */
    @Test
    fun theFilterDrawerOffersTheAttributesOfTheListedProducts() {
        val list = search("smartphone")
        val titles = AppStart.server().store().filter("products") { true }.map { it.getString("title") }
        list.findViewById<View>(R.id.iv_filter).performClick()
        AppStart.awaitQuiet()
        // the screen's frames while the drawer slides in (DrawerLayout moves it as it is drawn)
        val screen = list.window.decorView
        repeat(10) {
            screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        val drawer = list.findViewById<View>(R.id.ll_filter)
        // the selectors show the found products' brand and category; the attributes' list below them fills the drawer
        val store = AppStart.server().store()
        val found = store.filter("products") { it.getString("title").contains("smartphone") }
        val values = store.filter("brands") { b -> found.any { it.getString("brandId") == b.getString("brandNo") } }.map { it.getString("nameEn") } +
            store.filter("categories") { c -> found.any { it.getString("categoryId") == c.getString("codCategoryId") } }.map { it.getString("categoryNameEn") }
        assertTrue(texts(drawer).toString(), texts(drawer).containsAll(values))
        assertTrue(drawer.findViewById<View>(R.id.rv).height > drawer.height / 2)
        rowOf(drawer, "Colour").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(drawer).toString(), texts(drawer).containsAll(listOf("Black", "Blue", "Graphite")))
        rowOf(drawer, "Graphite").performClick()
        AppStart.awaitQuiet()
        assertEquals(setOf("Nova X5 Pro smartphone 256 GB"), listed(list.window.decorView, titles))
        // the lowest price typed "5OO": the field takes the digit only, and leaving it reads 5
        drawer.findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        val min = drawer.findViewById<EditText>(R.id.et_price_min)
        min.requestFocus()
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("5OO".toCharArray()).forEach { min.dispatchKeyEvent(it) }
        drawer.findViewById<EditText>(R.id.et_price_max).requestFocus()
        AppStart.awaitQuiet()
        assertEquals("5", min.text.toString())
    }

    /** The search page: its hot words, the most matched first; titles suggested as the user types; a suggestion's results without a synonym tip. */
    @Test
    fun theSearchPageSuggestsHotWordsAndTitles() {
        val main = AppStart.run().shownActivity!!
        val bar = main.findViewById<View>(R.id.tv_search_view)
        (if (bar.isShown) bar else main.findViewById(R.id.ll_tips_one)).performClick()
        val page = next()
        val products = AppStart.server().store().filter("products") { true }.map { it.getString("title") }
        val hot = AppStart.server().store().filter("hotSearch") { true }.map { it.getString("searchTitle") }
            .maxByOrNull { w -> products.count { it.contains(w, true) } }
        // the ranking under the page's header: rank 1, its word
        val ranked = texts(page.findViewById(R.id.rv_search))
        assertEquals(hot, ranked[ranked.indexOf("1") + 1])
        page.findViewById<EditText>(R.id.et_search).setText("nov")
        AppStart.awaitQuiet()
        val suggested = products.filter { it.contains("nov", true) }
        assertEquals(suggested.toSet(), texts(page.window.decorView).filter { it in products }.toSet())
        rowOf(page.window.decorView, suggested.first()).performClick()
        val list = next()
        assertEquals(setOf(suggested.first()), listed(list.window.decorView, products))
        assertTrue(texts(list.window.decorView).none { it.contains("\"null\"") })
    }

    @Test
    fun addAnAddressAndSeeItListed() {
        AppStart.run()
        AppStart.logIn("C10002")
        ARouter.getInstance().build("/home/mine/settings/address").navigation()
        val list = next() as AddressListActivity
        list.findViewById<View>(R.id.ll_empty_add_new).takeIf { it.isShown }?.performClick()
            ?: list.findViewById<View>(R.id.ll_add_new).performClick()
        val edit = next() as FragmentActivity
        edit.findViewById<EditText>(R.id.et_consignee).setText("Malee Srisuk")
        edit.findViewById<EditText>(R.id.et_phone).setText("0812345670")
        edit.findViewById<View>(R.id.et_area).performClick()
        AppStart.awaitQuiet()
        // the area dialog: the user takes the first province, city and district the server lists
        repeat(3) {
            val rv = edit.supportFragmentManager.findFragmentByTag("choose_address")!!.requireView().findViewById<RecyclerView>(R.id.rv_list)
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppStart.awaitQuiet()
        }
        edit.findViewById<EditText>(R.id.et_receive_address).setText("12 Sukhumvit 55")
        edit.findViewById<View>(R.id.tv_save).performClick()
        AppStart.awaitQuiet()
        val stored = AppStart.server().store().filter("addresses") { it.getString("customerId") == "C10002" }
        assertEquals(listOf("Malee Srisuk"), stored.map { it.getString("receiverName") })
        rowOf(list.window.decorView, "Malee Srisuk")
    }

    /** A receiver's name with an emoji, which the server does not take, is refused: no address is stored with it. */
    @Test
    fun anAddressWithAnEmojiInTheNameIsRefused() {
        AppStart.run()
        AppStart.logIn("C10003")
        ARouter.getInstance().build("/home/mine/settings/address").navigation()
        val list = next() as AddressListActivity
        list.findViewById<View>(R.id.ll_empty_add_new).takeIf { it.isShown }?.performClick()
            ?: list.findViewById<View>(R.id.ll_add_new).performClick()
        val edit = next() as FragmentActivity
        edit.findViewById<EditText>(R.id.et_consignee).setText("Anan \uD83D\uDE00")
        edit.findViewById<EditText>(R.id.et_phone).setText("0812345671")
        edit.findViewById<View>(R.id.et_area).performClick()
        AppStart.awaitQuiet()
        repeat(3) {
            val rv = edit.supportFragmentManager.findFragmentByTag("choose_address")!!.requireView().findViewById<RecyclerView>(R.id.rv_list)
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppStart.awaitQuiet()
        }
        edit.findViewById<EditText>(R.id.et_receive_address).setText("7 Silom 4")
        edit.findViewById<View>(R.id.tv_save).performClick()
        AppStart.awaitQuiet()
        assertEquals(emptyList<String>(), AppStart.server().store().filter("addresses") { it.getString("customerId") == "C10003" }.map { it.getString("receiverName") })
    }

    /** Searching "nova" (phones and a vacuum), the user takes the category Cleaning in the filter: its products' colours are offered, not the phones'. */
    @Test
    fun aCategoryTakenInTheFilterOffersItsProductsAttributes() {
        val list = search("nova")
        list.findViewById<View>(R.id.iv_filter).performClick()
        AppStart.awaitQuiet()
        val screen = list.window.decorView
        repeat(10) {
            screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        val drawer = list.findViewById<View>(R.id.ll_filter)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rowOf(drawer, "Cleaning").performClick()
        AppStart.awaitQuiet()
        rowOf(drawer, "Colour").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val colours = AppStart.server().store().filter("products") { true }.flatMap { p -> p.getJSONArray("skus").map { p.getString("categoryId") to (it as JSONObject).getJSONObject("attrs").getString("Colour") } }
            .filter { it.second != null }
        val shown = texts(drawer)
        assertTrue(shown.toString(), colours.filter { it.first == "C22" }.all { it.second in shown } && colours.filter { it.first == "C11" }.none { it.second in shown })
    }

    /** The search page's search button looks for shops as well: "glow" lists the store Glow Beauty with its products, on a plain background. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun theSearchButtonListsTheShopsOfThatName() {
        val main = AppStart.run().shownActivity!!
        val bar = main.findViewById<View>(R.id.tv_search_view)
        (if (bar.isShown) bar else main.findViewById(R.id.ll_tips_one)).performClick()
        val page = next()
        page.findViewById<EditText>(R.id.et_search).setText("glow")
        page.findViewById<View>(R.id.tv_title).performClick()
        val list = next()
        val shop = rowOf(list.findViewById(R.id.rv_shop), "Glow Beauty")
        // its goods, each by its picture and price
        val goods = AppStart.server().store().filter("products") { it.getString("shopId") == "S004" }
        assertEquals(texts(shop).toString(), goods.size, prices(shop).size)
        // under the shops the list is one plain colour: none of the goods cards it is laid over shows through
        val rv = list.findViewById<RecyclerView>(R.id.rv_shop)
        val screen = list.window.decorView
        val shot = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).also { screen.draw(Canvas(it)) }
        val at = IntArray(2).also { rv.getLocationInWindow(it) }
        val plain = (at[1] + rv.getChildAt(rv.childCount - 1).bottom until at[1] + rv.height).flatMap { y -> (at[0] until at[0] + rv.width).map { shot.getPixel(it, y) } }.toSet()
        assertEquals(1, plain.size)
    }

    /** Somchai likes Malee's review of the Nova X5 in the product's reviews: the server counts his like and the list shows it. */
    @Test
    fun aReviewIsLiked() {
        AppStart.run()
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val review = store.find("itemComments", "commentId", "CMS1")
        val likes = review.getIntValue("likes")
        // the review's product, from a search's list
        rowOf(search("smartphone").window.decorView, "Nova X5 smartphone 128 GB").performClick()
        val detail = next()
        detail.findViewById<View>(R.id.ctl_has_review).performClick()
        AppStart.awaitQuiet()
        val list = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommodityFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<CommentsFragment>().single().requireView()
        rowOf(list, review.getString("content")).findViewById<View>(R.id.tv_like).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf("CMS1"), store.owned("commentLikes", "C10001").map { it.getString("commentId") })
        assertEquals(likes + 1, review.getIntValue("likes"))
        assertEquals((likes + 1).toString(), rowOf(list, review.getString("content")).findViewById<TextView>(R.id.tv_like).text.toString())
    }
}
