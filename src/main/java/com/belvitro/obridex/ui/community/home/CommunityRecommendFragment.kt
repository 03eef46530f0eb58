/*
 * Builds the community recommend tab: a two-column staggered content feed under a collapsing
 * header that holds a list of header rows and a horizontal strip of label tabs. initData and
 * onRefresh each send three independent requests: authors, tabs and the home page. Their callbacks
 * can finish in any order. The home response rebuilds the header rows, adds the first content
 * page, stores the paging cursor and only then requests banners. Picking a tab from the strip or
 * from the popup clears queryPointer and calls loadContent. Rows in both lists are LiveRemindRow
 * objects told apart by itemType (1 topics, 2 banner, 3 content, 6 interaction, 17 author strip,
 * 19 end row).
 */
package com.belvitro.obridex.ui.community.home

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.AppConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.adapters.CommunityHomeRvAdapter
import com.belvitro.obridex.adapters.CommunityHomeTopicRvAdapter
import com.belvitro.obridex.adapters.ExcellentAuthorAdapter
import com.belvitro.obridex.adapters.VouchersCenterTabAdapter
import com.belvitro.obridex.bean.CommunityBannerBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityHomeBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.ExcellentAuthorBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.RecommendTabBean
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.AppBarStateChangeListener
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.animation.ScaleInAnimation
import com.belvitro.obridex.weight.popupwindow.CommunityContentReportPopupWindow
import com.belvitro.obridex.weight.popupwindow.VoucherCenterPopup
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

/**
 * Reuses the base tab fragment's feed, refresh layout and float layer. It adds the header list,
 * the tab strip and the expand popup on top of them.
 */
class CommunityRecommendFragment : CommunityBaseTabFragment() {

    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance for as long as the class
         * is loaded; callers read and write it only through the two functions below.
         */
        private var firstLoadDone = false
        fun isFirstLoadDone() = firstLoadDone
        fun setFirstLoadDone(done: Boolean) {
            firstLoadDone = done
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_base_tab2

    private var rvHeader: RecyclerView? = null

    /**
     * initViews calls this a second time for rvHeader, so the header list gets its own manager
     * instance; a RecyclerView.LayoutManager can be attached to only one RecyclerView at a time.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * When the fragment has no context, the elvis `return null` leaves the function before any
     * decoration is built, so the caller adds none. Otherwise 10 dp is converted to pixels for the
     * third argument.
     */
    override fun createItemDecoration(): com.belvitro.obridex.weight.decoration.SpacingItemDecoration? {
        val decoration:com.belvitro.obridex.weight.decoration.SpacingItemDecoration = SpacingItemDecoration(
            24
            , 3
            , context?.let { DensityUtils.dpToPx(it, 10f) } ?: return null)
        return decoration
    }

    /**
     * Passed to the CommunityHomeRvAdapter built for the header list in initViews.
     */
    override fun getListType(): Int {
        return 0
    }

    override fun isPublishVisible(): Boolean {
        return true
    }

    override fun getReferrer(): String {
        return "community_r"
    }

    override fun isFloatLayerEnabled(): Boolean {
        return true
    }

    override fun getAnalysisPage(): String {
        return "expose_img"
    }

    private var rvTab: RecyclerView? = null
    private var expandView: View? = null
    private var expandIcon: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var popBg: View? = null
    private var cslTab: androidx.constraintlayout.widget.ConstraintLayout? = null
    private var groupExpand: androidx.constraintlayout.widget.Group? = null

    private var excellentAdapter: ExcellentAuthorAdapter? = null
    private var vouchersAdapter: VouchersCenterTabAdapter? = null
    private var headerAdapter: CommunityHomeRvAdapter? = null

    /**
     * Paging cursor from the server. Null or empty means the next loadContent fetches a first
     * page, which replaces the feed instead of appending to it.
     */
    private var queryPointer: String? = null
    /**
     * Index into vouchersAdapter's data. Both selection paths compare against it first, so
     * choosing the tab that is already selected does not reload anything.
     */
    private var selectedTab = 0
    /**
     * Set by a tap on the expand view. It is cleared only in resetExpandState when the popup is
     * dismissed, and while it is set every transition to COLLAPSED opens the popup.
     */
    private var expandClicked = false
    /**
     * Mirrors the last AppBar state reported to onStateChanged. onViewClicked reads it to open the
     * popup right away when no further state change will come.
     */
    private var appBarCollapsed = false

    // 1: 全部, 8: 按标签
    private var queryType = 1
    /**
     * Empty for queryType 1; for queryType 8 it holds the selected tab's subtext, which
     * loadContent sends as the label id.
     */
    private var labelId: String = ""

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        rvHeader = rootView.findViewById(R.id.rv_header)
        rvTab = rootView.findViewById(R.id.rv_tab)
        expandView = rootView.findViewById(R.id.v_expand)
        expandIcon = rootView.findViewById(R.id.iv_expand)
        appBarLayout = rootView.findViewById(R.id.app_bar_layout)
        popBg = rootView.findViewById(R.id.v_pop_bg)
        cslTab = rootView.findViewById(R.id.csl_tab)
        groupExpand = rootView.findViewById(R.id.group_expand)

        // Without a context nothing is set up here and both adapters stay null, so every later
        // `?.` call on them does nothing.
        context?.let { ctx ->
            rvHeader?.layoutManager = createLayoutManager()
            createItemDecoration()?.let { rvHeader?.addItemDecoration(it) }
            headerAdapter = CommunityHomeRvAdapter(this, getListType(), null)
            rvHeader?.adapter = headerAdapter

            rvTab?.layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            // With no item animator, the rebinds caused by selectPosition redraw at once instead
            // of running the default change animation.
            rvTab?.itemAnimator = null
            rvTab?.addItemDecoration(com.belvitro.obridex.weight.decoration.SpacingItemDecoration(2, DensityUtils.dpToPx(ctx, 13f)))
            // Starts empty. loadRecommendTabs fills it once the tab request succeeds.
            vouchersAdapter = VouchersCenterTabAdapter(this, mutableListOf())
            rvTab?.adapter = vouchersAdapter
        }
    }

