package com.belvitro.obridex.ui.community

import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.commentBox
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.communityTab
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.feedRow
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.settle
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.FragmentActivity
import com.belvitro.obridex.weight.dialog.CommunityRewardDialog
import com.belvitro.obridex.ui.coins.CheckInNewActivity

/** The rules and error paths of the community feed's like and of comments. */
class CommunityRulesTest : AppTest() {

    /** A tap on the like of a post the user likes already takes his like back: off the server, off the count. */
    @Test
    fun tapOnALikedPostUndoesTheLike() {
        val main = communityTab("C10001")
        val post = AppStart.server().store().find("posts", "contentId", "POST3")
        val row = { feedRow(main.window.decorView, post.getString("title")) }
        val likers = post.getJSONArray("likes").size
        assertTrue("C10001" in post.getJSONArray("likes"))
        row().findViewById<View>(R.id.iv_like).performClick()
        settle()
        assertFalse("C10001" in post.getJSONArray("likes"))
        val count = row().findViewById<TextView>(R.id.tv_like_num)
        assertEquals((likers - 1).toString(), if (count.isShown) count.text.toString() else "0")
    }

    /** A like of a post the server no longer has: the server's refusal is shown with its reply code. */
    @Test
    fun likeOfAPostGoneFromTheServerShowsItsReply() {
        val main = communityTab("C10001")
        val store = AppStart.server().store()
        val post = store.find("posts", "contentId", "POST1")
        val row = feedRow(main.window.decorView, post.getString("title"))
        store.list("posts").remove(post)
        row.findViewById<View>(R.id.iv_like).performClick()
        settle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_text).text.toString()
        assertTrue(toast, toast.endsWith("(102404)"))
    }

    /** A comment of blanks is refused in the comment box: the user is told, the server gets nothing. */
    @Test
    fun blankCommentIsNotSent() {
        val box = commentBox("C10001", "POST2")
        val stored = AppStart.server().store().list("comments").size
        ShadowToast.reset()
        box.getContentEdit()!!.setText("   ")
        box.requireView().findViewById<View>(R.id.tv_send).performClick()
        settle()
        assertEquals(stored, AppStart.server().store().list("comments").size)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    /** A post without a photo or video is refused on the publish screen: the user is told, nothing is posted. */
    @Test
    fun postWithoutAPhotoIsRefused() {
        AppStart.logIn("C10001")
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        (AppStart.view(publish, "et_title") as EditText).setText("Just words")
        ShadowToast.reset()
        AppStart.view(publish, "tv_post").performClick()
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
    }

    /** A topic nominated under a title the topics have already is refused: the form stays, nothing is kept (CMS025). */
    @Test
    fun nominatingAnExistingTopicIsRefused() {
        AppStart.logIn("C10003")
        val store = AppStart.server().store()
        val title = store.filter("topics") { true }.first().getString("title")
        val form = AppStart.open(ARouter.getInstance().build("/home/main/community/topic/vote/contribution").withString("topicTitle", title))
        val before = store.list("candidateTopics").size
        AppStart.view(form, "tv_submit").performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(before, false), listOf(store.list("candidateTopics").size, form.isFinishing))
        assertTrue(AppStart.lastToast(), AppStart.lastToast().endsWith("(102005)"))
    }

    /** A kind of notice read (its row tapped, CMS116) counts no unread any more when the centre shows again (CMS111). */
    @Test
    fun readNoticesAreNoLongerCounted() {
        AppStart.logIn("C10003")
        val centre = AppStart.open(ARouter.getInstance().build("/home/main/community/interaction/main"))
        val count = { (CommunityJobsTest.rowOf(CommunityJobsTest.shownText(centre.window.decorView, "Comments")!!).findViewById<TextView>(R.id.tv_num)) }
        assertEquals("1", count().text.toString())
        CommunityJobsTest.rowOf(CommunityJobsTest.shownText(centre.window.decorView, "Comments")!!).performClick()
        AppStart.showStarted().finish()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre)
        AppStart.awaitQuiet()
        assertFalse(count().isShown)
    }

    /** The publish screen tells the coins of a post (CMS127: the CMS_POST_CONTENT rule) until the user has posted today. */
    @Test
    fun postCoinsAreOfferedOnceADay() {
        AppStart.logIn("C10002")
        val store = AppStart.server().store()
        val coins = store.find("integralRules", "integralTaskType", "CMS_POST_CONTENT").getString("integralValue")
        val guide = { (AppStart.view(AppStart.open(ARouter.getInstance().build("/home/main/community/publish")), "tv_guide") as TextView) }
        assertTrue(guide().text.endsWith(coins))
        store.list("posts").add(com.alibaba.fastjson.JSONObject().fluentPut("contentId", "TODAY").fluentPut("customerId", "C10002")
            .fluentPut("datCreate", java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Bangkok")).withNano(0).toString().replace('T', ' ')))
        assertFalse(guide().isShown)
    }

    /** A reward above the user's T-coins (Malee picks 50 of her 30) is not sent: the reward sends her to check in for coins. */
    @Test
    fun rewardAboveMyCoinsSendsMeToCheckIn() {
        val store = AppStart.server().store()
        store.user("C10002").put("integralBalance", "30")
        val main = communityTab("C10002")
        feedRow(main.window.decorView, "Crispy chicken wings in 20 minutes").performClick()
        val page = AppStart.showStarted() as FragmentActivity
        settle()
        AppStart.views(page, "iv_reward").first { it.isShown }.performClick()
        settle()
        val rewards = store.list("contentRewards").size
        val dialog = CommunityJobsTest.fragments(page).filterIsInstance<CommunityRewardDialog>().single().requireView()
        CommunityJobsTest.rowOf(CommunityJobsTest.shownText(dialog, "50")!!).performClick()
        dialog.findViewById<View>(R.id.csl_reward).performClick()
        assertEquals(CheckInNewActivity::class.java.name, AppStart.awaitQuiet()?.component?.className)
        assertEquals(listOf(rewards, "30"), listOf(store.list("contentRewards").size, store.user("C10002").getString("integralBalance")))
    }
}
