/*
 * Shows the topics a user follows in a paged list with pull-to-refresh and load-more, and lets
 * each row's follow button toggle that topic's follow state on the server. Paging requests go to
 * the host CommunityUserFollowsActivity through loadFollows. Rows arrive through setTopicList or
 * appendTopicList, and the outcome arrives through finishLoading, which keeps the PageData limit
 * and count used for the next load-more decision. pageNum is shared by the listener and
 * finishLoading: it is advanced before a load-more request and stepped back when a load fails. A
 * follow toggle posts one request, and FollowCallback flips the clicked topic's flag and redraws
 * its row on success.
 */
package com.belvitro.obridex.ui.community.user

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.PageData
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityTopicFollowAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class CommunityTopicFollowFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyText: TextView? = null
    private var adapter: CommunityTopicFollowAdapter? = null
    /**
     * limit and count come from the last successful PageData and stay 0 until then, so a load-more
     * before any successful load stops with no more data.
     */
    private var limit = 0
    private var count = 0
    /**
     * Page numbers are 1-based. A refresh resets this to 1, a load-more increments it, and a
     * failed load decrements it again in finishLoading.
     */
    private var pageNum = 1

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv_follows)
        emptyLayout = v.findViewById(R.id.ll_empty)
        emptyText = v.findViewById(R.id.tv_empty)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with no data and attaches itself to the RecyclerView. Inside apply,
        // this is the adapter, so the fragment's recyclerView needs the qualified this.
        adapter = CommunityTopicFollowAdapter(this, null).apply {
            this@CommunityTopicFollowFragment.recyclerView?.adapter = this
        }
    }

    override fun initListeners(v: View) {
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_follow -> {
                    // The cast relies on every row being a TopicBean, and setTopicList and
                    // appendTopicList only ever add TopicBean rows.
                    val topic = adapter.data[position] as CommunityUserFollowBean.TopicBean
                    toggleFollow(topic, position)
                }
            }
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data state left by an earlier load-more, so paging works
                // again after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                (activity as? CommunityUserFollowsActivity)?.loadFollows(true, pageNum)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 如果有显示没有数据的，则上拉加载请求隐藏
                if (emptyLayout?.visibility == View.VISIBLE) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    // More pages are requested only while limit is below count. For example, limit
                    // 20 and count 45 loads the next page, while limit 50 and count 45 ends
                    // paging.
                    if (limit <count) {
                        pageNum++
                        (activity as? CommunityUserFollowsActivity)?.loadFollows(false, pageNum)
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        })
    }

    fun finishLoading(flag: Boolean = true, data: PageData? = null) {
        // A null data counts as failure even when flag is true. Both finish calls run because the
        // same method ends either gesture, and the refresh header closes after a 500 ms delay.
        if (flag && data != null) {
            limit = data.limit
            count = data.count
            refreshLayout?.finishLoadMore()
            refreshLayout?.finishRefresh(500)
        } else {
            // Undoes the increment from onLoadMore so the next pull retries the same page. For
            // example, a failed page 3 sets pageNum back to 2, and the next load-more asks for 3
            // again. Page 1 is never lowered.
            if (pageNum > 1) {
                pageNum--
            }
            // Passing false ends the load-more as failed rather than successful.
            refreshLayout?.finishLoadMore(false)
            refreshLayout?.finishRefresh(500)
        }
    }

    override fun initData(v: View) {
        emptyText?.text = getLanguageString(R.string.community_topic_no_followed, "community_userHome_followTopicNullTips")
    }

    /**
     * A null or empty list shows the empty view and clears the adapter's old rows.
     */
    fun setTopicList(list: List<CommunityUserFollowBean.TopicBean>?) {
        if (list.isNullOrEmpty()) {
            if (emptyLayout?.visibility == View.GONE) {
                emptyLayout?.visibility = View.VISIBLE
            }
            adapter?.setNewData(mutableListOf())
        } else {
            if (emptyLayout?.visibility == View.VISIBLE) {
                emptyLayout?.visibility = View.GONE
            }
            // toMutableList gives the adapter its own copy, so later changes to the caller's list
            // do not reach the rows.
            adapter?.setNewData(list.toMutableList())
        }
    }

    fun appendTopicList(list: List<CommunityUserFollowBean.TopicBean>?) {
        // An empty or null page is ignored, so neither the rows nor the empty view change.
        if (!list.isNullOrEmpty()) {
            adapter?.addData(list)
        }
    }

    override fun onViewClicked(v: View) {

    }

    /**
     * The first load uses the current pageNum, which is 1 unless paging has already moved it.
     */
    override fun loadData() {
        (activity as? CommunityUserFollowsActivity)?.loadFollows(true, pageNum)
    }

    override fun releaseResources() {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_community_follow_layout
    }

    private fun toggleFollow(topic: CommunityUserFollowBean.TopicBean, position: Int) {
        // A topic without an id is skipped before any dialog or request.
        if (TextUtils.isEmpty(topic.topicId)) {
            return
        }
        val currentIsFollow = topic.isFollow
        // Only an exact "y" counts as followed. Null or any other value is treated as not
        // followed, so the request asks for "y".
        val isFollowUser = if (currentIsFollow != null && currentIsFollow == "y") {
            "n"
        } else {
            "y"
        }
        // The dialog shown here is dismissed by FollowCallback on both success and failure.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(
                    topic.topicId, isFollowUser, 2
                ), FollowCallback(isFollowUser,this,position,topic)
            )
        )
    }

    /**
     * Updates the topic the request was sent for, redrawing the row at the position from the time
     * of the click while that row still shows that topic.
     */
    class FollowCallback(
        private val newFollow: String,
        private val fragment: CommunityTopicFollowFragment,
        private val position: Int,
        private val topic: CommunityUserFollowBean.TopicBean
    ) :
        ResultListener<ResponseHandler<CommunityDetailBean?>> {
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<CommunityDetailBean?>
        ) {
            // The toast, flag flip and redraw happen only when handleServerError returns true.
            // Otherwise only the dialog is dismissed.
            if (resultData.handleServerError()) {
                if (newFollow == "y") {
                    // The toast follows the state that was requested, not the topic's current
                    // flag.
                    fragment.showToastIfActive(
                        fragment.getLanguageString(
                            R.string.follow_success, "community_userHome_followedSuccess"
                        )
                    )
                } else {
                    fragment.showToastIfActive(
                        fragment.getLanguageString(
                            R.string.cancel_follow, "community_userHome_followedCancel"
                        )
                    )
                }
                val adapter = fragment.adapter
                // The new flag comes from the topic captured at click time and is written to it.
                topic.isFollow = if (topic.isFollow != null && topic.isFollow == "y") {
                    "n"
                } else {
                    "y"
                }
                // Identity is compared, not equality, so an equal but different object at that
                // position still triggers a full redraw.
                if (adapter?.getItemOrNull(position) === topic) {
                    adapter?.notifyItemChanged(position)
                } else {
                    // The list was replaced or reordered while the request was in flight.
                    adapter?.notifyDataSetChanged()
                }
            }
            // Runs whether or not the server accepted the change.
            fragment.dismissProgressDialog()
        }

        override fun onFailure(e: HttpException, s: String?) {
            // On a network failure the topic's flag is left unchanged, so the row keeps showing
            // the old state.
            fragment.dismissProgressDialog()
            fragment.showNetFailure(e)
        }
    }
}
