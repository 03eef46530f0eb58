package com.belvitro.obridex.ui.distribution

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.utils.NumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Distribution from the running app: the mine tab's cash rewards, their cash distribution item, the share-for-commission pages. */
class DistributionJobsTest : AppTest() {

    private fun distribution(): android.app.Activity {
        val main = MineJobsTest.mineTab()
        view(main, "ll_cash").performClick()
        view(AppStart.showStarted(), "tv_cash_item").performClick()
        return AppStart.showStarted()
    }

    private fun titles(list: RecyclerView) = (0 until list.childCount).map { (MineJobsTest.child(list.getChildAt(it), "tv_title") as TextView).text.toString() }

    @Test
    fun homeListsTheFeaturedProducts() {
        val store = AppStart.server().store()
        val featured = store.filter("distItems") { it.getString("typQuery") == "1" }.map { store.find("products", "spuId", it.getString("spuId")).getString("title") }
        assertEquals(featured, titles(view(distribution(), "rv_list") as RecyclerView))
    }

    /** The full list of his commission orders: when each one's commission is due, was paid or was lost. */
    @Test
    fun ordersTellWhenTheirCommissionIsPaid() {
        val distribution = distribution()
        view(distribution, "csl_income").performClick()
        AppStart.awaitQuiet()
        view(distribution, "csl_all").performClick()
        val list = AppStart.showStarted()

        val shown = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
        fun date(s: String) = LocalDateTime.parse(s.replace(' ', 'T'))
        val orders = AppStart.server().store().owned("cashbackOrders", MineJobsTest.ME).sortedByDescending { it.getString("paymentDate") }
        val expected = orders.map {
            when (it.getString("status")) {
                "1" -> date(it.getString("invalidHandDate"))
                "16" -> it.getString("cashBackDate")?.let(::date) ?: date(it.getString("paymentDate")).plusDays(15)
                else -> date(it.getString("paymentDate")).plusDays(15)
            }.format(shown)
        }
        val times = AppStart.views(list, "tv_time_2").filter { it.isShown }.map { (it as TextView).text.toString().substringAfter(": ") }
        assertEquals(expected, times)
    }

    @Test
    fun searchFindsTheTypedProductWithItsCommission() {
        val distribution = distribution()
        view(distribution, "csl_search").performClick()
        val search = AppStart.showStarted()
        val box = view(search, "et_search") as EditText
        box.setText("serum")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = AppStart.showStarted()

        val store = AppStart.server().store()
        val serum = store.filter("products") { it.getString("title").contains("serum") }.single()
        val ratio = BigDecimal(store.find("distItems", "spuId", serum.getString("spuId")).getString("distRatio"))
        val commission = BigDecimal(serum.getJSONArray("skus").getJSONObject(0).getString("price")).multiply(ratio)
            .divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
        val rows = view(list, "rv") as RecyclerView
        assertEquals(1, rows.childCount)
        assertEquals(serum.getString("title"), (MineJobsTest.child(rows.getChildAt(0), "tv_title") as TextView).text.toString())
        val earn = (MineJobsTest.child(rows.getChildAt(0), "tv_earn") as TextView).text.toString()
        assertTrue(earn, earn.endsWith(NumberFormatter.formatMoney(commission.toPlainString(), false)))
    }
}
