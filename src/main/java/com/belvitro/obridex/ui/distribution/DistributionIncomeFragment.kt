/*
 * Shows a distribution income screen: a header of cash-back totals and a short order list filtered
 * by a horizontal tab strip. initViews builds the two RecyclerViews and their adapters,
 * initListeners connects the clicks, and initData fills the localized labels. Data is loaded when
 * the fragment resumes, or becomes visible again, with a user token present. Loading goes through
 * loadCashBackCount and loadOrders, which both post requests registered with addHttpHandler.
 * loadOrders records the chosen status in currentStatus, so refresh, resume and unhide reload the
 * same filter. Every response path, success or failure, dismisses the progress dialog and ends the
 * pull-to-refresh animation.
 */
package com.belvitro.obridex.ui.distribution

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.adapters.DistributionOrderAdapter
import com.belvitro.obridex.adapters.VouchersCenterTabAdapter
import com.belvitro.obridex.bean.CashBackCountBean
import com.belvitro.obridex.bean.DistributionOrderListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemDisplayInfo as HomeTabBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * The fragment passes itself to setOnClickListener in initListeners, so BaseFragment must
 * implement View.OnClickListener; the clicked ids are handled in onViewClicked.
 */
class DistributionIncomeFragment : BaseFragment() {
    private lateinit var vStatusBar: View
    private lateinit var titleBar: CommonTitleBar
    private lateinit var tvRule: TextView
    private lateinit var tvCashBack: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvWithdrawCash: TextView
    private lateinit var tvWithdrawalRecord: TextView
    private lateinit var tvWaitPrice: TextView
    private lateinit var tvWaitPriceTips: TextView
    private lateinit var tvAlreadyPrice: TextView
    private lateinit var tvAlreadyPriceTips: TextView
    private lateinit var tvMyOrder: TextView
    private lateinit var tvAll: TextView
    private lateinit var cslAll: ConstraintLayout
    private lateinit var rvTab: RecyclerView
    private lateinit var rv: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Both adapters are nullable because initViews creates them only when a context is available;
     * every later use goes through ?. and does nothing if they were never created.
     */
    private var tabAdapter: VouchersCenterTabAdapter? = null
    private var orderAdapter: DistributionOrderAdapter? = null
    /**
     * Backing list shared with the tab adapter; buildTabItems clears it first, so calling it again
     * cannot duplicate tabs.
     */
    private val tabItems = arrayListOf<HomeTabBean>()
    /**
     * Withdrawable amount from the last successful statistics response; it stays null until then
     * or if the server omits the field.
     */
    private var withdrawalAmount: String? = null
    /**
     * Starts at 0, the status of the first tab, which initViews highlights, so the first resume
     * loads the orders that match the highlight.
     */
    private var currentStatus: Int? = 0


    override fun getLayoutId(): Int = R.layout.module_fragment_distribution_income_layout

