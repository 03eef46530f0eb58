/*
 * Shows one community short post at the top of a vertical list and appends recommended posts below
 * it on load-more, while a fixed header and bottom bar mirror the top post's author, follow, like
 * and comment state. dealData receives the main post, and requestRecommendContent receives each
 * recommended batch. Both prepare posts with prepareItemData on a worker thread, then put them
 * into detailAdapter on the UI thread. Row clicks and header clicks share helpers for comments,
 * likes, votes, follows, vouchers, products and sharing, and most of these send logged-out users
 * to the login route. A scroll listener swaps the title bar for a recommend bar, and an exposure
 * tracker logs or stores impressions under recordId, which releaseResources deletes.
 */
package com.belvitro.obridex.ui.community.detail

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ScreenUtils
import com.belvitro.obridex.adapters.CommunityDetailVoucherAdapter
import com.belvitro.obridex.adapters.CommunityHomeFollowProductAdapter
import com.belvitro.obridex.adapters.CommunityShortDetailAdapter
import com.belvitro.obridex.adapters.CommunityShortImagePagerAdapter
import com.belvitro.obridex.adapters.CommunityShortIndexAdapter
import com.belvitro.obridex.adapters.CommunityVoteAdapter
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.bean.CommunityCouponBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.CommunityVoteBean
import com.belvitro.obridex.bean.CommunityVoteListBean
import com.belvitro.obridex.bean.ContentDetailDataBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.PageParamsBean
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.belvitro.obridex.weight.dialog.CommunityProductDialog
import com.belvitro.obridex.weight.dialog.CommunityRewardDialog
import com.belvitro.obridex.weight.dialog.CommunityVoteDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback
import com.thaifintech.obridex.R
import app.http.client.HttpManager
import org.json.JSONArray
import lib.statusbar.util.StatusBarUtils
import java.util.ArrayList
import java.util.HashMap
import kotlin.concurrent.thread

/**
 * 社区短内容详情页
 */
