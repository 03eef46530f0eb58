/*
 * Shows a user's live entries in a two-column grid that loads page by page as the user pulls up
 * for more. onAttach reads customerId and sourceType from the arguments, and loadData4 maps
 * sourceType to a request type. loadData starts at page 1, and the load-more listener moves to the
 * next page only while the last response's limit is below its count. Each response either replaces
 * the list or appends to it, then overwrites the paging state. Tapping an item opens the live
 * player route with that item's sceneId.
 */
package com.belvitro.obridex.ui.community.user.tabs

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityUserLiveTabAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager

/**
 *@描述 社区用户页直播列表
 */
class CommunityUserLiveTabFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var customerId: String? = null
    private var adapter: CommunityUserLiveTabAdapter? = null

    /**
     * Paging figures are copied from the latest response. Both stay 0 until a response arrives, so
     * a load-more before that ends with no more data.
     */
    private var limit: Int = 0
    private var count: Int = 0
    private var sourceType: Int = -1
    private var pageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_community_user_live_tab_layout
    }

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_layout)
        recyclerView = view.findViewById(R.id.rv_lives)
        recyclerView?.setHasFixedSize(true)
        // Removing the animator turns off item change animations when the list is replaced or
        // extended.
        recyclerView?.itemAnimator = null
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        // The adapter starts with no data and is filled only by loadData4 responses.
        adapter = CommunityUserLiveTabAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initData(view: View) {
    }

    override fun initListeners(view: View) {
        adapter?.setOnItemClickListener { _, v, position ->
            if (!ClickUtil.getInstance().isFastClick(v)) {
                // getOrNull yields null for a position outside the current list, so a stale click
                // does nothing.
                adapter?.data?.getOrNull(position)?.also {
                    val builder = Router.getInstance().build("/home/live/live/player")
                    builder.withString("sceneId", it.sceneId)
                    builder.navigation()
                }
            }
        }

        refreshLayout?.setOnLoadMoreListener { _ ->
            if (limit < count) {
                pageNum++
                loadData4()
            }else{
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onViewClicked(v: View) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.also {
            customerId = it.getString("customerId", null)
            sourceType = it.getInt("sourceType", -1)
        }
    }

    override fun loadData() {
        pageNum = 1
        loadData4()
    }

    private fun loadData4() {
        // The default sourceType of -1, like any value other than 0 or 2, maps to request type 2.
        val type = when(sourceType){
            0->3
            2->5
            else->2
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveMainList(type, customerId, pageNum),
                object :ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        if (pageNum > 1) {
                            // This undoes the load-more increment so the next attempt asks for the
                            // same page. Page 1 is never decremented.
                            pageNum--
                        }
                        refreshLayout?.finishLoadMore()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultClass: ResponseHandler<List<LiveAdvanceBean>>
                    ) {
                        if (resultClass.handleServerError()) {
                            val result = resultClass.data
                            // Whether to replace or append depends on the page number the server
                            // reports, not the one requested.
                            if (resultClass.page.pageNum == 1) {
                                adapter?.setList(result)
                            } else {
                                result?.also {
                                    adapter?.addData(it)
                                }
                            }
                        }
                        // These assignments also run when handleServerError returns false.
                        pageNum = resultClass.page.pageNum
                        limit = resultClass.page.limit
                        count = resultClass.page.count
                        refreshLayout?.finishLoadMore()
                    }

                }
            )
        )
    }

    override fun releaseResources() {
    }
}
