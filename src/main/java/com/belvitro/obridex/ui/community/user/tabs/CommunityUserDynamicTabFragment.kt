/*
 * Shows one user's "dynamic" posts in a two-column staggered grid, with an "all" and a "video"
 * sub-tab in a header row and cursor-based paging. onAttach reads the arguments, initViews builds
 * the list and header, and loadData then simulates a tap on the "all" tab, which calls
 * loadContentList; ContentLoadCallback fills the adapter, the tab counts, the empty state and the
 * next cursor. selectedTab and queryPointer are shared between the tab handler, the load-more
 * listener and the callback. Like taps update the item at once, broadcast event 1115 and post the
 * change to the server; onOtherEventMsg applies likes from other screens and the user's new avatar
 * or nickname.
 */
package com.belvitro.obridex.ui.community.user.tabs

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityUserContentAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.TabTotalCountBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.NumberFormatter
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

class CommunityUserDynamicTabFragment : BaseFragment() {
    private var contentLayout: LinearLayout? = null
    private var tabAllView: TextView? = null
    private var tabVideoView: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyScrollView: NestedScrollView? = null
    private var emptyTextView: TextView? = null
    private var postNewsView: TextView? = null

    // 传入的用户ID和来源类型
    private var customerId: String? = null
    /**
     * Stays -1 when the argument is absent; together with bindUserStore it decides whether the
     * post button is shown in initViews.
     */
    private var sourceType: Int = -1
    private var bindUserStore: String = "n"

    // 当前激活的子Tab（0: 全部，1: 视频）
    private var selectedTab: Int = -1
    /**
     * Cursor returned by the last page. A null value asks for the first page, and a refresh resets
     * it to null.
     */
    private var queryPointer: String? = null
    private var contentAdapter: CommunityUserContentAdapter? = null
    /**
     * Replaced on every successful response that carries data, so it holds the counts from the
     * latest page.
     */
    private var tabTotalCount: TabTotalCountBean? = null

    /**
     * Returns null until the first successful response arrives.
     */
    fun getTabTotalCountBean(): TabTotalCountBean? {
        return tabTotalCount
    }