    override fun initViews(v: View) {
        vStatusBar = v.findViewById<View>(R.id.v_status_bar)
        titleBar = v.findViewById(R.id.title_bar)
        val llTitleBar: LinearLayout = v.findViewById(R.id.ll_title_bar)
        tvRule = v.findViewById(R.id.tv_rule)
        tvCashBack = v.findViewById(R.id.tv_cash_back)
        tvPrice = v.findViewById(R.id.tv_price)
        tvWithdrawCash = v.findViewById(R.id.tv_withdraw_cash)
        tvWithdrawalRecord = v.findViewById(R.id.tv_withdrawal_record)
        tvWaitPrice = v.findViewById(R.id.tv_wait_price)
        tvWaitPriceTips = v.findViewById(R.id.tv_wait_price_tips)
        tvAlreadyPrice = v.findViewById(R.id.tv_already_price)
        tvAlreadyPriceTips = v.findViewById(R.id.tv_already_price_tips)
        tvMyOrder = v.findViewById(R.id.tv_my_order)
        tvAll = v.findViewById(R.id.tv_all)
        cslAll = v.findViewById(R.id.csl_all)
        rvTab = v.findViewById(R.id.rv_tab)
        rv = v.findViewById(R.id.rv)
        refreshLayout = v.findViewById(R.id.refresh_layout)

        // With no context, neither list gets a layout manager or adapter, and the listeners set up
        // later on the adapters are skipped.
        context?.let { context ->
            rvTab.layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
            )
            rvTab.addItemDecoration(
                SpacingItemDecoration(
                2,
                DensityUtils.dpToPx(context, 13f))
            )
            tabAdapter = VouchersCenterTabAdapter(this, buildTabItems())
            rvTab.adapter = tabAdapter
            // This only highlights the first tab; no request is made here, because onResume loads
            // the orders for currentStatus.
            tabAdapter?.selectPosition(0)

            rv.layoutManager = LinearLayoutManager(context)
            rv.addItemDecoration(
                SpacingItemDecoration(
                30,
                DensityUtils.dpToPx(context, 10f)
            )
            )
            // Created with null data; loadOrders fills it, or bindEmptyView installs the
            // placeholder layout.
            orderAdapter = DistributionOrderAdapter(this, null)
            rv.adapter = orderAdapter
        }
    }

    override fun initListeners(v: View) {
        tvWaitPriceTips.setOnClickListener(this)
        tvAlreadyPriceTips.setOnClickListener(this)
        cslAll.setOnClickListener(this)
        tvWithdrawCash.setOnClickListener(this)
        tvWithdrawalRecord.setOnClickListener(this)
        tvRule.setOnClickListener(this)
        titleBar.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    activity?.finish()
                }
            }

        })
        // Pull-to-refresh reloads the totals and the orders of the currently selected status, so
        // the list stays in step with the tab highlight.
        refreshLayout.setOnRefreshListener {
            loadCashBackCount()
            loadOrders(currentStatus!!)
        }

        // Tab clicks reload only the order list, not the totals; the progress dialog shown here is
        // dismissed by whichever loadOrders callback runs.
        tabAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as HomeTabBean
            tabAdapter?.selectPosition(position)
            showProgressDialog()
            loadOrders(data.type)
        }

        // Tapping an order opens the detail route, passing the order's skuId as the itemId extra.
        orderAdapter?.setOnItemClickListener { adapter, _, position ->
            val orderInfo = adapter.data[position] as DistributionOrderListBean
            ARouter.getInstance().build("/home/main/distribution/detail")
                .withString("itemId", orderInfo.skuId)
                .navigation()
        }

        orderAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_copy -> {
                    activity?.let { ctx ->
                        val orderInfo = adapter.data[position] as DistributionOrderListBean
                        // Copies the order's cashBackId as plain text with an empty label, then
                        // confirms with a toast; nothing happens if the fragment has no activity.
                        val myClipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val myClip = ClipData.newPlainText("", orderInfo.cashBackId)
                        myClipboard.setPrimaryClip(myClip)
                        showToastIfActive(getLanguageString(R.string.copy_success, "common\$share\$copy_success"))
                    }
                }
            }
        }
    }

    override fun initData(v: View) {
        // getLanguageString is called with a resource id and a text key for every label, and the
        // same pairs are reused for the tab titles and the tips.
        titleBar.centerTextView?.text = getLanguageString(R.string.income_title, "distribution_income_title")
        tvRule.text = getLanguageString(R.string.rule, "distribution_income_cashRule")
        tvCashBack.text = getLanguageString(R.string.can_cash_back, "distribution_income_canCashBack")
        tvWithdrawCash.text = getLanguageString(R.string.withdrawal, "member\$cash_info\$withdrawal_title")
        tvWithdrawalRecord.text = getLanguageString(R.string.withdrawal_list, "member\$cash_info\$withdrawal_record")
        tvWaitPriceTips.text = getLanguageString(R.string.wait_cash_back, "distribution_incomeFilter_waitCashBack")
        tvAlreadyPriceTips.text = getLanguageString(R.string.finish_cash_back, "distribution_incomeFilter_cashback")
        tvMyOrder.text = getLanguageString(R.string.myOrder, "order\$order\$my_order_label")
        tvAll.text = getLanguageString(R.string.view_all, "distribution_income_viewAll")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_rule -> {
                // The rule page is a web page built from the configured m1Url plus a fixed path,
                // opened through the generic web route.
                val url = NetConfig.m1Url + "/m/distribution/rule"
                ARouter.getInstance()
                    .build("/home/h5/default_web")
                    .withString("url", url)
                    .navigation()
            }
            R.id.tv_withdraw_cash -> {
                // The withdrawal and withdrawal-record routes both receive the same acctType
                // value, 7.
                ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal")
                    .withInt("acctType", 7) //提现
                    .navigation()
            }
            R.id.tv_withdrawal_record -> {
                ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal/list")
                    .withInt("acctType", 7) //提现记录
                    .navigation()
            }
            R.id.tv_wait_price_tips -> {
                showTips(getLanguageString(R.string.order_wait_cash_back_tips, "distribution_income_waitCashBackTips"))
            }
            // The whole row opens the full order list route, while this screen shows only the
            // orders returned by loadOrders.
            R.id.csl_all -> {
                ARouter.getInstance().build("/home/main/distribution/order_list")
                    .navigation()
            }
            R.id.tv_already_price_tips -> {
                showTips(getLanguageString(R.string.order_cash_back_tips, "distribution_income_cashBackTips"))
            }
        }
    }

    /** 加载返现统计 */
    private fun loadCashBackCount(){
        // The amounts are written only when handleServerError returns true; otherwise the labels
        // keep their previous text. The main amount uses size pair 26/40, the two smaller amounts
        // 15/22.
        addHttpHandler(HttpClient.getInstance().post(ShopApiRequests.getCashBackStatistics(), object : ResultListener<ResponseHandler<CashBackCountBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CashBackCountBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    withdrawalAmount = bean?.cashWithdrawalAmt
                    TextFormatHelper.setPriceSpans(tvPrice, bean?.cashWithdrawalAmt, 26, 40)
                    TextFormatHelper.setPriceSpans(tvWaitPrice, bean?.noReturnCashBack, 15, 22)
                    TextFormatHelper.setPriceSpans(tvAlreadyPrice, bean?.returnCashBack, 15, 22)
                }
                refreshLayout.finishRefresh()
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                refreshLayout.finishRefresh()
            }
        }))
    }

    private fun loadOrders(status: Int) {
        // The status is stored before the request, so a later refresh or resume repeats this
        // filter even if this request fails.
        currentStatus = status
        addHttpHandler(HttpClient.getInstance().post(ShopApiRequests.getCashbackOrderList(status, 1, 3), object : ResultListener<ResponseHandler<MutableList<DistributionOrderListBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<DistributionOrderListBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val orderList = resultData.data
                    // The list shows the placeholder whenever there is nothing to show: a null or
                    // empty list, a server error, or a network failure.
                    if (orderList.isNullOrEmpty()) {
                        bindEmptyView()
                    } else {
                        orderAdapter?.setNewInstance(orderList)
                    }
                } else {
                    bindEmptyView()
                }

                refreshLayout.finishRefresh()
            }

            override fun onFailure(e: HttpException, s: String?) {
                bindEmptyView()
                dismissProgressDialog()
                showNetFailure(e)
                refreshLayout.finishRefresh()
            }

        }))
    }

    /**
     * The order of the tabs sets the position-to-status mapping: position 0 is status 0, then 4,
     * 8, 16 and 1. Position 0 must stay status 0 to match the initial currentStatus and the
     * initial highlight.
     */
    private fun buildTabItems(): ArrayList<HomeTabBean> {
        tabItems.clear()
        tabItems.add(
            HomeTabBean(
            0,
            getLanguageString(R.string.all, "order\$order\$all_label"),
            ""
        )
        )
        tabItems.add(
            HomeTabBean(
            4,
            getLanguageString(R.string.paid, "distribution_incomeFilter_paid"),
            ""
        )
        )
        tabItems.add(
            HomeTabBean(
            8,
            getLanguageString(R.string.wait_cash_back, "distribution_incomeFilter_waitCashBack"),
            ""
        )
        )
        tabItems.add(
            HomeTabBean(
            16,
            getLanguageString(R.string.finish_cash_back, "distribution_incomeFilter_cashback"),
            ""
        )
        )
        tabItems.add(
            HomeTabBean(
            1,
            getLanguageString(R.string.expired, "distribution_incomeFilter_expired"),
            ""
        )
        )
        return tabItems
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fragments that are shown and hidden get onHiddenChanged rather than onResume, so this
        // reloads both requests when the fragment becomes visible again, and only for a signed-in
        // user.
        if (!hidden && SettingsStore.getInstance().hasUserToken()) {
            loadCashBackCount()
            loadOrders(currentStatus!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a user token, nothing is requested, and the totals and list keep whatever they
        // last showed.
        if (SettingsStore.getInstance().hasUserToken()) {
            loadCashBackCount()
            loadOrders(currentStatus!!)
        }
    }

    override fun loadData() {
        // The spacer height comes from the host DistributionActivity; under any other host it is
        // 0, which collapses the spacer.
        val statusBarHeight = if (activity is DistributionActivity){
            (activity as DistributionActivity).statusBarHeight
        }else{
            0
        }
        val layoutParams = vStatusBar.layoutParams
        layoutParams?.height = statusBarHeight
        // Setting the params back on the view is what makes the view lay itself out again with the
        // new height.
        vStatusBar.layoutParams = layoutParams
    }

    override fun releaseResources() {
    }

    /** 展示tips */
    private fun showTips(tips: String) {
        // No dialog is shown when the fragment is detached from an activity.
        activity?.let {
            TipsDialog(it, tips).show()
        }
    }

    /** 绑定空返回布局 */
    private fun bindEmptyView() {
        // The data is cleared first, so the empty layout is shown instead of stale orders. The
        // image and text are set after setEmptyView, so they apply to the layout it just
        // installed.
        orderAdapter?.setNewInstance(null)
        orderAdapter?.setEmptyView(R.layout.empty_distribution_income_order_list_layout)
        orderAdapter?.emptyLayout?.findViewById<ImageView?>(R.id.iv_img)?.setImageResource(R.drawable.ic_distribution_income_order_empty)
        val tvEmpty = orderAdapter?.emptyLayout?.findViewById<TextView?>(R.id.tv_title)
        tvEmpty?.text = getLanguageString(R.string.empry_order_tips, "order\$order\$empty_data_placeholder")
    }
}
