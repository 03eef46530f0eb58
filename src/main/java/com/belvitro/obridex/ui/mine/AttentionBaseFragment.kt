/*
 * Drives a paged list inside a refresh layout. A refresh or the first load fetches a summary row,
 * and that result decides which of two paged list requests fills the rest of the list and answers
 * later load-more gestures. Subclasses build every request body and turn each response into
 * adapter rows, while this class orders the calls and keeps the shared page, totalCount and
 * primaryMode state. Rows are built on a plain background thread and added back on the UI thread,
 * where the indicators are finished and load-more stays on only while fewer rows are shown than
 * the server's count. It also posts coupon claims and follow toggles, the latter answered by
 * FollowCallback.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.AttentionAdapter
import com.belvitro.obridex.adapters.AttentionDynamicCouponAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

/**
 * 我的关注基类，统一处理关注页面加载、刷新、加载更多的业务逻辑
 */
abstract class AttentionBaseFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    internal var adapter: AttentionAdapter? = null
    /**
     * Current page, starting at 1. Load-more bumps it before the request and every failure path
     * steps it back, so a failed page is asked for again next time and the value never drops below
     * 1.
     */
    private var page = 1
    /**
     * Server-reported total from the last successful list response, compared with the adapter's
     * row count to decide whether load-more stays enabled.
     */
    private var totalCount = 1
    // 加载更多时：true 请求 buildListParams 对应的列表，false 请求 buildPagedParams 对应的列表
    private var primaryMode = true

    /**
     * The summary is always requested as page 1 with size 12, and the holder it returns, or null,
     * picks the list mode.
     */
    abstract fun buildSummaryParams(pageIndex: Int, pageSize: Int): RequestParams
    abstract fun buildSummaryItem(data: List<*>?): MultiAdapterHolder?
    abstract fun buildListParams(pageIndex: Int, pageSize: Int): RequestParams
    /**
     * Called on a background thread from convertListAsync, so implementations must not touch
     * views.
     */
    abstract fun buildListItems(pageIndex: Int, data: List<*>?): List<MultiAdapterHolder>
    abstract fun buildPagedParams(pageIndex: Int, pageSize: Int): RequestParams
    /**
     * Also called off the UI thread, from convertMoreAsync.
     */
    abstract fun buildMoreItems(pageIndex: Int, data: List<*>?): List<MultiAdapterHolder>
    /**
     * Error rows are appended only when the first page of the primary list fails, and the empty
     * item takes the summary row's place when buildSummaryItem returns null.
     */
    abstract fun getErrorItems(): List<MultiAdapterHolder>
    abstract fun getEmptyItem(): MultiAdapterHolder

    override fun getLayoutId(): Int = R.layout.fragment_attention

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv_list)
        // Without an attached context the layout manager and adapter are never set, so adapter
        // stays null and every later adapter?. call does nothing.
        val ctx = context ?: return
        recyclerView?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        adapter = AttentionAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners(view: View) {
        // Pull-to-refresh clears a previous no-more-data state before restarting from the summary
        // request.
        refreshLayout?.setOnRefreshListener {
            refreshLayout?.setNoMoreData(false)
            reloadFirstPage()
        }
        refreshLayout?.setOnLoadMoreListener {
            // The page is bumped before the outcome is known, and the failure paths undo it. The
            // mode left by the last list call picks the endpoint, e.g. page 2 of the paged list
            // after a null summary.
            page++
            if (primaryMode) {
                loadAttentionList()
            } else {
                loadPagedList()
            }
        }
    }

    override fun initData(view: View) {
        adapter?.notifyDataSetChanged()
    }

    override fun onViewClicked(v: View) {

    }

    override fun loadData() {
        showProgressDialog()
        reloadFirstPage()
    }

    private fun loadSummaryData() {
        // This request runs first on every reload, and the adapter is only cleared once it
        // succeeds, so a failed refresh keeps the old rows.
        addHttpHandler(HttpClient.getInstance().post(
            buildSummaryParams(1, 12),
            object : ResultListener<ResponseHandler<List<Any>>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<Any>>) {
                    // Clearing here also drops error rows left by an earlier failed attempt.
                    adapter?.setNewInstance(null)
                    if (resultData.handleServerError()) {
                        val summaryHolder = buildSummaryItem(resultData.data)
                        // A null summary switches to the paged list with size 8; otherwise the
                        // primary list with size 5 follows. The chosen call sets primaryMode for
                        // later load-more.
                        if (summaryHolder == null) {
                            adapter?.addData(getEmptyItem())
                            loadPagedList()
                        } else {
                            adapter?.addData(summaryHolder)
                            loadAttentionList()
                        }
                    } else {
                        // After a server error the list stays cleared and the refresh animation is
                        // finished here.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()
                    }
                }
            }
        ))
    }

    private fun loadAttentionList() {
        primaryMode = true
        addHttpHandler(HttpClient.getInstance().post(
            buildListParams(page, 5),
            object : ResultListener<ResponseHandler<List<Any>>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    // Error rows are added only for the first page, so a failed load-more never
                    // inserts them mid-list.
                    if (page == 1) {
                        adapter?.addData(getErrorItems())
                    }
                    if (page > 1) page--
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<Any>>) {
                    if (resultData.handleServerError()) {
                        // totalCount is stored before the rows are built, so the load-more check
                        // in convertListAsync uses this response's count.
                        totalCount = resultData.page.count
                        convertListAsync(resultData.data)
                    } else {
                        if (page == 1) {
                            adapter?.addData(getErrorItems())
                        }
                        if (page > 1) page--
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()
                    }
                }
            }
        ))
    }

    private fun loadPagedList() {
        primaryMode = false
        addHttpHandler(HttpClient.getInstance().post(
            buildPagedParams(page, 8),
            object : ResultListener<ResponseHandler<List<Any>>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    // Unlike the primary list, this failure path adds no error rows and shows no
                    // failure message.
                    if (page > 1) page--
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<Any>>) {
                    if (resultData.handleServerError()) {
                        totalCount = resultData.page.count
                        convertMoreAsync(resultData.data)
                    } else {
                        if (page > 1) page--
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()
                    }
                }
            }
        ))
    }

    // 在子线程中转换数据，再回到主线程刷新列表
    private fun convertListAsync(data: List<*>?) {
        // The progress dialog and refresh indicators stay up until the rows are added, because
        // they are only finished inside the UI-thread block.
        Thread {
            val items = buildListItems(page, data)
            // When activity is null the built rows are not added and the indicators are not
            // finished here.
            activity?.runOnUiThread {
                adapter?.addData(items)
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                // The row count includes the summary or empty row, e.g. totalCount 12 with 1
                // summary and 5 list rows gives 6 < 12, so load-more stays on.
                adapter?.data?.let { list ->
                    refreshLayout?.setEnableLoadMore(list.size < totalCount)
                }
            }
        }.start()
    }

    private fun convertMoreAsync(data: List<*>?) {
        Thread {
            // Same flow as convertListAsync, but the rows come from buildMoreItems.
            val items = buildMoreItems(page, data)
            activity?.runOnUiThread {
                adapter?.addData(items)
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                adapter?.data?.let { list ->
                    refreshLayout?.setEnableLoadMore(list.size < totalCount)
                }
            }
        }.start()
    }

    protected fun reloadFirstPage() {
        // Resetting page here makes the list call started by loadSummaryData request page 1.
        page = 1
        loadSummaryData()
    }

    fun claimCoupon(cardId: String, position: Int, couponAdapter: AttentionDynamicCouponAdapter?) {
        // The dialog is dismissed on every outcome, and a server error changes nothing else.
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(
            MmsApi.receiveCoupon(cardId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    if (resultData.handleServerError()) {
                        showToastIfActive(getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"))
                        // The coupon at that position is marked claimed by setting remark to "1"
                        // before its adapter is refreshed.
                        couponAdapter?.getItemOrNull(position)?.let { item ->
                            item.remark = "1"
                        }
                        couponAdapter?.notifyDataSetChanged()
                    }
                    dismissProgressDialog()
                }
            }
        ))
    }

    fun toggleFollow(isFollow: Boolean, followItemCode: String?, flag: String?, position: Int) {
        // Flag "2" maps to log builder 1 and flag "1" to log builder 2, and any other flag sends a
        // null body array.
        val bodyArray = when (flag) {
            "2" -> takeInterfaceLogBuilder(1)
            "1" -> takeInterfaceLogBuilder(2)
            else -> null
        }
        val status = if (isFollow) "y" else "n"
        // Page id and title are sent only for flag "1", and other flags pass null for both.
        val pageId = when (flag) {
            "1" -> PageAnalyzer.getFragmentPageId(this)
            else -> null
        }
        val pageName = when (flag) {
            "1" -> PageAnalyzer.getPageTitle(this)
            else -> null
        }
        addHttpHandler(HttpClient.getInstance().post(
            ShopApiRequests.modifyFavorites(status, followItemCode, flag, bodyArray, pageName, pageId),
            FollowCallback(isFollow, this, position)
        ))
    }

    override fun releaseResources() {
    }
}
