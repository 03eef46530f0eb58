/*
 * Shows the user's order summary: five localized entry labels with count badges, and a
 * horizontally paged list of single orders with a page indicator beneath it. The owning screen
 * feeds it through setOrderList and setOrderCount. setOrderList starts countdown timers for unpaid
 * orders, and those timers are cancelled by releaseResources or by the next setOrderList call.
 * Taps on the entries check for a user token and then route through ARouter paths to the order
 * list, the comment center or login. Pay buttons on cards lead to a deposit final-payment
 * confirmation or an order check. The BasePaymentFragment overrides lead to the cashier request in
 * goToCashier, whose reply picks a payment-result page, a native cashier or a web cashier.
 */
package com.belvitro.obridex.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.OrderStatusAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.bean.OrderNumBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.ui.base.BasePaymentFragment
import com.belvitro.obridex.utils.CountDownManager
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.formatShortDateTime
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.cashier.CashierTipsDialog
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * Views are looked up in initViews and stay null until then, so every access goes through a safe
 * call.
 */
class UserCenterOrderFragment : BasePaymentFragment() {
    private var orderLayout: LinearLayout? = null
    private var orderTitle: TextView? = null
    private var allOrderText: TextView? = null
    private var payText: TextView? = null
    private var shipText: TextView? = null
    private var receiveText: TextView? = null
    private var reviewText: TextView? = null
    private var afterSaleText: TextView? = null
    private var orderRecyclerView: RecyclerView? = null
    private var indicator: IndicatorView? = null

    /**
     * Badge views beside each status entry. setOrderCount hides them at zero and caps their text,
     * and events 1034 to 1036 hide them all.
     */
    private var payCountText: TextView? = null
    private var shipCountText: TextView? = null
    private var receiveCountText: TextView? = null
    private var reviewCountText: TextView? = null
    private var afterSaleCountText: TextView? = null

