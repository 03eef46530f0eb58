package com.belvitro.obridex.ui.products

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Test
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
}
