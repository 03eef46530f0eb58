/*
 * Shows one order-list tab as a two-column staggered list that mixes order cards, after-sale cards
 * and recommended goods, and handles the actions on them. The tab's status argument goes to
 * refreshOrders, which resets paging and requests order pages. Each page is turned into typed
 * carriers, card buttons and countdowns, and a short or empty first page goes on to load
 * recommended-goods pages. Load-more first pages through orders and then through goods, with a
 * separate set of page counters for each. Card buttons lead to network calls such as rebuy,
 * cancel, remind and confirm receipt, and most of these call refreshOrders again when they
 * succeed.
 */
package com.belvitro.obridex.ui.order

import app.http.client.HttpManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.http.client.HttpManager as HttpClient
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.OrderBtnAdapter
import com.belvitro.obridex.adapters.OrderListImgAdapter
import com.belvitro.obridex.adapters.OrderListRvAdapter
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.model.TextStyleConfig as OrderBtnItem
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BasePaymentFragment
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.CountDownManager
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.OrderCancelReasonDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierTipsDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.view.tag.ChangeTagItem

/**
 * Overrides the payment callbacks onPaymentOrdersSelected and onOrderAlreadyPaid of
 * BasePaymentFragment. initData, loadData and onViewClicked are left empty, so all loading starts
 * from onResume and the refresh listeners.
 */
class OrderAllFragment : BasePaymentFragment() {
    
    // 定义常量
    companion object {
        /**
         * Only the order request sends this page size. The recommended-goods request passes no
         * size of its own.
         */
        private const val PAGE_SIZE = 10   // 每页数量
        /**
         * Example: a first page of 4 orders starts the goods load at once. A first page of 5 or
         * more leaves goods to load-more.
         */
        private const val EMPTY_CONTENT_THRESHOLD = 5  // 首页订单数严格小于此值时加载推荐商品
        private const val ITEM_SPACING = 13  // 间距
    }
    
    /* ----------- 视图 ----------- */
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Set in initViews, so it stays null until the view is created. Every use goes through a safe
     * call.
     */
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Holds ItemTypeCarrier entries. The itemType values used in this class are: 1 and 2 for order
     * cards with one or several products, 3 and 4 for after-sale cards, 5 and 7 for entries with
     * no payload, and 6 for recommended goods.
     */
    private var adapter: OrderListRvAdapter? = null

    /* ----------- 订单分页状态 ----------- */
    private var orderPageNum = 1
    /**
     * Written from page.count of the latest successful order response. onLoadMore compares it with
     * orderPageSize.
     */
    private var orderTotal = 0
    /**
     * Written from page.limit of the latest successful order response, not from the number of rows
     * loaded so far.
     */
    private var orderPageSize = 0

    /* ----------- 推荐商品分页状态 ----------- */
    private var goodsPageNum = 1
    /**
     * Written from page.count of the latest successful goods response.
     */
    private var goodsTotal = 0
    /**
     * Written from page.limit of the latest successful goods response.
     */
    private var goodsPageSize = 0
    /**
     * While true, the next load-more after the orders run out asks for goods page 1 again. It is
     * cleared after a non-empty first goods page, and set back by refreshOrders or by a failed
     * first goods page.
     */
    private var goodsHasMore = true

    /* ----------- 其他 ----------- */
    private var status: String? = ""
    /**
     * Created lazily in loadOrders, and only for a blank status or status "2". In other tabs it
     * stays null, so startTask is never called and timeKey falls back to 0.
     */
    private var countDownManager: CountDownManager? = null
    /**
     * A millisecond timestamp string that groups the stored exposure rows. It is replaced in
     * resetRecordId, and its rows are deleted there and in releaseResources.
     */
    private var analysisRecordId: String = System.currentTimeMillis().toString()

    override fun getLayoutId(): Int = R.layout.module_fragment_order
    
