/*
 * Shows a paged list of refund records for one card, optionally narrowed to one bill, and opens a
 * detail screen for a tapped record. initViews reads the card and bill ids from the intent extras
 * and builds the adapter; initData then requests page 1. The load-more listener requests further
 * pages while the adapter holds fewer rows than totalCount. Each successful response sets pageNum
 * and totalCount from the server's page info, replaces the rows on page 1 and appends them
 * otherwise, while the multi-state view switches among content, empty and error states.
 */
package com.belvitro.obridex.ui.billing

import app.http.client.HttpManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RefundRecordAdapter
import com.belvitro.obridex.bean.RefundRecordBean
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.view.MultiStateView
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter

class RefundListActivity : BaseActivity() {

    private var multiStateView: MultiStateView? = null
    private var recyclerView: RecyclerView? = null
    private var titleBar: CommonTitleBar? = null
    private var recordAdapter: RefundRecordAdapter? = null
    /**
     * Total record count reported by the server; load-more compares the adapter's row count
     * against it.
     */
    private var totalCount = 0
    private var cardId: String? = null
    private var billId: String? = null
    /**
     * Page last requested; after a successful response it is overwritten with the page number the
     * server reports.
     */
    private var pageNum = 1


    /**
     * 初始化界面
     */
    override fun initViews() {
        intent?.apply {
            val bundle = extras
            if (bundle != null) {
                // A missing extra leaves the id null; a null or empty cardId makes loadRecords
                // return without requesting anything.
                this@RefundListActivity.cardId = bundle.getString("cardId", null)
                this@RefundListActivity.billId = bundle.getString("billId", null)
            }
        }

        multiStateView = findViewById(R.id.multi_state_view)
        recyclerView = findViewById(R.id.recycle_refund)
        titleBar = findViewById(R.id.title_bar)

        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@RefundListActivity)
        }
        recordAdapter = RefundRecordAdapter(null, billId)
        // Load-more does not trigger on its own when the first page does not fill the screen.
        recordAdapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        recyclerView?.adapter = recordAdapter
    }

    /**
     * 初始化监听
     */
    override fun initListeners() {
        titleBar?.run {
            leftImageButton?.setOnClickListener {
               finish()
            }
        }
        // The detail route receives the tapped record's bill, card and refund ids.
        recordAdapter?.setOnItemClickListener { adapter, _, position ->
            val item =adapter.data[position] as RefundRecordBean
            ARouter.getInstance().build("/home/mine/bill/refund/list/detail")
                .withString("billId", item.billId)
                .withString("cardId", item.cardId)
                .withString("refundId", item.refundId)
                .navigation()
        }

        recordAdapter?.loadMoreModule?.setOnLoadMoreListener {
            recyclerView?.postDelayed({
                // 如果数据已经全部加载，则直接loadMoreEnd
                val data= recordAdapter?.data
                // With totalCount 25 and 20 rows loaded, pageNum goes up by one and the next page
                // is requested; with 25 rows loaded, load-more ends.
                if (data?.size!! < totalCount) {
                    pageNum += 1
                    // Load-more passes the same billId, so pages after the first keep the bill
                    // filter of the first page.
                    loadRecords(cardId, billId, pageNum)
                }else {
                    recordAdapter?.loadMoreModule?.loadMoreEnd(true)
                }

            }, 1000)
        }
    }

    /**
     * 初始化参数
     */
    override fun initParams() {
        // A bill id selects the monthly-bill refund title; without one the general refund record
        // title is shown.
        if (!TextUtils.isEmpty(billId)) {
            titleBar?.centerTextView?.text =
                getLanguageString(R.string.month_bill_refund,"bill_refundList_monthBillOffset")

        }else {
            titleBar?.centerTextView?.text = getLanguageString(R.string.refund_record,"bill\$refundList\$title")
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        loadRecords(cardId, billId, pageNum)
    }

    /**
     * 释放资源时重置页码
     */
    override fun releaseResources() {
        // Resetting to 1 makes a later initData request the first page again.
        pageNum = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_refund_list_layout
    }

    override fun widgetClick(v: View) {

    }

    /**
     * 加载退款记录
     */
    private fun loadRecords(cardId: String?, billId: String?, page: Int) {
        // Without a cardId nothing is requested, no progress dialog appears and the view state
        // stays as it was.
        if (TextUtils.isEmpty(cardId)) {
            return
        }
        // Only the first page shows the progress dialog; later pages rely on the load-more footer.
        if (page == 1) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CmisRequests.queryRefundRecords(cardId!!, billId, page),
                object :
                    ResultListener<ResponseHandler<MutableList<RefundRecordBean>>> {
                    override fun onFailure(e: HttpException, message: String?) {
                        // On failure load-more ends; with no rows yet the error state and its
                        // retry button appear, otherwise the loaded rows stay and the failure is
                        // reported.
                        recordAdapter?.loadMoreModule?.loadMoreEnd(true)
                        dismissProgressDialog()
                        if (recordAdapter?.data?.size == 0) {
                            showErrorState()
                        } else {
                            showNetFailure(e)
                        }
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<MutableList<RefundRecordBean>>
                    ) {
                        dismissProgressDialog()
                        // When handleServerError returns false, load-more ends and the rows and
                        // view state are left as they were.
                        if (resultData.handleServerError()) {
                            val data: MutableList<RefundRecordBean>? = resultData.data
                            if (!data.isNullOrEmpty()) {
                                showContentAfterData()
                                // The server's page number, not the requested one, decides whether
                                // rows are replaced or appended.
                                if (resultData.page.pageNum == 1) {
                                    recordAdapter?.setNewInstance(data)
                                } else {
                                    recordAdapter?.addData(data)
                                }
                            } else {
                                // A null or empty list switches the view to the empty state.
                                showEmptyState()
                            }
                            recordAdapter?.loadMoreModule?.loadMoreComplete()
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                        } else {
                            recordAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }
                })
        )
    }

    /**
     * 错误状态
     */
    private fun showErrorState() {
        multiStateView?.viewState = MultiStateView.VIEW_STATE_ERROR
        // The view at index 1 of the multi-state view holds the network tip and retry texts.
        multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_network_tips)?.text = getLanguageString(R.string.empty_network_err,"common\$common\$empty_network_tips")
        multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_empty_refresh)?.text = getLanguageString(R.string.empty_refresh_text,"common\$common\$empty_network_refresh")
        multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_empty_refresh)?.setOnClickListener {
            // Retry requests the current pageNum and switches to content at once, before the
            // response arrives.
            initData()
            showContentAfterData()
        }
    }

    /**
     * 内容状态
     */
    private fun showContentAfterData() {
        multiStateView?.viewState = MultiStateView.VIEW_STATE_CONTENT
    }

    /**
     * 空状态
     */
    private fun showEmptyState() {
        multiStateView?.viewState = MultiStateView.VIEW_STATE_EMPTY
        // The view at index 2 holds the no-records text.
        multiStateView?.getView(2)?.findViewById<TextView>(R.id.tv_empty_consume_pay_record)?.text = getLanguageString(R.string.no_records,"bill\$MonthDetail\$nullTips")
    }

}
