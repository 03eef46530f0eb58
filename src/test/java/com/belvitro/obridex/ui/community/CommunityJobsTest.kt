package com.belvitro.obridex.ui.community

import android.app.Activity
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.view.inputmethod.EditorInfo
import android.os.Looper
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.detail.CommunityCommentFragment
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.belvitro.obridex.weight.dialog.CommunityRewardDialog
import com.belvitro.obridex.weight.dialog.CommunityVoteDialog
import com.belvitro.obridex.adapters.ExcellentAuthorAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.belvitro.obridex.adapters.TopicPrizeAdapter
import com.belvitro.obridex.bean.TopicPrizePlanBean
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belvitro.obridex.adapters.CommunityShopHotSaleAdapter
import com.belvitro.obridex.adapters.CommunityShopCouponAdapter
import com.belvitro.obridex.adapters.CommunityShopContentAdapter
import com.belvitro.obridex.ui.live.player.LivePlayerActivity
import com.belvitro.obridex.adapters.CommunityUserLiveTabAdapter
import com.belvitro.obridex.ui.community.user.CommunityUserOfficialFragment
import com.belvitro.obridex.weight.view.LiveNoticePagerView
import com.belvitro.obridex.weight.dialog.CommunityShieldDialog
import com.belvitro.obridex.weight.dialog.CommunityBlacklistDialog
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.dialog.SharePhotoUserDialog
import android.content.pm.PackageInfo
import com.belvitro.obridex.model.StatusRecord
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import android.view.TextureView
import android.view.MotionEvent
import com.belvitro.obridex.adapters.CommunityUserContentAdapter
import com.belvitro.obridex.adapters.CommunityUserFansAdapter
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.ui.commodity.CommodityJobsTest
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.weight.player.CommunityVideoPlayer
import com.obridex.baselib.widget.CommonTitleBar
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import com.belvitro.obridex.ui.community.topic.TopicDetailActivity
import com.belvitro.obridex.ui.community.topic.TopicDetailPrizeFragment
import com.belvitro.obridex.weight.dialog.EventDescriptionDialog
import java.io.File
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone
import com.belvitro.common.utils.LocalizedStrings
import com.obridex.baselib.utils.BitmapUtils
import org.robolectric.annotation.GraphicsMode

/** The community jobs, from the running app: the user taps the community tab of the main screen. */
class CommunityJobsTest : AppTest() {

    companion object {
        /** Runs the main looper for [ms] of the app's clock while the server answers (real time). */
        fun settle(ms: Long = 3000) {
            repeat((ms / 100).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
        }

        /** A finger drawn up the lower screen of [page], then the app left to answer. */
        fun drawUp(page: Activity) {
            val t = android.os.SystemClock.uptimeMillis()
            val moves = listOf(MotionEvent.ACTION_DOWN) + List(10) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
            moves.forEachIndexed { i, action -> page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, action, 360f, 1400f - 90f * minOf(i, 10), 0)) }
            settle()
        }

