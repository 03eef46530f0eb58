/*
 * Shows, in a two-column grid, the contents a customer has liked, with a header whose "all" and
 * "video" tabs display server-reported counts. loadData clicks the "all" tab itself, and each tab
 * switch calls loadPraisedContent as a refresh. PraisedLoadCallback then fills the adapter,
 * updates the tab labels and stores the paging cursor in queryPointer, which onLoadMore reuses for
 * later pages of the selected tab. Tapping a like button changes the item in place, then posts
 * event 1115 and sends the change to the server. onOtherEventMsg keeps avatars, nicknames and like
 * counts in step with events posted from elsewhere.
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
import app.http.client.HttpManager
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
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
 *
 * 描述：me - 点赞
 *
 *
 */
class CommunityUserPraisedTabFragment : BaseFragment() {

    private var mContentLayout: LinearLayout? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mEmptyScrollView: NestedScrollView? = null
    private var mEmptyTextView: TextView? = null
    private var mAdapter: CommunityUserContentAdapter? = null

    /**
     * Server-issued cursor for the next page; null asks for the first page. loadPraisedContent
     * clears it on refresh and PraisedLoadCallback replaces it after each page.
     */
    private var queryPointer: String? = null

    /**
     * Customer whose liked list is queried; null or empty is sent to the server as "".
     */
    private var customerId: String? = null

    /**
     * Stays -1 when the argument is missing; it is handed to the adapter in initViews, so onAttach
     * must have set it first.
     */
    private var sourceType: Int = -1

    // 全部、视频标签
    private var mTabAllView: TextView? = null
    private var mTabVideoView: TextView? = null
    /**
     * Counts from the latest successful response, replaced on every page, including load-more
     * pages.
     */
    private var tabTotalCount: TabTotalCountBean? = null

    // 0-全部 1-视频
    private var selectedTab = -1

