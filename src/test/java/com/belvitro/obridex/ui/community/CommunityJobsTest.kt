package com.belvitro.obridex.ui.community

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.ui.community.detail.CommunityCommentFragment
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The community jobs, from the running app: the user taps the community tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class CommunityJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }

        /** Runs the main looper for [ms] of the app's clock while the server answers (real time). */
        fun settle(ms: Long = 3000) {
            repeat((ms / 100).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
        }

        /** The shown TextView with exactly [text] under [root], or null. */
        fun shownText(root: View, text: String): TextView? {
            if (!root.isShown) return null
            if (root is TextView && root.text?.toString() == text) return root
            if (root is ViewGroup) for (i in 0 until root.childCount) shownText(root.getChildAt(i), text)?.let { return it }
            return null
        }

        /**
         * The feed's row showing [title]: the user folds the header (app bar) away and scrolls the lists down until
         * it shows.
         */
        fun feedRow(root: View, title: String): View {
            views(root).filterIsInstance<AppBarLayout>().forEach { it.setExpanded(false, false) }
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idle()
                shownText(root, title)?.let { return rowOf(it) }
                views(root).filterIsInstance<RecyclerView>().filter { it.canScrollVertically(1) }.forEach { it.scrollBy(0, 500) }
            }
            throw AssertionError("no row shows $title")
        }

        private fun views(v: View): List<View> =
            listOf(v) + if (v is ViewGroup && v.isShown) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

        /** The list row (child of a RecyclerView) holding [view]. */
        fun rowOf(view: View): View {
            var v = view
            while (v.parent !is RecyclerView) v = v.parent as View
            return v
        }

        /** The running app's main screen (the start as a visitor, [customerId] logged in after), community feed. */
        fun communityTab(customerId: String? = null): Activity {
            val main = AppStart.run().shownActivity!!
            customerId?.let { AppStart.logIn(it) }
            main.findViewById<View>(R.id.cl_main_community).performClick()
            settle()
            // with a room on air the tab opens on its live list; the user taps the recommended feed
            main.findViewById<View>(R.id.tv_tab_recommend).performClick()
            settle()
            return main
        }

        /** The comment box of the feed's post [contentId]: the user opens the post, taps its comments, then the input. */
        fun commentBox(customerId: String, contentId: String): CommunityCommentDialog {
            val main = communityTab(customerId)
            val post = AppStart.server().store().find("posts", "contentId", contentId)
            feedRow(main.window.decorView, post.getString("title")).performClick()
            val detail = AppStart.showStarted() as FragmentActivity
            detail.findViewById<View>(R.id.tv_comment).performClick()
            settle()
            val comments = detail.supportFragmentManager.fragments.filterIsInstance<CommunityCommentFragment>().single()
            comments.requireView().findViewById<View>(R.id.cl_comment).performClick()
            settle()
            return detail.supportFragmentManager.fragments.filterIsInstance<CommunityCommentDialog>().single()
        }
    }

    @Test
    fun feedShowsTheServersPosts() {
        val main = communityTab()
        for (post in AppStart.server().store().filter("posts") { true }) feedRow(main.window.decorView, post.getString("title"))
    }

    @Test
    fun likeAPostInTheFeed() {
        val main = communityTab("C10001")
        val post = AppStart.server().store().find("posts", "contentId", "POST2")
        val row = { feedRow(main.window.decorView, post.getString("title")) }
        row().findViewById<View>(R.id.iv_like).performClick()
        settle()
        assertEquals(listOf("C10001"), post.getJSONArray("likes").toList())
        assertEquals("1", row().findViewById<TextView>(R.id.tv_like_num).text.toString())
    }

    /** The user opens a post of the feed and comments on it: the server keeps his comment on that post. */
    @Test
    fun commentOnAPostOpenedFromTheFeed() {
        val box = commentBox("C10002", "POST2")
        box.getContentEdit()!!.setText("Made them tonight, crispy!")
        box.requireView().findViewById<View>(R.id.tv_send).performClick()
        settle()
        val stored = AppStart.server().store().find("comments", "text", "Made them tonight, crispy!")
        assertEquals(listOf("POST2", "C10002"), listOf(stored.getString("contentId"), stored.getString("customerId")))
    }
}
