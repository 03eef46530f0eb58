/*
 * Shows the bonus balance above a paged list of bonus transaction records. initData loads the
 * assets summary first. Its response sets the balance, an optional collect-more link and the tips
 * dialog. While acctNo is empty, it also stores the account number and requests the current page
 * of records. Pull-to-refresh reloads both from page 1, and load-more fetches the next page
 * together with the assets. Each successful records response overwrites pageNum, totalCount and
 * pageLimit, and the collapsing app bar only recolours the list header.
 */
package com.belvitro.obridex.ui.coins

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.adapters.NonWithdrawalAdapter
import com.belvitro.obridex.bean.AssetsDetailBean
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.math.abs
import app.http.client.HttpManager
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

class NonWithdrawalDetailsActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var recordText: TextView? = null
    private var bonusImage: ImageFilterView? = null
    private var collectMoreText: TextView? = null
    private var balanceValueText: TextView? = null
    private var balanceTitleText: TextView? = null
    private var appBarLayout: AppBarLayout? = null
    private var topLayout: ConstraintLayout? = null

    /**
     * Account number from the assets response; loadDetails returns at once while it is null or
     * empty, so no records load before a successful assets call supplies it.
     */
    private var acctNo: String? = null
    private var adapter: NonWithdrawalAdapter? = null
    /**
     * totalCount and pageLimit come from the last successful records response (0 until then, or
     * when the page info is missing) and are compared in onLoadMore to decide whether another page
     * is requested.
     */
    private var totalCount: Int = 0
    private var pageLimit = 0
    /**
     * Page last requested or, after a success, the page the server reports; it is stepped back
     * when a later page fails.
     */
    private var pageNum = 1
    /**
     * Stays null until the first successful assets response and is rebuilt on each one, so tapping
     * the balance title before then does nothing.
     */
    var bonusDialog: TipsDialog? = null
    /**
     * Link opened by the collect-more text; when it is empty or null, that text is invisible and
     * its click does nothing.
     */
    private var configUrl: String? = ""
    private var availableAmount: String? = ""

    override fun getPageReferrer(): String = "non_withdrawal_detail"

    override fun getLayoutId(): Int = R.layout.module_activity_non_withdrawal_details_layout

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = NonWithdrawalAdapter(this, null)
        recyclerView?.adapter = adapter
        balanceTitleText = findViewById(R.id.tv_balance_title)
        balanceValueText = findViewById(R.id.tv_balance_value)
        collectMoreText = findViewById(R.id.tv_collect_more)
        bonusImage = findViewById(R.id.iv_bonus)
        recordText = findViewById(R.id.tv_record)
        appBarLayout = findViewById(R.id.abl)
        topLayout = findViewById(R.id.csl_list_top)
        // initParams sets its empty-state text through adapter.emptyLayout, so that lookup finds
        // nothing unless this call has already run.
        adapter?.setEmptyView(R.layout.empty_bonus_layout)
    }

    override fun initListeners() {
        collectMoreText?.setOnClickListener(this)
        balanceTitleText?.setOnClickListener(this)
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        titleBar?.rightImageButton?.setOnClickListener {
            // A tap that ClickUtil flags as a repeat does not open another navigation dialog.
            val isRepeat = ClickUtil.getInstance().isRepeatClick(it)
            if (!isRepeat) {
                QuickNavDialog.newInstance(this@NonWithdrawalDetailsActivity)
            }
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // More pages are asked for while the server's page limit is below its total count.
                // With limit 20 and count 45, pageNum goes up and both requests run; with limit 20
                // and count 15, the footer ends with no more data.
                if (pageLimit < totalCount) {
                    pageNum++
                    loadAssets()
                    loadDetails(pageNum)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing the no-more-data state lets load-more work again after an earlier run
                // reached the end of the list.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadAssets()
                loadDetails(pageNum)
            }
        })
        adapter?.setOnItemClickListener { _, view, position ->
            val isRepeat = ClickUtil.getInstance().isRepeatClick(view)
            if (!isRepeat) {
                val bean = adapter?.data?.getOrNull(position)
            }
        }

        appBarLayout?.addOnOffsetChangedListener(object :com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(
                appBarLayout: com.google.android.material.appbar.AppBarLayout,
                offset: Int
            ) {
                // White header once the app bar is fully collapsed, grey otherwise
                if (abs(offset) >= appBarLayout.totalScrollRange) {
                    // With nothing to scroll the range is 0, so offset 0 also passes the check
                    // above; this test keeps the header grey in that case instead of turning it
                    // white.
                    if (appBarLayout.totalScrollRange != 0) {
                        topLayout?.setBackgroundColor(ResourceHelper.getColor(this@NonWithdrawalDetailsActivity, R.color._FFFFFFFF))
                    } else {
                        topLayout?.setBackgroundColor(ResourceHelper.getColor(this@NonWithdrawalDetailsActivity, R.color._FFF2F2F2))
                    }
                } else {
                    topLayout?.setBackgroundColor(ResourceHelper.getColor(this@NonWithdrawalDetailsActivity, R.color._FFF2F2F2))
                }
            }

        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.assets_bonus, "my_assets_bonus")
        balanceTitleText?.text = getLanguageString(R.string.available_balance, "my_home_bonus_balance")
        collectMoreText?.text = getLanguageString(R.string.collect_more, "my_home_bonus_getMore")

        recordText?.text = getLanguageString(R.string.bonus_record, "my_home_bonus_record")
        adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty)?.text = getLanguageString(R.string.bonus_empty_tips, "my_assets_bonus_empty")
    }

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_bonus_banner, bonusImage)
        pageNum = 1
        loadAssets()
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_balance_title -> {
                bonusDialog?.show()
                bonusDialog?.setCanceledOnTouchOutside(true)
            }
            R.id.tv_collect_more -> {
                if (!TextUtils.isEmpty(configUrl)) {
                    PageUtils.openActivityUrl(this@NonWithdrawalDetailsActivity, configUrl)
                }
            }
        }
    }

    override fun releaseResources() {

    }

    /**
     * Requests the withdrawal assets summary with argument 9 behind a progress dialog that each
     * callback dismisses. On success the refresh indicator is left for the records request to
     * finish.
     */
    private fun loadAssets() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            CashierApi.getWithdrawalAssets(9)!!,
            object : ResultListener<ResponseHandler<WithdrawalAssetsBean?>> {
                override fun onFailure(e: HttpException, errorDesc: String?) {
                    dismissProgressDialog()
                    // On the first load no records request follows a failure here, because acctNo
                    // is still empty.
                    refreshLayout?.finishRefresh(false)
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<WithdrawalAssetsBean?>
                ) {
                    dismissProgressDialog()
                    // A false result from handleServerError, or a null response, takes the else
                    // branch. The balance, link, account number and dialog then keep their values
                    // from the last good response.
                    if (resultData?.handleServerError()?:false) {
                        availableAmount = NumberFormatter.formatMoney(resultData?.data?.availableAmount,false)
                        // The tag pairs the {T} placeholder in the text below with the ฿ sign and
                        // an 18dp text size.
                        val tag = ChangeTagItem("{T}", "฿").apply {
                            this.textSize = DensityUtils2.dp(18)
                        }
                        availableAmount?.let {
                            SpanTextFormatter.setTextWithConfigArray(balanceValueText, "{T} $it", tag)
                        }
                        configUrl = resultData?.data?.configUrl
                        if (!TextUtils.isEmpty(configUrl)) {
                            collectMoreText?.visibility = View.VISIBLE
                        } else {
                            collectMoreText?.visibility = View.INVISIBLE
                        }
                        // Only while acctNo is empty: the response stores it and starts the
                        // current records page, since loadDetails returned early before. Later
                        // refreshes call loadDetails themselves.
                        if (TextUtils.isEmpty(acctNo)) {
                            acctNo = resultData?.data?.acctNo
                            loadDetails(pageNum)
                        }
                        // In the tips text, {T} is replaced by bonusUseScale, formatted and
                        // followed by a percent sign.
                        bonusDialog = TipsDialog(
                            this@NonWithdrawalDetailsActivity,
                            getLanguageString(R.string.bouns_tips, "payment_bouns_DeductTips")
                                .replace("{T}", NumberFormatter.formatMoney(resultData?.data?.bonusUseScale, false, false)+"%", false),
                            getLanguageString(R.string.bouns_got_it, "bouns_dialog_GotIt")
                        )
                    } else {
                        dismissProgressDialog()
                        refreshLayout?.finishRefresh(false)
                    }
                }
            }
        ))
    }

    private fun loadDetails(page: Int) {
        if (TextUtils.isEmpty(acctNo)) return
        addHttpHandler(HttpManager.getInstance().post(
            CashierApi.getAccountTransactionRecords(acctNo, page)!!,
            object : ResultListener<ResponseHandler<List<AssetsDetailBean>?>> {
                override fun onFailure(e: HttpException, errorDesc: String?) {
                    dismissProgressDialog()
                    // A failed page 3 leaves pageNum at 2, so the next load-more increments it
                    // back to 3; a page 1 failure leaves pageNum unchanged.
                    if (page > 1) pageNum = page - 1
                        // Runs whether or not the page was stepped back, so neither the load-more
                        // nor the refresh indicator keeps spinning.
                        refreshLayout?.finishLoadMore(false)
                    refreshLayout?.finishRefresh()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<AssetsDetailBean>?>
                ) {
                    dismissProgressDialog()
                    if (resultData?.handleServerError()?:false) {
                        // An empty or null list leaves the adapter untouched, so a refresh that
                        // returns no rows keeps the rows shown before.
                        if (!resultData?.data.isNullOrEmpty()) {
                            // The server's page number, not the requested one, decides between
                            // replacing the list (page 1) and appending to it.
                            if (resultData?.page?.pageNum == 1) {
                                adapter?.setList(resultData.data)
                            } else {
                                resultData?.data?.let { data ->
                                    adapter?.addData(data)
                                }
                            }
                            adapter?.notifyDataSetChanged()
                        }

                        // Paging state comes from the server on every success, even when no rows
                        // arrive. A missing page object sets all three fields to 0, which makes
                        // the next load-more end with no more data.
                        pageNum = resultData?.page?.pageNum?:0
                        totalCount = resultData?.page?.count?:0
                        pageLimit = resultData?.page?.limit?:0
                        refreshLayout?.finishLoadMore()
                        // The refresh indicator finishes after a 500 ms delay.
                        refreshLayout?.finishRefresh(500)
                    } else {
                        // A server-reported error ends both indicators as unsuccessful, without
                        // touching the list; a failed later page is asked for again next time.
                        if (page > 1) pageNum = page - 1
                        refreshLayout?.finishLoadMore(false)
                        refreshLayout?.finishRefresh()
                    }
                }
            }
        ))
    }

}
