/*
 * Builds the home screen: a horizontal tab strip and a ViewPager2 whose pages are switched only by
 * code, never by swiping. The strip always starts with a fixed Home item, followed by ad tabs and
 * then channel or category tabs. loadData fetches four data sets: the page layer, the tabs, the
 * page config and the hot-search hints. In static mode each comes from a static endpoint and falls
 * back to the regular API on failure or missing data; otherwise it comes straight from the regular
 * API. Each response rebuilds part of the screen: the tab list and pager pages, the background
 * image and colour, the activity icon, or the rolling search hints. Child pages report scrolling
 * through onScrollChanged, which moves the background and tints the title bar. A
 * credit-application banner follows the auth status fetched while logged in, and
 * pendingPageRefresh holds a Home page refresh back until Home is the visible tab.
 */
package com.belvitro.obridex.ui.home

import android.annotation.SuppressLint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.auth.request.AuthRequests as AuthApi
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem as SpanItem
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.AnalysisPageUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.AppSwitch
import com.belvitro.common.data.KeyWordHistoryManager
import com.belvitro.common.eventbus.EventBusManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.net.ResultData
import com.belvitro.obridex.adapters.HomePagerAdapter
import com.belvitro.obridex.adapters.HomeTabAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.DiscoverySearchBean
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.HomeTabBlockBean
import com.belvitro.obridex.format.DensityUtils as DimenUtils
import com.belvitro.obridex.interfaces.HomeTitleBarListener
import com.belvitro.obridex.model.OrderActionInfo as HomeTabItem
import com.belvitro.obridex.api.ShopRequestFactory as StaticUrls
import com.belvitro.obridex.api2.ShopRequests as HomeApi
import com.belvitro.obridex.api2.ShopApiRequests as MallApi
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter as CurrencyUtils
import com.belvitro.common.eventbus.EventPoster
import com.alibaba.android.arouter.launcher.ARouter
import com.obridex.baselib.utils.request
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.HomeListenerHolder
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.AlphaUtils as ScrollAlphaUtils
import com.belvitro.obridex.utils.SettingsStore as UserManager
import com.belvitro.obridex.utils.tab.TabScrollHelper
import com.belvitro.obridex.weight.MsgNumView
import com.belvitro.obridex.weight.decoration.SpaceItemDecoration
import com.belvitro.obridex.weight.scroll.AutoScrollSearchHintView
import com.belvitro.obridex.weight.view.ClipBgDrawable
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil as ClickUtils
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader as ImageUtils
import com.obridex.baselib.utils.SpanTextFormatter as SpanUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback

/**
 * 首页
 */
class HomeFragment : BaseFragment(), HomeTitleBarListener {

    /**
     * Moved together with the background image in onScrollChanged, so both layers stay aligned.
     */
    private lateinit var mVBg: View
    private lateinit var mCslBg: ConstraintLayout

    // 状态栏背景
    private lateinit var mVStatusBar: View
    /**
     * Overlay shown instead of mIvBg on every non-Home tab. Its background is the top slice of
     * mIvBg's drawable, cut by applyCoverClip. When the view is absent, the clip is skipped.
     */
    private var mVCoverBg: View? = null
    // 背景图
    private lateinit var mIvBg: ImageView
    // 扫一扫
    private lateinit var mIvScan: ImageView
    // 搜索
    private lateinit var mVSearchBg: View
    // 搜索文本
    private lateinit var mTvSearchView: TextView
    // 自动滚动搜索小提示
    private lateinit var mAutoSearchView: AutoScrollSearchHintView
    // 活动图标
    private lateinit var mIvActivity: ImageView
    // 消息图标
    private lateinit var mIvMessage: ImageView
    private lateinit var mLlTitleBar: LinearLayout
    // 消息数量
    private lateinit var dotMnv: MsgNumView
    /**
     * Tapping this view opens the full classify screen rather than selecting a tab.
     */
    private var mVTabBg: View? = null
    /**
     * Moved by scroll in onScrollChanged and tinted with the title colour in updateTitleAlpha. Its
     * height is part of the clip height in applyCoverClip.
     */
    lateinit var mCslTab: ConstraintLayout

    /**
     * Container of the credit-application banner. showCreditPrompt makes it visible and
     * hideCreditEntry makes it gone.
     */
    private var mCslLogin: ConstraintLayout? = null
    private var mTvRewardTitle: TextView? = null
    private var mTvRewardOne: TextView? = null
    private var mTvRewardTwo: TextView? = null
    private var mLavApply: LottieAnimationView? = null  //申请按钮带动画
    private var mTvApply: TextView? = null  //申请按钮

    private var rvTab: RecyclerView? = null
    private var viewPager: ViewPager2? = null
    private var tabScrollHelper: TabScrollHelper? = null

    private var tabAdapter: HomeTabAdapter? = null

    private var pagerAdapter: HomePagerAdapter? = null

    /**
     * One page per channel or category tab, built in applyHomeTabBlocks in the same order as
     * channelTabs.
     */
    private var tabFragments: MutableList<BaseFragment>? = null

    /**
     * Placeholder pages, one per ad tab, so that ad tabs also own a slot in the pager.
     */
    private var emptyFragments: MutableList<HomeEmptyFragment>? = null

    /**
     * Channel and category tab items from the latest tab response. refreshTabItems places them
     * after the ad tabs.
     */
    private var channelTabs: MutableList<HomeTabItem>? = null

    /**
     * Ad tab items from the latest layer response, each marked with orderId "empty".
     */
    private var emptyTabs: MutableList<HomeTabItem>? = null

