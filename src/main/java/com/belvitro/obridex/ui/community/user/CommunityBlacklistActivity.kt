/*
 * Lists the users the current user has blocked, twelve per page, and lets each one be unblocked.
 * Both initData and pull-to-refresh fetch page 1, and load-more fetches the page held in pageNum.
 * After each successful page the list is replaced (page 1) or appended to, and load-more is turned
 * on or off from the server's page counts. pageNum then moves to the next page. Tapping a row's
 * tv_follow view sends an unblock request, and that row is removed by its position once the server
 * accepts.
 */
package com.belvitro.obridex.ui.community.user

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.obridex.adapters.CommunityBlacklistAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityBlacklistBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 * @Package：com.belvitro.obridex.ui.community.user
 * @Description: 黑名单列表
 */
class CommunityBlacklistActivity : BaseActivity() {

    private var titleBar: CommonTitleBar?=null
    private var refreshLayout: SmartRefreshLayout?=null
    private var recyclerView:RecyclerView?=null
    private var adapter: CommunityBlacklistAdapter?=null

    /**
     * Next page for load-more, set only after a successful response to the page just loaded plus
     * one.
     */
    private var pageNum:Int = 1

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty, and rows arrive through queryBlacklistPage.
        adapter = CommunityBlacklistAdapter(this,null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { onBackClick() }
        adapter?.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The default argument of 1 reloads the list from the first page.
                queryBlacklistPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum already points past the last page that loaded.
                queryBlacklistPage(pageNum)
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.community_common_blackList_users,"community_common_blackList_users")
    }

    override fun initData() {
        queryBlacklistPage()
    }

    override fun getLayoutId(): Int =R.layout.activity_community_blacklist

    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }

    /**
     *点击返回
     */
    private fun onBackClick(){
        finish()
    }

    /**
     * item事件
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        when(view.id){
            R.id.tv_follow->{
                // getOrNull guards against a position outside the list, and the type check skips
                // rows that are not blacklist beans.
                if (this.adapter?.data?.getOrNull(position) is CommunityBlacklistBean){
                    val itemData = this.adapter?.data?.getOrNull(position) as CommunityBlacklistBean
                    unblockUser(position,itemData.custId,itemData.reportClassify)
                }

            }
        }
    }

    /**
     *取消屏蔽
     */
    private fun unblockUser(position: Int, blockUserId:String?, reportClassify:String?){
        showProgressDialog()
        addHttpHandler(CommunityRequest.cancelBlackout(blockUserId,reportClassify)
            .request<ResponseHandler<Any>?>({_, resultData_ ->
                dismissProgressDialog()
                if (resultData_?.handleServerError() == true) {
                    // The row is removed only when handleServerError returns true, so a refused or
                    // failed call leaves the list unchanged.
                    adapter?.removeAt(position)
                    showToast(getLanguageString(R.string.community_common_remove_shielding_tips,"community_common_remove_shielding_tips"))
                }
            }, {e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            }))
    }

    /**
     * 分页查询黑名单
     */
    private fun queryBlacklistPage(pageNum_:Int = 1){
        // Only page 1 shows the progress dialog, and load-more shows none.
        if (pageNum_==1){
            showProgressDialog()
        }
        addHttpHandler(CommunityRequest.getBlackList(pageNum_,12)
        .request<ResponseHandler<MutableList<CommunityBlacklistBean>>?>({ responseInfo_, resultData_ ->
            if (resultData_?.handleServerError() == true) {
                // The page requested is stored, not the page the server reports.
                pageNum = pageNum_
                if (pageNum==1){
                    // Clearing before adding makes a page-1 load replace the list instead of
                    // appending to it.
                    adapter?.setNewInstance(null)
                }
                resultData_.data?.let {
                    adapter?.addData(it)
                }
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Load-more stays on while rows remain past the server's current page. Example:
                // count 30, pageNum 2, pageSize 12 gives 30 > 24, so it stays on; on page 3, 30 <=
                // 36 turns it off.
                if (resultData_.page.count<=resultData_.page.pageNum*resultData_.page.pageSize){
                    refreshLayout?.setEnableLoadMore(false)
                }else{
                    refreshLayout?.setEnableLoadMore(true)
                }
                // After this, pageNum is the page load-more will request next.
                pageNum+=1
            }
            // This runs after every success callback, including when handleServerError returns
            // false, so the refresh state and the dialog are always ended.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            dismissProgressDialog()
        }, { e, _ ->
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            dismissProgressDialog()
            showNetFailure(e)
        }))
    }
}
