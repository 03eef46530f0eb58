package com.belvitro.obridex.ui.community.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.FeedRenewBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

/**
 * 社区Tab (main screen tab 1 and CommunityActivity): hosts the recommend (0), follow (1) and live (2)
 * feeds as child fragments under one title with the three tabs and the search entry. The argument
 * "tab_index" is 1-based ("1" recommend, "2" follow, "3" live); switchToTab takes the 0-based index.
 * It keeps what the feeds share: the publish-coins task, the unread interaction count, the follow
 * red dot of the feed renew and whether the coins guide was shown once.
 */
class NewCommunityFragment : BaseFragment() {

    private var titleLayout: View? = null
    private var statusView: View? = null
    private var tabViews: Array<TextView?> = arrayOfNulls(3)
    private var followDot: View? = null
    private var followHead: ImageView? = null
    private var searchButton: ImageView? = null

    private val tabFragments = arrayOfNulls<CommunityBaseTabFragment>(3)
    private var currentIndex = -1

    private var coinsTask: CoinsTaskBean? = null
    private var interactionCount = 0
    private var guideShown = false
    private var needRefresh = false
    private var titleScrolled = false

    override fun getLayoutId(): Int = R.layout.fragment_new_community

    override fun getPageName(): String = "community"

    /** The referrer of the feed shown ("community_r", "community_f", "community_l"). */
    override fun getReferrer(): String? = currentFragment()?.getReferrer() ?: "community"

    override fun initViews(view: View) {
        titleLayout = view.findViewById(R.id.ll_community_title)
        statusView = view.findViewById(R.id.v_community_status)
        tabViews = arrayOf(
            view.findViewById(R.id.tv_tab_recommend),
            view.findViewById(R.id.tv_tab_follow),
            view.findViewById(R.id.tv_tab_live)
        )
        followDot = view.findViewById(R.id.v_follow_dot)
        followHead = view.findViewById(R.id.iv_follow_head)
        searchButton = view.findViewById(R.id.iv_community_search)

        val params = statusView?.layoutParams
        params?.height = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
        statusView?.layoutParams = params
    }

    override fun initData(view: View) {
        tabViews[0]?.text = getLanguageString(R.string.recommend, "cm_search_contentRecommendTitle")
        tabViews[1]?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
        tabViews[2]?.text = getLanguageString(R.string.live, "community_liveBroadcast_title")
    }

    override fun initListeners(view: View) {
        tabViews.forEachIndexed { index, tab ->
            tab?.setOnClickListener {
                if (index == currentIndex) scrollToTopAndRefresh() else switchToTab(index)
            }
        }
        searchButton?.setOnClickListener {
            ARouter.getInstance().build("/home/main/community/search").navigation()
        }
    }

    override fun loadData() {
        // An unknown or missing tab_index opens the recommend feed.
        val tabIndex = arguments?.getString("tab_index")?.toIntOrNull() ?: 1
        switchToTab(if (tabIndex in 1..3) tabIndex - 1 else 0)
        refreshData()
    }

    override fun releaseResources() {
    }

