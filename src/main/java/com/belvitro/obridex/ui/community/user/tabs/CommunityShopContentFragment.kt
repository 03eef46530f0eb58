package com.belvitro.obridex.ui.community.user.tabs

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
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityShopContentAdapter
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

/**
 * Fragment showing one customer's posts in a two-column staggered grid, with an All/Video tab
 * header above it. It pages through the list with a server-issued cursor and keeps like states in
 * step with other screens through event 1115.
 */
class CommunityShopContentFragment : BaseFragment() {
    /**
     * Read from the arguments in onAttach; when it is null or empty, the request sends an empty
     * string in its place.
     */
    private var customerId: String? = null
    /**
     * Only "y" makes the post button visible. It is also handed to the adapter in initViews, so it
     * has to be set in onAttach before the view is built.
     */
    private var isBindUserStore: String = "n"
    private var contentLayout: LinearLayout? = null
    private var allTab: TextView? = null
    private var videoTab: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyScrollView: NestedScrollView? = null
    private var emptyText: TextView? = null
    private var postNewsText: TextView? = null
    private var adapter: CommunityShopContentAdapter? = null
    /**
     * Cursor for the next page. A refresh sets it to null so the request starts from the first
     * page.
     */
    private var queryPointer: String? = null
    /**
     * Starts at -1 so that the first simulated tap on the All tab from loadData is not swallowed
     * by the same-tab guard in onViewClicked. Refresh and load-more send "video" only when this is
     * 1, and "all" for any other value.
     */
    private var selectedTab = -1
    /**
     * Counts from the latest successful response; getTabTotalCountBean hands this same object to
     * callers.
     */
    private var tabTotalCount: TabTotalCountBean? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_community_shop_content_layout
    }

    override fun releaseResources() {
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun createHeaderView(): View? {
        // Inflated with no parent because the adapter adds it as a header row. Until the first
        // response arrives, the All tab reads "All 0" and the Video tab keeps its layout text.
        val headerView: View? = LayoutInflater.from(activity).inflate(R.layout.module_header_tabs_community_user_layout, null)
        allTab = headerView?.findViewById<TextView>(R.id.tv_tab_all)
        allTab?.text = "${getLanguageString(R.string.all, "home\$home\$global_All")} 0"
        videoTab = headerView?.findViewById<TextView>(R.id.tv_tab_video)
        // The fragment itself is the click listener, and onViewClicked switches on the ids of
        // these two tabs.
        allTab?.setOnClickListener(this)
        videoTab?.setOnClickListener(this)
        return headerView
    }

    override fun initViews(v: View) {
        contentLayout = v.findViewById(R.id.ll_content)
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv)
        emptyScrollView = v.findViewById(R.id.sv_empty)
        emptyText = v.findViewById(R.id.tv_empty)
        postNewsText = v.findViewById(R.id.tv_post_news)
        val header: View? = createHeaderView()
        // Two columns laid out vertically, with the header as the first row of the grid.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.setHasFixedSize(true)
        // The 10dp spacing needs a context to convert dp to pixels, so no decoration is added when
        // the context is null.
        context?.let {
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    1, 0,
                    DensityUtils.dpToPx(it, 10f),
                    DensityUtils.dpToPx(it, 10f)
                ))
        }
        // isBindUserStore is read once, at this moment. Changing it later does not reach the
        // adapter.
        adapter = CommunityShopContentAdapter(this, isBindUserStore, null)
        recyclerView?.adapter = adapter
        if (header != null)
            adapter?.setHeaderView(header)
    }

    fun getTabTotalCountBean(): TabTotalCountBean? {
        return tabTotalCount
    }

    override fun initListeners(v: View) {
        // 发帖
        postNewsText?.setOnClickListener(this)
        refreshLayout?.setOnRefreshListener {
            // A pull-to-refresh passes refresh=true, so the paging pointer is reset and the list
            // is replaced with fresh content.
            loadContent(true, "dynamic", if (selectedTab == 1) "video" else "all")
        }
        // A load-more passes refresh=false, so the paging pointer is kept and the next items are
        // appended.
        refreshLayout?.setOnLoadMoreListener {
            loadContent(false, "dynamic", if (selectedTab == 1) "video" else "all")
        }
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as ContentDetailListBean
            val param = CommunityParamBean()
            param.sortType = data.contentId
            if (data.contentType == 2) {
                param.pageIndex = 2
                Router.getInstance()
                    .build("/home/main/community/video_detail")
                    .withParcelable("extra_key_bean", param).navigation()
            } else {
                if ("y" == data.bolLongImage) {
                    param.pageIndex = 3
                } else {
                    param.pageIndex = 1
                }
                param.showFilter = false
                Router.getInstance()
                    .build("/home/main/community/short_detail")
                    .withParcelable("extra_key_bean", param).navigation()
            }
        }
        // Only the like icon is handled. Signed-out users are sent to login, and no state changes.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_like) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    val data = adapter.data[position] as ContentDetailListBean
                    // 点赞
                    if ("y" == data.likeStatus) {
                        ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                        data.likeStatus = "n"
                        data.likeNum--
                        this.adapter?.notifyDataSetChanged()
                        updateLikeStatus("n", data.contentId)
                    } else {
                        ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                        data.likeStatus = "y"
                        data.likeNum++
                        this.adapter?.notifyDataSetChanged()
                        updateLikeStatus("y", data.contentId)
                    }
                } else {
                    Router.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        emptyText?.text = getLanguageString(R.string.no_dynamic, "community_empty_dynamicTips")
        postNewsText?.text = getLanguageString(R.string.post_news, "community_postDynamic_text")
    }

    @SuppressLint("SetTextI18n")
    fun loadContent(refresh: Boolean, firstSubTab: String, secondSubTab: String) {
        if (refresh) {
            queryPointer = null
            refreshLayout?.setEnableLoadMore(true)
        }
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getContentList(5, if (!TextUtils.isEmpty(customerId)) customerId!! else "", if (refresh) 20 else 10,
            queryPointer, firstSubTab, secondSubTab),
            object : ResultListener<ResponseHandler<CommunityContentBean>> {
                // On failure only the spinners stop. The list, the pointer and the tab counts keep
                // their previous values.
                override fun onFailure(e: HttpException, message: String?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommunityContentBean>,
                ) {
                    // The body is used only when handleServerError returns true. The spinners are
                    // stopped below in either case.
                    if (resultData.handleServerError()) {
                        val body = resultData.data
                        body?.let {
                            // 刷新需要清数据
                            if (refresh) {
                                // The old items are cleared only after a successful refresh. A
                                // refresh that fails keeps the list already on screen.
                                adapter?.setNewData(null)
                            }
                            tabTotalCount = body.tabTotalCountDTO
                            // Tab labels are taken from the counters that match firstSubTab. This
                            // fragment always passes "dynamic", so the "praise" branch runs only
                            // if another caller passes "praise".
                            if ("dynamic" == firstSubTab) {
                                val dynamicAllNum = tabTotalCount?.dynamicAllNum ?: 0
                                val dynamicVideoNum = tabTotalCount?.dynamicVideoNum ?: 0
                                allTab?.text = "${getLanguageString(R.string.all, "home\$home\$global_All")} ${NumberFormatter.formatCompact(dynamicAllNum)}"
                                // The Video tab is hidden when the server reports zero videos and
                                // shown with its compact count otherwise.
                                if (tabTotalCount?.dynamicVideoNum != 0) {
                                    videoTab?.text = "${getLanguageString(R.string.video_tab, "community_userHome_videoText")} ${NumberFormatter.formatCompact(dynamicVideoNum)}"
                                    videoTab?.visibility = View.VISIBLE
                                } else {
                                    videoTab?.visibility = View.GONE
                                }
                            } else if ("praise" == firstSubTab) {
                                val praiseAllNum = tabTotalCount?.praiseAllNum ?: 0
                                val praiseVideoNum = tabTotalCount?.praiseVideoNum ?: 0
                                allTab?.text = "${getLanguageString(R.string.all, "home\$home\$global_All")} ${NumberFormatter.formatCompact(praiseAllNum)}"
                                if (tabTotalCount?.praiseVideoNum != 0) {
                                    videoTab?.text = "${getLanguageString(R.string.video_tab, "community_userHome_videoText")} ${NumberFormatter.formatCompact(praiseVideoNum)}"
                                    videoTab?.visibility = View.VISIBLE
                                } else {
                                    videoTab?.visibility = View.GONE
                                }
                            }
                            val shares = body.contentDetailList
                            // A load-more that brings back nothing leaves the current list
                            // visible. Only an empty refresh switches to the empty view.
                            if (!shares.isNullOrEmpty()) {
                                adapter?.addData(shares)
                                contentLayout?.visibility = View.VISIBLE
                                emptyScrollView?.visibility = View.GONE
                            } else {
                                if (refresh) {
                                    emptyScrollView?.visibility = View.VISIBLE
                                    contentLayout?.visibility = View.GONE
                                }
                            }
                            // The pointer is only advanced when the server returns one; an
                            // empty one marks the final page, so load-more is turned off until a
                            // refresh, which clears the pointer before the request.
                            val qp = body.queryPointer
                            if (!TextUtils.isEmpty(qp)) {
                                queryPointer = qp
                            } else {
                                refreshLayout?.setEnableLoadMore(false)
                            }
                        }
                    }
                    // The load-more footer closes after a 500 ms delay; the refresh header closes
                    // at once.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore(500)
                }

            })
        )
    }

    override fun onViewClicked(v: View) {
        // Tapping the tab that is already selected does nothing. Switching tabs updates the
        // selected state first, then refreshes with that tab's second sub tab. This resets the
        // pointer and turns load-more back on.
        when (v.id) {
            R.id.tv_tab_all -> {
                if (selectedTab == 0) {
                    return
                }
                allTab?.isSelected = true
                videoTab?.isSelected = false
                selectedTab = 0
                loadContent(true, "dynamic", "all")
            }
            R.id.tv_tab_video -> {
                if (selectedTab == 1) {
                    return
                }
                allTab?.isSelected = false
                videoTab?.isSelected = true
                selectedTab = 1
                loadContent(true, "dynamic", "video")
            }
            R.id.tv_post_news -> {
                // Posting needs a signed-in user; otherwise the login route opens instead of the
                // media picker.
                if (SettingsStore.getInstance().hasUserToken()) {
                    CommunityImagePicker.fetchUserThenPickMediaForFragment(this, 9, 1, false, 0, true)
                } else {
                    Router.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // Event 1115 carries an ActionInfo describing a like change made elsewhere. Events whose
        // label equals this class's simple name are skipped, because the tapped item was already
        // updated locally. That also skips events from every other instance of this class.
        if (eventMsg.what == 1115) {
            val aObj = eventMsg.any
            if (aObj is ActionInfo) {
                if (aObj.label != javaClass.simpleName) {
                    val adapterData = adapter?.data
                    adapterData?.let {
                        for (datum in it) {
                            if (datum is ContentDetailListBean) {
                                // Every item with a matching contentId takes the event's status.
                                // Its count goes up by one for "y" and down by one for any other
                                // value.
                                if (datum.contentId == aObj.targetId) {
                                    datum.likeStatus = aObj.actionType
                                    if ("y" == aObj.actionType) {
                                        datum.likeNum++
                                    } else {
                                        datum.likeNum--
                                    }
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 更新点赞状态
    private fun updateLikeStatus(likeStatus: String, contentId: String) {
        // The event goes out before the request is sent, so other screens show the new state even
        // if the server call fails.
        EventPoster.postWhatWithObj(1115, ActionInfo(contentId, likeStatus, this.javaClass.simpleName))
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(contentId, likeStatus, 3),
            object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
                override fun onFailure(e: HttpException, message: String?) {
                    // A network failure only shows the error; the like already applied stays in
                    // place.
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommentItemRewardBean>,
                ) {
                    if (resultData.handleServerError()) {
                        val data = resultData.data
                        data?.let {
                            // A reward toast appears only when the server grants a non-zero number
                            // of points.
                            if (it.integralReward != 0) {
                                ToastManagerUtils.showRewardToast(getLanguageString(R.string.like_success, "community_detail_likeSuccess"), it.integralReward.toString())
                            }
                        }
                    }
                    // The progress dialog is dismissed only on success; the failure path leaves it
                    // to showNetFailure.
                    dismissProgressDialog()
                }

            }))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read here because onAttach runs before initViews, which builds the adapter
        // with isBindUserStore. A missing isBindUserStore falls back to "n".
        arguments?.let {
            customerId = it.getString("customerId")
            isBindUserStore = it.getString("isBindUserStore", "n")
        }
    }

    override fun loadData() {
        // The post button appears only for a bound store ("y").
        if ("y" == isBindUserStore) {
            postNewsText?.visibility = View.VISIBLE
        } else {
            postNewsText?.visibility = View.GONE
        }
        // Acts as a tap on the All tab. The first time, selectedTab is -1, so this selects All and
        // makes the first refresh. Later calls, while All stays selected, return early and load
        // nothing.
        allTab?.let { onViewClicked(it) }
    }

}
