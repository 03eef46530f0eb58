/*
 * Shows the list of friends' payments toward one bill, along with the total paid, the amount
 * wanted and a status line. The bill bean comes from the intent extras. initData fetches page one,
 * and the refresh layout's pull-to-refresh and load-more callbacks fetch further pages through
 * loadDetail. The listener and the response handlers share pageNum and totalCount. Each reply
 * overwrites both from the server's page info, and a failure steps pageNum back so the same page
 * can be requested again.
 */
package com.belvitro.obridex.ui.billing.invite

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BillHelpPayRecordDetailAdapter
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.BillHelpPayDetailBean
import com.belvitro.obridex.bean.BillHelpPayListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import lib.view.tag.ChangeTagItem

/**
 * 账单好友支付详情
 */
class BillHelpPayRecordDetailActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var stateView: TextView? = null
    private var titleView: TextView? = null
    private var totalView: TextView? = null
    private var wantView: TextView? = null
    private var doneGroup: Group? = null
    private var recyclerView: RecyclerView? = null
    /**
     * May be null; then the request sends null ids and the status line falls to the expired
     * branch.
     */
    private var payBean: BillHelpPayListBean? = null
    private var adapter: BillHelpPayRecordDetailAdapter? = null
    /**
     * Paging state written by loadDetail's handlers and read by onLoadMore to decide whether
     * another page exists.
     */
    private var totalCount = 0
    private var pageNum = 1

    override fun getLayoutId(): Int = R.layout.module_activity_bill_help_pay_record_detail_layout

    override fun initViews() {
        intent?.extras?.run {
            // The key must match the one the sender used, spelled exactly as it stands.
            payBean = getParcelable("bill_hel_pay_bean")
        }

        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        stateView = findViewById(R.id.tv_state)
        titleView = findViewById(R.id.tv_title)
        totalView = findViewById(R.id.tv_value_total)
        wantView = findViewById(R.id.tv_value_want)
        doneGroup = findViewById(R.id.group_done)
        recyclerView = findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts empty; loadDetail clears or appends rows.
        adapter = BillHelpPayRecordDetailAdapter(null)
        recyclerView?.adapter = adapter

    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            onBackClick(it)
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a previous end-of-list flag so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadDetail()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 10 items per page
                if (pageNum * 10 < totalCount) {
                    pageNum += 1
                    loadDetail(showDialog = false)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.help_pay_detail, "bill_helpPay_detailsTitle")
        titleView?.text = getLanguageString(R.string.help_pay_total, "bill_helpPay_totalPayment")
        // Shows "0" as a placeholder until the response supplies totalAmt.
        totalView?.let { TextFormatHelper.setCurrencyPriceSpans(it, "0", 18, 32, true) }
        // Shows a zero currency amount first; initData replaces it with the bean's amtApply.
        SpanTextFormatter
            .setTextWithConfigArray(wantView, getLanguageString(R.string.help_pay_want, "bill_helpPay_wantPayment") +
                    ": {T}", ChangeTagItem("{T}", getLanguageString(R.string.currency_zero)))
    }

    override fun initData() {
        pageNum = 1
        loadDetail()

        SpanTextFormatter
            .setTextWithConfigArray(wantView, getLanguageString(R.string.help_pay_want, "bill_helpPay_wantPayment") +
                    ": {T}", ChangeTagItem("{T}", NumberFormatter.formatMoney(payBean?.amtApply)))

        // Status "2" shows the countdown text in orange with the formatted finish time; any other
        // value, or a null bean, shows the expired text in grey.
        if (payBean?.repayStatus == "2") {
            stateView?.text = getLanguageString(R.string.tree_timer_expire, "wish_tree_task_will_expire").replace("{T}",
                DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(payBean?.DatFinish, DateUtil.dateTimeFormat)))
            stateView?.setTextColor(getColorCompat(R.color._FFF34602))
        } else {
            stateView?.text = getLanguageString(R.string.voucher_expired, "bill_helpPay_expired")
            stateView?.setTextColor(getColorCompat(R.color._FF999999))
        }
    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {

    }

    private fun onBackClick(view: View) {
        // Repeated taps are ignored, so finish runs once.
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            finish()
        }
    }

    /**
     * Load-more passes false because the refresh layout's footer already shows progress.
     */
    private fun loadDetail(showDialog: Boolean = true) {
        if (showDialog) {
            showProgressDialog()
        }
        addHttpHandler(CmisRequests.queryFriendRepaymentList(payBean?.cardId, payBean?.repaymentId, pageNum).request(
            ResponseHandler<BillHelpPayDetailBean>(), { _, t ->
                dismissProgressDialog()
                // These are set before the server error check, so a rejected reply still
                // overwrites the paging state; the else branch then steps back.
                pageNum = t.page.pageNum
                totalCount = t.page.count

                val isOk = t.handleServerError()
                if (isOk) {
                    totalView?.let { TextFormatHelper.setCurrencyPriceSpans(it, t.data?.totalAmt, 18, 32, true) }
                    val list = t.data?.dataList
                    // Page 1 clears the list so a refresh replaces rows rather than appending
                    // them, and the done group is hidden when the first page is empty.
                    if (pageNum == 1) {
                        adapter?.setList(null)
                        if (list.isNullOrEmpty()) {
                            doneGroup?.visibility = View.GONE
                        } else {
                            doneGroup?.visibility = View.VISIBLE
                        }
                    }
                    // Later pages only append, so rows accumulate in page order.
                    if (!list.isNullOrEmpty()) {
                        list.forEach {
                            adapter?.addData(it)
                        }
                    }
                } else {
                    // On page 3, for example, pageNum returns to 2, so the next load-more asks for
                    // page 3 again; page 1 is never lowered.
                    if (pageNum > 1) {
                        --pageNum
                    }
                }
                // Both are called because either gesture may have started this load.
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
            }, { e, _ ->
                dismissProgressDialog()
                // A network failure uses the same rollback as a server error before the failure
                // message is shown.
                if (pageNum > 1) {
                    --pageNum
                }
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                showNetFailure(e)
            }))
    }
}
