package com.belvitro.obridex.ui.products

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.coupon.CommonGoodsListActivity
import com.belvitro.obridex.ui.order.OrderJobsTest.Companion.clickText
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.listed
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

class CartJobsTest : AppTest() {

    /** Somchai (C10001) has the serum 3001002 twice in his cart: he types 1 in its line, and the cart's total follows. */
    @Test
    fun aLinesQuantityChangedAndTheTotalFollows() {
        val main = AppStart.run().shownActivity!!
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val skus = store.filter("products") { true }.flatMap { p -> p.getJSONArray("skus").map { p.getString("title") to it as JSONObject } }
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        val row = rowOf(main.window.decorView, skus.single { it.second.getString("itemId") == "3001002" }.first)
        val field = row.findViewById<ViewGroup>(R.id.mnl_num).getChildAt(1) as EditText
        field.requestFocus()
        field.setText("1")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppStart.awaitQuiet()
        val lines = store.filter("cartItems") { it.getString("customerId") == "C10001" }
        assertEquals(1, lines.single { it.getString("itemId") == "3001002" }.getIntValue("quantity"))
        val total = lines.filter { it.getString("selected") == "y" }.sumOf { l ->
            BigDecimal(skus.single { it.second.getString("itemId") == l.getString("itemId") }.second.getString("price")) * BigDecimal(l.getIntValue("quantity"))
        }
        assertEquals(NumberFormatter.formatMoney(total.toPlainString()), main.findViewById<View>(R.id.csl_bottom).findViewById<TextView>(R.id.tv_price).text.toString())
    }

    private val store get() = AppStart.server().store()


    /** [user]'s cart holds these lines (each its itemId, quantity and selected, and what else is given) and no other. */
    private fun cartOf(user: String, vararg lines: Map<String, Any>) {
        store.list("cartItems").removeIf { (it as JSONObject).getString("customerId") == user }
        lines.forEach { store.list("cartItems").add(JSONObject(mapOf("customerId" to user, "quantity" to 1, "selected" to "y") + it)) }
    }

    /** [user] logs in and opens the cart tab: the main screen. */
    private fun openCart(user: String): Activity {
        val main = AppStart.run().shownActivity!!
        AppStart.logIn(user)
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        return main
    }

    /** The window of the dialog fragment shown under [tag]. */
    private fun dialog(main: Activity, tag: String): View =
        ((main as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView

    /** Anan changes his running shoes' size in the cart, then picks a service for his combo's phone: the server keeps both. */
    @Test
    fun aLinesSizeAndAComboItemsServiceAreChanged() {
        cartOf("C10003", mapOf("itemId" to "4001001"), mapOf("itemId" to "SU1", "itemType" to "4"))
        val main = openCart("C10003")
        val shoes = rowOf(main.window.decorView, "Stride running shoes Air 2")
        assertEquals("41", shoes.findViewById<TextView>(R.id.tv_size).text.toString())
        shoes.findViewById<View>(R.id.tv_size).performClick()
        AppStart.awaitQuiet()
        // the options offer the product's sizes; he takes 42
        clickText(dialog(main, "CartSkuDialog"), "42")
        AppStart.awaitQuiet()
        dialog(main, "CartSkuDialog").findViewById<View>(R.id.tv_ok).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf("4001002", "SU1"), store.owned("cartItems", "C10003").map { it.getString("itemId") })
        assertEquals("42", rowOf(main.window.decorView, "Stride running shoes Air 2").findViewById<TextView>(R.id.tv_size).text.toString())

        // the combo's phone: its services, the screen repair taken
        val combo = rowOf(main.window.decorView, "Phone and tablet")
        rowOf(combo, "Nova X5 smartphone 128 GB").findViewById<View>(R.id.tv_service_size).performClick()
        AppStart.awaitQuiet()
        clickText(dialog(main, "CartSkuDialog"), "Screen repair, 1 year")
        dialog(main, "CartSkuDialog").findViewById<View>(R.id.tv_ok).performClick()
        AppStart.awaitQuiet()
        val line = store.owned("cartItems", "C10003").single { it.getString("itemId") == "SU1" }
        assertEquals(listOf("SV11"), line.getJSONObject("services").getJSONArray("1001001").toJavaList(String::class.java))
        assertTrue(texts(rowOf(main.window.decorView, "Phone and tablet")).contains("Screen repair, 1 year"))
    }

    /** Malee, a Plus member, has the air fryer at its Plus price; she takes the normal price instead. */
    @Test
    fun aPlusMemberTakesTheNormalPriceInstead() {
        cartOf("C10002", mapOf("itemId" to "2001001"))
        val main = openCart("C10002")
        val plus = store.find("memberPrices", "itemId", "2001001").getString("price")
        val price = rowOf(main.window.decorView, "Chef Mate air fryer 5 L").findViewById<TextView>(R.id.tv_price)
        assertEquals(NumberFormatter.formatMoney(plus), price.text.toString())
        price.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.csl_item_2).performClick()
        AppStart.awaitQuiet()
        assertEquals("y", store.owned("cartItems", "C10002").single().getString("disableMemberPrice"))
        assertEquals(NumberFormatter.formatMoney("1890.00"), rowOf(main.window.decorView, "Chef Mate air fryer 5 L").findViewById<TextView>(R.id.tv_price).text.toString())
    }