    private var orderAdapter: OrderStatusAdapter? = null
    /**
     * Created lazily by setOrderList on the first unpaid order. It is shared with every timed item
     * along with that item's task key, and it is null again after releaseResources.
     */
    private var countDownManager: CountDownManager? = null
    /**
     * Kept in a field so the scroll listener can ask which child is snapped once a fling settles.
     */
    private var snapHelper: PagerSnapHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_order
    }

    override fun loadData() {

    }

    override fun initViews(v: View) {
        orderLayout = v.findViewById(R.id.ll_order)
        orderTitle = v.findViewById(R.id.tv_order)
        allOrderText = v.findViewById(R.id.tv_order_all)
        payText = v.findViewById(R.id.tv_pay)
        shipText = v.findViewById(R.id.tv_ship)
        receiveText = v.findViewById(R.id.tv_receive)
        reviewText = v.findViewById(R.id.tv_review)
        afterSaleText = v.findViewById(R.id.tv_after_sale)

        payCountText = v.findViewById(R.id.tv_pay_num)
        shipCountText = v.findViewById(R.id.tv_ship_num)
        receiveCountText = v.findViewById(R.id.tv_receive_num)
        reviewCountText = v.findViewById(R.id.tv_review_num)
        afterSaleCountText = v.findViewById(R.id.tv_after_sale_num)

        orderRecyclerView = v.findViewById(R.id.rv)
        indicator = v.findViewById(R.id.civ_indicator)
        // Horizontal, non-reversed layout, so the order cards sit side by side and the snap helper
        // pages through them one at a time.
        orderRecyclerView?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The spacing is 13dp converted to pixels through DensityUtils. The first argument is
        // passed unchanged to SpacingItemDecoration.
        orderRecyclerView?.addItemDecoration(
            SpacingItemDecoration(
                2,
                DensityUtils2.dpToPx(13)
            )
        )
        snapHelper = PagerSnapHelper()
        // attach the snap helper to the order list
        snapHelper?.attachToRecyclerView(orderRecyclerView)
        // The adapter starts with no data; setOrderList later supplies the items through
        // setNewInstance.
        orderAdapter = OrderStatusAdapter(this@UserCenterOrderFragment, null)
        orderRecyclerView?.adapter = orderAdapter

    }

    /**
     * The fragment itself is the click listener for the whole-order row and the five status
     * entries, and onViewClicked routes them by view id.
     */
    override fun initListeners(v: View) {
        orderLayout?.setOnClickListener(this)
        payText?.setOnClickListener(this)
        shipText?.setOnClickListener(this)
        receiveText?.setOnClickListener(this)
        reviewText?.setOnClickListener(this)
        afterSaleText?.setOnClickListener(this)
        // Keeps the indicator in step with the card that the snap helper settles on.
        orderRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener( ) {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The indicator moves only once scrolling stops and children exist, so positions
                // passed through during a drag never reach it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.childCount > 0) {
                    // find the snapped child view
                    val snapView = snapHelper?.findSnapView(recyclerView.layoutManager)
                    snapView?.let {
                        // Adapter position of the snapped card becomes the indicator index; for
                        // example, the second card gives 1.
                        val position = recyclerView.getChildAdapterPosition(it)
                        indicator?.setIndicatorIndex(position)
                    }
                }


            }
        })

        // Tapping a card body opens a screen chosen by orderStatus. Statuses other than 2, 16 and
        // 32 do nothing.
        orderAdapter?.setOnItemClickListener { _, _, position ->
            val bean = orderAdapter?.getItemOrNull(position)
            bean?.let {
                when (it.orderStatus) {
                    2 -> {
                        //待支付
                        ARouter.getInstance().build("/home/order/order_detail")
                            .apply {
                                withString("orderId", it.orderId)
                                navigation()
                            }
                    }

                    // Builds the logistics web page URL from m1Url, the merchant number, the order
                    // id and the current language tag. For example, merchantNo M1 and orderId O1
                    // give .../logistics/details?codShopNo=M1&codOrderId=O1&lang= followed by the
                    // tag.
                    16 -> ARouter.getInstance().build("/home/h5/default_web").apply {
                        withString(
                            "url",
                            NetConfig.m1Url + "/m/personalCenter/logistics/details?codShopNo=${it.merchantNo}&codOrderId=${it.orderId}&lang=${
                                LocalizedStrings.getLanguageTag()
                            }"
                        )
                        navigation()
                    }

                    // Opens the comment submission screen for this order id.
                    32 -> {
                        ARouter.getInstance().build("/home/comment/submit").apply {
                            withString("orderId", it.orderId)
                            navigation()
                        }
                    }
                }
            }
        }
        // Only the tv_btn child inside a card is handled. For statuses 16 and 32 it does the same
        // as tapping the card, while for status 2 it starts payment instead of opening the order
        // detail.
        orderAdapter?.setOnItemChildClickListener { _, view, position ->
            val bean = orderAdapter?.getItemOrNull(position)
            bean?.let {
                if (view.id ==
                    R.id.tv_btn
                ) {
                    when (it.orderStatus) {
                        2 -> {
                            //待支付
                            val depositInfo = bean.depositInfo
                            // The deposit path applies only when orderType is 14, depositInfo is
                            // present and flgDepositType is "2". Every other unpaid order,
                            // including flgDepositType "1", goes straight to orderCheck.
                            if (bean.orderType == 14 && depositInfo != null && depositInfo.flgDepositType == "2") {
                                val flgFinalStage = depositInfo.flgFinalStage
                                // flgFinalStage "1" only shows a toast, with {T} replaced by the
                                // start and end times joined by " ~ " and each formatted by
                                // formatShortDateTime. "2" continues to payment, and any other
                                // value makes the button do nothing.
                                if (flgFinalStage == "1") {
                                    //尾款支付还没有开始
                                    showToastIfActive(
                                        getLanguageString(
                                            R.string.goods_final_time,
                                            "order_detail_desposit_goods_final_time"
                                        )
                                            .replace(
                                                "{T}",
                                                "${
                                                    depositInfo.expiredStartTime.formatShortDateTime()
                                                } ~ ${depositInfo.expiredEndTime.formatShortDateTime()}"
                                            )
                                    )
                                } else if (flgFinalStage == "2") {
                                    //尾款支付正常阶段
                                    if (depositInfo.flgTailPayConfirm != "y") {
                                        //未确认支付
                                        openFinalPaymentConfirm(bean.orderId)
                                    } else {
                                        // Once the final payment is confirmed with "y", the order
                                        // goes through the same orderCheck as a regular unpaid
                                        // order.
                                        orderCheck(bean.orderId)
                                    }
                                }
                            } else {
                                // orderCheck is inherited from BasePaymentFragment, which this
                                // class extends with the onPaymentOrdersSelected and
                                // onOrderAlreadyPaid overrides.
                                orderCheck(bean.orderId)
                            }
                        }

                        // Same logistics page as a card tap on a status-16 order.
                        16 -> ARouter.getInstance().build("/home/h5/default_web").apply {
                            withString(
                                "url",
                                NetConfig.m1Url + "/m/personalCenter/logistics/details?codShopNo=${it.merchantNo}&codOrderId=${it.orderId}&lang=${
                                    LocalizedStrings.getLanguageTag()
                                }"
                            )
                            navigation()
                        }

                        // Same comment submission route as a card tap on a status-32 order.
                        32 -> {
                            ARouter.getInstance().build("/home/comment/submit").apply {
                                withString("orderId", it.orderId)
                                navigation()
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Sets each label from getLanguageString with a string resource and a text key. The \$ escapes
     * keep the dollar signs literal in the keys.
     */
    override fun initData(v: View) {
        orderTitle?.text= getLanguageString(R.string.myOrder, "member\$home\$my_order")
        allOrderText?.text= getLanguageString(R.string.view_all, "member\$home\$view_more")
        payText?.text= getLanguageString(R.string.unPayment, "order\$order\$wait_pay_label")
        shipText?.text= getLanguageString(R.string.unDeliver, "order\$order\$wait_post_label")
        receiveText?.text=
            getLanguageString(R.string.unReceiving, "order\$order\$wait_receive_label")
        reviewText?.text=
            getLanguageString(R.string.to_review, "order\$order\$wait_review_label")
        afterSaleText?.text= getLanguageString(R.string.after_sale, "order_order_afterSale")
    }

    /**
     * Replaces the paged order list. Timers from any previous list are cancelled first, and a
     * timer is started only for qualifying status-2 items. The adapter is then refilled, the
     * indicator is reset to the first page and all timers start together. A null or empty list
     * hides both the list and the indicator and leaves no timer running.
     */
    fun setOrderList(orderList: List<OrderListBean>?) {
        countDownManager?.cancelAll()
        if (!orderList.isNullOrEmpty()) {
            orderList.forEach { item ->
                //只统计待支付倒计时
                if (item.orderStatus == 2) {
                    // The manager is created only when a status-2 item appears. A list without
                    // unpaid orders keeps it null, or keeps the cancelled one from an earlier
                    // call.
                    if (countDownManager == null) {
                        countDownManager = CountDownManager()
                    }
                    // Type-14 orders are timed only when flgDepositType is "1", or when it is "2"
                    // with flgFinalStage "2". Other type-14 items keep whatever timeKey and
                    // countDownManager they already had.
                    if (item.orderType == 14
                    ) {
                        if (item.depositInfo?.flgDepositType == "1") {
                            // startTask takes the server time and the expiry time and returns a
                            // key that is stored on the item. The fallback 0 applies only if the
                            // manager is null.
                            item.timeKey = countDownManager?.startTask(
                                item.serverTime,
                                item.orderExpireTime
                            ) ?: 0
                            item.countDownManager = countDownManager
                        } else if (item.depositInfo?.flgDepositType == "2" && item.depositInfo?.flgFinalStage == "2") {
                            item.timeKey = countDownManager?.startTask(
                                item.serverTime,
                                item.orderExpireTime
                            ) ?: 0
                            item.countDownManager = countDownManager
                        }
                    } else {
                        // Unpaid orders of any other type are always timed.
                        item.timeKey =
                            countDownManager?.startTask(item.serverTime, item.orderExpireTime) ?: 0
                        item.countDownManager = countDownManager
                    }


                }
            }
            // Copies the list into a new mutable list for the adapter. The items are the same
            // objects whose timeKey was just set.
            orderAdapter?.setNewInstance(orderList.toMutableList())
            // Sizes the indicator to the number of orders and selects index 0, matching the
            // adapter starting at the first card.
            indicator?.setIndicatorSizeAndIndex(orderList.size, 0)
            // Timers start only after the adapter holds the items, all at once through the shared
            // manager.
            countDownManager?.startAll()
            orderRecyclerView?.visibility =
                View.VISIBLE
            // A single order needs no paging, so the indicator is hidden when the size is 1.
            indicator?.visibility =
                if (orderList.size <= 1) View.GONE else View.VISIBLE
        } else {
            orderRecyclerView?.visibility =
                View.GONE
            indicator?.visibility =
                View.GONE
        }

    }

    /**
     * Values up to 9 show as digits and anything above as three middle dots; for example, 7 gives
     * "7" and 12 gives "···".
     */
    private fun formatCount(count: Int): String {
        return if (count > 9) "\u00b7\u00b7\u00b7" else count.toString()
    }

    /**
     * Updates the five badges from the counts bean. A null bean changes nothing, a count of 0
     * hides its badge, and any other count shows it through formatCount.
     */
    fun setOrderCount(orderNumList: OrderNumBean?) {
        orderNumList?.let {
            if (it.countToPay == 0) {
                payCountText?.visibility =
                    View.GONE
            } else {
                payCountText?.visibility =
                    View.VISIBLE
                payCountText?.text =
                    formatCount(it.countToPay)
            }
            if (it.countToShip == 0) {
                shipCountText?.visibility =
                    View.GONE
            } else {
                shipCountText?.visibility =
                    View.VISIBLE
                shipCountText?.text =
                    formatCount(it.countToShip)
            }

            if (it.countToRecieve == 0) {
                receiveCountText?.visibility =
                    View.GONE
            } else {
                receiveCountText?.visibility =
                    View.VISIBLE
                receiveCountText?.text =
                    formatCount(it.countToRecieve)
            }
            if (it.countToComment == 0) {
                reviewCountText?.visibility =
                    View.GONE
            } else {
                reviewCountText?.visibility =
                    View.VISIBLE
                reviewCountText?.text =
                    formatCount(it.countToComment)
            }
            // The after-sale badge follows the same zero-hides rule, using notEndAfterSaleCount.
            if (it.notEndAfterSaleCount == 0) {
                afterSaleCountText?.visibility =
                    View.GONE
            } else {
                afterSaleCountText?.visibility =
                    View.VISIBLE
                afterSaleCountText?.text =
                    formatCount(it.notEndAfterSaleCount)
            }
        }

    }

    /**
     * Every entry first checks SettingsStore for a user token. Without one it opens the login
     * route with the activity_enter/activity_origin transition; with one it opens the target page.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            // The whole-order row opens the order list with no indexPage extra.
            R.id.ll_order -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/order/order_list")
                        .apply {
                            navigation()
                        }
                } else {
                    ARouter.getInstance().build("/home/login/login").apply {
                        withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        navigation()
                    }
                }
            }

            // Each status entry passes its tab as an indexPage string: pay "1", ship "2", receive
            // "3" and after-sale "5".
            R.id.tv_pay -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/order/order_list")
                        .apply {
                            withString("indexPage", "1")
                            navigation()
                        }
                } else {
                    ARouter.getInstance().build("/home/login/login").apply {
                        withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        navigation()
                    }
                }
            }

            R.id.tv_ship -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/order/order_list")
                        .apply {
                            withString("indexPage", "2")
                            navigation()
                        }
                } else {
                    ARouter.getInstance().build("/home/login/login").apply {
                        withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        navigation()
                    }
                }
            }

            R.id.tv_receive -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/order/order_list")
                        .apply {
                            withString("indexPage", "3")
                            navigation()
                        }
                } else {
                    ARouter.getInstance().build("/home/login/login").apply {
                        withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        navigation()
                    }
                }
            }

            // Review is the only entry that opens the comment center instead of an order list tab.
            R.id.tv_review -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/comment/center")
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").apply {
                        withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        navigation()
                    }
                }
            }

            R.id.tv_after_sale -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/order/order_list")
                        .apply {
                            withString("indexPage", "5")
                            navigation()
                        }
                } else {
                    ARouter.getInstance().build("/home/login/login").apply {
                        withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        navigation()
                    }
                }
            }
        }
    }

    /**
     * Events 1034, 1035 and 1036 hide every badge, the order list and the indicator. Running
     * timers are left to releaseResources or the next setOrderList, and other event codes are
     * ignored.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1034,
            1035,
            1036
            -> {
                payCountText?.visibility = View.GONE
                shipCountText?.visibility = View.GONE
                receiveCountText?.visibility = View.GONE
                reviewCountText?.visibility = View.GONE
                afterSaleCountText?.visibility = View.GONE
                orderRecyclerView?.visibility = View.GONE
                indicator?.visibility = View.GONE
            }

        }
    }

    /**
     * Cancels every countdown and drops the manager, so the next setOrderList builds a fresh one.
     */
    override fun releaseResources() {
        countDownManager?.cancelAll()
        countDownManager = null
    }

    /**
     * Refreshes by asking the parent to query the order list again. When the host is anything
     * other than UserCenterFragment, nothing happens.
     */
    override fun onOrderAlreadyPaid() {
        val parentFragment = parentFragment
        if (parentFragment is UserCenterFragment) {
            parentFragment.queryOrderList()
        }
    }

    /**
     * Order ids chosen for payment go straight to the cashier request, along with the order number
     * and filter type.
     */
    override fun onPaymentOrdersSelected(orderIds: java.util.ArrayList<String>, orderNo: String?, filterType: String?) {
        goToCashier(orderIds, orderNo, filterType)
    }

    /**
     * Cancels an order and, on success, shows a toast and refreshes through onOrderAlreadyPaid. It
     * is reached only from the cashier tips dialog in goToCashier, which passes just the order id.
     */
    private fun cancelOrder(orderId: String?, cancelReason: String? = null, cancelRemark: String? = null) {
        showProgressDialog()
        // The request handle is registered through addHttpHandler. The progress dialog shown just
        // before is dismissed on both failure and success.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.cancelOrderMaintenance(orderId, cancelRemark, cancelReason), object : ResultListener<ResponseHandler<*>> {

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                // The toast and refresh happen only when handleServerError returns true.
                if (resultData.handleServerError()) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.successful_operation,
                            "common\$common\$operate_success_label"
                        )
                    )
                    onOrderAlreadyPaid()
                }
                dismissProgressDialog()
            }
        }))
    }

    /**
     * Opens the cashier for the given order ids. A null or empty list returns at once, with no
     * dialog and no request.
     */
    private fun goToCashier(orderIds: ArrayList<String>?, orderNo: String?, filterType: String?) {
        if (orderIds.isNullOrEmpty()){
            return
        }
        showProgressDialog()
        // The request carries the ids, the device IP address from IpAddressUtil, the order number
        // and the filter type.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.openCashier(orderIds,IpAddressUtil.getIpAddress2(activity),orderNo, filterType), object : ResultListener<ResponseHandler<NewCashierBean?>>{

            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCashierBean?>) {
                dismissProgressDialog()
                // On a success status with data, the first matching case wins. A non-empty invoice
                // list opens the payment result page, nativeStatus "y" opens the native cashier,
                // and otherwise the web cashier opens. A success without data does nothing more.
                if (resultData.status.isSuccess()) {
                    val dataResult = resultData.data
                    if (dataResult != null) {

                        if (!dataResult.invoiceNoList.isNullOrEmpty()) {
                            //跳转到支付成功页面
                            ARouter.getInstance().build("/home/payment/payment_result")
                                .apply {
                                    withStringArrayList("orderIdList", orderIds)
                                    withStringArrayList(
                                        "invoiceNoList",
                                        ArrayList(dataResult.invoiceNoList)
                                    )
                                    // payScene "1" is passed unchanged to the result page,
                                    // alongside the original ids and a copy of the invoice
                                    // numbers.
                                    withString("payScene", "1")
                                    navigation()
                                }
                            return
                        }
                        // The "pa" analytics events are sent only when no invoice list came back,
                        // before choosing between the native and web cashier.
                        AnalysisLogFileUtils.reportData("pa")
                        // 上报分析事件
                        AnalysisLogFileUtils.logSubmitBusiness("pa")

                        // The native cashier needs only parentOrderId from the response.
                        if (dataResult.nativeStatus == "y") {
                            ARouter.getInstance().build("/home/main/product/new_cashier")
                                .apply {
                                    withString("parent_order_id", dataResult.parentOrderId)
                                    navigation()
                                }
                            return
                        }
                        val redirectUrl = dataResult.redirectURL
                        var urlParameter = ""
                        // Parameters come from the first dataList entry only, and each ends with
                        // &, so terminalType can always be appended last. For example, B1, C1 and
                        // en give businessNo=B1&cashierId=C1&language=en&terminalType=Android,
                        // while an empty list gives just terminalType=Android.
                        if (!dataResult.dataList.isNullOrEmpty()) {
                            val bean = dataResult.dataList.first()
                            urlParameter = "businessNo=${bean.businessNo}&";
                            urlParameter += "cashierId=${bean.cashierId}&"
                            urlParameter += "language=${bean.language}&"
                        }
                        urlParameter += "terminalType=Android"
                        // An empty redirect URL opens nothing. When it is present, the first
                        // dataList entry supplies cashierId, which is null for an empty list.
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            ARouter.getInstance().build("/home/main/product/cashier")
                                .apply {
                                    withString("redirectURL", redirectUrl)
                                    withString("urlParameter", urlParameter)
                                    withString("cashierId", dataResult.dataList?.firstOrNull()?.cashierId)
                                    navigation()
                                }
                        }
                    }
                } else {
                    // Reply code 103013 shows a CashierTipsDialog whose button cancels the first
                    // order id; the early return guarantees orderIds is non-empty here. Any other
                    // failure goes to handleServerError.
                    if ("103013" == resultData.status.replyCode){
                        val cashierTipsDialog = CashierTipsDialog()
                        cashierTipsDialog.setClickListener {
                            cancelOrder(orderIds.first())
                        }
                        cashierTipsDialog.showFromFragment(this@UserCenterOrderFragment, "cashier")
                    }else{
                        resultData.handleServerError()
                    }
                }
            }
        }))
    }


    /**
     * 确认尾款支付
     */
    private fun openFinalPaymentConfirm(orderId: String) {
        // Requests confirmation of a deposit order's final payment. When handleServerError returns
        // true, it opens the deposit final-payment confirmation screen with the response's
        // FinalPaymentBean as a parcelable extra.
        addHttpHandler(HttpManager.getInstance().post(ShopRequests.confirmDepositPayment(orderId), object : ResultListener<ResponseHandler<FinalPaymentBean?>> {
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<FinalPaymentBean?>
            ) {
               dismissProgressDialog()
                if (resultData.handleServerError()) {
                    //跳转到尾款弹窗
                    ARouter.getInstance().build("/home/deposit_final/order_confirm").apply {
                        withString("orderId", orderId)
                        withParcelable("finalPayment", resultData.data)
                        navigation()
                    }

                }

            }

            // A failure shows the network error and dismisses the progress dialog.
            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }


        }))

    }

}