    /**
     * Inflates the tab header without a parent and registers this fragment as click listener for
     * both tabs, whose ids onViewClicked handles.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun createHeaderView(): View? {
        val headerView = LayoutInflater.from(activity).inflate(R.layout.module_header_tabs_community_user_layout, null)
        mTabAllView = headerView?.findViewById(R.id.tv_tab_all)
        // Starts with a literal count of 0 until the first response supplies the real total.
        mTabAllView?.text = "${getLanguageString(R.string.all, "home\$home\$global_All")} ${0}"
        mTabVideoView = headerView?.findViewById(R.id.tv_tab_video)
        mTabAllView?.setOnClickListener(this)
        mTabVideoView?.setOnClickListener(this)
        return headerView
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_community_user_content_tab_layout

    override fun initViews(v: View) {
        mContentLayout = v.findViewById(R.id.ll_content)
        mRefreshLayout = v.findViewById(R.id.smart_refresh_layout)
        mRecyclerView = v.findViewById(R.id.rv)
        mEmptyScrollView = v.findViewById(R.id.sv_empty)
        mEmptyTextView = v.findViewById(R.id.tv_empty)

        val headerView = createHeaderView()
        mRecyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.itemAnimator = null
        context?.let {
            // Adds 10 dp spacing only when a context is available; without one the grid has no
            // decoration.
            mRecyclerView?.addItemDecoration(SpacingItemDecoration(1, 0, DensityUtils.dpToPx(it, 10.0f), DensityUtils.dpToPx(it, 10.0f)))
        }
        mAdapter = CommunityUserContentAdapter(this, sourceType, null)
        mRecyclerView?.adapter = mAdapter
        headerView?.let {
            mAdapter?.setHeaderView(it)
        }
    }

    override fun initListeners(v: View) {
        // Only load-more is wired here; fresh loads come from tab clicks.
        mRefreshLayout?.setOnLoadMoreListener { onLoadMore() }
        mAdapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        mAdapter?.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }

    }

    override fun initData(v: View) {
        mEmptyTextView?.text = getLanguageString(R.string.no_dynamic, "community_empty_praiseTips")
    }

    /**
     * A click on the tab that is already selected returns early, so it causes no reload. A real
     * switch updates the selection state and reloads from the first page.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_tab_all -> {
                if (selectedTab == 0) return
                mTabAllView?.isSelected = true
                mTabVideoView?.isSelected = false

                selectedTab = 0
                loadPraisedContent(true, "all")

            }
            R.id.tv_tab_video -> {
                if (selectedTab == 1) return
                mTabAllView?.isSelected = false
                mTabVideoView?.isSelected = true

                selectedTab = 1
                loadPraisedContent(true, "video")
            }
        }

    }

    /**
     * Selects "all" by clicking it in code. Because of the early return in onViewClicked, calling
     * this again while "all" is selected loads nothing.
     */
    override fun loadData() {
        mTabAllView?.let {
            onViewClicked(it)
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            // 用户头像更新
            1029 -> {
                // Only the user's own posts among the liked ones take the new header; a non-String
                // payload gives null, which clears it on them.
                val headerUrl = eventMsg.any as? String
                mAdapter?.data?.forEach {
                    if (it.publisherId == SettingsStore.getInstance().userAccount) it.publisherHeader = headerUrl
                }
                mAdapter?.notifyDataSetChanged()
            }

            // 昵称更新
            1069 -> {
                // Same rule as the avatar update: only the user's own posts get the new nickname,
                // and a non-String payload clears it.
                val nickName = eventMsg.any as? String
                mAdapter?.data?.forEach {
                    if (it.publisherId == SettingsStore.getInstance().userAccount) it.publisherName = nickName
                }
                mAdapter?.notifyDataSetChanged()
            }

            // 点赞
            1115 -> {
                // Skips payloads that are not ActionInfo and events labelled with this class's
                // simple name, which updateLikeStatus posts. Otherwise each matching
                // ContentDetailListBean takes the new status. For example, likeNum 5 becomes 6 for
                // "y" and 4 for any other action type.
                val actionInfo = eventMsg.any as? ActionInfo ?: return
                if (actionInfo.label == this::class.java.simpleName) return
                mAdapter?.data?.forEach {
                    if (it is ContentDetailListBean) {
                        if (it.contentId == actionInfo.targetId) {
                            it.likeStatus = actionInfo.actionType
                            it.likeNum = if (actionInfo.actionType == "y") it.likeNum + 1 else it.likeNum - 1
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the customer and source type from the arguments. Without arguments both keep their
     * defaults, null and -1.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            customerId = it.getString("customerId", null)
            sourceType = it.getInt("sourceType", -1)
        }
    }

    /**
     * 跳转视频/图集详情
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Assumes every clicked item is a ContentDetailListBean.
        val item = adapter.data[position] as ContentDetailListBean
        val paramsBean = CommunityParamBean()
        // The content id travels in the sortType field of the parameter bean.
        paramsBean.sortType = item.contentId
        // contentType 2 opens the video detail with pageIndex 2. Anything else opens the short
        // detail, with the cover URL and size carried in communityId and keyword. There pageIndex
        // is 3 when bolLongImage is "y" and 1 otherwise.
        if (item.contentType == 2) {
            paramsBean.pageIndex = 2
            ARouter.getInstance().build("/home/main/community/video_detail").withParcelable("extra_key_bean", paramsBean).navigation()
        } else {
            paramsBean.communityId = item.picCoverUrl
            paramsBean.keyword = item.coverSize
            if (item.bolLongImage == "y") {
                paramsBean.pageIndex = 3
            } else {
                paramsBean.pageIndex = 1
            }
            paramsBean.showFilter = false
            ARouter.getInstance().build("/home/main/community/short_detail").withParcelable("extra_key_bean", paramsBean).navigation()
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_like -> {
                // Without a token the user is sent to login and the item is left unchanged.
                if (!SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/login/login").navigation()
                    return
                }
                val item = adapter.data[position] as ContentDetailListBean
                // Flips the like locally before the request. For example, "y" with 10 likes
                // becomes "n" with 9, and "n" with 10 becomes "y" with 11.
                if (item.likeStatus == "y") {
                    ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                    item.likeStatus = "n"
                    item.likeNum = item.likeNum - 1
                    mAdapter?.notifyDataSetChanged()
                    updateLikeStatus("n", item.contentId)
                } else {
                    ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                    item.likeStatus = "y"
                    item.likeNum = item.likeNum + 1
                    mAdapter?.notifyDataSetChanged()
                    updateLikeStatus("y", item.contentId)
                }
            }
        }
    }

    private fun updateLikeStatus(actionType: String, contentId: String) {
        // Posts the change first, labelled with this class's name, so other listeners sync while
        // this class's own handler ignores it. The server call follows with optionType 3.
        EventPoster.postWhatWithObj(1115, ActionInfo(contentId, actionType, this::class.java.simpleName))
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(
                byId = contentId,
                actionType = actionType,
                optionType = 3), object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentItemRewardBean>) {
                if (resultData.handleServerError()) {
                    resultData.data?.let {
                        // Shows the reward toast only when a non-zero integral reward comes back.
                        if (it.integralReward != 0) {
                            val desText = getLanguageString(R.string.like_success, "community_detail_likeSuccess")
                            ToastManagerUtils.showRewardToast(desText, it.integralReward.toString())
                        }
                    }
                }
                // Runs only on success, whatever the server-error check returned.
                dismissProgressDialog()
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    /**
     * 加载点赞文章
     */
    private fun loadPraisedContent(isRefresh: Boolean, type: String) {
        // A refresh resets the cursor and turns load-more back on, since an earlier final page may
        // have switched it off.
        if (isRefresh) {
            queryPointer = null
            mRefreshLayout?.setEnableLoadMore(true)
        }
        // Requests query type 2 with the "praise" subtab and the chosen type as second subtab. The
        // first page asks for 20 items and later pages ask for 10.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getContentList(
                queryType = 2,
                queryId = if (TextUtils.isEmpty(this.customerId)) "" else this.customerId!!,
                querySize = if (isRefresh) 20 else 10,
                queryPointer = queryPointer,
                firstSubTabSelect = "praise",
                secondSubTabSelect = type), PraisedLoadCallback(isRefresh, this)))
    }

    /**
     * Nested class holding the fragment, so it can write the fragment's private views and paging
     * state.
     */
    class PraisedLoadCallback(private val isRefresh: Boolean, private val fragment: CommunityUserPraisedTabFragment) : ResultListener<ResponseHandler<CommunityContentBean>> {

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityContentBean>) {
            if (resultData.handleServerError()) {
                val dataBean = resultData.data
                if (dataBean != null) {
                    if (isRefresh) {
                        // The old list is cleared only once a refresh brings non-null data, so a
                        // failed refresh leaves it on screen.
                        fragment.mAdapter?.setNewData(null)
                    }
                    fragment.tabTotalCount = dataBean.tabTotalCountDTO
                    // Missing counts are shown as 0.
                    val praiseAllNum = fragment.tabTotalCount?.praiseAllNum ?: 0
                    val praiseVideoNum = fragment.tabTotalCount?.praiseVideoNum ?: 0

                    fragment.mTabAllView?.text = "${fragment.getLanguageString(R.string.all, "home\$home\$global_All")} ${NumberFormatter.formatCompact(praiseAllNum)}"
                    // Compares the nullable count with 0. If the counts object is missing, null !=
                    // 0 holds, so the video tab stays visible labelled 0.
                    if (fragment.tabTotalCount?.praiseVideoNum != 0) {
                        fragment.mTabVideoView?.text = "${fragment.getLanguageString(R.string.video_tab, "community_userHome_videoText")} ${NumberFormatter.formatCompact(praiseVideoNum)}"
                        fragment.mTabVideoView?.visibility = View.VISIBLE
                    } else {
                        fragment.mTabVideoView?.visibility = View.GONE
                    }
                    val listDTOS: List<ContentDetailListBean>? = dataBean.contentDetailList
                    // A non-empty page is appended and the list shown. An empty page switches to
                    // the empty view only on refresh, so an empty load-more page leaves the list
                    // as it was.
                    if (listDTOS != null && listDTOS.isNotEmpty()) {
                        dataBean.contentDetailList?.let {
                            fragment.mAdapter?.addData(it)
                        }

                        fragment.mContentLayout?.visibility = View.VISIBLE
                        fragment.mEmptyScrollView?.visibility = View.GONE
                    } else {
                        if (isRefresh) {
                            // 显示空页面
                            fragment.mEmptyScrollView?.visibility = View.VISIBLE
                            fragment.mContentLayout?.visibility = View.GONE
                        }
                    }
                    val queryPointer: String? = dataBean.queryPointer
                    // An empty or missing pointer in the response marks the final page, so
                    // load-more is turned off until the next refresh.
                    if (!TextUtils.isEmpty(queryPointer)) {
                        fragment.queryPointer = queryPointer
                    } else {
                        fragment.mRefreshLayout?.setEnableLoadMore(false)
                    }
                }
            }

            // Both finish calls run after any success callback; the refresh indicator closes after
            // a 500 ms delay.
            fragment.mRefreshLayout?.finishLoadMore()
            fragment.mRefreshLayout?.finishRefresh(500)
        }

        override fun onFailure(e: HttpException, s: String?) {
            // On failure the cursor and list are untouched, so the next load-more requests the
            // same page again.
            fragment.mRefreshLayout?.finishLoadMore()
            fragment.mRefreshLayout?.finishRefresh()
        }
    }

    /**
     * Pages continue for the selected tab. While selectedTab is still -1, "all" is used.
     */
    private fun onLoadMore() {
        loadPraisedContent(false, if (selectedTab == 1) "video" else "all")
    }

    override fun releaseResources() {
    }
}
