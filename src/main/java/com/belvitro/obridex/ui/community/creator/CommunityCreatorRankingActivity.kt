/*
 * Shows two ranking lists, each built from the same fragment class, beneath a collapsing app bar
 * with a prize image and a tips line. initViews finds the views and picks up any fragments the
 * fragment manager already holds by tag. It then shows the left tab. A tab click in widgetClick
 * updates the tab visuals and calls switchTab. switchTab creates the needed fragment on first use,
 * gives it a rankType argument, shows it and hides the other one, all in one transaction. An
 * offset listener swaps the prize image for the top title as the app bar collapses.
 */
package com.belvitro.obridex.ui.community.creator

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils
import kotlin.math.abs

/**
 * 创作者排行榜 - Activity
 */
class CommunityCreatorRankingActivity : BaseActivity() {
    
    /**
     * Both stay null until their tab is first opened or until initViews finds them by tag. The
     * tags written in switchTab must match the tags read there.
     */
    private var popularityFragment: CreatorRankingFragment? = null
    private var contributionFragment: CreatorRankingFragment? = null

    private var topImage: ImageView? = null
    private var statusBarView: View? = null
    private var backButton: ImageView? = null
    private var titleTopText: TextView? = null
    private var prizeImage: ImageView? = null
    private var ruleImage: ImageView? = null
    private var ruleText: TextView? = null
    private var appBarLayout: AppBarLayout? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var tabBackground: View? = null
    private var leftTabIndicator: View? = null
    private var rightTabIndicator: View? = null
    private var leftTabText: TextView? = null
    private var rightTabText: TextView? = null
    
    /**
     * Both arguments are ignored. The status bar is made translucent so the top image draws behind
     * it, and initData then sizes statusBarView to the status bar height.
     */
    override fun setStatusBar(posi: Int, color: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }
    
    override fun getPageName(): String = "creators_ranking"
    
    override fun getLayoutId(): Int = R.layout.module_activity_community_creator_ranking_layout
    