class CommunityShortDetailFragment : CommunityDetailBaseFragment(),
    CommunityCommentFragment.OnCommentSuccessInterface {
    // 加载
    private var clLoading: ConstraintLayout? = null
    /**
     * Spacer whose height loadData sets to the status bar height, so the loading overlay's content
     * starts below the system bar.
     */
    private var vLoadingStatus: View? = null
    private var ivLoadingBack: ImageView? = null
    /**
     * Preview image shown during loading. loadData sets its height from a "width,height" string in
     * the launch arguments so it keeps that aspect ratio at screen width.
     */
    private var ivLoadingImage: ImageView? = null
    private var lavLoading: LottieAnimationView? = null

    // 占位
    private var vTagAid: View? = null
    /**
     * vTagAid and vTagHid are measurement holders. getImageLayoutConfig and computeIndexWidth read
     * their laid-out size and padding as tag layout values.
     */
    private var vTagHid: View? = null

    // 内容
    private var clContent: ConstraintLayout? = null
    /**
     * The widths of clContent and clExpand are copied into every prepared post as contentWidth and
     * expandWidth. They read as 0 if prepareItemData runs before these views are laid out.
     */
    private var clExpand: ConstraintLayout? = null
    private var tvExpand: TextView? = null
    private var vStatus: View? = null
    private var clTitle: ConstraintLayout? = null
    private var ivBack: ImageView? = null
    private var ivHead: ImageView? = null
    private var ivCrown: ImageView? = null
    private var ivLegal: ImageView? = null
    private var tvName: TextView? = null
    private var tvTime: TextView? = null
    private var lavFollow: LottieAnimationView? = null
    private var tvFollow: TextView? = null
    private var ivMore: ImageView? = null
    private var ivDel: ImageView? = null
    private var ivEdit: ImageView? = null
    /**
     * Recommend bar that replaces the title bar once the first visible list row is past position
     * 0.
     */
    private var clRecommend: ConstraintLayout? = null
    private var ivReturn: ImageView? = null
    private var tvRecommend: TextView? = null
    /**
     * Drives load-more of recommended posts. Every outcome of requestRecommendContent calls
     * finishLoadMore on it, so the footer spinner stops.
     */
    var smartRefreshLayout: SmartRefreshLayout? = null
    var rvList: RecyclerView? = null
    private var tvGuide: TextView? = null
    private var flGuide: FrameLayout? = null
    private var clBottom: ConstraintLayout? = null
    private var tvSay: TextView? = null
    private var lavLike: LottieAnimationView? = null
    private var tvLike: TextView? = null
    private var ivComment: ImageView? = null
    private var tvComment: TextView? = null
    /**
     * Row 0 holds the main post and recommended posts are appended after it. Most handlers treat a
     * position of 0 as "the main post" for that reason.
     */
    var detailAdapter: CommunityShortDetailAdapter? = null

    /**
     * Main post, assigned in dealData on the worker thread after preparation. Header and
     * bottom-bar actions act on it. It is null until the first load completes, and those actions
     * then do nothing.
     */
    private var detailBean: CommunityDetailBean? = null

    /**
     * Count of recommended posts prepared so far. It is incremented before each prepareItemData
     * call, so recommended posts get positions 1, 2, 3 and so on, which matches their adapter rows
     * after the main post. A non-zero position also selects the collapsed vote card.
     */
    var recommendIndex = 0
    /**
     * Cached by getImageLayoutConfig on first use, so the placeholder views are measured only once
     * per fragment.
     */
    private var imageLayoutConfig: PageParamsBean? = null
    private var contentViewWidth = 0
    private var expandViewWidth = 0

    // 评论输入弹窗
    private var commentDialog: CommunityCommentDialog? = null
    /**
     * Lets the "does the main post fill the screen" check run only on the first scroll callback
     * that sees position 0 at the top.
     */
    private var isFirstScroll = true
    /**
     * Set in onAttach from the parameter bean's showFilter, defaulting to true. It gates both the
     * refresh layout's load-more and the automatic first recommend request.
     */
    private var canLoadMore = true
    /**
     * Per-instance key for stored exposure rows, taken from the creation time in milliseconds.
     * releaseResources deletes every row stored under it.
     */
    private val recordId = System.currentTimeMillis().toString()
    /**
     * Content ids already reported through the "Tag" exposure path. Each post is then logged and
     * marked read at most once per fragment, however often it scrolls back into view.
     */
    private val exposedContentIds = ArrayList<String>()
    /**
     * Last content id the user interacted with. getPageId prefers it over the launch argument.
     */
    private var curContentId: String? = null
    private var isRecommend = false
    /**
     * Paging cursor from the last recommend response, sent with the next request. It is null
     * before the first page.
     */
    private var queryPointer: String? = null
    private var recommendSceneId: String? = null

    /**
     * Reads the launch options in onAttach, before initListeners runs, because the load-more setup
     * there reads canLoadMore. showFilter maps to canLoadMore, hasMore to isRecommend and source
     * to recommendSceneId. A missing bean leaves canLoadMore true and isRecommend false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            val bean = it.getParcelable("extra_key_bean") as CommunityParamBean?
            canLoadMore = bean?.showFilter ?: true
            isRecommend = bean?.hasMore ?: false
            recommendSceneId = bean?.source
        }
    }

    override fun getReferrer(): String {
        return "community_detail_i"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_short_detail
    }

    /**
     * Binds views by id and installs the list adapter. The item animator is removed, so the
     * frequent notifyItemChanged calls from likes, votes and comments redraw rows in place without
     * a change animation. The layout manager and adapter are only set when a context is available.
     */
    override fun initViews(view: View) {
        clLoading = view.findViewById(R.id.cl_loading)
        vLoadingStatus = view.findViewById(R.id.v_loading_status)
        ivLoadingBack = view.findViewById(R.id.iv_loading_back)
        ivLoadingImage = view.findViewById(R.id.iv_loading_image)
        lavLoading = view.findViewById(R.id.lav_loading)
        // 占位
        vTagAid = view.findViewById(R.id.v_tag_aid)
        vTagHid = view.findViewById(R.id.v_tag_hid)
        clContent = view.findViewById(R.id.cl_content)
        clExpand = view.findViewById(R.id.cl_expand)
        tvExpand = view.findViewById(R.id.tv_expand)
        view.findViewById<LinearLayout>(R.id.ll_hide)
        vStatus = view.findViewById(R.id.v_status)
        clTitle = view.findViewById(R.id.cl_title)
        ivBack = view.findViewById(R.id.iv_back)
        ivHead = view.findViewById(R.id.iv_head)
        ivCrown = view.findViewById(R.id.iv_crown)
        ivLegal = view.findViewById(R.id.iv_legal)
        tvName = view.findViewById(R.id.tv_name)
        tvTime = view.findViewById(R.id.tv_time)
        lavFollow = view.findViewById(R.id.lav_follow)
        tvFollow = view.findViewById(R.id.tv_follow)
        ivMore = view.findViewById(R.id.iv_more)
        ivDel = view.findViewById(R.id.iv_del)
        ivEdit = view.findViewById(R.id.iv_edit)
        clRecommend = view.findViewById(R.id.cl_recommend)
        ivReturn = view.findViewById(R.id.iv_return)
        tvRecommend = view.findViewById(R.id.tv_recommend)
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout)
        rvList = view.findViewById(R.id.rv_list)
        tvGuide = view.findViewById(R.id.tv_guide)
        flGuide = view.findViewById(R.id.fl_guide)
        clBottom = view.findViewById(R.id.cl_bottom)
        tvSay = view.findViewById(R.id.tv_say)
        // The like animation view is bound to the iv_like id, the same id that onViewClicked and
        // onItemChildClick match for likes.
        lavLike = view.findViewById(R.id.iv_like)
        tvLike = view.findViewById(R.id.tv_like)
        ivComment = view.findViewById(R.id.iv_comment)
        tvComment = view.findViewById(R.id.tv_comment)
        rvList?.itemAnimator = null
        context?.let {
            rvList?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            detailAdapter = CommunityShortDetailAdapter(this, null)
            rvList?.adapter = detailAdapter
        }
    }

    /**
     * Sizes both status-bar spacers, loads the preview image, starts the loading animation and
     * progress dialog, then calls queryData with the first-load flag set. When a content id is
     * present it is also marked read straight away.
     */
    override fun loadData() {
        val statusBar = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
        var layoutParams = vLoadingStatus?.layoutParams
        layoutParams?.height = statusBar
        vLoadingStatus?.layoutParams = layoutParams

        layoutParams = vStatus?.layoutParams
        layoutParams?.height = statusBar
        vStatus?.layoutParams = layoutParams

        arguments?.let {
            val bean = it.getParcelable("extra_key_bean") as CommunityParamBean?
            // 获取图片的长宽
            layoutParams = ivLoadingImage?.layoutParams
            // The keyword field is parsed as "width,height". For example, "800,600" on a 1080 px
            // wide screen gives 1080 * 600 / 800 = 810 px.
            layoutParams?.height = computeImageHeight(bean?.keyword, ScreenUtils.getInstance().getScreenWidth())
            ivLoadingImage?.layoutParams = layoutParams
            // The preview URL is built by resolveImageUrl from the bean's communityId plus an
            // image processing suffix, and is loaded with 0 as the last argument.
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(bean?.communityId, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                ivLoadingImage,
                0
            )
        }

        lavLoading?.playAnimation()
        showProgressDialog()
        queryData(contentId, true)
        val arrayListOf = ArrayList<String>()
        if (!TextUtils.isEmpty(contentId)) {
            arrayListOf.add(contentId!!)
            markAsRead(arrayListOf)
        }
    }

    /**
     * Returns the height that keeps the image's aspect ratio at screenWidth, using integer
     * arithmetic with the multiplication done first. "3,4" at 1080 gives 1080 * 4 / 3 = 1440. An
     * empty string, fewer than two parts, or a width or height not above zero leaves the square
     * default of screenWidth.
     */
    private fun computeImageHeight(imageSize: String?, screenWidth: Int): Int {
        var height = screenWidth
        if (!TextUtils.isEmpty(imageSize)) {
            val sizeList = imageSize?.split(",")
            if (sizeList != null && sizeList.size >= 2) {
                val imageW = DecimalUtils.parseInt(sizeList[0])
                val imageH = DecimalUtils.parseInt(sizeList[1])
                if (imageW > 0 && imageH > 0) {
                    // 按宽度缩放
                    height = height * imageH / imageW
                }
            }
        }
        return height
    }

    /**
     * Makes this fragment the click listener for the header and bottom-bar views, which
     * onViewClicked dispatches by id. It also wires load-more, the scroll listener that swaps the
     * header bars, the adapter click handlers and the exposure tracker.
     */
    override fun initListeners(view: View) {
        ivLoadingBack?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ivReturn?.setOnClickListener(this)

        ivHead?.setOnClickListener(this)
        tvName?.setOnClickListener(this)
        tvFollow?.setOnClickListener(this)

        ivMore?.setOnClickListener(this)
        ivDel?.setOnClickListener(this)
        ivEdit?.setOnClickListener(this)

        tvSay?.setOnClickListener(this)
        lavLike?.setOnClickListener(this)
        tvLike?.setOnClickListener(this)
        ivComment?.setOnClickListener(this)
        tvComment?.setOnClickListener(this)
        // Load-more is enabled from canLoadMore as read at attach time. The listener checks the
        // flag again before requesting.
        smartRefreshLayout?.setEnableLoadMore(canLoadMore)
        smartRefreshLayout?.setOnLoadMoreListener {
            if (canLoadMore) {
                requestRecommendContent()
            }
        }
        // Swaps the page chrome by scroll position. With any row other than the first at the top,
        // the recommend bar replaces the title, and the guide and bottom bar hide. Back at
        // position 0, the title returns and the bottom bar comes back unless isBottomHidden holds.
        // The visibility checks make each swap run once per transition instead of on every scroll
        // frame.
        rvList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    val managerLayout = recyclerView.layoutManager as LinearLayoutManager
                    val firstItem = managerLayout.findFirstVisibleItemPosition()
                    // findFirstVisibleItemPosition gives -1 when no row is visible, which takes
                    // the same branch as position 0.
                    if (firstItem > 0) {
                        if (clRecommend?.visibility != View.VISIBLE) {
                            clRecommend?.visibility = View.VISIBLE
                            clTitle?.visibility = View.INVISIBLE
                            flGuide?.visibility = View.GONE
                            clBottom?.visibility = View.GONE
                        }
                    } else {
                        if (clBottom?.visibility != View.VISIBLE) {
                            clRecommend?.visibility = View.GONE
                            clTitle?.visibility = View.VISIBLE
                            if (!isBottomHidden()) {
                                // The flip guide shows only while the stored flag is set.
                                // openDetailPage clears that flag.
                                if (SettingsStore.getInstance().isShowCommunityFlip()) {
                                    flGuide?.visibility = View.VISIBLE
                                }
                                clBottom?.visibility = View.VISIBLE
                            }
                        }
                        // On the first callback at position 0, the main post's height is compared
                        // with the screen height minus the status bar and title. A shorter post,
                        // or no laid-out view for row 0, triggers the first recommend request so
                        // the screen is not left half empty. For example, a 1600 px post on a 2400
                        // px screen with a 100 px status bar and a 150 px title (listHeight 2150)
                        // starts a load.
                        if (isFirstScroll) {
                            isFirstScroll = false
                            // 第一条数据是否布满了屏幕
                            val view = managerLayout.findViewByPosition(0)
                            if (view == null) {
                                if (canLoadMore) {
                                    requestRecommendContent()
                                }
                            } else {
                                val height = view.height
                                val listHeight = ScreenUtils.getInstance().getScreenHeight() - (vStatus?.height ?: 0) - (clTitle?.height ?: 0)
                                if (height < listHeight && canLoadMore) {
                                    requestRecommendContent()
                                }
                            }
                        }
                    }
                }
            }
        })
        // Both adapter listeners forward to private handlers, and each handler first drops fast
        // repeated clicks.
        detailAdapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        detailAdapter?.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        // The tracker is given the list, a flag, innerFunc for each exposed row, endFun for the
        // tag it reports, and the "expose" string, in that argument order.
        rvList?.let { expTracker ->
            val mCecTracker = RecyclerViewExposureTracker()
            // Only exposed rows after position 0 with a non-empty tag are handled, so the main
            // post never reaches either branch below.
            val innerFunc: (Boolean, Int, String, String?) -> Unit = { isExposed, position, tag, visible ->
                if (isExposed && !TextUtils.isEmpty(visible) && position > 0) {
                    // Tags containing "Tag" log a business event immediately and mark the post
                    // read. Any other tag only stores a row in the exposure store, and endFun logs
                    // that tag later.
                    if (visible!!.contains("Tag")) {
                        val data = detailAdapter?.data
                        if (data != null) {
                            val bean = data.getOrNull(position)
                            if (bean != null) {
                                // The id is added before logging, so the "frcc" event and
                                // markAsRead each happen once per content id for this fragment.
                                if (!exposedContentIds.contains(bean.contentId)) {
                                    exposedContentIds.add(bean.contentId)
                                    val value = JumpExtraBean().apply {
                                        type = bean.contentType.toString()
                                        traceId = bean.traceId
                                        traceInfo = bean.traceInfo
                                        sceneId = bean.sceneId
                                        otherId = bean.contentId
                                    }
                                    AnalysisLogFileUtils.logBusinessEventDefault(
                                        actionType = "frcc",
                                        pageId = PageAnalyzer.getFragmentPageId(this),
                                        route = PageAnalyzer.getFragmentRoute(this),
                                        value = value
                                    )
                                    val list = ArrayList<String>().apply {
                                        add(bean.contentId)
                                    }
                                    markAsRead(list)
                                }
                            }
                        }
                    } else {
                        val data = detailAdapter?.data
                        data?.let {
                            val bean = data.getOrNull(position)
                            bean?.let {
                                val value = JumpExtraBean().apply {
                                    itemId = bean.contentId
                                    type = bean.contentType.toString()
                                    traceId = bean.traceId
                                    traceInfo = bean.traceInfo
                                    sceneId = bean.sceneId
                                }
                                // 仅保存
                                val expBean = AnalysisExpEntity()
                                // The row holds this page's recordId, the post's content id, the
                                // tag as taskId, the current time, and the post's item id, type
                                // and trace fields serialized with fastjson. The row is passed to
                                // insertIfAbsent.
                                expBean.recordId = recordId
                                expBean.expId = bean.contentId
                                expBean.taskId = visible
                                expBean.time = System.currentTimeMillis()
                                expBean.value = JSON.toJSONString(value)
                                AnalysisExpManager.getInstance().insertIfAbsent(expBean)
                            }
                        }
                    }
                }
            }
            // For non-empty tags without "Tag", logs an exposure event with action "cex", this
            // page's id and the tag. "Tag" tags were already logged row by row in innerFunc.
            val endFun: (String?) -> Unit = {
                if (!TextUtils.isEmpty(it) && !it!!.contains("Tag")) {
                    AnalysisLogFileUtils.logExposeEvent(
                        "cex",
                        PageAnalyzer.getFragmentPageId(this),
                        it
                    )
                }
            }
            mCecTracker.setupWithTags(expTracker, true, innerFunc, endFun, "expose")
        }
    }

    /**
     * True only when the viewer owns the main post (merchant or publisher) and its contentStatus
     * is 2 or 8, the same cases in which dealData hides the bottom bar. It returns false while
     * detailBean is still null.
     */
    private fun isBottomHidden(): Boolean {
        val bean = detailBean ?: return false
        return (bean.belongsMerchant == "y" || bean.isPublisher == "y") &&
            (bean.contentStatus == 2 || bean.contentStatus == 8)
    }

    /**
     * Only long image-text rows respond to a whole-row click. The click records the content id and
     * opens another short-detail page, with a new parameter bean that carries the content id in
     * sortType and pageIndex 3.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ClickUtil.getInstance().isFastClick(view)) {
            return
        }
        val itemBean = detailAdapter?.getItemOrNull(position)
        if (itemBean != null && itemBean.bolLongImageText == "y") {
            recordContentId(itemBean.contentId)
            val bean = CommunityParamBean().apply {
                sortType = itemBean.contentId
                pageIndex = 3
            }
            val routeRequest = ARouter.getInstance().build("/home/main/community/short_detail")
            routeRequest.withParcelable("extra_key_bean", bean)
            routeRequest.navigation()
        }
    }

    /**
     * Dispatches child-view clicks for any row by view id. The row's content id is recorded first
     * so analytics follow the last touched post. The bean is fetched with getOrNull, so a stale
     * position does nothing.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ClickUtil.getInstance().isFastClick(view)) {
            return
        }
        val list: MutableList<CommunityDetailBean>? = detailAdapter?.data
        if (list != null) {
            val curBean = list.getOrNull(position)
            if (curBean != null) {
                // 记录contentId
                recordContentId(curBean.contentId)
                when (view.id) {
                    R.id.cl_comment, R.id.iv_comment, R.id.tv_comment -> {
                        openComment(position, curBean)
                    }
                    R.id.cl_review -> {
                        openDetailPage(position, curBean)
                    }
                    R.id.cl_vote -> {
                        // On the main post, tapping the vote card itself does nothing. Its options
                        // go through onVoteOptionClick, and tv_vote submits the current selection.
                        if (position != 0) {
                            openVoteDialog(position, curBean)
                        }
                    }
                    R.id.iv_head, R.id.tv_name -> {
                        openUserProfile(curBean)
                    }
                    R.id.iv_like, R.id.tv_like -> {
                        // 点赞
                        handleLike(position, curBean)
                    }
                    R.id.iv_product -> {
                        openProductDialog(curBean)
                    }
                    R.id.iv_reward, R.id.tv_reward -> {
                        openRewardDialog(position, curBean)
                    }
                    R.id.iv_share -> {
                        shareDetail(curBean)
                    }
                    R.id.tv_follow -> {
                        toggleFollow(position, curBean)
                    }
                    // planStatus 1 opens the lottery page for anyone, and planStatus 2 requires
                    // login first. Any other status, or an empty planId, ignores the tap.
                    R.id.tv_prize -> {
                        if (!TextUtils.isEmpty(curBean.planId)) {
                            if (curBean.planStatus == 1) {
                                PageUtils.openFragmentUrl(
                                    this,
                                    NetConfig.m1Url + "/m/lottery/index?planId=" + curBean.planId
                                )
                            } else if (curBean.planStatus == 2) {
                                if (SettingsStore.getInstance().isLogin()) {
                                    PageUtils.openFragmentUrl(
                                        this,
                                        NetConfig.m1Url + "/m/lottery/index?planId=" + curBean.planId
                                    )
                                } else {
                                    ARouter.getInstance().build("/home/login/login").navigation()
                                }
                            }
                        }
                    }
                    R.id.tv_topic -> {
                        if (!TextUtils.isEmpty(curBean.topicId)) {
                            val from = ARouter.getInstance().build("/home/main/community/topic/detail")
                            from.withString("topicId", curBean.topicId)
                            from.navigation()
                        }
                    }
                    R.id.tv_vote -> {
                        openVoteDialog(position, curBean)
                    }
                    // Expansion only goes one way: the flag is set and the row redrawn, and
                    // nothing here sets it back to false.
                    R.id.v_txt -> {
                        if (!curBean.isContentExpand) {
                            curBean.isContentExpand = true
                            detailAdapter?.notifyItemChanged(position)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Opens the product dialog with the post, an analysis bean built from the page source and
     * content id, the current page id and query_flag true. It is used by the product icon and by
     * the 1002 row of the product strip.
     */
    fun openProductDialog(detailBean: CommunityDetailBean) {
        val bundle = Bundle()
        bundle.putParcelable("communityDetailBean", detailBean)
        bundle.putParcelable("extra_key_analysis_bean", JumpAnalysisBean(getSource(), detailBean.contentId))
        bundle.putString("curPageName", PageAnalyzer.getFragmentPageId(this))
        bundle.putBoolean("query_flag", true)
        val dialog = CommunityProductDialog()
        dialog.arguments = bundle
        dialog.showFromFragment(this, "product")
    }

    /**
     * Chooses the user page's userType. Merchant publishers (publisherType 1) open with 2 and
     * merchantId. Posts published by the viewer open with 0 and other users with 1, both using
     * publisherId.
     */
    private fun openUserProfile(bean: CommunityDetailBean) {
        recordContentId(bean.contentId)
        if (bean.publisherType == 1) {
            val routeRequest = ARouter.getInstance().build("/home/main/community/user")
            routeRequest.withInt("userType", 2)
            routeRequest.withString("customerId", bean.merchantId)
            routeRequest.navigation()
        } else {
            if (bean.isPublisher == "y") {
                val routeRequest = ARouter.getInstance().build("/home/main/community/user")
                routeRequest.withInt("userType", 0)
                routeRequest.withString("customerId", bean.publisherId)
                routeRequest.navigation()
            } else {
                val routeRequest = ARouter.getInstance().build("/home/main/community/user")
                routeRequest.withInt("userType", 1)
                routeRequest.withString("customerId", bean.publisherId)
                routeRequest.navigation()
            }
        }
    }

    /**
     * Requires login. The dismiss action is built with the post, this fragment and the row
     * position before the dialog is shown.
     */
    private fun openRewardDialog(position: Int, bean: CommunityDetailBean) {
        if (SettingsStore.getInstance().isLogin()) {
            val bundle = Bundle()
            bundle.putParcelable("communityDetailBean", bean)
            val dialog = CommunityRewardDialog()
            dialog.arguments = bundle
            dialog.setOnDismissAction(GoToRewardAction(bean, this, position))
            dialog.showFromFragment(this, "CommunityRewardDialog")
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * The link type is 3 for long image-text posts and 1 otherwise, followed by the content id and
     * the current language. The title uses the own-post text when the viewer published the post,
     * or the others text with {T} replaced by the publisher name. The same link becomes the
     * poster's QR code. The dialog mode is 0 for own posts and 4 otherwise.
     */
    private fun shareDetail(bean: CommunityDetailBean) {
        val shareBean = ShareBean()
        val type = if (bean.bolLongImageText == "y") 3 else 1
        shareBean.link = NetConfig.mUrl + "/cms/feed/" + type + "/" + bean.contentId + "/" + LocalizedStrings.getLanguage()
        shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
        shareBean.subtitle = getLanguageString(R.string.community_share_tips, "community_share_tips")
        if (bean.publisherId == SettingsStore.getInstance().getCustomerId()) {
            shareBean.title = getLanguageString(
                R.string.community_share_release_tips_mine,
                "community_share_release_tips_mine"
            )
        } else {
            val tips = getLanguageString(
                R.string.community_share_release_tips_others,
                "community_share_release_tips_others"
            )
            shareBean.title = tips.replace("{T}", bean.publisherName)
        }
        shareBean.imageStr = bean.picCoverUrl
        shareBean.imageUrlStr = bean.picCoverUrl
        // pgId is the page's contentId even when the shared post is a recommended row.
        shareBean.pgId = contentId
        val photoBean = SharePhotoBean()
        photoBean.qrCode = shareBean.link
        photoBean.title = bean.publisherName
        photoBean.authTypeFlag = bean.authType
        photoBean.imgPath = bean.picCoverUrl
        photoBean.imgHead = bean.publisherHeadUrl
        photoBean.shareType = 3
        shareBean.sharePhotoBean = photoBean
        activity?.let {
            recordContentId(bean.contentId)
            ShareComponentDialog.show(
                it, shareBean,
                if (bean.publisherId == SettingsStore.getInstance().getCustomerId()) 0 else 4,
                callback = ShareNavListener(bean, this)
            )
        }
    }

    /**
     * Requires login and has two modes. For position 0 or less, it submits the selected options
     * when isVoteSelected is set and at least one option is chosen. For a recommended row, it
     * opens the vote dialog; after a vote there, the returned voting info is written into that row
     * and the option shown in its collapsed card is replaced.
     */
    private fun openVoteDialog(position: Int, bean: CommunityDetailBean) {
        if (SettingsStore.getInstance().isLogin()) {
            if (position <= 0) {
                if (bean.isVoteSelected) {
                    // 执行投票
                    val ids = collectSelectedOptions(bean.voteAdapter)
                    if (!ids.isNullOrEmpty()) {
                        submitVote(bean.votingInfo.votingId, ids, position)
                    }
                }
            } else {
                val bundle = Bundle()
                bundle.putString("content_id", bean.contentId)
                bundle.putParcelable("community_vote_bean", bean.votingInfo)
                val dialog = CommunityVoteDialog()
                dialog.arguments = bundle
                dialog.setOnVoteListener { voteBean ->
                    rvList?.post {
                        val itemBean = detailAdapter?.data?.getOrNull(position)
                        if (itemBean != null) {
                            itemBean.votingInfo = voteBean
                            val option = voteBean.votingOptions?.getOrNull(0)
                            option?.let {
                                // The collapsed card holds the first option followed by a
                                // show-more entry, so replacing index 0 keeps that entry last.
                                itemBean.voteAdapter?.removeAt(0)
                                itemBean.voteAdapter?.addData(0, it)
                                itemBean.voteAdapter?.notifyDataSetChanged()
                            }
                            detailAdapter?.notifyItemChanged(position)
                        }
                    }
                }
                dialog.showFromFragment(this, "CommunityVoteDialog")
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Handles option taps on the main post's vote card. Single-choice votes (optionType 1) submit
     * at once. Multi-choice votes toggle isUserSelect. Deselecting recomputes the selected and
     * enabled flags from what remains. Selecting is refused with a toast once selectMax options
     * are chosen: with selectMax 3 and three already chosen, a fourth tap only shows the limit
     * message.
     */
    private fun onVoteOptionClick(
        bean: CommunityDetailBean, voteAdapter: CommunityVoteAdapter, voteBean: CommunityVoteBean,
        position: Int, adapter: BaseQuickAdapter<*, *>, view: View, optionPosition: Int
    ) {
        recordContentId(bean.contentId)
        if (SettingsStore.getInstance().isLogin()) {
            val item = voteAdapter.data.getOrNull(optionPosition)

            item?.also {
                if (voteBean.optionType == 1) {
                    if (!TextUtils.isEmpty(it.optionId)) {
                        // 单选
                        val ids = ArrayList<String>()
                        ids.add(it.optionId)
                        submitVote(voteBean.votingId, ids, position)
                    }
                } else {
                    if (it.isUserSelect) {
                        // 取消选择
                        it.isUserSelect = false
                        voteAdapter.notifyDataSetChanged()
                        val ids = collectSelectedOptions(voteAdapter)
                        val hasSelected = !ids.isNullOrEmpty()
                        bean.isVoteSelected = hasSelected
                        bean.isVoteEnabled = hasSelected
                        detailAdapter?.notifyItemChanged(position)
                    } else {
                        val selectedIds = collectSelectedOptions(voteAdapter)
                        // collectSelectedOptions returns null only when the adapter has no
                        // options, so this branch selects without a limit check.
                        if (selectedIds == null) {
                            it.isUserSelect = true
                            voteAdapter.notifyDataSetChanged()
                        } else if (selectedIds.size < voteBean.selectMax) {
                            it.isUserSelect = true
                            voteAdapter.notifyDataSetChanged()
                        } else {
                            val tips = getLanguageString(
                                R.string.community_vote_limit,
                                "community_detail_VoteLimit"
                            ).replace("{T}", voteBean.selectMax.toString())
                            showToastIfActive(tips)
                        }
                        // Both flags become true after either outcome, including the limit toast
                        // case.
                        bean.isVoteSelected = true
                        bean.isVoteEnabled = true
                        detailAdapter?.notifyItemChanged(position)
                    }
                }
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Any tap on a recommended row's collapsed vote card, including the show-more entry, opens the
     * full vote dialog for that row.
     */
    private fun onVoteItemClick(bean: CommunityDetailBean, position: Int, adapter: BaseQuickAdapter<*, *>, view: View, optionPosition: Int) {
        recordContentId(bean.contentId)
        openVoteDialog(position, bean)
    }

    /**
     * Sends the chosen option ids. On success it reloads the post through queryData without the
     * first-load flag, so counts and voted state come from the server. When handleError fails, it
     * still reloads if the reply code equals 700151; other errors only close the progress dialog.
     * The call is registered through addHttpHandler.
     */
    private fun submitVote(votingId: String?, optionIds: List<String>, position: Int) {
        showProgressDialog()
        val call = HttpManager.getInstance().post(CommunityRequest.voteTopic(votingId, optionIds), object : HttpCallback<ResponseHandler<Any>>() {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                dismissProgressDialog()
                if (resultData.handleError(null)) {
                    queryData(contentId, false)
                } else {
                    if (resultData.status.replyCode == "700151") {
                        queryData(contentId, false)
                    }
                }
            }
        })
        addHttpHandler(call)
    }

    /**
     * Returns null when the adapter is null or has no options. Otherwise it returns the ids of
     * selected options with non-empty ids, and that list may be empty. Callers treat null and
     * empty differently.
     */
    private fun collectSelectedOptions(voteAdapter: CommunityVoteAdapter?): List<String>? {
        var ids: ArrayList<String>? = null
        if (voteAdapter?.data != null && voteAdapter.data.isNotEmpty()) {
            ids = ArrayList<String>()
            for (item in voteAdapter.data) {
                if (item.isUserSelect && !TextUtils.isEmpty(item.optionId)) {
                    ids.add(item.optionId)
                }
            }
        }
        return ids
    }

    /**
     * Returns null for posts without card data. Otherwise it sets every card's item type to 0 and
     * builds an adapter whose child clicks claim the card when showStatus is "0" and open its
     * product list when it is "1". Any other status ignores the click.
     */
    private fun buildVoucherAdapter(bean: CommunityDetailBean): CommunityDetailVoucherAdapter? {
        return if (bean.xrefCardDataList.isNullOrEmpty()) {
            null
        } else {
            // 设置类型
            bean.xrefCardDataList?.forEach { it.setItemType(0) }
            CommunityDetailVoucherAdapter(bean.xrefCardDataList).apply {
                setOnItemChildClickListener { adapter, viewChild, position ->
                    if (position < 0 || position >= adapter.data.size) {
                        return@setOnItemChildClickListener
                    }
                    if (ClickUtil.getInstance().isFastClick(viewChild)) {
                        return@setOnItemChildClickListener
                    }
                    val item = data.getOrNull(position)
                    item?.let {
                        when (it.showStatus) {
                            "0" -> {
                                receiveVoucher(it.cardId, position, this)
                            }
                            "1" -> {
                                openCouponProducts(item)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Claims a card by id. On success it shows a toast and changes that card's status to "1" in
     * place, so the next tap opens its products instead of claiming again. Failed replies leave
     * the status unchanged.
     */
    private fun receiveVoucher(cardId: String, position: Int, adapter: CommunityDetailVoucherAdapter?) {
        showProgressDialog()
        val call = HttpManager.getInstance().post(
            MmsApi.receiveCoupon(cardId),
            object : HttpCallback<ResponseHandler<Any>>() {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    if (resultData.handleError(null)) {
                        showToastIfActive(
                            getLanguageString(
                                R.string.get_voucher_success,
                                "member_coupon_GetVoucherSuccess"
                            )
                        )
                        val curBean: CommunityCouponBean? = adapter?.getItem(position)
                        curBean?.showStatus = "1"
                        adapter?.notifyItemChanged(position)
                    }
                    dismissProgressDialog()
                }
            }
        )
        addHttpHandler(call)
    }

    /**
     * Opens the product list for a card. price2 is the formatted benefit amount for CASH cards, or
     * the benefit followed by "%" otherwise (amtBenefit 15 gives "15%"). price1 is the formatted
     * minimum spend. The map carries the card and shop ids, and the type is 5.
     */
    private fun openCouponProducts(item: CommunityCouponBean?) {
        if (item == null) return
        var price2 = ""
        if (item.cardType == "CASH") {
            // 现金
            price2 = NumberFormatter.formatMoney(item.amtBenefit, true)
        } else {
            // 打折
            try {
                price2 = "${item.amtBenefit}%"
            } catch (e: Exception) {
                e.printStackTrace()
                price2 = ""
            }
        }
        val map = HashMap<String, String>().apply {
            put("cardId", item.cardId)
            put("merchantNo", item.shopId)
        }
        val routeRequest = ARouter.getInstance().build("/home/product/common/product_list")
        routeRequest.withSerializable("map", map)
        routeRequest.withString("price2", price2)
        routeRequest.withString("price1", NumberFormatter.formatMoney(item.amtLeastCost))
        routeRequest.withInt("type", 5)
        routeRequest.navigation()
    }

    /**
     * A post with contentStatus 64 shows the status tip and never opens comments. Otherwise
     * logged-in users get the comment page for that post and row position.
     */
    private fun openComment(position: Int, bean: CommunityDetailBean) {
        if (bean.contentStatus == 64) {
            showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
            return
        }
        if (SettingsStore.getInstance().isLogin()) {
            CommunityCommentFragment.start(this, bean.publisherId, bean.merchantId, bean.contentId, position = position)
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * dealData calls this only when the adapter has no footer, so repeated loads keep a single
     * footer.
     */
    private fun addFooterView() {
        context?.let {
            val footerView = LayoutInflater.from(it)
                .inflate(R.layout.module_recycle_item_community_short_footer_layout, null)
            detailAdapter?.addFooterView(footerView)
        }
    }

    /**
     * Fills the view-ready fields of a post before it is shown: relative time, whether the viewer
     * published it, first-image display size, container widths, image and index adapters, and the
     * vote, product and voucher adapters. It runs on worker threads from dealData and
     * requestRecommendContent. position 0 builds the full interactive vote card, and any other
     * value builds the collapsed one.
     */
    fun prepareItemData(bean: CommunityDetailBean, position: Int = 0): CommunityDetailBean {
        bean.publishTime = DateTimeUtils.getRelativeTime(bean.publishDate)
        bean.isPublisher = if (bean.publisherId == SettingsStore.getInstance().getCustomerId()) "y" else "n"
        var firstWidth = 0
        var firstHeight = 0
        if (!TextUtils.isEmpty(bean.imageSize)) {
            try {
                // imageSize is a JSON array of "width,height" strings, and the first entry scales
                // the first image to screen width. "1000,1500" on a 1080 px screen gives 1080 *
                // 1.0 * 1500 / 1000 = 1620.
                val imageWH = JSONArray(bean.imageSize).optString(0, "")
                if (!TextUtils.isEmpty(imageWH) && imageWH != "0,0") {
                    val sizeList = imageWH.split(",")
                    if (sizeList.size >= 2) {
                        firstWidth = ScreenUtils.getInstance().getScreenWidth()
                        val imageW = DecimalUtils.parseInt(sizeList[0])
                        firstHeight = (firstWidth * 1.0f * DecimalUtils.parseInt(sizeList[1]) / imageW).toInt()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                firstHeight = 0
                firstWidth = 0
            }
        }
        // An empty, "0,0", short or unparsable first entry, or a computed height of 0, falls back
        // to a square of screen width.
        if (firstWidth == 0 || firstHeight == 0) {
            firstHeight = ScreenUtils.getInstance().getScreenWidth()
            firstWidth = firstHeight
        }
        bean.firstWidth = firstWidth
        bean.firstHeight = firstHeight
        // Uses the stored widths when non-zero, else the views' current widths, which are 0 before
        // layout.
        if (contentViewWidth == 0) {
            bean.contentWidth = if (clContent == null) 0 else clContent!!.width
        } else {
            bean.contentWidth = contentViewWidth
        }
        if (expandViewWidth == 0) {
            bean.expandWidth = if (clExpand == null) 0 else clExpand!!.width
        } else {
            bean.expandWidth = expandViewWidth
        }
        // Long image-text posts show only their cover, or one empty entry when there is no cover,
        // with no index strip and curPosition -1.
        if (bean.bolLongImageText == "y") {
            val list = ArrayList<String>()
            if (TextUtils.isEmpty(bean.picCoverUrl)) {
                list.add("")
            } else {
                list.add(bean.picCoverUrl)
            }
            bean.imageAdapter = CommunityShortImagePagerAdapter(this, list)
            bean.curImageUrl = list.first()
            bean.curPosition = -1
        } else if (bean.imageInfoList != null) {
            // 按首图尺寸调整后续图片上的标签位置
            bean.imageInfoList?.forEachIndexed { index, tagBean ->
                if (index > 0 && !TextUtils.isEmpty(bean.imageSize)) {
                    // Each later image is fitted into the first image's box. An image wider in
                    // ratio than the box leaves space above and below, so its tags move down by
                    // half of it: box 1080x1080 and image 1000x500 give showHeight 540 and moveY
                    // (1080 - 540) / 2 = 270. Equal ratios leave tags unchanged, and a bad entry
                    // only skips that image.
                    try {
                        val imageWH = JSONArray(bean.imageSize).optString(index, "")
                        if (!TextUtils.isEmpty(imageWH) && imageWH != "0,0") {
                            val sizeList = imageWH.split(",")
                            if (sizeList.size >= 2) {
                                val imageW = DecimalUtils.parseInt(sizeList[0]).toFloat()
                                val imageH = DecimalUtils.parseInt(sizeList[1]).toFloat()
                                val imageRatio = imageW * 1.0f / imageH
                                val boxWidth = firstWidth.toFloat()
                                val boxWidthF = boxWidth * 1.0f
                                val boxHeight = firstHeight.toFloat()
                                val boxRatio = boxWidthF / boxHeight
                                if (imageRatio > boxRatio) {
                                    val showHeight = (imageH * (boxWidthF / imageW)).toInt()
                                    tagBean.tagList?.forEach {
                                        it.moveY = (firstHeight - showHeight) / 2
                                    }
                                } else if (imageRatio < boxRatio) {
                                    // For a taller image, tag coordinates are scaled by the box
                                    // height over the image's height at box width, and the tags
                                    // move right by half the width this frees. Box 1080x1080 with
                                    // image 500x1000 gives 2160, scale 0.5, halved coordinates and
                                    // moveX (1080 - 540) / 2 = 270.
                                    val scale = boxHeight * 1.0f / (boxWidthF * imageH / imageW).toInt()
                                    tagBean.tagList?.forEach {
                                        it.posX = (it.posX * scale).toInt()
                                        it.posY = (it.posY * scale).toInt()
                                        it.moveX = (boxWidth - boxWidth * scale).toInt() / 2
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Tagged images get an adapter with their widths, the content id and the shared tag
            // layout config.
            bean.imageAdapter = CommunityShortImagePagerAdapter(
                this, bean.imageInfoList, bean.imageWidthList, bean.contentId,
                getImageLayoutConfig()
            )
            // With more than one image, the post gets an index strip with one entry per image and
            // curPosition 0. A single image or an empty list sets curPosition to -1.
            if (bean.imageInfoList != null && bean.imageInfoList.isNotEmpty()) {
                bean.curImageUrl = bean.imageInfoList?.first()?.imageUrl
                if (bean.imageInfoList.size > 1) {
                    bean.curPosition = 0
                    val list = ArrayList<Int>()
                    for (i in 0 until bean.imageInfoList.size) {
                        list.add(i)
                    }
                    bean.indexAdapter = CommunityShortIndexAdapter(list)
                    bean.indexRvWidth = computeIndexWidth()
                } else {
                    bean.curPosition = -1
                }
            } else {
                bean.curPosition = -1
            }
        } else {
            bean.imageAdapter = CommunityShortImagePagerAdapter(this, bean.imgUrlList)
            if (bean.imgUrlList != null && bean.imgUrlList.isNotEmpty()) {
                bean.curImageUrl = bean.imgUrlList?.first()
                if (bean.imgUrlList.size > 1) {
                    bean.curPosition = 0
                    val list = ArrayList<Int>()
                    for (i in 0 until bean.imgUrlList.size) {
                        list.add(i)
                    }
                    bean.indexAdapter = CommunityShortIndexAdapter(list)
                    bean.indexRvWidth = computeIndexWidth()
                } else {
                    bean.curPosition = -1
                }
            } else {
                bean.curPosition = -1
            }
        }
        val votingInfo = bean.votingInfo
        if (votingInfo != null) {
            // Only the main post gets the full vote adapter. Its option taps are disabled once
            // voting has ended or the viewer has already voted.
            if (position == 0) {
                bean.voteAdapter = CommunityVoteAdapter(votingInfo.votingOptions)
                // The end test compares the two time strings lexicographically, with null treated
                // as empty. A missing end date therefore counts as ended, because any string is >=
                // "".
                if ((votingInfo.systemNowTime ?: "") >= (votingInfo.votedEndDate ?: "")) {
                    bean.voteAdapter?.setOnItemClickListener(null)
                } else {
                    val voteAdapter = bean.voteAdapter
                    if (voteAdapter != null) {
                        if (votingInfo.bolVoted == "y") {
                            voteAdapter.setOnItemClickListener(null)
                        } else {
                            voteAdapter.setOnItemClickListener { adapter, view, optionPosition ->
                                onVoteOptionClick(bean, voteAdapter, votingInfo, position, adapter, view, optionPosition)
                            }
                        }
                    }
                }
            } else {
                // Recommended rows show only the first option plus a show-more entry, and any tap
                // opens the dialog. Without options, no vote adapter is set on the row.
                val option = votingInfo.votingOptions?.firstOrNull()
                if (option != null) {
                    val adapter = CommunityVoteAdapter(null)
                    adapter.addData(option)
                    val moreBean = CommunityVoteListBean()
                    moreBean.setShowMore(true)
                    adapter.addData(moreBean)
                    bean.voteAdapter = adapter
                    adapter.setOnItemClickListener { voteAdapter, view, optionPosition ->
                        onVoteItemClick(bean, position, voteAdapter, view, optionPosition)
                    }
                }
            }
        }
        bean.productAdapter = buildProductAdapter(bean)
        bean.voucherAdapter = buildVoucherAdapter(bean)
        return bean
    }

    /**
     * Returns vTagAid's left padding, or the 12dp dimension when that view is absent. The result
     * is stored as indexRvWidth.
     */
    private fun computeIndexWidth(): Int {
        val leftPadding = if (vTagAid == null) {
            resources.getDimensionPixelOffset(R.dimen.dp_12)
        } else {
            vTagAid!!.paddingLeft
        }
        return leftPadding
    }

    /**
     * Builds the tag layout values once and caches them. Each field takes a measured size or
     * padding of a placeholder view, or a fixed dimension when that view is absent. With vTagHid
     * present, total also gains its right padding and mode and type are set; without it they keep
     * the bean's defaults. A call before layout caches sizes of 0.
     */
    private fun getImageLayoutConfig(): PageParamsBean {
        val configBean = if (imageLayoutConfig != null) {
            imageLayoutConfig!!
        } else {
            val bean = PageParamsBean()
            if (vTagAid == null) {
                bean.pageIndex = resources.getDimensionPixelOffset(R.dimen.dp_220)
                bean.pageSize = resources.getDimensionPixelOffset(R.dimen.dp_25)
                bean.total = resources.getDimensionPixelOffset(R.dimen.dp_42)
                bean.offset = resources.getDimensionPixelOffset(R.dimen.dp_8)
                bean.startIndex = resources.getDimensionPixelOffset(R.dimen.dp_17)
            } else {
                bean.pageIndex = vTagAid!!.width
                bean.pageSize = vTagAid!!.height
                // total sums the left padding, four times the top padding and the bottom padding.
                // Paddings 17, 8 and 4 give 17 + 32 + 4 = 53.
                bean.total = vTagAid!!.paddingLeft + vTagAid!!.paddingTop * 4 + vTagAid!!.paddingBottom
                bean.offset = vTagAid!!.paddingRight
                bean.startIndex = vTagAid!!.paddingLeft + vTagAid!!.paddingTop
            }
            if (vTagHid == null) {
                bean.endIndex = resources.getDimensionPixelOffset(R.dimen.dp_230)
                bean.limit = resources.getDimensionPixelOffset(R.dimen.dp_35)
                bean.level = resources.getDimensionPixelOffset(R.dimen.dp_20)
            } else {
                bean.endIndex = vTagHid!!.width
                bean.limit = vTagHid!!.height
                bean.level = 2 * vTagHid!!.paddingTop
                bean.total = bean.total + vTagHid!!.paddingRight
                bean.mode = vTagHid!!.paddingBottom
                bean.type = vTagHid!!.paddingLeft
            }
            imageLayoutConfig = bean
            bean
        }
        return configBean
    }

    /**
     * Turns shop items into typed rows. A single item becomes one 1003 row, and several items
     * become one 1001 row each. A 1002 row is appended when itemCount exceeds 3, so three items
     * with itemCount 5 give three 1001 rows and a 1002 row. No items gives null.
     */
    private fun buildProductAdapter(data: CommunityDetailBean): CommunityHomeFollowProductAdapter? {
        return if (data.shopItemInfoList.isNullOrEmpty()) {
            null
        } else {
            val dataList = ArrayList<RefPayload>()
            if (data.shopItemInfoList.size == 1) {
                dataList.add(RefPayload(1003, data.shopItemInfoList.getOrNull(0)))
            } else {
                data.shopItemInfoList?.let {
                    for (item in it) {
                        dataList.add(RefPayload(1001, item))
                    }
                }
            }
            if (data.itemCount > 3) {
                dataList.add(RefPayload(1002))
            }
            CommunityHomeFollowProductAdapter(this, dataList).apply {
                setOnItemClickListener { adapter, view, position ->
                    onProductItemClick(this, data, adapter, view, position)
                }
            }
        }
    }

    /**
     * The 1002 row opens the product dialog. Other rows open the product detail page only when
     * their data is a CommunityDetailProductBean, passing the post's content id for analytics.
     */
    private fun onProductItemClick(productAdapter: CommunityHomeFollowProductAdapter, data: CommunityDetailBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= adapter.data.size) {
            return
        }
        val refBean = productAdapter.data.getOrNull(position)
        refBean?.let {
            recordContentId(data.contentId)
            if (it.type == 1002) {
                // 更多
                openProductDialog(data)
            } else {
                if (it.data is CommunityDetailProductBean) {
                    val bean = it.data
                    val routeRequest = ARouter.getInstance().build("/home/products/details/new")
                    routeRequest.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, data.contentId))
                    routeRequest.withString("itemId", bean.itemId)
                    routeRequest.navigation()
                }
            }
        }
    }

    /**
     * Requests 5 recommended posts for contentId, passing isRecommend, the scene id and the
     * cursor. On success the cursor is updated first. Posts are then prepared on a worker thread
     * and appended on the UI thread, and every outcome ends the load-more state. An empty page
     * appends nothing and leaves load-more enabled.
     */
    private fun requestRecommendContent() {
        val call = HttpManager.getInstance().post(
            CommunityRequest.getContentDetailRecommend(contentId, 5, isRecommend, recommendSceneId, queryPointer),
            object : HttpCallback<ResponseHandler<ContentDetailDataBean>>() {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    smartRefreshLayout?.finishLoadMore()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ContentDetailDataBean>) {
                    if (resultData.handleError(null)) {
                        val dataBean = resultData.data
                        if (dataBean != null) {
                            queryPointer = dataBean.queryPointer
                            thread {
                                val list = dataBean.contentDetailData
                                list?.forEach {
                                    // recommendIndex is incremented before the call, so the first
                                    // recommended post is prepared as position 1.
                                    recommendIndex++
                                    prepareItemData(it, recommendIndex)
                                }
                                // activity is read when the worker finishes. If the fragment is
                                // detached by then, both finishLoadMore and the append are
                                // skipped.
                                activity?.runOnUiThread {
                                    smartRefreshLayout?.finishLoadMore()
                                    if (!list.isNullOrEmpty()) {
                                        detailAdapter?.addData(list)
                                    }
                                }
                            }
                        } else {
                            smartRefreshLayout?.finishLoadMore()
                        }
                    } else {
                        smartRefreshLayout?.finishLoadMore()
                    }
                }
            })
        addHttpHandler(call)
    }

    /**
     * Toggles a row's like optimistically. The count and flag change first, the row redraws, and
     * for position 0 the header icon and count follow; then likeOperate sends the new state. The
     * method returns early while isLikeAnim is set, which convertSound sets here. Status 64 shows
     * a tip instead. Logged-out users get the row animation reset and the login route.
     */
    fun handleLike(position: Int, detailBean: CommunityDetailBean, convertSound: Boolean = true) {
        if (detailBean.isLikeAnim) {
            return
        }
        if (detailBean.contentStatus == 64) {
            showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
            return
        }
        if (SettingsStore.getInstance().isLogin()) {
            // Posting to the list runs the change after the click handling that called it has
            // returned.
            rvList?.post {
                if (detailBean.flgLike == "y") {
                    detailBean.likeNum = detailBean.likeNum - 1
                    detailBean.flgLike = "n"
                    if (convertSound) {
                        detailBean.isLikeAnim = true
                    }
                    detailAdapter?.notifyItemChanged(position)
                    if (position == 0) {
                        lavLike?.isSelected = false
                        lavLike?.setImageResource(R.drawable.ic_image_heart_4)
                        tvLike?.text = detailBean.likeNum.toString()
                    }
                    // The request sends the content id of the item that was liked.
                    likeOperate(detailBean.contentId, "n", 3, likeTrackerTag = this.javaClass.simpleName)
                } else {
                    detailBean.likeNum = detailBean.likeNum + 1
                    detailBean.flgLike = "y"
                    if (convertSound) {
                        detailBean.isLikeAnim = true
                    }
                    detailAdapter?.notifyItemChanged(position)
                    if (position == 0) {
                        lavLike?.isSelected = true
                        lavLike?.setImageResource(R.drawable.ic_heart_red_1)
                        tvLike?.text = detailBean.likeNum.toString()
                    }
                    likeOperate(detailBean.contentId, "y", 3, likeTrackerTag = this.javaClass.simpleName)
                }
            }
        } else {
            rvList?.post {
                resetLikeAnim(detailBean, position)
            }
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Clears the like animation flag through setLikeImgAnim and redraws the row, so a logged-out
     * tap leaves no animation running.
     */
    private fun resetLikeAnim(detailBean: CommunityDetailBean, position: Int) {
        detailBean.setLikeImgAnim(false)
        detailAdapter?.notifyItemChanged(position)
    }

    /**
     * Header like path for the main post. It flips the like in row 0, clears isLikeAnim so the row
     * shows no animation, plays the header animation, and swaps the header icon when that
     * animation ends. likeOperate then receives the page's contentId and the new flag.
     */
    private fun toggleTopLike() {
        val list: MutableList<CommunityDetailBean>? = detailAdapter?.data
        if (list != null) {
            val curBean = list.getOrNull(0)
            curBean?.let {
                if (curBean.flgLike == "y") {
                    curBean.likeNum = curBean.likeNum - 1
                    curBean.flgLike = "n"
                    curBean.isLikeAnim = false
                } else {
                    curBean.likeNum = curBean.likeNum + 1
                    curBean.flgLike = "y"
                    curBean.isLikeAnim = false
                }
                detailAdapter?.notifyItemChanged(0)
                if (curBean.flgLike == "y") {
                    lavLike?.let { likeView ->
                        ViewAnimator.playShortOkLikeAnimation(true, likeView) {
                            lavLike?.setImageResource(R.drawable.ic_heart_red_1)
                        }
                    }
                } else {
                    lavLike?.let { likeView ->
                        ViewAnimator.playShortOkLikeAnimation(false, likeView) {
                            lavLike?.setImageResource(R.drawable.ic_image_heart_4)
                        }
                    }
                }
                tvLike?.text = curBean.likeNum.toString()
                likeOperate(
                    contentId, curBean.flgLike, 3,
                    likeTrackerTag = CommunityShortDetailFragment::class.java.simpleName
                )
            }
        }
    }

    /**
     * Requires login and asks followOperate for the opposite of flgFollow, passing the publisher
     * type, the merchant and publisher ids and the row position.
     */
    private fun toggleFollow(position: Int, curBean: CommunityDetailBean) {
        if (SettingsStore.getInstance().isLogin()) {
            if (curBean.flgFollow == "y") {
                // 已关注，取消关注
                followOperate("n", curBean.publisherType, curBean.merchantId, curBean.publisherId, position)
            } else {
                // 未关注，执行关注
                followOperate("y", curBean.publisherType, curBean.merchantId, curBean.publisherId, position)
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Opens comment input for a post. Status 64 is refused with a tip. Otherwise the flip guide
     * flag is cleared permanently and the guide hidden, and logged-in users get showCommentLayout
     * unless the comment dialog is already added.
     */
    private fun openDetailPage(position: Int, bean: CommunityDetailBean) {
        if (bean.contentStatus == 64) {
            showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
            return
        }
        SettingsStore.getInstance().setIsShowCommunityFlip(false)
        flGuide?.visibility = View.GONE
        if (SettingsStore.getInstance().isLogin()) {
            if (commentDialog?.isAdded != true) {
                showCommentLayout(bean.contentId, position = position)
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Handles only a first load that carries data. The post is prepared and stored in detailBean
     * on a worker thread, then the header, owner controls and counts are filled on the UI thread,
     * and finally the loading overlay is removed and the post placed at row 0. isLoadOther
     * replaces the whole list; otherwise row 0 is swapped in place so appended recommendations
     * stay.
     */
    override fun dealData(isFirst: Boolean, nowData: CommunityDetailBean?, isLoadOther: Boolean, isLoadFristSubComment: Boolean) {
        if (isFirst && nowData != null) {
            thread {
                prepareItemData(nowData)
                detailBean = nowData
                activity?.runOnUiThread {
                    // 填充头像、名称、时间、点赞,评论图标、评论数等数据
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(nowData.publisherHeadUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                        ivHead
                    )
                    tvName?.text = nowData.publisherName
                    tvTime?.text = nowData.publishTime
                    // gradeLevel 1 to 5 picks a badge icon, and any other value hides the badge.
                    when (DecimalUtils.parseInt(nowData.gradeLevel)) {
                        1 -> {
                            ivCrown?.visibility = View.VISIBLE
                            ivCrown?.setImageResource(R.drawable.ic_header_potential)
                        }
                        2 -> {
                            ivCrown?.visibility = View.VISIBLE
                            ivCrown?.setImageResource(R.drawable.ic_header_copper)
                        }
                        3 -> {
                            ivCrown?.visibility = View.VISIBLE
                            ivCrown?.setImageResource(R.drawable.ic_header_silver)
                        }
                        4 -> {
                            ivCrown?.visibility = View.VISIBLE
                            ivCrown?.setImageResource(R.drawable.ic_header_gold)
                        }
                        5 -> {
                            ivCrown?.visibility = View.VISIBLE
                            ivCrown?.setImageResource(R.drawable.ic_header_diamond)
                        }
                        else -> {
                            ivCrown?.visibility = View.GONE
                        }
                    }
                    ivLegal?.visibility = if (nowData.flgAuth == "y") View.VISIBLE else View.GONE
                    if (nowData.flgFollow == "y") {
                        tvFollow?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                        // isSelected is the inverse of the followed state, the same convention
                        // onFollowResult uses.
                        tvFollow?.isSelected = false
                    } else {
                        tvFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                        tvFollow?.isSelected = true
                    }
                    // Owners get edit and delete only for statuses 8 and 64, the more menu for
                    // other statuses, and no bottom bar for 2 and 8, which isBottomHidden repeats
                    // for the scroll listener. Other viewers get the follow button, and merchant
                    // posts also start the follow animation.
                    if (nowData.belongsMerchant == "y" || nowData.isPublisher == "y") {
                        // 隐藏关注
                        tvFollow?.visibility = View.GONE
                        when (nowData.contentStatus) {
                            2 -> {
                                ivMore?.visibility = View.GONE
                                ivDel?.visibility = View.GONE
                                ivEdit?.visibility = View.GONE
                                clBottom?.visibility = View.GONE
                            }
                            8 -> {
                                ivMore?.visibility = View.GONE
                                ivDel?.visibility = View.VISIBLE
                                ivEdit?.visibility = View.VISIBLE
                                clBottom?.visibility = View.GONE
                            }
                            64 -> {
                                ivMore?.visibility = View.GONE
                                ivDel?.visibility = View.VISIBLE
                                ivEdit?.visibility = View.VISIBLE
                                clBottom?.visibility = View.VISIBLE
                            }
                            else -> {
                                ivMore?.visibility = View.VISIBLE
                                ivDel?.visibility = View.GONE
                                ivEdit?.visibility = View.GONE
                                clBottom?.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        tvFollow?.visibility = View.VISIBLE
                        ivMore?.visibility = View.GONE
                        ivDel?.visibility = View.GONE
                        ivEdit?.visibility = View.GONE
                        clBottom?.visibility = View.VISIBLE
                        if (nowData.publisherType == 1) { // 商户
                            showFollowCard(true)
                        }
                    }
                    if (nowData.flgLike == "y") {
                        lavLike?.isSelected = true
                        lavLike?.setImageResource(R.drawable.ic_heart_red_1)
                    } else {
                        lavLike?.isSelected = false
                        lavLike?.setImageResource(R.drawable.ic_image_heart_4)
                    }
                    tvLike?.text = NumberFormatter.formatCompact(nowData.likeNum)
                    tvComment?.text = NumberFormatter.formatCompact(nowData.commentNum + nowData.replyNum)
                    // The list change is deferred to a later UI frame. The loading overlay hides
                    // in the same step, so it stays until row 0 is filled.
                    rvList?.post {
                        clLoading?.visibility = View.GONE
                        lavLoading?.cancelAnimation()
                        lavLoading?.clearAnimation()
                        if (isLoadOther) {
                            detailAdapter?.setNewInstance(null)
                            detailAdapter?.addData(nowData)
                        } else {
                            detailAdapter?.removeAt(0)
                            detailAdapter?.addData(0, nowData)
                        }
                        if (detailAdapter?.hasFooterLayout() == false) {
                            addFooterView()
                        }
                    }
                }
            }
            showCommentGuide(flGuide, tvGuide, clBottom)
        }
    }

    /**
     * An upload failure only closes the progress dialog. The comment dialog and its text are left
     * as they are.
     */
    override fun onUploadFailed(isSend: Boolean) {
        dismissProgressDialog()
    }

    /**
     * After images upload, publishes the comment with the trimmed dialog text, or an empty string,
     * plus the reply context values listType, responderId, replyCommentId, topCommentId, position
     * and isRefreshEnabled, none of which are declared in this class.
     */
    override fun onUploadResult(beanList: List<UploadImageBean>, isSuccess: Boolean) {
        if (isSuccess) {
            val content = if (commentDialog?.getInputEditText()?.text != null) {
                commentDialog?.getInputEditText()!!.text.toString().trim()
            } else {
                ""
            }
            publishComment(listType, responderId, replyCommentId, content, beanList, topCommentId, position, isRefreshEnabled)
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * Resets the dialog input before updating the post's counts and comment preview.
     */
    override fun onCommentPublished(commentBean: CommentItemBean?, position: Int) {
        commentDialog?.reset()
        onCommentSuccess(commentBean, position)
    }

    /**
     * The dialog closes only on success, so a failed send keeps the input.
     */
    override fun onCommentSubmitResult(isSuccess: Boolean) {
        if (isSuccess) {
            commentDialog?.dismiss()
        }
    }

    /**
     * Creates the comment dialog on first use and reuses that instance afterwards. Each call
     * reinstalls the dismiss action, which hides the keyboard 100 ms after the dialog closes, and
     * passes the visibility flag and uuid before showing it.
     */
    override fun onCommentLayoutShown(isVisible: Boolean, publicUuid: String?) {
        if (commentDialog == null) {
            commentDialog = CommunityCommentDialog()
        }
        commentDialog?.setDismissAction2 {
            Handler().postDelayed({ this@CommunityShortDetailFragment.hideSoftInput() }, 100L)
        }
        commentDialog?.setupWithFragment(this, isVisible, publicUuid)
        commentDialog?.showFromFragment(this, "CommunityCommentDialog")
    }

    /**
     * Sets the localized texts of the expand label, the recommend bar title and the bottom-bar
     * prompt.
     */
    override fun initData(view: View) {
        tvExpand?.text = getLanguageString(R.string.expand, "evaluation_common_merchant_reply_expand")
        tvRecommend?.text = getLanguageString(R.string.recommend, "cm_search_contentRecommendTitle")
        tvSay?.text = getLanguageString(R.string.community_say_words, "community_common_SayWords")
    }

    /**
     * Header and bottom-bar clicks, which always act on the main post as position 0. Closing
     * cancels the loading animation before finishing the activity. The like button here goes
     * through toggleTopLike rather than handleLike, after the same status and login checks.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_back, R.id.iv_loading_back, R.id.iv_return -> {
                lavLoading?.cancelAnimation()
                lavLoading?.clearAnimation()
                activity?.finish()
            }
            R.id.iv_comment, R.id.tv_comment -> {
                detailBean?.let {
                    openComment(0, it)
                }
            }
            R.id.iv_del -> {
                // Delete is refused with a warning for channel "6"; other channels show the delete
                // dialog.
                if (detailBean?.channel == "6") {
                    showToastIfActive(getLanguageString(R.string.community_tag_free_del_warn, "community_freeTrial_DelWarn"))
                } else {
                    showDeleteDialog()
                }
            }
            R.id.iv_edit -> {
                loadEditData(detailBean)
            }
            R.id.iv_head, R.id.tv_name -> {
                detailBean?.let { openUserProfile(it) }
            }
            R.id.iv_like, R.id.tv_like -> {
                if (detailBean?.contentStatus == 64) {
                    showToastIfActive(getLanguageString(R.string.detail_error_tips, "community_detail_statusBan_tips"))
                    return
                }
                if (SettingsStore.getInstance().isLogin()) {
                    toggleTopLike()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.iv_more -> {
                showMorePopup(detailBean)
            }
            R.id.tv_follow -> {
                detailBean?.let {
                    toggleFollow(0, it)
                }
            }
            R.id.tv_say -> {
                detailBean?.let {
                    openDetailPage(0, it)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Adds one to replyNum for type 2 comments and to commentNum otherwise, then puts the new
     * comment first in the preview list. For position 0, the header count is updated as well.
     */
    override fun onCommentSuccess(commentBean: CommentItemBean?, position: Int) {
        if (commentBean != null) {
            rvList?.post {
                val bean1: CommunityDetailBean? = detailAdapter?.data?.getOrNull(position)
                if (bean1 != null) {
                    if (commentBean.type == 2) {
                        bean1.replyNum = bean1.replyNum + 1
                    } else {
                        bean1.commentNum = bean1.commentNum + 1
                    }
                    if (bean1.commentList == null) {
                        bean1.commentList = ArrayList()
                    }
                    // When a comment was already first, it is moved to the end: [a, b] plus c
                    // becomes [c, a, b], then [c, b], then [c, b, a].
                    val oldBean = bean1.commentList.getOrNull(0)
                    bean1.commentList.add(0, commentBean)
                    if (oldBean != null) {
                        bean1.commentList.removeAt(1)
                        bean1.commentList.add(oldBean)
                    }
                    detailAdapter?.notifyItemChanged(position)
                    if (position == 0) {
                        // 更新评论数量
                        tvComment?.text = NumberFormatter.formatCompact(bean1.commentNum + bean1.replyNum)
                    }
                }
            }
        }
    }

    /**
     * dealData calls this with true for merchant posts viewed by other users. false hides the
     * animation view and clears its animation.
     */
    override fun showFollowCard(isVisible: Boolean) {
        if (isVisible) {
            lavFollow?.visibility = View.VISIBLE
            lavFollow?.playAnimation()
        } else {
            lavFollow?.visibility = View.GONE
            lavFollow?.clearAnimation()
        }
    }

    /**
     * For position 0 or less, updates the header button and detailBean's follow flag. Other
     * positions set that row's flag and redraw it. Failures change nothing.
     */
    override fun onFollowResult(isSuccess: Boolean, isFollow: Boolean, position: Int) {
        if (isSuccess) {
            if (position <= 0) {
                tvFollow?.isSelected = !isFollow
                if (isFollow) {
                    detailBean?.flgFollow = "y"
                    tvFollow?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                } else {
                    detailBean?.flgFollow = "n"
                    tvFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                }
            } else {
                rvList?.post {
                    val data = detailAdapter?.data?.getOrNull(position)
                    data?.let {
                        data.flgFollow = if (isFollow) "y" else "n"
                        detailAdapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    override fun onLikeResult(isSuccess: Boolean, isLike: Boolean, position: Int) {

    }

    /**
     * isSuccess:接口是否调用成功
     * position:0 更新置顶状态;1 关闭页面
     */
    override fun onTopResult(isSuccess: Boolean, position: Int, isShow: Boolean) {
        // On success, an event with what 1111 is posted before the position-specific step.
        if (isSuccess) {
            EventPoster.postWhat(1111)
            if (position == 0) {
                detailBean?.flgPersonTop = if (isShow) "y" else "n"
            } else if (position == 1) {
                activity?.finish()
            }
        }
    }

    /**
     * Event 1035 reloads the post through queryData without the first-load flag.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        if (eventMsg.what == 1035) {
            // 获取内容详情
            queryData(contentId, false)
        }
    }

    override fun onImagesSelected(beanList: List<UploadImageBean>) {
        commentDialog?.addImages(beanList)
    }

    override fun releaseResources() {
        // 删除本页记录的曝光数据
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
    }

    /**
     * Ignores empty ids. Otherwise it stores the id for getPageId and, when the host is a
     * CommunityShortDetailActivity, passes the id to the activity too.
     */
    private fun recordContentId(id: String?) {
        if (!TextUtils.isEmpty(id)) {
            curContentId = id
            val activity = activity
            if (activity is CommunityShortDetailActivity) {
                activity.setContentId(id)
            }
        }
    }

    /**
     * Before any interaction, falls back to the launch bean's sortType, the field onItemClick
     * fills with a content id when it opens a long post.
     */
    override fun getPageId(): String? {
        return if (TextUtils.isEmpty(curContentId)) {
            val bean = arguments?.getParcelable("extra_key_bean") as CommunityParamBean?
            bean?.sortType
        } else {
            curContentId
        }
    }
}