    /**
     * The header is inflated with no parent and set on the adapter later. "All" shows a count of 0
     * until ContentLoadCallback writes the real totals. Both tabs use the fragment as click
     * listener, and onViewClicked tells them apart by id.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun createHeaderView(): View? {
        val inflater = LayoutInflater.from(activity)
        val headerView: View? = inflater.inflate(R.layout.module_header_tabs_community_user_layout, null)
        //初始化tab
        tabAllView = headerView?.findViewById(R.id.tv_tab_all)
        tabAllView?.text = "${getLanguageString(R.string.all, "home\$home\$global_All")} 0"
        tabVideoView = headerView?.findViewById(R.id.tv_tab_video)
        tabAllView?.setOnClickListener(this)
        tabVideoView?.setOnClickListener(this)
        return headerView
    }

    /**
     * Arguments are read here, before initViews, because initViews uses sourceType for the post
     * button and the adapter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            customerId = it.getString("customerId", null)
            sourceType = it.getInt("sourceType", -1)
            bindUserStore = it.getString("isBindUserStore", "n")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews(rootView: View) {
        contentLayout = rootView.findViewById(R.id.ll_content)
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        recyclerView = rootView.findViewById(R.id.rv)
        emptyScrollView = rootView.findViewById(R.id.sv_empty)
        emptyTextView = rootView.findViewById(R.id.tv_empty)
        postNewsView = rootView.findViewById(R.id.tv_post_news)
        // The post button shows for sourceType 0, or for sourceType 2 when isBindUserStore is "y".
        // For example, sourceType 2 with "n" hides it, and so does the default of -1.
        postNewsView?.visibility = if (sourceType == 0 || (sourceType == 2 && bindUserStore == "y")) View.VISIBLE else View.GONE
        //初始化tab
        val headerView = createHeaderView()
        val layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setHasFixedSize(true)
        // With no item animator, the full notifyDataSetChanged redraws after likes and profile
        // events happen without change animations.
        recyclerView?.itemAnimator = null
        // The 10dp spacing decoration is added only if the fragment has a context at this point.
        context?.let {
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    1,
                    0,
                    DensityUtils.dp2px(it, 10f),
                    DensityUtils.dp2px(it, 10f)
                )
            )
        }

        // The adapter starts with no data. Setting the header after the adapter makes the tab row
        // scroll as the first item of the grid.
        contentAdapter = CommunityUserContentAdapter(this, sourceType, null)
        recyclerView?.adapter = contentAdapter
        headerView?.let { contentAdapter?.setHeaderView(it) }
    }

    override fun initListeners(rootView: View) {
        postNewsView?.setOnClickListener(this)

        // 分页加载监听，按当前子Tab继续加载
        refreshLayout?.setOnLoadMoreListener {
            // Load-more keeps the current sub-tab, so selectedTab 1 maps to "video" and 0 or -1
            // map to "all".
            val tab = if (selectedTab == 1) "video" else "all"
            loadContentList(false, tab)
        }

        // A contentType of 2 opens the video detail with pageIndex 2. Any other type opens the
        // short detail with the cover URL in communityId and the cover size in keyword, using
        // pageIndex 3 for a long image ("y") and 1 otherwise. In both cases sortType carries the
        // contentId.
        contentAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ContentDetailListBean
            val bean = CommunityParamBean()
            bean.sortType = item.contentId
            if (item.contentType == 2) {
                bean.pageIndex = 2
                ARouter.getInstance().build("/home/main/community/video_detail")
                    .withParcelable("extra_key_bean", bean)
                    .navigation()
            } else {
                bean.communityId = item.picCoverUrl
                bean.keyword = item.coverSize
                if (item.bolLongImage == "y") {
                    bean.pageIndex = 3
                } else {
                    bean.pageIndex = 1
                }
                bean.showFilter = false
                ARouter.getInstance().build("/home/main/community/short_detail")
                    .withParcelable("extra_key_bean", bean)
                    .navigation()
            }
        }
        // Likes are optimistic: status and count change and the list redraws before the request
        // goes out. For example, likeNum 5 with status "y" becomes 4 with "n". Without a user
        // token nothing changes and the login screen opens.
        contentAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_like) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    val item = adapter.data[position] as ContentDetailListBean
                    if (item.likeStatus == "y") {
                        ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                        item.likeStatus = "n"
                        item.likeNum = item.likeNum.minus(1)
                        contentAdapter?.notifyDataSetChanged()
                        updateLikeStatus("n", item.contentId)
                    } else {
                        ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                        item.likeStatus = "y"
                        item.likeNum = item.likeNum.plus(1)
                        contentAdapter?.notifyDataSetChanged()
                        updateLikeStatus("y", item.contentId)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun initData(rootView: View) {
        emptyTextView?.text = getLanguageString(R.string.no_dynamic, "community_empty_dynamicTips")
        postNewsView?.text = getLanguageString(R.string.post_news, "community_postDynamic_text")
    }

    override fun loadData() {
        // This first load goes through the tab handler, so tab selection, selectedTab and the
        // request stay in step.
        tabAllView?.let { onViewClicked(it) }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_tab_all -> {
                // 切换到 全部
                if (selectedTab == 0) return
                tabAllView?.isSelected = true
                tabVideoView?.isSelected = false
                selectedTab = 0
                loadContentList(true, "all")
            }
            R.id.tv_tab_video -> {
                // 切换到 视频
                if (selectedTab == 1) return
                tabAllView?.isSelected = false
                tabVideoView?.isSelected = true
                selectedTab = 1
                loadContentList(true, "video")
            }
            R.id.tv_post_news -> {
                // Posting needs a logged-in user, and the media picker is opened for this
                // fragment. Otherwise the login route opens instead.
                if (SettingsStore.getInstance().hasUserToken()) {
                    CommunityImagePicker.pickMediaWithExtraForFragment(
                        this,
                        9,
                        1,
                        false,
                        0,
                        true
                    )
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    /**
     * 加载内容列表（动态tab）
     */
    fun loadContentList(refresh: Boolean, secondSubTab: String) {
        if (refresh) {
            queryPointer = null
            refreshLayout?.setEnableLoadMore(true)
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getContentList(
                    2, if (!TextUtils.isEmpty(customerId)) customerId!! else "",
                    if (refresh) 20 else 10, queryPointer,
                    "dynamic", secondSubTab
                ),
                ContentLoadCallback(refresh, this)
            )
        )
    }

    /**
     * Holds the fragment and whether the request was a refresh. A refresh replaces the list, and a
     * load-more appends to it.
     */
    private class ContentLoadCallback(
        val isRefresh: Boolean,
        val fragment: CommunityUserDynamicTabFragment
    ) :
        ResultListener<ResponseHandler<CommunityContentBean>> {
        /**
         * On failure only the spinners stop. The list, the cursor and the tab counts keep their
         * previous values.
         */
        override fun onFailure(e: HttpException, errorResponse: String?) {
            fragment.refreshLayout?.finishLoadMore()
            fragment.refreshLayout?.finishRefresh()
        }

        override fun onSuccess(
            responseInfo: ResponseInfo, data: ResponseHandler<CommunityContentBean>
        ) {
            // The UI changes only when handleServerError returns true and data is non-null. Both
            // spinners are stopped below in every case.
            if (data.handleServerError()) {
                val response = data.data
                if (response != null) {
                    if (isRefresh) {
                        // The list is cleared only once a successful refresh response has arrived,
                        // just before the new page is added.
                        fragment.contentAdapter?.setNewData(null)
                    }
                    fragment.tabTotalCount = response.tabTotalCountDTO
                    val allNum: Int = fragment.tabTotalCount?.dynamicAllNum ?: 0
                    val videoNum: Int = fragment.tabTotalCount?.dynamicVideoNum ?: 0
                    fragment.tabAllView?.text =
                        "${fragment.getLanguageString(R.string.all, "home\$home\$global_All")} ${NumberFormatter.formatCompact(allNum)}"
                    // The video tab hides only when the count is exactly 0. If tabTotalCountDTO is
                    // null, the comparison is false and the tab is shown with a count of 0.
                    if (fragment.tabTotalCount?.dynamicVideoNum == 0) {
                        fragment.tabVideoView?.visibility = View.GONE
                    } else {
                        fragment.tabVideoView?.text =
                            "${fragment.getLanguageString(R.string.video_tab, "community_userHome_videoText")} ${
                                NumberFormatter.formatCompact(
                                    videoNum
                                )
                            }"
                        fragment.tabVideoView?.visibility = View.VISIBLE
                    }
                    val list = response.contentDetailList
                    // An empty page shows the empty view only on a refresh. An empty load-more
                    // page leaves the list as it is.
                    if (list.isNullOrEmpty()) {
                        // 空数据显示
                        if (isRefresh) {
                            fragment.emptyScrollView?.visibility = View.VISIBLE
                            fragment.contentLayout?.visibility = View.GONE
                        }
                    } else {
                        fragment.contentAdapter?.addData(list)
                        fragment.contentLayout?.visibility = View.VISIBLE
                        fragment.emptyScrollView?.visibility = View.GONE
                    }
                    // An empty cursor from the server marks the final page, so load-more is
                    // turned off until the next refresh.
                    val queryPointer = response.queryPointer
                    if (!TextUtils.isEmpty(queryPointer)) {
                        fragment.queryPointer = queryPointer
                    } else {
                        fragment.refreshLayout?.setEnableLoadMore(false)
                    }
                }
            }
            fragment.refreshLayout?.finishLoadMore()
            // The refresh spinner is closed with a 500 ms delay, and load-more is closed at once.
            fragment.refreshLayout?.finishRefresh(500)
        }
    }

    /**
     * 点赞
     */
    private fun updateLikeStatus(likeStatus: String, contentId: String?) {
        EventPoster.postWhatWithObj(1115, ActionInfo(contentId, likeStatus, CommunityUserDynamicTabFragment::class.java.simpleName))
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(
                    contentId, likeStatus, 3
                ),
                object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
                    override fun onFailure(e: HttpException, errorResponse: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        data: ResponseHandler<CommentItemRewardBean>
                    ) {
                        if (data.handleServerError()) {
                            if (data.data != null) {
                                if (data.data?.integralReward != 0) {
                                    ToastManagerUtils.showRewardToast(getLanguageString(R.string.like_success, "community_detail_likeSuccess"), "${data.data?.integralReward}")
                                }
                            }
                        }
                        // The progress dialog is dismissed on the success path whatever the server
                        // returned. The failure path only calls showNetFailure.
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_community_user_content_tab_layout
    }

    override fun releaseResources() {

    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            // Likes made on other screens are applied to every loaded item with the same
            // contentId. Status "y" adds one to the count and any other status subtracts one; the
            // count changes even if the item already had that status.
            1115 -> {//更新内容点赞状态，同步内容
                val obj = eventMsg.any
                if (obj is ActionInfo) {
                    if (obj.label != CommunityUserDynamicTabFragment::class.java.simpleName) {
                        contentAdapter?.data?.forEach {
                            if (it is ContentDetailListBean && it?.contentId == obj.targetId) {
                                it.likeStatus = obj.actionType
                                it.likeNum = if (obj.actionType == "y") {
                                    it.likeNum + 1
                                } else {
                                    it.likeNum - 1
                                }
                                contentAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            // The user's own items take the new avatar (another user's page lists that user's
            // posts); a payload that is not a String sets the avatar to null.
            1029 -> {
                val obj = eventMsg.any
                var newPhoto: String? = null
                if (obj is String) {
                    newPhoto = obj
                }
                contentAdapter?.data?.forEach {
                    if (it.publisherId == SettingsStore.getInstance().userAccount) it.publisherHeader = newPhoto
                }
                contentAdapter?.notifyDataSetChanged()
            }
            // As with the avatar, the user's own items get the new nickname, and a non-String
            // payload clears it to null.
            1069 -> {
                val obj = eventMsg.any
                var newNickName: String? = null
                if (obj is String) {
                    newNickName = obj
                }
                contentAdapter?.data?.forEach {
                    if (it.publisherId == SettingsStore.getInstance().userAccount) it.publisherName = newNickName
                }
                contentAdapter?.notifyDataSetChanged()
            }
        }
    }
}
