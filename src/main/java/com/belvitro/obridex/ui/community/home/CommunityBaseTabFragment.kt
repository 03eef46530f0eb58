/*
 * Builds a shared base for community list tabs. It sets up a RecyclerView with the layout manager,
 * decoration and list type that subclasses supply, and feeds it into a CommunityHomeRvAdapter.
 * Scrolling fades the title background, shifts the background image and tells a parent
 * NewCommunityFragment whether the blank header has been passed. Subclasses own refresh and
 * load-more, while this class handles likes, follows, navigation, image preview, read marking and
 * the publish flow. For list type 0, exposures of content items are stored under recordId and
 * collected in exposedIds until a read request succeeds. Exposure pause and resume go through the
 * ActionCallback given to setCallback.
 */
package com.belvitro.obridex.ui.community.home

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.adapters.CommunityHomeRvAdapter
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.FloatLayerBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.ActionCallback
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.ToastManagerUtils
import lib.view.tag.ChangeTagItem
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils
/**
 * 社区/发现内各 Tab 页的基类：公共顶部/发布入口/列表/刷新/曝光/点赞/关注等能力复用，
 * 差异点（LayoutManager、ItemDecoration、列表类型、是否显示发布按钮、悬浮运营图）由子类通过抽象方法/钩子提供。
 */
abstract class CommunityBaseTabFragment: BaseFragment(), OnRefreshLoadMoreListener {

    // ===== UI =====
    private var bgImage: ImageView? = null
    /**
     * Sized to the status bar height in loadData, or hidden when that height is 0.
     */
    private var statusBarView: View? = null
    /**
     * Its background alpha follows the scroll offset through setTitleBgAlpha.
     */
    private var titleView: View? = null
    /**
     * Visibility is driven by the parent fragment, setPublishVisible, several events and draft
     * deletion.
     */
    private var publishLayout: View? = null
    /**
     * Its height is the scroll distance at which the parent is told the title state changed.
     */
    private var blankView: View? = null
    /**
     * Protected so subclasses can finish refresh and load-more, and so event handlers can pass it
     * to onRefresh.
     */
    protected var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var publishButton: ImageView? = null
    /**
     * Slid out in loadData and again after it is tapped.
     */
    private var toTopButton: ImageView? = null
    /**
     * Coins guide banner; onPause checks whether it is visible to decide if today's date is saved.
     */
    private var guideLayout: ConstraintLayout? = null
    private var guideText: TextView? = null
    /**
     * The float layer views are hidden for good in initViews when isFloatLayerEnabled returns
     * false.
     */
    private var floatLayerImage: ImageView? = null
    private var floatLayerCloseButton: ImageView? = null
    private var floatLayerLayout: ConstraintLayout? = null

    // ===== Data / State =====
    private var scrollOffset = 0
    /**
     * Last alpha applied to the title, 0..255, cached so repeated scroll events with the same
     * value skip setBackgroundColor.
     */
    private var titleBgAlpha = 0

    /**
     * Supplied by subclasses through setFloatLayerBean; a float layer tap does nothing while it is
     * null.
     */
    private var floatLayerBean: FloatLayerBean? = null
    private var adapter: CommunityHomeRvAdapter? = null

    /**
     * onFirst is called on release, onSecond on pause and hide, and onThird on resume and show;
     * every call is skipped while it is unset.
     */
    private var callback: ActionCallback? = null

    /**
     * True only while the last touch event was DOWN or MOVE, so a fling after the finger lifts
     * does not count as touching.
     */
    private var touching = false
    /**
     * Content ids seen by the exposure tracker, kept without duplicates; markRead removes ids once
     * the server accepts them.
     */
    private var exposedIds = ArrayList<String>()
    /**
     * Groups the stored exposure records so they can be deleted together; it is regenerated by
     * refreshRecordId.
     */
    private var recordId = System.currentTimeMillis().toString()

    // ===== Abstract / Hooks =====
    abstract fun getListType(): Int
    abstract fun isPublishVisible(): Boolean
    /**
     * Returning null keeps whatever layout manager the RecyclerView already has.
     */
    abstract fun createLayoutManager(): RecyclerView.LayoutManager?

