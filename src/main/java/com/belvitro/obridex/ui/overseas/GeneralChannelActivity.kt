/*
 * Shows a channel page built from launch extras and a fetched page configuration. initViews reads
 * the extras and binds the views, which initListeners and initData rely on. initData starts the
 * config load: in debug mode it tries the static page first and falls back to the API. Both paths
 * end in applyHomeConfig, which paints the background and title, shows affiliate overlays, builds
 * one fragment or a tab row paired with a ViewPager2, and then requests a marketing popup. Child
 * fragments call setScrollState while scrolling, which moves the background image and fades the
 * title bar colour, and the share buttons read the shared homeConfig.
 */
package com.belvitro.obridex.ui.overseas

import android.os.Bundle
import com.belvitro.common.analysis.PageTrackUtils
import com.belvitro.common.analysis.AnalysisPageHelper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.belvitro.common.cache.MarketingMsgCache
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.common.utils.FileStore
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.adapters.GeneralChannelTabRvAdapter
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AppDataConfigBean
import com.belvitro.obridex.bean.BrandBasicBean
import com.belvitro.obridex.bean.FavoritesShopBean
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.MarketingMsgBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.dpToPx
import com.belvitro.obridex.model.ColorTagStyle
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.AlphaUtils
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.GeneralChannelActivityDialog
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import lib.statusbar.util.StatusBarUtils
import kotlin.concurrent.thread

/**
 * @Description 海外通用频道页面
 *              通过 pageName + dataValue + channelType 加载频道配置
 */
class GeneralChannelActivity : BaseActivity() {

    // 配置数据
    private var homeConfig: HomeConfigBean? = null
    /**
     * Last alpha value passed to applyScrollOffset, not a pixel offset; it is compared first so
     * that an unchanged alpha skips repainting, and because it starts at 0 a first offset of 0
     * repaints nothing.
     */
    private var scrollOffset = 0
    /**
     * titleTextColor with the current scroll alpha applied; it is painted on both the title bar
     * and the tab row so they fade together.
     */
    private var titleBarColor: Int = 0
    /**
     * Parsed from the config in applyHomeConfig, with a resource colour used when parsing fails;
     * it fills the root layout behind the background image.
     */
    private var backgroundColor: Int = 0
    /**
     * Despite its name, it serves as the base colour of the title bar and tab row backgrounds in
     * applyScrollOffset, and it comes from the config's codTitleBgColor.
     */
    private var titleTextColor: Int = 0
    /**
     * Measured in initData and used only to size the vStatusBar spacer, since setStatusBar makes
     * the status bar translucent.
     */
    private var statusBarHeight = 0
    /**
     * Set when the first type "1" affiliate dialog is shown, so later entries or repeated config
     * applications never stack dialogs; it also decides whether marketing loads at once or after
     * that dialog closes.
     */
    private var affiliateDialogShown = false

    // RecyclerView item 间距
    private var smallTabDecoration: SpacingItemDecoration? = null
    /**
     * The three decorations are built once in initData so they can be removed by identity, and
     * updateTabDecoration attaches exactly one of them according to the tab mode (0, 1 or 2).
     */
    private var mediumTabDecoration: SpacingItemDecoration? = null
    private var largeTabDecoration: SpacingItemDecoration? = null

    /**
     * Values 1, 2 and 3 pick specific page names, page ids and marketing page types; any other
     * value, including the default 0, falls to the generic branches.
     */
    private var channelType: Int = 0
    /**
     * Channel key; blank means none, and it is passed to the single fragment when the config does
     * not ask for multiple tabs.
     */
    private var dataValue: String? = ""
    /**
     * Used only as the link in the share and quick-nav payloads.
     */
    private var url: String? = ""
    /**
     * Forwarded unchanged to every child fragment's arguments.
     */
    private var isTemp: String? = "n"
    /**
     * When set and channelType is 0, the follow button is shown and its state is loaded from the
     * server.
     */
    private var brandId: String? = null
    /**
     * Forwarded unchanged to every child fragment.
     */
    private var skuId: String? = null

