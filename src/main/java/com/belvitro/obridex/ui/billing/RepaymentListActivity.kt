/*
 * Shows a paged list of repayment records for one card and bill, whose ids come from the launching
 * intent. initViews sets up the list and adapter, initData requests the first page, and the
 * adapter's load-more listener requests later pages until the loaded row count reaches the
 * server's total. Each response either replaces or appends rows, based on the page number the
 * server reports. pageNum and totalCount are shared between the request callback and the load-more
 * listener.
 */
package com.belvitro.obridex.ui.billing

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RepaymentListAdapter
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.PayRecordBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.DividerItemDecoration
import com.belvitro.obridex.weight.view.MultiStateView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 还款记录列表
 */
class RepaymentListActivity: BaseActivity() {
    private var multiStateView: MultiStateView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: RepaymentListAdapter? = null

    private var titleBar: CommonTitleBar? = null

    /**
     * pageNum starts at 1 and is overwritten by the page number in each successful response;
     * totalCount holds the server's total record count, which decides whether more pages are
     * loaded.
     */
    private var pageNum = 1
    private var totalCount = 0
    private var cardId: String? = null
    private var billId: String? = null


    override fun getLayoutId(): Int {
        return R.layout.module_activity_repayment_list_layout
    }

    override fun initViews() {
        // If either id is missing or empty, requestRepayment returns early, so no request is made
        // and the list keeps its initial state.
        intent?.extras?.apply {
            cardId = getString("cardId")
            billId = getString("billId")
        }
        multiStateView = findViewById(R.id.multi_state_view)
        recyclerView = findViewById(R.id.recycle_repayment)
        titleBar = findViewById(R.id.title_bar)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        //设置分割线
        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL,
                R.drawable.bg_divider_item,
                32
            ))

        adapter = RepaymentListAdapter(null)
        // With this off, load-more does not fire when the first page does not fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        recyclerView?.adapter = adapter

    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { onBackClick() }

        // Tapping a row opens transaction details by route with that row's applyId; an item that
        // is not a PayRecordBean passes a null applyId.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as? PayRecordBean
            ARouter.getInstance().build("/home/bill/main/transaction_details")
                .withString("applyId", bean?.applyId)
                .navigation()
        }
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            // After a one-second delay, loaded rows are compared with totalCount: with 20 of 45
            // loaded on page 1, page 2 is requested; at 45 of 45, loading ends.
            recyclerView?.postDelayed({
                if (adapter?.data?.size!! < totalCount) {
                    ++pageNum
                    requestRepayment(cardId, billId, pageNum)
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                }
            }, 1000)
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.repayment_title, "bill_repaymentList_title")
    }

    override fun initData() {
        requestRepayment(cardId, billId, pageNum)
    }

    override fun widgetClick(v: View) {

    }

    private fun onBackClick() {
        finish()
    }

    override fun releaseResources() {
        // Resetting pageNum makes the next request start from the first page and show its progress
        // dialog again.
        pageNum = 1
    }

    // 状态：0 内容，1 网络错误，2 空
    private fun showContentView() {
        multiStateView?.viewState = MultiStateView.VIEW_STATE_CONTENT
    }

    private fun showEmptyView() {
        multiStateView?.viewState = MultiStateView.VIEW_STATE_EMPTY
        val emptyView = multiStateView?.getView(2)
        val emptyTextView = emptyView?.findViewById<TextView>(R.id.tv_empty_consume_pay_record)
        emptyTextView?.text = getLanguageString(R.string.no_records, "bill\$MonthDetail\$nullTips")
    }

    private fun showNetworkErrorView() {
        multiStateView?.viewState = MultiStateView.VIEW_STATE_ERROR
        val emptyView = multiStateView?.getView(1)
        val networkTipsTextView = emptyView?.findViewById<TextView>(R.id.tv_network_tips)
        networkTipsTextView?.text = getLanguageString(R.string.empty_network_err, "common\$common\$empty_network_tips")
        val refreshTextView = multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_empty_refresh)
        refreshTextView?.text = getLanguageString(R.string.empty_refresh_text, "common\$common\$empty_network_refresh")
        // Retry reissues the request with the current pageNum and switches to the content view at
        // once, before the response arrives.
        multiStateView?.getView(1)?.apply {
            findViewById<TextView>(R.id.tv_empty_refresh)?.setOnClickListener {
                initData()
                showContentView()
            }
        }
    }

    /**
     * 请求还款记录，cardId 与 billId 都不能为空
     * @param cardId 卡id
     * @param billId 账单id
     * @param pageNum 页码
     */
    private fun requestRepayment(cardId: String?, billId: String?, pageNum: Int) {
        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(billId))
            return
        // The progress dialog is shown only for the first page, checked against the field rather
        // than the parameter; later pages rely on the load-more footer.
        if (this.pageNum == 1)
            showProgressDialog()
        cardId?.let {
            addHttpHandler(CmisRequests.queryRepaymentRecords(cardId, billId, pageNum).request(ResponseHandler<List<PayRecordBean>>(), { _, h ->
                dismissProgressDialog()
                if (h.handleServerError()) {
                    val data = h.data
                    if (!data.isNullOrEmpty()) {
                        showContentView()
                        // Page 1 replaces any existing rows, for example after a retry, and later
                        // pages append to them.
                        if (h.page.pageNum == 1) {
                            adapter?.setList(data)
                        } else {
                            adapter?.addData(data)
                        }
                    } else if (adapter?.data.isNullOrEmpty()) {
                        showEmptyView()
                    }
                    adapter?.loadMoreModule?.loadMoreComplete()
                    // Copying the server's page and count here sets up the next load-more
                    // comparison.
                    this@RepaymentListActivity.pageNum = h.page.pageNum
                    totalCount = h.page.count
                } else {
                    // A server-side error stops further load-more attempts.
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                }
            }, { e, _ ->
                adapter?.loadMoreModule?.loadMoreEnd(true)
                dismissProgressDialog()
                // A network failure with no rows loaded shows the retry screen; otherwise the
                // loaded rows stay and only a failure message is shown.
                if (adapter?.data?.size == 0) {
                    showNetworkErrorView()
                } else {
                    showNetFailure(e)
                }
            }))
        }
    }



}
