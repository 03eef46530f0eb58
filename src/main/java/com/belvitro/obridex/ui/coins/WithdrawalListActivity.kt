/*
 * Shows a paged list of withdrawal records for one account type, which is read from the intent
 * extras. initData reads acctType and loads the first page. Pull-to-refresh resets to page 1, and
 * load-more asks for pageNum + 1 while limit < count. Each successful response overwrites pageNum,
 * count and limit with the server's page info; page 1 replaces the adapter list and later pages
 * append to it. Tapping a record whose status is "32" opens a TipsDialog with its amount, time,
 * refused state and fail reason.
 */
package com.belvitro.obridex.ui.coins

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.adapters.WithdrawalAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.WithdrawalListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.DividerItemDecoration
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
提现记录列表
 */
class WithdrawalListActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyTextView: TextView? = null

    private var adapter:WithdrawalAdapter? = null

    /**
     * Holds the page number the server last reported, not the one requested; onLoadMore asks for
     * the page after it.
     */
    private var pageNum:Int = 1
    /**
     * Copied from each response's page info together with limit; onLoadMore compares the two to
     * decide whether another page is requested.
     */
    private var count:Int = 0
    private var limit:Int = 0
    /**
     * -1 is the sentinel for "no account type given", and loadWithdrawals ignores calls while it
     * stays -1.
     */
    private var acctType = -1

    /**
     * 加载提现记录
     */
    private fun loadWithdrawals(pageNo: Int) {
        // Returning here skips both the progress dialog and the request, so the list keeps its
        // current content.
        if (acctType == -1) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                    CashierApi.getWithdrawalRecords(acctType, pageNo)!!,
                    object :
                        ResultListener<ResponseHandler<List<WithdrawalListBean>>> {
                        // On failure the list stays visible and the refresh is marked
                        // unsuccessful. Load-more is re-enabled because onRefresh disabled it
                        // before the request.
                        override fun onFailure(error: HttpException, errorMsg: String?) {
                            dismissProgressDialog()
                            recyclerView?.visibility = View.VISIBLE
                            emptyLayout?.visibility = View.GONE
                            refreshLayout?.finishRefresh(false)
                            refreshLayout?.finishLoadMore()
                            refreshLayout?.setEnableLoadMore(true)
                            showNetFailure(error)
                        }

                        override fun onSuccess(
                            info: ResponseInfo,
                            resultData: ResponseHandler<List<WithdrawalListBean>>
                        ) {
                            dismissProgressDialog()
                            // Results are applied only when handleServerError returns true;
                            // otherwise the else branch just ends the refresh and load-more
                            // animations.
                            if (resultData.handleServerError()) {
                                if (resultData.data.isNullOrEmpty().not()) {
                                    // The choice uses the page number from the response, not
                                    // pageNo. A refresh answered with page 1 replaces the list,
                                    // while a load-more answered with page 2 appends.
                                    if (resultData.page.pageNum == 1) {
                                        adapter?.setList(resultData.data)
                                    } else {
                                        adapter?.addData(resultData.data!!)
                                    }
                                    recyclerView?.visibility = View.VISIBLE
                                    emptyLayout?.visibility = View.GONE
                                } else if (resultData.page.pageNum == 1) {
                                    // An empty first page hides the list and shows the empty
                                    // view.
                                    emptyLayout?.visibility = View.VISIBLE
                                    recyclerView?.visibility = View.GONE
                                }
                                // These assignments run even when the returned data is empty, so a
                                // later load-more still follows the latest server counts.
                                pageNum = resultData.page.pageNum
                                count = resultData.page.count
                                limit = resultData.page.limit
                                refreshLayout?.finishRefresh()
                                refreshLayout?.setEnableLoadMore(true)
                                // Ends the load-more animation after a 500 ms delay.
                                refreshLayout?.finishLoadMore(500)
                            } else {
                                recyclerView?.visibility = View.VISIBLE
                                emptyLayout?.visibility = View.GONE
                                refreshLayout?.finishRefresh(false)
                                refreshLayout?.setEnableLoadMore(true)
                                refreshLayout?.finishLoadMore()
                            }

                        }
                    })
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_withdrawal_list_activity
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv)
        emptyLayout = findViewById(R.id.ctl_empty)
        emptyTextView = findViewById(R.id.tv_empty_withdrawal)
        // The items are drawn as a vertical list separated by the bg_divider_item drawable.
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL, R.drawable.bg_divider_item, 32))
        // The adapter starts with no data; the first successful load fills it through setList.
        adapter = WithdrawalAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }

        refreshLayout?.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is turned off during a refresh and turned back on when the request
                // completes.
                refreshLayout.setEnableLoadMore(false)
                // Resetting here makes the refresh request page 1, which takes the setList branch
                // in onSuccess.
                pageNum = 1
                loadWithdrawals(pageNum)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with limit 10 and count 25 the next page is requested. With limit
                // 25 and count 25 the footer switches to "no more data" without a request.
                if (limit < count ) {
                    loadWithdrawals(pageNum + 1)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

        })

        adapter?.setOnItemClickListener { _, view, position ->
            // 防止快速重复点击
            if (!ClickUtil.getInstance().isFastClick(view)) {
                // getOrNull ignores a position that no longer exists in the adapter data, for
                // example after a refresh replaced the list.
                adapter?.data?.getOrNull(position)?.apply {
                    // Records with any other status do nothing when tapped.
                    if (status == "32") {
                        // createDate is parsed with DateUtil.dateTimeFormat and then reformatted
                        // with slashes. Each label comes from getLanguageString with a resource id
                        // and a key.
                        val message = "${getLanguageString(R.string.amount, "payment_result_Amount")}: ${NumberFormatter.formatMoney(amount)}\n" +
                                "${getLanguageString(R.string.withdrawal_time, "withdraw_datetime")}: ${DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(createDate, DateUtil.dateTimeFormat))}\n" +
                                "${getLanguageString(R.string.withdrawal_state, "withdraw_status")}: ${getLanguageString(R.string.withdrawal_refused, "withdraw_status_refused")}\n" +
                                "${getLanguageString(R.string.reason, "identity_face_RecordResultReason")}: ${failReason}"
                        TipsDialog(this@WithdrawalListActivity, message).show()
                    }
                }
            }
        }
    }

    override fun initParams() {
        // The title and the empty-state text are set here, after initViews has found their views.
        titleBar?.centerTextView?.text = getLanguageString(R.string.withdrawal_list, "member\$cash_info\$withdrawal_record")
        emptyTextView?.text = getLanguageString(R.string.empty_withdrawal, "member\$cash_info\$none_withdraw_record")
    }

    override fun initData() {
        val bundle = this.intent.extras
        bundle?.apply {
            // If the extras lack "acctType", it stays -1 and the load below does nothing.
            acctType = getInt("acctType", -1)
        }
        // pageNum is still 1 here, so the first request fetches page 1.
        loadWithdrawals(pageNum)
    }

    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }

}
