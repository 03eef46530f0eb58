package com.belvitro.obridex.weight

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shared views' rules where the app uses them: a popup's choice handed back, a multi-state view's states. */
class ViewsRulesTest : AppTest() {

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.AT_MOST))
        layout(0, 0, 720, measuredHeight)
    }

    @Test
    fun theTabChosenInTheVoucherCentresPopupIsShown() {
        AppStart.run()
        val centre = AppStart.open(ARouter.getInstance().build("/home/mine/vouchers_center"))
        AppStart.view(centre, "v_expand").performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val rows = laidOut(popup.contentView.findViewById(R.id.rv))
        val chosen = rows.findViewHolderForAdapterPosition(2)!!.itemView
        chosen.performClick()
        AppStart.awaitQuiet()
        assertEquals("the page of the row chosen (${chosen.findViewById<TextView>(R.id.tv_title).text})", 2,
            (AppStart.view(centre, "vp2") as ViewPager2).currentItem)
        assertFalse(popup.isShowing)
    }

    /** The vouchers history list (its Used tab, then Expired): the network error, the list, the empty state. */
    @Test
    fun theVoucherHistoryShowsTheNetworkErrorTheListOrItsEmptyState() {
        AppStart.logIn("C10001")
        AppStart.server().store().list("vouchersOwned").add(JSONObject(true).fluentPut("customerId", "C10001")
            .fluentPut("couponId", "V200").fluentPut("status", "used"))
        // the network is down while the screen opens
        val history = AppStart.networkDown { AppStart.open(ARouter.getInstance().build("/home/vouchers/history")) } as FragmentActivity
        fun page() = history.supportFragmentManager.fragments.single { it.isVisible }.requireView()
        fun shown(id: Int) = page().findViewById<View>(id)?.isShown == true

        assertTrue("the network error", shown(R.id.tv_network_tips) && !shown(R.id.srl_list))
        page().findViewById<View>(R.id.tv_empty_refresh).performClick()
        AppStart.awaitQuiet()
        assertTrue("the list after the retry", shown(R.id.srl_list) && !shown(R.id.tv_network_tips))
        assertEquals(1, page().findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)

        history.findViewById<View>(R.id.tv_expired).performClick()
        AppStart.awaitQuiet()
        assertTrue("no expired vouchers", shown(R.id.tv_empty_vouchers) && !shown(R.id.srl_list))
        assertTrue(page().findViewById<TextView>(R.id.tv_empty_vouchers).text.isNotBlank())
    }
}
