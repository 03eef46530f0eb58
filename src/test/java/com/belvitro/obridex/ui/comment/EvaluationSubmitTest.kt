package com.belvitro.obridex.ui.comment

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Somchai (C10001 of the server's users) reviews the phone of an order he received: the review screen as the
 * comment centre's waiting list opens it (/home/comment/submit with the orderId), four stars, his text, no sync
 * to the community; the server keeps the review of that order line and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class EvaluationSubmitTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun reviewOfABoughtItemIsKept() {
        AppStart.run()
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        val phone = store.filter("products") { true }.first()
        val line = JSONObject(true).fluentPut("itemId", phone.getJSONArray("skus").getJSONObject(0).getString("itemId"))
            .fluentPut("title", phone.getString("title")).fluentPut("urlMobile", phone.getString("image")).fluentPut("quantity", 1)
        store.list("orders").add(JSONObject(true).fluentPut("orderId", "O-REVIEW-1").fluentPut("customerId", "C10001")
            .fluentPut("orderStatus", 32).fluentPut("orderItems", JSONArray().fluentAdd(line)))
        val app = RuntimeEnvironment.getApplication()
        app.startActivity(Intent(app, EvaluationSubmitActivity::class.java).putExtra("orderId", "O-REVIEW-1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val screen = AppStart.showStarted()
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
