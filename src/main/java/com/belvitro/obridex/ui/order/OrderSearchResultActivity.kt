/*
 * Shows the orders that match a search keyword passed in the intent, followed by a paged feed of
 * recommended goods, in one two-column staggered list fed by a single adapter. A refresh or the
 * first load starts at page 1 of the order list. Load-more keeps paging orders while the reported
 * page size is below the total, then switches to recommendations. mResetRequestData decides
 * whether the recommendation paging restarts at page 1 or moves to the next page. Each order row
 * gets buttons built by getOrderButton from its status and type, and itemClickListener turns
 * button codes into network calls or navigation. Payment callbacks from the base class end in
 * openCashier, and the paging fields are shared by all of these callbacks.
 */
package com.belvitro.obridex.ui.order

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.OrderBtnAdapter
import com.belvitro.obridex.adapters.OrderListImgAdapter
import com.belvitro.obridex.adapters.OrderListRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.config.OrderStatusDefaults
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.model.TextStyleConfig
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.cashier.CashierTipsDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback

/**
 * 订单搜索结果页面
 */
class OrderSearchResultActivity : BasePaymentActivity() {

    private var mTitleBar: com.obridex.baselib.widget.CommonTitleBar? = null
    private var mRefreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout? = null
    private var mRecyclerView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Holds every row of the screen as ItemTypeCarrier values: order rows (types 1 and 2), an
     * empty-result marker (type 8), a carrier with no payload added before the first
     * recommendation page (type 5), and recommended goods (type 6).
     */
    private var mAdapter: OrderListRvAdapter? = null

    /**
     * Total record count and page limit from the latest order-list response. onLoadMore compares
     * the two to decide whether another order page is requested.
     */
    private var mOrderTotalRecord: Int = 0
    private var mOrderPageSize: Int = 0
    /**
     * Total record count and page limit from the latest recommendation response, used the same way
     * once load-more has moved on to recommendations.
     */
    private var mGoodsTotalRecord: Int = 0
    private var mGoodsPageSize: Int = 0
    /**
     * Page number of the order list. It is set to 1 by resetData, synced to the server's pageNum
     * on success, and stepped back after a failed later page.
     */
    private var mPageIndex: Int = 1
    /**
     * Page number of the recommendation feed. It moves independently of mPageIndex and is rolled
     * back by handleLoadMoreFailed.
     */
    private var mPageIndex2: Int = 1
    /**
     * True until a first recommendation page loads successfully. While it is true, load-more
     * requests recommendation page 1 instead of the next page. handleLoadMoreFailed sets it back
     * to true when page 1 fails.
     */
    private var mResetRequestData: Boolean = true

    /**
     * Search keyword taken from the intent. It is sent untouched with every order-list request; ""
     * when the extra is absent.
     */
    private var extraSearchText: String = ""

    override fun getLayoutId(): Int = R.layout.module_activity_order_search_result_layout

    override fun getPageReferrer(): String = "search_order_r"

