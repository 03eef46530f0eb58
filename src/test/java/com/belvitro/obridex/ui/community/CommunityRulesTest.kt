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
}
