/*
 * Shows a paged list of candidate topics and lets a signed-in user follow or unfollow each one.
 * initViews creates the list and its adapter, initListeners wires up refresh, load-more and like
 * clicks, and initData adds the header and loads page 1. fetchTopicVotes fills the adapter and
 * stores the server's paging values in pageNum, pageLimit and totalCount, which onLoadMore reads
 * to choose the next request. A like click changes the row locally first and then calls
 * sendFollowStatus. Event bus messages keep follow state in step with other screens and add new
 * topics at the top.
 */
package com.belvitro.obridex.ui.community.topic

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicVotingAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

/**
 *    desc   : 话题提名列表
 */
class TopicVoteListActivity : BaseActivity() {

    /** 标题*/
    private var titleBar: CommonTitleBar? = null

    /** 列表*/
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TopicVotingAdapter? = null

    /**
     * Set from the page info of the last successful response, not from the page that was
     * requested.
     */
    private var pageNum: Int = 1
    private var pageLimit = 0
    private var totalCount = 0

    /**
     * 关注
     */
    private fun sendFollowStatus(status: String, topicId: String) {
        addHttpHandler(HttpClient.getInstance().post(
            CommunityRequest.maintainCustBehavior(topicId, status, 2),
            object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
                override fun onFailure(e: HttpException, responseString: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommentItemRewardBean>
                ) {
                    if (resultData.handleServerError()) {
                        // The condition comes down to "data present and reward not zero". For
                        // example, a reward of 5 shows a toast with "5", while a reward of 0 or
                        // missing data shows nothing.
                        if (resultData.data != null && !(resultData.data != null && resultData.data?.integralReward == 0)) {
                            ToastManagerUtils.showRewardToast(
                                getLanguageString(R.string.like_success, "community_detail_likeSuccess"),
                                resultData.data?.integralReward.toString()
                            )
                        }
                    }
                    // Runs whether or not handleServerError passes, so the dialog closes after any
                    // successful HTTP reply.
                    dismissProgressDialog()
                }
            })
        )
    }

    private fun addHeaderView() {
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.module_header_community_topic_vote_layout, null)

        val tvContribution = headerView.findViewById<TextView>(R.id.tv_contribution)
        tvContribution?.text =
            getLanguageString(R.string.community_topic_vote_contribution, "cm_topic_contribution")

        headerView.setOnClickListener {
            // Repeated taps on the header are dropped before any navigation happens.
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            // With a user token the header opens the search route; without one it sends the user
            // to login.
            if (SettingsStore.getInstance().hasUserToken()) {
                ARouter.getInstance()
                    .build("/home/main/community/topic/vote/search")
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/home/login/login")
                    .navigation()
            }
        }

        // This is a safe call, so it does nothing unless initViews has already created the
        // adapter.
        adapter?.addHeaderView(headerView)
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (ClickUtil.getInstance().isRepeatClick(view)) return
        // position is used as an index into the data list, which does not include the header.
        val item = adapter.data[position] as TopicVotingBean
        when (view.id) {
            R.id.iv_like, R.id.tv_like_num -> {

                if (SettingsStore.getInstance().hasUserToken()) {
                    val info = this.adapter?.getItem(position)
                    if (item.followStatus == "y") {
                        if (view is LottieAnimationView) {
                            ViewAnimator.playLikeAnimation(false, view)
                        }
                        info?.followStatus = "n"
                        // The count comes from the item's current value, so 10 followers becomes
                        // 9. The row updates before the server replies, and a failed request does
                        // not undo it.
                        info?.followNum = item.followNum - 1
                        // The +1 skips the one header added in addHeaderView. For example, data
                        // index 2 is redrawn at adapter row 3.
                        this.adapter?.notifyItemChanged(position + 1)
                        sendFollowStatus("n", item.topicId)
                    } else {
                        if (view is LottieAnimationView) {
                            ViewAnimator.playLikeAnimation(true, view)
                        }
                        info?.followStatus = "y"
                        info?.followNum = item.followNum + 1
                        this.adapter?.notifyItemChanged(position + 1)
                        sendFollowStatus("y", item.topicId)
                    }


                } else {
                    ARouter.getInstance()
                        .build("/home/login/login")
                        .navigation()
                }
            }
        }
    }

    private fun fetchTopicVotes(page: Int, isRefresh: Boolean) {
        if (isRefresh) {
            // Only refreshes show the blocking dialog. Load-more relies on the list footer
            // instead.
            showProgressDialog()
        }

        addHttpHandler(HttpClient.getInstance().post(
            CommunityRequest.getCandidateTopicList(page),
            object : ResultListener<ResponseHandler<MutableList<TopicVotingBean>>> {
                override fun onFailure(e: HttpException, responseString: String?) {
                    // Both finish calls are made because the request may have come from either a
                    // refresh or a load-more.
                    smartRefreshLayout?.finishRefresh()
                    smartRefreshLayout?.finishLoadMore()
                    showNetFailure(e)

                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<TopicVotingBean>>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // The decision to reset uses the page number the server returns. When it
                        // is page 1, old rows are cleared before the new ones are added.
                        if (resultData.page.pageNum == 1) {
                            adapter?.setNewData(null)
                        }
                        val list = resultData.data
                        if (!list.isNullOrEmpty()) {
                            adapter?.addData(list)
                        } else if (resultData.page.pageNum == 1) {
                            val emptyView = LayoutInflater.from(this@TopicVoteListActivity)
                                .inflate(R.layout.module_activity_topic_voting_empty_layout, null)
                            emptyView?.findViewById<TextView>(R.id.tv_empty)?.text =
                                getLanguageString(
                                    R.string.topic_vote_empty_tips,
                                    "topic_vote_emptyTip"
                                )
                            adapter?.setEmptyView(emptyView)
                        }
                        pageNum = resultData.page.pageNum
                        pageLimit = resultData.page.limit
                        totalCount = resultData.page.count
                    }

                    smartRefreshLayout?.finishRefresh()
                    smartRefreshLayout?.finishLoadMore()
                }
            })
        )
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)

        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = TopicVotingAdapter(this, null)
        // Lets the header stay visible together with the empty view when page 1 is empty.
        adapter?.headerWithEmptyEnable = true
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }

        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more goes ahead only while the last response's limit is below its count.
                // For example, limit 10 and count 25 asks for pageNum + 1, while limit 25 and
                // count 25 shows the no-more-data footer.
                if (pageLimit < totalCount) {
                    // The next page is requested, and pageNum is then overwritten by the page
                    // number the server returns.
                    fetchTopicVotes(pageNum + 1, false)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data state that finishLoadMoreWithNoMoreData set, so loading
                // more can work again after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                fetchTopicVotes(pageNum, true)
            }
        })

        // Receives taps on any child view registered by TopicVotingAdapter. onItemChildClick
        // handles only the like icon and the like count.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.community_topic_vote_title, "topic_vote")
    }

    override fun initData() {
        // Depends on the adapter that initViews created. The header is added before the first
        // fetch so that row offsets match the +1 used in onItemChildClick.
        addHeaderView()
        pageNum = 1
        fetchTopicVotes(pageNum, true)
    }

    override fun onUnhandledEvent(msg: EventMsg) {
        super.onUnhandledEvent(msg)
        when (msg.what) {
            // 同步其他页面的关注状态
            1121 -> {
                val any = msg.any
                if (any is ActionInfo) {
                    // Events labelled with this class's simple name are skipped.
                    if (any.label != TopicVoteListActivity::class.java.simpleName) {
                        adapter?.data?.forEach { item ->
                            if (item is TopicVotingBean && item.topicId == any.targetId) {
                                item.followStatus = any.actionType
                                // The count changes by one in the direction of actionType: "y"
                                // adds one and anything else subtracts one.
                                item.followNum =
                                    if (any.actionType == "y") item.followNum + 1 else item.followNum - 1
                                // Called once for each matching item inside the loop, which
                                // redraws the whole list.
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // 新增话题提名
            1123 -> {
                val any = msg.any
                if (any is TopicVotingBean) {
                    // Index 0 of the data list places the new topic directly below the header.
                    adapter?.addData(0, any)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.module_activity_community_topic_vote_list_layout

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }
}