    /** 子类可提供列表的 ItemDecoration */
    protected open fun createItemDecoration(): SpacingItemDecoration? = null

    /** 是否显示悬浮运营入口 */
    protected open fun isFloatLayerEnabled(): Boolean = false

    /** 关注操作结果回调 */
    protected open fun onFollowResult(success: Boolean, follow: Boolean, position: Int, extra: View?) {}

    /** 曝光统计使用的页面标识 */
    protected open fun getAnalysisPage(): String = ""

    // ===================== 基础设置 / 生命周期 =====================

    override fun getLayoutId(): Int = R.layout.fragment_community_base_tab

    override fun initViews(view: View) {
        bgImage = view.findViewById(R.id.iv_bg)
        statusBarView = view.findViewById(R.id.v_status)
        titleView = view.findViewById(R.id.v_title)
        publishLayout = view.findViewById(R.id.v_publish)
        blankView = view.findViewById(R.id.v_blank)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rv_list)
        publishButton = view.findViewById(R.id.iv_publish)
        toTopButton = view.findViewById(R.id.iv_to_top)
        guideLayout = view.findViewById(R.id.Cl_guide)
        guideText = view.findViewById(R.id.tv_guide)
        floatLayerImage = view.findViewById(R.id.iv_float_layer)
        floatLayerCloseButton = view.findViewById(R.id.iv_float_layer_close)
        floatLayerLayout = view.findViewById(R.id.csl_float_layer)

        // Layout manager and decoration come from the subclass hooks, so this method is the only
        // place the list shape is decided.
        createLayoutManager()?.let { recyclerView?.layoutManager = it }
        recyclerView?.setHasFixedSize(true)
        // With no item animator, notifyItemChanged after a like rebinds the row without a change
        // animation.
        recyclerView?.itemAnimator = null
        createItemDecoration()?.let { recyclerView?.addItemDecoration(it) }

        // The adapter starts with null data; subclasses fill it through homeAdapter.
        adapter = CommunityHomeRvAdapter(this, getListType(), null)
        recyclerView?.adapter = adapter

