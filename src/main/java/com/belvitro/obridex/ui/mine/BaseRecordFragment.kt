/*
 * Shows a paged list of records for one card, loaded over HTTP, with pull-to-refresh, load-more,
 * an empty state and an error state. Subclasses build the request for a card id and page number,
 * and turn each page of raw items into RecordBean rows. The shared page counter moves before each
 * request: refresh sets it to 1, load-more adds one, and failures step it back. Each page is
 * converted on a background thread, then posted to the UI thread, where page 1 replaces the list
 * and later pages are appended. The server's total count decides whether load-more stays enabled.
 */
package com.belvitro.obridex.ui.mine

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RecordAdapter
import com.belvitro.obridex.bean.RecordBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.view.MultiStateView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * T is the raw item type in the response list, which convertRecords maps to rows.
 */
abstract class BaseRecordFragment<T> : BaseFragment() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var multiStateView: MultiStateView
    private lateinit var recyclerView: RecyclerView
    private var adapter: RecordAdapter? = null
    private var cardId: String = ""
    private var page = 1
    private var totalCount = 1
    /**
     * Starts empty for every first-page conversion; subclasses read and change it through
     * getCursor and setCursor, for example while converting.
     */
    private var cursor: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // A missing argument leaves the card id as an empty string.
            cardId = it.getString("extra_key_card_id", "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    override fun loadData() {
        loadRecords(true)
    }

    private fun loadRecords(showLoading: Boolean) {
        if (showLoading) {
            showProgressDialog()
        }
        // The page in use when the request is sent; the background conversion uses it to choose
        // between replacing and appending.
        val requestPage = page
        addHttpHandler(HttpManager.getInstance().post(buildRequestParams(cardId, page), object : ResultListener<ResponseHandler<MutableList<T>>> {
            override fun onFailure(error: HttpException, msg: String?) {
                // Steps back the increment made by load-more, so the next attempt asks for the
                // same page again.
                if (page > 1) page--
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                dismissProgressDialog()
                // This is true only when the adapter exists and holds no rows. Then the full error
                // view is shown; otherwise the rows already loaded stay visible.
                if (adapter?.data?.isNotEmpty() == false) {
                    showError()
                } else {
                    showNetFailure(error)
                }
            }

            override fun onSuccess(responseInfo: ResponseInfo, response: ResponseHandler<MutableList<T>>) {
                // Only when this returns true are the count and data taken from the response.
                if (response.handleServerError()) {
                    totalCount = response.page.count
                    // Null data is treated as an empty page.
                    convertRecordsAsync(response.data ?: mutableListOf(), requestPage)
                } else {
                    if (page > 1) page--
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    dismissProgressDialog()
                    if (adapter?.data?.isNotEmpty() == false) {
                        // Rows that are already showing stay in place; only an empty list switches
                        // to the empty state.
                        showEmpty()
                    }
                }
            }
        }))
    }

    abstract fun buildRequestParams(cardId: String, page: Int): RequestParams

    abstract fun convertRecords(data: List<T>): MutableList<RecordBean>

    override fun releaseResources() {

    }

    override fun initViews(v: View) {
        refreshLayout = v.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout
        multiStateView = v.findViewById<View>(R.id.multi_state_view) as MultiStateView
        recyclerView = v.findViewById<View>(R.id.rv_list) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = RecordAdapter(ArrayList())
        recyclerView.adapter = adapter
        // Enabled at first; applyRecords switches it after each page is applied.
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setEnableAutoLoadMore(true)
    }

    override fun initData(v: View) {

    }

    override fun initListeners(v: View) {
        refreshLayout.setOnRefreshListener { refresh -> onRefresh(refresh) }
        refreshLayout.setOnLoadMoreListener { load -> onLoadMore(load) }
        adapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            onItemClick(baseQuickAdapter, view, position)
        }
    }

    override fun onViewClicked(v: View) {

    }

    private fun onRefresh(layout: RefreshLayout) {
        // Clears an earlier "no more data" mark so load-more works again after a reload.
        refreshLayout.setNoMoreData(false)
        page = 1
        loadRecords(false)
    }

    private fun onLoadMore(layout: RefreshLayout) {
        // The page is raised before the request is sent, and the failure paths lower it again.
        page++
        loadRecords(false)
    }

    private fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = baseQuickAdapter.getItem(position)
        onRecordClick(data as RecordBean)
    }

    open fun onRecordClick(recordBean: RecordBean) {

    }

    private fun showContent() {
        // 0: content state
        multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
    }

    private fun showEmpty() {
        // 2: empty state
        multiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
        val empty = multiStateView.getView(2)
        val tvEmpty = empty?.findViewById<TextView>(R.id.tv_empty_consume_pay_record)
        tvEmpty?.text = getLanguageString(R.string.no_records, "bill\$MonthDetail\$nullTips")
    }

    private fun showError() {
        // 1: error state
        multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
        val error = multiStateView.getView(1)
        val tvNetwork = error?.findViewById<TextView>(R.id.tv_network_tips)
        tvNetwork?.text =
            getLanguageString(R.string.empty_network_err, "common\$common\$empty_network_tips")
        val refresh = error?.findViewById<TextView>(R.id.tv_empty_refresh)
        refresh?.text =
            getLanguageString(R.string.empty_refresh_text, "common\$common\$empty_network_refresh")
        // Tapping the refresh text retries the current page.
        error?.findViewById<TextView>(R.id.tv_empty_refresh)?.setOnClickListener {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(view: View) {
        // Leaves the error view before the reload; no progress dialog is shown.
        showContent()
        loadRecords(false)
    }

    protected fun getCursor(): String {
        return cursor
    }

    protected fun setCursor(cursor: String) {
        this.cursor = cursor
    }

    private fun convertRecordsAsync(list: List<T>, requestPage: Int) {
        // Each response starts a new thread, so convertRecords runs off the main thread.
        Thread { convertInBackground(list, requestPage) }.start()
    }

    private fun convertInBackground(list: List<T>, requestPage: Int) {
        // Resets the cursor before the first page is converted, so state from the earlier list is
        // not carried over.
        if (requestPage == 1) {
            cursor = ""
        }
        val recordList = convertRecords(list)
        // Nothing is applied if the fragment has no activity at this point.
        activity?.runOnUiThread {
            applyRecords(recordList, requestPage)
        }
    }

    private fun applyRecords(recordList: MutableList<RecordBean>, requestPage: Int) {
        dismissProgressDialog()
        if (requestPage == 1) {
            // Page 1 replaces the whole list; any other page is appended below it.
            adapter?.setNewInstance(recordList)
            refreshLayout.finishRefresh()
        } else {
            adapter?.addData(recordList)
            adapter?.notifyDataSetChanged()
            refreshLayout.finishLoadMore()
        }
        // more can be loaded while fewer items than the total are shown
        adapter?.data?.size?.let { refreshLayout.setEnableLoadMore(it < totalCount) }
        if (adapter?.data?.isNotEmpty() == false) {
            showEmpty()
        } else {
            showContent()
        }
    }
}
