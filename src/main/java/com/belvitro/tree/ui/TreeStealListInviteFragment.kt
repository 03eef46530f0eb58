/*
 * Shows the invite tab of a list hosted by TreeStealListActivity, as one RecyclerView fed page by
 * page from WishTreeApi.getStealList. The base class calls initViews, initListeners, initData and
 * loadData; loadData() styles the tabs and asks for page 1. Each successful response rebuilds or
 * extends the adapter list: a 1001 row, one 1005 row per schoolmateData item, then a 1007 row and
 * a 1008 row. The fragment keeps the current page and a running scroll offset, and passes the
 * offset to the activity. Tab switching and sharing are handed to the activity, and do nothing
 * under any other host.
 */
package com.belvitro.tree.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.tree.adapter.TreeStealListAdapter
import com.belvitro.tree.bean.TreeStealListBean
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import tree.api.WishTreeApi
import app.dialog.model.IndexedItem
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TreeStealListInviteFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var schoolTab: TextView? = null
    private var inviteTab: TextView? = null
    private var schoolIndicator: View? = null
    private var inviteIndicator: View? = null
    private var emptyText: TextView? = null
    private var inviteNowButton: TextView? = null

    private var adapter: TreeStealListAdapter? = null
    /**
     * Running sum of vertical scroll deltas since the last reset. Only a successful refresh of
     * page 1 resets it to 0.
     */
    private var scrollOffset: Int = 0
    /**
     * Last page applied from a non-null response; load-more asks for page + 1. A failed request
     * leaves it unchanged, so the next load-more asks for the same page again.
     */
    private var page = 1



    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rv_list)
        emptyLayout = view.findViewById(R.id.cl_empty)
        schoolTab = view.findViewById(R.id.tv_school)
        inviteTab = view.findViewById(R.id.tv_invite)
        schoolIndicator = view.findViewById(R.id.v_school)
        inviteIndicator = view.findViewById(R.id.v_invite)
        emptyText = view.findViewById(R.id.tv_empty)
        inviteNowButton = view.findViewById(R.id.tv_invite_now)

        // Without a context the adapter stays null, and every later adapter?. call does nothing,
        // including the listener setup in initListeners.
        context?.let { ctx ->
            recyclerView?.layoutManager = LinearLayoutManager(ctx)
            // Created with null data; rows are added later through addData.
            adapter = TreeStealListAdapter(this, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(view: View) {
        schoolTab?.setOnClickListener(this)
        
        inviteNowButton?.setOnClickListener(this)
        
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Passes isRefresh = false, so the scroll position and offset are kept while the
                // new rows are appended.
                loadData(page + 1, false)
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down 120 and then up 40 leaves scrollOffset at 80, and the activity
                // receives that value.
                scrollOffset += dy
                (activity as? TreeStealListActivity)?.updateTabVisibility(scrollOffset)
            }
        })

        // These listeners are set only if initViews already created the adapter, so initViews must
        // run first.
        adapter?.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            handleItemChildClick(adapter, view, position)
        }
    }

    override fun initData(view: View) {
        schoolTab?.text = getLanguageString(R.string.cash_reward_my_friends, "cash_reward_MyFriends")
        inviteTab?.text = getLanguageString(R.string.tree_steal_invite, "wish_tree_my_invite")
        emptyText?.text = getLanguageString(R.string.tree_steal_invite_tips, "wish_tree_empty_friend_tip")
        inviteNowButton?.text = getLanguageString(R.string.vip_grow_to_invite, "member_VipCenter_GrowToInvite")
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            // Hands tab selection to the host activity with argument 1.
            R.id.tv_school -> {
                (activity as? TreeStealListActivity)?.selectTab(1)
            }
            R.id.tv_invite_now -> {
                // Logs the event before sharing, so the log entry is written even when the host is
                // not TreeStealListActivity.
                AnalysisLogFileUtils.logBusinessPublic(
                    "wtswi",
                    PageAnalyzer.getFragmentTitle(this@TreeStealListInviteFragment),
                    PageAnalyzer.getFragmentRoute(this@TreeStealListInviteFragment),
                    content = "invite_new"
                )
                (activity as? TreeStealListActivity)?.share()
            }
        }
    }

    /**
     * Adds a 1001 row straight away so the list has it while the request runs. A successful page-1
     * response clears the list and adds it again, so it never appears twice.
     */
    override fun loadData() {
        TextStyleHelper.setBold(schoolTab, false)
        TextStyleHelper.setBold(inviteTab, true)
        schoolTab?.setSelected(false)
        inviteTab?.setSelected(true)
        schoolIndicator?.setVisibility(View.GONE)
        inviteIndicator?.setVisibility(View.VISIBLE)
        adapter?.addData(IndexedItem(1001, null, 2))
        showProgressDialog()
        // No isRefresh flag here, so the first load never scrolls to the top or resets the offset.
        loadData(1)
    }

    /**
     * 刷新数据
     */
    fun refreshData(showLoading: Boolean) {
        // The progress dialog is optional, but both request callbacks dismiss it either way.
        if (showLoading) showProgressDialog()
        // Always starts again from page 1 with isRefresh = true. On success the list is replaced,
        // not appended.
        loadData(1, true)
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        // This calls scrollToPosition on the RecyclerView, and the
        // tracked scrollOffset is reset separately by the caller.
        recyclerView?.scrollToPosition(0)
    }

    /**
     * 处理列表项点击
     */
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the row from the fragment's own adapter by position. getOrNull ignores positions
        // that are out of range, and only 1005 rows react.
        this.adapter?.data?.getOrNull(position)?.let { item ->
            if (item.viewType == 1005) {
                val bean = item.payload as? TreeStealListBean.TreeStealContentBean
                bean?.let {
                    // A flag equal to "y" opens the other user's tree page with targetId and
                    // steal_type 2. Any other value, including null, logs the event and calls
                    // share on the activity.
                    if (it.bolWishingTreeCust =="y") {
                        ARouter.getInstance()
                            .build("/home/tree/home/others")
                            .withString("targetId", it.custId)
                            .withInt("steal_type", 2)
                            .navigation()
                    } else {
                        AnalysisLogFileUtils.logBusinessPublic(
                            "wtswi",
                            PageAnalyzer.getFragmentTitle(this),
                            PageAnalyzer.getFragmentRoute(this),
                            content = "call_him_play",
                        )
                        notifyActivityRefresh()
                    }
                }
            }
        }
    }

    /**
     * 处理子项点击
     */
    private fun handleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Child clicks on tv_invite log a different content for 1005 and 1007 rows. Every
        // tv_invite click then calls share, whatever the row type.
        this.adapter?.data?.getOrNull(position)?.let { item ->
            when (view.id) {
                R.id.tv_invite -> {
                    when (item.viewType) {
                        1005 -> {
                            AnalysisLogFileUtils.logBusinessPublic(
                                "wtswi",
                                PageAnalyzer.getFragmentTitle(this),
                                PageAnalyzer.getFragmentRoute(this),
                                content = "call_him_play",
                            )
                        }
                        1007 -> {
                            AnalysisLogFileUtils.logBusinessPublic(
                                "wtswi",
                                PageAnalyzer.getFragmentTitle(this),
                                PageAnalyzer.getFragmentRoute(this),
                                content = "invite_new",
                            )
                        }
                    }
                    notifyActivityRefresh()
                }

                // Hands tab selection to the activity with argument 1, the same as the tab click
                // in onViewClicked.
                R.id.tv_school_title -> {
                    (activity as? TreeStealListActivity)?.selectTab(1)
                }
                else -> {}
            }
        }
    }

    /**
     * 交给所在的 TreeStealListActivity 处理邀请
     */
    private fun notifyActivityRefresh() {
        (activity as? TreeStealListActivity)?.share()
    }

    /**
     * 加载数据
     */
    private fun loadData(page: Int, isRefresh: Boolean = false) {
        // Requests type 2 with a fixed page size of 20.
        val request = WishTreeApi.getStealList(2, page, 20)
        addHttpHandler(HttpManager.getInstance().post(request,
            object : ResultListener<ResponseHandler<TreeStealListBean>> {
                // On failure the list and page stay as they are. The load-more animation is still
                // stopped so the footer does not hang.
                override fun onFailure(e: HttpException, content: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                    refreshLayout?.finishLoadMore()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<TreeStealListBean>
                ) {
                    dismissProgressDialog()
                    // Rows are changed only when handleServerError returns true and data is
                    // non-null. Otherwise the adapter keeps its current rows.
                    if (resultData.handleServerError()) {
                        val data = resultData.data
                        if (data != null) {
                            // Only the page that actually came back is stored, so an out-of-order
                            // response cannot set page to a value no response supplied.
                            this@TreeStealListInviteFragment.page = page
                            if (page == 1) {
                                // Only a refresh of page 1 scrolls to the top and tells the
                                // activity the offset is 0. This happens only when the host is
                                // TreeStealListActivity.
                                if (isRefresh) {
                                    (activity as? TreeStealListActivity)?.let {
                                        scrollToTop()
                                        scrollOffset = 0
                                        it.updateTabVisibility(0)
                                    }
                                }
                                // Clears every row, including the 1001 row that loadData() added,
                                // then adds it back as the first row.
                                adapter?.setNewInstance(null)
                                adapter?.addData(IndexedItem(1001, null, 2))
                                
                                // An empty or null first page shows the empty layout and hides the
                                // list, leaving only the 1001 row in the adapter.
                                if (data.schoolmateData.isNullOrEmpty()) {
                                    emptyLayout?.visibility = View.VISIBLE
                                    refreshLayout?.visibility = View.GONE
                                } else {
                                    emptyLayout?.visibility = View.GONE
                                    refreshLayout?.visibility = View.VISIBLE
                                    data.schoolmateData?.forEach { item ->
                                        adapter?.addData(IndexedItem(1005, item, 3))
                                    }
                                    // The 1007 and 1008 rows go after the entries. Later pages
                                    // rely on them being the last two rows.
                                    adapter?.addData(IndexedItem(1007))
                                    adapter?.addData(IndexedItem(1008))
                                }
                            } else {
                                // For later pages, a null or empty schoolmateData leaves the rows
                                // unchanged, but page still advances. Example: [1001, A, B, 1007,
                                // 1008] plus page 2 with C becomes [1001, A, B, C, 1007, 1008].
                                data.schoolmateData?.let { schoolData ->
                                    if (schoolData.isNotEmpty()) {
                                        // 移除末尾的两项，追加新数据后再补回
                                        adapter?.data?.let { list ->
                                            if (list.isNotEmpty()) {
                                                // The second removal reads adapter.data again, so it
                                                // removes the new last row (1007), not a stale
                                                // index.
                                                adapter?.removeAt(list.size - 1)
                                            }
                                        }
                                        adapter?.data?.let { list ->
                                            if (list.isNotEmpty()) {
                                                adapter?.removeAt(list.size - 1)
                                            }
                                        }
                                        data.schoolmateData?.forEach { item ->
                                            adapter?.addData(IndexedItem(1005, item, 3))
                                        }
                                        adapter?.addData(IndexedItem(1007))
                                        adapter?.addData(IndexedItem(1008))
                                    }
                                }
                            }
                        }
                    }
                    // Stopped on every success path, including a server error or null data, so
                    // load-more can be triggered again.
                    refreshLayout?.finishLoadMore()
                }
            }
        ))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tree_steal_list_invite
    }

    override fun releaseResources() {
    }
}
