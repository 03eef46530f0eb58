/*
 * Runs a page with two tabs, a friends list and an invite list, shown as fragments in one
 * container. A tab click updates the tab labels and indicators, then calls switchTab, which hides
 * the tab strip and adds or shows the chosen fragment while hiding the other one. Each fragment is
 * created the first time its tab is chosen and then kept for the life of the activity. Other code
 * can use the public methods to pick a tab, open sharing or toggle the tab strip, and an incoming
 * event can ask either list to refresh.
 */
package com.belvitro.tree.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class TreeStealListActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var aidView: View? = null
    private var tabLayout: ConstraintLayout? = null
    private var schoolTextView: TextView? = null
    private var inviteTextView: TextView? = null
    private var schoolIndicator: View? = null
    private var inviteIndicator: View? = null

    /**
     * Both fragments stay null until their tab is first shown, so refresh events and the hide step
     * in showFragment skip a tab that has never been opened.
     */
    private var schoolFragment: TreeStealListSchoolFragment? = null
    private var inviteFragment: TreeStealListInviteFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_tree_steal_list

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        aidView = findViewById(R.id.v_aid)
        tabLayout = findViewById(R.id.cl_tab)
        schoolTextView = findViewById(R.id.tv_school)
        inviteTextView = findViewById(R.id.tv_invite)
        schoolIndicator = findViewById(R.id.v_school)
        inviteIndicator = findViewById(R.id.v_invite)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, type: Int, text: String?) {
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        schoolTextView?.setOnClickListener(this)
        inviteTextView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.tree_steal, "wish_tree_steal_drop")
        schoolTextView?.text = getLanguageString(R.string.cash_reward_my_friends, "cash_reward_MyFriends")
        inviteTextView?.text = getLanguageString(R.string.tree_steal_invite, "wish_tree_my_invite")
    }

    /**
     * The school tab starts unselected, so this click passes the isSelected guard in widgetClick
     * and leads to switchTab(0).
     */
    override fun initData() {
        // 默认选择好友Tab
        schoolTextView?.let { widgetClick(it) }
    }

    override fun getPageReferrer(): String? = "wish_tree_steal"

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // For event 1145, arg1 picks the target list: 1 refreshes the school list and 2 refreshes
        // the invite list. Any other value does nothing.
        if (eventMsg.what == 1145) {
            when (eventMsg.arg1) {
                1 -> schoolFragment?.requestStealList(true)
                2 -> inviteFragment?.refreshData(true)
            }
        }
    }

    /**
     * Positions here start at 1 (1 = school, 2 = invite), while switchTab and showFragment start
     * at 0. Going through widgetClick also updates the tab styling and ignores a tab that is
     * already selected.
     */
    fun selectTab(position: Int) {
        when (position) {
            1 -> schoolTextView?.let { widgetClick(it) }
            2 -> inviteTextView?.let { widgetClick(it) }
        }
    }

    /**
     * The link adds the current user's rcmdCode as a query parameter on the m1Url host.
     */
    fun share() {
        val shareBean = ShareBean()
        shareBean.link = "${NetConfig.m1Url}/m/wish_tree/index?rcmdCode=${SettingsStore.getInstance().userMessage?.rcmdCode}"
        shareBean.title = getLanguageString(R.string.tree_steal_share_title, "wish_tree_invite_friend_title")
        shareBean.subtitle = getLanguageString(R.string.tree_steal_share_sub_title, "wish_tree_invite_friend_subtitle")
        ShareComponentDialog.show(this@TreeStealListActivity, shareBean)
    }

    /**
     * 偏移量达到辅助视图高度时显示Tab，否则隐藏
     */
    fun updateTabVisibility(scrollY: Int) {
        // Returns without changing anything when the aid view is missing. With a view 300 px tall,
        // a scrollY of 299 hides the strip and 300 shows it. Before layout the height is 0, so any
        // scrollY of 0 or more shows the strip.
        val aidTop = aidView?.height ?: return
        if (scrollY >= aidTop) {
            tabLayout?.visibility = View.VISIBLE
        } else {
            tabLayout?.visibility = View.GONE
        }
    }

    /**
     * 切换Tab
     */
    fun switchTab(position: Int) {
        // The tab strip is hidden on every switch, so it only comes back when updateTabVisibility
        // is called again.
        tabLayout?.visibility = View.GONE
        // The first try adds the fragment only when it is not already added. If that transaction
        // throws, the second try also checks the manager for an existing fragment with the same
        // tag before adding, so one tag never gets a second copy.
        try {
            showFragment(position, false)
        } catch (e: Exception) {
            e.printStackTrace()
            showFragment(position, true)
        }
    }

    /**
     * Position 0 selects the school fragment, 1 selects the invite fragment, and any other value
     * falls back to school. The fragment being shown is scrolled to the top before the
     * transaction.
     */
    private fun showFragment(position: Int, ishide: Boolean) {
        val currentFragment: Fragment?
        val lastFragment: BaseFragment?
        when (position) {
            0 -> {
                if (schoolFragment == null) {
                    schoolFragment = TreeStealListSchoolFragment()
                }
                schoolFragment?.scrollToTop()
                currentFragment = schoolFragment
                lastFragment = inviteFragment
            }
            1 -> {
                if (inviteFragment == null) {
                    inviteFragment = TreeStealListInviteFragment()
                }
                inviteFragment?.scrollToTop()
                currentFragment = inviteFragment
                lastFragment = schoolFragment
            }
            else -> {
                if (schoolFragment == null) {
                    schoolFragment = TreeStealListSchoolFragment()
                }
                schoolFragment?.scrollToTop()
                currentFragment = schoolFragment
                lastFragment = inviteFragment
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (ishide) {
            // currentFragment was assigned in every branch above, so the !! only fails if a
            // fragment constructor fails.
            if (!currentFragment!!.isAdded) {
                val tag = when (position) {
                    0 -> "TreeStealSchool"
                    1 -> "TreeStealInvite"
                    else -> "TreeStealSchool"
                }
                if (supportFragmentManager.findFragmentByTag(tag) == null) {
                    transaction.add(R.id.fl_content, currentFragment, tag)
                }
            }
            transaction.show(currentFragment)
        } else {
            if (currentFragment!!.isAdded) {
                transaction.show(currentFragment)
            } else {
                val tag = when (position) {
                    0 -> "TreeStealSchool"
                    1 -> "TreeStealInvite"
                    else -> "TreeStealSchool"
                }
                transaction.add(R.id.fl_content, currentFragment, tag)
                transaction.show(currentFragment)
            }
        }
        // The other tab's fragment is hidden only if it has been created, which keeps at most one
        // of the two visible.
        if (lastFragment != null) {
            transaction.hide(lastFragment)
        }
        transaction.commit()
    }

    /**
     * Each tab sets bold text, the selected state and its own indicator for itself, and clears
     * them on the other tab. A click on the tab that is already selected returns early, so it does
     * not run another fragment transaction.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_school -> {
                if (v.isSelected) {
                    return
                }
                TextStyleHelper.setFakeBold(schoolTextView, true)
                TextStyleHelper.setFakeBold(inviteTextView, false)
                schoolTextView?.isSelected = true
                inviteTextView?.isSelected = false
                schoolIndicator?.visibility = View.VISIBLE
                inviteIndicator?.visibility = View.GONE
                switchTab(0)
            }
            R.id.tv_invite -> {
                if (v.isSelected) {
                    return
                }
                TextStyleHelper.setFakeBold(schoolTextView, false)
                TextStyleHelper.setFakeBold(inviteTextView, true)
                schoolTextView?.isSelected = false
                inviteTextView?.isSelected = true
                schoolIndicator?.visibility = View.GONE
                inviteIndicator?.visibility = View.VISIBLE
                switchTab(1)
            }
        }
    }

    override fun releaseResources() {
    }
}