    /**
     * Last alpha applied to the title bar, so repeated values are skipped. Because it starts at 0,
     * an early updateTitleAlpha(0) changes no colours.
     */
    private var titleAlpha: Int = 0
    private var titleColor: Int = 0
    private var bgColor: Int = 0

    /**
     * Once set, applyCoverClip does nothing. It is cleared whenever the clip must be redone: when
     * a non-Home tab is selected, when a new background image has loaded, or after a failed
     * attempt.
     */
    private var clipApplied = false
    /**
     * URL of the last config background that loaded successfully. A config carrying the same URL
     * does not reload the image.
     */
    private var bgImageUrl: String = ""
    /**
     * Tab item at the pager's current position. getReferrer and getPageId read it for analytics.
     */
    private var selectedTab: HomeTabItem? = null
    /**
     * Set when the Home page should refresh but another tab is showing. It is consumed when Home
     * becomes visible again.
     */
    private var pendingPageRefresh = false

    /**
     * True while position 0 (Home) is selected. The referrer, the refresh deferral and
     * refreshTabItems all depend on it.
     */
    private var isHomePage: Boolean = true

    /**
     * Last auth status applied to the banner; null means no status is known. When set, the apply
     * button passes it to the status screen.
     */
    private var authStatus: AuthApplyStatusBean? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_home_layout
    }

    /**
     * Finds all views, then sets up the tab strip and a pager that holds only a HomePageFragment
     * bound to this fragment. It ends by drawing the banner from the current authStatus.
     */
    override fun initViews(root: View) {
        mVBg = root.findViewById(R.id.v_bg)
        mCslBg = root.findViewById(R.id.csl_bg)
        mVStatusBar = root.findViewById(R.id.v_status_bar)
        mVCoverBg = root.findViewById(R.id.v_cover_bg)
        mIvBg = root.findViewById(R.id.iv_bg)
        mIvScan = root.findViewById(R.id.iv_scan)
        mVSearchBg = root.findViewById(R.id.v_search_bg)
        mTvSearchView = root.findViewById(R.id.tv_search_view)
        mAutoSearchView = root.findViewById(R.id.auto_search_view)
        mIvActivity = root.findViewById(R.id.iv_activity)
        mIvMessage = root.findViewById(R.id.iv_message)
        mLlTitleBar = root.findViewById(R.id.ll_title_bar)
        dotMnv = root.findViewById(R.id.mnv_dot)
        mCslTab = root.findViewById(R.id.csl_tab)
        mCslLogin = root.findViewById(R.id.csl_login)
        mTvRewardTitle = root.findViewById(R.id.tv_reward_title)
        mTvRewardOne = root.findViewById(R.id.tv_reward_one)
        mTvRewardTwo = root.findViewById(R.id.tv_reward_two)
        mLavApply = root.findViewById(R.id.lav_apply)
        mTvApply = root.findViewById(R.id.tv_apply)

        rvTab = root.findViewById(R.id.rv_tab)
        viewPager = root.findViewById(R.id.vp2)
        mVTabBg = root.findViewById(R.id.v_tab_bg)

        // Without a context, the strip and pager are never set up. tabAdapter and pagerAdapter
        // then stay null, and every later ?. call on them does nothing.
        val context = context
        if (context != null) {

            tabScrollHelper = TabScrollHelper(this)

            rvTab?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvTab?.addItemDecoration(SpaceItemDecoration(16, DimenUtils.dpToPx(10)))

            val homeTabAdapter = HomeTabAdapter(this, null)
            tabAdapter = homeTabAdapter
            rvTab?.adapter = homeTabAdapter

            // 刷新item
            refreshTabItems()

            // Swiping is disabled; pages change only through selectTab.
            viewPager?.isUserInputEnabled = false

            val homePagerAdapter = HomePagerAdapter(this)
            val homePageFragment = HomePageFragment().apply {
                bindHomeFragment(this@HomeFragment)
                setSourcePage("true")
            }
            homePagerAdapter.setNewInstance(mutableListOf<BaseFragment>(homePageFragment))
            pagerAdapter = homePagerAdapter
            viewPager?.adapter = homePagerAdapter
        }

        // On first creation authStatus is null, so the default "apply" prompt is shown until
        // queryShowLoginView brings a real status.
        applyAuthStatus(authStatus)
    }

    override fun getPageName(): String? = getReferrer()

    fun scrollToTopAndRefresh() = resetToHomeTab()

    /**
     * Returns "home" on the Home tab. On other tabs it returns "home_channel" when the selected
     * item's orderId is "2", and "home_class" for anything else.
     */
    override fun getReferrer(): String {
        return if (isHomePage) {
            "home"
        } else {
            if (selectedTab?.orderId == "2") {
                "home_channel"
            } else {
                "home_class"
            }
        }
    }

    /**
     * For a selected item with orderId "2", reports that item's status as the page id. In every
     * other case it uses the base class value.
     */
    override fun getPageId(): String? {
        return if (selectedTab?.orderId == "2") {
            selectedTab?.status
        } else {
            super.getPageId()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners(root: View) {
        mIvScan.setOnClickListener(this)
        mIvMessage.setOnClickListener(this)
        mTvSearchView.setOnClickListener(this)
        mVTabBg?.setOnClickListener(this)
        mTvApply?.setOnClickListener(this)    //申请征信 点击事件
        mAutoSearchView.setOnItemClickListener {
            ARouter.getInstance().build("/home/message/search/common")
                .withParcelable("extra_key_analysis_bean", JumpAnalysisBean(AnalysisPageUtils.getFragmentPageId(this)))
                .withString("page_name", AnalysisPageUtils.getFragmentPageId(this))
                .withSerializable("map", hashMapOf(Pair("itemHint", it.toString())))
                .withInt("type", 1)
                .navigation()
        }
        tabAdapter?.setOnItemClickListener { adapter, view, position -> onTabItemClick(adapter, view, position) }
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (val fragment = pagerAdapter?.getFragment(position)) {
                    is HomePageFragment -> {
                        fragment.onTabSelected()
                    }
                }
            }
        })

    }

    override fun initData(root: View) {
        // Placeholder text for the plain search box. It is shown whenever there are no rolling
        // hints.
        mTvSearchView.text = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
    }

    /**
     * Dispatches clicks by view id. Each branch logs its analytics event and routes to the
     * matching screen, or to login when the user is not logged in.
     */
    override fun onViewClicked(v: View) {

        when (v.id) {
            R.id.iv_scan -> { //扫一扫
                // Scanning opens only after the hasPermission check passes for code 5656.
                if (hasPermission(5656)) {
                    AnalysisLogFileUtils.logBusinessEventDefault("htb",
                        AnalysisPageUtils.getFragmentPageId(this), getAction(),
                        content = "sc")
                    ARouter.getInstance()
                        .build("/home/scan")
                        .navigation()
                }
            }
            R.id.iv_message -> { //消息中心
                if (UserManager.getInstance().isLogin()) {
                    AnalysisLogFileUtils.logBusinessEventDefault("htb",
                        AnalysisPageUtils.getFragmentPageId(this), getAction(),
                        content = "mc")
                    // Clears the stored new-message flag before opening the message centre. It
                    // then posts event 1050, the same code onOtherEventMsg handles to redraw the
                    // dot.
                    UserManager.getInstance().setHasNewMessage(false)
                    EventPoster.postWhat(1050)
                    ARouter.getInstance()
                        .build("/home/new_message")
                        .navigation()
                } else {
                    ARouter.getInstance()
                        .build("/home/login/login")
                        .navigation()
                }
            }
            R.id.tv_search_view -> { // 搜索
                ARouter.getInstance().build("/home/message/search/common")
                    .withParcelable("extra_key_analysis_bean", JumpAnalysisBean(AnalysisPageUtils.getFragmentPageId(this)))
                    .withString("page_name", AnalysisPageUtils.getFragmentPageId(this))
                    .withInt("type", 1)
                    .navigation()
            }
            R.id.tv_apply -> { //申请
                // The analytics type records which branch ran: "login" when logged in,
                // "apply_limit" otherwise. It is logged after navigation in both cases.
                val type: String
                if (UserManager.getInstance().isLogin()) {
                    type = "login"
                    // The status screen is used only when a status has been fetched and the check
                    // for code 5555 passes. Otherwise the user starts from the main auth screen.
                    if (authStatus != null && hasPermission(5555, false)) {
                        ARouter.getInstance().build("/home/auth/main_msg")
                            .withParcelable("status_bean", authStatus)
                            .navigation()
                    } else {
                        ARouter.getInstance().build("/home/auth/main")
                            .navigation()
                    }
                } else {
                    type = "apply_limit"
                    // Not logged in: login opens with auth_jump_flag set, so the login flow can
                    // tell it came from the apply button.
                    ARouter.getInstance().build("/home/login/login")
                        .withBoolean("auth_jump_flag", true)
                        .navigation()
                }
                val jumpExtraBean = JumpExtraBean()
                jumpExtraBean.setType(type)
                AnalysisLogFileUtils.logBusinessEventDefault("bwc", "home", getAction(), pageId = getPageId(), msgId = getMsgId(), extra = jumpExtraBean)
            }
            R.id.v_tab_bg -> {
                AnalysisLogFileUtils.logBusinessEventDefault("hct", "home",
                    index = 0,
                    content = "all")
                ARouter.getInstance().build("/home/main/classify")
                    .navigation()
            }
        }
    }

    /**
     * Ad tabs (orderId "empty") only open their note URL and leave the selection unchanged. Any
     * other tab is highlighted alone, scrolled into view and selected.
     */
    private fun onTabItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = tabAdapter?.getItemOrNull(position) ?: return
        if (item.orderId == "empty") {
            AnalysisLogFileUtils.logBusinessEventDefault("hct", "home",
                index = position + 1,
                content = "m")
            PageUtils.openFragmentUrl(this, item.note)
        } else {
            AnalysisLogFileUtils.logBusinessEventDefault("hct", "home",
                index = position + 1,
                content = if (position == 0) "0" else item.status)
            if (position == 0) {
                AnalysisLogFileUtils.logPtyPublic()
            }
            tabAdapter?.deselectAll()
            item.enabled = true

            tabAdapter?.notifyDataSetChanged()

            rvTab?.let { tabScrollHelper?.scrollToTab(position, it) }
            // 已是当前页时不再切换
            if (viewPager?.currentItem == position) {
                return
            }
            // Passing pendingPageRefresh means a Home tap refreshes the Home page when a refresh
            // is pending. selectTab ignores the flag for other positions, and the flag itself is
            // not cleared here.
            selectTab(position, pendingPageRefresh)
        }
    }

    override fun loadData() {
        val activity = activity
        // The status bar spacer height comes from NewMainActivity. Any other host gets 0.
        val sbHeight = if (activity is NewMainActivity) {
            activity.getStatusBarHeight()
        } else {
            0
        }

        // 状态栏高度
        val layoutParams = mVStatusBar.layoutParams
        layoutParams?.height = sbHeight
        mVStatusBar.layoutParams = layoutParams
        // 首页背景
        ImageUtils.loadResource(this, R.drawable.ic_home_bg, mIvBg, 0)
        // applyCoverClip bails out while mIvBg has no drawable or no height. The 200 ms delay
        // gives layout and the image load time; if they are still not ready, the clip is simply
        // not made now.
        Handler(Looper.getMainLooper()).postDelayed({ applyCoverClip() }, 200)
        // 首页红点
        updateMessageDot()

        // Every load starts from the Home tab, with translations and title alpha reset.
        selectTab(0)

        // The static path fetches the same four data sets from static endpoints. Each static query
        // calls its regular counterpart when its data cannot be used.
        if (AppSwitch.isStaticApiEnabled()) {
            queryHomeDataLoggedIn()
            queryStaticHomeTab()
            queryStaticHomeConfig()
            queryStaticDiscovery()
        } else {
            queryHomeData()
            queryHomeTab()
            queryHomeConfig()
            queryDiscovery()
        }
    }

    override fun releaseResources() {
        // Drops the shared listener, stops the rolling search hints and stops the apply-button
        // animation, so none of them keeps running after release.
        HomeListenerHolder.setListener(null)
        mAutoSearchView.stopAutoScroll()

        mLavApply?.cancelAnimation()
        mLavApply?.clearAnimation()
    }

    /**
     * 申请征信 状态
     */
    private fun applyAuthStatus(statusBean: AuthApplyStatusBean?) {
        authStatus = statusBean
        if (statusBean == null) {
            showCreditPrompt(getLanguageString(R.string.home_apply_credit_tip1, "home_apply_credit_tip1"), getLanguageString(R.string.home_credit_button_title1, "home_credit_button_title1"))
        } else {
            if (statusBean.getFlgPreCredit() == "y") {
                hideCreditEntry()
            } else {
                when (statusBean.getApplyStatus()) {
                    "16" -> {
                        if (statusBean.isCommitStatus()) {
                            showCreditPrompt(getLanguageString(R.string.home_apply_credit_tip7, "home_apply_credit_tip7"), getLanguageString(R.string.apply_now, "home_credit_button_title6"))
                        } else {
                            hideCreditEntry()
                        }
                    }
                    "8", "2" -> {
                        hideCreditEntry()
                    }
                    "32" -> {
                        showCreditPrompt(getLanguageString(R.string.home_apply_credit_tip8, "home_apply_credit_tip8"), getLanguageString(R.string.auth_msg_exit_apply, "home_credit_button_title4"))
                    }
                    "4" -> {
                        showCreditPrompt(getLanguageString(R.string.home_apply_credit_tip9, "home_apply_credit_tip9"), getLanguageString(R.string.modify, "home_credit_button_title7"))
                    }
                    else -> {
                        if (TextUtils.isEmpty(statusBean.getApplyId()) || statusBean.getApplyId() == "null" || statusBean.getApplyStatus() == "0" || statusBean.getApplyStatus() == "64") {
                            showCreditPrompt(getLanguageString(R.string.home_apply_credit_tip7, "home_apply_credit_tip7"), getLanguageString(R.string.apply_now, "home_credit_button_title6"))
                        } else {
                            hideCreditEntry()
                        }
                    }
                }
            }
        }
    }

    private fun hideCreditEntry() {
        // Hiding the banner also stops the Lottie animation, so it does not run while the banner
        // is gone.
        mCslLogin?.visibility = View.GONE
        mLavApply?.apply {
            cancelAnimation()
            clearAnimation()
        }
    }

    /**
     * Fills the banner title and button text. Each reward line replaces its {T} placeholder with a
     * formatted amount taken from a language string, coloured and marked selected. Finally the
     * button animation starts.
     */
    private fun showCreditPrompt(title: String, buttonText: String) {

        mCslLogin?.visibility = View.VISIBLE
        mTvRewardTitle?.text = title
        //apply按钮
        mTvApply?.text = buttonText
        SpanUtils.setTextWithConfigArray(
            mTvRewardOne,
            getLanguageString(R.string.home_credit_reward_tip4, "home_credit_reward_tip4"),
            SpanItem("{T}", CurrencyUtils.formatMoney(getLanguageString(R.string.currency_bill, "home_tpayLater_amount"))).apply { textColor = getColorCompat(R.color._FFFFD446); isSelected = true }
        )
        SpanUtils.setTextWithConfigArray(
            mTvRewardTwo,
            getLanguageString(R.string.home_credit_reward_tip5, "home_credit_reward_tip5"),
            SpanItem("{T}", CurrencyUtils.formatMoney(getLanguageString(R.string.currency_coupon, "identity_home_apply_coupon_value"))).apply { textColor = getColorCompat(R.color._FFFFD446); isSelected = true }
        )
        mLavApply?.playAnimation()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefreshRequested() {
        tabAdapter?.notifyDataSetChanged()
        queryShowLoginView()
    }

    /**
     * 登录状态
     */
    private fun queryShowLoginView() {
        // Runs only when logged in; when logged out the banner stays as it is. If handleError
        // passes, data is applied even when null, which brings back the default prompt.
        if (UserManager.getInstance().isLogin()) {
            addHttpHandler(AuthApi.queryCardApplyStatus().request(ResultData<AuthApplyStatusBean>(),
                { responseInfo: ResponseInfo, resultData: ResultData<AuthApplyStatusBean> ->
                    if (resultData.handleError(null)) {
                        applyAuthStatus(resultData.data)
                    }
                }))
        }
    }

    private fun queryHomeDataLoggedIn() {
        // Fetches the page layer from the static endpoint. On failure or null data it falls back
        // to queryHomeData, which then handles the progress dialog and error display.
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, StaticUrls.getHomeLayer(),
            object : HttpCallback<ResultData<HomeDataBean>>() {
                override fun onFailure(e: HttpException, s: String?) {
                    queryHomeData()
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<HomeDataBean>) {
                    val result = resultData.data
                    if (result == null) {
                        queryHomeData()
                        dismissProgressDialog()
                        return
                    }
                    addHomePageLayer(result.blockManageData)
                }
            }
        ))
    }

    private fun queryHomeData() {
        // Regular POST for the "HOME_PAGE_LAYER" block. The layer is applied only when the status
        // is a success and data is present. The progress dialog is dismissed after any response.
        addHttpHandler(HttpManager.getInstance().post(MallApi.getBlockHost("HOME_PAGE_LAYER", 1, null, false, "", null, -1), object : HttpCallback<ResultData<HomeDataBean>>() {
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<HomeDataBean>) {
                if (resultData.status.isSuccess) {
                    val result = resultData.data
                    if (result != null) {
                        addHomePageLayer(result.blockManageData)
                    }
                }
                dismissProgressDialog()
            }
        }))
    }

    private fun queryStaticHomeTab() {
        addHttpHandler(StaticUrls.getHomeTabBlock().requestByUrl(
            HttpMethod.GET,
            ResultData<List<HomeTabBlockBean>>(),
            { responseInfo, resultData ->
                val list = resultData.data
                // Only a null list triggers the fallback. An empty list is applied as is, which
                // removes every channel and category tab.
                if (list == null) {
                    queryHomeTab()
                    dismissProgressDialog()
                    return@requestByUrl
                }
                applyHomeTabBlocks(list)
            },
            { e, s ->
                queryHomeTab()
                dismissProgressDialog()
            }))
    }

    private fun queryStaticHomeConfig() {
        // Static page config, with the same fallback to queryHomeConfig on failure or null data.
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, StaticUrls.getPageConfig(),
            object : HttpCallback<ResultData<HomeConfigBean>>() {
                override fun onFailure(e: HttpException, s: String?) {
                    queryHomeConfig()
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<HomeConfigBean>) {
                    val result = resultData.data
                    if (result == null) {
                        queryHomeConfig()
                        dismissProgressDialog()
                        return
                    }
                    applyHomeConfig(result)
                }
            }))
    }

    private fun queryStaticDiscovery() {
        addHttpHandler(StaticUrls.getHotSearch().requestByUrl(
            HttpMethod.GET,
            ResultData<List<DiscoverySearchBean>>(),
            { responseInfo, resultData ->
                val list = resultData.data
                // A null list does nothing and makes no fallback call. An empty list first starts
                // queryDiscovery and then still applies itself, which shows the plain search box
                // until the regular hints arrive. A failure falls back as well.
                if (list != null) {
                    if (list.isEmpty()) {
                        queryDiscovery()
                    }
                    applySearchHints(resultData)
                }
            },
            //失败
            { e, s ->
                queryDiscovery()
            }
        ))
    }

    private fun queryHomeTab() {
        addHttpHandler(HomeApi.queryHomeTabs().request(
            ResultData<List<HomeTabBlockBean>>(),
            { responseInfo, resultData ->
                dismissProgressDialog()
                if (resultData.status.isSuccess) {
                    applyHomeTabBlocks(resultData.data)
                }
            },
            { e, s ->
                dismissProgressDialog()
                showNetFailure(e)
            }
        ))
    }

    private fun queryHomeConfig() {
        // Regular page config, requested for page "HOME_PAGE_V3". It is applied only on a success
        // status with non-null data.
        addHttpHandler(HttpManager.getInstance().post(MallApi.queryPageConfig("", "HOME_PAGE_V3"),
            object : HttpCallback<ResultData<HomeConfigBean>>() {
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<HomeConfigBean>) {
                    if (resultData.status.isSuccess) {
                        val result = resultData.data
                        if (result != null) {
                            applyHomeConfig(result)
                        }
                    }
                    dismissProgressDialog()
                }
            }))
    }

    private fun queryDiscovery() {
        // Hints are applied only when handleError reports no error.
        addHttpHandler(MallApi.getDiscoverySearch().request(
            ResultData<List<DiscoverySearchBean>>(),
            { responseInfo, resultData ->
                if (resultData.handleError(null)) {
                    applySearchHints(resultData)
                }
            }))
    }

    /**
     * Stores every hint title as keyword history of type 3, stamped with the current time.
     * saveKeyWords is called even when the list is empty. Any title switches the search area to
     * rolling hints; none restores the plain search box.
     */
    private fun applySearchHints(resultData: ResultData<List<DiscoverySearchBean>>) {

        val datas: MutableList<String> = mutableListOf()
        val keyWords: MutableList<KeyWordHistoryEntity> = mutableListOf()

        resultData.data?.forEach {
            val keyWordHistoryEntity = KeyWordHistoryEntity()
            keyWordHistoryEntity.setTime(System.currentTimeMillis())
            keyWordHistoryEntity.setValue(it.searchTitle)
            keyWordHistoryEntity.setType(3)
            keyWords.add(keyWordHistoryEntity)
            datas.add(it.searchTitle)
        }

        KeyWordHistoryManager.getInstance().saveKeyWords(keyWords)

        if (!datas.isNullOrEmpty()) {
            mAutoSearchView.setList(datas)
            mAutoSearchView.startAutoScroll()
            mAutoSearchView.setVisibility(View.VISIBLE)
            mTvSearchView.setVisibility(View.GONE)
        } else {
            mAutoSearchView.setVisibility(View.GONE)
            mTvSearchView.setVisibility(View.VISIBLE)
        }
    }

    private fun applyHomeConfig(b: HomeConfigBean?) {
        // A non-empty background URL is loaded only if it differs from the last URL that loaded
        // successfully. Such a URL is requested resized to 1080 px wide, as WebP at quality 80.
        if (!b?.txtBackgroundImage.isNullOrEmpty()) {
            if (bgImageUrl != b?.txtBackgroundImage) {
                ImageUtils.loadUrl(
                    this,
                    ImageUtils.resolveImageUrl(b?.txtBackgroundImage, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    mIvBg,
                    0,
                    true,
                    object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The URL is recorded only after a successful load, so a failed load
                            // leaves bgImageUrl unchanged and a later config tries again.
                            // clipApplied is reset so the overlay is cut from the new image.
                            bgImageUrl = b?.txtBackgroundImage.orEmpty()
                            Handler(Looper.getMainLooper()).postDelayed({
                                clipApplied = false
                                applyCoverClip()
                            }, 200)

                            // Returning false in both callbacks lets Glide finish the request as
                            // usual, so the image is still set on mIvBg.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            b: Boolean
                        ): Boolean {
                            return false
                        }
                    }
                )
            }
        } else {
            // With no background URL, the built-in image is used. Because clipApplied is not
            // reset, an overlay that was already cut keeps its old clip.
            ImageUtils.loadResource(this, R.drawable.ic_home_bg, mIvBg, 0)
            Handler(Looper.getMainLooper()).postDelayed({ applyCoverClip() }, 200)
        }

        // An unparsable or missing colour falls back to the _FFF2F2F2 colour resource.
        bgColor = ColorUtils.parseColor(b?.txtBackgroundColor, getColorCompat(R.color._FFF2F2F2))
        mCslBg.setBackgroundColor(bgColor)
    }

    /**
     * Each block becomes one tab item and one page. Type "2" creates a HomeChannelFragment keyed
     * by the block id; any other type creates a HomeClassifyFragment with the id and both names.
     * The tab list is rebuilt before the pager pages, and a null list empties both.
     */
    private fun applyHomeTabBlocks(blocks: List<HomeTabBlockBean>?) {
        val items = mutableListOf<HomeTabItem>()
        val fragments = mutableListOf<BaseFragment>()

        blocks?.forEach {
            items.add(HomeTabItem(it.type,
                it.id,
                it.nameEn,
                it.nameLocal,
                it.imgUrl))
            if (it.type == "2") { //频道
                fragments.add(HomeChannelFragment().apply {
                    arguments = bundleOf("dataValue" to it.id)
                })
            } else {
                fragments.add(HomeClassifyFragment().apply {
                    arguments = bundleOf("categoryId" to it.id, "nameEn" to it.nameEn, "nameLocal" to it.nameLocal)
                })
            }
        }

        channelTabs?.clear()
        channelTabs = items

        refreshTabItems()

        tabFragments?.clear()
        tabFragments = fragments

        refreshPagerFragments()
    }

    /**
     * Only two model ids are handled; any other block is ignored. "1164" drives the activity icon,
     * and "1165" supplies the ad tabs.
     */
    private fun addHomePageLayer(blocks: List<BlockManageDataBean>?) {
        blocks?.forEach {
            if (it.getModelId() == "1164") { //活动
                val item =
                    it.getDataList()?.firstOrNull()
                // Only the first entry is checked. If it is missing or its data type is not "2",
                // the icon is hidden.
                if (item != null && item.getDataType() == "2") {
                    // The icon is requested resized to 90 px wide. Taps are ignored while
                    // isFastClick reports a rapid repeat, and otherwise open the entry's jump URL.
                    ImageUtils.loadUrl(this, ImageUtils.resolveImageUrl(item.getDataResult()?.toString(), "?x-oss-process=image/resize,w_90/format,webp/quality,q_80", true), mIvActivity, 0)
                    mIvActivity.setOnClickListener { view ->
                        if (!ClickUtils.getInstance().isFastClick(view)) {
                            AnalysisLogFileUtils.logBusinessEventDefault("htb",
                                AnalysisPageUtils.getFragmentPageId(this), getAction(),
                                content = "ad")
                            PageUtils.openFragmentUrl(this, item.getJump()?.getUrl())
                        }
                    }
                    mIvActivity.setVisibility(View.VISIBLE)
                } else {
                    mIvActivity.setVisibility(View.GONE)
                }
            } else if (it.getModelId() == "1165") { // 广告tab
                val ads = mutableListOf<HomeTabItem>()
                val adFragments = mutableListOf<HomeEmptyFragment>()
                // Only entries of data type "2" become ad tabs. Each keeps its result as service
                // and its jump URL as note, and gets a placeholder page.
                it.getDataList()?.filter { item -> item?.getDataType() == "2" }?.forEach {
                    ads.add(HomeTabItem().apply {
                        service = it.getDataResult()?.toString()
                        note = it.getJump()?.getUrl()
                        orderId = "empty"
                    })
                    adFragments.add(HomeEmptyFragment())
                }
                emptyTabs?.clear()
                emptyTabs = ads
                refreshTabItems()

                emptyFragments?.clear()
                emptyFragments = adFragments
                refreshPagerFragments()
            }
        }
    }

    /**
     * Ad placeholders are placed before the channel and category pages, the same order
     * refreshTabItems lists them after Home.
     */
    private fun refreshPagerFragments() {
        val data = mutableListOf<BaseFragment>()
        if (!emptyFragments.isNullOrEmpty()) {
            data.addAll(emptyFragments!!)
        }
        if (!tabFragments.isNullOrEmpty()) {
            data.addAll(tabFragments!!)
        }
        pagerAdapter?.replaceFragments(data)
    }

    /**
     * Always rebuilds the strip as Home first (highlighted), then ad tabs, then channel tabs.
     * Example: on tab 3 when new tab data arrives, the rebuilt list puts the user back on Home.
     */
    private fun refreshTabItems() {
        val data = mutableListOf<HomeTabItem>()
        data.add(HomeTabItem("0", "", "Home", "Home").apply { enabled = true })
        if (!emptyTabs.isNullOrEmpty()) {
            data.addAll(emptyTabs!!)
        }
        if (!channelTabs.isNullOrEmpty()) {
            data.addAll(channelTabs!!)
        }
        tabAdapter?.setNewInstance(data)
        // The rebuilt list highlights Home, so the page and selection follow it.
        if (!isHomePage) {
            selectTab(0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetToHomeTab() {
        tabAdapter?.deselectAll()
        tabAdapter?.getItemOrNull(0)?.enabled = true
        tabAdapter?.notifyDataSetChanged()

        rvTab?.scrollToPosition(0)
        selectTab(0, isTabHomeRefresh = true)
    }

    /**
     * Resets background translation and title alpha, then records the item at the position. Home
     * shows the full background image. Other tabs redo the clip and show the overlay instead.
     */
    private fun selectTab(position: Int, isTabHomeRefresh: Boolean = false) {
        mIvBg.setTranslationY(0f)
        mVCoverBg?.setTranslationY(0f)
        updateTitleAlpha(0)

        selectedTab = tabAdapter?.getItemOrNull(position)

        if (position == 0) {
            isHomePage = true
            mIvBg.visibility = View.VISIBLE
            mVCoverBg?.visibility = View.INVISIBLE
            // The refresh flag matters only for position 0, and only when the Home page is a
            // HomePageFragment.
            if (isTabHomeRefresh) {
                (pagerAdapter?.getFragment(0) as? HomePageFragment)?.refreshData()
            }
        } else {
            isHomePage = false
            // The clip is recomputed on each switch so it matches the current title bar and tab
            // heights. It runs while mIvBg is still visible.
            clipApplied = false
            applyCoverClip()
            mIvBg.visibility = View.INVISIBLE
            mVCoverBg?.visibility = View.VISIBLE
        }

        // Switching without animation, so the pager jumps straight to the page.
        viewPager?.setCurrentItem(position, false)
        pagerAdapter?.setCurrentPosition(position)
    }

    /**
     * Moves the background layers and the tab bar with the scroll offset. The overlay and tab bar
     * follow only positive offsets. Example: scrollY -30 moves mIvBg and mVBg to -30, while the
     * overlay and tab bar stay at 0.
     */
    fun onScrollChanged(inShow: Boolean, scrollY: Int, isScroll: Boolean) {
        if (scrollY == 0) {
            mIvBg.setTranslationY(0f)
            // mIvBg was set to 0 on the line above, so this resets mVBg to 0 as well.
            mVBg.setTranslationY(mIvBg.getTranslationY())
            mVCoverBg?.setTranslationY(0f)
            mCslTab.setTranslationY(0f)
        } else {
            val offset = scrollY.toFloat()
            mIvBg.setTranslationY(offset)
            mVBg.setTranslationY(offset)
            mVCoverBg?.setTranslationY(if (scrollY > 0) offset else 0f)
            mCslTab.setTranslationY(if (scrollY > 0) offset else 0f)
        }

        mLlTitleBar.visibility = if (inShow) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // Alpha changes only when isScroll is set, so a non-scroll call keeps the current tint.
        if (isScroll) {
            updateTitleAlpha(ScrollAlphaUtils.toAlphaInt(scrollY))
        }
    }

    /**
     * The title bar gets the _FFF34602 colour at this alpha. The tab bar is tinted only while the
     * title bar is visible, so a hidden title bar leaves the tab bar at its previous colour.
     */
    private fun updateTitleAlpha(alpha: Int) {
        if (titleAlpha == alpha) return
        this.titleAlpha = alpha
        val fromValue = getColorCompat(R.color._FFF34602)
        titleColor = ColorUtils.withAlpha(fromValue, alpha)
        mLlTitleBar.setBackgroundColor(titleColor)
        if (mLlTitleBar.visibility == View.VISIBLE) {
            mCslTab.setBackgroundColor(titleColor)
        }
    }

    private fun updateMessageDot() {
        val activity = activity
        if (activity is NewMainActivity) {
            // The count comes from NewMainActivity. A non-zero count shows the dot with that
            // number, and zero hides it. Any other host hides the dot.
            val allMsgRead = activity.getMessageCount()
            if (allMsgRead != 0) {
                dotMnv.setMsgNum(allMsgRead)
                dotMnv.setVisibility(View.VISIBLE)
            } else {
                dotMnv.setMsgNum(0)
                dotMnv.setVisibility(View.INVISIBLE)
            }
            dotMnv.setMsgColor(
                getColorCompat(R.color._FFFFFFFF),
                getColorCompat(R.color._FFF34602),
                getColorCompat(R.color._FFF34602)
            )
        } else {
            dotMnv.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * 按标题栏与tab的高度裁剪背景图，作为覆盖层背景
     */
    private fun applyCoverClip() {
        if (clipApplied) return
        try {
            if (mVCoverBg == null) {
                return
            }
            val toolbarHeight =
                mLlTitleBar.height + mCslTab.height

            val drawable = mIvBg.getDrawable() ?: return
            if (toolbarHeight < 0 || mIvBg.getHeight() <= 0) return
            var params = mVCoverBg?.getLayoutParams()
            if (params != null) {
                // The overlay takes the full image height so the clipped drawable lines up with
                // the image behind it.
                params.height = mIvBg.getHeight()
            }
            mVCoverBg?.setLayoutParams(params)
            val clipDrawable = ClipBgDrawable(drawable, Gravity.TOP, ClipDrawable.VERTICAL)
            // The level uses ClipDrawable's 0–10000 scale. Example: a 56 px title bar and a 44 px
            // tab bar over a 400 px image give level 2500, the top quarter of the image. A title
            // bar and tab bar at least as tall as the image show it whole.
            if (toolbarHeight >= mIvBg.getHeight()) {
                clipDrawable.setLevel(10000)
            } else {
                clipDrawable.setLevel(
                    ((toolbarHeight * 1.0f / mIvBg.getHeight()) * 10000).toInt()
                )
            }
            mVCoverBg?.setBackground(clipDrawable)
            clipApplied = true
        } catch (e: Exception) {
            e.printStackTrace()
            // After an exception the clip can be attempted again on a later call.
            clipApplied = false
        }
    }

    /** A GET of a static file whose request carries its parser, answered on the main thread. */
    private fun <T> RequestParams.requestByUrl(method: HttpMethod, type: T, onSuccess: (ResponseInfo, T) -> Unit,
                                               onFailure: (HttpException, String?) -> Unit) =
        HttpManager.getInstance().execute(method, this, object : HttpCallback<T>() {
            // Both callbacks pass their arguments straight to the caller's lambdas, so every
            // caller must supply both a success and a failure branch.
            override fun onSuccess(responseInfo: ResponseInfo, result: T) = onSuccess(responseInfo, result)
            override fun onFailure(exception: HttpException, msg: String?) = onFailure(exception, msg)
        })

    override fun resetTitleBar() {
        // Alpha 0 makes the title tint fully transparent.
        updateTitleAlpha(0)
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // Clears the auth status, the new-message flag and the dot, and tells the Home page.
            // The banner then returns to the default prompt without a network call.
            1034, 1036 -> {
                authStatus = null
                UserManager.getInstance().setHasNewMessage(false)
                dotMnv.setVisibility(View.INVISIBLE)
                val fragment = pagerAdapter?.getFragment(0) as? HomePageFragment
                fragment?.onLoginStateChanged()
                applyAuthStatus(null)
            }
            1035 -> {
                // Tells the Home page and re-fetches the auth status for the banner.
                val fragment = pagerAdapter?.getFragment(0) as? HomePageFragment
                fragment?.onLoginStateChanged()
                queryShowLoginView()
            }
            1050 -> {
                // updateMessageDot sets the count first, then the stored new-message flag decides
                // whether the dot is visible.
                updateMessageDot()
                dotMnv.setVisibility(if (UserManager.getInstance().hasNewMessage()) View.VISIBLE else View.INVISIBLE)
            }
            else -> {}
        }
    }

    fun clearPendingPageRefresh() {
        // Drops a deferred Home refresh without running it.
        pendingPageRefresh = false
    }

    /**
     * 延迟刷新首页：当前在首页tab则立即刷新，否则标记待刷新
     */
    fun resumePageRefreshLater() {
        // Whether Home is showing is checked when the 100 ms delay ends, not when this is called.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isHomePage) {
                pendingPageRefresh = false
                val fragment = pagerAdapter?.getFragment(0) as? HomePageFragment
                fragment?.refreshData()
            } else {
                pendingPageRefresh = true
            }
        }, 100)
    }

    /**
     * Defers a Home page refresh until Home is visible.
     */
    fun markPendingPageRefresh() {
        pendingPageRefresh = true
    }

    /** When the main screen resumes, a marked refresh runs (at once if Home is showing). */
    fun onPageResume() {
        // When Home is not showing, the flag is simply set again, so it waits for onHiddenChanged
        // or a tap on Home.
        if (pendingPageRefresh) resumePageRefreshLater()
    }

    /**
     * On show, a pending refresh runs only if Home is selected. The notification dialog is then
     * requested, the rolling hints are told via onThird and the auth status is re-fetched. On
     * hide, the hints are told via onSecond.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isHomePage && pendingPageRefresh) {
                pendingPageRefresh = false
                val fragment = pagerAdapter?.getFragment(0) as? HomePageFragment
                fragment?.refreshData()
            }
            HomeDialogManager.showNotificationDialog(activity, 0)
            mAutoSearchView.onThird()
            queryShowLoginView()
        } else {
            mAutoSearchView.onSecond()
        }
    }

    override fun onResume() {
        // Runs the same dialog, hint and auth steps as being shown again, but does not check for a
        // pending refresh.
        super.onResume()
        HomeDialogManager.showNotificationDialog(activity, 0)
        mAutoSearchView.onThird()
        queryShowLoginView()

    }

    /**
     * Re-fetches tabs, config and hints but not the page layer, so the activity icon and ad tabs
     * keep their current state.
     */
    fun onRefresh() {
        if (AppSwitch.isStaticApiEnabled()) {
            queryStaticHomeTab()
            queryStaticHomeConfig()
            queryStaticDiscovery()
        } else {
            queryHomeTab()
            queryHomeConfig()
            queryDiscovery()
        }
    }
}
