package com.belvitro.obridex.ui.community

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.account.bean.UserMessageBean
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

        /** The session the password login stores (AccountLoginPwdActivity): account, token, user. */
        fun logIn(customerId: String) {
            val user = AppStart.server().store().find("users", "customerId", customerId)
            SettingsStore.getInstance().resetAuthApplyState(customerId)
            SettingsStore.getInstance().setUserToken(user.getString("token"))
            SettingsStore.getInstance().setUserMessage(JSON.parseObject(user.toJSONString(), UserMessageBean::class.java))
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

        /** The list row (child of a RecyclerView) holding [view]. */
        fun rowOf(view: View): View {
            var v = view
            while (v.parent !is RecyclerView) v = v.parent as View
            return v
        }

        /** The running app's main screen (the start as a visitor, [customerId] logged in after), community tab. */
        fun communityTab(customerId: String? = null): Activity {
            val main = AppStart.run().shownActivity!!
            customerId?.let { logIn(it) }
            main.findViewById<View>(R.id.cl_main_community).performClick()
            settle()
            return main
        }
    }

    @Test
    fun feedShowsTheServersPosts() {
        val screen = AppStart.run().screens.last { it.tab == "community" }
        val titles = AppStart.server().store().filter("posts") { true }.map { it.getString("title") }
        assertTrue("post titles $titles on the community tab: ${screen.texts}", screen.texts.any { it in titles })
    }

    @Test
    fun likeAPostInTheFeed() {
        val main = communityTab("C10001")
        val post = AppStart.server().store().find("posts", "contentId", "POST2")
        val row = { rowOf(shownText(main.window.decorView, post.getString("title"))!!) }
        row().findViewById<View>(R.id.iv_like).performClick()
        settle()
        assertEquals(listOf("C10001"), post.getJSONArray("likes").toList())
        assertEquals("1", row().findViewById<TextView>(R.id.tv_like_num).text.toString())
    }
}
