/*
 * Shows a page-by-page list of followed users inside a pull-to-refresh layout and lets each row
 * toggle whether that user is followed. The fragment never fetches pages itself: refresh,
 * load-more and loadData ask the hosting CommunityUserFollowsActivity for a page, and that
 * activity hands the result back through showList or appendList and then handlePageResult. The
 * limit, count and page fields are shared between the listeners and handlePageResult and decide
 * whether another page is requested. A follow toggle posts a request whose reply is handled by
 * FollowCallback, which reads the adapter field to redraw rows.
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
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.PageData
import com.belvitro.obridex.adapters.CommunityUserFollowAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import app.http.client.HttpManager

class CommunityUserFollowFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyText: TextView? = null
    /**
     * Internal so FollowCallback can redraw rows after a follow toggle.
     */
    internal var adapter: CommunityUserFollowAdapter? = null

    /**
     * Both start at 0, so limit < count is false and load-more reports no more data until a page
     * has succeeded.
     */
    private var limit: Int = 0
    private var count: Int = 0
    /**
     * Number of the last requested page, starting at 1.
     */
    private var page: Int = 1

    override fun getLayoutId(): Int = R.layout.module_fragment_community_follow_layout

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv_follows)
        emptyLayout = view.findViewById(R.id.ll_empty)
        emptyText = view.findViewById(R.id.tv_empty)

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // Starts with no rows; data arrives through showList.
        adapter = CommunityUserFollowAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initData(view: View) {
        emptyText?.text = getLanguageString(R.string.community_user_no_followed, "community_userHome_followUserNullTips")
    }

    override fun initListeners(view: View) {
        adapter?.setOnItemChildClickListener { adapter, childView, position ->
            if (childView.id == R.id.tv_follow) {
                // Rows only ever come from showList and appendList, which add CustBean items, so
                // the cast matches.
                val bean = adapter.data[position] as CommunityUserFollowBean.CustBean
                toggleFollow(bean, position)
            }
        }

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Re-enables load-more after an earlier "no more data" state, since the list
                // restarts from page 1.
                refreshLayout.setNoMoreData(false)
                page = 1
                if (activity is CommunityUserFollowsActivity) {
                    (activity as CommunityUserFollowsActivity).loadFollows(true, page)
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // An empty list has nothing to page through.
                if (emptyLayout?.visibility == View.VISIBLE) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                    return
                }
                // For example, with limit 20 and count 45, page goes from 1 to 2 and page 2 is
                // requested. Once limit is no longer below count, the footer shows no more data.
                if (limit < count) {
                    // Incremented before the request; handlePageResult rolls it back if the page
                    // fails.
                    page += 1
                    if (activity is CommunityUserFollowsActivity) {
                        (activity as CommunityUserFollowsActivity).loadFollows(false, page)
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    fun showList(list: MutableList<CommunityUserFollowBean.CustBean>?) {
        if (list.isNullOrEmpty()) {
            // An empty result shows the empty view and clears any existing rows.
            if (emptyLayout?.visibility == View.GONE) {
                emptyLayout?.visibility = View.VISIBLE
            }
            // An empty mutable list rather than null, so later addData calls have a list to
            // extend.
            adapter?.setNewData(mutableListOf())
        } else {
            if (emptyLayout?.visibility == View.VISIBLE) {
                emptyLayout?.visibility = View.GONE
            }
            adapter?.setNewData(list)
        }
    }

    /**
     * Adds the rows of a later page; a null or empty page changes nothing, including the empty
     * view.
     */
    fun appendList(list: MutableList<CommunityUserFollowBean.CustBean>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        adapter?.addData(list)
    }

    /**
     * A null pageData is treated as failure even when isSuccess is true.
     */
    fun handlePageResult(isSuccess: Boolean = true, pageData: PageData? = null) {
        if (isSuccess && pageData != null) {
            limit = pageData.limit
            count = pageData.count
            refreshLayout?.finishLoadMore()
            // The refresh animation ends after a 500 ms delay.
            refreshLayout?.finishRefresh(500)
        } else {
            // Steps back so the next load-more asks for the same page again; page never drops
            // below 1.
            if (page > 1) {
                page -= 1
            }
            // Marks this load-more as failed rather than finished.
            refreshLayout?.finishLoadMore(false)
            refreshLayout?.finishRefresh(500)
        }
    }

    override fun loadData() {
        if (activity is CommunityUserFollowsActivity) {
            (activity as CommunityUserFollowsActivity).loadFollows(true, page)
        }
    }

    override fun onViewClicked(v: View) {
    }

    override fun releaseResources() {
    }

    private fun toggleFollow(bean: CommunityUserFollowBean.CustBean, position: Int) {
        // A row with no custId sends no request.
        val follower = bean.custId ?: ""
        if (TextUtils.isEmpty(follower)) {
            return
        }
        // Inverts the current state: "y" becomes "n", while null, empty or any other value becomes
        // "y".
        val shouldFollow = if (TextUtils.isEmpty(bean.isFollow) || bean.isFollow != "y") "y" else "n"
        // acctType "1" or "4" maps to 1; anything else, including null, maps to 4.
        val followType = if (bean.acctType == "1" || bean.acctType == "4") 1 else 4

        showProgressDialog()
        // FollowCallback gets the bean and its position so it can update that row and dismiss the
        // dialog shown above.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(follower, shouldFollow, followType, pageSource = PageAnalyzer.getFragmentTitle(this), pageSourceId = PageAnalyzer.getFragmentPageId(this)), FollowCallback(shouldFollow, this, position, bean)))
    }
}
