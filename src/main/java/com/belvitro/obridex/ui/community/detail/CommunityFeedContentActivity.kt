/*
 * Shows a two-column staggered grid of community content tied to the spuId extra, loading it page
 * by page with a server cursor. initViews reads spuId and sets up the grid, and initData requests
 * the first page. Pull-to-refresh clears the cursor and reloads, while load-more sends the cursor
 * stored in queryPointer by the previous response. Tapping an item opens a video or an image-text
 * detail page. Tapping like updates the item on screen first, then posts event 1115 and sends the
 * change to the server; onUnhandledEvent applies 1115 events from other pages to matching items.
 */
package com.belvitro.obridex.ui.community.detail

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BaseCommunityContentAdapter
import com.belvitro.obridex.adapters.CommunityFeedContentAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * feed更多热门内容列表页面
 */
class CommunityFeedContentActivity : BaseActivity() {
    /**
     * Taken from the launching intent; requestContent does nothing while it is null or empty, and
     * item taps pass it on as the detail page's source.
     */
    private var spuId: String? = null

    private var titleBar: CommonTitleBar? = null       //标题栏
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: BaseCommunityContentAdapter? = null

    /**
     * Null means the next request fetches the first page; onRefresh resets it to null before
     * reloading.
     */
    private var queryPointer: String? = null           //加载分页查询
    /**
     * Set only when a successful response carries no cursor; onRefresh clears it again.
     */
    private var noMoreContent: Boolean = false         //已加载到最后一页

    override fun initViews() {
        intent?.extras?.let {
            spuId = it.getString("spuId", null)
        }

        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)

        recyclerView = findViewById(R.id.rv)
        // Two columns laid out vertically, so each item keeps its own height.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.setHasFixedSize(true)

        // Starts with no data; items are only added through addData in requestContent.
        adapter = CommunityFeedContentAdapter(this, null)
        recyclerView?.addItemDecoration(SpacingItemDecoration(1, 0, DensityUtils.dpToPx(this@CommunityFeedContentActivity, 10f), DensityUtils.dpToPx(this@CommunityFeedContentActivity, 7f)))
        recyclerView?.itemAnimator = null // 取消闪屏
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
        refreshLayout?.let {
            it.setOnRefreshLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    queryPointer = null
                    noMoreContent = false
                    refreshLayout.setNoMoreData(false)
                    requestContent(true)
                }

