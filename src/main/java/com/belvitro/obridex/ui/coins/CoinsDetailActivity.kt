/*
 * Shows the user's coin balance in a list header and a paged list of coin records below it. The
 * header views are inflated in createHeaderView, called from initViews. initData later fills them
 * from the stored user message and then requests the rule text and page 1 of the records. The
 * load-more listener advances pageNum before calling loadCoinsList, and both failure paths roll it
 * back. Each page of rows is marked with showMon before it reaches the adapter, and the month
 * comparison also runs across page boundaries.
 */
package com.belvitro.obridex.ui.coins

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.adapters.CoinsDetailAdapter
import com.belvitro.obridex.bean.IntegralListBean
import com.belvitro.obridex.bean.IntegralRuleBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter

class CoinsDetailActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var tipsText: TextView? = null
    private var availableTitleText: TextView? = null
    private var availableValueText: TextView? = null
    private var frozenText: TextView? = null
    private var expireText: TextView? = null
    private var toUseText: TextView? = null
    private var ruleText: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CoinsDetailAdapter? = null

    /**
     * Page number to request next. On success it is overwritten with the page number the server
     * reports.
     */
    private var pageNum: Int = 1
    /**
     * Copied from the page info of each successful list response. The load-more listener compares
     * it with pageLimit.
     */
    private var totalCount: Int = 0
    /**
     * Both this and totalCount start at 0. Until the first list response succeeds, pageLimit <
     * totalCount is false, so load more ends with no more data.
     */
    private var pageLimit: Int = 0

    /**
     * 积分获取规则
     */
    private fun loadIntegralRule() {
        // Queries the rule with argument 2. A network failure only shows the error, and ruleText
        // keeps its earlier text.
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryIntegralRule(2),
                object : ResultListener<ResponseHandler<IntegralRuleBean>> {

                    override fun onFailure(error: HttpException, errorInfo: String?) {
                        showNetFailure(error)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<IntegralRuleBean>
                    ) {
                        // The rule line is built only when handleServerError() returns true and
                        // data is non-null. It is the server's result followed by " COINS = 1 THB,
                        // " and the localized hint.
                        if (result.handleServerError()) {
                            if (result.data != null) {
                                val data = result.data!!
                                // 显示规则
                                ruleText?.text = data.result.toString() + " COINS = 1 THB, " + getLanguageString(
                                    R.string.coins_hint_2, "member\$my_coins\$usred_tips"
                                )
                            }
                        }
                    }
                })
        )
    }



    /**
     * setCancelable(false) keeps the back key from closing the dialog, so it must be dismissed
     * through its own button.
     */
    private fun showFreezeTipsDialog() {
        val dialog =
            TipsDialog(
                this, getLanguageString(
                    R.string.frozen_tips,
                    "member_coin_freezeUseTips"
                ),
                getLanguageString(R.string.ok_2, "common\$common\$sure")
            )
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun createHeaderView(): View {
        // This is inflated with no parent. The fields set below are the only references the
        // activity keeps to the header's child views.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.module_header_coins_detail_layout, null)
        tipsText = view?.findViewById(R.id.tv_header_tips)
        availableTitleText = view?.findViewById(R.id.tv_header_available_tcoin_title)
        availableValueText = view?.findViewById(R.id.tv_header_available_tcoin_value)
        frozenText = view?.findViewById(R.id.tv_header_frozen_tcoin)
        expireText = view?.findViewById(R.id.tv_header_expire_value)
        toUseText = view?.findViewById(R.id.tv_to_use)
        ruleText = view?.findViewById(R.id.tv_header_rule)
        tipsText?.text =
            getLanguageString(R.string.coins_tips, "member_coin_useTips")
        availableTitleText?.text = getLanguageString(
            R.string.available_coins,
            "member_coin_availableTips"
        )
        availableValueText?.text = "0" // 初始化为0
        // The {T} placeholders are filled with "0" here. initData replaces them with the stored
        // user values.
        frozenText?.text = getLanguageString(
            R.string.frozen_coins,
            "member_coin_freezeTips"
        ).replace("{T}", "0")
        expireText?.text = getLanguageString(
            R.string.coins_expire_soon,
            "member_coin_expireTips"
        ).replace("{T}", "0")
        toUseText?.text =
            getLanguageString(R.string.to_use, "member_coin_toUse")
        return view
    }

    override fun getLayoutId(): Int = R.layout.module_activity_coins_detail_layout

    override fun releaseResources() {
    }


    /**
     * isLoading is true only for the first load from initData. In that case a progress dialog is
     * shown and a failure leaves pageNum alone. For load more (false), the listener has already
     * incremented pageNum, so a failure undoes it. For example, pageNum 2 becomes 3, the request
     * fails, and it goes back to 2.
     */
    private fun loadCoinsList(isLoading: Boolean) {
        if (isLoading) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getIntegralList(pageNum),
                object : ResultListener<ResponseHandler<IntegralListBean>> {
                    override fun onFailure(error: HttpException, errorInfo: String?) {
                        dismissProgressDialog()
                        // This rollback must run before the next scroll, or the failed page would
                        // be skipped.
                        if (!isLoading) pageNum--
                        refreshLayout?.finishLoadMore(false)
                        showNetFailure(error)
                    }

                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<IntegralListBean>
                    ) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            val data = result.data
                            val currentPage = result.page.pageNum
                            // Page 1 replaces all adapter data. Months [Jan, Jan, Feb] give
                            // showMon [true, false, true]. A null list passes null to setNewData.
                            if (currentPage == 1) {
                                // 月份与上一条不同时显示月份标题
                                data?.dataList?.forEachIndexed { index, dataListBean ->
                                    if (index == 0) {
                                        dataListBean.showMon = true
                                    } else
                                        dataListBean.showMon =
                                            data.dataList[index - 1].month != dataListBean.month
                                }
                                adapter?.setNewData(data?.dataList)
                            } else {
                                // Later pages are appended. The first new row is compared with the
                                // last row already in the adapter. If page 2 ended with Feb and
                                // page 3 starts with Feb, that row gets showMon false. A null or
                                // empty page adds nothing, but the page counters below are still
                                // updated.
                                if (data?.dataList != null && data.dataList.isNotEmpty()) {
                                    // 第一条与已加载的最后一条比较月份
                                    data.dataList?.forEachIndexed { index, dataListBean ->
                                        if (index == 0) {
                                            dataListBean.showMon =
                                                adapter?.data?.lastOrNull()?.month != dataListBean.month
                                        } else
                                            dataListBean.showMon =
                                                data.dataList[index - 1].month != dataListBean.month
                                    }
                                    adapter?.addData(data.dataList)
                                }
                            }
                            // The server's page number becomes the base for the next load-more
                            // increment.
                            pageNum = result.page.pageNum
                            totalCount = result.page.count
                            pageLimit = result.page.limit
                            // Called with no argument, this ends the load-more animation as
                            // successful.
                            refreshLayout?.finishLoadMore()
                        } else {
                            // A server error ends loading the same way as a network failure, and
                            // pageNum returns to the last loaded page.
                            if (!isLoading) pageNum--
                            refreshLayout?.finishLoadMore(false)
                        }
                    }
                })
        )

    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_coins)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = CoinsDetailAdapter(null)
        recyclerView?.adapter = adapter
        adapter?.setHeaderView(createHeaderView())
    }

    override fun initListeners() {
        // Method references let the back button and the rules text skip the widgetClick dispatch.
        titleBar?.leftImageButton?.setOnClickListener(this::onBackClick)
        titleBar?.rightTextView?.setOnClickListener(this::openManualPage)
        // frozenText and toUseText are assigned only inside createHeaderView. If initViews has not
        // run yet, these calls do nothing.
        frozenText?.setOnClickListener(this)
        toUseText?.setOnClickListener(this)
        refreshLayout?.setOnLoadMoreListener {
            // The increment happens here, before the request. The rollback in loadCoinsList
            // depends on that order.
            if (pageLimit < totalCount) {
                pageNum++
                loadCoinsList(false)
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.coins_detail, "member\$my_coins\$coins_info")
        titleBar?.rightTextView?.text =
            getLanguageString(R.string.coins_rules, "member\$my_coins\$coin_rule")
    }

    override fun initData() {
        val userMsgBean = SettingsStore.getInstance().userMessage
        // Falls back to "0" when there is no stored user message or its balance field is null.
        availableValueText?.text = if (null != userMsgBean && userMsgBean.integralBalance != null) {
            userMsgBean.integralBalance
        } else {
            "0"
        }
        // The frozen amount replaces {T}, with the same null fallback to "0".
        frozenText?.text = getLanguageString(R.string.frozen_coins, "member_coin_freezeTips")
            .replace(
                "{T}", if (null != userMsgBean && userMsgBean.integralStint != null) {
                    userMsgBean.integralStint
                } else {
                    "0"
                }
            )
        // Both branches use the same localized template and differ only in the value put into {T}.
        expireText?.text = if (null != userMsgBean && userMsgBean.integralSoon != null) {
            getLanguageString(R.string.coins_expire_soon, "member_coin_expireTips")
                .replace("{T}", userMsgBean.integralSoon)
        } else {
            getLanguageString(R.string.coins_expire_soon, "member_coin_expireTips")
                .replace("{T}", "0")
        }
        loadIntegralRule()
        // pageNum is reset so the first request always asks for page 1, even if initData runs
        // again after pages were loaded.
        pageNum = 1
        loadCoinsList(true)
    }

    /**
     * Branches on view id for the two header views that were given this activity as their click
     * listener in initListeners.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_header_frozen_tcoin -> {
                // 冻结币提示弹窗
                showFreezeTipsDialog()
            }
            R.id.tv_to_use -> {
                // Opens the default web route with a URL built from NetConfig.m1Url.
                // openManualPage uses NetConfig.mUrl instead.
                val uri = ARouter.getInstance().build("/home/h5/default_web")
                uri.withString("url", NetConfig.m1Url + "/m/tcoin/index")
                uri.navigation()
            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun openManualPage(v: View) {
        val uri = ARouter.getInstance().build("/home/h5/default_web")
        uri.withString("url", NetConfig.mUrl + "/app/integral/manual.html")
        uri.navigation()
    }
}
