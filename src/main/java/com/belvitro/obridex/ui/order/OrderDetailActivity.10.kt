package com.belvitro.obridex.ui.order

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.OrderBtnAdapter
import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.ShareGiftBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.TextStyleConfig
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.formatShortDateTime
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.dialog.ShareGiftDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter as Router

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private var orderId: String? = ""
    private var orderDetail: OrderDetailBean? = null
    private var shareGift: ShareGiftBean? = null

    private var pageNum: Int = 1

    private var totalCount: Int = 0

    private var pageLimit: Int = 0

    private lateinit var titleBar: CommonTitleBar
    private lateinit var rl: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private var headerView: View? = null

    // Share layout related controls
    private lateinit var shareCl: ConstraintLayout
    private lateinit var shareTv: TextView

    // Button bar controls
    private var buttonLayout: ConstraintLayout? = null
    private var buttonRecyclerView: RecyclerView? = null

    private var orderTypeLayout: LinearLayout? = null
    private var orderNumContent: TextView? = null
    private var countdownTextView: TextView? = null
    private var payTimeLayout: LinearLayout? = null
    private var tvOrderTime: TextView? = null
    private var distributionLayout: LinearLayout? = null
    private var logisticsTextView: TextView? = null
    private var couponTextView: TextView? = null
    private var tvAddressPhone: TextView? = null
    private var tvAddress: TextView? = null
    private var cslShipping: ConstraintLayout? = null
    private var addressTextView: TextView? = null
    private var firstPriceLayout: LinearLayout? = null
    private var depositLayout: LinearLayout? = null
    private var depositTextView: TextView? = null
    private var discountLayout: LinearLayout? = null
    private var discountTextView: TextView? = null
    private var tvGameEmail: TextView? = null
    private var tvGameSerial: TextView? = null
    private var orderNoTextView: TextView? = null
    private var pickupQrImage: ImageView? = null
    private var pickupCodeText: TextView? = null

    private var productAdapter: OrderDetailProductAdapter? = null
    private var buttonAdapter: OrderBtnAdapter? = null

    /**
     * Synchronized on the activity so that two product page requests are never being queued at the
     * same moment from different threads.
     */
    @Synchronized
    private fun loadProducts(integer: Int?) {
        addHttpHandler(
            HttpManager.getInstance().send(
                ShopApiRequests.integerListRequest(integer),
                object : ResultListener<ResponseHandler<List<GoodsDataListBean>>>() {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<GoodsDataListBean>>
                    ) {
                        if (resultData.handleServerError()) {
                            // A first-page response resets the list: the header view is detached
                            // and the old products are cleared before the new batch is appended,
                            // so a reload never stacks a second copy on top of the previous
                            // results.
                            if (resultData.page.pageNum == 1) {
                                headerView?.let {
                                    productAdapter?.removeHeaderView(it)
                                }
                                clearProducts()
                            }
                            appendProducts(resultData.data)
                            // Paging state is taken from the response rather than from the
                            // request, so the next load-more continues from whatever page the
                            // server actually returned.
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageLimit = resultData.page.limit
                        } else {
                            // A server-side error stops the load-more footer with a failed state
                            // and ends any pending loading indicator, so the list does not stay
                            // stuck in a loading state.
                            refreshLayout.B(false)
                            finishLoading()
                        }
                    }

                    // A transport failure clears the same loading state as a server error before
                    // the shared HTTP error handling runs.
                    override fun onFailure(e: HttpException, s: String?) {
                        finishLoading()
                        refreshLayout.B(false)
                        this@OrderDetailActivity.handleHttpError(e)
                    }
                }
            )
        )
    }

    private fun loadShareGift(s: String?) {
        // A null or empty key means there is nothing to query, so no request is made and the share
        // bar keeps its current visibility.
        if (TextUtils.isEmpty(s)) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().send(
                MmsApi.queryPlayGift(s!!),
                object : ResultListener<ResponseHandler<ShareGiftBean>>() {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<ShareGiftBean>
                    ) {
                        if (resultData.handleError(null)) {
                            // The share bar is shown only when the response carries data,
                            // marketStatus is 1 and a share link is present; any other response
                            // leaves the bar unchanged.
                            if (resultData.data != null && resultData.data?.marketStatus == 1 && !TextUtils.isEmpty(
                                    resultData.data?.orderShareLink
                                )
                            ) {
                                shareCl.visibility = View.VISIBLE
                                bindShareGift(resultData.data)
                            }
                        }
                    }

                    // A failure here is ignored on purpose, because the share bar is optional and
                    // the rest of the page does not depend on it.
                    override fun onFailure(e: HttpException, s: String?) {
                    }
                }
            )
        )
    }

    override fun initViews() {
        intent?.extras?.let {
            // Defaults to an empty string when the extra is missing, so orderId is never null
            // after this line when extras exist.
            orderId = it.getString("orderId", "")
        }
        titleBar = findViewById(R.id.title_bar)
        rl = findViewById(R.id.rl)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        shareCl = findViewById(R.id.cl_share)
        shareTv = findViewById(R.id.tv_share)
        buttonLayout = findViewById(R.id.csl_btn)
        buttonRecyclerView = findViewById(R.id.rv_btn)

        // product list
        rl.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The product grid has two columns and the spacing is converted from dp, so the gap scales
        // with screen density.
        rl.addItemDecoration(SpacingItemDecoration(12, DensityUtils2.dpToPx(10)))
        productAdapter = OrderDetailProductAdapter(this, null)
        // Keeps the header visible even when the product list is empty, so the order detail header
        // still shows with no products.
        productAdapter?.setHeaderWithEmptyEnable(true)
        rl.adapter = productAdapter

        // btn rv
        buttonRecyclerView?.addItemDecoration(SpacingItemDecoration(4, DensityUtils2.dpToPx(10)))
        // A reversed horizontal layout fills the button bar from the right end, placing the first
        // button at the far right.
        buttonRecyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        buttonAdapter = OrderBtnAdapter(null)
        buttonRecyclerView?.adapter = buttonAdapter
    }

    override fun initListeners() {
        titleBar.getLeftImageButton()?.setOnClickListener {
            finish()
        }

        titleBar.getRightImageButton()?.setOnClickListener {
            QuickNavDialog.newInstance(this)
        }

        // Load-more only runs while pageLimit is below totalCount; otherwise the footer is
        // finished at once, so no request is sent once the server reports every item. pageNum is
        // incremented before the call and then replaced by the page number the server echoes back.
        refreshLayout.T {
            if (pageLimit < totalCount) {
                loadProducts(++pageNum)
            } else {
                refreshLayout.c()
            }
        }

        shareCl.setOnClickListener {
            shareGift?.let {
                ShareGiftDialog(this, it).show()
            }
        }

        productAdapter?.setOnItemClickListener { _, _, i ->
            val product = productAdapter?.getItemOrNull(i) as GoodsDataListBean?
            if (product != null) {
                val route = Router.getInstance().build("/home/products/details/new")
                route.putString("itemId", product.itemId)
                route.putString("item_pic", product.mobileImgUrl)
                route.navigate()
            }
        }

        buttonAdapter?.setOnItemClickListener { _, _, i ->
            (buttonAdapter?.getItemOrNull(i) as TextStyleConfig?)?.let { item ->
                if (item.payload !is OrderDetailBean) {
                    return@setOnItemClickListener
                }
                val orderBean = item.payload as OrderDetailBean
                when (item.code) {
                    // logistics
                    1 -> {
                        // Shipping types 16 and 32 use third-party delivery and have no in-app
                        // logistics page.
                        if (orderBean.shippingType != 16 && orderBean.shippingType != 32) {
                            openLogistics(orderBean.orderId)
                        } else {
                            // Third-party delivery: open the partner app, otherwise the merchant link
                            val thirdAppAgreementDTO = orderBean.thirdAppAgreementDTO
                            if (thirdAppAgreementDTO != null) {
                                AppLaunchUtils.openAppOrDownload(
                                    this@OrderDetailActivity,
                                    thirdAppAgreementDTO.android_packageName,
                                    thirdAppAgreementDTO.android_agreement,
                                    thirdAppAgreementDTO.android_download_url
                                )
                            } else {
                                PageUtils.openLink(this, orderBean.merchantLinkUrl)
                            }
                        }
                    }
                    // After-sales
                    10 -> {
                        startAfterSale(orderBean)
                    }
                    // Cancel
                    9 -> {
                        // A cancelTipsType of "8" asks the user for a cancel reason before
                        // cancelling; every other value shows the plain confirmation dialog.
                        if (orderDetail?.cancelTipsType == "8") {
                            showCancelReasonDialog()
                        } else {
                            showCancelOrderDialog()
                        }
                    }
                    // Comment
                    7 -> {
                        val route = Router.getInstance().build("/home/comment/submit")
                        route.putString("orderId", orderBean.orderId)
                        route.navigate()
                    }
                    // Receive confirmation
                    5 -> {
                        showReceiveConfirmDialog(orderBean.orderId)
                    }
                    // Delete order
                    8 -> {
                        showDeleteOrderDialog()
                    }
                    2 -> {
                        val route = Router.getInstance().build("/home/h5/default_web")
                        route.putString("url", "${NetConfig.getM1Url()}/m/tcoin/index")
                        route.navigate()
                    }
                    // Pay
                    3 -> {
                        // Deposit pay order
                        val depositInfo = orderBean.depositInfo
                        // The deposit flow applies only to order type 14 with flgDepositType "2";
                        // every other pay action goes straight to the order check.
                        if (orderBean.orderType == 14 && depositInfo != null && depositInfo.flgDepositType == "2") {
                            // flgFinalStage "1" means the final-payment window is not yet open, so
                            // the user is only told the time range and no payment starts.
                            if (depositInfo.flgFinalStage == "1") {
                                showToast(
                                    getLanguageString(
                                        R.string.goods_final_time,
                                        "order_detail_desposit_goods_final_time"
                                    )
                                        .replace("{T}", "${depositInfo.expiredStartTime.formatShortDateTime()} ~ ${depositInfo.expiredEndTime.formatShortDateTime()}")
                                )
                            } else if (depositInfo.flgFinalStage == "2") {
                                // Until the tail payment is confirmed with "y", the tail-payment
                                // flow starts; after that, paying goes through the normal order
                                // check.
                                if (depositInfo.flgTailPayConfirm != "y") {
                                    // Tail payment
                                    startTailPayment(orderBean.orderId)
                                } else {
                                    orderCheck(orderBean.orderId)
                                }
                            }
                        } else {
                            orderCheck(orderBean.orderId)
                        }
                    }
                    // Insurance activation
                    11 -> {
                        val route = Router.getInstance().build("/home/h5/default_web")
                        route.putString(
                            "url",
                            "${NetConfig.getM1Url()}/m/orders/insuranceactivation?orderId=$orderId"
                        )
                        route.navigate()
                    }
                }
            }
        }
    }

    override fun initParams() {
        titleBar.getCenterTextView()?.text =
            getLanguageString(R.string.order_detail, "order\$order\$order_detail_title")
        shareTv.text =
            getLanguageString(R.string.share_red_envelope, "order_order_shareEnvelope")
    }

    override fun onPaymentReady(orderIds: ArrayList<String>, target: String?, tradeType: String?) {
        handlePaymentReady(orderIds, target, tradeType)
    }

    override fun onPaymentPending() {
        // A pending payment reloads the order detail so the page shows the latest status.
        loadOrderDetail(orderId)
    }

    override fun getPageId(): String? {
        // Returns null rather than an empty string when the extra is missing, which is different
        // from how orderId is read.
        return intent?.extras?.getString("orderId", null)
    }

    override fun initData() {
        showProgressDialog()
        loadOrderDetail(orderId)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1047 -> {
                finish()
            }
            1107 -> {
                // The order detail is reloaded only when the event carries a Boolean true; any
                // other payload is ignored.
                if (eventMsg.any is Boolean && eventMsg.any as Boolean) {
                    loadOrderDetail(orderId)
                }
            }
        }
    }
}