        // The float layer is only hidden here and is never shown again by this class, so enabled
        // subclasses control its visibility.
        if (!isFloatLayerEnabled()) {
            floatLayerLayout?.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        publishButton?.setOnClickListener(this)
        toTopButton?.setOnClickListener(this)
        floatLayerCloseButton?.setOnClickListener(this)
        floatLayerImage?.setOnClickListener(this)

        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // Installs the touch flag before the scroll listener, so onScrolled can tell finger-driven
        // scrolling from a fling.
        setTouchListener(recyclerView)
        // The inner listener is wrapped by AutoHideScrollListener together with the to-top button
        // and float layer.
        recyclerView?.addOnScrollListener(AutoHideScrollListener(this, toTopButton, floatLayerLayout, object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The guide is hidden only when the user drags the list, not when it settles after
                // a fling.
                if (isTouching()) {
                    hideGuide()
                }

                // canScrollVertically(-1) is false at the very top, which is where the accumulated
                // offset is reset.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0
                } else {
                    scrollOffset += dy
                }
                // Reports true to the parent once the offset reaches the blank view's height, for
                // example offset 300 with height 280.
                if (blankView != null) {
                    (parentFragment as? NewCommunityFragment)?.updateTitleState(scrollOffset >= blankView!!.height)
                }
                // The background image moves up with the content. For example, an offset of 40
                // gives translationY -40; a negative offset leaves the last translation in place.
                if (scrollOffset == 0) {
                    bgImage?.translationY = 0f
                } else if (scrollOffset >= 0) {
                    bgImage?.translationY = -scrollOffset.toFloat()
                }
                // Reduces to scrollOffset * 1.75. For example, an offset of 100 gives 175, an
                // offset of 146 gives 255.5 and is clamped to 255, and negative offsets become 0.
                var alpha = 255f / 255f * (255f * (scrollOffset * 1.75f / 255f))
                when {
                    alpha > 255 -> {
                        alpha = 255f
                    }
                    alpha <= 0 -> {
                        alpha = 0f
                    }
                }
                // toInt truncates, so an alpha of 174.99 is applied as 174.
                setTitleBgAlpha(alpha.toInt())
            }
        }))

        // 仅列表类型 0 时启用曝光上报
        if (getListType() == 0) {
            // Exposure tracking is set up only for list type 0; the first lambda records single
            // items and the second logs batches.
            recyclerView?.let { rv ->
                RecyclerViewExposureTracker().apply {
                    setupWithTags(rv, false, { hasActive, lastIndex, tag, taskId ->
                        if (!hasActive || TextUtils.isEmpty(taskId)) return@setupWithTags
                        // getOrNull guards against an index that is stale after the data changes.
                        val item = adapter?.data?.getOrNull(lastIndex) ?: return@setupWithTags
                        val obj = item.any
                        // Only item type 3 that holds a ContentDetailListBean counts as an
                        // exposure.
                        if (!(item.itemType == 3 && obj is ContentDetailListBean)) return@setupWithTags

                        // The contains check keeps exposedIds free of duplicates when the same
                        // item is seen again.
                        if (!exposedIds.contains(obj.contentId)) exposedIds.add(obj.contentId)
                        // The jump fields are serialized to JSON and stored as the record's value.
                        val bean = JumpExtraBean().apply {
                            itemId = obj.contentId
                            type = obj.contentType.toString()
                            traceId = obj.traceId
                            traceInfo = obj.traceInfo
                            sceneId = obj.sceneId
                        }

                        // Each record is keyed by the current recordId, so refreshRecordId and
                        // releaseResources can drop all records of this session at once.
                        val bean2 = AnalysisExpEntity().apply {
                            this.recordId = this@CommunityBaseTabFragment.recordId
                            this.expId = obj.contentId
                            this.taskId = taskId
                            this.time = System.currentTimeMillis()
                            this.value = JSON.toJSONString(bean)
                        }
                        AnalysisExpManager.getInstance().insertIfAbsent(bean2)
                    }, { items ->
                        AnalysisLogFileUtils.logExposureDefault(
                                "cex",
                                PageAnalyzer.getFragmentPageId(this@CommunityBaseTabFragment),
                                items
                        )
                    }, getAnalysisPage())
                }
            }
        }
    }

    override fun initData(view: View) {
    }

    /**
     * Does nothing while no callback is set.
     */
    fun pauseExposure() {
        callback?.onSecond()
    }

    fun resumeExposure() {
        callback?.onThird()
    }

    override fun loadData() {
        // Only NewMainActivity and CommunityActivity provide a status bar height; any other host
        // gets 0, which hides the status bar view.
        val statusBarHeight = when (val act = activity) {
            is NewMainActivity -> act.getStatusBarHeight()
            is CommunityActivity -> StatusBarUtils.getStatusBarHeight(act)
            else -> 0
        }
        if (statusBarHeight == 0) {
            statusBarView?.visibility = View.GONE
        } else {
            val params = statusBarView?.layoutParams
            params?.height = statusBarHeight
            statusBarView?.layoutParams = params
            statusBarView?.setBackgroundColor(getColorCompat(R.color._FFCDCDCD))
        }

        // Starts with the to-top button out of view and slides the float layer image in.
        ViewAnimator.slideOut(toTopButton)
        ViewAnimator.slideIn(floatLayerImage, 220f, false)

        val communityFragment = parentFragment
        if (communityFragment is NewCommunityFragment) {
            // The publish layout mirrors the parent's current state when data loads.
            if (communityFragment.isPublishLayoutVisible()) {
                publishLayout?.visibility = View.VISIBLE
            } else {
                publishLayout?.visibility = View.GONE
            }
            // The coins guide is tried only on tabs with a publish button and only when the stored
            // check date is stale; onPause and the publish tap save today's date.
            if (isPublishVisible() && SessionCacheHelper.isLastCheckDateStale()) {
                showCoinsGuide(communityFragment.getCoinsTask())
            }
            // Resets the parent's title state to not-scrolled on each load.
            if (blankView != null) {
                communityFragment.updateTitleState(false)
            }
        }

        // Tabs without a publish button also hide the guide, so it cannot stay visible without its
        // target.
        if (isPublishVisible()) {
            publishButton?.visibility = View.VISIBLE
        } else {
            publishButton?.visibility = View.GONE
            hideGuide()
        }
    }

    /**
     * Empty here; the event handlers below call onRefresh and rely on subclasses overriding it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // 由各子类自己处理
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 由各子类自己处理
    }

    // ===================== 共享行为 =====================

    fun updateBlankState() {
        // Repeats the scroll listener's title check without scrolling, for example after the blank
        // view's height has changed.
        val cf = parentFragment
        if (blankView != null && cf is NewCommunityFragment) {
            cf.updateTitleState(scrollOffset >= blankView!!.height)
        }
    }

    /**
     * Jumps to position 0 without animation, then starts a refresh through the refresh layout.
     */
    open fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
        refreshLayout?.autoRefresh()
    }

    /**
     * A null bean or an integral value that parses to 0 hides the guide. Otherwise the guide is
     * shown at most once per parent, through isGuideShown and markGuideShown.
     */
    fun showCoinsGuide(bean: CoinsTaskBean?) {
        if (bean == null) {
            hideGuide()
        } else {
            val integralValue = DecimalUtils.parseInt(bean.integralValue)
            if (integralValue != 0) {
                // Without a NewCommunityFragment parent, the method returns and leaves the guide
                // as it was.
                val cf = parentFragment as? NewCommunityFragment ?: return
                if (cf.isGuideShown()) return
                cf.markGuideShown()
                guideLayout?.visibility = View.VISIBLE

                // {T} becomes "{T1} {T2}", then T1 is filled with the colored integral value and
                // T2 with a 15dp coin icon. For example, "20" reads as "20" followed by the icon.
                val strTemplate = getLanguageString(R.string.community_home_guide, "community_home_guideTips").replace("{T}", "{T1} {T2}")
                val item1 = ChangeTagItem("{T1}", bean.integralValue ?: "", getColorCompat(R.color._FFFFC300))
                val item2 = ChangeTagItem("{T2}", getDrawableCompat(R.drawable.ic_tcoin_guide_min), DensityUtils2.dpToPx(15))
                SpanTextFormatter.setTextWithConfigArray(guideText, strTemplate, item1, item2)
            } else {
                hideGuide()
            }
        }
    }

    fun hideGuide() {
        guideLayout?.visibility = View.GONE
    }

    // ===================== 列表交互（点赞/关注/跳转/预览/已读） =====================

    fun dealLikeOperate(lav: LottieAnimationView, item: ContentDetailListBean, position: Int) {
        // Users without a token are sent to the login route instead.
        if (SettingsStore.getInstance().hasUserToken()) {
            // The like view stays disabled until the animation callback re-enables it, so taps
            // during the animation are ignored.
            lav.isEnabled = false
            // A likeStatus of "y" means the item is already liked, so this branch unlikes it.
            if (item.likeStatus == "y") {
                // List type 1 uses the short animation; other types use the full like animation.
                if (getListType() == 1) {
                    ViewAnimator.playShortOkLikeCallbackAnimation(false, lav) {
                        // The state change is posted to the RecyclerView, so the local status, the
                        // count and the row rebind happen after the animation ends.
                        recyclerView?.post(Runnable {
                            lav.isEnabled = true
                            item.likeStatus = "n"
                            // The count never goes below zero; a likeNum of 0 stays 0.
                            item.likeNum = if (item.likeNum - 1 < 0) 0 else item.likeNum - 1
                            adapter?.notifyItemChanged(position)
                            // Event 1115 carries this class's simple name as its label, so
                            // onOtherEventMsg in this fragment ignores it while other tabs update
                            // their copies.
                            EventPoster.postWhatWithObj(1115, ActionInfo(item.contentId, "n", this@CommunityBaseTabFragment::class.java.simpleName))
                        })
                    }
                } else {
                    ViewAnimator.playLikeAnimationWithAction(false, lav) {
                        recyclerView?.post(Runnable {
                            lav.isEnabled = true
                            item.likeStatus = "n"
                            item.likeNum = if (item.likeNum - 1 < 0) 0 else item.likeNum - 1
                            adapter?.notifyItemChanged(position)
                            EventPoster.postWhatWithObj(1115, ActionInfo(item.contentId, "n", this@CommunityBaseTabFragment::class.java.simpleName))
                        })
                    }
                }
                // The request is sent at once, in parallel with the animation, and does not wait
                // for it.
                requestLike("n", item.contentId)
            } else {
                if (getListType() == 1) {
                    ViewAnimator.playShortOkLikeCallbackAnimation(true, lav) {
                        recyclerView?.post(Runnable {
                            lav.isEnabled = true
                            item.likeStatus = "y"
                            // Liking adds one with no upper check.
                            item.likeNum = item.likeNum + 1
                            adapter?.notifyItemChanged(position)
                            EventPoster.postWhatWithObj(1115, ActionInfo(item.contentId, "y", this@CommunityBaseTabFragment::class.java.simpleName))
                        })
                    }
                } else {
                    ViewAnimator.playLikeAnimationWithAction(true, lav) {
                        recyclerView?.post(Runnable {
                            lav.isEnabled = true
                            item.likeStatus = "y"
                            item.likeNum = item.likeNum + 1
                            adapter?.notifyItemChanged(position)
                            EventPoster.postWhatWithObj(1115, ActionInfo(item.contentId, "y", this@CommunityBaseTabFragment::class.java.simpleName))
                        })
                    }
                }
                requestLike("y", item.contentId)
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * A type of 1 follows a user, using targetId, behavior type 1 and this page as source. Any
     * other type, including null, follows a community tag with behavior type 4 and no page source.
     */
    fun followOperate(actionType: String, type: Int?, targetId: String?, communityTag: String?, position: Int, showToast: Boolean = true, extra: View? = null) {
        if (showToast) {
            // The progress dialog is shown only when showToast is true, but it is dismissed on
            // every outcome.
            showProgressDialog()
        }
        val ct = if (type != null && type == 1) {
            1
        } else {
            4
        }

        val lsTargetId: String?
        var pageId: String? = null
        var pageName: String? = null
        if (type != null && type == 1) {
            lsTargetId = targetId
            pageId = PageAnalyzer.getFragmentPageId(this)
            pageName = PageAnalyzer.getFragmentName(this)
        } else {
            lsTargetId = communityTag
        }
        // The request is registered with addHttpHandler, which ties it to this fragment's handler
        // list.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(lsTargetId, actionType, ct, pageSource = pageName, pageSourceId = pageId), object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, errorNo: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                // On network failure, onFollowResult gets a null view rather than extra.
                onFollowResult(false, actionType == "y", position, null)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                // The response counts as a success when handleServerError returns true; the toast
                // text depends on whether this was a follow ("y") or an unfollow.
                if (resultData.handleServerError()) {
                    if (showToast) {
                        if (actionType == "y") {
                            showToastIfActive(getLanguageString(R.string.follow_success, "community_userHome_followedSuccess"))
                        } else {
                            showToastIfActive(getLanguageString(R.string.cancel_follow, "store_common_cancelFollowSuccess"))
                        }
                    }
                    onFollowResult(true, actionType == "y", position, extra)
                } else {
                    onFollowResult(false, actionType == "y", position, extra)
                }
                // The dialog is dismissed only after onFollowResult has run.
                dismissProgressDialog()
            }
        }))
    }

    /**
     * Content type 2 opens the video detail page with pageIndex 2. Any other type opens the short
     * detail page with pageIndex 3 for long images ("y") and 1 otherwise.
     */
    fun jumpContentDetail(item: ContentDetailListBean, isFromETail: Boolean = false) {
        val jumpBean = CommunityParamBean()
        // sortType carries the content id to the detail page.
        jumpBean.sortType = item.contentId
        if (item.contentType == 2) {
            jumpBean.pageIndex = 2
            ARouter.getInstance().build("/home/main/community/video_detail").withParcelable("extra_key_bean", jumpBean).withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this), item.contentId)).navigation()
        } else {
            // communityId and keyword carry the cover URL and cover size to the short detail page.
            jumpBean.communityId = item.picCoverUrl
            jumpBean.keyword = item.coverSize
            if (item.bolLongImage == "y") {
                jumpBean.pageIndex = 3
            } else {
                jumpBean.pageIndex = 1
            }
            ARouter.getInstance().build("/home/main/community/short_detail").withParcelable("extra_key_bean", jumpBean).withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this), item.contentId)).navigation()
        }
    }

    protected fun previewImages(urls: List<String>?, position: Int, contentId: String?) {
        // Null or empty URL lists do nothing, not even marking the content as read.
        if (urls.isNullOrEmpty()) return
        // The content is marked read before the preview opens.
        if (!contentId.isNullOrEmpty()) {
            markRead(listOf(contentId!!))
        }
        ARouter.getInstance().build("/home/products/details/image")
                .withInt("index", position)
                .withStringArrayList("urlList", ArrayList(urls))
                .navigation()
    }

    /**
     * Passes a snapshot, so ids exposed while the request is in flight stay in exposedIds; only
     * the snapshot's ids are removed on success.
     */
    fun reloadExposedRead() {
        markRead(ArrayList(exposedIds))
    }

    /**
     * Deletes the old session's exposure records before switching to a new id, so they do not
     * linger in storage.
     */
    protected fun refreshRecordId() {
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
        recordId = System.currentTimeMillis().toString()
    }

    /**
     * Hiding pauses exposure and showing resumes it, the same as onPause and onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseExposure()
        } else {
            resumeExposure()
        }
    }

    override fun onPause() {
        super.onPause()
        // A guide that was visible at pause counts as seen for today, through the saved date.
        if (guideLayout?.visibility == View.VISIBLE) {
            SessionCacheHelper.saveTodayDate()
            hideGuide()
        }
        pauseExposure()
    }

    override fun onResume() {
        super.onResume()
        resumeExposure()
    }

    /**
     * Notifies the callback first, then removes every exposure record of the current recordId.
     */
    override fun releaseResources() {
        callback?.onFirst()
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
    }

    /**
     * Rebinds the whole list, for example after outside state changes how rows look.
     */
    open fun refreshViews() {
        adapter?.notifyDataSetChanged()
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_float_layer -> {
                // Taps arriving before a subclass has set the bean are ignored.
                if (floatLayerBean == null) return
                PageUtils.openFragmentUrl(this, floatLayerBean!!.floatLayerLink)
            }
            R.id.iv_float_layer_close -> {
                // Remembers the closed image's URL in SettingsStore and hides the layer.
                SettingsStore.getInstance().setLinkCommunityHomeImageUrl(floatLayerBean?.floatLayerPicUrl)
                floatLayerLayout?.visibility = View.GONE
            }
            R.id.iv_publish -> {
                // Saves today's date and notifies the parent before the login check, so the guide
                // is dismissed even for logged-out users.
                SessionCacheHelper.saveTodayDate()
                (parentFragment as NewCommunityFragment).onPublishClick()
                hideGuide()
                if (SettingsStore.getInstance().hasUserToken()) {
                    // An upload in progress blocks publishing. For example, progress 40 shows the
                    // toast, while 0 or 100 continues to loadUserMsg.
                    if (AppHolder.getUploadProgress() > 0 && AppHolder.getUploadProgress() != 100) {
                        showToastIfActive(getLanguageString(R.string.community_publish_uploading_tips, "community_publish_UploadingTips"))
                    } else {
                        loadUserMsg()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                }
            }
            R.id.iv_to_top -> {
                // Jumps to the top without animation and slides the button out.
                recyclerView?.scrollToPosition(0)
                ViewAnimator.slideOut(v)
            }
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            // Event 1124 only hides the publish layout.
            1124 -> {
                publishLayout?.visibility = View.GONE
            }
            // Events 1034 and 1036 hide the publish layout; like 1035, they refresh only list
            // types 1 and 2.
            1034, 1036 -> {
                publishLayout?.visibility = View.GONE
                refreshLayout?.let {
                    if (getListType() in 1..2) {
                        onRefresh(it)
                    }
                }
            }
            1035 -> {
                refreshLayout?.let {
                    if (getListType() in 1..2) {
                        onRefresh(it)
                    }
                }
            }
            // Events 1136 and 1111 refresh only list type 1.
            1136 -> {
                if (refreshLayout != null && getListType() == 1) {
                    onRefresh(refreshLayout!!)
                }
            }
            // Applies like changes made in another tab to matching items of type 3 or 14. Its own
            // events are skipped by comparing labels; an unlike here subtracts one, and each match
            // triggers a full rebind.
            1115 -> {
                val obj = eventMsg.any
                if (obj is ActionInfo) {
                    if (obj.label != this::class.java.simpleName) {
                        adapter?.data?.forEach {
                            if (it.itemType == 3 || it.itemType == 14) {
                                val bean = it.any as? ContentDetailListBean
                                if (bean != null && bean.contentId == obj.targetId) {
                                    bean.likeStatus = obj.actionType
                                    bean.likeNum = if (obj.actionType == "y") {
                                        bean.likeNum + 1
                                    } else {
                                        bean.likeNum - 1
                                    }
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
            1111 -> {
                if (refreshLayout != null && getListType() == 1) {
                    onRefresh(refreshLayout!!)
                }
            }
        }
    }

    // ===================== 内部网络请求 =====================

    private fun loadUserMsg() {
        // Fetches the user's status before the picker or drafts dialog opens.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.checkBlackUser(1), object : ResultListener<ResponseHandler<CommunityUserMsgBean>> {
            override fun onFailure(e: HttpException, errorNo: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    // The black-user flag is set only when isBlackUser equals "y"; a null bean
                    // clears it.
                    AppHolder.setBlackUser(bean?.isBlackUser == "y")
                    // A user is marked trusted when codAuthType is "8" or gradeLevel parses above
                    // 2. For example, "3" gives true and "2" gives false.
                    AppHolder.setTrustedUser((bean?.codAuthType == "8" || DecimalUtils.parseInt(bean?.gradeLevel) > 2))
                    // When saved drafts exist, a dialog asks what to do with them; otherwise the
                    // media picker opens directly.
                    if (SessionCacheHelper.hasMissingDraftUploads()) {
                        activity?.let { act ->
                            val pointsDialog = PointsDialog(act, getLanguageString(R.string.note_tips, "community_note_tips"),
                                    getLanguageString(R.string.note_delete, "community_note_delete"),
                                    getLanguageString(R.string.note_use, "community_note_use"))

                            // A click opens the publish page with data_type 1, while a long click
                            // clears all drafts, hides the publish layout, tells the parent and
                            // then opens the picker.
                            pointsDialog.setOperateListener(object : ViewActionListener {
                                override fun onViewClick(view: View) {
                                    pointsDialog.dismiss()
                                    ARouter.getInstance().build("/home/main/community/publish").withInt("data_type", 1).navigation()
                                }

                                override fun onViewLongClick(view: View) {
                                    pointsDialog.dismiss()
                                    //先删除本地缓存草稿
                                    SessionCacheHelper.clearAllDrafts()
                                    if (parentFragment is NewCommunityFragment) {
                                        publishLayout?.visibility = View.GONE
                                        (parentFragment as NewCommunityFragment).onDraftDeleted()
                                    }
                                    CommunityImagePicker.pickMediaWithExtraForFragment(
                                            this@CommunityBaseTabFragment, 9,
                                            1,
                                            false, 0,
                                            true
                                    )
                                }
                            })
                            // The dialog is built and shown only while the fragment is still
                            // attached to an activity.
                            pointsDialog.show()
                        }
                    } else {
                        CommunityImagePicker.pickMediaWithExtraForFragment(
                                this@CommunityBaseTabFragment, 9,
                                1,
                                false, 0,
                                true
                        )
                    }
                }
            }
        }))
    }

    /**
     * Sends behavior type 3 with the like status; the local count is changed separately by the
     * animation callback.
     */
    private fun requestLike(status: String, id: String?) {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(id, status, 3), object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
            override fun onFailure(e: HttpException, errorNo: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentItemRewardBean>) {
                if (resultData.handleServerError()) {
                    // The reward toast is shown only when integralReward is present and not 0.
                    if (resultData.data?.integralReward != null) {
                        if (resultData.data == null || resultData.data!!.integralReward != 0) {
                            ToastManagerUtils.showRewardToast(getLanguageString(R.string.like_success, "community_detail_likeSuccess"), resultData.data?.integralReward.toString())
                        }
                    }
                    // A successful like also marks the content as read.
                    if (!TextUtils.isEmpty(id)) {
                        markRead(listOf(id!!))
                    }
                }
            }
        }))
    }

    /**
     * Null or empty lists make no request. A failed request is silent and keeps the ids in
     * exposedIds for a later reloadExposedRead.
     */
    private fun markRead(idList: List<String>?) {
        if (idList.isNullOrEmpty()) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.modifyContentReadBehavior(2, idList), object : ResultListener<ResponseHandler<Int>> {

            override fun onFailure(e: HttpException, errorNo: String?) {
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Int>) {
                // On success, a non-zero returned integer is shown as a reward toast.
                if (resultData.handleError(null)) {
                    val integer = resultData.data
                    if (integer != null && integer != 0) {
                        ToastManagerUtils.showRewardToast(getLanguageString(R.string.read_success, "community_detail_readSuccess"), integer.toString())
                    }
                    // Removes only the ids sent in this request.
                    exposedIds.removeAll(idList)
                }
            }

        }))
    }

    // ===================== 内部私有 Setter/Helper =====================

    private fun setTitleBgAlpha(alpha: Int) {
        // Skips the update when the alpha is unchanged, which is common during steady scrolling.
        if (titleBgAlpha == alpha) return
        titleBgAlpha = alpha
        val color = getColorCompat(R.color._FFFFFFFF)
        // Applies the alpha to white, so 0 is fully transparent and 255 is opaque white.
        val tempColor = ColorUtils.withAlpha(color, alpha)
        titleView?.setBackgroundColor(tempColor)
    }

    /**
     * Must be set before exposure pause and resume have any effect.
     */
    fun setCallback(cb: ActionCallback?) {
        callback = cb
    }

    /**
     * Lets the parent show or hide the publish layout directly.
     */
    fun setPublishVisible(visible: Boolean) {
        if (visible) {
            publishLayout?.visibility = View.VISIBLE
        } else {
            publishLayout?.visibility = View.GONE
        }
    }

    /**
     * The float layer tap handler reads this bean for its link.
     */
    protected fun setFloatLayerBean(bean: FloatLayerBean?) {
        floatLayerBean = bean
    }

    protected fun getFloatLayerLayout(): ConstraintLayout? = floatLayerLayout
    protected fun getFloatLayerImage(): ImageView? = floatLayerImage
    /**
     * Lets subclass scroll logic tell finger-driven scrolling apart.
     */
    protected fun isTouching(): Boolean = touching
    /**
     * Read-only access for subclasses to fill and update the list.
     */
    protected val homeAdapter: CommunityHomeRvAdapter? get() = adapter

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchListener(view: View?) {
        // Returning false leaves the event to the view, so scrolling keeps working; UP and CANCEL
        // set touching to false.
        view?.setOnTouchListener { _, event ->
            touching = event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
            false
        }
    }

    /**
     * Exposes the list so the parent can scroll or inspect it.
     */
    fun getRecyclerViewInstance(): RecyclerView? = recyclerView
}
