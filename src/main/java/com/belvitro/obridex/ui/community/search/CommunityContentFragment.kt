/*
 * Shows community search results for a keyword in a two-column staggered grid, with hottest/newest
 * sort tabs and a video toggle. loadContentList drives everything: it first queries by keyword,
 * paging with nextPointer. If the first keyword page comes back empty, it switches to
 * pointerPaging and lists content without the keyword, paging with queryPointer. Load-more
 * continues whichever mode is active, while tab clicks return to keyword mode. Like toggles update
 * the row locally, are broadcast as event 1115 tagged with this class's simple name, and are sent
 * to the server; 1115 events from other senders update matching rows here.
 */
package com.belvitro.obridex.ui.community.search

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityHomeRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 社区搜索内容界面
 */
class CommunityContentFragment : BaseFragment() {

    /**
     * Keyword read from the arguments in onAttach (empty if the argument is absent) and sent as
     * keyword in every keyword-mode request.
     */
    private var searchTitle: String = ""

    private lateinit var tvHot: TextView
    private lateinit var tvNew: TextView
    private lateinit var tvVideo: TextView
    private lateinit var cslTab: ConstraintLayout
    private lateinit var rv: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private var adapter: CommunityHomeRvAdapter? = null

    /**
     * Cursor for the keyword-less listing: set to null before its first request, then replaced by
     * each response's queryPointer.
     */
    private var queryPointer: String? = null
    /**
     * Cursor for keyword mode: cleared on every fresh load (showLoading true) and replaced by each
     * keyword response's queryPointer.
     */
    private var nextPointer: String? = null
    /**
     * True once a fresh keyword search returned no items and the keyword-less listing took over;
     * any tab click sets it back to false.
     */
    private var pointerPaging = false
    /**
     * 0 selects hottest and 1 newest; any other value would leave sortType and hasTopic empty and
     * highlight no tab.
     */
    private var tabIndex = 0
    /**
     * Flipped by tv_video; picks the "video" rather than "all" topic filter and keeps the tab bar
     * visible in fallback mode.
     */
    private var videoSelected = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_content
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            searchTitle = getString("searchTitle", "")
        }
    }

    /**
     * The adapter is only created when context is non-null; otherwise it stays null and every
     * later adapter?. call does nothing.
     */
    override fun initViews(v: View) {
        tvHot = v.findViewById(R.id.tv_hot)
        tvNew = v.findViewById(R.id.tv_new)
        tvVideo = v.findViewById(R.id.tv_video)
        cslTab = v.findViewById(R.id.csl_tab)
        rv = v.findViewById(R.id.rv)
        refreshLayout = v.findViewById(R.id.refresh_layout)
        context?.run {
            rv.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            rv.setHasFixedSize(true)
            rv.addItemDecoration(SpacingItemDecoration(32, 3, DensityUtils.dpToPx(this, 10f)))
            adapter = CommunityHomeRvAdapter(this@CommunityContentFragment, 3, null)
            rv.adapter = adapter
        }
    }

    /**
     * initViews must run first, because the views are lateinit and the adapter must exist for its
     * listeners to be attached.
     */
    override fun initListeners(v: View) {
        tvHot.setOnClickListener(this)
        tvNew.setOnClickListener(this)
        tvVideo.setOnClickListener(this)
        // Load-more passes showLoading false, so no dialog is shown, no cursor is reset and the
        // list is appended to in the current mode.
        refreshLayout.setOnLoadMoreListener {
            loadContentList(false)
        }
        // Only rows of itemType 3 holding a ContentDetailListBean open a detail page; other rows
        // are ignored. contentType 2 opens the video page with pageIndex 2; anything else opens
        // the short page with pageIndex 3 when bolLongImage is "y", otherwise 1.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val liveRemindRow = adapter.data[position] as LiveRemindRow
            if (liveRemindRow.itemType != 3) {
                return@setOnItemClickListener
            }
            val item = liveRemindRow.any ?: return@setOnItemClickListener
            if (item is ContentDetailListBean) {
                val bean = CommunityParamBean()
                // The content id travels to the detail page in the bean's sortType field.
                bean.sortType = item.contentId
                if (item.contentType == 2) {
                    // 跳转视频详情
                    bean.pageIndex = 2
                    ARouter.getInstance().build("/home/main/community/video_detail").run {
                        withParcelable("extra_key_bean", bean)
                        navigation()
                    }
                } else {
                    // 跳转图文详情
                    bean.pageIndex = if (item.bolLongImage == "y")3 else 1
                    ARouter.getInstance().build("/home/main/community/short_detail").run {
                        withParcelable("extra_key_bean", bean)
                        navigation()
                    }
                }
            }
        }
        // Handles taps on iv_like inside a content row; a user without a stored token is routed to
        // login and the row is left unchanged.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val liveRemindRow = adapter.data[position] as LiveRemindRow
            if (liveRemindRow.itemType != 3) {
                return@setOnItemChildClickListener
            }
            val any = liveRemindRow.any ?: return@setOnItemChildClickListener
            if (any is ContentDetailListBean) {
                if (view.id == R.id.iv_like) {
                    // 点赞
                    if (SettingsStore.getInstance().hasUserToken()) {
                        // Updates optimistically: the row is changed and redrawn before the
                        // request is sent. For example, likeNum 10 with status "y" becomes 9 with
                        // "n".
                        if (any.likeStatus == "y") {
                            // 点赞过，取消点赞
                            ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                            any.likeStatus = "n"
                            any.likeNum --
                            this@CommunityContentFragment.adapter?.notifyItemChanged(position)
                            postLikeStatus("n", any.contentId)
                        } else {
                            // 未点赞，点赞
                            ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                            any.likeStatus = "y"
                            any.likeNum ++
                            this@CommunityContentFragment.adapter?.notifyItemChanged(position)
                            postLikeStatus("y", any.contentId)
                        }
                    } else {
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        }
    }

    override fun initData(v: View) {
        tvHot.text = getLanguageString(R.string.hot, "cm_search_content_hot")
        tvNew.text = getLanguageString(R.string.news, "cm_search_content_new")
        tvVideo.text = getLanguageString(R.string.video, "cm_search_content_video")
    }

    /**
     * showLoading true marks a fresh load and false a load-more. In keyword mode a fresh load
     * shows the dialog, re-enables load-more and clears nextPointer so paging restarts.
     */
    private fun loadContentList(showLoading: Boolean = true) {
        // Fallback mode sends request type 6 without keyword or tab filters, so tabIndex and
        // videoSelected have no effect here.
        val params = if (pointerPaging) {
            // 不带搜索词的内容分页
            CommunityRequest.getContentList(6, querySize = 10, queryPointer = queryPointer)
        } else {
            // 按搜索词查询内容
            if (showLoading) {
                showProgressDialog()
                refreshLayout.setNoMoreData(false)
                pointerPaging = false
                nextPointer = null
            }
            var hasTopic = ""
            var sortType = ""
            // Maps tabIndex to the sort sent to the server and repaints the tabs through selectTab
            // on every keyword request, including load-more.
            when (tabIndex) {
                0 -> {
                    // hottest
                    hasTopic = if (videoSelected) "video" else "all"
                    selectTab(tvHot)
                    sortType = "hottest"
                }
                1 -> {
                    // newest
                    hasTopic = if (videoSelected) "video" else "all"
                    selectTab(tvNew)
                    sortType = "newest"
                }
            }
            CommunityRequest.getContentList(7, querySize = 10, queryPointer = nextPointer, firstSubTabSelect = sortType, secondSubTabSelect = hasTopic, keyword = searchTitle)
        }
        addHttpHandler(HttpManager.getInstance().post(params, object : ResultListener<ResponseHandler<CommunityContentBean>>{
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityContentBean>) {
                resultData.let {
                    // Item handling only runs when handleServerError returns true; the indicators
                    // below are stopped either way.
                    if (it.handleServerError()) {
                        val data = it.data
                        val list = data?.contentDetailList
                        // On a fresh fallback load the list is cleared and two rows of types 5 and
                        // 4, with no data, are placed ahead of the content.
                        if(pointerPaging) {
                            queryPointer = it.data?.queryPointer
                            if (showLoading) {
                                adapter?.setNewData(null)
                                adapter?.addData(LiveRemindRow(5, null))
                                adapter?.addData(LiveRemindRow(4, null))
                            }
                            if (list.isNullOrEmpty()) {
                                // 查看更多也加载不出数据，直接关闭
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                appendContentList(list)
                            }
                        } else {
                            nextPointer = it.data?.queryPointer
                            // An empty first keyword page switches to fallback mode and
                            // immediately issues a fresh fallback request. The tab bar stays
                            // visible only while video is selected.
                            if (list.isNullOrEmpty()) {
                                if (showLoading) {
                                    pointerPaging = true
                                    queryPointer = null
                                    loadContentList(true)
                                    cslTab.visibility = if (!videoSelected) View.GONE else View.VISIBLE
                                } else {
                                    // An empty keyword page during load-more means the results are
                                    // exhausted, so load-more is disabled.
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                // A fresh keyword load replaces the previous items; a load-more
                                // page is appended to them.
                                if (showLoading) {
                                    adapter?.setNewData(null)
                                }
                                cslTab.visibility = View.VISIBLE
                                appendContentList(list)
                            }
                        }
                    }
                    // These run after both branches, including after the fallback request is
                    // issued.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    dismissProgressDialog()
                }
            }

            // Failure leaves the mode and cursors untouched, so the next load-more repeats the
            // same cursor.
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

        }))
    }

    /**
     * Broadcasts event 1115 before the request, labelled with this class's simple name so that
     * onOtherEventMsg here skips it, then records the behaviour with type 3. A failure only shows
     * the network error; the local like state is not reverted.
     */
    private fun postLikeStatus(status: String, targetId: String) {
        EventPoster.postWhatWithObj(1115, ActionInfo(targetId, status, CommunityContentFragment::class.java.simpleName))
        addHttpHandler(HttpManager.getInstance()
            .post(
                CommunityRequest.maintainCustBehavior(
                    targetId,
                    status,
                    3
                ), object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommentItemRewardBean>
                    ) {
                        resultData.let {
                            if (it.handleServerError()) {
                                // A reward toast appears only when data is present and
                                // integralReward is non-zero; the value is shown as its string.
                                if (it.data != null && it.data?.integralReward != 0) {
                                    // 积分奖励提示
                                    ToastManagerUtils.showRewardToast(
                                        getLanguageString(
                                            R.string.like_success,
                                            "community_detail_likeSuccess"
                                        ), it.data?.integralReward.toString()
                                    )
                                }
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)
                    }

                })
        )
    }

    /**
     * The first load uses the default showLoading true, so it starts in keyword mode from a null
     * cursor.
     */
    override fun loadData() {
        loadContentList()
    }

    override fun releaseResources() {
    }

    /**
     * Applies likes made on other screens: for each type-3 row whose contentId matches, the status
     * is copied and the count moves by one. For example, likeNum 4 with action "y" becomes 5, and
     * any other action gives 3. The whole list is redrawn once per matching row.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            1115 -> {
                val any = eventMsg.any
                if (any is ActionInfo && any.label != CommunityContentFragment::class.java.simpleName) {
                    adapter?.data?.forEach {
                        if (it.itemType == 3) {
                            val any1 = it.any
                            if (any1 is ContentDetailListBean) {
                                if (any1.contentId == any.targetId) {
                                    any1.likeStatus = any.actionType
                                    any1.likeNum = if (any.actionType == "y") {
                                        any1.likeNum + 1
                                    } else any1.likeNum - 1
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each tab click returns to keyword mode and reloads with showLoading true. tv_video toggles
     * its filter without changing tabIndex.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_hot -> {
                tabIndex = 0
                pointerPaging = false
                loadContentList()
            }
            R.id.tv_new -> {
                tabIndex = 1
                pointerPaging = false
                loadContentList()
            }
            R.id.tv_video -> {
                videoSelected = !videoSelected
                pointerPaging = false
                loadContentList()
            }
        }
    }

    /**
     * Greys all three tabs and resets the video icon, then highlights the chosen tab; the video
     * tab is also highlighted, with its selected icon, whenever videoSelected is true.
     */
    private fun selectTab(view: TextView) {
        tvHot.setTextColor(getColorCompat(R.color._FFB3B3B3))
        tvNew.setTextColor(getColorCompat(R.color._FFB3B3B3))
        tvVideo.setTextColor(getColorCompat(R.color._FFB3B3B3))
        tvVideo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_community_search_video_nor, 0)
        view.setTextColor(getColorCompat(R.color._FF333333))
        if (videoSelected) {
            tvVideo.setTextColor(getColorCompat(R.color._FF333333))
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_community_search_video_sel, 0)
        }
    }

    /**
     * Wraps each bean in a row of itemType 3, the only type the click handlers act on; a null list
     * appends nothing but still ends the load-more state.
     */
    private fun appendContentList(list: List<ContentDetailListBean>?) {
        val data = ArrayList<LiveRemindRow>()
        list?.forEach {
            data.add(LiveRemindRow(3, it))
        }
        adapter?.addData(data)
        refreshLayout.finishLoadMore()
    }

}