    override fun initListeners(rootView: View) {
        super.initListeners(rootView)
        expandView?.setOnClickListener(this)

        // homeAdapter is the base fragment's feed adapter; only content rows (itemType 3) react to
        // taps, child taps and long presses.
        homeAdapter?.apply {
            // A tap on a content card first logs a business event that carries the card's trace
            // fields, then opens the content detail. Repeated taps on the same view are ignored.
            setOnItemClickListener { adapter, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
                homeAdapter?.getItemOrNull(position)?.let {
                    when (it.itemType) {
                        3 -> (it.any as? ContentDetailListBean)?.let { content ->
                            val jump = JumpExtraBean().apply {
                                type = content.contentType.toString()
                                traceId = content.traceId
                                traceInfo = content.traceInfo
                                sceneId = content.sceneId
                                otherId = content.contentId
                            }
                            AnalysisLogFileUtils.logBusinessEventDefault(
                                "frcc",
                                PageAnalyzer.getPageId(this@CommunityRecommendFragment),
                                PageAnalyzer.getFragmentRoute(this@CommunityRecommendFragment),
                                extra = jump
                            )
                            jumpContentDetail(content)
                        }
                    }
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemChildClickListener
                homeAdapter?.getItemOrNull(position)?.let {
                    when (it.itemType) {
                        // Only the like button is handled, and only when the view really is a
                        // LottieAnimationView; the animation view and the position are handed to
                        // dealLikeOperate.
                        3 -> (it.any as? ContentDetailListBean)?.let { data ->
                            when (view.id) {
                                R.id.iv_like -> {
                                    (view as? LottieAnimationView)?.let {
                                        dealLikeOperate(it, data, position)
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
            // A long press on a content card opens the report popup when the host is a
            // BaseActivity and returns its showIfVisible result. Any other case falls through to
            // false. After a report succeeds, the row at the position captured at long-press time
            // is removed.
            setOnItemLongClickListener { adapter, view, position ->
                homeAdapter?.getItemOrNull(position)?.let {
                    when (it.itemType) {
                        3 -> (it.any as? ContentDetailListBean)?.let { data ->
                            return@setOnItemLongClickListener (activity as? BaseActivity)?.let { activity ->
                                CommunityContentReportPopupWindow(
                                    activity,
                                    data.contentId
                                ).apply {
                                    setOnReportSuccess {
                                        homeAdapter?.removeAt(position)
                                    }
                                }.showIfVisible(view)
                            } ?: false
                        }
                        else -> {}
                    }
                }
                false
            }
        }

        // In the header only the topic row responds to a tap on the whole item; it opens the topic
        // pool.
        headerAdapter?.apply {
            setOnItemClickListener { adapter, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
                headerAdapter?.getItemOrNull(position)?.let {
                    when (it.itemType) {
                        1 -> {
                            ARouter.getInstance().build("/home/main/community/topic_pool").navigation()
                        }
                    }
                }
            }
            // Child taps: on the interaction row (6) they open the interaction page. On the end
            // row (19), cl_free opens a web page whose URL is the configured web base plus a fixed
            // path, and both ranking views open the creator ranking.
            setOnItemChildClickListener { adapter, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemChildClickListener
                headerAdapter?.getItemOrNull(position)?.let {
                    when (it.itemType) {
                        6 -> {
                            ARouter.getInstance().build("/home/main/community/interaction/main").navigation()
                        }
                        19 -> {
                            when (view.id) {
                                R.id.cl_free -> {
                                    val freeTrialUrl = AppConfig.getWebUrl() + "/m/freetrial/index"
                                    val postcard = ARouter.getInstance().build("/home/h5/default_web")
                                    postcard.withString("url",freeTrialUrl)
                                    postcard.navigation()
                                }
                                R.id.cl_ranking,
                                R.id.cl_ranking_single -> {
                                    ARouter.getInstance().build("/home/main/community/user/creator/ranking").navigation()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Strip taps and popup picks share this reload. queryPointer is cleared so loadContent
        // treats the result as a first page and replaces the feed. Then the bar collapses, the
        // strip scrolls to the tab and the feed jumps to the top.
        vouchersAdapter?.setOnItemClickListener { adapter, view, position ->
            if (selectedTab != position) {
                selectedTab = position
                vouchersAdapter?.selectPosition(position)
                vouchersAdapter?.getItemOrNull(position)?.let { tab ->
                    queryPointer = null
                    // A tab whose enabled flag is set loads unfiltered content (type 1). Any other
                    // tab filters by its subtext (type 8).
                    if (tab.enabled) {
                        queryType = 1; labelId = ""; loadContent()
                    } else {
                        queryType = 8; labelId = tab.subtext; loadContent()
                    }
                }
                appBarLayout?.setExpanded(false)
                rvTab?.smoothScrollToPosition(position)
                getRecyclerViewInstance()?.scrollToPosition(0)
            }
        }
        appBarLayout?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offsetInt: Int) {
                super.onOffsetChanged(appBarLayout, offsetInt)
                // A negative offset means the bar has moved up from fully expanded, and hideGuide
                // is called on every such offset change.
                if (offsetInt < 0) {
                    hideGuide()
                }
            }
            // This pairs with onViewClicked. When an expand tap collapses the bar, the popup opens
            // here once COLLAPSED is reported, not while the bar is still moving.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                appBarCollapsed = state == AppBarStateChangeListener.State.COLLAPSED
                if (state == AppBarStateChangeListener.State.COLLAPSED && expandClicked) {
                    showTabPop()
                }
            }
        })
    }

    @Synchronized
    fun removeInteractionItem() {
        val firstItem = headerAdapter?.data?.firstOrNull()
        if(firstItem!=null && firstItem.itemType==6) {
            headerAdapter?.removeAt(0)
        }
    }

    /**
     * Adds a type 6 row at the top if there is none, or replaces the existing row's payload and
     * redraws the whole header. Example: count 3 with no such row inserts LiveRemindRow(6, 3) at
     * index 0.
     */
    @Synchronized
    fun updateInteractionItem(count: Int) {
        val position = headerAdapter?.data?.indexOfFirst { it.itemType == 6 } ?: -1
        if(position==-1) {
            val liveRemindRow = LiveRemindRow(6,count)
            headerAdapter?.addData(0,liveRemindRow)
        } else {
            headerAdapter?.data?.get(position)?.any = count
            headerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Under a NewCommunityFragment parent, a positive interaction count from the parent is shown
     * first, and the progress dialog appears only while the parent page is visible. Without that
     * parent the dialog is always shown.
     */
    override fun initData(view: View) {
        super.initData(view)
        (parentFragment as? NewCommunityFragment)?.let {
            val remindCount = it.getInteractionCount()
            if(remindCount>0) {
                updateInteractionItem(remindCount)
            }
            if(it.isPageVisible()) {
                showProgressDialog()
            }
        } ?: showProgressDialog()

        // Clears any earlier no-more-data state so load-more works again before the first page
        // arrives.
        refreshLayout?.setNoMoreData(false)
        loadExcellentAuthors()
        loadRecommendTabs()
        loadHome()
    }

    /**
     * Sends the "has seen" request for one author. Only a response that passes handleError starts
     * the delayed shrink of the anchor view. A network failure hides progress and shows the
     * failure state.
     */
    fun markExcellentAuthorSeen(authorId: String?, anchor: View?) {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                CommunityRequest.modifyExcellentCustHasSee(authorId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(exception: HttpException, error: String?) {
                        dismissProgressDialog()
                        showNetFailure()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleError(null)) {
                            removeExcellentAuthor(anchor)
                        }
                    }
                }
            )
        )
    }


    /**
     * On success the feed is cleared, the header rebuilt and the first content page added with
     * isFirst true, so the author strip can be inserted. isRefresh goes in as hasTopContent.
     * Banners are requested only after this step, so their row is placed into a header that has
     * already been rebuilt. A failure leaves both lists unchanged.
     */
    private fun loadHome(isRefresh:Boolean = false) {
        addHttpHandler(HttpClient.getInstance().post(CommunityRequest.getCommunityHome("5"),
            object : ResultListener<ResponseHandler<CommunityHomeBean>> {
                override fun onFailure(ex: HttpException, error: String?) {
                    refreshLayout?.finishRefresh()
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommunityHomeBean>
                ) {
                    refreshLayout?.finishRefresh()
                    if (resultData.handleError(null)) {
                        refreshRecordId()
                        homeAdapter?.setNewInstance(null)
                        handleHomeData(resultData.data)
                        val list = resultData.data?.contentList?.contentDetailList
                        if (!list.isNullOrEmpty()) {
                            addContentList(true,list,isRefresh)
                        }
                        queryPointer = resultData.data?.contentList?.queryPointer
                        loadBanners()
                    }
                    refreshLayout?.finishRefresh()
                    dismissProgressDialog()
                }
            })
        )
    }
    /**
     * The end row has no payload. handleHomeData always appends it after the topic row.
     */
    private fun addEndItem() {
        headerAdapter?.addData(LiveRemindRow(19, null))
    }

    /**
     * The interaction payload is read before the header is cleared and then put back as the first
     * row. The rebuilt order is [6 if present][1 if topics][19], and loadBanners may insert a
     * banner later.
     */
    private fun handleHomeData(data: CommunityHomeBean?) {
        val worthAny :Any? = headerAdapter?.data?.firstOrNull { it.itemType == 6 }?.any
        headerAdapter?.setNewInstance(null)
        worthAny?.let {
            headerAdapter?.addData(LiveRemindRow(6,it))
        }
        val list = data?.topicList?.dataList
        if (!list.isNullOrEmpty()) {
            addTopicList(list)
        }
        addEndItem()
    }

    /**
     * With four or more topics, a marker bean of topic type 1 is appended to the list that was
     * passed in (5 topics become 6 entries). onTopicItemClick sends taps on that marker to the
     * topic pool. The nested adapter rides along as the header row's third argument.
     */
    private fun addTopicList(list: MutableList<TopicListBean>) {
        if(list.size>=4) {
            val bean = TopicListBean().apply {
                setTopicType(1)
            }
            list.add(bean)
        }
        val topicAdapter = CommunityHomeTopicRvAdapter(this, list).apply {
            setOnItemClickListener { adapter, view, position ->
                onTopicItemClick(this,position)
            }
        }
        headerAdapter?.addData(LiveRemindRow(1, null, topicAdapter))
    }

    /**
     * Ordinary topics open the topic detail with their topic id. Only the type 1 marker goes to
     * the pool.
     */
    private fun onTopicItemClick(topicAdapter:CommunityHomeTopicRvAdapter,position:Int) {
        (topicAdapter.getItemOrNull(position))?.let {
            if(it.getTopicType() == 1) {
                ARouter.getInstance().build("/home/main/community/topic_pool").navigation()
            } else {
                ARouter.getInstance().build("/home/main/community/topic/detail").withString("topicId", it.getTopicId()).navigation()
            }
        }

    }

    /**
     * A failure is ignored and the header keeps whatever rows it has. The banner row and the eject
     * layer depend only on bannerTop being non-empty.
     */
    private fun loadBanners() {
        addHttpHandler(
            HttpClient.getInstance().post(MmsApi.queryCommunityBanners("mainConfig"),
            object : ResultListener<ResponseHandler<CommunityBannerBean>> {
                override fun onFailure(ex: HttpException, error: String?) {
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommunityBannerBean>
                ) {
                    if (resultData.handleError(null)) {
                        val value = resultData.data
                        if (value?.bannerTop != null && value.bannerTop.isNotEmpty()) {
                            addBannerList(value.bannerTop)
                            showEjectLayer(value.ejectLayerObj)
                        }
                        // The float layer is shown only when its open flag is "y", its picture URL
                        // is non-empty and that URL differs from the one held in SettingsStore. In
                        // every other case it is hidden.
                        if(value?.floatLayerObj!=null) {
                            setFloatLayerBean(value.floatLayerObj)
                            val floatLayerBean = value.floatLayerObj
                            if(TextUtils.equals(floatLayerBean.floatLayerBolOpen,"y")
                                && !TextUtils.isEmpty(floatLayerBean.floatLayerPicUrl)
                                && !TextUtils.equals(SettingsStore.getInstance().getLinkCommunityHomeImageUrl(),floatLayerBean.floatLayerPicUrl)) {
                                ImageLoader.loadUrl(
                                    this@CommunityRecommendFragment,
                                    ImageLoader.resolveImageUrl(
                                        floatLayerBean.floatLayerPicUrl,
                                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80",
                                        true),
                                    getFloatLayerImage())
                                getFloatLayerLayout()?.visibility = View.VISIBLE
                            } else{
                                getFloatLayerLayout()?.visibility = View.GONE
                            }
                        }
                        // Runs for every response that passes handleError, including one with no
                        // data, where it passes false.
                        headerAdapter?.updateProviderLikeState(value?.trialActBolOpen=="y")
                    }
                }
            })
        )
    }

    /**
     * The banner goes right after all rows of types 1, 6 and 19. Example: header [6][1][19] gives
     * count 3, so the banner is added at index 3. If a type 2 row already exists, nothing is
     * added.
     */
    private fun addBannerList(list: MutableList<CommunityBannerBean.BannerTopBean>) {
        var count = 0
        var hasContent = false
        headerAdapter?.data?.forEach { item ->
            when (item.itemType) {
                1, 6, 19 -> count++
                2 -> hasContent = true
            }
        }
        if (!hasContent) {
            val bannerList = mutableListOf<ShareLinkInfo>()
            list.forEach {
                bannerList.add(ShareLinkInfo().apply {
                    jump = JumpBean().apply { url = it.bannerLink }
                    image = it.bannerPicUrl
                    title = "0.9"
                    desc = "3.75"
                })
            }
            // Returns without adding a row when the built list is empty.
            if(bannerList.isEmpty()) {
                return
            }
            val bannerAdapter = CommonBannerAdapter(this,bannerList,DensityUtils2.dp2px(10))
            bannerAdapter.setOnItemClickListener { _, _, position ->
                bannerAdapter.getItemOrNull(position)?.let { item ->
                    PageUtils.openFragmentUrl(this@CommunityRecommendFragment, item.jump?.url)
                }
            }
            headerAdapter?.addData(count,LiveRemindRow(2, null, bannerAdapter))
        }
    }

    /**
     * Loads the next page with the current queryType, labelId and cursor.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadContent()
    }


    /**
     * Same three requests as initData, but loadHome is told this is a refresh. The parent fragment
     * is asked to refresh first. When loadRecommendTabs succeeds it resets the selection to tab 0
     * and type 1, which matches the unfiltered page loadHome puts in the feed.
     */
    override fun onRefresh(layout: RefreshLayout) {
        (parentFragment as? NewCommunityFragment)?.refreshData()
        refreshLayout?.setNoMoreData(false)
        loadExcellentAuthors()
        loadRecommendTabs()
        loadHome(true)
    }

    /**
     * Requests pages of 10. On failure both the refresh and load-more indicators are stopped so
     * neither keeps spinning.
     */
    private fun loadContent() {
        val call = CommunityRequest.getContentList(queryType, labelId, 10, queryPointer)
        addHttpHandler(HttpClient.getInstance().post(call, object : ResultListener<ResponseHandler<CommunityContentBean>> {
            override fun onFailure(ex: HttpException, error: String?) {
                showNetFailure()
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityContentBean>) {
                dismissProgressDialog()
                if (resultData.handleError(null)) {
                    val list = resultData.data?.contentDetailList
                    if (!list.isNullOrEmpty()) {
                        var isFirst = true
                        // An empty cursor means a first page, which replaces the feed for either
                        // type. isFirst stays true only for an unfiltered first page, so the
                        // author strip never appears in label results. Example: after a label tab
                        // is picked, type 8 with a null cursor clears the feed and appends without
                        // the strip.
                        if (queryType == 1 && TextUtils.isEmpty(queryPointer)) {
                            homeAdapter?.setNewInstance(null)
                        } else {
                            if (queryType == 8 && TextUtils.isEmpty(queryPointer)) {
                                homeAdapter?.setNewInstance(null)
                            }
                            isFirst = false
                        }
                        addContentList(isFirst,list,false)
                    } else {
                        // An empty page ends paging. The cursor below is still updated, and a
                        // filled page passes through addContentList, which calls finishLoadMore.
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                    queryPointer = resultData.data?.queryPointer
                    reloadExposedRead()
                } else {
                    // When a first page fails handleError, the feed is still cleared, so rows from
                    // the previously selected tab do not stay under the new one.
                    if (queryType == 1 && TextUtils.isEmpty(queryPointer)) {
                        homeAdapter?.setNewInstance(null)
                    } else if (queryType == 8 && TextUtils.isEmpty(queryPointer)) {
                        homeAdapter?.setNewInstance(null)
                    }
                }
                refreshLayout?.finishRefresh()
            }
        }))
    }

    /**
     * Appends one type 3 row per bean and never clears. When isFirst is set and excellentAdapter
     * exists, a type 17 row follows the bean at index 2. Example: 10 beans give 11 rows with the
     * strip at batch position 3, and fewer than 3 beans give no strip.
     */
    private fun addContentList(isFirst:Boolean,
                               list: MutableList<ContentDetailListBean>?,
                               hasTopContent:Boolean) {
        val dataList = mutableListOf<LiveRemindRow>()
        list?.forEachIndexed{ index, bean ->
            if(hasTopContent && index==0) {
                if(!TextUtils.equals(bean.bolTopContent,"y")) {
                    dataList.add(LiveRemindRow(3,bean))
                }
            } else {
                dataList.add(LiveRemindRow(3,bean))
                if (isFirst && index == 2 && excellentAdapter!=null) {
                    dataList.add(
                        LiveRemindRow(
                            17,
                            null,
                            excellentAdapter
                        )
                    )
                }
            }
        }
        homeAdapter?.addData(dataList)
        refreshLayout?.finishLoadMore()
    }

    override fun onViewClicked(v: View) {
        super.onViewClicked(v)
        when (v?.id) {
            // If the bar is already collapsed, setExpanded(false) produces no new state change, so
            // the popup is opened here directly. Otherwise onStateChanged opens it.
            R.id.v_expand -> {
                expandClicked = true
                appBarLayout?.setExpanded(false)
                if (appBarCollapsed) showTabPop()
            }
        }
    }

    /**
     * The icon's selected state and image toggle on every call, and then a new popup is built from
     * the current tab list and selection. A new pick reloads content the same way as a strip tap,
     * without collapsing the bar. Any pick dismisses the popup.
     */
    private fun showTabPop() {
        if (expandIcon!!.isSelected) {
            expandIcon?.isSelected = false
            expandIcon?.setImageResource(R.drawable.ic_order_receipt)
        } else {
            expandIcon?.isSelected = true

            expandIcon?.setImageResource(R.drawable.ic_order_collapse)
        }
        activity?.let {
            val popup = VoucherCenterPopup(it, vouchersAdapter?.data.orEmpty(), selectedTab)
            popup.setOnSelectListener { position ->
                if (selectedTab != position) {
                    selectedTab = position
                    vouchersAdapter?.selectPosition(position)
                    val tab = vouchersAdapter?.getItemOrNull(position)
                    if(tab!=null) {
                        queryPointer = null
                        if (tab.enabled) {
                            queryType = 1; labelId = ""; loadContent()
                        } else {
                            queryType = 8; labelId = tab.subtext; loadContent()
                        }
                    }
                    rvTab?.smoothScrollToPosition(position)
                    getRecyclerViewInstance()?.scrollToPosition(0)
                }
                popup.dismiss()
            }
            // Dismissal restores the icon, hides the dim background and clears expandClicked, so a
            // later collapse does not reopen the popup.
            popup.setOnDismissListener { resetExpandState() }
            popup.showAsDropDown(expandView)
            popBg?.visibility = View.VISIBLE
        }

    }

    private fun resetExpandState() {
        expandIcon?.isSelected = false
        expandIcon?.setImageResource(R.drawable.ic_order_receipt)
        popBg?.visibility = View.GONE
        expandClicked = false
    }

    /**
     * A null or empty label list hides the whole tab area. A failure is ignored and the current
     * tabs stay. finishRefresh runs before any check.
     */
    private fun loadRecommendTabs() {
        addHttpHandler(HttpClient.getInstance().post(CommunityRequest.getRecommendTabs(), object : ResultListener<ResponseHandler<MutableList<RecommendTabBean>>> {
            override fun onFailure(ex: HttpException, error: String?) {
            }
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<RecommendTabBean>>) {
                refreshLayout?.finishRefresh()
                if (resultData.handleError(null)) {
                    val labels = resultData.data
                    if (labels.isNullOrEmpty()) {
                        cslTab?.visibility = View.GONE
                        return
                    }
                    val list = ArrayList<ItemDisplayInfo>()
                    // The "ALL" entry is always first, so index 0 in selectedTab and in the popup
                    // always refers to it.
                    val allItem = ItemDisplayInfo(0,"ALL",true,true)
                    allItem.badge = "ALL"
                    allItem.hint = "ALL"
                    list.add(allItem)

                    labels.forEach {
                        // A label without an advert picture becomes a text tab (type 0) built from
                        // its id and name fields. A label with one becomes an image tab (type 1)
                        // built from the picture URL and the id.
                        if (TextUtils.isEmpty(it.labelAdvertPicUrl)) {
                            list.add(ItemDisplayInfo(
                                0,
                                it.labelNameEn,
                                it.labelId,
                                it.labelNameEn,
                                it.labelNameTh
                            ))
                        } else {
                            list.add(ItemDisplayInfo(
                                1,
                                it.labelAdvertPicUrl,
                                it.labelId))
                        }
                    }

                    vouchersAdapter?.setNewInstance(list)
                    selectedTab = 0
                    queryType = 1
                    labelId = ""
                    vouchersAdapter?.selectPosition(selectedTab)

                    // 超过4个标签时显示展开按钮
                    groupExpand?.visibility = if (list.size > 4) View.VISIBLE else View.GONE
                    cslTab?.visibility = View.VISIBLE
                }
            }
        }))
    }

    /**
     * An empty result sets excellentAdapter to null, so addContentList inserts no strip. The
     * adapter is read only when a first page is added, so a reply that arrives after the home
     * content shows no strip until the next such load.
     */
    private fun loadExcellentAuthors() {
        addHttpHandler(HttpClient.getInstance().post(CommunityRequest.getExcellentFollowList(), object : ResultListener<ResponseHandler<MutableList<ExcellentAuthorBean>>> {
            override fun onFailure(ex: HttpException, error: String?) {
            }
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<ExcellentAuthorBean>>) {
                if (resultData.handleError(null)) {
                    if (resultData.data.isNullOrEmpty()) {
                        excellentAdapter =null
                        return
                    }
                    excellentAdapter = ExcellentAuthorAdapter(this@CommunityRecommendFragment, resultData.data)
                    excellentAdapter?.apply {
                        setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
                        adapterAnimation = ScaleInAnimation()
                        // Off, so the scale-in animation plays each time an item is bound, not
                        // only the first time.
                        isAnimationFirstOnly = false
                        setOnItemClickListener { adapter, view, position ->
                            excellentAdapter?.data?.getOrNull(position)?.let { bean ->
                                val postcard = ARouter.getInstance().build("/home/main/community/user")
                                // An account type of 1 opens the user page with userType 2, and
                                // every other type opens it with 1. The author's customer id is
                                // passed along.
                                postcard.withInt("userType", if(bean.acctType==1) 2 else 1)
                                postcard.withString("customerId", bean.custId)
                                postcard.navigation()
                            }
                        }
                    }
                }

            }
        }))
    }

    /**
     * Redraws both local lists after the base refresh, so the tab strip and header rows are
     * rebound with their current data.
     */
    override fun refreshViews() {
        super.refreshViews()
        vouchersAdapter?.notifyDataSetChanged()
        headerAdapter?.notifyDataSetChanged()
    }

    /**
     * Dismisses the child dialog tagged "commonActivity" if it is a BaseDialogFragment. Any
     * exception is caught and dropped, so callers never see one.
     */
    fun dismissCommonActivityDialog() {
        try {
            val fragment = childFragmentManager.findFragmentByTag("commonActivity")
            if (fragment is BaseDialogFragment) {
                fragment.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    private fun removeExcellentAuthor(anchor: View?) {
        // Waits 300 ms on the main looper before the shrink animation starts.
        Handler(Looper.getMainLooper()).postDelayed({ shrinkExcellentAuthor(anchor) }, 300)
    }

    /**
     * With a null anchor nothing happens. After the animation, the author at index 0 is removed.
     * When the strip becomes empty, the feed is scanned and the last type 17 row found is removed.
     */
    private fun shrinkExcellentAuthor(anchor: View?) {
        anchor?.let {
            ViewAnimator.playShrinkAnimation(it) {
                excellentAdapter?.removeAt(0)
                if (!excellentAdapter?.data.isNullOrEmpty()) return@playShrinkAnimation
                var excellentIndex = -1
                homeAdapter?.data?.forEachIndexed { index, liveRemindRow ->
                    if(liveRemindRow.itemType==17) {
                        excellentIndex = index
                    }
                }
                if (excellentIndex != -1) {
                    homeAdapter?.removeAt(excellentIndex)
                }
            }
        }
    }

    /**
     * The activity dialog is shown only while the parent NewCommunityFragment page is visible. The
     * data is passed on even when it is null.
     */
    private fun showEjectLayer(data: CommunityBannerBean.EjectLayerObjBean?) {
        val parentFragment = parentFragment
        if (parentFragment is NewCommunityFragment) {
            if (parentFragment.isPageVisible()) {
                HomeDialogManager.showCommonActivityDialog(activity, data)
            }
        }
    }

    /**
     * Resets the AppBar behavior's offset to 0 first, so the header is fully expanded when the
     * base scrolls the feed to its top.
     */
    override fun scrollToTop() {
        val appBarParams = appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams
        val appBarBehavior = appBarParams?.behavior as? AppBarLayout.Behavior
        if (appBarBehavior != null && appBarBehavior.topAndBottomOffset != 0) {
            appBarBehavior.topAndBottomOffset = 0
        }
        super.scrollToTop()
    }

    /**
     * Only a readable result removes an author, and only while more than one is left. Example:
     * with 2 authors one shrinks away after 300 ms, and with 1 the strip stays.
     */
    override fun onFollowResult(readable: Boolean, removable: Boolean, position: Int, view: View?) {
        if (readable) {
            if (excellentAdapter?.data != null && excellentAdapter!!.data.size > 1) {
                removeExcellentAuthor(view)
            }
        }
    }

}
