/*
 * Shows the user's cash reward balances and a paged flow of cash reward changes, loaded through
 * MmsApi into a CashAdapter inside a SmartRefreshLayout. requestList is the single loader:
 * initData, pull-to-refresh and event 1070 all call it with page 1, and load-more calls it with
 * the next page. Each successful response rebinds the three amounts, replaces or extends the list,
 * and stores the server's page number, count and limit. onLoadMore then compares those stored
 * values to decide whether to request more. The title bar's right text opens the withdrawal
 * screen.
 */
package com.belvitro.obridex.ui.coins

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CashAdapter
import com.belvitro.obridex.bean.CashRewardsListBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

class NewCashRewardsListActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var tvCashAvailable: TextView? = null
    private var tvCashFreeze: TextView? = null
    private var tvCashWithdrawal: TextView? = null
    private var tvTitleWithdrawal: TextView? = null
    private var tvTitleWithdraw: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: CashAdapter? = null

    /**
     * Record count reported by the server in the last successful response.
     */
    private var total: Int = 0
    /**
     * Server's limit from the last successful response; onLoadMore compares it against total to
     * decide whether paging continues.
     */
    private var limit: Int = 0
    /**
     * Page being requested or last loaded; onLoadMore bumps it before the request and onFailure
     * steps it back.
     */
    private var page: Int = 1

    private fun requestList(loadPage: Int) {

        // Shown on every call, including refresh and load-more, and dismissed in both callbacks.
        showProgressDialog()

        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.queryCashRewardChangeFlow(
                loadPage),
            object : ResultListener<ResponseHandler<CashRewardsListBean>> {
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    dismissProgressDialog()
                    // Undoes the increment made by onLoadMore: if loading page 3 fails, page
                    // returns to 2, so the next load-more asks for 3 again. Page 1 is left as it
                    // is.
                    if (loadPage > 1) page = loadPage - 1
                    // The list is hidden on any failure, including a failed load-more, until a
                    // later request succeeds.
                    recyclerView?.visibility = View.GONE
                    refreshLayout?.finishLoadMore(false)
                    refreshLayout?.finishRefresh(false)
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CashRewardsListBean>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val bean = resultData.data
                        // Balances are rebound on every successful page, not only the first.
                        bindAmounts(bean)
                        // Whether to replace or append is chosen by the page number the server
                        // reports, not by loadPage.
                        val currentPage = resultData.page.pageNum
                        if (currentPage == 1) {
                            // Replaces the whole list; a null dataList is handed to the adapter as
                            // it is.
                            adapter?.setNewData(bean?.dataList)
                        } else {
                            val moreData = bean?.dataList
                            if (!moreData.isNullOrEmpty()) {
                                adapter?.addData(moreData)
                            }
                        }

                        // Overwrites page with the server's page number, so the counter follows
                        // the page the server actually returned.
                        page = resultData.page.pageNum
                        total = resultData.page.count
                        limit = resultData.page.limit
                        recyclerView?.visibility = View.VISIBLE
                        refreshLayout?.finishLoadMore()
                        refreshLayout?.finishRefresh()
                    } else {
                        // A response that handleServerError rejects hides the list and ends both
                        // indicators as failed, but keeps page as it was set before the call.
                        recyclerView?.visibility = View.GONE
                        refreshLayout?.finishLoadMore(false)
                        refreshLayout?.finishRefresh(false)
                    }

                }

            }))
    }

    private fun bindAmounts(bean: CashRewardsListBean?) {
        bean?.amtAvailable
        // A null bean passes null amounts to formatMoney for each field.
        tvCashAvailable?.text = NumberFormatter.formatMoney(bean?.amtAvailable, false)
        tvCashFreeze?.text = NumberFormatter.formatMoney(bean?.amtFreeze, false)
        tvCashWithdrawal?.text = NumberFormatter.formatMoney(bean?.withdrawalAmount, false)
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        tvCashAvailable = findViewById(R.id.tv_cash_num)
        // tvCashFreeze is bound to tv_cash_withdrawal and tvCashWithdrawal to tv_cash_withdraw;
        // bindAmounts fills them with amtFreeze and withdrawalAmount respectively.
        tvCashFreeze = findViewById(R.id.tv_cash_withdrawal)
        tvCashWithdrawal = findViewById(R.id.tv_cash_withdraw)
        tvTitleWithdrawal = findViewById(R.id.tv_title_withdrawal)
        tvTitleWithdraw = findViewById(R.id.tv_title_withdraw)
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = CashAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        titleBar?.rightTextView?.setOnClickListener {
            // Opens the withdrawal screen through ARouter with an integer acctType extra.
            val router = ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal")
            router.withInt("acctType", 2)
            router.navigation()
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // The server's limit counts the records up to the last page loaded, so load-more
                // goes on until it reaches the total count.
                if (limit < total) {
                    page += 1
                    requestList(page)
                } else {
                    // Marks the end of the data so the footer stops loading until onRefresh clears
                    // the flag.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data state set by onLoadMore so paging can resume after a
                // refresh.
                refreshLayout.setNoMoreData(false)
                page = 1
                requestList(page)
            }

        })
    }

    override fun initParams() {
        val layoutParams = titleBar?.centerTextView?.layoutParams
        // Fixes the title width to dp_120 so that, with end ellipsizing, a long localized title is
        // cut with an ellipsis.
        layoutParams?.width = resources.getDimension(R.dimen.dp_120).toInt()
        titleBar?.centerTextView?.layoutParams = layoutParams
        titleBar?.centerTextView?.ellipsize = TextUtils.TruncateAt.END
        titleBar?.centerTextView?.text = getLanguageString(R.string.cash_rewards, "member\$cash_info\$cash_info_title")
        titleBar?.rightTextView?.text = getLanguageString(R.string.withdrawal, "member\$cash_info\$withdraw_immediately")
        tvTitleWithdrawal?.text = getLanguageString(R.string.cashing, "member\$cash_info\$cash_withdrawal")
        tvTitleWithdraw?.text = getLanguageString(R.string.cashed, "member\$cash_info\$withdraw")
    }

    override fun initData() {
        page = 1
        requestList(1)
    }

    override fun onUnhandledEvent(msg: EventMsg) {
        // Event 1070 reloads the balances and the list from page 1; other events are ignored here.
        if (msg.what == 1070) {
            page = 1
            requestList(1)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.module_activity_new_cash_rewards_list_layout
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }
}