                override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    if (noMoreContent) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                        return
                    }
                    requestContent(false)
                }

            })
        }
        // getOrNull ignores a position outside the current data, for example one tapped while a
        // refresh is replacing the list.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.data?.getOrNull(position)?.let { bean ->
                val item = CommunityParamBean().apply {
                    sortType = bean.contentId
                    hasMore = true
                    source = spuId
                }
                // contentType 2 opens the video page with pageIndex 2. Any other type opens the
                // image-text page, with pageIndex 3 when bolLongImage is "y" and 1 otherwise.
                if (bean.contentType == 2) {
                    //视频跳转
                    item.pageIndex = 2
                    ARouter.getInstance().build("/home/main/community/video_detail").apply {
                        withParcelable("extra_key_bean", item)
                    }.navigation()
                } else {
                    //图文跳转
                    item.apply {
                        communityId = bean.picCoverUrl
                        keyword = bean.coverSize
                        if (bean.bolLongImage == "y") {
                            pageIndex = 3
                        } else {
                            pageIndex = 1
                        }
                    }
                    ARouter.getInstance().build("/home/main/community/short_detail").apply {
                        withParcelable("extra_key_bean", item)
                    }.navigation()
                }
            }
        }
        // Only the like icon is handled; a click on any other child view is ignored.
        adapter?.setOnItemChildClickListener { quickAdapter, view, position ->
            if (view.id == R.id.iv_like) {
                // Users without a token are sent to the login route instead, and the item stays
                // unchanged.
                if (SettingsStore.getInstance().hasUserToken()) {
                    // 点赞
                    (quickAdapter.data[position] as ContentDetailListBean).let { item ->
                        if (item.likeStatus == "y") {
                            // 已点赞，则取消
                            ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                            // The change is optimistic: a liked item with likeNum 10 shows "n" and
                            // 9 at once, before the server answers, and a failed request does not
                            // restore it.
                            item.likeStatus = "n"
                            item.likeNum = (item.likeNum - 1)
                            adapter?.notifyItemChanged(position)
                            submitLike("n", item.contentId)
                        } else {
                            // 未点赞，则点赞
                            ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                            item.likeStatus = "y"
                            item.likeNum = (item.likeNum + 1)
                            adapter?.notifyItemChanged(position)
                            submitLike("y", item.contentId)
                        }
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.run {
            text = getLanguageString(R.string.feed_content, "community_content_listTitle")
        }
    }

    /**
     * Reads spuId straight from the extras, so it returns the same value as the field even when
     * called before initViews.
     */
    override fun getPageId(): String? {
        return intent?.extras?.getString("spuId", null)
    }

    override fun initData() {
        requestContent(true)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // submitLike posts event 1115 with this class's simple name as the label, so this page
        // skips its own events, whose like change it has already applied.
        if (eventMsg.what == 1115) {
            (eventMsg.any as? ActionInfo)?.let { action ->
                if (action.label != CommunityFeedContentActivity::class.java.simpleName) {
                    adapter?.data?.let {
                        var index: Int = 0
                        it.forEach { bean ->
                            if (bean.contentId == action.targetId) {
                                bean.likeStatus = action.actionType
                                // Changes every item whose contentId matches, keeping a separate
                                // index so that each one is redrawn at its own adapter position.
                                bean.likeNum = if (action.actionType == "y") (bean.likeNum + 1) else (bean.likeNum - 1)
                                adapter?.notifyItemChanged(index)
                            }
                            index++
                        }
                    }
                }
            }
        }
    }

    override fun getPageReferrer(): String? {
        return "commodity_feed"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_feed_content_layout
    }

    // 点赞
    private fun submitLike(likeStatus: String?, spuId: String?) {
        // The event is posted before the request is sent, so other pages update even if the
        // request then fails.
        EventPoster.postWhatWithObj(1115, ActionInfo(spuId ?: "", likeStatus ?: "n", CommunityFeedContentActivity::class.java.simpleName))
        // The request goes through addHttpHandler on BaseActivity, together with the contentId,
        // the new status and the fixed type 3.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(spuId, likeStatus, 3),
                object : ResultListener<ResponseHandler<CommentItemRewardBean?>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentItemRewardBean?>) {
                        // A reward toast appears only when the server reports success and a
                        // non-zero integralReward; the like state itself is never changed here.
                        if (resultData.handleServerError()) {
                            // 有返回积分奖励的时候才显示积分提示
                            if (resultData.data?.integralReward != null && resultData.data?.integralReward != 0) {
                                ToastManagerUtils.showRewardToast(getLanguageString(R.string.like_success, "community_detail_likeSuccess"), resultData.data?.integralReward.toString())
                            }
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                    }
                }))
    }

    // 加载数据
    private fun requestContent(isRefresh: Boolean) {
        // Without a spuId no request is made, so the progress dialog and the refresh or load-more
        // indicator are not started or stopped here.
        if (spuId.isNullOrEmpty()) {
            return
        }
        // Only a full reload shows the blocking dialog; load-more relies on the list footer.
        if (isRefresh) showProgressDialog()
        // Asks for 12 items per page, passing the current cursor (null on the first page).
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getContentList(4, spuId!!, 12, queryPointer, "dynamic", "all"), object : ResultListener<ResponseHandler<CommunityContentBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(r: ResponseInfo, result: ResponseHandler<CommunityContentBean>) {
                dismissProgressDialog()
                if (result.handleServerError()) {
                    result.data?.let {
                        if (isRefresh) {
                            // A refresh resets the list before the first page's items are added,
                            // so old pages do not stay above the new ones.
                            adapter?.setNewInstance(null)
                        }
                        it.contentDetailList?.let { data ->
                            adapter?.addData(data)
                        }

                        val pointer = it.queryPointer
                        // The cursor is only replaced when the server returns a non-empty one; an
                        // empty value marks the last page so no further page is requested.
                        if (!pointer.isNullOrEmpty()) {
                            //返回查询流游标，下次查询对应参数
                            queryPointer = pointer
                        } else {
                            // The next onLoadMore then finishes with no-more-data instead of
                            // sending another request.
                            noMoreContent = true
                        }
                    }
                }
                // Both indicators are stopped after any response, even one that failed
                // handleServerError; the refresh header closes after a 500 ms delay.
                refreshLayout?.finishRefresh(500)
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }
}
