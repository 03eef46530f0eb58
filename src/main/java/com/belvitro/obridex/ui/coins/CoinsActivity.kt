/*
 * Shows the member's coin balance, a coin-to-THB conversion hint and a paged coin history list
 * with pull-to-refresh and load-more. The balance is read once from SettingsStore in initData,
 * while the rule and the list come from two independent POST requests whose responses can arrive
 * in either order. The fields page, itemCount and pageLimit hold the paging state: each successful
 * list response overwrites them, and onLoadMore compares them to decide whether to fetch another
 * page. A refresh resets the page to 1 and requests the rule again.
 */
package com.belvitro.obridex.ui.coins

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CoinsAdapter
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.IntegralListBean
import com.belvitro.obridex.bean.IntegralRuleBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * 我的Tcoins积分详情
 */
class CoinsActivity : BaseActivity() {

    private var mTitleBar: CommonTitleBar? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var tvAvailableCoinsTitle: TextView? = null
    private var tvAvailableCoins: TextView? = null
    private var tvCoinsHint: TextView? = null
    private var rlCoins: RecyclerView? = null
    /**
     * itemCount and pageLimit are copied from the page block of the last successful list response,
     * and onLoadMore compares them.
     */
    private var itemCount = 0
    private var pageLimit = 0
    private var adapter: CoinsAdapter? = null

    /**
     * Holds the page last requested or confirmed. It starts at 1, is replaced by the server's
     * pageNum on success and is stepped back on failure.
     */
    private var page = 1

    override fun getLayoutId(): Int = R.layout.module_activity_coins_layout

    override fun initViews() {
        mTitleBar = findViewById(R.id.title_bar)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        tvAvailableCoinsTitle = findViewById(R.id.tv_available_coins_title)
        tvAvailableCoins = findViewById(R.id.tv_available_coins)
        tvCoinsHint = findViewById(R.id.tv_coins_hint)
        rlCoins = findViewById(R.id.rl_coins)

        rlCoins?.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no rows; requestCoinsList fills it.
        adapter = CoinsAdapter(null)
        rlCoins?.adapter = adapter
    }

    override fun initParams() {
        mTitleBar?.centerTextView?.text = getLanguageString(R.string.coins_detail, "member\$my_coins\$coins_info")
        mTitleBar?.rightTextView?.text = getLanguageString(R.string.coins_rules, "member\$my_coins\$coin_rule")
        tvAvailableCoinsTitle?.text = getLanguageString(R.string.available_coins, "member\$my_coins\$available_coins")
    }

    override fun initData() {
        val userMessage = SettingsStore.getInstance().userMessage
        // The field shows "0" when there is no stored user message or it has no balance.
        tvAvailableCoins?.text = if (userMessage != null && userMessage.integralBalance != null) {
            userMessage.integralBalance
        } else {
            "0"
        }

        // The rule request and the first list request are sent one after the other without waiting
        // for each other.
        requestIntegralRule(2)
        requestCoinsList(page)
    }

    override fun initListeners() {
        mTitleBar?.leftImageButton?.setOnClickListener { v: View -> onBackClick(v) }
        mTitleBar?.rightTextView?.setOnClickListener { v: View -> openManualPage(v) }

        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // More pages remain only while the server's limit (the records up to the last page
                // loaded) is below its total count; otherwise this load-more call ends without a
                // request.
                if (pageLimit < itemCount) {
                    ++page
                    requestCoinsList(page)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //加载数据(下拉刷新)!
                refreshLayout.setNoMoreData(false)
                requestIntegralRule(2)
                // The page is reset before the request, so the page-1 response replaces the list
                // instead of appending to it.
                page = 1
                requestCoinsList(page)

            }
        })
    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {

    }


    /**
     * 获取积分列表
     */
    private fun requestCoinsList(pageNum: Int) {
        // Each list request shows the progress dialog, and both callbacks dismiss it.
        showProgressDialog()
        val request = CustomerApi.getIntegralList(pageNum)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<IntegralListBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<IntegralListBean>) {
                dismissProgressDialog()
                if (resultData.status.isSuccess) {
                    val integralList = resultData.data
                    val currentPage = resultData.page.pageNum
                    // The branch uses the server-reported page number, not the pageNum argument.
                    // Page 1 replaces the adapter contents, even with a null list, while later
                    // pages append only lists that are non-null and non-empty.
                    if (currentPage == 1) {
                        adapter?.setNewData(integralList?.dataList)
                    } else {
                        if (integralList?.dataList != null) {
                            integralList.dataList?.let {
                                if (it.isNotEmpty()) {
                                    adapter?.addData(it)
                                }
                            }
                        }
                    }
                    // Example: a response with limit 40 and count 45 leaves pageLimit < itemCount,
                    // so the next load-more requests page + 1. With limit 60 and count 45, the
                    // next load-more ends with no more data.
                    page = resultData.page.pageNum
                    itemCount = resultData.page.count
                    pageLimit = resultData.page.limit
                    rlCoins?.visibility = View.VISIBLE
                    mRefreshLayout?.finishLoadMore()
                    // Keeps the refresh header open for a 500 ms delay before closing it.
                    mRefreshLayout?.finishRefresh(500)
                } else {
                    // On a non-success status the list is hidden and load-more is marked as
                    // failed, while page, itemCount and pageLimit keep their previous values.
                    rlCoins?.visibility = View.GONE
                    mRefreshLayout?.finishLoadMore(false)
                    mRefreshLayout?.finishRefresh()
                }
            }

            override fun onFailure(e: HttpException, description: String?) {
                dismissProgressDialog()
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again; a failed page 1 leaves page at 1.
                if (pageNum > 1) page = pageNum - 1
                rlCoins?.visibility = View.GONE
                mRefreshLayout?.finishLoadMore(false)
                mRefreshLayout?.finishRefresh()

                showNetFailure(e)
            }

        }))
    }

    /**
     * 获取积分规则
     */
    private fun requestIntegralRule(businessId: Int) {
        val request = MmsApi.queryIntegralRule(businessId)
        addHttpHandler(HttpManager.getInstance().post(request, (object : ResultListener<ResponseHandler<IntegralRuleBean>> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<IntegralRuleBean>) {
                if (resultData.status.isSuccess) {
                    val intergralRule = resultData.data
                    // The hint changes only for a successful response with data; otherwise it
                    // keeps its current text.
                    if (intergralRule != null) {
                        tvCoinsHint?.text = intergralRule.result.toString() + " Tcoin = 1 THB, " + getLanguageString(R.string.coins_hint_2, "member\$my_coins\$usred_tips")
                    }
                }
            }

            override fun onFailure(e: HttpException, description: String?) {
                // A rule failure only reports the error; it does not touch the list, refresh or
                // progress state.
                showNetFailure(e)
            }
        })))
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun openManualPage(v: View) {
        // Opens the in-app web route with the coin manual URL, built by appending a fixed path to
        // NetConfig.mUrl.
        val postcard = ARouter.getInstance().build("/home/h5/default_web")
        postcard.withString("url", NetConfig.mUrl + "/app/integral/manual.html")
        postcard.navigation()
    }

}
