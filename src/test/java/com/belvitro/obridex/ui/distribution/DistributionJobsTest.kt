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

/** Distribution from the running app: the mine tab's cash rewards, their cash distribution item, the share-for-commission pages. */
class DistributionJobsTest : AppTest() {

    @Test
    fun searchFindsTheTypedProductWithItsCommission() {
        val main = MineJobsTest.mineTab()
        view(main, "ll_cash").performClick()
        view(AppStart.showStarted(), "tv_cash_item").performClick()
        val distribution = AppStart.showStarted()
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