    /** Somchai opens Glow Beauty's vouchers in his cart: its 10 % off covers his serum, which he takes. */
    @Test
    fun aShopsVoucherIsTakenFromTheCart() {
        cartOf("C10001", mapOf("itemId" to "3001002", "quantity" to 2))
        val main = openCart("C10001")
        rowOf(main.window.decorView, "Glow Beauty").findViewById<View>(R.id.tv_voucher).performClick()
        AppStart.awaitQuiet()
        val vouchers = dialog(main, "CartCoupon")
        val card = rowOf(vouchers, "10% off at Glow Beauty")
        // with vouchers, no empty tip
        assertFalse(vouchers.findViewById<View>(R.id.tv_empty_vouchers)?.isShown == true)
        // 10 % of the serum's ฿1,380 it takes off
        assertTrue(texts(card).toString(), texts(card).any { it.contains(NumberFormatter.formatMoney("138.00")) })
        card.findViewById<View>(R.id.tv_now).performClick()
        AppStart.awaitQuiet()
        assertTrue(store.owned("vouchersOwned", "C10001").any { it.getString("couponId") == "V200" })
    }

    /** Somchai holds the ฿100 voucher from ฿1,000 and his two serums (฿1,380) reach it: in his cart's vouchers its button offers going to the order. */
    @Test
    fun aHeldVoucherThatIsReachedOffersGoingToTheOrder() {
        cartOf("C10001", mapOf("itemId" to "3001002", "quantity" to 2))
        val main = openCart("C10001")
        rowOf(main.window.decorView, "Glow Beauty").findViewById<View>(R.id.tv_voucher).performClick()
        AppStart.awaitQuiet()
        val card = rowOf(dialog(main, "CartCoupon"), "฿100 off orders from ฿1,000")
        assertEquals(LocalizedStrings.getString2(R.string.cart_shop_go_to_order, "cart_shop_goToOrder"), card.findViewById<TextView>(R.id.tv_now).text.toString())
    }

    /**
     * Anan's cart groups his serum under Glow Beauty's full reduction and his running shoes under Obridex Official's add-on
     * offer, each with its tip; a third serum reaches the reduction, which the total takes off; the offer's page lists its
     * goods and offers the sneakers, which join the cart at their add-on price.
     */
    @Test
    fun aShopsPromotionsGroupTheCartAndTheAddOnJoinsIt() {
        cartOf("C10003", mapOf("itemId" to "3001002", "quantity" to 2), mapOf("itemId" to "4001001"))
        val main = openCart("C10003")
        fun group(title: String): List<String> {
            var row = rowOf(main.window.decorView, title)
            val list = row.parent as ViewGroup
            // the group's row is the one above its first line
            row = list.getChildAt(list.indexOfChild(row) - 1)
            return texts(row)
        }
        assertTrue(group("Lotus Glow vitamin C serum 30 ml").toString(), "Spend ฿120.00 more to get ฿100.00 off" in group("Lotus Glow vitamin C serum 30 ml"))
        val field = rowOf(main.window.decorView, "Lotus Glow vitamin C serum 30 ml").findViewById<ViewGroup>(R.id.mnl_num).getChildAt(1) as EditText
        field.requestFocus()
        field.setText("3")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppStart.awaitQuiet()
        assertTrue("฿100.00 off" in group("Lotus Glow vitamin C serum 30 ml"))
        // 3 x 690 and 1,590, less 100
        assertEquals(NumberFormatter.formatMoney("3560.00"), main.findViewById<View>(R.id.csl_bottom).findViewById<TextView>(R.id.tv_price).text.toString())

        val shoes = rowOf(main.window.decorView, "Stride running shoes Air 2")
        (shoes.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(shoes) - 1) }.findViewById<View>(R.id.tv_activity_more).performClick()
        val page = next()
        assertEquals(CommonGoodsListActivity::class.java, page.javaClass)
        val offer = store.find("promotions", "marketCode", "M1002")
        val titles = store.filter("products") { true }.map { it.getString("title") }
        val goods = store.filter("products") { p -> p.getJSONArray("skus").any { offer.getJSONArray("itemIds").contains((it as JSONObject).getString("itemId")) } }
        assertEquals(goods.map { it.getString("title") }.toSet(), listed(page.window.decorView, titles))
        // his ฿1,590 of the offer's goods reach its ฿1,500: the add-on goods open by themselves
        val addOns = dialog(page, "RedeemGoods")
        rowOf(addOns, "Stride canvas sneakers").findViewById<View>(R.id.iv_select).performClick()
        addOns.findViewById<View>(R.id.tv_confirm).performClick()
        AppStart.awaitQuiet()
        assertEquals("M1002", store.owned("cartItems", "C10003").single { it.getString("itemId") == "4002001" }.getString("addOn"))
        page.finish()
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        assertEquals(NumberFormatter.formatMoney("490.00"), rowOf(main.window.decorView, "Stride canvas sneakers").findViewById<TextView>(R.id.tv_price).text.toString())
    }
}