    private lateinit var cslBg: ConstraintLayout
    private lateinit var ivBg: ImageView
    private lateinit var vStatusBar: View
    private lateinit var ivReturn: ImageView
    private lateinit var ivMore: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivTitle: ImageView
    private lateinit var llTitleBar: LinearLayout
    private lateinit var rvTab: RecyclerView
    private lateinit var vp2: ViewPager2
    /**
     * Kept nullable and exposed through getFloatLayer, so child fragments can show or hide the
     * floating button as they scroll.
     */
    private var ivFloatLayer: ImageView? = null
    private var tvBrandFollow: TextView? = null

    /**
     * Created in initData and filled by setupTabs, so it is null until initData runs, hence the
     * safe calls.
     */
    private var pagerAdapter: FragmentTabAdapter? = null
    private var tabAdapter: GeneralChannelTabRvAdapter? = null

    override fun getLayoutId(): Int = R.layout.module_activity_general_channel_layout

    /**
     * The extras getters return their defaults only when a key is absent, so a launch without
     * extras keeps the field initial values.
     */
    override fun initViews() {
        intent?.extras?.let {
            channelType = it.getInt("channelType", 0)
            dataValue = it.getString("dataValue", "")
            url = it.getString("url", "")
            isTemp = it.getString("isTemp", "n")
            brandId = it.getString("brandId")
            skuId = it.getString("skuId")
        }

        cslBg = findViewById(R.id.csl_bg)
        ivBg = findViewById(R.id.iv_bg)
        vStatusBar = findViewById(R.id.v_status_bar)
        ivReturn = findViewById(R.id.iv_return)
        ivMore = findViewById(R.id.iv_more)
        ivShare = findViewById(R.id.iv_share)
        tvTitle = findViewById(R.id.tv_title)
        ivTitle = findViewById(R.id.iv_title)
        val layoutTitleBar: ConstraintLayout = findViewById(R.id.title_bar)
        llTitleBar = findViewById(R.id.ll_title_bar)
        rvTab = findViewById(R.id.rv_tab)
        vp2 = findViewById(R.id.vp2)
        ivFloatLayer = findViewById(R.id.iv_float_layer)
        tvBrandFollow = findViewById(R.id.tv_brand_follow)

        // Swiping is disabled; pages change only when a tab click sets currentItem.
        vp2.isUserInputEnabled = false

        // Horizontal tab row, hidden again by setupTabs when the config asks for a single page.
        rvTab.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabAdapter = GeneralChannelTabRvAdapter(this)
        rvTab.adapter = tabAdapter
    }

