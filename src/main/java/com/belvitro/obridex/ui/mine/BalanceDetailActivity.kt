/*
 * Shows an account's balance and a paged list of its transaction records, with pull-to-refresh and
 * load-more. initViews reads the account number and starting balance from the intent and attaches
 * the adapter. Each onResume fetches the withdrawable balance and reloads the records from page 1.
 * The load-more listener and the records callbacks share pageNum, pageLimit and totalCount, and
 * every successful response overwrites them with the server's page values. The balance and records
 * requests run independently, so the header amount is right whichever returns first: a balance
 * that arrives early is read when the header is built, and one that arrives late updates the
 * header view directly.
 */
package com.belvitro.obridex.ui.mine

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BalanceDetailAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.AssetsDetailBean
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager

class BalanceDetailActivity: BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyWithdrawalView: TextView? = null

    /**
     * Read from the "acctNo" extra; while it is null or empty, loadDetails returns without sending
     * a request.
     */
    private var accountNo: String? = null
    /**
     * Starts as the "balance" extra and is replaced by availableAmount after each successful
     * balance request.
     */
    private var balance: String? = null
    private var adapter: BalanceDetailAdapter? = null
    /**
     * Stays null until a non-empty first page builds the header, so balance updates before then
     * only change the field.
     */
    private var amountValueView: TextView? = null

    /**
     * These three hold page.count, page.limit and page.pageNum from the last successful records
     * response, and are set before the next load-more.
     */
    private var totalCount = 0
    private var pageLimit = 0
    private var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.module_activity_balance_detail_layout
    }

    override fun initData() {

    }

    override fun initViews() {
        if (intent != null && intent.extras != null) {
            accountNo = intent.extras!!.getString("acctNo", null)
            balance = intent.extras!!.getString("balance", null)
        }
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv)
        emptyLayout = findViewById(R.id.ctl_empty)
        emptyWithdrawalView = findViewById(R.id.tv_empty_withdrawal)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = BalanceDetailAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun releaseResources() {
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
        titleBar?.rightImageButton?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                QuickNavDialog.newInstance(this)
            }
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data state set by finishLoadMoreWithNoMoreData, so load-more
                // works again after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadDetails(pageNum)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Request the next page only while more records remain
                if (pageLimit < totalCount) {
                    // The page number is raised before the request, and loadDetails lowers it
                    // again if that page fails.
                    pageNum += 1
                    loadDetails(pageNum)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.balance, "user_assets_balance")
        emptyWithdrawalView?.text = getLanguageString(R.string.bonus_empty_tips, "my_assets_bonus_empty")
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including a return from the withdrawal screen, refreshes the balance and
        // restarts the list at page 1.
        loadWithdrawalAssets()
        pageNum = 1
        loadDetails(pageNum)
    }

    private fun addHeaderView() {
        // A new header is inflated for each non-empty first page and given to setHeaderView, so
        // amountValueView always points at the latest header.
        val headerView = LayoutInflater.from(this).inflate(R.layout.module_header_balance_detail_layout, null)
        headerView?.findViewById<TextView>(R.id.tv_amount_title)?.text = getLanguageString(R.string.amount, "payment_result_Amount")
        amountValueView = headerView?.findViewById<TextView>(R.id.tv_amount_value)
        amountValueView?.text = NumberFormatter.formatMoney(balance ,false)
        // The activity itself is the click listener, and widgetClick matches this icon by its id.
        headerView?.findViewById<ImageView>(R.id.iv_withdrawal)?.setOnClickListener(this)
        adapter?.setHeaderView(headerView)
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.iv_withdrawal -> {
                // Opens the withdrawal route with acctType 1, the same account type that
                // loadWithdrawalAssets sends.
                Router.getInstance().build("/home/mine/cash_rewards/withdrawal").withInt("acctType", 1).navigation()
            }
        }
    }

    override fun getPageName(): String {
        return "assets_balance_detail"
    }

    private fun loadWithdrawalAssets() {
        // The !! throws a NullPointerException if the API builder returns null, before any request
        // is sent.
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getWithdrawalAssets(1)!!, object : ResultListener<ResponseHandler<WithdrawalAssetsBean>>{
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<WithdrawalAssetsBean>
            ) {
                dismissProgressDialog()
                // Only when handleServerError returns true is the response read; otherwise the
                // stored balance stays unchanged.
                if (resultData.handleServerError()) {
                    dismissProgressDialog()
                    // The available amount is stored and also shown in the current header, if any.
                    balance = resultData.data?.availableAmount
                    amountValueView?.text = NumberFormatter.formatMoney(balance ,false)
                }
            }

            override fun onFailure(e: HttpException, message: String?) {
                dismissProgressDialog()
                showNetFailure()
            }

        }))
    }

    private fun loadDetails(pageNum: Int) {
        if (TextUtils.isEmpty(accountNo)) {
            return
        }
        // Only the first page shows the progress dialog, while later pages show the refresh
        // layout's load-more footer.
        if (pageNum == 1) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getAccountTransactionRecords(accountNo, pageNum)!!, object : ResultListener<ResponseHandler<MutableList<AssetsDetailBean>>>{
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<MutableList<AssetsDetailBean>>
            ) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // The adapter gets the server's total record count on every accepted response,
                    // even when the page is empty.
                    adapter?.setTotalCount(resultData.page.count)
                    if (resultData.data == null || resultData.data!!.isEmpty()) {
                        // Only an empty first page shows the empty layout; an empty later page
                        // keeps the rows already loaded.
                        if (resultData.page.pageNum == 1) {
                            emptyLayout?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.GONE
                        }
                    } else {
                        var addData: MutableList<AssetsDetailBean> = resultData.data!!
                        if (resultData.page.pageNum == 1) {
                            addHeaderView()
                            // A first page replaces the whole list, so a refresh drops the rows
                            // loaded before it, while later pages are appended.
                            adapter?.setList(resultData.data)
                        } else {
                            adapter?.addData(addData)
                        }
                        // Redraws the whole list, including the header that may have just been
                        // added.
                        adapter?.notifyDataSetChanged()
                        recyclerView?.visibility = View.VISIBLE
                        emptyLayout?.visibility = View.GONE
                    }
                    // Server page values replace local state, for example a reply with page 2,
                    // limit 20 and count 45 sets pageNum 2, pageLimit 20 and totalCount 45.
                    this@BalanceDetailActivity.pageNum = resultData.page.pageNum
                    totalCount = resultData.page.count
                    pageLimit = resultData.page.limit
                    refreshLayout?.finishLoadMore()
                    // Closes the refresh header after a 500 ms delay, while the load-more footer
                    // closes as a success.
                    refreshLayout?.finishRefresh(500)
                } else {
                    // A server error shows the list rather than the empty layout, so rows already
                    // loaded stay visible.
                    recyclerView?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                    // A failed later page is asked for again by the next load-more.
                    if (pageNum > 1) this@BalanceDetailActivity.pageNum = pageNum - 1

                    // Passing false ends the load-more as failed, so the footer can be pulled
                    // again.
                    refreshLayout?.finishLoadMore(false)
                    refreshLayout?.finishRefresh()
                }
            }

            // A network failure is handled like a server error, with the same page rollback, and
            // also shows the failure message. The rollback uses the pageNum parameter, so a failed
            // request for page 3 sets the field back to 2.
            override fun onFailure(e: HttpException, message: String?) {
                dismissProgressDialog()
                recyclerView?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
                if (pageNum > 1) this@BalanceDetailActivity.pageNum = pageNum - 1
                refreshLayout?.finishLoadMore(false)
                refreshLayout?.finishRefresh()
                showNetFailure(e)
            }

        }))
    }
}