    /** Shows the feed of the 0-based index, creating it on its first selection. */
    fun switchToTab(index: Int) {
        if (index !in 0..2 || index == currentIndex || !isAdded) return
        val transaction = childFragmentManager.beginTransaction()
        currentFragment()?.let { transaction.hide(it) }
        var fragment = tabFragments[index]
        if (fragment == null) {
            fragment = when (index) {
                0 -> CommunityRecommendFragment()
                1 -> CommunityFollowFragment()
                else -> CommunityLiveFragment()
            }
            fragment.arguments = arguments
            tabFragments[index] = fragment
            transaction.add(R.id.fl_community_content, fragment)
        } else {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()
        currentIndex = index
        tabViews.forEachIndexed { i, tab ->
            tab?.isSelected = i == index
            tab?.setTextColor(getColorCompat(if (i == index) R.color._FF333333 else R.color._FF999999))
        }
        // Opening the follow feed reads what the red dot announced.
        if (index == 1) {
            followDot?.visibility = View.GONE
            followHead?.visibility = View.GONE
        }
    }

    /** Reloads what the feeds share: the coins task of a post and the unread interactions. */
    fun refreshData() {
        if (!SettingsStore.getInstance().hasUserToken()) {
            interactionCount = 0
            (tabFragments[0] as? CommunityRecommendFragment)?.removeInteractionItem()
            return
        }
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryIntegralRuleInfo("CMS_POST_CONTENT"),
            object : ResultListener<ResponseHandler<CoinsTaskBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<CoinsTaskBean>) {
                    if (result.handleError(null)) {
                        coinsTask = result.data
                        val fragment = currentFragment() ?: return
                        if (fragment.isPublishVisible() && SessionCacheHelper.isLastCheckDateStale()) {
                            fragment.showCoinsGuide(coinsTask)
                        }
                    }
                }

                override fun onFailure(exception: HttpException, msg: String?) {
                }
            }))
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getUnreadNoticeCount(),
            object : ResultListener<ResponseHandler<Int>> {
                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<Int>) {
                    if (result.handleError(null)) {
                        interactionCount = result.data ?: 0
                        val recommend = tabFragments[0] as? CommunityRecommendFragment ?: return
                        if (interactionCount > 0) {
                            recommend.updateInteractionItem(interactionCount)
                        } else {
                            recommend.removeInteractionItem()
                        }
                    }
                }

                override fun onFailure(exception: HttpException, msg: String?) {
                }
            }))
    }

    /** A second tap on the tab: the feed shown goes back to its top and reloads. */
    fun scrollToTopAndRefresh() {
        currentFragment()?.scrollToTop()
    }

    fun refreshPage() {
        needRefresh = false
        scrollToTopAndRefresh()
        refreshData()
    }

    fun refreshContent() = refreshPage()

    fun markNeedRefresh() {
        needRefresh = true
    }

    fun onPageResume() {
        if (needRefresh && isPageVisible()) {
            refreshPage()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The shown feed follows this tab's visibility, so its exposure timing pauses with it.
        currentFragment()?.let { if (hidden) it.pauseExposure() else it.resumeExposure() }
        if (!hidden) onPageResume()
    }

    fun isPageVisible(): Boolean = isAdded && !isHidden && isResumed

    /** The feed scrolled past its blank header: the title gets the white background. */
    fun updateTitleState(scrolled: Boolean) {
        if (titleScrolled == scrolled) return
        titleScrolled = scrolled
        titleLayout?.setBackgroundColor(if (scrolled) getColorCompat(R.color._FFFFFFFF) else 0)
    }

    /** The publish progress bar shows while a post is uploading (progress strictly between 0 and 100). */
    fun isPublishLayoutVisible(): Boolean = AppHolder.getUploadProgress() in 1..99

    fun getCoinsTask(): CoinsTaskBean? = coinsTask

    fun getInteractionCount(): Int = interactionCount

    fun isGuideShown(): Boolean = guideShown

    fun markGuideShown() {
        guideShown = true
    }

    /** The guide is shown once: tapping publish in one feed hides it in all of them. */
    fun onPublishClick() {
        tabFragments.forEach { it?.hideGuide() }
    }

    fun onDraftDeleted() {
        tabFragments.forEach { it?.setPublishVisible(false) }
    }

    /** The follow feed's first page arrived: its red dot is read. */
    fun onFollowTabLoaded() {
        followDot?.visibility = View.GONE
        followHead?.visibility = View.GONE
    }

    /** Feed renew of CommunityActivity: same as the main screen's. */
    fun showFeedRenew(bean: FeedRenewBean?) = updateFeedRenew(bean)

    /**
     * "y" in followRedDot marks the follow tab (with the picture of the poster when given), unless
     * the follow feed is the one shown.
     */
    fun updateFeedRenew(bean: FeedRenewBean?) {
        if (bean?.followRedDot != "y" || currentIndex == 1) {
            followDot?.visibility = View.GONE
            followHead?.visibility = View.GONE
            return
        }
        if (bean.followCustHeader.isNullOrEmpty()) {
            followHead?.visibility = View.GONE
            followDot?.visibility = View.VISIBLE
        } else {
            followDot?.visibility = View.GONE
            followHead?.visibility = View.VISIBLE
            ImageLoader.loadCircle(this, bean.followCustHeader, followHead)
        }
    }

    fun removeChildFragment(fragment: Fragment) {
        if (fragment.isAdded) {
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    private fun currentFragment(): CommunityBaseTabFragment? = tabFragments.getOrNull(currentIndex)
}