    /**
     * Needs initViews to have run first, because it uses the lateinit views and tabAdapter.
     */
    override fun initListeners() {
        ivReturn.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        tvBrandFollow?.setOnClickListener(this)

        // Keeps the tab row and the header in step with the page, including pages changed by tab
        // clicks.
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                rvTab.smoothScrollToPosition(position)
                tabAdapter?.selectTab(position)
                pagerAdapter?.getFragment(position)?.let {
                    if (it is GeneralChannelFragment) {
                        // Passes the negative of the new page's own scroll, so the header matches
                        // that page; a fragment scrolled 120 px moves the background image to
                        // translationY -120.
                        setScrollState(true, -it.scrollOffset, true)
                    }
                }
            }
        })

        tabAdapter?.setOnItemClickListener { adapter, view, position ->
            onTabItemClick(adapter, view, position)
        }
    }

    /**
     * Order matters: the pager adapter and decorations must exist before the config load, because
     * its callbacks call setupTabs and updateTabDecoration.
     */
    override fun initData() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Writing the height into the existing params does not trigger a relayout, so the params
        // are assigned back to the view to apply the new height.
        vStatusBar.layoutParams?.height = statusBarHeight
        vStatusBar.layoutParams = vStatusBar.layoutParams

        // Default background, shown until applyHomeConfig loads a configured image; it stays if
        // the config has none.
        ImageLoader.loadResource(this, R.drawable.ic_channel_bg, ivBg)

        smallTabDecoration = SpacingItemDecoration(
            2,
            12.dpToPx()
        )
        mediumTabDecoration = SpacingItemDecoration(
            7,
            10.dpToPx()
        )
        largeTabDecoration = SpacingItemDecoration(
            11,
            15.dpToPx()
        )

        pagerAdapter = FragmentTabAdapter(this)
        vp2.adapter = pagerAdapter
        // Keeps one page on each side of the current one alive, so switching between neighbours
        // does not recreate them.
        vp2.offscreenPageLimit = 1

        // Debug builds read the static page config, which falls back to loadHomeConfig on failure
        // or null data; other builds query the API directly.
        if (NetConfig.debugMode) {
            loadChannelConfig()
        } else {
            loadHomeConfig()
        }

        // The button appears at once while its label is filled in asynchronously by
        // loadBrandFollowState.
        if (channelType == 0 && !TextUtils.isEmpty(brandId)) {
            loadBrandFollowState()
            tvBrandFollow?.visibility = View.VISIBLE
        }

        // 页面打点
        PageTrackUtils.logPageView(this)
    }

    override fun initParams() {
    }

    override fun releaseResources() {
    }

    fun enableSwipeBack(): Boolean = false

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Lets a full-screen video leave full screen first, consuming the back press without
        // finishing the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_return -> finish()
            // Does nothing until a config has loaded, because the share payload needs homeConfig.
            R.id.iv_share -> homeConfig?.let {
                val share = ShareBean().apply {
                    title = it.txtPageTitle
                    subtitle = homeConfig?.txtDescription
                    link = url
                }
                ShareComponentDialog.show(this, share)
            }
            // Unlike share, it works before the config loads, because each field is read
            // null-safely.
            R.id.iv_more -> QuickNavDialog.newInstance(this, ShareBean().apply {
                title = homeConfig?.txtPageTitle
                subtitle = homeConfig?.txtDescription
                link = url
            })
            // The button's selected state stands for "followed"; it is passed as-is and becomes
            // null if the view is missing.
            R.id.tv_brand_follow -> toggleBrandFollow(tvBrandFollow?.isSelected)
        }
    }

    /** 设置滚动状态 */
    fun setScrollState(isVisible: Boolean, scrollX: Int, isB: Boolean) {
        // Moves the background image by scrollX; a fragment scrolled 80 px passes -80, which
        // shifts it up by 80, and 0 resets it.
        if (scrollX == 0) {
            ivBg.translationY = 0f
        } else {
            ivBg.translationY = scrollX.toFloat()
        }
        // isVisible toggles the title content row without collapsing its space.
        llTitleBar.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        // isB decides whether the scroll position also drives the title bar alpha.
        if (isB) {
            applyScrollOffset(AlphaUtils.toAlphaInt(scrollX))
        }
    }

    /**
     * Ignores both arguments and draws content under a translucent status bar; the vStatusBar
     * spacer sized in initData keeps the header below it.
     */
    override fun setStatusBar(statusBarHeight: Int, statusCol: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun getPageReferrer(): String = "channel"

    /** 页面追踪 ID：页面名 + dataValue */
    override fun getPageId(): String {
        // Reads the extras directly instead of the fields, so it gives the same answer whether or
        // not initViews has run; with no extras it returns an empty id.
        val bundle = intent?.extras ?: return ""
        val channelType = bundle.getInt("channelType", 0)
        val dataValue = bundle.getString("dataValue", "")

        // Example: channelType 2 with dataValue "abc" gives "ThisMall_Home_Page_abc"; an empty
        // dataValue leaves no suffix.
        val pageName = when (channelType) {
            1 -> "Global_page"
            2 -> "ThisMall_Home_Page"
            3 -> "Home_Channel_Page"
            else -> "Channel_Page"
        }
        val suffix = if (TextUtils.isEmpty(dataValue)) "" else "_$dataValue"
        return pageName + suffix
    }

    // ============ 内部方法 ============

    /** 根据频道类型获取页面名 */
    private fun getPageName(isMulti: Boolean = false): String {
        // isMulti only matters for channelType 2, where the static page path asks for the multi
        // variant.
        return when (channelType) {
            1 -> "Global_page"
            2 -> if (isMulti) "ThisMall_Home_Multi_Page" else "ThisMall_Home_Page"
            3 -> "Home_Channel_Page"
            else -> "Channel_Page"
        }
    }

    /** 关注品牌 */
    private fun toggleBrandFollow(isFollowed: Boolean?) {
        // The dialog opened here is closed in both callbacks below.
        showProgressDialog()
        // Only a current state of false sends "y" (follow); true or null send "n".
        val isFollow = if (isFollowed == false) "y" else "n"
        // 品牌
        val request = ShopApiRequests.modifyFavorites(
            isFollow, brandId, "2",
            takeInterfaceLogBuilder(1),
            AnalysisPageHelper.getPageName(this), AnalysisPageHelper.getPageCode(this)
        )
        addHttpHandler(
            HttpClient.getInstance().post(
                request,
                object : ResultListener<ResponseHandler<FavoritesShopBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<FavoritesShopBean>) {
                        // The progress dialog is dismissed on every answer, a business error
                        // included, and on a network failure.
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // The label flips locally only after the server accepts the change, so
                            // it stays in step with the server state.
                            tvBrandFollow?.let { it.isSelected = !(it.isSelected) }
                            tvBrandFollow?.text = if (tvBrandFollow?.isSelected == true)
                                getLanguageString(R.string.shop_followed, "store_common_didFollow")
                            else
                                getLanguageString(R.string.shop_follow, "store_common_follow")
                            // Posts event 1109 carrying the same "2" literal that was passed to
                            // modifyFavorites.
                            EventPoster.postWhatWithObj(1109, "2")
                        }
                    }

                    override fun onFailure(e: HttpException, errorResponse: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }
            ))
    }

    /** 加载关注状态（品牌） */
    private fun loadBrandFollowState() {
        // Loads only the initial follow state; failures show the network error and leave the
        // default label.
        val request = ShopApiRequests.getBrandInfo(brandId)
        addHttpHandler(
            HttpClient.getInstance().post(
                request,
                object : ResultListener<ResponseHandler<BrandBasicBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<BrandBasicBean>
                    ) {
                        if (resultData.handleServerError()) {
                            val data = resultData.data
                            // Only an isFavorite of exactly "y" selects the button; null data or
                            // any other value leaves it unfollowed.
                            tvBrandFollow?.isSelected = "y" == data?.isFavorite
                            tvBrandFollow?.text = if (tvBrandFollow?.isSelected == true)
                                getLanguageString(R.string.shop_followed, "store_common_didFollow")
                            else
                                getLanguageString(R.string.shop_follow, "store_common_follow")
                        }
                    }

                    override fun onFailure(e: HttpException, errorResponse: String?) {
                        showNetFailure(e)
                    }
                }
            ))
    }

    /**
     * Only items that are ColorTagStyle switch pages; an out-of-range index gives null from
     * getItemOrNull and is ignored.
     */
    private fun onTabItemClick(adapt: BaseQuickAdapter<*, *>, view: View, index: Int) {
        val item = adapt.getItemOrNull(index)
        if (item != null && item is ColorTagStyle) {
            vp2.currentItem = index
        }
    }

    /** 根据子页面列表构建 Tab 与对应的 Fragment；bolSingle 为 "n" 时显示多个 Tab */
    private fun setupTabs(childrenList: List<HomeConfigBean.ChildrenListBean>?, bolSingle: String?) {
        // Tabs and fragments share indexes, because both lists are filled in the same loop.
        val fragmentList = ArrayList<BaseFragment>()

        // Only the exact string "n" builds multiple tabs; null or any other value shows one
        // fragment for dataValue.
        if (bolSingle == "n") {
            val tabDataList = ArrayList<ColorTagStyle>()
            var tabMode = 0
            // A null childrenList gives zero tabs and an empty pager while the tab row is still
            // made visible.
            for ((i, item) in childrenList.orEmpty().withIndex()) {
                var codTitleBgColor = item.codTitleBgColor
                val codTitleImgUrl = item.codTitleImgUrl
                var txtTitleChooseUrl = item.txtTitleChooseUrl
                var title = item.title

                val style = ColorTagStyle()
                // The mode is taken from the first child only and reused for every tab: image and
                // title give 2, image alone gives 1, anything else gives 0.
                if (i == 0) {
                    tabMode = if (!TextUtils.isEmpty(codTitleImgUrl) && !TextUtils.isEmpty(title)) {
                        2
                    } else if (!TextUtils.isEmpty(codTitleImgUrl)) {
                        1
                    } else {
                        0
                    }
                    // Only the first tab is marked with kind "y".
                    style.kind = "y"
                }

                // A child without its own colour gets a default, white in mode 0 and a separate
                // fixed colour in modes 1 and 2.
                when (tabMode) {
                    0 -> {
                        if (TextUtils.isEmpty(codTitleBgColor)) {
                            codTitleBgColor = "#FFFFFFFF"
                        }
                        style.color = codTitleBgColor
                    }
                    1, 2 -> {
                        if (TextUtils.isEmpty(codTitleBgColor)) {
                            codTitleBgColor = "#FFF34602"
                        }
                        style.color = codTitleBgColor
                    }
                }

                // An empty title is shown as the literal text "NULL".
                if (TextUtils.isEmpty(title)) {
                    title = "NULL"
                }
                style.title = title

                // Without a selected-state image, the normal title image is used for both states.
                if (TextUtils.isEmpty(txtTitleChooseUrl)) {
                    txtTitleChooseUrl = codTitleImgUrl
                }
                style.value = txtTitleChooseUrl

                style.subtitle = codTitleImgUrl
                // index holds the tab mode, not the tab's position.
                style.index = tabMode
                tabDataList.add(style)

                // Each child gets its own fragment keyed by its pageXrefId instead of the
                // activity's dataValue.
                fragmentList.add(GeneralChannelFragment().apply {
                    arguments = Bundle().apply {
                        putInt("channelType", channelType)
                        putString("dataValue", item.pageXrefId)
                        putString("isTemp", isTemp)
                        putString("skuId", skuId)
                    }
                })
            }

            // The spacing follows the first child's mode, so it matches the tab style chosen
            // above.
            updateTabDecoration(tabMode)
            tabAdapter?.setList(tabDataList)
            pagerAdapter?.setNewData(fragmentList)
            rvTab.visibility = View.VISIBLE
        } else {
            fragmentList.add(GeneralChannelFragment().apply {
                arguments = Bundle().apply {
                    putInt("channelType", channelType)
                    putString("dataValue", dataValue)
                    putString("isTemp", isTemp)
                    putString("skuId", skuId)
                }
            })
            pagerAdapter?.setNewData(fragmentList)
            rvTab.visibility = View.GONE
        }
    }

    /** 根据 tab 模式更新分割线 */
    private fun updateTabDecoration(mode: Int) {
        // All three are removed before one is added, so calling setupTabs again never stacks
        // spacing.
        smallTabDecoration?.let { rvTab.removeItemDecoration(it) }
        mediumTabDecoration?.let { rvTab.removeItemDecoration(it) }
        largeTabDecoration?.let { rvTab.removeItemDecoration(it) }
        val decoration = when (mode) {
            1 -> mediumTabDecoration
            2 -> largeTabDecoration
            else -> smallTabDecoration
        }
        decoration?.let {
            rvTab.addItemDecoration(it)
        }
    }

    // ============ 配置加载 ============

    /** 加载静态频道配置，失败或无数据时改为通过接口加载 */
    private fun loadChannelConfig() {
        // The static page path uses the multi page name, and its suffix is empty when dataValue is
        // blank.
        val pageName = getPageName(true)
        val suffix = if (dataValue.isNullOrBlank()) "" else "_$dataValue"
        addHttpHandler(
            HttpClient.getInstance().execute(
                HttpMethod.GET,
                ShopRequestFactory.getPage(pageName, suffix),
                object : ResultListener<ResponseHandler<HomeConfigBean>> {
                    override fun onFailure(e: HttpException, errorResponse: String?) {
                        // A failure of the static page falls back to the API config request.
                        loadHomeConfig()
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<HomeConfigBean>
                    ) {
                        // The field is assigned even when null, and null then triggers the API
                        // fallback.
                        homeConfig = resultData.data
                        val config = homeConfig
                        if (config == null) {
                            loadHomeConfig()
                            dismissProgressDialog()
                            return
                        }
                        applyHomeConfig(config)
                    }
                }
            )
        )
    }

    /** 通过接口加载首页/频道配置 */
    private fun loadHomeConfig() {
        // A blank dataValue becomes "1" for channelType 2 and "" otherwise; for example, type 2
        // with no dataValue queries key "1".
        val pageName = getPageName(false)
        val dv = dataValue?.takeIf { it.isNotBlank() }
            ?: if (channelType == 2) "1" else ""

        val request = ShopApiRequests.queryPageConfig(pageName, dv)
        addHttpHandler(
            HttpClient.getInstance().post(
                request,
                object : ResultListener<ResponseHandler<HomeConfigBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<HomeConfigBean>) {
                        // The config is applied only when handleServerError accepts the response;
                        // the dialog is closed either way.
                        if (resultData.handleServerError()) {
                            homeConfig = resultData.data
                            homeConfig?.let { applyHomeConfig(it) }
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, errorResponse: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }
            ))
    }

    /** 加载营销数据 */
    private fun loadMarketing() {
        // The page type is both the key into the static dataMap and the argument of the marketing
        // API request.
        val pageType = when (channelType) {
            1 -> "globalChannel"
            2 -> "thismallChannel"
            3 -> "Home_Channel_Page"
            else -> "channelPage"
        }
        if (NetConfig.debugMode) {
            queryStaticMarketing(pageType)
        } else {
            loadMarketingData(pageType)
        }
    }

    /** 通过接口查询营销配置 */
    private fun loadMarketingData(pageType: String) {
        // Skips the request entirely once the cache reports that nothing more may be shown today.
        if (!MarketingMsgCache.getInstance().canShowToday()) {
            return
        }

        addHttpHandler((
                HttpClient.getInstance().post(
                    CustomerServiceApi.buildMarketingNoticeRequest(pageType),
                    object : ResultListener<ResponseHandler<MarketingMsgBean>> {
                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MarketingMsgBean>) {
                            // Even a valid message is shown only if the cache allows its template
                            // number.
                            if (resultData.handleError(null)) {
                                resultData.data?.let {
                                    if (MarketingMsgCache.getInstance().canShowMsg(it.templateNo)) {
                                        HomeDialogManager.showMarketingFragment(this@GeneralChannelActivity, it)
                                    }
                                }
                            }
                        }

                        // Failures are ignored, so no marketing popup appears.
                        override fun onFailure(e: HttpException, errorResponse: String?) {

                        }
                    }))
        )
    }

    /** 通过静态配置查询营销配置，未修改（304）时读取本地缓存 */
    private fun queryStaticMarketing(pageType: String) {
        val request = ShopRequestFactory.getAppConfig(6)

        addHttpHandler(
            HttpClient.getInstance().execute(
                HttpMethod.GET,
                request,
                object : ResultListener<ResponseHandler<AppDataConfigBean.ConfigMarketingBean>> {
                    override fun onFailure(e: HttpException, errorResponse: String?) {
                        // 304 means the config is unchanged, so the cached copy is read on a
                        // worker thread; any other error goes to the API request.
                        if (e.exceptionCode == 304) {
                            thread {
                                try {
                                    val localConfigData = FileStore.readFile("app_config")
                                    // An empty cache file falls back to the API request.
                                    if (TextUtils.isEmpty(localConfigData)) {
                                        loadMarketingData(pageType)
                                        return@thread
                                    }
                                    // The cached file is parsed under the "marketingConfig" key
                                    // into the same bean type as a fresh response.
                                    val config =
                                        JsonApiRequest(AppDataConfigBean.ConfigMarketingBean::class.java, "marketingConfig", "")
                                            .parse(localConfigData)
                                            ?.data as? AppDataConfigBean.ConfigMarketingBean
                                    // A null parse result or an empty map shows nothing and makes
                                    // no API request.
                                    if (config != null && !config.dataMap.isNullOrEmpty()) {
                                        val bean = config.dataMap?.get(pageType)
                                        if (bean != null && MarketingMsgCache.getInstance().canShowMsg(bean.templateNo)) {
                                            // The dialog is posted to the UI thread, because this
                                            // block runs on the worker thread.
                                            runOnUiThread {
                                                HomeDialogManager.showMarketingFragment(this@GeneralChannelActivity, bean)
                                            }
                                        }
                                    }
                                } catch (ex: Exception) {
                                    // Any read or parse error falls back to the API request.
                                    ex.printStackTrace()
                                    loadMarketingData(pageType)
                                }
                            }
                        } else {
                            loadMarketingData(pageType)
                        }
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AppDataConfigBean.ConfigMarketingBean>
                    ) {
                        // The Last-Modified header is stored before the body is checked, so it is
                        // saved even when the data turns out null.
                        SettingsStore.getInstance().setAppConfigDataMsg(responseInfo.response.header("Last-Modified"))
                        val configData = resultData.data
                        // A null body falls back to the API request.
                        if (configData == null) {
                            loadMarketingData(pageType)
                            return
                        }

                        // A page type missing from the map shows nothing, without falling back to
                        // the API.
                        val bean = configData.dataMap?.get(pageType)
                        if (bean != null && MarketingMsgCache.getInstance().canShowMsg(bean.templateNo)) {
                            HomeDialogManager.showMarketingFragment(this@GeneralChannelActivity, bean)
                        }
                    }
                }
            ))
    }

    /** 应用首页配置数据 */
    private fun applyHomeConfig(config: HomeConfigBean) {
        // 背景图
        if (!TextUtils.isEmpty(config.txtBackgroundImage)) {
            // Without a configured image, the default background from initData stays.
            val bgUrl = ImageLoader.resolveImageUrl(config.txtBackgroundImage, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80")
            ImageLoader.loadUrl(this, bgUrl, ivBg, 0)
        }

        // Both colours fall back to resource colours when the config value fails to parse.
        backgroundColor = ColorUtils.parseColorSafe(config.txtBackgroundColor, getColorCompat(R.color._FFF2F2F2))
        titleTextColor = ColorUtils.parseColorSafe(config.codTitleBgColor, getColorCompat(R.color._FF6F40C4))
        cslBg.setBackgroundColor(backgroundColor)

        // 标题
        if (!TextUtils.isEmpty(config.codTitleImgUrl)) {
            // A title image takes precedence over the text title, and only one of the two is
            // visible.
            val titleUrl = ImageLoader.resolveImageUrl(config.codTitleImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80", true)
            ImageLoader.loadUrl(this, titleUrl, ivTitle)
            ivTitle.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = config.txtPageTitle
            ivTitle.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
        }

        // 弹窗/浮层
        config.affiliateList?.forEach { affiliate ->
            if (affiliate.typAffiliate == "1") {
                // 弹窗，关闭后加载营销弹窗
                if (!affiliateDialogShown) {
                    // The flag is set before showing, so later type "1" entries in the same list
                    // are skipped.
                    affiliateDialogShown = true
                    GeneralChannelActivityDialog.show(this, affiliate)
                        .setDismissAction {
                            // Marketing loads only after this dialog is dismissed, so the two
                            // popups never overlap.
                            loadMarketing()
                        }
                }
            } else if (affiliate.typAffiliate == "2") {
                // 浮层宣传按钮
                val imgUrl = ImageLoader.resolveImageUrl(affiliate.codImgPath, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80", true)
                // Each type "2" entry overwrites the same view's image and click handler, so the
                // last such entry wins.
                ImageLoader.loadUrl(this, imgUrl, ivFloatLayer, 0)
                ivFloatLayer?.visibility = View.VISIBLE
                // The floating button slides in when the config reveals it.
                ViewAnimator.slideIn(ivFloatLayer, 220f, false)
                // A click opens the affiliate's codLinkUrl through PageUtils.
                ivFloatLayer?.setOnClickListener { view -> onAffiliateClick(affiliate, view) }
            }
        }

        // 加载子 Tab
        setupTabs(config.childrenList, config.bolSingle)

        // 若无弹窗，加载营销弹窗
        if (!affiliateDialogShown) {
            // With no affiliate dialog shown, marketing loads right away instead of waiting for a
            // dismissal.
            loadMarketing()
        }
    }

    /** 浮层宣传按钮点击 */
    private fun onAffiliateClick(affiliate: HomeConfigBean.AffiliateListBean, v: View) {
        // The clicked view is not used; the target comes only from the affiliate's link.
        PageUtils.openActivityUrl(this@GeneralChannelActivity, affiliate.codLinkUrl)
    }

    /** 设置滚动透明度 */
    private fun applyScrollOffset(offset: Int) {
        // Repeated scroll events with the same alpha return early, avoiding needless repaints.
        if (scrollOffset == offset) {
            return
        }
        scrollOffset = offset
        // The title bar colour is recomputed from titleTextColor with the new alpha, so it follows
        // the configured colour.
        titleBarColor = ColorUtils.withAlpha(titleTextColor, offset)
        llTitleBar.setBackgroundColor(titleBarColor)
        // The tab row uses the same colour, so the header reads as one block.
        rvTab.setBackgroundColor(titleBarColor)
    }

    /**
     * 暴露给同模块的子 Fragment 调用，用于根据滚动位置显示/隐藏浮层按钮
     */
    fun getFloatLayer(): View? = ivFloatLayer
}
