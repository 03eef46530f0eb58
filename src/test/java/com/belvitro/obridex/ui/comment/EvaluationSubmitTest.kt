package com.belvitro.obridex.ui.comment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Somchai (C10001 of the server's users) reviews the phone of an order he received, the way the mine tab leads him:
 * its "to review" entry opens the comment centre, whose waiting list (the orders asked by status 128, as the orders
 * screen's "to review" tab asks them) shows the order's phone; its evaluation button opens the review screen
 * (/home/comment/submit with the orderId); four stars, his text, no sync to the community; the server keeps the
 * review of that order line and the screen closes.
 */
class EvaluationSubmitTest : AppTest() {

    @Test
    fun reviewOfABoughtItemFromTheCommentCentreIsKept() {
        val store = AppStart.server().store()
        val phone = store.filter("products") { true }.first()
        val line = JSONObject(true).fluentPut("itemId", phone.getJSONArray("skus").getJSONObject(0).getString("itemId"))
            .fluentPut("title", phone.getString("title")).fluentPut("urlMobile", phone.getString("image")).fluentPut("quantity", 1)
        store.list("orders").add(JSONObject(true).fluentPut("orderId", "O-REVIEW-1").fluentPut("customerId", "C10001")
            .fluentPut("orderStatus", 32).fluentPut("orderItems", JSONArray().fluentAdd(line)))
        val main = MineJobsTest.mineTab()
        view(main, "tv_review").performClick()
        val centre = AppStart.showStarted()

        val name = AppStart.views(centre, "tv_commodity_name").single() as TextView
        assertEquals(phone.getString("title"), name.text.toString())
        MineJobsTest.row(name).findViewById<View>(R.id.ll_evaluation).performClick()
        val screen = AppStart.showStarted()
        assertEquals("O-REVIEW-1", screen.intent.getStringExtra("orderId"))
        val list = screen.findViewById<RecyclerView>(R.id.rv_evaluation)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 720, 1560)

        val stars = list.findViewById<RatingStarView>(R.id.rsv_item_rating)
        val x = stars.width * 0.7f // the fourth star
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            stars.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5f, 0))
        }
        list.findViewById<EditText>(R.id.et_comment).setText("Fast delivery, the phone works well")
        list.findViewById<View>(R.id.iv_select_sync).performClick()
        screen.findViewById<View>(R.id.tv_submit).performClick()
        AppStart.awaitQuiet()

        val kept = store.filter("itemComments") { it.getString("orderId") == "O-REVIEW-1" }
        assertEquals("journal: ${AppStart.server().journal().takeLast(6)}", 1, kept.size)
        assertEquals(line.getString("itemId"), kept[0].getString("itemId"))
        assertEquals("Fast delivery, the phone works well", kept[0].getString("content"))
        assertEquals(4, kept[0].getIntValue("itemScore"))
        assertTrue("the review screen closed", screen.isFinishing)
    }
}