    /**
     * Reads the keyword before any request can run, because initData later calls resetData, which
     * uses it. It also sets up the list as a two-column vertical staggered grid with spacing.
     */
    override fun initViews() {
        intent?.let { intent ->
            intent.extras?.let {
                // The two-argument getString falls back to "" when the key is missing, so
                // extraSearchText is never null.
                extraSearchText = it.getString("extra_key_log_search_keyword", "")
            }
        }
        mTitleBar = findViewById(R.id.title_bar)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.rl)
        mRecyclerView?.addItemDecoration(SpacingItemDecoration(13, DensityUtils2.dp2px(10)))
        mRecyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)

        // The adapter starts with no data; rows arrive only through requestData and requestData2.
        mAdapter = OrderListRvAdapter(this, null)
        mRecyclerView?.adapter = mAdapter
    }

    /**
     * Wires the title bar, the refresh and load-more gestures, row clicks and child-view clicks.
     * Button clicks inside a row are handled separately by itemClickListener, attached per order
     * in addProductData.
     */
    override fun initListeners() {
        mTitleBar?.leftImageButton?.setOnClickListener { finish() }
        // 点击搜索框：打开搜索页
        mTitleBar?.centerSearchEditText?.setOnClickListener {
            // Tapping the search field opens the search page with analytics data for this page.
            // This activity then finishes, so going back from the search page does not return
            // here.
            val path = "/home/order/search"
            val analysisBean = JumpAnalysisBean(
                PageAnalyzer.getPageTitle(
                    this
                )
            )
            ARouter.getInstance().build(path)
                .withParcelable("extra_key_analysis_bean", analysisBean)
                .navigation()
            finish()
        }
        // Pull-to-refresh restarts everything through resetData. Load-more waits 500 ms and then
        // picks one of three requests in order of priority.
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                resetData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mRecyclerView?.postDelayed({
                    // This compares the server's page limit with its total count, not the number
                    // of rows already shown. Example: limit 10 and count 25 request the next order
                    // page; limit 10 and count 8 fall through to recommendations.
                    if (mOrderPageSize < mOrderTotalRecord) {
                        mPageIndex++
                        requestData()
                    } else {
                        // Recommendations restart at page 1 until a first recommendation page has
                        // loaded. After that they advance while limit < count, and once that fails
                        // the footer is switched to the no-more-data state.
                        if (mResetRequestData) {
                            mPageIndex2 = 1
                            requestData2()
                        } else {
                            if (mGoodsPageSize < mGoodsTotalRecord) {
                                mPageIndex2++
                                requestData2()
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                }, 500)
            }
        })

        // Opens a detail page for an order row. Types 3 and 4 go to the after-sale detail using
        // afterSaleId; any other type goes to the order detail using orderId. Rows whose payload
        // is not an OrderListBean, such as recommended goods or the empty marker, do nothing.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val itemTypeCarrier = (adapter as OrderListRvAdapter).getItemOrNull(position)
            itemTypeCarrier?.let {
                val orderBean = it.any as? OrderListBean
                orderBean?.let {
                    if (itemTypeCarrier.itemType == 3 || itemTypeCarrier.itemType == 4) {
                        val afterSaleId = orderBean.afterSaleId
                        ARouter.getInstance().build("/home/after_sale/detail")
                            .withString("afterSaleId", afterSaleId)
                            .navigation()
                    } else {
                        val orderId = orderBean.orderId
                        ARouter.getInstance().build("/home/order/order_detail")
                            .withString("orderId", orderId)
                            .navigation()
                    }
                }
            }
        }
        // Handles taps on views inside a row. The shop area opens the third-party app named in
        // thirdAppAgreementDTO when present, and otherwise the merchant's web link. The right
        // button only acts on types 3 and 4, opening after-sale logistics.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mAdapter?.let {
                val carrier = it.getItemOrNull(position)
                carrier?.let {
                    val orderBean = carrier.any as? OrderListBean
                    if (orderBean != null) {
                        when (view.id) {
                            R.id.ll_shop -> {
                                orderBean.thirdAppAgreementDTO?.let {
                                    AppLaunchUtils.openAppOrDownload(
                                        this,
                                        it.android_packageName,
                                        it.android_agreement,
                                        it.android_download_url
                                    )
                                } ?: toH5(orderBean)
                            }

                            R.id.tv_right_btn -> {
                                if (carrier.itemType == 3 || carrier.itemType == 4) {
                                    val afterSaleId = orderBean.afterSaleId
                                    ARouter.getInstance().build("/home/after_sale/logistics")
                                        .withString("afterSaleId", afterSaleId)
                                        .navigation()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens merchantLinkUrl in an in-app page. It is used when an order has no third-party app
     * agreement.
     */
    private fun toH5(data: OrderListBean) {
        PageUtils.openActivityUrl(this, data.merchantLinkUrl)
    }

    /**
     * Sets the localized hint of the search field; the second argument of getLanguageString is the
     * key paired with the string resource.
     */
    override fun initParams() {
        mTitleBar?.centerSearchEditText?.hint =
            getLanguageString(R.string.search_all_order, "order\$order\$search_all_order")
    }

    @SuppressLint("SoonBlockedPrivateApi")
    override fun initData() {
        mTitleBar?.centerSearchLeftImageView?.setImageResource(R.drawable.ic_search)
        mTitleBar?.centerSearchEditText?.setHintTextColor(
            androidx.core.content.ContextCompat.getColor(
                this,
                R.color._FFA6A6A6
            )
        )
        mTitleBar?.centerSearchEditText?.setTextColor(
            androidx.core.content.ContextCompat.getColor(
                this,
                R.color._FF414141
            )
        )
        // Replaces the cursor drawable by writing TextView's private mCursorDrawableRes field
        // through reflection. Any exception, such as a missing field on some platform version, is
        // swallowed, and the default cursor stays.
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            mTitleBar?.centerSearchEditText?.let { f.set(it, R.drawable.shape_edit_cursor) }
        } catch (e: Exception) {
        }
        // 搜索词全部入参，无则空串
        mTitleBar?.centerSearchEditText?.setText(extraSearchText.trim())
        resetData()
    }

    /**
     * Puts both paging states back at page 1 and marks recommendations for restart before loading
     * order page 1. That page's success handler clears the adapter, so old rows, including
     * recommendations, are dropped.
     */
    private fun resetData() {
        mPageIndex2 = 1
        mResetRequestData = true
        mPageIndex = 1
        requestData()
    }

    /**
     * Loads one page of 10 orders for the default status and keyword. On success it fills the
     * list, which may chain into requestData2. On any failure it undoes the page step and ends
     * both the refresh and load-more indicators.
     */
    private fun requestData() {
        val request = ShopApiRequests.getOrderList(
            OrderStatusDefaults.defaultStatus(),
            mPageIndex,
            10,
            extraSearchText
        )
        addHttpHandler(HttpManager.getInstance()
            .post(request, object :
                HttpCallback<ResponseHandler<MutableList<OrderListBean>>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<OrderListBean>>
                ) {
                    if (resultData.handleServerError()) {
                        val response = resultData.data
                        val page = resultData.page
                        // A first page replaces the whole list. If it is empty, the type 8 marker
                        // is added and recommendations are requested at once; a non-empty first
                        // page may still request them inside addProductData.
                        if (page.pageNum == 1) {
                            mAdapter?.setNewInstance(null)
                            if (response != null && response.isNotEmpty()) {
                                addProductData(response)
                            } else {
                                mAdapter?.addData(ItemTypeCarrier(8, null))
                                requestData2()
                            }
                        } else {
                            addProductData(response)
                            mRefreshLayout?.finishLoadMore()
                        }
                        // The paging fields are copied from the response after rows are added.
                        // That is why addProductData still sees the pre-response mPageIndex, which
                        // is 1 after resetData.
                        mPageIndex = page.pageNum
                        mOrderTotalRecord = page.count
                        mOrderPageSize = page.limit
                        mRefreshLayout?.finishLoadMore()
                    } else {
                        // Steps back only past page 1, so a failed page 3 is retried as page 3 on
                        // the next load-more, while page 1 stays 1.
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                        mRefreshLayout?.finishLoadMore(false)
                    }
                    mRefreshLayout?.finishRefresh()
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                    if (mPageIndex > 1) mPageIndex--
                    mRefreshLayout?.finishLoadMore(false)
                    mRefreshLayout?.finishRefresh()
                }
            })
        )
    }

    @Synchronized
    private fun requestData2() {
        val request = ShopApiRequests.getRecommendGoods(mPageIndex2, null, null, "recommended_for_order", null, null)
        addHttpHandler(HttpManager.getInstance()
            .post(request, object :
                HttpCallback<ResponseHandler<MutableList<GoodsDataListBean>>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<GoodsDataListBean>>
                ) {
                    if (resultData.handleServerError()) {
                        val response = resultData.data
                        val page = resultData.page
                        // Only the first recommendation page clears mResetRequestData and adds the
                        // type 5 carrier, so later pages append goods directly beneath the earlier
                        // ones.
                        if (page.pageNum == 1) {
                            mResetRequestData = false
                            mAdapter?.addData(ItemTypeCarrier(5, null))
                        }
                        // mPageIndex2 is overwritten with the server's pageNum after the rows are
                        // added. An empty page still updates the counts, but the footer has
                        // already been set to no-more-data.
                        safeAddRecommendData(response)
                        mPageIndex2 = page.pageNum
                        mGoodsTotalRecord = page.count
                        mGoodsPageSize = page.limit
                    } else {
                        mRefreshLayout?.finishLoadMore(false)
                        handleLoadMoreFailed()
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    handleLoadMoreFailed()
                    mRefreshLayout?.finishLoadMore(false)
                    showNetFailure(e)
                }
            })
        )
    }

    /**
     * Undoes a failed recommendation request. A later page steps mPageIndex2 back so the same page
     * is retried; a failed first page sets mResetRequestData so the next load-more asks for page 1
     * again.
     */
    private fun handleLoadMoreFailed() {
        if (mPageIndex2 > 1) {
            mPageIndex2--
        } else {
            mResetRequestData = true
        }
    }

    /**
     * Adds each recommended item as a type 6 row and ends the load-more indicator. A null or empty
     * page switches the footer to no-more-data instead, ending recommendation paging until the
     * next refresh.
     */
    private fun safeAddRecommendData(data: List<GoodsDataListBean>?) {
        if (data.isNullOrEmpty()) {
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
            return
        }
        for (dataBean in data) {
            mAdapter?.addData(ItemTypeCarrier(6, dataBean))
        }
        mRefreshLayout?.finishLoadMore()
    }

    /**
     * 添加订单数据，第一页订单不足 5 条时加载推荐商品
     */
    private fun addProductData(data: List<OrderListBean>?) {
        // Orders with a null or empty orderItems list are skipped and get no row. They still count
        // toward the size check below.
        if (!data.isNullOrEmpty()) {
            for (dataBean in data) {
                val items: MutableList<OrderListBean.OrderItemsBean>? = dataBean.orderItems
                if (items.isNullOrEmpty()) {
                    continue
                }
                // The button list is built per order and its adapter stored on the bean, so the
                // row binding can show it. An empty list leaves btnAdapter unset.
                val dataList = getOrderButton(dataBean)
                if (dataList.isNotEmpty()) {
                    dataBean.btnAdapter = OrderBtnAdapter(dataList).apply {
                        setOnItemClickListener(itemClickListener)
                    }
                }
                // More than one item gives a type 2 row with an image strip adapter; exactly one
                // item gives a type 1 row.
                if (dataBean.orderItems.size > 1) {
                    dataBean.imgAdapter = OrderListImgAdapter(
                        this, dataBean.orderItems, true,
                        dataBean.orderId
                    )
                    mAdapter?.addData(ItemTypeCarrier(2, dataBean))
                } else {
                    mAdapter?.addData(ItemTypeCarrier(1, dataBean))
                }
            }
        }
        // On the first order page, fewer than 5 orders in the response starts the recommendation
        // feed at once. Example: 3 orders give 3 rows followed by recommendations, while 10 orders
        // leave recommendations to load-more. A null list skips this check.
        if (mPageIndex == 1 && data != null) {
            if (data.size < 5) {
                requestData2()
            }
        }
    }

    /**
     * Shared by every order's button adapter. It reads the clicked TextStyleConfig, takes the
     * order from its payload and dispatches on the code set in getOrderButton; unknown codes are
     * ignored.
     */
    private val itemClickListener = OnItemClickListener { adapter, _, position ->
        if (adapter is OrderBtnAdapter) {
            val orderBtnText = adapter.getItemOrNull(position)
            if (orderBtnText != null) {
                val orderBean = orderBtnText.payload as? OrderListBean
                orderBean?.also {
                    when (orderBtnText.code) {
                        1 -> {
                            // For shipping types 16 and 32, code 1 opens the third-party app or
                            // the merchant link as the shop-area click does. For every other
                            // shipping type it calls cancelOrder with the order id.
                            if (orderBean.shippingType == 16 || orderBean.shippingType == 32) {
                                orderBean.thirdAppAgreementDTO?.let {
                                    AppLaunchUtils.openAppOrDownload(
                                        this,
                                        it.android_packageName,
                                        it.android_agreement,
                                        it.android_download_url
                                    )
                                } ?: toH5(orderBean)
                            } else {
                                cancelOrder(orderBean.orderId)
                            }
                        }

                        3 -> {
                            val depositInfo = orderBean.depositInfo
                            // Deposit orders (type 14, deposit type "2") depend on the
                            // final-payment stage. Stage "1" shows the final-payment window with
                            // {T} replaced by start ~ end dates. Stage "2" opens the final payment
                            // unless the tail payment is already confirmed ("y"), in which case it
                            // goes to orderCheck like any other order. Any other stage does
                            // nothing.
                            if (orderBean.orderType == 14 && depositInfo != null && depositInfo.flgDepositType == "2") {
                                if (depositInfo.flgFinalStage == "1") {
                                    val finalTime = getLanguageString(
                                        R.string.goods_final_time,
                                        "order_detail_desposit_goods_final_time"
                                    )
                                        .replace(
                                            "{T}",
                                            "${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredStartTime, DateUtil.dateTimeFormat))} ~ ${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredEndTime, DateUtil.dateTimeFormat))}",
                                            false
                                        )
                                    showToast(finalTime)
                                } else if (depositInfo.flgFinalStage == "2") {
                                    if (depositInfo.flgTailPayConfirm != "y") {
                                        openFinalPayment(orderBean.orderId)
                                    } else {
                                        orderCheck(orderBean.orderId)
                                    }
                                }
                            } else {
                                orderCheck(orderBean.orderId)
                            }
                        }

                        4 -> {
                            // The progress dialog shown here is dismissed by remindShip on
                            // success, server error or network failure.
                            showProgressDialog()
                            remindShip(orderBean.orderId)
                        }

                        5 -> {
                            showConfirmReceiptDialog(orderBean.orderId)
                        }

                        6 -> {
                            // Opens the logistics web page for the order, passing the current
                            // language tag so the page matches the app language.
                            val path = "/home/h5/default_web"
                            ARouter.getInstance().build(path)
                                .withString(
                                    "url",
                                    "${NetConfig.m1Url}/m/personalCenter/logistics/details?codOrderId=${orderBean.orderId}&lang=${LocalizedStrings.getLanguageTag()}"
                                )
                                .navigation()
                        }

                        7 -> {
                            val path = "/home/comment/submit"
                            ARouter.getInstance().build(path)
                                .withString("orderId", orderBean.orderId)
                                .navigation()
                        }

                        2 -> {
                            // Code 2 opens the same web page for every order; the order itself is
                            // not passed.
                            val path = "/home/h5/default_web"
                            ARouter.getInstance().build(path)
                                .withString("url", "${NetConfig.m1Url}/m/tcoin/index")
                                .navigation()
                        }
                    }
                }
            }
        }
    }

    // 设置订单按钮
    private fun getOrderButton(order: OrderListBean): MutableList<TextStyleConfig> {
        val list = ArrayList<TextStyleConfig>()
        when (order.orderStatus) {

            1 -> {
                if (order.orderType == 14) {
                    return list
                }
                val config = TextStyleConfig()
                config.payload = order
                // In status 1, type 3 orders get the code 2 button; all others get code 1 with the
                // pay-again text.
                if (order.orderType == 3) {
                    config.code = 2
                    config.text = getLanguageString(
                        R.string.exchange_again,
                        "order_common_exchangeAgain"
                    )
                } else {
                    config.code = 1
                    config.text = getLanguageString(
                        R.string.again_pay,
                        "order\$order\$try_pay_again"
                    )
                }
                list.add(config)
                return list
            }

            2 -> {
                if (order.orderType == 14) {
                    return list
                }
                val config = TextStyleConfig()
                config.payload = order
                config.code = 3
                config.text = getLanguageString(R.string.pay, "order\$order\$payment")
                config.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                config.textColor = R.color._FFF34602
                list.add(config)
                return list
            }

            4 -> {
                return list
            }

            8 -> {
                if (order.orderType == 14) {
                    return list
                }
                // The remind-to-ship button appears only when the server sets flgDeliveryReminder
                // to "y".
                if ("y" == order.flgDeliveryReminder) {
                    val config = TextStyleConfig()
                    config.payload = order
                    config.code = 4
                    config.text =
                        getLanguageString(
                            R.string.remind_to_ship,
                            "order_order_remindToShip"
                        )
                    config.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    config.textColor = R.color._FFF34602
                    list.add(config)

                }
                if (order.orderType == 3) {
                    val config = TextStyleConfig()
                    config.payload = order
                    config.code = 2
                    config.text =
                        getLanguageString(
                            R.string.exchange_again,
                            "order_common_exchangeAgain"
                        )
                    list.add(config)
                }
                return list
            }

            16 -> {/*待收货*/
                // Confirm receipt is offered unless paymentMethod is "1"; view logistics is added
                // in every case.
                if (order.paymentMethod != "1") {
                    val config = TextStyleConfig()
                    config.payload = order
                    config.code = 5
                    config.text = getLanguageString(
                        R.string.confirm_receipt,
                        "order_order_confirm_receipt"
                    )
                    config.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    config.textColor = R.color._FFF34602
                    list.add(config)
                }
                if (order.orderType == 3) {
                    val config = TextStyleConfig()
                    config.payload = order
                    config.code = 2
                    config.text =
                        getLanguageString(
                            R.string.exchange_again,
                            "order_common_exchangeAgain"
                        )
                    list.add(config)
                }
                val config = TextStyleConfig()
                config.payload = order
                config.code = 6
                config.text =
                    getLanguageString(
                        R.string.view_logistics,
                        "order\$order\$view_logistics"
                    )
                list.add(config)
                return list
            }

            32 -> {/*已完成*/
                if (order.commentStatus == 1) {
                    val config = TextStyleConfig()
                    config.payload = order
                    config.code = 7
                    config.text =
                        getLanguageString(
                            R.string.evaluation,
                            "evaluation\$common\$evaluation"
                        )
                    // The subtext shows the comment score with a plus sign, e.g. "20" becomes
                    // "+20", and stays empty when the score is null or blank.
                    config.subtext = if (order.commentScore.isNullOrBlank()) {
                        ""
                    } else {
                        "+${order.commentScore}"
                    }
                    config.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    config.textColor = R.color._FFF34602
                    list.add(config)
                }

                // Every completed order gets exactly one second button, code 2 for type 3 orders
                // and code 1 otherwise, whether or not the evaluation button was added.
                val config = TextStyleConfig()
                config.payload = order
                if (order.orderType == 3) {
                    config.code = 2
                    config.text =
                        getLanguageString(
                            R.string.exchange_again,
                            "order_common_exchangeAgain"
                        )
                } else {
                    config.code = 1
                    config.text = getLanguageString(
                        R.string.again_pay,
                        "order\$order\$try_pay_again"
                    )
                }
                list.add(config)
                return list
            }

            24 -> {
                if (order.orderType == 3) {
                    val config = TextStyleConfig()
                    config.payload = order
                    config.code = 2
                    config.text =
                        getLanguageString(
                            R.string.exchange_again,
                            "order_common_exchangeAgain"
                        )
                    list.add(config)
                }
                return list
            }

            64 -> {

                val config = TextStyleConfig()
                config.payload = order
                config.code = 6
                config.text =
                    getLanguageString(R.string.view_logistics, "order\$order\$view_logistics")
                list.add(config)
                return list
            }

        }
        return list
    }

    /**
     * Posts the request built by ShopApiRequests.buyAgain for the order. On success it broadcasts
     * event 1025 with value 3 through EventPoster; the list here is not reloaded.
     */
    private fun cancelOrder(orderId: String) {
        val request = ShopApiRequests.buyAgain(orderId, takeInterfaceLogBuilder(4))
        addHttpHandler(HttpManager.getInstance()
            .post(request, object : HttpCallback<ResponseHandler<Any?>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any?>
                ) {
                    if (resultData.handleServerError()) {
                        EventPoster.postWhatWithObj(1025, 3)
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                }
            })
        )
    }

    /**
     * Asks before confirming receipt, with localized cancel and confirm labels. The real request
     * runs only through ReceiveConfirmListener.onViewClick.
     */
    private fun showConfirmReceiptDialog(orderId: String) {
        val receiveTitle = getLanguageString(
            R.string.receive_confirm,
            "order_common_receiveConfirm"
        )
        val receiveContent = getLanguageString(
            R.string.receive_confirm_tip,
            "order_common_receiveConfirmTip"
        )
        val title0 = getLanguageString(
            R.string.cancel,
            "common\$common\$cancel"
        )
        val title1 = getLanguageString(R.string.confirm_receipt, "order_order_confirm_receipt")

        val receiveConfirmDialog =
            TitledPointsDialog(this, receiveTitle, receiveContent, title0, title1)
        receiveConfirmDialog.setOperateListener(ReceiveConfirmListener(receiveConfirmDialog, this, orderId))
        receiveConfirmDialog.show()
    }

    /**
     * Dialog callbacks holding the dialog, the activity and the order id. A click closes the
     * dialog and confirms receipt; a long click only closes it.
     */
    private class ReceiveConfirmListener(
        private val dialog: TitledPointsDialog,
        private val activity: OrderSearchResultActivity,
        private val orderId: String
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.confirmReceiptAndEvaluate(orderId)
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Confirms receipt, then reloads the list from page 1 so the order's new status shows, and
     * shows a toast. Two seconds later it opens the comment page for the same order, posted on the
     * main looper.
     */
    private fun confirmReceiptAndEvaluate(orderId: String) {
        val request = ShopApiRequests.confirmOrderSign(orderId)
        addHttpHandler(HttpManager.getInstance()
            .post(request, object : HttpCallback<ResponseHandler<Any?>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any?>
                ) {
                    if (resultData.handleServerError()) {
                        resetData()
                        toast(
                            getLanguageString(
                                R.string.received_evaluation,
                                "order_order_receivedAndGoToEvaluation"
                            )
                        )
                        Handler(Looper.getMainLooper()).postDelayed({
                            ARouter.getInstance().build("/home/comment/submit")
                                .withString("orderId", orderId)
                                .navigation()
                        }, 2000L)
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                }
            })
        )
    }

    /**
     * Requests the deposit's final-payment data and, on success, opens the final-payment
     * confirmation page with the order id and the returned FinalPaymentBean as a parcelable. The
     * progress dialog is dismissed first in both outcomes.
     */
    private fun openFinalPayment(orderId: String) {
        val request = ShopRequests.confirmDepositPayment(orderId)
        addHttpHandler(HttpManager.getInstance()
            .post(request, object :
                HttpCallback<ResponseHandler<FinalPaymentBean>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<FinalPaymentBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        ARouter.getInstance().build("/home/deposit_final/order_confirm")
                            .withString("orderId", orderId)
                            .withParcelable("finalPayment", resultData.data)
                            .navigation()
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }
            })
        )
    }

    /**
     * Sends the remind-shipping request for the order. The toast appears only when
     * handleServerError accepts the result, and the progress dialog is always dismissed.
     */
    private fun remindShip(orderId: String) {
        val request = ShopApiRequests.remindDelivery(orderId)
        addHttpHandler(HttpManager.getInstance()
            .post(request, object : HttpCallback<ResponseHandler<Any>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    if (resultData.handleServerError()) {
                        toast(
                            getLanguageString(
                                R.string.remind_tips,
                                "order_order_remindSuccessTips"
                            )
                        )
                    }
                    dismissProgressDialog()
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }
            })
        )
    }

    /**
     * Called by BasePaymentActivity when a payment can go ahead; index and seq are passed on as
     * the channel id and hosting sequence.
     */
    override fun onPaymentReady(orderIdList: ArrayList<String>, index: String?, seq: String?) {
        openCashier(orderIdList, index, seq)
    }

    /**
     * A pending payment reloads the list from page 1 so order statuses are refreshed.
     */
    override fun onPaymentPending() {
        resetData()
    }

    /**
     * Opens the cashier for the given orders together with the device IP address. A null or empty
     * list returns before the progress dialog is shown. On success it sends the user to one of
     * three places: the payment result page, the native cashier or the web cashier.
     */
    private fun openCashier(
        orderIdList: ArrayList<String>?, aDmnChnlId: String?,
        aHostingSeq: String?
    ) {
        if (orderIdList.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        val request =
            ShopApiRequests.openCashier(
                orderIdList,
                IpAddressUtil.getIpAddress2(this),
                aDmnChnlId,
                aHostingSeq
            )
        addHttpHandler(HttpManager.getInstance()
            .post(request, object :
                HttpCallback<ResponseHandler<NewCashierBean>>() {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<NewCashierBean>
                ) {
                    dismissProgressDialog()
                    // Success is judged by status.isSuccess here, not handleServerError, so a
                    // failed reply can be checked for a specific code first. A success without
                    // data does nothing beyond dismissing the dialog.
                    if (resultData.status.isSuccess) {
                        resultData.data?.also { data: NewCashierBean ->
                            if (!data.invoiceNoList.isNullOrEmpty()) {
                                // 有发票号，直接跳转到支付结果页
                                ARouter.getInstance().build("/home/payment/payment_result")
                                    .withStringArrayList("orderIdList", orderIdList)
                                    .withStringArrayList("invoiceNoList", ArrayList(data.invoiceNoList))
                                    .withString("payScene", "1")
                                    .navigation()
                            } else {
                                // Reports the "pa" event through both analytics calls before
                                // either cashier page is opened.
                                AnalysisLogFileUtils.reportData("pa")
                                AnalysisLogFileUtils.logSubmitBusinessDefault("pa")
                                if ("y" == data.nativeStatus) { //原生
                                    ARouter.getInstance().build("/home/main/product/new_cashier")
                                        .withString("parent_order_id", data.parentOrderId)
                                        .navigation()
                                } else {
                                    //HTML
                                    val redirectURL = data.redirectURL
                                    // Builds the query for the web cashier from the first dataList
                                    // entry, each pair ending in "&", with terminalType always
                                    // last. Example: businessNo B, cashierId C and language L give
                                    // "businessNo=B&cashierId=C&language=L&terminalType=Android";
                                    // no entries give just "terminalType=Android".
                                    var urlParameter = ""
                                    if (!data.dataList.isNullOrEmpty()) {
                                        val dataListBean = data.dataList.first()
                                        urlParameter += ("businessNo=" + dataListBean.businessNo + "&")
                                        urlParameter += ("cashierId=" + dataListBean.cashierId + "&")
                                        urlParameter += ("language=" + dataListBean.language + "&")
                                    }
                                    urlParameter += "terminalType=Android"
                                    // A blank redirectURL leaves the page unchanged after the
                                    // dialog closes. When it is set, the first dataList entry, if
                                    // any, is read again for cashierId.
                                    if (!TextUtils.isEmpty(redirectURL)) {
                                        ARouter.getInstance().build("/home/main/product/cashier")
                                            .withString("redirectURL", redirectURL)
                                            .withString("urlParameter", urlParameter)
                                            .withString("cashierId", data.dataList?.firstOrNull()?.cashierId)
                                            .navigation()
                                    }
                                }
                            }
                        }
                    } else {
                        // Reply code "103013" shows CashierTipsDialog, whose click listener only
                        // shows the progress dialog again. Any other failed reply goes to
                        // handleServerError.
                        if (TextUtils.equals("103013", resultData.status.replyCode)) {
                            val cashierTipsDialog = CashierTipsDialog()
                            cashierTipsDialog.setClickListener {
                                this@OrderSearchResultActivity.showProgressDialog()
                            }
                            cashierTipsDialog.showFromActivity(
                                this@OrderSearchResultActivity,
                                "cashier"
                            )
                        } else {
                            resultData.handleServerError()
                        }
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            })
        )
    }

    /**
     * Event 1048 closes this page; every other event that reaches this method is ignored.
     */
    override fun onUnhandledEvent(msg: EventMsg) {
        if (msg.what == 1048) {
            finish()
        }
    }

    /**
     * Only the order page index is reset here; the other paging fields keep their values.
     */
    override fun releaseResources() {
        mPageIndex = 1
    }

    override fun widgetClick(view: View) {
    }
}