    override fun initViews() {
        topImage = findViewById(R.id.iv_top)
        ImageLoader.loadResource(this, R.drawable.pic_creator_ranking_top, topImage)
        statusBarView = findViewById(R.id.v_status_bar)
        backButton = findViewById(R.id.iv_back)
        titleTopText = findViewById(R.id.tv_title_top)
        prizeImage = findViewById(R.id.iv_prize)
        ImageLoader.loadResource(this, R.drawable.pic_creator_ranking_prize, prizeImage)
        ruleImage = findViewById(R.id.iv_rule)
        ruleText = findViewById(R.id.tv_rule)
        appBarLayout = findViewById(R.id.app_bar_layout)
        titleText = findViewById(R.id.tv_title)
        tipsText = findViewById(R.id.tv_tips)
        tabBackground = findViewById(R.id.v_tab_bg)
        leftTabIndicator = findViewById(R.id.v_left)
        rightTabIndicator = findViewById(R.id.v_right)
        leftTabText = findViewById(R.id.tv_tab_left)
        rightTabText = findViewById(R.id.tv_tab_right)
        
        // This starting state matches what widgetClick sets for the left tab: the selected side's
        // indicator is gone and the other side's is visible.
        tabBackground?.setBackgroundResource(R.drawable.pic_creator_tab_left)
        leftTabIndicator?.visibility = View.GONE
        rightTabIndicator?.visibility = View.VISIBLE
        leftTabText?.isSelected = true
        rightTabText?.isSelected = false

        // When the activity is recreated, the fragment manager may already hold these fragments.
        // Reusing them lets switchTab call show on an added fragment rather than adding a second
        // copy under the same tag.
        popularityFragment = supportFragmentManager.findFragmentByTag("creator_ranking_popularity") as? CreatorRankingFragment
        contributionFragment = supportFragmentManager.findFragmentByTag("creator_ranking_contribution") as? CreatorRankingFragment
        // switchTab branches on the view id, so passing the left tab view selects the popularity
        // fragment.
        leftTabText?.let { switchTab(it) }

        // 允许拖动AppBarLayout
        appBarLayout?.post {
            // 获取AppBarLayout的LayoutParams，然后获取其behavior
            val params = appBarLayout?.layoutParams
            // The behavior is read inside a post because it may not exist before the first layout.
            // If the params are not CoordinatorLayout params or hold no AppBarLayout.Behavior,
            // nothing changes. Returning true from canDrag lets drags on the app bar itself scroll
            // it.
            val behavior = (params as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
            behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return true
                }
            })
        }
    }
    
    override fun initListeners() {
        backButton?.setOnClickListener(this)
        ruleImage?.setOnClickListener(this)
        ruleText?.setOnClickListener(this)
        leftTabText?.setOnClickListener(this)
        rightTabText?.setOnClickListener(this)

        // AppBarLayout完全折叠时显示顶部标题，否则显示奖品图片
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout.totalScrollRange != abs(verticalOffset)) {
                // verticalOffset is zero or negative, so it is compared as an absolute value. With
                // a scroll range of 300, an offset of -300 shows the title, while -299 or 0 shows
                // the prize image.
                prizeImage?.visibility = View.VISIBLE
                titleTopText?.visibility = View.GONE
            } else {
                prizeImage?.visibility = View.GONE
                titleTopText?.visibility = View.VISIBLE
            }
        })
    }
    
    override fun initParams() {
        // Each text takes a resource id and a key. The same title text goes to both the header and
        // the collapsed top title.
        titleText?.text = getLanguageString(R.string.creator_ranking_title, "community_creator_rank_list_title")
        titleTopText?.text = getLanguageString(R.string.creator_ranking_title, "community_creator_rank_list_title")
        ruleText?.text = getLanguageString(R.string.creator_ranking_rule, "distribution_income_cashRule")
        leftTabText?.text = getLanguageString(R.string.creator_ranking_tab_popularity, "community_creator_rank_list_subTitle1")
        rightTabText?.text = getLanguageString(R.string.creator_ranking_tab_contribution, "community_creator_rank_list_subTitle2")
    }
    
    override fun initData() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val statusBarLayoutParams = statusBarView?.layoutParams
        statusBarLayoutParams?.height = statusBarHeight
        statusBarView?.layoutParams = statusBarLayoutParams
    }

    /**
     * A non-empty value replaces {T} in the localized template, so "5" fills that spot with 5.
     * Null or empty hides the line.
     */
    fun setTips(tipsStr: String?) {
        if (!tipsStr.isNullOrEmpty()) {
            tipsText?.text = getLanguageString(R.string.creator_ranking_tips, "community_creator_rank_list_tips")
                .replace("{T}", tipsStr)
            tipsText?.visibility = View.VISIBLE
        } else {
            tipsText?.visibility = View.GONE
        }
    }
    
    /**
     * A click on the tab that is already selected does nothing, so no new transaction is made. If
     * the tab view is null, the comparison with false fails and the click is ignored.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_rule, R.id.tv_rule -> {
                // The rule image and the rule text open the same page under the m1Url base.
                PageUtils.openActivityUrl(this, NetConfig.m1Url + "/m/personalCenter/rankingList/rules")
            }
            R.id.tv_tab_left -> {
                if (leftTabText?.isSelected == false) {
                    // 切换到左侧Tab（Popularity）
                    tabBackground?.setBackgroundResource(R.drawable.pic_creator_tab_left)
                    leftTabIndicator?.visibility = View.GONE
                    rightTabIndicator?.visibility = View.VISIBLE
                    leftTabText?.isSelected = true
                    rightTabText?.isSelected = false
                    switchTab(v)
                }
            }
            R.id.tv_tab_right -> {
                if (rightTabText?.isSelected == false) {
                    // 切换到右侧Tab（Contribution）
                    tabBackground?.setBackgroundResource(R.drawable.pic_creator_tab_right)
                    leftTabIndicator?.visibility = View.VISIBLE
                    rightTabIndicator?.visibility = View.GONE
                    leftTabText?.isSelected = false
                    rightTabText?.isSelected = true
                    switchTab(v)
                }
            }
        }
    }
    
    /**
     * Only the two tab views are ever passed in, from initViews and widgetClick.
     */
    private fun switchTab(view: View?) {
        val bundle = Bundle()
        
        var showFragment: Fragment? = null
        var hideFragment: Fragment? = null
        
        when (view?.id) {
            R.id.tv_tab_left -> { // 切换到左侧Tab（Popularity）
                if (popularityFragment == null) {
                    popularityFragment = CreatorRankingFragment()
                }
                // rankType is 1 for the left tab and 2 for the right one. A fresh Bundle is set on
                // every switch.
                bundle.putInt("rankType", 1)
                popularityFragment?.arguments = bundle
                showFragment = popularityFragment
                hideFragment = contributionFragment
            }
            R.id.tv_tab_right -> { // 切换到右侧Tab（Contribution）
                if (contributionFragment == null) {
                    contributionFragment = CreatorRankingFragment()
                }
                bundle.putInt("rankType", 2)
                contributionFragment?.arguments = bundle
                showFragment = contributionFragment
                hideFragment = popularityFragment
            }
        }
        
        val ft = supportFragmentManager.beginTransaction()
        showFragment!!.let { show ->
            if (show.isAdded) {
                ft.show(show)
            } else {
                // The tag is chosen by instance identity, so on recreation initViews looks up this
                // same fragment by that tag.
                ft.add(R.id.fl_content, show, if (show === popularityFragment) "creator_ranking_popularity" else "creator_ranking_contribution")
                ft.show(show)
            }
        }
        // hideFragment is null until the other tab has been opened once.
        hideFragment?.let { ft.hide(it) }
        // commit schedules the transaction, so the show and hide run after this method returns.
        ft.commit()
    }

    override fun releaseResources() {
    }

}
