package com.belvitro.obridex.ui.comment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.adapters.CommentCenterContentAdapter
import com.belvitro.obridex.adapters.CommentCenterContentTopicAdapter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.topic.TopicListActivity
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.utils.RatingTips
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Somchai (C10001 of the server's users) and the reviews of bought goods. He reviews the phone of an order he received,
 * the way the mine tab leads him: its "to review" entry opens the comment centre, whose waiting list (the orders asked
 * by status 128, as the orders screen's "to review" tab asks them) shows the order's phone and the coins its review
 * brings; its evaluation button opens the review screen (/home/comment/submit with the orderId); four stars, his text,
 * no sync to the community; the server keeps the review of that order line, pays the coins and the order leaves the
 * waiting list. From the centre's reviews tab he follows up and then changes his own review (CommentMaintenanceActivity),
 * and from a product's reviews he reports another's (ReportActivity); the product's detail shows its description (SP004).
 */
class EvaluationSubmitTest : AppTest() {

    @Test
    fun reviewOfABoughtItemFromTheCommentCentreIsKept() {
        val store = AppStart.server().store()
        val phone = store.filter("products") { true }.first()
        val sku = phone.getJSONArray("skus").getJSONObject(0)
        val line = JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("price", sku.getString("price"))
            .fluentPut("title", phone.getString("title")).fluentPut("urlMobile", phone.getString("image")).fluentPut("quantity", 1)
        store.list("orders").add(JSONObject(true).fluentPut("orderId", "O-REVIEW-1").fluentPut("customerId", "C10001")
            .fluentPut("orderStatus", 32).fluentPut("orderItems", JSONArray().fluentAdd(line)))
        val main = MineJobsTest.mineTab()
        view(main, "tv_review").performClick()
        val centre = AppStart.showStarted()

        val name = AppStart.views(centre, "tv_commodity_name").single { (it as TextView).text == phone.getString("title") } as TextView
        val coins = store.find("integralRules", "integralTaskType", "INTE_EVALUATE").getLongValue("integralValue")
        val balance = MineJobsTest.me().getLongValue("integralBalance")
        assertTrue((MineJobsTest.child(MineJobsTest.row(name), "tv_evaluation") as TextView).text.endsWith(" +$coins"))
        MineJobsTest.row(name).findViewById<View>(R.id.ll_evaluation).performClick()
        val screen = AppStart.showStarted()
        assertEquals("O-REVIEW-1", screen.intent.getStringExtra("orderId"))
        val list = screen.findViewById<RecyclerView>(R.id.rv_evaluation)
        // the header's tips: the coins of a review and of sharing it to the community, and what a shared review needs
        val shared = store.obj("appParameters").getJSONObject("cms_feed_content_threshold")
        val expected = LocalizedStrings.getString2(R.string.coins_hint, "evaluation_submit_get_coins_tips").replace("{T1}", "$coins")
            .replace("{T2}", store.find("integralRules", "integralTaskType", "CMS_SYNC_TO_COMMUNITY").getString("integralValue"))
            .replace("{T3}", shared.getString("commentWordNum")).replace("{T4}", shared.getString("commentpicNum"))
        // the coins and what a shared review needs come in three replies, which under load may come after the screen opens
        val tips = {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 720, 1560)
            list.findViewById<TextView>(R.id.tv_tips).text.toString()
        }
        val until = System.currentTimeMillis() + 60_000
        while (tips() != expected && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        assertEquals(expected, tips())

        val stars = list.findViewById<RatingStarView>(R.id.rsv_item_rating)
        val x = stars.width * 0.7f // the fourth star
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            stars.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5f, 0))
        }
        list.findViewById<EditText>(R.id.et_comment).setText("Fast delivery, the phone works well")
        list.findViewById<View>(R.id.iv_select_sync).performClick()
        screen.findViewById<View>(R.id.tv_submit).performClick()
        val success = AppStart.awaitQuiet()!!

        val kept = store.filter("itemComments") { it.getString("orderId") == "O-REVIEW-1" }
        assertEquals("journal: ${AppStart.server().journal().takeLast(6)}", 1, kept.size)
        assertEquals(line.getString("itemId"), kept[0].getString("itemId"))
        assertEquals("Fast delivery, the phone works well", kept[0].getString("content"))
        assertEquals(4, kept[0].getIntValue("itemScore"))
        assertTrue("the review screen closed", screen.isFinishing)
        assertEquals(balance + coins, MineJobsTest.me().getLongValue("integralBalance"))
        // back from the success page, the centre asks again: nothing left to review
        Robolectric.buildActivity(Class.forName(success.component!!.className) as Class<android.app.Activity>, success).setup().get().onBackPressed()
        AppStart.awaitQuiet()
        val wait = centre.findViewById<View>(R.id.cl_tab).findViewById<TextView>(R.id.tv_wait).text.toString()
        assertFalse(wait, wait.endsWith(")"))
    }

    /**
     * A rating kept when the row is bound again: from the comment centre he gives the goods of another received order
     * three stars, then adds a photo, after which the list binds its rows again: the row still shows three stars and the
     * three-star tip.
     */
    @Test
    fun aChosenRatingStaysWhenAPhotoIsAdded() {
        val store = AppStart.server().store()
        val goods = store.filter("products") { true }[1]
        val sku = goods.getJSONArray("skus").getJSONObject(0)
        val line = JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("price", sku.getString("price"))
            .fluentPut("title", goods.getString("title") + " (rated)").fluentPut("urlMobile", goods.getString("image")).fluentPut("quantity", 1)
        val order = JSONObject(true).fluentPut("orderId", "O-REVIEW-2").fluentPut("customerId", "C10001")
            .fluentPut("orderStatus", 32).fluentPut("orderItems", JSONArray().fluentAdd(line))
        store.list("orders").add(order)
        try {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val main = MineJobsTest.mineTab()
            view(main, "tv_review").performClick()
            val centre = AppStart.showStarted()
            val name = AppStart.views(centre, "tv_commodity_name").single { (it as TextView).text == line.getString("title") }
            MineJobsTest.row(name).findViewById<View>(R.id.ll_evaluation).performClick()
            val screen = AppStart.showStarted()
            val list = screen.findViewById<RecyclerView>(R.id.rv_evaluation)
            val layout = { list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 720, 1560) }
            layout()
            val stars = list.findViewById<RatingStarView>(R.id.rsv_item_rating)
            val x = stars.width * 0.5f // the third star
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                stars.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5f, 0))
            }
            // the row's add slot opens the picker, which hands back his photo
            val pics = MineJobsTest.row(stars).findViewById<RecyclerView>(R.id.rv_pics)
            pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); pics.layout(0, 0, 720, 400)
            pics.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
            val photo = File(app.cacheDir, "rated.png")
            FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
            layout()
            val row = MineJobsTest.row(list.findViewById<RatingStarView>(R.id.rsv_item_rating))
            assertEquals(2, row.findViewById<RecyclerView>(R.id.rv_pics).adapter!!.itemCount)
            assertEquals(listOf(3f, RatingTips.getRatingTip(3)), listOf(row.findViewById<RatingStarView>(R.id.rsv_item_rating).rating,
                row.findViewById<TextView>(R.id.tv_rating_tips).text.toString()))
        } finally {
            store.list("orders").remove(order)
        }
    }

    /** His own review: its "add" opens the follow-up, kept with the days since the review; then "modify" changes its text, once. */
    @Test
    fun ownReviewFollowedUpThenChanged() {
        val store = AppStart.server().store()
        val phone = store.filter("products") { true }.first()
        val said = LocalDateTime.now(java.time.ZoneId.of("Asia/Bangkok")).minusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        store.list("itemComments").add(JSONObject(true).fluentPut("commentId", "CM-OWN-1").fluentPut("customerId", MineJobsTest.ME)
            .fluentPut("itemId", phone.getJSONArray("skus").getJSONObject(0).getString("itemId")).fluentPut("itemScore", 4)
            .fluentPut("content", "Good phone").fluentPut("commentDate", said))
        val main = MineJobsTest.mineTab()
        view(main, "tv_review").performClick()
        val centre = AppStart.showStarted()
        centre.findViewById<View>(R.id.cl_tab).findViewById<View>(R.id.tv_add).performClick()
        AppStart.awaitQuiet()

        fun ownRow() = MineJobsTest.row(AppStart.views(centre, "tv_commodity_title").single { (it as TextView).text == phone.getString("title") })
        fun maintain(button: Int, text: String) {
            ownRow().findViewById<View>(button).performClick()
            val screen = AppStart.showStarted()
            assertEquals(CommentMaintenanceActivity::class.java, screen.javaClass)
            screen.findViewById<EditText>(R.id.et_comment).setText(text)
            screen.findViewById<View>(R.id.tv_submit).performClick()
            AppStart.awaitQuiet()
            assertTrue("the screen closed: ${AppStart.lastToast()}", screen.isFinishing)
        }
        maintain(R.id.tv_add, "Still fine after three days")
        val addition = store.find("itemComments", "commentId", "CM-OWN-1").getJSONArray("additions").getJSONObject(0)
        assertEquals(listOf("Still fine after three days", "3"), listOf(addition.getString("content"), addition.getString("appendInterval")))
        assertEquals(View.GONE, ownRow().findViewById<View>(R.id.tv_add).visibility)
        // the review's date and the follow-up's, as the row shows them (dd/MM/yyyy HH:mm)
        assertEquals(listOf(said, addition.getString("commentDate")).map { LocalDateTime.parse(it.replace(' ', 'T')).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")) },
            listOf(R.id.tv_comment_time, R.id.tv_comment_time_add).map { ownRow().findViewById<TextView>(it).text.toString() })

        maintain(R.id.tv_modify, "Good phone, the battery lasts two days")
        assertEquals("Good phone, the battery lasts two days", store.find("itemComments", "commentId", "CM-OWN-1").getString("content"))
        assertEquals(View.GONE, ownRow().findViewById<View>(R.id.tv_modify).visibility)
    }

    /** The centre's community-post tab: its topics row shows the server's hot topics; its "more" opens the topic page. */
    @Test
    fun communityPostTabShowsTheHotTopics() {
        val hot = AppStart.server().store().filter("topics") { it.getString("hot") == "y" }.map { it.getString("topicId") }
        val main = MineJobsTest.mineTab()
        view(main, "tv_review").performClick()
        val centre = AppStart.showStarted()
        centre.findViewById<View>(R.id.cl_tab).findViewById<View>(R.id.tv_post).performClick()
        AppStart.awaitQuiet()
        // the list's rows (his reviews to share, if any, then the topics): scrolled to the topics
        val rows = AppStart.views(centre, "rv_list").single { ((it as RecyclerView).adapter as? CommentCenterContentAdapter)?.data?.any { row -> row.itemType == 4 } == true } as RecyclerView
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        AppStart.awaitQuiet()

        val more = AppStart.views(centre, "tv_more").single { (it as TextView).text.isNotEmpty() }
        val topics = MineJobsTest.row(more).findViewById<RecyclerView>(R.id.rv_list).adapter as CommentCenterContentTopicAdapter
        assertEquals(hot.take(3), topics.data.take(topics.itemCount).map { it.topicId })
        more.performClick()
        assertEquals(TopicListActivity::class.java.name, AppStart.awaitQuiet()?.component?.className)
    }

    /** Another's review of the phone, from the product's reviews: reported with the second reason. */
    @Test
    fun reviewReportedFromTheProductsReviews() {
        AppStart.logIn(MineJobsTest.ME)
        val store = AppStart.server().store()
        val review = store.filter("itemComments") { it.getString("customerId") != MineJobsTest.ME && !it.getString("content").isNullOrEmpty() }.first()
        val detail = AppStart.open(ARouter.getInstance().build("/home/products/details/new").withString("itemId", review.getString("itemId")))
        // the detail's description (SP004): the product's subtitle
        val product = store.filter("products") { p -> p.getJSONArray("skus").any { (it as JSONObject).getString("itemId") == review.getString("itemId") } }.single()
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.rich_web_view)).lastLoadDataWithBaseURL.data.contains(product.getString("titleSub")))
        view(detail, "ctl_has_review").performClick()
        AppStart.awaitQuiet()
        val row = AppStart.views(detail, "tv_content").filter { (it as TextView).text == review.getString("content") }
            .map { MineJobsTest.row(it) }.single { it.findViewById<View>(R.id.tv_report) != null }
        row.findViewById<View>(R.id.tv_report).performClick()
        val report = AppStart.showStarted()
        view(report, "tv_select_second").performClick()
        view(report, "tv_submit").performClick()
        AppStart.awaitQuiet()

        val kept = store.filter("commentReports") { it.getString("customerId") == MineJobsTest.ME }.single()
        assertEquals(listOf(review.getString("commentId"), MineJobsTest.text(report, "tv_select_second")),
            listOf(kept.getString("commentId"), kept.getString("reportContent")))
        assertTrue("the report closed", report.isFinishing)
    }
}