        /** A finger drawn down the screen of [page] from [top], as the user pulls a list to refresh it, then the app left to answer. */
        fun pullDown(page: Activity, top: Float = 400f) {
            val t = android.os.SystemClock.uptimeMillis()
            val moves = listOf(MotionEvent.ACTION_DOWN) + List(10) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
            moves.forEachIndexed { i, action -> page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, action, 360f, top + 90f * minOf(i, 10), 0)) }
            settle()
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
            throw AssertionError("no row shows $title; server: ${AppStart.server().journal().takeLast(6)}")
        }

        private fun views(v: View): List<View> =
            listOf(v) + if (v is ViewGroup && v.isShown) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

        /** The row showing [text] on [root]: the user scrolls its lists down (the app loads more as they end) until it shows. */
        fun scrollToRow(root: View, text: String): View {
            repeat(20) {
                shownText(root, text)?.let { return rowOf(it) }
                views(root).filterIsInstance<RecyclerView>().filter { it.canScrollVertically(1) }.forEach { it.scrollBy(0, 500) }
                settle(300)
            }
            throw AssertionError("no row shows $text; server: ${AppStart.server().journal().takeLast(6)}")
        }

        /** The fragments shown on [activity], those of its fragments too (a dialog shown from a fragment). */
        fun fragments(activity: FragmentActivity): List<Fragment> {
            fun walk(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + walk(it.childFragmentManager) }
            return walk(activity.supportFragmentManager)
        }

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
        // a visitor: the session an earlier test left (Anan blocked Somchai) would leave Somchai's posts out
        SettingsStore.getInstance().setUserToken("")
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

    /**
     * Malee opens Anan's post on its page and, under it, Somchai's post that she liked; on its page she taps its like
     * count: her like is taken back on the server, and the count shows one less.
     */
    @Test
    fun tappingTheLikeCountOfALikedPostTakesTheLikeBack() {
        AppStart.logIn("C10002")
        val store = AppStart.server().store()
        val post = store.find("posts", "contentId", "POST1")
        val likes = { post.getJSONArray("likes").toList() }
        val before = likes()
        val from = CommunityParamBean().apply { sortType = "POST2"; pageIndex = 1 }
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/detail").withParcelable("extra_key_bean", from))
        feedRow(page.window.decorView, post.getString("title")).performClick()
        val next = AppStart.showStarted().also { settle() }
        // the page of the post on screen (its pager keeps its neighbours' pages beside it)
        val count = AppStart.views(next, "cl_bottom").first { it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) }.findViewById<TextView>(R.id.tv_like)
        try {
            assertEquals(listOf(true, "${before.size}"), listOf("C10002" in before, count.text.toString()))
            count.performClick()
            settle()
            assertEquals(listOf(before - "C10002", "${before.size - 1}"), listOf(likes(), count.text.toString()))
        } finally {
            // the other jobs count the likes Somchai's posts got (his creator grade)
            post["likes"] = com.alibaba.fastjson.JSONArray(before)
        }
    }

    /**
     * The user opens a post of the feed and comments on it: the server keeps his comment on that post, and the post's
     * page lists it with its text and its time tag (drawn, hence native graphics). The post's author sees it in his
     * interactions as made just now, on a machine and device in UTC (the server's times are in its zone, GMT+7, as the
     * app reads them on a device in any zone).
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun commentOnAPostOpenedFromTheFeed() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val box = commentBox("C10002", "POST2")
            val post = box.requireActivity()
            box.getContentEdit()!!.setText("Made them tonight, crispy!")
            box.requireView().findViewById<View>(R.id.tv_send).performClick()
            settle()
            val stored = AppStart.server().store().find("comments", "text", "Made them tonight, crispy!")
            assertEquals(listOf("POST2", "C10002"), listOf(stored.getString("contentId"), stored.getString("customerId")))
            val fresh = listOf(LocalizedStrings.getString(R.string.time_just, "common_common_TimeJust")) +
                (1..5).map { LocalizedStrings.getString(R.string.time_minutes, "common_common_TimeMinutes").replace("{T}", "$it") }
            val comments = (post as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommunityCommentFragment>().single()
            val shown = findText(comments.requireView().findViewById(R.id.rv_list)) { it.startsWith("Made them tonight, crispy! ") }
                ?: throw AssertionError("the post's page shows no comment with its text")
            val tag = (shown.text as Spanned).getSpans(0, shown.text.length, ImageSpan::class.java).single().drawable as BitmapDrawable
            assertTrue("its time tag reads one of $fresh", fresh.any { timeTag(post, it).sameAs(tag.bitmap) })

            AppStart.logIn("C10003")
            val page = AppStart.open(ARouter.getInstance().build("/home/main/community/interaction/comment"))
            val time = rowOf(shownText(AppStart.view(page, "rv"), "Made them tonight, crispy!")!!).findViewById<TextView>(R.id.tv_time).text.toString()
            assertTrue("made $time", time in fresh)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** Anan opens Somchai's page (as a post's author link does), follows him, then takes it back. */
    @Test
    fun followAndUnfollowAUser() {
        AppStart.logIn("C10003")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user").withInt("userType", 1).withString("customerId", "C10001"))
        val follows = { AppStart.server().store().filter("follows") { it.getString("customerId") == "C10003" && it.getString("followCustId") == "C10001" }.size }
        val button = AppStart.view(page, "tv_follow")
        button.performClick()
        AppStart.awaitQuiet()
        assertEquals("${AppStart.server().journal().takeLast(4)}", listOf(1, false), listOf(follows(), button.isSelected))
        button.performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(0, true), listOf(follows(), button.isSelected))
    }

    /** Anan opens Somchai's page (a creator of one post: the first grade) and folds its header away: the title bar shows the header's crown. */
    @Test
    fun aFoldedUserPageShowsTheCrownOfItsHeader() {
        AppStart.logIn("C10003")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user").withInt("userType", 1).withString("customerId", "C10001"))
        (AppStart.view(page, "app_bar_layout") as AppBarLayout).setExpanded(false, false)
        settle(500)
        val crown = AppStart.view(page, "iv_level_crown") as android.widget.ImageView
        val top = AppStart.view(page, "iv_level_crown_top") as android.widget.ImageView
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, true), listOf(crown.visibility, top.visibility, top.drawable?.constantState === crown.drawable.constantState))
    }

    /** A topic's page (as a post's topic link opens it) lists the posts under that topic and no other. */
    @Test
    fun topicDetailListsItsPosts() {
        val topic = AppStart.open(ARouter.getInstance().build("/home/main/community/topic/detail").withString("topicId", "TP2"))
        val root = topic.window.decorView
        for (post in AppStart.server().store().filter("posts") { it.getString("topicId") == "TP2" }) feedRow(root, post.getString("title"))
        assertNull(shownText(root, "Nova X5 on my desk"))
    }

    /** The user searches the community for "fryer": the result page shows the post about the air fryer only. */
    @Test
    fun searchShowsThePostsWithTheKeyword() {
        val search = AppStart.open(ARouter.getInstance().build("/home/main/community/search"))
        val box = AppStart.view(search, "et_search") as EditText
        box.setText("fryer")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val root = AppStart.showStarted().window.decorView
        feedRow(root, "Air fryer unboxing")
        assertNull(shownText(root, "Nova X5 on my desk"))
    }

    /** Anan (C10003) opens his interactions' comments: Malee's comment on his post is listed. */
    @Test
    fun commentsOnMyPostsAreListed() {
        AppStart.logIn("C10003")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/interaction/comment"))
        val list = AppStart.view(page, "rv")
        val row = rowOf(shownText(list, AppStart.server().store().find("comments", "commentId", "CM1").getString("text"))!!)
        // a comment on the post quotes no earlier comment: its reason block and text are hidden
        assertFalse(row.findViewById<View>(R.id.group_reason).isShown || row.findViewById<View>(R.id.tv_reason).isShown)
    }

    /**
     * Anan taps Malee's comment in his interactions: his post's page opens (CMS066); its Reply opens the comment box;
     * with her comment deleted, Reply is refused with a toast.
     */
    @Test
    fun interactionRowOpensItsPostOrRefusesADeletedComment() {
        AppStart.logIn("C10003")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/interaction/comment")) as FragmentActivity
        val store = AppStart.server().store()
        val comment = store.find("comments", "commentId", "CM1")
        val row = rowOf(shownText(AppStart.view(page, "rv"), comment.getString("text"))!!)
        row.performClick()
        settle()
        val detail = AppStart.showStarted().also { settle() }
        assertNotNull(shownText(detail.window.decorView, store.find("posts", "contentId", "POST2").getString("text")))
        row.findViewById<View>(R.id.tv_reply).performClick()
        AppStart.awaitQuiet()
        page.supportFragmentManager.fragments.filterIsInstance<CommunityCommentDialog>().single().dismiss()
        store.list("comments").remove(comment)
        try {
            row.findViewById<View>(R.id.tv_reply).performClick()
            AppStart.awaitQuiet()
        } finally {
            store.list("comments").add(comment)
        }
        assertEquals(page.getString(R.string.content_did_delete), AppStart.lastToast())
    }

    /** Anan blocks Somchai from the share menu of Somchai's page and confirms: his blacklist lists Somchai. */
    @Test
    fun blockAUserThenSeeHimInTheBlacklist() {
        AppStart.logIn("C10003")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user").withInt("userType", 1).withString("customerId", "C10001"))
        AppStart.view(page, "iv_share").performClick()
        settle(500)
        tapShareItem(page as FragmentActivity, 41)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        AppStart.awaitQuiet()
        val list = AppStart.view(AppStart.open(ARouter.getInstance().build("/home/main/community/user/blacklist")), "rv_list")
        assertNotNull(shownText(list, AppStart.server().store().user("C10001").getString("customerNickname")))
    }

    /** Somchai opens the signature of his own page and types a new one: the server keeps it, his page shows it. */
    @Test
    fun editMySignature() {
        AppStart.logIn("C10001")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user").withInt("userType", 0).withString("customerId", "C10001"))
        AppStart.view(page, "tv_personal_signature").performClick()
        val edit = AppStart.showStarted()
        (AppStart.view(edit, "et_signature") as EditText).setText("Lamps and long walks")
        AppStart.view(edit, "tv_complete").performClick()
        AppStart.awaitQuiet()
        assertEquals("Lamps and long walks", AppStart.server().store().user("C10001").getString("signature"))
        assertTrue((AppStart.view(page, "tv_personal_signature") as TextView).text.endsWith("Lamps and long walks"))
    }

    /** Malee reports a post (as its share menu's feedback opens the screen) as porn with a remark: the server keeps it. */
    @Test
    fun reportAPost() {
        AppStart.logIn("C10002")
        val form = AppStart.open(ARouter.getInstance().build("/home/main/community/feedback").withString("itemId", "POST2"))
        AppStart.view(form, "tv_porn").performClick()
        (AppStart.view(form, "et_reason") as EditText).setText("Not for children")
        AppStart.view(form, "tv_submit").performClick()
        AppStart.awaitQuiet()
        val report = AppStart.server().store().find("reports", "remark", "Not for children")
        assertEquals(listOf("C10002", "POST2", 4, "content"), listOf(report.getString("customerId"), report.getString("xrefId"), report.getIntValue("reportType"), report.getString("reportClassify")))
        assertTrue(form.isFinishing)
    }

    /** Anan votes for a nominated topic on the vote list (as the topic list's entry opens it): his vote is counted. */
    @Test
    fun voteForANominatedTopic() {
        AppStart.logIn("C10003")
        val list = AppStart.view(AppStart.open(ARouter.getInstance().build("/home/main/community/topic/vote/list")), "rv")
        val row = { rowOf(shownText(list, "#Plants for a home office")!!) }
        row().findViewById<View>(R.id.iv_like).performClick()
        AppStart.awaitQuiet()
        assertEquals(1, AppStart.server().store().filter("topicFollows") { it.getString("customerId") == "C10003" && it.getString("followCustId") == "CT1" }.size)
        assertEquals("1", row().findViewById<TextView>(R.id.tv_like_num).text.toString())
    }

    /** Anan searches the topics to vote for with "plant": the nominated topic about plants is listed, no other. */
    @Test
    fun searchTopicsToVoteFor() {
        AppStart.logIn("C10003")
        val search = AppStart.open(ARouter.getInstance().build("/home/main/community/topic/vote/search"))
        (AppStart.view(search, "et_search") as EditText).setText("plant")
        AppStart.awaitQuiet()
        val list = AppStart.view(search, "rv")
        assertNotNull(shownText(list, "#Plants for a home office"))
        assertNull(shownText(list, "#Night market finds"))
    }

    /**
     * Somchai's fans (as his page's fans count opens them) list Malee, who follows him; his follows list Anan. Anan's fans,
     * 14 more than the seed's, opened from his page's fans count, fill the screen under the title; a finger drawn up the list
     * loads its pages (CMS074, 12 a page) past the first: each fan once, newest first, and no empty text under them.
     */
    @Test
    fun fansAndFollowsAreListed() {
        val store = AppStart.server().store()
        val added = (1..14).map { i -> (store.user("C10002").clone() as com.alibaba.fastjson.JSONObject).fluentPut("customerId", "F%02d".format(i)).fluentPut("customerNickname", "Fan %02d".format(i)) }
        val links = added.map { com.alibaba.fastjson.JSONObject().fluentPut("customerId", it.getString("customerId")).fluentPut("followCustId", "C10003") }
        store.list("users").addAll(added)
        store.list("follows").addAll(links)
        try {
            AppStart.view(postPage("C10001", "Crispy chicken wings in 20 minutes"), "tv_name").performClick()
            val page = AppStart.showStarted().also { settle() }
            AppStart.views(page, "tv_fans_num").first { it.isShown }.performClick()
            val fans = AppStart.showStarted().also { settle() }
            val list = AppStart.view(fans, "rv_fans") as RecyclerView
            val asked = AppStart.server().journal().count { it.startsWith("CMS074") }
            repeat(4) { drawUp(fans) }
            val ids = store.filter("follows") { it.getString("followCustId") == "C10003" }.map { it.getString("customerId") }.reversed()
            assertTrue(ids.size > 12 && AppStart.server().journal().count { it.startsWith("CMS074") } > asked)
            assertEquals(ids, (list.adapter as CommunityUserFansAdapter).data.map { it.custId })
            assertEquals(listOf(false, true), listOf(AppStart.view(fans, "tv_empty").isShown, list.height > fans.window.decorView.height / 2))
        } finally {
            store.list("users").removeAll(added)
            store.list("follows").removeAll(links)
        }
        AppStart.logIn("C10001")
        val fans = AppStart.open(ARouter.getInstance().build("/home/main/community/user/fans").withString("customerId", "C10001")).window.decorView
        assertEquals(listOf(true, false), listOf(shownText(fans, "Malee") != null, shownText(fans, "Anan Live") != null))
        val follows = AppStart.open(ARouter.getInstance().build("/home/main/community/user/follow").withString("customerId", "C10001")).window.decorView
        assertEquals(listOf(true, false), listOf(shownText(follows, "Anan Live") != null, shownText(follows, "Malee") != null))
    }

    /** Somchai opens Anan's page > whom he follows: the topic tab counts his topics (CMS072); opened, his topics, 12 a page, the rest by drags on the list (CMS073 selectType 2). */
    @Test
    fun followedTopicsTabListsHisTopics() {
        val store = AppStart.server().store()
        val topics = (1..14).map { i -> (store.find("topics", "topicId", "TP1").clone() as com.alibaba.fastjson.JSONObject).fluentPut("topicId", "T%02d".format(i)) }
        val links = topics.map { com.alibaba.fastjson.JSONObject().fluentPut("customerId", "C10003").fluentPut("followCustId", it.getString("topicId")) }
        store.list("topics").addAll(topics)
        store.list("topicFollows").addAll(links)
        try {
            AppStart.view(postPage("C10001", "Crispy chicken wings in 20 minutes"), "tv_name").performClick()
            val page = AppStart.showStarted().also { settle() }
            AppStart.views(page, "tv_follow_num").first { it.isShown }.performClick()
            val follows = AppStart.showStarted().also { settle() }
            assertTrue((AppStart.view(follows, "tv_topic") as TextView).text.endsWith(" ${topics.size}"))
            AppStart.view(follows, "tv_topic").performClick()
            settle()
            val list = AppStart.views(follows, "rv_follows").first { it.isShown } as RecyclerView
            assertEquals(12, list.adapter!!.itemCount)
            repeat(2) { drawUp(follows) }
            assertEquals(topics.map { it.getString("topicId") }.reversed(), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as CommunityUserFollowBean.TopicBean).topicId })
        } finally {
            store.list("topics").removeAll(topics)
            store.list("topicFollows").removeAll(links)
        }
    }

    /**
     * Anan follows 30 users: his follows (as his page's follow count opens them) show the first 12; after a look at the
     * topics tab, a finger drawn up the users list loads the rest (CMS073 selectType 1, 12 a page): each user once,
     * newest first.
     */
    @Test
    fun followedUsersPageOnAfterTheTopicsTab() {
        val store = AppStart.server().store()
        val added = (1..30).map { i -> (store.user("C10002").clone() as com.alibaba.fastjson.JSONObject).fluentPut("customerId", "G%02d".format(i)).fluentPut("customerNickname", "Followed %02d".format(i)) }
        val links = added.map { com.alibaba.fastjson.JSONObject().fluentPut("customerId", "C10003").fluentPut("followCustId", it.getString("customerId")) }
        store.list("users").addAll(added)
        store.list("follows").addAll(links)
        try {
            AppStart.view(postPage("C10001", "Crispy chicken wings in 20 minutes"), "tv_name").performClick()
            val page = AppStart.showStarted().also { settle() }
            AppStart.views(page, "tv_follow_num").first { it.isShown }.performClick()
            val follows = AppStart.showStarted().also { settle() }
            AppStart.view(follows, "tv_topic").performClick()
            settle()
            AppStart.view(follows, "tv_user").performClick()
            settle()
            val list = AppStart.views(follows, "rv_follows").first { it.isShown } as RecyclerView
            assertEquals(12, list.adapter!!.itemCount)
            repeat(5) { drawUp(follows) }
            val ids = store.filter("follows") { it.getString("customerId") == "C10003" }.map { it.getString("followCustId") }.reversed()
            assertEquals(ids, (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as CommunityUserFollowBean.CustBean).custId })
        } finally {
            store.list("users").removeAll(added)
            store.list("follows").removeAll(links)
        }
    }

    /** The air fryer's page, tagged in Anan's posts, shows its posts block with their count (CMS031 queryType 4); the block opens the product's posts. */
    @Test
    fun productPageOpensItsPosts() {
        AppStart.run()
        AppStart.logIn("C10001")
        val detail = CommodityJobsTest.detailOf("air fryer", "Chef Mate air fryer 5 L").also { settle() }
        val posts = AppStart.server().store().filter("posts") { it.getJSONArray("itemIds")?.contains("2001001") == true }.map { it.getString("contentId") }
        assertTrue(posts.size > 1 && (AppStart.view(detail, "tv_title_feed_content") as TextView).run { isShown && text.endsWith("(${posts.size})") })
        AppStart.view(detail, "ctl_community").performClick()
        val feed = AppStart.showStarted().also { settle() }
        val list = AppStart.view(feed, "rv") as RecyclerView
        assertEquals(posts.toSet(), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as ContentDetailListBean).contentId }.toSet())
    }

    /** A video post of the feed opens on its video page: the player is laid out with its surface; no decoder here, so it ends in error. */
    @Test
    fun videoPostOpensWithItsPlayer() {
        val main = communityTab("C10001")
        val post = AppStart.server().store().find("posts", "contentType", 2)
        feedRow(main.window.decorView, post.getString("title")).performClick()
        val page = AppStart.showStarted()
        settle()
        val player = AppStart.view(page, "video_player") as CommunityVideoPlayer
        assertNotNull(shownText(page.window.decorView, post.getString("text")))
        assertTrue((AppStart.view(page, "surface_container") as ViewGroup).getChildAt(0) is TextureView)
        assertEquals(GSYVideoView.CURRENT_STATE_ERROR, player.currentState)
    }

    /** The publish screen's video viewer (by its route with the video's path) shows its player; its delete, confirmed, hands back OK. */
    @Test
    fun videoViewerOfAPostBeingWritten() {
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val viewer = AppStart.open(ARouter.getInstance().build("/home/main/community/publish/view_video").withString("path", video.path))
        val bar = viewer.findViewById<CommonTitleBar>(R.id.title_bar)
        assertEquals("1/1", bar.centerTextView.text.toString())
        assertTrue(AppStart.view(viewer, "video_player").height > bar.height)
        bar.rightImageButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        assertEquals(listOf(true, Activity.RESULT_OK), listOf(viewer.isFinishing, shadowOf(viewer).resultCode))
    }

    /** The photo viewer (opened by its route with the photos' paths) shows one photo a page, each filling the pager. */
    @Test
    fun photoViewerShowsOnePhotoAPage() {
        val photos = arrayListOf("a", "b").map { File(RuntimeEnvironment.getApplication().cacheDir, "$it.png").also { f -> f.writeBytes(ByteArray(0)) }.path }
        val viewer = AppStart.open(ARouter.getInstance().build("/home/main/community/publish/view_iamge").withStringArrayList("path_list", ArrayList(photos)).withInt("index", 1))
        val pager = AppStart.view(viewer, "vp2") as ViewPager2
        val page = ((pager.getChildAt(0) as RecyclerView).getChildAt(0) as ViewGroup).getChildAt(0)
        assertEquals(listOf(1, "2/2", pager.width, pager.height), listOf(pager.currentItem, (viewer.findViewById<CommonTitleBar>(R.id.title_bar)).centerTextView.text.toString(), page.width, page.height))
    }

    /** A post's page lists recommended posts under its comments; tapping one opens that post's page (CMS047 of its id). */
    @Test
    fun recommendedPostOpensItsPage() {
        AppStart.logIn("C10001")
        val from = CommunityParamBean().apply { sortType = "POST2"; pageIndex = 1 }
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/detail").withParcelable("extra_key_bean", from))
        val other = AppStart.server().store().find("posts", "contentId", "POST1")
        feedRow(page.window.decorView, other.getString("title")).performClick()
        val next = AppStart.showStarted()
        settle()
        assertNotNull(shownText(next.window.decorView, other.getString("text")))
    }

    /**
     * Malee opens Anan's post on its page (as her interactions open a post) and likes the air fryer post recommended
     * under it: the server counts her like on that post, not on the post of the page (each beside the likes it held
     * before, which earlier cases of this class may have added to).
     */
    @Test
    fun likeAPostRecommendedUnderAPost() {
        AppStart.logIn("C10002")
        val from = CommunityParamBean().apply { sortType = "POST2"; pageIndex = 1 }
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/short_detail").withParcelable("extra_key_bean", from))
        settle()
        val store = AppStart.server().store()
        val other = store.find("posts", "contentId", "POST3")
        val likes = { id: String -> store.find("posts", "contentId", id).getJSONArray("likes").toList() }
        val before = listOf(likes("POST3") + "C10002", likes("POST2"))
        scrollToRow(page.window.decorView, other.getString("title")).findViewById<View>(R.id.iv_like).performClick()
        settle()
        assertEquals(before, listOf(likes("POST3"), likes("POST2")))
    }

    /**
     * A user's page, from his post's name, lists his posts under "All", with the counts of his posts and videos (CMS031
     * queryType 2); with 33 posts, a pull at the list's top (the tab sets no refresh listener) ends by itself, then scrolling to the list's end
     * loads its pages (20, then 10 a page) past the second one; a drag at its end asks the page after them (queryPointer), which
     * adds none: each post once, the last his first.
     */
    @Test
    fun userPageListsHisPostsWithCounts() {
        val store = AppStart.server().store()
        val his = store.filter("posts") { it.getString("customerId") == "C10003" && it.getIntValue("contentType") != 2 }.first()
        val older = (1..33 - store.filter("posts") { it.getString("customerId") == "C10003" }.size).map { i ->
            (his.clone() as com.alibaba.fastjson.JSONObject).fluentPut("contentId", "OLD$i").fluentPut("title", "Older post %02d".format(i))
                .fluentPut("datCreate", "2026-10-%02d 09:00:00".format(i)).fluentPut("likes", listOf<String>()).fluentRemove("top")
        }
        store.list("posts").addAll(older)
        try {
            hisPostsPaged()
        } finally {
            store.list("posts").removeAll(older)
        }
    }

    private fun hisPostsPaged() {
        val posts = AppStart.server().store().filter("posts") { it.getString("customerId") == "C10003" }.sortedByDescending { it.getString("datCreate") }
        AppStart.view(postPage("C10001", posts.first { it.getIntValue("contentType") != 2 }.getString("title")), "tv_name").performClick()
        val page = AppStart.showStarted().also { settle() }
        val root = page.window.decorView
        assertNotNull(shownText(root, "All ${posts.size}"))
        assertNotNull(shownText(root, "Video tab ${posts.count { it.getIntValue("contentType") == 2 }}"))
        val refresh = AppStart.views(page, "smart_refresh_layout").single { it.isShown } as SmartRefreshLayout
        pullDown(page, 650f)
        assertEquals(RefreshState.None, refresh.state)
        val pulled = AppStart.server().journal().count { it.startsWith("CMS031") }
        for (post in posts) scrollToRow(root, post.getString("title"))
        val asked = AppStart.server().journal().count { it.startsWith("CMS031") }
        assertEquals(pulled + 2, asked)
        drawUp(page)
        val list = AppStart.views(page, "rv").single { it.isShown } as RecyclerView
        assertEquals(asked + 1, AppStart.server().journal().count { it.startsWith("CMS031") })
        assertEquals(posts.map { it.getString("contentId") }, (list.adapter as CommunityUserContentAdapter).data.map { it.contentId })
    }

    /** The topic pool (as the feed's topic header opens it) lists the topics that are not hot; its search finds a topic by a word (CMS013). */
    @Test
    fun topicPoolAndTopicSearch() {
        val pool = AppStart.open(ARouter.getInstance().build("/home/main/community/topic_pool"))
        for (t in AppStart.server().store().filter("topics") { true }) {
            assertEquals(t.getString("title"), t.getString("hot") != "y", shownText(pool.window.decorView, t.getString("title")) != null)
        }
        AppStart.view(pool, "tv_search").performClick()
        val search = AppStart.showStarted()
        (AppStart.view(search, "et_search") as EditText).setText("desk")
        AppStart.awaitQuiet()
        assertEquals(listOf(true, false), listOf("#My desk setup", "#Easy air fryer recipes").map { shownText(search.window.decorView, it) != null })
    }

    /**
     * The topic search (as the topic pool opens it) finds more "desk" topics than a page holds: a finger drawn up at the
     * list's end loads the next page of the same word (CMS013 keyword): each desk topic once, no other topic.
     */
    @Test
    fun topicSearchLoadsMoreOfItsWord() {
        val store = AppStart.server().store()
        val more = (1..21).map { i -> (store.find("topics", "topicId", "TP1").clone() as com.alibaba.fastjson.JSONObject)
            .fluentPut("topicId", "TD%02d".format(i)).fluentPut("title", "Desk idea %02d".format(i)).fluentRemove("titleTh") }
        store.list("topics").addAll(more)
        try {
            val pool = AppStart.open(ARouter.getInstance().build("/home/main/community/topic_pool"))
            AppStart.view(pool, "tv_search").performClick()
            val search = AppStart.showStarted()
            (AppStart.view(search, "et_search") as EditText).setText("desk")
            AppStart.awaitQuiet()
            val list = AppStart.view(search, "rv_topics") as RecyclerView
            repeat(2) {
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                settle(300)
                drawUp(search)
            }
            val desk = store.filter("topics") { it.getString("title").contains("desk", true) }.map { it.getString("topicId") }
            assertTrue(desk.size > 20)
            assertEquals(desk.sorted(), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as com.belvitro.obridex.bean.TopicListBean).topicId }.sorted())
        } finally {
            store.list("topics").removeAll(more)
        }
    }

    /** Anan searches the topics to vote for, finds none called "Balcony gardens" and nominates it with a line (CMS025). */
    @Test
    fun nominateATopicToVoteFor() {
        AppStart.logIn("C10003")
        val search = AppStart.open(ARouter.getInstance().build("/home/main/community/topic/vote/search"))
        (AppStart.view(search, "et_search") as EditText).setText("Balcony gardens")
        AppStart.awaitQuiet()
        AppStart.view(search, "ctl_create").performClick()
        val form = AppStart.showStarted()
        (AppStart.view(form, "et_input") as EditText).setText("Herbs on a small balcony")
        AppStart.view(form, "tv_submit").performClick()
        AppStart.awaitQuiet()
        val topic = AppStart.server().store().find("candidateTopics", "title", "Balcony gardens")
        assertEquals(listOf("C10003", "Herbs on a small balcony", true), listOf(topic.getString("customerId"), topic.getString("desc"), form.isFinishing))
    }

    /** A nomination's description of two lines, the field's first edit, is kept whole (CMS025). */
    @Test
    fun nominationKeepsADescriptionOfTwoLines() {
        AppStart.logIn("C10003")
        val search = AppStart.open(ARouter.getInstance().build("/home/main/community/topic/vote/search"))
        (AppStart.view(search, "et_search") as EditText).setText("Window boxes")
        AppStart.awaitQuiet()
        AppStart.view(search, "ctl_create").performClick()
        val form = AppStart.showStarted()
        (AppStart.view(form, "et_input") as EditText).setText("Herbs in pots\nand flowers below")
        AppStart.view(form, "tv_submit").performClick()
        AppStart.awaitQuiet()
        assertEquals("Herbs in pots\nand flowers below", AppStart.server().store().find("candidateTopics", "title", "Window boxes").getString("desc"))
    }

    /**
     * Anan's interaction centre (as the feed's header opens it) lists each kind of notice (CMS111); the rewards
     * lists the coins given to his posts, not the comments on them (CMS112 noticeType 4), and is read once opened (CMS116).
     */
    @Test
    fun interactionCentreAndItsRewards() {
        AppStart.logIn("C10003")
        val centre = AppStart.open(ARouter.getInstance().build("/home/main/community/interaction/main"))
        val store = AppStart.server().store()
        for (kind in store.filter("noticeTypes") { true }) assertNotNull(shownText(centre.window.decorView, kind.getString("name")))
        rowOf(shownText(centre.window.decorView, "Rewards")!!).performClick()
        val rewards = AppStart.showStarted()
        val reward = store.filter("contentRewards") { true }.first()
        val post = store.find("posts", "contentId", reward.getString("contentId"))
        assertNotNull(shownText(rewards.window.decorView, store.user(reward.getString("customerId")).getString("customerNickname")))
        assertNotNull(shownText(rewards.window.decorView, "${reward.getString("rewardNum")} T-coins: ${post.getString("title")}"))
        assertNull(shownText(rewards.window.decorView, store.find("comments", "contentId", post.getString("contentId")).getString("text")))
        assertNotNull(store.user("C10003").getJSONObject("noticeRead").getString("4"))
    }

    /** Somchai's creator page (CMS096) shows what he has done toward each grade: his posts of the grade's posts to make. */
    @Test
    fun creatorPageShowsMyProgress() {
        AppStart.logIn("C10001")
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user/creator"))
        settle(1000)
        val posts = AppStart.server().store().filter("posts") { it.getString("customerId") == "C10001" }.size
        val next = AppStart.server().store().find("creatorLevels", "gradeLevel", "3")
        assertNotNull(findText(page.window.decorView) { it.endsWith("($posts/${next.getString("pushContentMax")})") })
    }

    /** The creator ranking (as the feed's header opens it, CMS600): the top publisher by the likes his posts got, then by his posts. */
    @Test
    fun creatorRankingByLikesThenByPosts() {
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user/creator/ranking"))
        val store = AppStart.server().store()
        val top = { score: (List<com.alibaba.fastjson.JSONObject>) -> Int ->
            store.filter("users") { true }.map { u -> u to store.filter("posts") { it.getString("customerId") == u.getString("customerId") } }
                .filter { it.second.isNotEmpty() }.maxByOrNull { score(it.second) }!!.first.getString("customerNickname")
        }
        val first = { (AppStart.views(page, "tv_username").first { it.isShown } as TextView).text.toString() }
        assertEquals(top { posts -> posts.sumOf { it.getJSONArray("likes").size } }, first())
        AppStart.view(page, "tv_tab_right").performClick()
        AppStart.awaitQuiet()
        assertEquals(top { it.size }, first())
    }

    /** The community search page shows the hot searches (CMS169); a tap on one searches it. */
    @Test
    fun hotSearchSearchesItsWord() {
        val search = AppStart.open(ARouter.getInstance().build("/home/main/community/search"))
        val hot = AppStart.server().store().filter("hotKeywords") { true }.first().getString("keyword")
        rowOf(shownText(search.window.decorView, hot)!!).performClick()
        val results = AppStart.showStarted()
        for (post in AppStart.server().store().filter("posts") { (it.getString("title") + " " + it.getString("text")).contains(hot, true) }) feedRow(results.window.decorView, post.getString("title"))
    }

    /** The post [title] of [customerId]'s feed opened on its page, once loaded. */
    private fun postPage(customerId: String, title: String): FragmentActivity {
        val main = communityTab(customerId)
        feedRow(main.window.decorView, title).performClick()
        return (AppStart.showStarted() as FragmentActivity).also { settle() }
    }

    /**
     * Malee opens the comments of Anan's post of 16 comments (CMS051, 10 a page): the next page, asked for as they show,
     * fails with the network down; back online, going on down the comments lists that page, down to the first comment.
     */
    @Test
    fun moreCommentsAfterAFailureListTheNextPage() {
        val store = AppStart.server().store()
        for (i in 1..15) store.list("comments").add(com.alibaba.fastjson.JSONObject().fluentPut("commentId", "CMP$i").fluentPut("contentId", "POST2")
            .fluentPut("customerId", "C10003").fluentPut("text", "Batch $i came out fine").fluentPut("datCreate", "2026-12-0%d 10:%02d:00".format(1 + i / 10, i)))
        val page = postPage("C10002", "Crispy chicken wings in 20 minutes")
        val asked = { AppStart.server().journal().count { it.startsWith("CMS051 ") } }
        val before = asked()
        page.findViewById<View>(R.id.tv_comment).performClick()
        // the first page is answered; the network goes down before the app takes it in
        val until = System.currentTimeMillis() + 30_000
        while (asked() == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val list = { fragments(page).filterIsInstance<CommunityCommentFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_list) }
        // shown, he scrolls to its end: the next page is asked for and fails
        AppStart.networkDown {
            settle()
            repeat(5) { list().scrollBy(0, 500); settle(300) }
        }
        // back online, he goes on down the comments, tapping "more" where it shows
        repeat(20) {
            if (findText(list()) { it.startsWith("Batch 1 came out fine") } != null) return
            AppStart.views(page, "tv_more").firstOrNull { it.isShown }?.performClick()
            list().scrollBy(0, 500)
            settle(300)
        }
        throw AssertionError("the first comment is not listed; server: ${AppStart.server().journal().takeLast(6)}")
    }

    /**
     * Malee opens Anan's post and, under it, Somchai's post with its vote (CMS045): "see all" opens the vote, she ticks
     * two options and votes; her ballot is kept, and the vote shows the server's counts with Anan's ballot.
     */
    @Test
    fun voteInAPost() {
        val page = postPage("C10002", "Crispy chicken wings in 20 minutes")
        scrollToRow(page.window.decorView, LocalizedStrings.getString2(R.string.community_look_vote_all, "community_common_vote_see_all")).performClick()
        settle()
        val vote = fragments(page).filterIsInstance<CommunityVoteDialog>().single().requireView()
        val option = { name: String -> rowOf(findText(vote) { it.endsWith("  $name") }!!) }
        option("A lamp").performClick()
        settle(300)
        option("A second screen").performClick()
        settle(300)
        vote.findViewById<View>(R.id.tv_vote).performClick()
        settle()
        val ballot = AppStart.server().store().find("ballots", "customerId", "C10002")
        assertEquals(listOf("VO1", "VO3"), ballot.getJSONArray("optionIds").toList())
        assertEquals(listOf("1", "1", "1"), listOf("A lamp", "A plant", "A second screen").map { option(it).findViewById<TextView>(R.id.tv_num).text.toString() })
    }

    /**
     * Somchai votes in his own post's vote on its page (as his interactions open a post; CMS045): the post shown again
     * (CMS047) keeps the gap before its goods that it first had.
     */
    @Test
    fun votingInAPostKeepsTheGapBeforeItsGoods() {
        val store = AppStart.server().store()
        try {
            AppStart.logIn("C10001")
            val from = CommunityParamBean().apply { sortType = "POST1"; pageIndex = 1 }
            val page = AppStart.open(ARouter.getInstance().build("/home/main/community/detail").withParcelable("extra_key_bean", from)).also { settle() }
            val goods = AppStart.views(page, "rv_product").single { it.isShown } as RecyclerView
            val gap = goods.getChildAt(0).left
            assertTrue(gap > 0)
            val options = AppStart.views(page, "rv_vote").single { it.isShown } as RecyclerView
            options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            settle(300)
            AppStart.views(page, "tv_vote").single { it.isShown }.performClick()
            settle()
            assertEquals(listOf("VO1"), store.find("ballots", "customerId", "C10001").getJSONArray("optionIds").toList())
            assertEquals(gap, goods.getChildAt(0).left)
        } finally {
            store.list("ballots").removeIf { (it as com.alibaba.fastjson.JSONObject).getString("customerId") == "C10001" }
        }
    }

    /** Somchai rewards Anan's post with 50 of his T-coins from its page (CMS048): they move to Anan, the reward is kept. */
    @Test
    fun rewardAPost() {
        val store = AppStart.server().store()
        val coins = { id: String -> store.user(id).getString("integralBalance").toInt() }
        val before = listOf(coins("C10001"), coins("C10003"))
        val page = postPage("C10001", "Crispy chicken wings in 20 minutes")
        AppStart.views(page, "iv_reward").first { it.isShown }.performClick()
        settle()
        val dialog = fragments(page).filterIsInstance<CommunityRewardDialog>().single()
        rowOf(shownText(dialog.requireView(), "50")!!).performClick()
        dialog.requireView().findViewById<View>(R.id.csl_reward).performClick()
        settle()
        assertEquals(listOf(before[0] - 50, before[1] + 50), listOf(coins("C10001"), coins("C10003")))
        val reward = store.filter("contentRewards") { it.getString("contentId") == "POST2" }.last()
        assertEquals(listOf("C10001", "50"), listOf(reward.getString("customerId"), reward.getString("rewardNum")))
        assertEquals(LocalizedStrings.getString2(R.string.reward_success, "community_detail_rewardSuccess"), AppStart.lastToast())
    }

    /** Somchai opens the reward sheet while the network is down, then rewards 50 T-coins back online: they move to Anan. */
    @Test
    fun rewardAPostAfterTheBalanceFailedToLoad() {
        val store = AppStart.server().store()
        val before = store.user("C10003").getString("integralBalance").toInt()
        val page = postPage("C10001", "Crispy chicken wings in 20 minutes")
        val dialog = AppStart.networkDown {
            AppStart.views(page, "iv_reward").first { it.isShown }.performClick()
            settle()
            fragments(page).filterIsInstance<CommunityRewardDialog>().single()
        }
        rowOf(shownText(dialog.requireView(), "50")!!).performClick()
        repeat(2) {
            dialog.requireView().findViewById<View>(R.id.csl_reward).performClick()
            settle()
        }
        assertEquals(before + 50, store.user("C10003").getString("integralBalance").toInt())
    }

    /**
     * Malee closes the first author the feed recommends (CMS123): the server keeps that she has seen him, and the feed,
     * refreshed, recommends him no more.
     */
    @Test
    fun closeARecommendedAuthor() {
        val main = communityTab("C10002")
        val root = main.window.decorView
        val card = {
            views(root).filterIsInstance<AppBarLayout>().forEach { it.setExpanded(false, false) }
            var found: View? = null
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idle()
                found = found ?: views(root).firstOrNull { it.parent is RecyclerView && (it.parent as RecyclerView).adapter is ExcellentAuthorAdapter }
                if (found == null) views(root).filterIsInstance<RecyclerView>().filter { it.canScrollVertically(1) }.forEach { it.scrollBy(0, 500) }
            }
            found
        }
        val first = card() ?: throw AssertionError("the feed recommends no author")
        val name = first.findViewById<TextView>(R.id.tv_name).text.toString()
        first.findViewById<View>(R.id.iv_close).performClick()
        settle(1000)
        val store = AppStart.server().store()
        val author = store.filter("users") { it.getString("customerNickname") == name }.single().getString("customerId")
        assertNotNull(store.filter("authorsSeen") { it.getString("customerId") == "C10002" && it.getString("seenId") == author }.singleOrNull())
        // the user pulls the feed to refresh it
        views(root).filterIsInstance<SmartRefreshLayout>().filter { it.isShown }.forEach { it.autoRefresh() }
        settle()
        assertNull(card()?.findViewById<TextView>(R.id.tv_name)?.text?.toString()?.takeIf { it == name })
    }

    /**
     * Malee hides Anan's video post from her feed (a long press, "don't want to see", CMS315), then blocks Anan from his
     * other post's share menu: the feed drops the post, her blacklist lists Anan.
     */
    @Test
    fun hideAPostThenBlockItsAuthor() {
        val store = AppStart.server().store()
        try {
            val main = communityTab("C10002")
            feedRow(main.window.decorView, "Air fryer unboxing").performLongClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.csl_item_1).performClick()
            settle()
            assertEquals("POST3", store.find("hiddenPosts", "customerId", "C10002").getString("contentId"))
            assertNull(shownText(main.window.decorView, "Air fryer unboxing"))

            feedRow(main.window.decorView, "Crispy chicken wings in 20 minutes").performClick()
            val page = AppStart.showStarted() as FragmentActivity
            settle()
            AppStart.views(page, "iv_share").first { it.isShown }.performClick()
            settle(500)
            tapShareItem(page, 41)
            settle(500)
            fragments(page).filterIsInstance<CommunityShieldDialog>().single().requireView().findViewById<View>(R.id.tv_shield).performClick()
            AppStart.awaitQuiet()
            // her blacklist, from her own page's "more" sheet: her comment under the post, its photo opens her page
            page.findViewById<View>(R.id.tv_comment).performClick()
            settle()
            val comments = page.supportFragmentManager.fragments.filterIsInstance<CommunityCommentFragment>().single().requireView()
            rowOf(findText(comments) { it.startsWith("Trying this tonight!") }!!).findViewById<View>(R.id.iv_head).performClick()
            val mine = AppStart.showStarted() as FragmentActivity
            settle()
            AppStart.views(mine, "iv_more").first { it.isShown }.performClick()
            settle(500)
            fragments(mine).filterIsInstance<CommunityBlacklistDialog>().single().requireView().findViewById<View>(R.id.tv_blacklist).performClick()
            val blacklist = AppStart.showStarted().also { settle() }
            assertNotNull(shownText(AppStart.view(blacklist, "rv_list"), store.user("C10003").getString("customerNickname")))
            assertNull(shownText(blacklist.window.decorView, "Follow"))
        } finally {
            // the other jobs read Malee's feed whole
            store.list("hiddenPosts").clear()
            store.list("reports").removeIf { (it as com.alibaba.fastjson.JSONObject).getString("customerId") == "C10002" }
        }
    }

    /**
     * A visitor opens a post of the feed under a running topic: the post shows its topic's tag, a tap on it opens the
     * topic's page with its prize plan (MMS750): each grade of the plan, its name, picture, quantity and value whole.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun topicShowsItsPrizePlan() {
        val main = communityTab()
        feedRow(main.window.decorView, "Nova X5 on my desk").performClick()
        val post = AppStart.showStarted().also { settle() }
        val tag = AppStart.views(post, "tv_topic").single { it.isShown } as TextView
        assertEquals("My desk setup", tag.text.toString())
        tag.performClick()
        val topic = AppStart.showStarted().also { settle(1000) }
        val list = AppStart.view(topic, "rv_prize") as RecyclerView
        val prizes = list.adapter as TopicPrizeAdapter
        val grades = AppStart.server().store().find("prizePlans", "topicId", "TP1").getJSONArray("grades").map { it as com.alibaba.fastjson.JSONObject }
        assertEquals(grades.map { it.getString("name") }, prizes.data.mapNotNull { (it.data as? TopicPrizePlanBean.PlanGradesListBean)?.gradeName })
        // the plan's rows are drawn: each grade's name, picture, quantity and value (its first prize's) stand whole in the list
        assertTrue(list.isShown && list.height > 0)
        for (grade in grades) {
            list.scrollToPosition(prizes.data.indexOfFirst { (it.data as? TopicPrizePlanBean.PlanGradesListBean)?.gradeName == grade.getString("name") })
            shadowOf(Looper.getMainLooper()).idle()
            val row = rowOf(shownText(list, grade.getString("name"))!!)
            val value = (grade.getJSONArray("items").first() as com.alibaba.fastjson.JSONObject).getString("amtAward")
            for (v in listOf(shownText(row, grade.getString("name")), views(row).firstOrNull { it.id == R.id.iv_pic && it.isShown },
                    findText(row) { it.endsWith(": " + grade.getString("awardNum")) }, shownText(row, value))) {
                assertTrue("${grade.getString("name")}: ${(v as? TextView)?.text ?: v}", v != null && shownWhole(v))
            }
        }
    }

    /**
     * A visitor opens the topic of a post and taps its reward entry: the event's description shows one prize content;
     * the page made again (as on a rotation), the description shown again still holds one.
     */
    @Test
    fun aTopicsEventDescriptionHoldsOnePrizeContentWhenTurned() {
        val main = communityTab()
        feedRow(main.window.decorView, "Nova X5 on my desk").performClick()
        val post = AppStart.showStarted().also { settle() }
        AppStart.views(post, "tv_topic").single { it.isShown }.performClick()
        val topic = Robolectric.buildActivity(TopicDetailActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        settle(1000)
        val list = AppStart.view(topic.get(), "rv_prize") as RecyclerView
        val reward = (list.adapter as TopicPrizeAdapter).data.indexOfFirst { it.itemType == 1 }
        list.scrollToPosition(reward)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(reward)!!.itemView.performClick()
        settle(1000)
        val prizes = { (topic.get().supportFragmentManager.findFragmentByTag("rewards") as EventDescriptionDialog).childFragmentManager.fragments.filterIsInstance<TopicDetailPrizeFragment>() }
        assertEquals(listOf(true), prizes().map { it.view?.isShown == true })
        topic.recreate()
        settle(1000)
        assertEquals(listOf(true), prizes().map { it.view?.isShown == true })
    }

    /** [v] is drawn whole: none of it is cut by its lists or the screen. */
    /** Taps the item of [type] (41 block, 32 Instagram) in the share menu open on [page]. */
    private fun tapShareItem(page: FragmentActivity, type: Int) {
        val menu = fragments(page).filterIsInstance<ShareComponentDialog>().single()
        val items = menu.requireView().findViewById<RecyclerView>(R.id.rv)
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); items.layout(0, 0, 720, 600)
        val item = (items.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as StatusRecord).type == type }
        items.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
    }

    private fun shownWhole(v: View): Boolean {
        val r = android.graphics.Rect()
        return v.isShown && v.height > 0 && v.getGlobalVisibleRect(r) && r.height() == v.height
    }

    /**
     * A shop's post leads to the shop's community page: its vouchers (MMS219), one taken (MMS210); under them its tabs on
     * the screen: its posts (CMS031 by merchant), its best sellers, the most sold first (SP425), its rooms (CMS232),
     * a room's row opening the room's player.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun shopPageListsItsVouchersAndBestSellers() {
        val store = AppStart.server().store()
        val voucher = com.alibaba.fastjson.JSONObject(mapOf("couponId" to "V900", "name" to "ลด ฿50", "nameEn" to "฿50 off at Kiri",
            "amount" to "50.00", "minSpend" to "500.00", "shopId" to "S002", "validFrom" to "2026-12-01 00:00:00",
            "validTo" to "2027-01-31 23:59:59", "total" to 100, "left" to 10))
        store.list("vouchers").add(voucher)
        try {
            val page = postPage("C10002", "Kiri Tab 10 in our shop this week")
            AppStart.view(page, "tv_name").performClick()
            val shop = AppStart.showStarted().also { settle() }
            val coupons = AppStart.view(shop, "rv_coupons") as RecyclerView
            assertEquals(listOf("V900"), (coupons.adapter as CommunityShopCouponAdapter).data.map { it.cardId })
            coupons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_receive).performClick()
            settle()
            assertTrue(store.owned("vouchersOwned", "C10002").any { it.getString("couponId") == "V900" })
            // each tab's label drawn whole: all its lines within its bounds, and those on the screen
            val r = android.graphics.Rect()
            for (tab in listOf("tv_tab_live", "tv_tab_dynamic", "tv_tab_liked").map { AppStart.view(shop, it) as TextView }) assertTrue("${tab.text}", shownWhole(tab)
                && tab.getGlobalVisibleRect(r) && r.width() == tab.width && tab.layout.lineCount <= tab.maxLines && tab.layout.height <= tab.height)
            AppStart.view(shop, "tv_tab_dynamic").performClick()
            settle()
            val posts = AppStart.views(shop, "rv").single { it.isShown && (it as RecyclerView).adapter is CommunityShopContentAdapter } as RecyclerView
            val shopPosts = store.filter("posts") { it.getString("customerId") == "S002" }
            assertEquals(shopPosts.map { it.getString("contentId") }.sorted(), (posts.adapter as CommunityShopContentAdapter).data.map { it.contentId }.sorted())
            assertTrue(rowOf(shownText(posts, shopPosts.first().getString("title"))!!).getGlobalVisibleRect(android.graphics.Rect()))
            AppStart.view(shop, "tv_tab_liked").performClick()
            settle()
            val products = store.filter("products") { it.getString("shopId") == "S002" }.sortedByDescending { it.getIntValue("sold") }
            val list = AppStart.views(shop, "rv").single { it.isShown && (it as RecyclerView).adapter is CommunityShopHotSaleAdapter } as RecyclerView
            assertEquals(products.map { (it.getJSONArray("skus").first() as com.alibaba.fastjson.JSONObject).getString("itemId") },
                (list.adapter as CommunityShopHotSaleAdapter).data.map { it.itemId })
            for (p in products) assertTrue(shownWhole(shownText(list, p.getString("title"))!!))
            // back on the live tab: the shop's rooms only, on air or ended (CMS232), and in its notice those it announced (CMS233)
            AppStart.view(shop, "tv_tab_live").performClick()
            settle()
            val rooms = store.filter("liveRooms") { it.getString("shopId") == "S002" }
            assertEquals(rooms.filter { it.getString("status") in listOf("live", "ended") }.map { it.getString("sceneId") },
                ((AppStart.view(shop, "rv_lives") as RecyclerView).adapter as CommunityUserLiveTabAdapter).data.map { it.sceneId })
            val notice = AppStart.view(shop, "live_notice_pager") as LiveNoticePagerView
            assertEquals(rooms.filter { it.getString("status") == "preview" }.map { it.getString("sceneId") },
                if (notice.isShown) notice.getData().map { it.orderId } else emptyList<String>())
            // a room's row opens its player
            val room = store.find("liveRooms", "sceneId", "LS101")
            val row = rowOf(shownText(AppStart.view(shop, "rv_lives"), room.getString("title"))!!)
            assertTrue(row.getGlobalVisibleRect(android.graphics.Rect()))
            row.performClick()
            val player = AppStart.showStarted()
            assertTrue("opened ${player.javaClass.name}", player is LivePlayerActivity)
            assertEquals(room.getString("sceneId"), player.intent.getStringExtra("sceneId"))
        } finally {
            store.list("vouchers").remove(voucher)
            store.list("vouchersOwned").removeIf { (it as com.alibaba.fastjson.JSONObject).getString("couponId") == "V900" }
        }
    }

    /**
     * The official account's post (the platform's own store) leads to its page (CMS072 acctType 4): its header, its
     * tabs pinned under it, its rooms (CMS232 by merchant) and its posts (CMS031 by merchant) in the list below.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun officialAccountsPostOpensItsPage() {
        SettingsStore.getInstance().setUserToken("")
        val store = AppStart.server().store()
        val official = store.find("stores", "self", "y")
        val posts = store.filter("posts") { it.getString("customerId") == official.getString("shopId") }
        val main = communityTab()
        val before = AppStart.server().journal().size
        feedRow(main.window.decorView, posts.first().getString("title")).performClick()
        val post = AppStart.showStarted().also { settle() }
        AppStart.view(post, "tv_name").performClick()
        val page = AppStart.showStarted().also { settle() } as FragmentActivity
        assertTrue(fragments(page).any { it is CommunityUserOfficialFragment })
        for (header in listOf("tv_name_center", "iv_user_head_portrait", "tv_fans_num", "tv_follow", "tv_tab_live", "tv_tab_dynamic")) {
            assertTrue(header, shownWhole(AppStart.view(page, header)))
        }
        assertEquals(official.getString("shopName"), (AppStart.view(page, "tv_name_center") as TextView).text.toString())
        val rooms = store.filter("liveRooms") { it.getString("shopId") == official.getString("shopId") && it.getString("status") in listOf("live", "ended") }
        assertEquals(rooms.map { it.getString("sceneId") },
            ((AppStart.view(page, "rv_lives") as RecyclerView).adapter as CommunityUserLiveTabAdapter).data.map { it.sceneId })
        AppStart.view(page, "tv_tab_dynamic").performClick()
        settle()
        val list = AppStart.views(page, "rv").single { it.isShown && (it as RecyclerView).adapter is CommunityShopContentAdapter } as RecyclerView
        assertEquals(posts.map { it.getString("contentId") }.sorted(), (list.adapter as CommunityShopContentAdapter).data.map { it.contentId }.sorted())
        for (p in posts) assertTrue(rowOf(shownText(list, p.getString("title"))!!).getGlobalVisibleRect(android.graphics.Rect()))
        assertEquals(emptyList<String>(), AppStart.server().journal().drop(before).filter { it.endsWith("999404") })
    }

    /**
     * A visitor with Instagram opens the official account's page and its posts tab, then shares the page to Instagram:
     * the page's poster counts the account's posts.
     */
    @Test
    fun theOfficialAccountsPosterCountsItsPosts() {
        SettingsStore.getInstance().setUserToken("")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        try {
            val store = AppStart.server().store()
            val official = store.find("stores", "self", "y")
            val posts = store.filter("posts") { it.getString("customerId") == official.getString("shopId") }
            val main = communityTab()
            feedRow(main.window.decorView, posts.first().getString("title")).performClick()
            val post = AppStart.showStarted().also { settle() }
            AppStart.view(post, "tv_name").performClick()
            val page = AppStart.showStarted().also { settle() } as FragmentActivity
            AppStart.view(page, "tv_tab_dynamic").performClick()
            settle()
            AppStart.view(page, "iv_share").performClick()
            settle(500)
            tapShareItem(page, 32)
            settle(500)
            val poster = fragments(page).filterIsInstance<SharePhotoUserDialog>().single().requireView()
            assertEquals(posts.size.toString(), poster.findViewById<TextView>(R.id.tv_num_followed).text.toString())
        } finally {
            packages.removePackage("com.instagram.android")
        }
    }

    /** A comment's time tag reading [time], drawn as the comment list draws it. */
    private fun timeTag(context: Activity, time: String): Bitmap {
        val tag = LayoutInflater.from(context).inflate(R.layout.module_view_community_comment_time_tag_layout, null, false)
        tag.findViewById<TextView>(R.id.tv_time).text = time
        return BitmapUtils.captureView(tag)!!
    }

    private fun findText(v: View, test: (String) -> Boolean): TextView? {
        if (v is TextView && test(v.text.toString())) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), test)?.let { return it }
        return null
    }
}