    /**
     * Must run before initListeners, because the listeners are attached to the adapter and list
     * created here.
     */
    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rl)
        // Two columns laid out vertically, so order cards and goods share one staggered grid.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        recyclerView?.addItemDecoration(SpacingItemDecoration(ITEM_SPACING, DensityUtils2.dp2px(10)))
        // Casts the host activity to BaseActivity. A host of any other type makes this cast throw
        // ClassCastException. The adapter starts with no data, and items are appended as responses
        // arrive.
        adapter = OrderListRvAdapter(activity as BaseActivity, null)
        recyclerView?.adapter = adapter
    }
    
    override fun initData(view: View) {
    }
    
    /**
     * Wires pull-to-refresh and load-more, item and child clicks, and goods exposure tracking. All
     * of them read the paging fields that the response callbacks write.
     */
    override fun initListeners(view: View) {
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh reloads from order page 1 with the tab's current status.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshOrders(status)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Runs the decision 500 ms later on the list's message queue. It reads the paging
                // fields at that moment, not when the gesture happened.
                recyclerView?.postDelayed({
                    // Compares the last reported page limit with the total count. Example: limit
                    // 10 with count 25 requests the next order page, while limit 10 with count 8
                    // moves on to goods.
                    if (orderPageSize < orderTotal) {          // 订单未翻完：继续翻订单
                        orderPageNum++
                        loadOrders()
                    } else if (goodsHasMore) {                 // 订单已翻完，且推荐页未被禁用
                        goodsPageNum = 1                       // 从第一页开始
                        loadGoodsList(goodsPageNum)
                    } else if (goodsPageSize < goodsTotal) {   // 如果 goodsPageSize < goodsTotal，允许加载推荐
                        goodsPageNum++
                        loadGoodsList(goodsPageNum)
                    } else {                                   // 推荐也翻完
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }, 500L)
            }
        })
        // Routes a tap by payload type: order beans go to an order or after-sale detail page, and
        // goods beans go to the product page.
        adapter?.setOnItemClickListener { _, _, i ->
            val itemType = adapter?.getItemOrNull(i)
            val itemTypeData = itemType?.any
            if (itemTypeData is OrderListBean) {
                // Types 3 and 4 are added only by addOrderItems when status is "256". They are
                // keyed by afterSaleId instead of orderId.
                if (itemType.itemType == 3 || itemType.itemType == 4) {
                    //售后订单前往订单详情
                    ARouter.getInstance().build("/home/after_sale/detail")
                        .withString("afterSaleId", itemTypeData.afterSaleId)
                        .navigation()
                } else {
                    //订单前往订单详情
                    ARouter.getInstance().build("/home/order/order_detail")
                        .withString("orderId", itemTypeData.orderId)
                        .navigation()
                }
            } else if (itemTypeData is GoodsDataListBean) {
                //商品前往商详
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", itemTypeData.itemId)
                    .withString("item_pic", itemTypeData.mobileImgUrl)
                    .navigation()
                // 推荐商品接入sa点击事件
                if(itemTypeData.adpid == "1"){
                    // Only goods with adpid "1" log a click event. adno "1007" is the same value
                    // the exposure tracker stores for goods.
                    val bean = JumpExtraBean()
                    bean.itemId = itemTypeData.itemId
                    bean.spuId =itemTypeData.spuId
                    bean.traceId =itemTypeData.traceId
                    bean.traceInfo =itemTypeData.traceInfo
                    bean.sceneId = itemTypeData.sceneId
                    bean.adno ="1007"
                    bean.cateId =itemTypeData.classId
                    bean.shopId = itemTypeData.codShopId
                    bean.adpid = itemTypeData.adpid
                    // Uses the fragment's title, as given by PageAnalyzer, as the page of the
                    // event.
                    AnalysisLogFileUtils.logBusinessEventDefault("adskuc", PageAnalyzer.getFragmentTitle(this@OrderAllFragment), extra = bean)
                }
            }
        }
        // Child clicks act only on order-bean payloads. Taps on goods children are ignored.
        adapter?.setOnItemChildClickListener { _, view, i ->
            val itemType = adapter?.getItemOrNull(i)
            val itemTypeData = itemType?.any
            if (itemTypeData is OrderListBean) {

                when (view.id) {
                    // When the order carries a third-app agreement, that app is opened or
                    // downloaded. Without one, the merchant link url is opened inside the app.
                    R.id.ll_shop -> {
                        val agreementDTO = itemTypeData.thirdAppAgreementDTO
                        if (agreementDTO != null) {
                            activity?.let {
                                AppLaunchUtils.openAppOrDownload(
                                    it,
                                    agreementDTO.android_packageName,
                                    agreementDTO.android_agreement,
                                    agreementDTO.android_download_url
                                )
                            }
                        } else {
                            PageUtils.openFragmentUrl(this, itemTypeData.merchantLinkUrl)
                        }
                    }

                    // Acts only for after-sale carriers (types 3 and 4). On other card types this
                    // button does nothing here.
                    R.id.tv_right_btn -> {
                        if (itemType.itemType == 3 || itemType.itemType == 4) {
                            //售后订单-申诉
                            ARouter.getInstance().build("/home/after_sale/logistics")
                                .withString("afterSaleId", itemTypeData.afterSaleId)
                                .navigation()
                        }

                    }
                }
            }

        }
        
        // The tracker reports per-position exposure with a trace id. It also reports a finish
        // callback with a trace id, which drives the summary logging.
        recyclerView?.let {
            // 推荐商品接入sa曝光事件
            val exposureTracker = RecyclerViewExposureTracker()
            exposureTracker.setup(
                it,
                actionExpose = { isExposed: Boolean, position: Int, traceId: String? ->
                    if (isExposed && !TextUtils.isEmpty(traceId)) {
                        adapter?.data?.getOrNull(position)?.let { carrier ->
                            val goodsData = carrier.any
                            val viewType = carrier.itemType
                            // Only recommended-goods entries (type 6) are recorded. Order cards
                            // never create exposure rows.
                            if (viewType == 6 && goodsData is GoodsDataListBean) {
                                // spuId becomes expId below, so goods without one are skipped, as
                                // are empty trace ids.
                                if (goodsData.spuId.isNullOrEmpty() || traceId.isNullOrEmpty()) return@let
                                val bean = JumpExtraBean()
                                bean.adno = "1007"
                                bean.itemId = goodsData.itemId
                                bean.spuId = goodsData.spuId
                                // The stored bean takes traceId from the goods data, while taskId
                                // below is built from the tracker's traceId argument.
                                bean.traceId = goodsData.traceId
                                bean.traceInfo = goodsData.traceInfo
                                bean.sceneId = goodsData.sceneId
                                bean.cateId = goodsData.classId
                                bean.shopId = goodsData.codShopId
                                bean.adpid = goodsData.adpid
                                val entity = AnalysisExpEntity().apply {
                                    this.recordId = analysisRecordId
                                    this.expId = goodsData.spuId
                                    // Example: tracker traceId "t9" with adpid "1" gives taskId
                                    // "t9" followed by "01". Any other adpid keeps "t9" unchanged.
                                    this.taskId = if (goodsData.adpid == "1") {
                                        "${traceId}01"
                                    } else {
                                        traceId
                                    }
                                    this.time = System.currentTimeMillis()
                                    this.value = JSON.toJSONString(bean)
                                }
                                // Rows pile up under the current analysisRecordId until
                                // resetRecordId or releaseResources deletes that id.
                                AnalysisExpManager.getInstance().insertIfAbsent(entity)
                            }
                        }
                    }
                },
                actionFinish = { traceId: String? ->
                    AnalysisLogFileUtils.logExposureDefault("iex", PageAnalyzer.getFragmentTitle(this), traceId)
                    AnalysisLogFileUtils.logExposureDefault("adiex", PageAnalyzer.getFragmentTitle(this), "${traceId}01")
                }
            )
        }
    }

    /**
     * Events 1035 and 1046 reload from page 1 with the current status. Every other event is
     * ignored.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1035, 1046 -> refreshOrders(status)
            else -> {}
        }
    }

    override fun onViewClicked(view: View) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read once at attach time. With no arguments the status is null, and a missing key gives
        // the empty string. Both count as blank in loadOrders.
        status = arguments?.getString("status", "")
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads page 1, so coming back from a detail, payment or comment page shows
        // a fresh list.
        refreshOrders(status)
    }

    override fun loadData() {
    }

    // ================= 订单加载与刷新 =================

    fun refreshOrders(newStatus: String?) {
        // 重置推荐商品分页状态，确保推荐商品从第一页开始加载
        goodsPageNum = 1
        goodsHasMore = true
        // Replaces the tab's status. Later button handlers and addOrderItems use the new value.
        status = newStatus
        orderPageNum = 1      // 重置订单页码
        // The adapter is not cleared here. Old rows stay visible until the first-page response
        // arrives and clears them. goodsTotal and goodsPageSize keep their last values.
        loadOrders()
    }

    fun loadOrders() {
        // Creates a countdown manager only for the all-orders tab (blank status) and status "2".
        // An existing manager is reused across refreshes.
        if ((status.isNullOrBlank() || status == "2") && countDownManager == null) {
            countDownManager = CountDownManager()
        }
        // Requests the page currently held in orderPageNum. refreshOrders has set it to 1, or
        // onLoadMore has just incremented it.
        requestOrderList(status, orderPageNum)
    }

    /**
     * The status parameter shadows the field. The value passed in is the one sent to the server.
     */
    private fun requestOrderList(status: String?, pageNo: Int?) {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getOrderList(status, pageNo, PAGE_SIZE, null),
                object : ResultListener<ResponseHandler<List<OrderListBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<OrderListBean>>
                    ) {
                        // Rows are processed only when handleServerError returns true. Otherwise
                        // the else branch rolls back the page counter.
                        if (resultData.handleServerError()) {
                            val items = resultData.data
                            // Decides by the pageNum echoed in the response, not the requested
                            // one. Any response reporting page 1 rebuilds the list.
                            if (resultData.page.pageNum == 1) {
                                // Runs before the list is cleared, so exposure rows of the
                                // previous list are deleted before the new rows can be exposed.
                                resetRecordId()
                                adapter?.setNewInstance(null)
                                // Cancels all running countdown tasks before new beans get their
                                // own, so no timer keeps running for a removed card.
                                countDownManager?.cancelAll()
                                if (!items.isNullOrEmpty()) {
                                    addOrderItems(items)
                                } else {
                                    // 第一页即为空，继续加载推荐商品
                                    adapter?.addData(ItemTypeCarrier(7, null))
                                    loadGoodsList(goodsPageNum)
                                }
                            } else {
                                // 后续页：直接追加订单数据
                                addOrderItems(items)
                                refreshLayout?.finishLoadMore()
                            }
                            // 回写分页信息
                            orderPageNum = resultData.page.pageNum
                            orderTotal   = resultData.page.count
                            orderPageSize= resultData.page.limit
                            refreshLayout?.finishLoadMore()
                        } else {
                            // Example: page 3 fails and the counter drops to 2, so the next
                            // load-more asks for page 3 again. Page 1 is never lowered.
                            if (orderPageNum > 1) orderPageNum-- // 失败回退
                            refreshLayout?.finishLoadMore(false)
                        }
                        // The header refresh is finished in both the success and the error branch,
                        // so the spinner never stays on after a response.
                        refreshLayout?.finishRefresh()
                    }

                    // On a network failure the footer finishes with a failed state, and the header
                    // refresh is finished as well.
                    override fun onFailure(e: HttpException, s: String?) {
                        // Shows the failure through the base class's showNetFailure before
                        // resetting the refresh state.
                        showNetFailure(e)
                        if (orderPageNum > 1) orderPageNum--
                        refreshLayout?.finishLoadMore(false)
                        refreshLayout?.finishRefresh()
                    }
                }
            )
        )
    }

    /**
     * Beans with no order items are skipped. In the "256" tab every bean becomes an after-sale
     * card. In all other tabs it gets buttons, possibly a countdown, and an order card.
     */
    private fun addOrderItems(items: List<OrderListBean>?) {
        items?.forEach { bean ->
            if (bean.orderItems.isNullOrEmpty()) return@forEach
            when (status) {
                "256" -> {
                    // With more than one product, a nested image adapter is attached and the
                    // multi-product type is used. The single-product type carries no image
                    // adapter.
                    if (bean.orderItems.size > 1) {
                        val list = bean.orderItems
                        val id = bean.afterSaleId
                        // The after-sale image adapter gets false and afterSaleId. Order cards
                        // pass true and orderId.
                        bean.imgAdapter = OrderListImgAdapter(this, list, false, id)
                        adapter?.addData(ItemTypeCarrier(4, bean))
                    } else {
                        adapter?.addData(ItemTypeCarrier(3, bean))
                    }
                }

                else -> {
                    // The button list depends on orderStatus, orderType and payment fields. An
                    // empty list leaves btnAdapter unset, so the card gets no buttons.
                    val formatBtnData = buildOrderButtons(bean)
                    if (formatBtnData.isNotEmpty()) {
                        bean.btnAdapter = OrderBtnAdapter(formatBtnData.toMutableList())
                        // All button adapters share the one mItemClickListener field, which reads
                        // the tapped item's code and payload.
                        bean.btnAdapter?.setOnItemClickListener(mItemClickListener)
                    }
                    // Countdowns apply only to orderStatus 2. Deposit orders (orderType 14) count
                    // down only in their deposit stage or in final stage "2".
                    if (bean.orderStatus == 2) {
                        if (bean.orderType == 14) {
                            //定金阶段支付定金
                            if (bean.depositInfo?.flgDepositType == "1") {
                                // startTask takes the server time and expiry and returns a key
                                // that is stored on the bean together with the manager. When the
                                // tab has no manager, the key is 0.
                                bean.timeKey = countDownManager?.startTask(bean.serverTime, bean.orderExpireTime) ?: 0
                                bean.countDownManager = countDownManager
                            } else if (bean.depositInfo?.flgDepositType == "2") {
                                if (bean.depositInfo?.flgFinalStage == "2") {
                                    //尾款阶段支付尾款
                                    bean.timeKey = countDownManager?.startTask(bean.serverTime, bean.orderExpireTime) ?: 0
                                    bean.countDownManager = countDownManager
                                }
                            }
                        } else if (bean.paymentMethod != "16" || (bean.paymentMethod == "16" && bean.paymentStatus != 2)) {
                            // This condition skips only orders with paymentMethod "16" and
                            // paymentStatus 2. It is the same test that decides the pay button in
                            // buildOrderButtons.
                            bean.timeKey = countDownManager?.startTask(bean.serverTime, bean.orderExpireTime) ?: 0
                            bean.countDownManager = countDownManager
                        }
                    }

                    if (bean.orderItems.size > 1) {
                        val list = bean.orderItems
                        val id = bean.orderId
                        val imgAdapter = OrderListImgAdapter(this, list, true, id)
                        bean.imgAdapter = imgAdapter
                        adapter?.addData(ItemTypeCarrier(2, bean))
                    } else {
                        adapter?.addData(ItemTypeCarrier(1, bean))
                    }
                }

            }
        }
        // Started once after the whole page has been appended, so all new tasks begin together.
        countDownManager?.startAll()
        // 如果当前页为第一页且订单数 < 阈值，直接加载推荐商品
        if (orderPageNum == 1 && items != null && items.size < EMPTY_CONTENT_THRESHOLD) {
            // Example: page 1 with 3 orders loads goods right away. Page 2 with 3 orders does not,
            // because orderPageNum is 2 there.
            loadGoodsList(goodsPageNum)
        }
    }

    /**
     * 根据订单状态生成卡片按钮
     */
    private fun buildOrderButtons(bean: OrderListBean): List<OrderBtnItem> {
        // Each button carries the order as payload and a code that mItemClickListener switches on:
        // 1 rebuy, 2 exchange, 3 pay, 4 remind, 5 confirm receipt, 6 logistics, 7 evaluate, 9
        // cancel.
        val list = ArrayList<OrderBtnItem>()
        val orderStatus = bean.orderStatus
        // Status 4 never shows buttons, whatever the order type.
        if (orderStatus == 4) {
            return list
        }
        // 定金订单在状态 1、8 下不展示按钮
        if (bean.orderType == 14 && (orderStatus == 1 || orderStatus == 8)) {
            return list
        }
        when (orderStatus) {
            // Example: status 1 with orderType 3 gives one exchange button (code 2). Any other
            // order type gives a rebuy button (code 1). Both are drawn with the highlighted stroke
            // and color.
            1, 24 -> {
                val btn = OrderBtnItem()
                btn.payload = bean
                if (bean.orderType == 3) {
                    btn.code = 2
                    btn.text = getLanguageString(R.string.exchange_again, "order_common_exchangeAgain")
                } else {
                    btn.code = 1
                    btn.text = getLanguageString(R.string.again_pay, "order\$order\$try_pay_again")
                }
                btn.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                btn.textColor = R.color._FFF34602
                list.add(btn)
            }

            2 -> {
                // Example: paymentMethod "16" with paymentStatus 2 shows no pay button, while
                // paymentMethod "16" with paymentStatus 1 does. Deposit orders also get no cancel
                // button.
                if (bean.paymentMethod != "16" || (bean.paymentMethod == "16" && bean.paymentStatus != 2)) {
                    val payBtn = OrderBtnItem()
                    payBtn.payload = bean
                    payBtn.code = 3
                    payBtn.text = getLanguageString(R.string.pay, "order\$order\$payment")
                    payBtn.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    payBtn.textColor = R.color._FFF34602
                    list.add(payBtn)
                }
                if (bean.orderType != 14) {
                    val cancelBtn = OrderBtnItem()
                    cancelBtn.payload = bean
                    cancelBtn.code = 9
                    cancelBtn.text = getLanguageString(R.string.cancel_order, "order\$order\$cancel_order")
                    list.add(cancelBtn)
                }
            }

            8 -> {
                // The remind button appears only when the server flag is exactly "y".
                if ("y" == bean.flgDeliveryReminder) {
                    val remindBtn = OrderBtnItem()
                    remindBtn.payload = bean
                    remindBtn.code = 4
                    remindBtn.text = getLanguageString(R.string.remind_to_ship, "order_order_remindToShip")
                    remindBtn.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    remindBtn.textColor = R.color._FFF34602
                    list.add(remindBtn)
                }
            }

            16 -> {
                // The confirm-receipt button is hidden for paymentMethod "1". The logistics button
                // follows in every status-16 case, unhighlighted.
                if (bean.paymentMethod != "1") {
                    val receiveBtn = OrderBtnItem()
                    receiveBtn.payload = bean
                    receiveBtn.code = 5
                    receiveBtn.text = getLanguageString(R.string.confirm_receipt, "order_order_confirm_receipt")
                    receiveBtn.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    receiveBtn.textColor = R.color._FFF34602
                    list.add(receiveBtn)
                }
                val logisticsBtn = OrderBtnItem()
                logisticsBtn.payload = bean
                logisticsBtn.code = 6
                logisticsBtn.text = getLanguageString(R.string.view_logistics, "order\$order\$view_logistics")
                list.add(logisticsBtn)
            }

            32 -> {
                // Example: with commentStatus 1 the list is evaluate (highlighted, with a "+"
                // score subtext when a score is present) and then an unhighlighted rebuy. With any
                // other commentStatus only the rebuy button shows, and it is highlighted.
                if (bean.commentStatus == 1) {
                    val evaluateBtn = OrderBtnItem()
                    evaluateBtn.payload = bean
                    evaluateBtn.code = 7
                    evaluateBtn.text = getLanguageString(R.string.evaluation, "evaluation\$common\$evaluation")
                    evaluateBtn.subtext = if (!bean.commentScore.isNullOrBlank()) "+" + bean.commentScore else ""
                    evaluateBtn.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    evaluateBtn.textColor = R.color._FFF34602
                    list.add(evaluateBtn)
                }
                val btn = OrderBtnItem()
                btn.payload = bean
                if (bean.orderType == 3) {
                    btn.code = 2
                    btn.text = getLanguageString(R.string.exchange_again, "order_common_exchangeAgain")
                } else {
                    btn.code = 1
                    btn.text = getLanguageString(R.string.again_pay, "order\$order\$try_pay_again")
                }
                if (bean.commentStatus != 1) {
                    btn.iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                    btn.textColor = R.color._FFF34602
                }
                list.add(btn)
            }

            64 -> {
                // Status 64 always gives logistics followed by rebuy or exchange, both without the
                // highlight style.
                val logisticsBtn = OrderBtnItem()
                logisticsBtn.payload = bean
                logisticsBtn.code = 6
                logisticsBtn.text = getLanguageString(R.string.view_logistics, "order\$order\$view_logistics")
                list.add(logisticsBtn)
                val btn = OrderBtnItem()
                btn.payload = bean
                if (bean.orderType == 3) {
                    btn.code = 2
                    btn.text = getLanguageString(R.string.exchange_again, "order_common_exchangeAgain")
                } else {
                    btn.code = 1
                    btn.text = getLanguageString(R.string.again_pay, "order\$order\$try_pay_again")
                }
                list.add(btn)
            }
        }
        // A status missing from the when block returns an empty list.
        return list
    }

    /**
     * 订单卡片按钮点击
     */
    private val mItemClickListener =
        OnItemClickListener { adapter, _, position ->
            if (adapter is OrderBtnAdapter) {
                val bean = adapter.getItemOrNull(position)
                if (bean != null) {
                    val payload = bean.payload
                    if (payload is OrderListBean) {
                        when (bean.code) {
                            // Orders with shippingType 16 or 32 open the third-party app or
                            // merchant link, the same as the shop header. All other orders call
                            // the rebuy API.
                            1 -> if (payload.shippingType == 16 || payload.shippingType == 32) { // 第三方订单跳转第三方
                                val agreementDTO = payload.thirdAppAgreementDTO
                                if (agreementDTO != null) {
                                    activity?.let {
                                        AppLaunchUtils.openAppOrDownload(
                                            it,
                                            agreementDTO.android_packageName,
                                            agreementDTO.android_agreement,
                                            agreementDTO.android_download_url
                                        )
                                    }
                                } else {
                                    PageUtils.openFragmentUrl(this, payload.merchantLinkUrl)
                                }
                            } else { // 再来一单
                                reBuyOrder(payload.orderId)
                            }

                            2 -> {
                                // Code 2 opens the exchange web page under NetConfig.m1Url and
                                // does not use the order.
                                ARouter.getInstance().build("/home/h5/default_web")
                                    .withString("url","${NetConfig.m1Url}/m/tcoin/index")
                                    .navigation()
                            }

                            3 -> { //立即支付,先判断是否是定金阶段
                                val depositInfo = payload.depositInfo
                                // Only deposit orders with deposit type "2" get stage handling.
                                // Everything else goes straight to orderCheck in the base class.
                                if (payload.orderType == 14 && depositInfo != null && depositInfo.flgDepositType == "2") {
                                    if (depositInfo.flgFinalStage == "1") {
                                        // Final stage "1": the {T} placeholder becomes "start ~
                                        // end", formatted from the two expiry timestamps, and a
                                        // toast shows it instead of paying.
                                        showToastIfActive(
                                            getLanguageString(
                                                R.string.goods_final_time,
                                                "order_detail_desposit_goods_final_time"
                                            ).replace(
                                                "{T}",
                                                "${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredStartTime, DateUtil.dateTimeFormat))} ~ ${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredEndTime, DateUtil.dateTimeFormat))}"
                                            )
                                        )
                                    } else if (depositInfo.flgFinalStage == "2") {
                                        // Final stage "2": if the tail payment is not confirmed
                                        // yet, the deposit confirm call runs first. If it is
                                        // confirmed, the normal orderCheck runs.
                                        if (depositInfo.flgTailPayConfirm != "y") {
                                            navigateToFinalPayment(payload.orderId)
                                        } else {
                                            orderCheck(payload.orderId)
                                        }
                                    }
                                } else {
                                    orderCheck(payload.orderId)
                                }
                            }

                            4 -> { //提醒发货
                                // The progress dialog is shown here and dismissed in the
                                // remindShipment callbacks.
                                showProgressDialog()
                                remindShipment(payload.orderId)
                            }

                            5 -> { //确认收货
                                showReceiveConfirmDialog(payload.orderId)
                            }

                            6 -> {
                                // The logistics web page gets the order id and the current
                                // language tag as query parameters.
                                ARouter.getInstance().build("/home/h5/default_web")
                                    .withString("url", "${NetConfig.m1Url}/m/personalCenter/logistics/details?codOrderId=${payload.orderId}&lang=${LocalizedStrings.getLanguageTag()}")
                                    .navigation()
                            }

                            7 -> { //去评价
                                ARouter.getInstance().build("/home/comment/submit")
                                    .withString("orderId", payload.orderId)
                                    .navigation()
                            }
                            9 -> {
                                // Cancel tips type "8" asks for a reason. Other types show a
                                // confirm dialog whose text depends on the type.
                                if (payload.cancelTipsType == "8") {
                                    showCancelReasonDialog(payload.orderId, payload.cancelReasonList)
                                } else {
                                    showCancelOrderDialog(payload.orderId, payload.cancelTipsType, payload.tipsDiscountAmount)
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * 再来一单
     */
    private fun reBuyOrder(orderId: String?) {
        // On success, event 1025 is posted with 3. This fragment does not refresh the list itself
        // here.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.buyAgain(orderId, takeInterfaceLogBuilder(4)),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            EventPoster.postWhatWithObj(1025, 3)
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * 显示取消订单弹窗
     */
    private fun showCancelOrderDialog(orderId: String?, type: String?, discountAmount: String?) {
        // Chooses the message by cancel tips type ("1", "2", "4", or a default). Any {T}
        // placeholder in it is then replaced with the highlighted discount.
        activity?.let { activity ->
            val contentLabel = when (type) {
                "1" -> getLanguageString(R.string.cancel_alert_tips_activity, "order_cancel_alert_tips_activity")
                "2" -> getLanguageString(R.string.cancel_alert_tips_coupon, "order_cancel_alert_tips_coupon")
                "4" -> getLanguageString(R.string.cancel_alert_tips_good, "order_cancel_alert_tips_good")
                else -> getLanguageString(R.string.do_you_cancel_order, "order\$order\$cancel_order_confirm")
            }
            val cancelLabel = getLanguageString(R.string.dialog_cancel, "ShoppingCart\$cart_list\$cancel")
            val confirmLabel = getLanguageString(R.string.think_again, "order_cancel_think_again")
            val dialog = PointsDialog(activity, contentLabel, cancelLabel, confirmLabel)
            val isPercentile = type == "4"
            // Type "4" shows the amount with formatMoney(amount, false) followed by "%". Every
            // other type uses formatMoney(amount) with its defaults.
            val discount = if(isPercentile) "${NumberFormatter.formatMoney(discountAmount, false)}%" else NumberFormatter.formatMoney(discountAmount)
            dialog.setContent(contentLabel, ChangeTagItem("{T}", discount, getColorCompat(R.color._FFF34602)))
            // In CancelOrderListener, onViewClick only dismisses the dialog, while onViewLongClick
            // dismisses it and then cancels the order.
            dialog.setOperateListener(CancelOrderListener(dialog, this, orderId))
            dialog.show()
        }

    }

    /**
     * 显示取消订单原因弹窗
     */
    private fun showCancelReasonDialog(orderId: String?, cancelReasonList: List<String>?) {
        activity?.let { activity ->
            val reasonDialog = OrderCancelReasonDialog()
            // The reason list is passed under the key "reasonList". A null list is still put into
            // the bundle.
            val bundle = bundleOf(Pair("reasonList", cancelReasonList))
            reasonDialog.arguments = bundle

            val fragmentManager = activity.supportFragmentManager
            reasonDialog.show(fragmentManager, "OrderCancelReasonDialog")

            // The listener is set after show. Confirming passes the comment as reasonText and the
            // selected reason as the third argument of cancelOrder.
            reasonDialog.setOnReasonConfirmedListener { selectedReason, comment ->
                cancelOrder(orderId, comment, selectedReason)
            }
        }


    }

    /**
     * 取消订单
     */
    private fun cancelOrder(orderId: String?, reasonText: String? = null, cancelTipsType: String? = null) {
        // The progress dialog is dismissed on every path. A successful cancel shows a toast and
        // reloads page 1 with the current status.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.cancelOrderMaintenance(orderId, reasonText, cancelTipsType),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        if (resultData.handleServerError()) {
                            //刷新订单信息
                            showToastIfActive(getLanguageString(R.string.successful_operation,"common\$common\$operate_success_label"))
                            refreshOrders(status)
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )

    }

    /**
     * 提醒发货
     */
    private fun remindShipment(orderId: String?) {
        // Expects the caller to have shown the progress dialog. Both callbacks dismiss it.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.remindDelivery(orderId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        if (resultData.handleServerError()) {
                            showToastIfActive(getLanguageString(R.string.remind_tips,"order_order_remindSuccessTips"))
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )

    }

    /**
     * 确认收货弹窗
     */
    private fun showReceiveConfirmDialog(orderId: String?) {
        activity?.let {
            // The two actions are wired through ReceiveConfirmListener, where onViewClick confirms
            // receipt and onViewLongClick only dismisses.
            val dialog = TitledPointsDialog(
                it, getLanguageString(R.string.receive_confirm,"order_common_receiveConfirm"),
                getLanguageString(R.string.receive_confirm_tip,"order_common_receiveConfirmTip"),
                getLanguageString(R.string.cancel,"common\$common\$cancel"),
                getLanguageString(R.string.confirm_receipt,"order_order_confirm_receipt")
            )
            dialog.setOperateListener(ReceiveConfirmListener(dialog, this, orderId))
            dialog.show()
        }

    }

    /**
     * 取消订单 Dialog Listener
     */
    internal class CancelOrderListener(
        private val dialog: PointsDialog,
        private val fragment: OrderAllFragment,
        private val orderId: String?
    ) : ViewActionListener {
        /**
         * Dismisses without cancelling.
         */
        override fun onViewClick(v: View) = dialog.dismiss()

        /**
         * Dismisses, then cancels with no reason text and no tips type.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            fragment.cancelOrder(orderId)
        }
    }

    /**
     * 确认收货 Dialog Listener
     */
    internal class ReceiveConfirmListener(
        private val dialog: TitledPointsDialog,
        private val fragment: OrderAllFragment,
        private val orderId: String?
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            // Dismisses, then starts the confirm-receipt request.
            fragment.receiveAndEvaluate(orderId)
        }

        /**
         * Dismisses without confirming.
         */
        override fun onViewLongClick(v: View) = dialog.dismiss()
    }

    /**
     * 确认收货并评价 (调用 api 成功后跳转到评价页面)
     */
    private fun receiveAndEvaluate(orderId: String?) {
        // No progress dialog is used here. Failures only show the network error.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.confirmOrderSign(orderId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        if (resultData.handleServerError()) {
                            // The list reloads at once, while the comment page opens later.
                            refreshOrders(status)
                            showToastIfActive(getLanguageString(R.string.received_evaluation,"order_order_receivedAndGoToEvaluation"))
                            // 延迟 2 秒跳转评价页
                            Handler(Looper.getMainLooper()).postDelayed({
                                // Posted on the main looper 2000 ms after success and carries the
                                // same orderId.
                                ARouter.getInstance().build("/home/comment/submit")
                                    .withString("orderId", orderId)
                                    .navigation()
                            }, 2000L)
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                    }
                }
            )
        )

    }

    /**
     * 跳转到尾款支付订单确认页
     */
    private fun navigateToFinalPayment(orderId: String?) {
        // The progress dialog is dismissed in both callbacks, even though this method does not
        // show it. The FinalPaymentBean from the response is passed on as a parcelable.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.confirmDepositPayment(orderId),
                object : ResultListener<ResponseHandler<FinalPaymentBean>> {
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

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )

    }

    /**
     * 打开收银台
     */
    private fun openCashier(orderIds: ArrayList<String>, payCurrency: String?, channelId: String?) {
        // An empty id list returns before any dialog or request.
        if (orderIds.isEmpty()) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.openCashier(orderIds, IpAddressUtil.getIpAddress2(activity), payCurrency, channelId),
                object : ResultListener<ResponseHandler<NewCashierBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<NewCashierBean>
                    ) {
                        dismissProgressDialog()
                        // Checks status.isSuccess directly instead of handleServerError, so reply
                        // code 103013 can be handled by its own branch below.
                        if (resultData.status.isSuccess) {
                            val cashierData = resultData.data
                            if (cashierData != null) {
                                val invoiceNos = cashierData.invoiceNoList
                                // No invoice numbers means a cashier is needed. A non-empty list
                                // goes straight to the payment result page.
                                if (invoiceNos.isNullOrEmpty()) {
                                    AnalysisLogFileUtils.reportData("pa")
                                    AnalysisLogFileUtils.logSubmitBusinessDefault("pa")
                                    // nativeStatus "y" opens the in-app cashier by parent order
                                    // id. Any other value builds parameters for the web cashier.
                                    if (cashierData.nativeStatus == "y") {
                                        ARouter.getInstance().build("/home/main/product/new_cashier")
                                            .withString("parent_order_id", cashierData.parentOrderId)
                                            .navigation()
                                    } else {
                                        val requestUrl = cashierData.redirectURL
                                        var urlParameter = ""
                                        // Only the first data entry supplies businessNo, cashierId
                                        // and language.
                                        if (cashierData.dataList != null && cashierData.dataList.isNotEmpty()) {
                                            val pendingData = cashierData.dataList.first()
                                            urlParameter = "businessNo=" + pendingData.businessNo + "&"
                                            urlParameter += "cashierId=" + pendingData.cashierId + "&"
                                            urlParameter += "language=" + pendingData.language + "&"
                                        }
                                        // Example: an entry with businessNo B, cashierId C and
                                        // language L gives
                                        // "businessNo=B&cashierId=C&language=L&terminalType=Android".
                                        // With no entries only "terminalType=Android" is sent.
                                        urlParameter += "terminalType=Android"
                                        // An empty redirectURL means nothing opens after the
                                        // request.
                                        if (!TextUtils.isEmpty(requestUrl)) {
                                            ARouter.getInstance().build("/home/main/product/cashier")
                                                .withString("redirectURL", requestUrl)
                                                .withString("urlParameter", urlParameter)
                                                .withString("cashierId", cashierData.dataList?.firstOrNull()?.cashierId)
                                                .navigation()
                                        }
                                    }
                                } else {
                                    // Passes the submitted order ids and the returned invoice
                                    // numbers, with payScene "1".
                                    ARouter.getInstance().build("/home/payment/payment_result")
                                        .withStringArrayList("orderIdList", orderIds)
                                        .withStringArrayList("invoiceNoList", ArrayList(invoiceNos))
                                        .withString("payScene", "1")
                                        .navigation()
                                }

                            }
                        } else if ("103013" == resultData.status.replyCode) {
                            // For reply code 103013 a tips dialog is shown. Its click cancels only
                            // the first order id.
                            val tipsDialog = CashierTipsDialog()
                            tipsDialog.setClickListener { cancelOrder(orderIds.firstOrNull()) }
                            tipsDialog.showFromFragment(this@OrderAllFragment, "cashier")
                        } else {
                            // Every other reply is handed to handleServerError to report.
                            resultData.handleServerError()
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }
            )
        )

    }

    /**
     * 重置解析实验记录ID
     */
    private fun resetRecordId() {
        // The id is a millisecond timestamp. The rows stored under the previous id are deleted
        // before the new one is taken.
        AnalysisExpManager.getInstance().deleteByRecordId(analysisRecordId)
        analysisRecordId = System.currentTimeMillis().toString()
    }

    // ================= 推荐商品 =================
    
    @Synchronized
    private fun loadGoodsList(pageNo: Int) {
        // @Synchronized locks the fragment only while the request is queued. The callbacks run
        // outside that lock.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getRecommendGoods(pageNo, null, null, "recommended_for_order", null, null),
                object : ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<GoodsDataListBean>>
                    ) {
                        // Uses handleError(null) instead of handleServerError, so the error
                        // handling here differs from the order requests.
                        if (resultData.handleError(null)) {
                            // A non-empty page 1 turns goodsHasMore off and puts a type 5 entry
                            // before the goods. Later pages add no such entry.
                            if(!resultData.data.isNullOrEmpty() && resultData.page.pageNum == 1){
                                goodsHasMore = false
                                adapter?.addData(ItemTypeCarrier(5, null))
                            }
                            addGoodsItems(resultData.data)
                            // 回写推荐页分页
                            goodsPageNum  = resultData.page.pageNum
                            goodsTotal    = resultData.page.count
                            goodsPageSize = resultData.page.limit
                        } else {
                            // An error reply marks the footer as failed and rolls back the goods
                            // page.
                            refreshLayout?.finishLoadMore(false)
                            retreatGoodsPage()
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        retreatGoodsPage()
                        refreshLayout?.finishLoadMore(false)
                    }
                }
            )
        )
    }

    /**
     * Example: failing on page 3 drops the counter to 2, so the next attempt repeats page 3.
     * Failing on page 1 sets goodsHasMore again, so load-more retries page 1.
     */
    private fun retreatGoodsPage() {
        if (goodsPageNum > 1) {
            goodsPageNum--
        } else {
            goodsHasMore = true  // 重置标志以便第一页失败可重试
        }
    }

    private fun addGoodsItems(items: List<GoodsDataListBean>?) {
        // A null or empty list marks the footer as having no more data. A non-empty list appends
        // each item as a type 6 entry and finishes the footer normally.
        if (items.isNullOrEmpty()) {
            // 如果没有更多数据，调用无更多数据的刷新方法
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            items.forEach { adapter?.addData(ItemTypeCarrier(6, it)) }
            refreshLayout?.finishLoadMore()
        }
    }

    override fun onOrderAlreadyPaid() {
        // Reloads page 1 so the paid order shows its new status.
        refreshOrders(status)
    }

    override fun onPaymentOrdersSelected(orderIds: ArrayList<String>, payCurrency: String?, channelId: String?) {
        // Hands the selected ids, currency and channel straight to openCashier, which does nothing
        // when the list is empty.
        openCashier(orderIds, payCurrency, channelId)
    }
    
    override fun releaseResources() {
        // Cancels the countdown tasks and drops the manager, so the next loadOrders creates a new
        // one if the tab still qualifies.
        countDownManager?.cancelAll()
        countDownManager = null
        orderPageNum = 1
        // Deletes the exposure rows of the current record id. The id itself is not replaced here.
        AnalysisExpManager.getInstance().deleteByRecordId(analysisRecordId)
    }

}
