/*
 * Shows one order's detail screen and the actions a customer can take on it. The order id comes
 * from the intent extras. getOrderDetail fetches an OrderDetailBean, stores it in orderDetail,
 * clears productAdapter and rebuilds its header views in a fixed order: status, optional pickup,
 * totals, payment info. Each header is inflated and then filled by a bind step that reads
 * orderDetail. buildButtonList turns the order state into coded buttons, and initListeners routes
 * their clicks to pay, cancel, delete, receipt, after-sale and buy-again flows, most of which call
 * the server and then reload or close the screen. Below the headers, a two-column grid of
 * recommended goods is paged in through loadProducts and the refresh layout.
 */
package com.belvitro.obridex.ui.order

import lib.view.tag.ChangeTagItem
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.OrderBtnAdapter
import com.belvitro.obridex.adapters.OrderDetailImgAdapter
import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.ShareGiftBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.weight.CountdownTextTimer
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Paint
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.google.zxing.BarcodeFormat
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.obridex.baselib.utils.ImageLoader
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser as TextHelper
import com.belvitro.obridex.utils.parseDateTime
import android.os.Bundle
import com.belvitro.obridex.adapters.OrderDetailAdapter
import com.belvitro.obridex.adapters.OrderDetailRvAdapter
import com.belvitro.obridex.adapters.OrderDetailServiceAdapter
import com.belvitro.obridex.adapters.OrderDetailSubAdapter
import com.belvitro.obridex.model.AdapterEntry
import com.belvitro.obridex.utils.DecimalUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.cashier.CashierTipsDialog
import androidx.core.os.bundleOf
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.weight.dialog.OrderCancelReasonDialog
import com.belvitro.obridex.weight.dialog.OrderViewAddressBottomDialog
import com.obridex.baselib.utils.ClickUtil
import com.belvitro.obridex.utils.SessionCacheHelper
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.bean.OrderLogisticsBean
import com.belvitro.obridex.model.TextStyleConfig
import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.dialog.ShareGiftDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager

/**
 * Extends BasePaymentActivity and overrides its onPaymentReady and onPaymentPending callbacks
 * further down to open the cashier or reload the order. It is also the child-click listener handed
 * to the goods adapters built in bindOrderGoods, so taps on item buttons, rows and service rows
 * all arrive in onItemChildClick.
 */
class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private lateinit var titleBar: CommonTitleBar

    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var rlShop: RecyclerView

    private lateinit var tvOrderStatus: TextView

    private lateinit var tvOrderStatus2: TextView

    private lateinit var ivOrderImg: ImageView

    private lateinit var cancelCountDown: TextView

    private lateinit var countdownTextView: TextView

    private lateinit var cslShipping: ConstraintLayout

    private lateinit var logisticsTextView: TextView

    private lateinit var tvShippingTime: TextView

    private lateinit var sendTimeContent2: TextView

    private lateinit var cslAddress: ConstraintLayout

    private lateinit var tvAddressName: TextView

    private lateinit var tvAddressPhone: TextView

    private lateinit var tvAddress: TextView

    private lateinit var tvModify: TextView

    private lateinit var tvViewNewAddress: TextView

    private lateinit var shareLayout: ConstraintLayout

    // 复投弹幕文案
    private lateinit var tvJoinGroupTips: TextView

    private lateinit var shareTextView: TextView

    private lateinit var tvSaleTips: TextView

    private lateinit var groupViewAddress: Group

    private lateinit var ivShop: ImageView

    private lateinit var tvShopTitle: TextView

    private lateinit var llShop: LinearLayout

    private lateinit var rvShopImages: RecyclerView

    private lateinit var pickShopNameText: TextView

    private lateinit var pickShopAddressText: TextView

    private lateinit var llPromotions: LinearLayout

    private lateinit var tvPromotionsTitle: TextView

    private lateinit var tvPromotionsContent: TextView

    private lateinit var llExpressCoupon: LinearLayout

    private lateinit var tvFreightCouponTitle: TextView

    private lateinit var tvExpressCouponContent: TextView

    private lateinit var llTotalPrice: LinearLayout

    private lateinit var tvTotalPriceTitle: TextView

    private lateinit var tvTotalPriceContent: TextView

    private lateinit var llExclusiveDiscount: LinearLayout

    private lateinit var tvExclusiveDiscountTitle: TextView

    private lateinit var tvExclusiveDiscountContent: TextView

    private lateinit var llInsuranceFee: LinearLayout

    private lateinit var tvInsuranceFeeTitle: TextView

    private lateinit var tvInsuranceFeeContent: TextView

    private lateinit var llInstallmentFee: LinearLayout

    private lateinit var tvInstallmentFeeTitle: TextView

    private lateinit var tvInstallmentFeeContent: TextView

    private lateinit var llPointDeduction: LinearLayout

    private lateinit var tvPointDeductionTitle: TextView

    private lateinit var tvPointDeductionContent: TextView

    private lateinit var pickShopTimeText: TextView

    private lateinit var pickerNameText: TextView

    private lateinit var pickerPhoneText: TextView

    private lateinit var tvPromotions: TextView

    private lateinit var addressTextView: TextView

    private lateinit var pickupQrImage: ImageView

    private lateinit var pickupCodeText: TextView

    private lateinit var pickupCode2Text: TextView

    private lateinit var orderRemarkText: TextView

    private lateinit var tvComplaint: TextView

    private lateinit var unUseGroup: Group

    private lateinit var useGroup: Group

    private lateinit var ivPayChannel: ImageView

    private lateinit var orderNumTitle: TextView

    private lateinit var orderNumContent: TextView

    private lateinit var orderNumCopy: TextView

    private lateinit var orderPayTitle: TextView

    private lateinit var paymentContent: TextView

    private lateinit var tvProductFinal: TextView

    private lateinit var couponTextView: TextView

    private lateinit var tvProductFinalPay: TextView

    private lateinit var tvFinalPayToPay: TextView

    private lateinit var llFreight: LinearLayout

    private lateinit var tvFreightTitle: TextView

    private lateinit var tvFreightContent: TextView

    private lateinit var llNormalPayInfo: LinearLayout

    private lateinit var tvRealPriceTitle: TextView

    private lateinit var tvRealPriceContent: TextView

    private lateinit var channelTitle: TextView

    private lateinit var channelContent: TextView

    private lateinit var tvDepositAmount: TextView

    private lateinit var tvDepositStatus: TextView

    private lateinit var tvDepositPaid: TextView

    private lateinit var payAgreementLayout: LinearLayout

    private lateinit var payAgreementTitle: TextView

    private lateinit var payAgreementContent: TextView

    private lateinit var orderNotesLayout: LinearLayout

    private lateinit var orderNotesTitle: TextView

    private lateinit var orderNotesContent: TextView

    private lateinit var appealLayout: LinearLayout

    private lateinit var appealStatusText: TextView

    private lateinit var auditResultsTitle: TextView

    private lateinit var auditMemoTitle: TextView

    private lateinit var appealMemoText: TextView

    private lateinit var llSupport: LinearLayout

    private lateinit var tvSupport: TextView

    private lateinit var memoLayout: LinearLayout

    private lateinit var memoTitle: TextView

    private lateinit var memoContent: TextView

    private lateinit var orderTypeLayout: LinearLayout

    private lateinit var orderTypeTitle: TextView

    private lateinit var orderTypeContent: TextView

    private lateinit var appealMemoLayout: LinearLayout

    private lateinit var sendTimeLayout: LinearLayout

    private lateinit var sendTimeTitle: TextView

    private lateinit var sendTimeContent: TextView

    private lateinit var cancelTimeLayout: LinearLayout

    private lateinit var cancelTimeContent: TextView

    private lateinit var payTimeLayout: LinearLayout

    private lateinit var payTimeTitle: TextView

    private lateinit var payTimeContent: TextView

    private lateinit var payVoucherLayout: LinearLayout

    private lateinit var voucherTitle: TextView

    private lateinit var voucherList: RecyclerView

    private lateinit var firstPriceLayout: LinearLayout

    private lateinit var stageTitle: TextView

    private lateinit var firstPriceContent: TextView

    private lateinit var depositLayout: LinearLayout

    private lateinit var depositTextView: TextView

    private lateinit var discountTextView: TextView

    private lateinit var distributionLayout: LinearLayout

    private lateinit var distributionTitle: TextView

    private lateinit var platformTitle: TextView

    private lateinit var buttonLayout: ConstraintLayout

    private lateinit var buttonRecyclerView: RecyclerView

    private lateinit var cslGame: ConstraintLayout

    private lateinit var tvGameDate: TextView

    private lateinit var clDepositInfo: ConstraintLayout

    private lateinit var tvGameEmail: TextView

    private lateinit var tvGameSerial: TextView

    private lateinit var tvGamePin: TextView

    private lateinit var tvRechargeNumber: TextView

    private lateinit var paymentTitle: TextView

    private lateinit var paymentNote: TextView

    private lateinit var tvFinalStageStatus: TextView

    private lateinit var tvFinalTime: TextView

    private lateinit var tvGoodsPayButton: TextView//商品尾款支付

    private lateinit var tvPhaseTitle1: TextView

    private lateinit var tvDepositTips1: TextView

    private lateinit var tvDepositTips2: TextView

    private lateinit var tvPhaseTitle2: TextView

    private lateinit var tvDepositTips3: TextView

    private lateinit var platformContent2: TextView

    private lateinit var cancelTimeTitle: TextView

    private lateinit var logisticsLayout: LinearLayout

    private lateinit var flComplaint: FrameLayout

    private lateinit var tvComplaintTips: TextView

    private lateinit var llPickupInfo: LinearLayout

    private lateinit var tvPickupTitle: TextView

    private lateinit var tvPickupContent: TextView

    private lateinit var llOrderTips: LinearLayout

    private lateinit var tvOrderTipsTitle: TextView

    private lateinit var tvOrderTipsContent: TextView

    /**
     * Adapter of the outer recommendation grid. Every order section is added to it as a header
     * view, so removeAllHeaderView in getOrderDetail clears the whole detail display before it is
     * rebuilt.
     */
    private var productAdapter: OrderDetailProductAdapter? = null

    /**
     * Current page of recommended goods. Load-more increments it before the request,
     * decrementPageNum steps it back on failure, and a successful response overwrites it with the
     * page number the server reports.
     */
    private var pageNum: Int = 1

    /**
     * Page size reported by the last successful recommendation response. The load-more listener
     * compares it with totalCount to decide whether to request another page.
     */
    private var pageLimit: Int = 0

    /**
     * Total number of recommended goods reported by the last successful recommendation response.
     */
    private var totalCount: Int = 0

    private lateinit var buttonAdapter: OrderBtnAdapter

    private lateinit var imgAdapter: OrderDetailImgAdapter

    private var countdownTimer: CountdownTextTimer? = null

    /**
     * Last order fetched by getOrderDetail, shared by every bind step and click handler. It stays
     * null until the first successful response, so the handlers that let-check it do nothing
     * before then.
     */
    private var orderDetail: OrderDetailBean? = null

    /**
     * Share-gift data kept by loadShareGift only when the activity is live and has a share link;
     * the share bar's click reads it to open ShareGiftDialog.
     */
    private var shareGift: ShareGiftBean? = null

    /**
     * Order id read from the intent extras in initViews, empty when none is passed. Reloads,
     * logistics, appeal, insurance activation and the after-sale bean use this field rather than
     * orderDetail.orderId.
     */
    var orderId = ""

    /**
     * Recommend-title header kept so that loadProducts can remove it from productAdapter when page
     * 1 is loaded again.
     */
    private var headerView: View? = null

    /**
     * Posts the receipt confirmation for orderNo. Only when handleServerError() returns true does
     * it reload the detail, show the received-and-evaluate toast and open the comment page for the
     * same order. A failure only goes to showNetFailure, and no progress dialog is dismissed on
     * either path.
     */
    fun confirmReceipt(orderNo: String) {
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.confirmOrderSign(orderNo),
            object : ResultListener<ResponseHandler<Any?>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                    if (resultData.handleServerError()) {
                        // The reload starts before the comment page opens, so this screen already
                        // holds the updated order when the user comes back to it.
                        getOrderDetail(orderNo)
                        this@OrderDetailActivity.toast(
                            getLanguageString(
                                R.string.received_evaluation,
                                "order_order_receivedAndGoToEvaluation"
                            ))
                        val request2 = Router.getInstance().build("/home/comment/submit")
                        request2.withString("orderId", orderNo)
                        request2.navigation()
                    }
                }
            }))
    }

    private fun loadJoinGroupTips() {
        // Returns when no order is loaded or marketId is empty; the join-group tip text set by
        // bindOrderDetail then stays visible but has no click action.
        val orderDetail = orderDetail ?: return
        if (TextUtils.isEmpty(orderDetail.marketId)) {
            return
        }
        // The ?: "" fallback only satisfies the non-null parameter, since the empty case has
        // already returned above.
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryJumpUrl(orderDetail.marketId ?: "", orderId),
            object : ResultListener<ResponseHandler<String>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                    if (resultData.handleServerError()) {
                        // The returned string is itself the URL opened in the web page. A null or
                        // empty string leaves the tip without a listener.
                        resultData.data?.apply {
                            if (!TextUtils.isEmpty(this)) {
                                tvJoinGroupTips.setOnClickListener {
                                    val request = Router.getInstance().build("/home/h5/default_web")
                                    request.withString("url", this)
                                    request.navigation()
                                }
                            }
                        }
                    }
                    // The progress dialog is dismissed on every successful response whatever its
                    // status, but not on failure.
                    dismissProgressDialog()
                }
            }))
    }

    /**
     * 确认尾款支付
     */
    private fun loadFinalPayment(orderNo: String) {
        // Asks the server to confirm the deposit order's final payment. When handleServerError()
        // returns true it opens the deposit final-payment confirm page with the returned
        // FinalPaymentBean as a parcelable. The pay button calls it only when the final stage is
        // open and flgTailPayConfirm is not y; the dialog is dismissed on both outcomes.
        addHttpHandler(HttpManager.getInstance().post(
            ShopRequests.confirmDepositPayment(orderNo),
            object : ResultListener<ResponseHandler<FinalPaymentBean?>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    showNetFailure(exception)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<FinalPaymentBean?>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val request = Router.getInstance().build("/home/deposit_final/order_confirm")
                        request.withString("orderId", orderNo)
                        // resultData.data may be null here; it is passed through as is, and the
                        // confirm page receives whatever the server sent.
                        request.withParcelable("finalPayment", resultData.data)
                        request.navigation()
                    }
                }
            }))
    }

    private var rvOrderDetail: RecyclerView? = null

    private var ivTitleBack: ImageView? = null

    private var tvTitle: TextView? = null

    private var tvBottomHint: TextView? = null

    private var adapter: OrderDetailProductAdapter? = null

    private var mImgAdapter: OrderDetailImgAdapter? = null

    private lateinit var tvOrderNotesTitle: TextView

    private lateinit var tvOrderNotesContent: TextView

    private lateinit var llOrderNotes: LinearLayout

    private lateinit var tvOrderTypeTitle: TextView

    private lateinit var tvOrderTypeContent: TextView

    private lateinit var llOrderType: LinearLayout

    private lateinit var tvOrderNumTitle: TextView

    private lateinit var tvOrderNumContent: TextView

    private lateinit var tvOrderNumCopy: TextView

    private lateinit var tvOrderPayTitle: TextView

    private lateinit var tvOrderPayContent: TextView

    private lateinit var tvPaymentTitle: TextView

    private lateinit var tvPaymentContent: TextView

    private lateinit var llPayment: LinearLayout

    private lateinit var tvFirstPriceTitle: TextView

    private lateinit var tvFirstPriceContent: TextView

    private lateinit var llFirstPrice: LinearLayout

    private lateinit var tvStageTitle: TextView

    private lateinit var tvStageContent: TextView

    private lateinit var llStage: LinearLayout

    private lateinit var tvChannelTitle: TextView

    private lateinit var tvChannelContent: TextView

    private lateinit var tvPayTimeTitle: TextView

    private lateinit var tvPayTimeContent: TextView

    private lateinit var llPayTime: LinearLayout

    private lateinit var tvDistributionTitle: TextView

    private lateinit var llDistribution: LinearLayout

    private lateinit var tvSendTimeTitle: TextView

    private lateinit var tvSendTimeContent: TextView

    private lateinit var llSendTime: LinearLayout

    private lateinit var tvCancelTimeTitle: TextView

    private lateinit var tvCancelTimeContent: TextView

    private lateinit var llCancelTime: LinearLayout

    private lateinit var llEstimatedTime: LinearLayout

    private lateinit var tvEstimatedTimeTitle: TextView

    private lateinit var tvEstimatedTimeContent: TextView

    private lateinit var llEstimatedTimeTips: LinearLayout

    private lateinit var tvEstimatedTimeTipsContent: TextView

    private var llPayAgreement: LinearLayout? = null

    private var tvPayAgreementTitle: TextView? = null

    private var tvPayAgreementContent: TextView? = null

    private var llVoucher: LinearLayout? = null

    private var tvVoucherTitle: TextView? = null

    private var rvVoucherContent: RecyclerView? = null

    private var llMemo: LinearLayout? = null

    private var tvMemoTitle: TextView? = null

    private var tvMemoContent: TextView? = null

    private var llAuditResults: LinearLayout? = null

    private var tvAuditResultsTitle: TextView? = null

    private var tvAuditResultsContent: TextView? = null

    private var llAuditMemo: LinearLayout? = null

    private var tvAuditMemoTitle: TextView? = null

    private var tvAuditMemoContent: TextView? = null

    /**
     * Inflates the payment-information header, binds its views to fields, sets the fixed labels
     * and appends it after the headers already present. It reads orderDetail for the snapshot and
     * installment-agreement rows, so it must run after orderDetail is assigned. fillOrderInfo then
     * writes the values and needs these fields bound first.
     */
    @SuppressLint("SetTextI18n")
    private fun initPaymentMsgViews() {
        // A new layout is inflated on every load, so each row's visibility starts from the
        // layout's default each time the order is refreshed.
        val headView = LayoutInflater.from(this).inflate(R.layout.module_include_order_detail_payment_msg_layout, null)
        tvOrderNotesTitle = headView.findViewById(R.id.tv_order_notes_title)
        tvOrderNotesContent = headView.findViewById(R.id.tv_order_notes_content)
        llOrderNotes = headView.findViewById(R.id.ll_order_notes)
        tvOrderTypeTitle = headView.findViewById(R.id.tv_order_type_title)
        tvOrderTypeContent = headView.findViewById(R.id.tv_order_type_content)
        llOrderType = headView.findViewById(R.id.ll_order_type)
        tvOrderNumTitle = headView.findViewById(R.id.tv_order_num_title)
        tvOrderNumContent = headView.findViewById(R.id.tv_order_num_content)
        tvOrderNumCopy = headView.findViewById(R.id.tv_order_num_copy)
        tvOrderPayTitle = headView.findViewById(R.id.tv_order_pay_title)
        tvOrderPayContent = headView.findViewById(R.id.tv_order_pay_content)
        tvPaymentTitle = headView.findViewById(R.id.tv_payment_title)
        tvPaymentContent = headView.findViewById(R.id.tv_payment_content)
        llPayment = headView.findViewById(R.id.ll_payment)
        tvFirstPriceTitle = headView.findViewById(R.id.tv_first_price_title)
        tvFirstPriceContent = headView.findViewById(R.id.tv_first_price_content)
        llFirstPrice = headView.findViewById(R.id.ll_first_price)
        tvStageTitle = headView.findViewById(R.id.tv_stage_title)
        tvStageContent = headView.findViewById(R.id.tv_stage_content)
        llStage = headView.findViewById(R.id.ll_stage)
        tvChannelTitle = headView.findViewById(R.id.tv_channel_title)
        tvChannelContent = headView.findViewById(R.id.tv_channel_content)
        tvPayTimeTitle = headView.findViewById(R.id.tv_pay_time_title)
        tvPayTimeContent = headView.findViewById(R.id.tv_pay_time_content)
        llPayTime = headView.findViewById(R.id.ll_pay_time)
        tvDistributionTitle = headView.findViewById(R.id.tv_distribution_title)
        // The distribution content view is only held locally. fillOrderInfo hides the whole
        // distribution row, so its text is never set.
        val tvDistributionContent: TextView = headView.findViewById(R.id.tv_distribution_content)
        llDistribution = headView.findViewById(R.id.ll_distribution)
        tvSendTimeTitle = headView.findViewById(R.id.tv_send_time_title)
        tvSendTimeContent = headView.findViewById(R.id.tv_send_time_content)
        llSendTime = headView.findViewById(R.id.ll_send_time)
        tvCancelTimeTitle = headView.findViewById(R.id.tv_cancel_time_title)
        tvCancelTimeContent = headView.findViewById(R.id.tv_cancel_time_content)
        llCancelTime = headView.findViewById(R.id.ll_cancel_time)
        llEstimatedTime = headView.findViewById(R.id.ll_estimated_time)
        tvEstimatedTimeTitle = headView.findViewById(R.id.tv_estimated_time_title)
        tvEstimatedTimeContent = headView.findViewById(R.id.tv_estimated_time_content)
        llEstimatedTimeTips = headView.findViewById(R.id.ll_estimated_time_tips)
        tvEstimatedTimeTipsContent = headView.findViewById(R.id.tv_estimated_time_tips_content)

        // The snapshot row is looked up as nullable and null-checked below, unlike the other rows
        // which are assigned to lateinit fields.
        val llSnapshot: LinearLayout? = headView.findViewById(R.id.ll_snapshot_content)
        val tvSnapshotTitle = headView.findViewById<TextView>(R.id.tv_snapshot_title)
        val tvSnapshotContent = headView.findViewById<TextView>(R.id.tv_snapshot_content)

        llPayAgreement = headView.findViewById(R.id.ll_pay_agreement)
        tvPayAgreementTitle = headView.findViewById(R.id.tv_pay_agreement_title)
        tvPayAgreementContent = headView.findViewById(R.id.tv_pay_agreement_content)
        llVoucher = headView.findViewById(R.id.ll_voucher)
        tvVoucherTitle = headView.findViewById(R.id.tv_voucher_title)
        rvVoucherContent = headView.findViewById(R.id.rv_voucher_content)
        llMemo = headView.findViewById(R.id.ll_memo)
        tvMemoTitle = headView.findViewById(R.id.tv_memo_title)
        tvMemoContent = headView.findViewById(R.id.tv_memo_content)
        llAuditResults = headView.findViewById(R.id.ll_audit_results)
        tvAuditResultsTitle = headView.findViewById(R.id.tv_audit_results_title)
        tvAuditResultsContent = headView.findViewById(R.id.tv_audit_results_content)
        llAuditMemo = headView.findViewById(R.id.ll_audit_memo)
        tvAuditMemoTitle = headView.findViewById(R.id.tv_audit_memo_title)
        tvAuditMemoContent = headView.findViewById(R.id.tv_audit_memo_content)

        // Every title gets a trailing colon after the localized text, e.g. the order-type label
        // becomes "<label>:".
        tvOrderTypeTitle.text = getLanguageString(R.string.order_type, "order_common_orderType") + ":"
        // In a Kotlin string template ${'$'} yields a literal dollar sign, so this key reads
        // ShoppingCart$order_confirmation$remark.
        tvOrderNotesTitle.text = getLanguageString(R.string.remark, "ShoppingCart${'$'}order_confirmation${'$'}remark") + ":"
        tvOrderNumTitle.text = getLanguageString(R.string.order_num, "order${'$'}order${'$'}order_number_label") + ":"
        tvOrderPayTitle.text = getLanguageString(R.string.tv_order_time, "order${'$'}order${'$'}order_create_time_label") + ":"
        tvPaymentTitle.text = getLanguageString(R.string.payment_mode, "order${'$'}order${'$'}pay_method_label") + ":"
        tvFirstPriceTitle.text = getLanguageString(R.string.first_price, "order${'$'}order${'$'}downpayment_amount") + ":"
        tvStageTitle.text = getLanguageString(R.string.stage_no, "order${'$'}order${'$'}installment_count") + ":"
        tvChannelTitle.text = getLanguageString(R.string.pay_channel, "order${'$'}order${'$'}pay_channel_label") + ":"
        tvPayTimeTitle.text = getLanguageString(R.string.pay_time, "order${'$'}order${'$'}pay_time_label") + ":"
        tvDistributionTitle.text = getLanguageString(R.string.distribution, "order${'$'}order${'$'}delivery_mode_label") + ":"
        tvSendTimeTitle.text = getLanguageString(R.string.send_time, "order${'$'}order${'$'}delivery_time_label") + ":"
        tvCancelTimeTitle.text = getLanguageString(R.string.cancel_time, "order${'$'}order${'$'}cancel_time_label") + ":"

        tvOrderNumCopy.text = getLanguageString(R.string.copy, "common_common_copy")

        tvEstimatedTimeTitle.text = getLanguageString(R.string.estimated_time, "order_order_estimated_time_label") + ":"
        tvEstimatedTimeTipsContent.text = getLanguageString(R.string.estimated_time_tips, "order_order_estimated_time_tips_label")
        tvSnapshotTitle.text = getLanguageString(R.string.snapshot_title, "order_common_snapshot_title") + ":"
        tvSnapshotContent.text = getLanguageString(R.string.snapshot_content, "order_common_snapshot_tips")
        tvPayAgreementTitle?.text = getLanguageString(R.string.installment_payment_protocol, "ShoppingCart_order_confirmation_installment_payment_protocol") + ":"
        tvPayAgreementContent?.text = getLanguageString(R.string.agreement, "common_common_Agreement")
        tvVoucherTitle?.text = getLanguageString(R.string.pay_voucher, "order_order_pay_voucher") + ":"
        tvMemoTitle?.text = getLanguageString(R.string.pay_memo, "order_order_pay_memo") + ":"
        tvAuditResultsTitle?.text = getLanguageString(R.string.audit_results, "order_order_audit_results") + ":"
        tvAuditMemoTitle?.text = getLanguageString(R.string.audit_memo, "order_order_audit_memo") + ":"

        tvOrderNumCopy.setOnClickListener { copyOrderId(it) }     // 复制订单号
        // Tapping the snapshot text opens the order snapshot web page through openOrderSnapshot.
        tvSnapshotContent.setOnClickListener { openOrderSnapshot(it) }

        if (llSnapshot != null) {
            // The snapshot row shows only when flgSnapshotStatus is exactly "y". Any other value,
            // or a null orderDetail, hides it.
            llSnapshot.visibility = if (orderDetail?.flgSnapshotStatus == "y") View.VISIBLE else View.GONE
        }

        // The agreement link opens the agreement list for this order and does nothing when the
        // order id is empty.
        tvPayAgreementContent?.setOnClickListener { openAgreementList(this, it) }

        // 首付款协议，值为 y 时显示
        llPayAgreement?.visibility = if (orderDetail?.whetherShow == "y") View.VISIBLE else View.GONE

        // Payment vouchers scroll horizontally in a single row, spaced by the item decoration.
        rvVoucherContent?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvVoucherContent?.addItemDecoration(SpacingItemDecoration(5, DensityUtils2.dp2px(8)))
        // The new OrderDetailImgAdapter is kept in mImgAdapter because fillOrderInfo fills it and
        // onProductItemClick reads its data for the image viewer. The local val shadows the
        // imgAdapter field of the same name.
        val imgAdapter = OrderDetailImgAdapter(this, null)
        mImgAdapter = imgAdapter
        rvVoucherContent?.adapter = imgAdapter
        // A voucher tap opens the full-screen image viewer at the tapped position.
        mImgAdapter?.setOnItemClickListener { itemAdapter, itemView, position ->
            onProductItemClick(itemAdapter, itemView, position)
        }

        // Added with no index, so this section comes after the status, pickup and totals headers
        // added earlier in getOrderDetail.
        productAdapter?.addHeaderView(headView)
    }

    private lateinit var tvCopy: TextView

    private lateinit var ivPickupQr: ImageView

    private lateinit var tvPickupCode: TextView

    private lateinit var tvPickupCode2: TextView

    private lateinit var groupUnUse: Group

    private lateinit var groupUse: Group

    private lateinit var tvPickShopName: TextView

    private lateinit var tvPickShopTime: TextView

    private lateinit var tvPickShopAddress: TextView

    private lateinit var tvPickerName: TextView

    private lateinit var tvPickerPhone: TextView

    private lateinit var tvRefundDes: TextView

    private lateinit var tvRefundNum: TextView

    /**
     * Writes the loaded order's values into the payment-information header and does nothing if
     * orderDetail is null. Most optional rows are set both ways from the data. llOrderType is only
     * ever switched on, and llPayTime and llSendTime only ever switched off, so their other state
     * comes from the freshly inflated layout.
     */
    @SuppressLint("SetTextI18n")
    private fun fillOrderInfo() {
        orderDetail?.let { data ->
            tvOrderNumContent.text = data.orderId
            // orderSubmitTime_F is parsed with DateUtil.dateTimeFormat and reformatted in slash
            // form. The same parse-and-format pair is used below for the pay, send and cancel
            // times.
            tvOrderPayContent.text = DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.orderSubmitTime_F, DateUtil.dateTimeFormat))
            data.paymentRecord?.let {
                // paymentType 2 fills and shows the installment rows (method, down payment, term).
                // Any other type, or a missing paymentRecord, hides all three.
                if (it.paymentType == 2) {
                    setPaymentRowsVisible(false)
                    tvPaymentContent.text = getLanguageString(R.string.payment_stage, "member${'$'}home${'$'}installment_pay")
                    // Shows the down-payment amount, then the rate as a whole percent in
                    // parentheses. A rate of 0.25 becomes "(25%)", and because toInt truncates,
                    // 0.255 also shows 25%.
                    tvFirstPriceContent.text = "${NumberFormatter.formatMoney(it.emiDownpaymentAmt)}  (${if (TextUtils.isEmpty(it.emiDownpaymentRat.toString())) "" else "${(it.emiDownpaymentRat * 100).toInt()}%"})"
                    // The term count is followed directly by the localized period word, with no
                    // space between them.
                    tvStageContent.text = "${it.installmentTerm}${(getLanguageString(R.string.period, "order${'$'}order${'$'}period_label"))}"
                    setPaymentRowsVisible(true)
                } else {
                    setPaymentRowsVisible(false)
                }
            } ?: run {
                setPaymentRowsVisible(false)
            }

            // Only the first entry of arrayMemo is shown. A missing list, an empty list or an
            // empty memo hides the notes row.
            val memoBean = data.arrayMemo?.firstOrNull()
            if (memoBean != null && !TextUtils.isEmpty(memoBean.memo)) {
                tvOrderNotesContent.text = memoBean.memo
                llOrderNotes.visibility = View.VISIBLE
            } else {
                llOrderNotes.visibility = View.GONE
            }
            when {
                // The branches are tested in order, so orderType 3 shows the T-coin channel
                // whatever its paymentMethod. Method codes not listed below leave the channel text
                // as the layout has it.
                data.orderType == 3 ->{
                    tvChannelContent.text = getLanguageString(R.string.order_tcion, "order_common_Tcoin")
                }
                data.paymentMethod == "1" -> {
                    tvChannelContent.text = "COD"
                }
                data.paymentMethod == "4" -> {
                    tvChannelContent.text = getLanguageString(R.string.offline_pay, "order${'$'}order${'$'}offline_pay")
                }
                data.paymentMethod == "16" -> {
                    tvChannelContent.text = getLanguageString(R.string.bank_transfer, "order_order_bank_transfer")
                }
                data.paymentMethod == "8" -> {
                    tvChannelContent.text = getLanguageString(R.string.cash, "order${'$'}order${'$'}cash")
                }
                (data.paymentMethod == "2" || data.paymentMethod == "32") -> {
                    // Methods 2 and 32 split on the same paymentType 2 check used for the
                    // installment rows above: installment text for 2, online-pay text otherwise.
                    if (data.paymentRecord?.paymentType == 2) {
                        tvChannelContent.text = getLanguageString(R.string.message_installment, "message_common_installment")
                    } else{
                        tvChannelContent.text = getLanguageString(R.string.online_pay, "order${'$'}order${'$'}online_pay")
                    }
                }
            }
            // Only order types 3 and 4 switch the order-type row on. Every other type leaves the
            // row in its layout state.
            when(data.orderType){
                3 -> {
                    tvOrderTypeContent.text = getLanguageString(R.string.tcoin_mall, "order_common_tcoinMall")
                    llOrderType.visibility = View.VISIBLE

                }
                4 -> {
                    tvOrderTypeContent.text = getLanguageString(R.string.one_discount, "order_common_oneDiscount")
                    llOrderType.visibility = View.VISIBLE
                }
            }
            tvPayTimeContent.text =
                DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.paymentTime_F, DateUtil.dateTimeFormat))
            // The text is set first, then a zero paymentTime hides the whole row, so an unpaid
            // order shows no pay-time line.
            if (data.paymentTime == 0L) {
                llPayTime.visibility = View.GONE
            }

            // The distribution row is always hidden on this screen.
            llDistribution.visibility = View.GONE
            tvSendTimeContent.text =
                DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.deliveryTime_F, DateUtil.dateTimeFormat))
            if (data.deliveryTime == 0L) {
                llSendTime.visibility = View.GONE
            }
            tvCancelTimeContent.text =
                DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.cancleTime_F, DateUtil.dateTimeFormat))
            // The cancel time row shows only for order status 1, the status bindOrderDetail labels
            // as cancelled.
            llCancelTime.visibility = if (orderDetail?.orderStatus == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The estimated ship time and its tip row are shown or hidden together, based on
            // whether datExpectShipTime is empty.
            if (!TextUtils.isEmpty(data.datExpectShipTime)) {
                tvEstimatedTimeContent.text = data.datExpectShipTime
                llEstimatedTime.visibility = View.VISIBLE
                llEstimatedTimeTips.visibility = View.VISIBLE
            } else {
                llEstimatedTime.visibility = View.GONE
                llEstimatedTimeTips.visibility = View.GONE
            }
            // setNewInstance replaces the voucher images with payVoucherUrls, which may be null.
            // The voucher row is visible only for a non-empty list.
            mImgAdapter?.setNewInstance(data.payVoucherUrls)
            llVoucher?.visibility = if (data.payVoucherUrls?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // A null, empty or whitespace-only payMemo hides the memo row.
            if (!data.payMemo.isNullOrBlank()) {
                tvMemoContent?.text = data.payMemo
                llMemo?.visibility = View.VISIBLE
            } else {
                llMemo?.visibility = View.GONE
            }
            // Appeal status "4" shows the failed text and "8" the success text, each with the
            // audit memo. Any other value, including null, hides both audit rows.
            when (data.appealStatus) {
                "4" -> {
                    tvAuditResultsContent?.text = getLanguageString(R.string.auth_point_apply_failed, "identity${'$'}common${'$'}auth_apply_failed")
                    tvAuditMemoContent?.text = data.appealMemo
                    llAuditResults?.visibility = View.VISIBLE
                    // The audit memo row shows only when appealMemo has non-blank text, even
                    // though the results row is visible.
                    llAuditMemo?.visibility = if (data.appealMemo.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                "8" -> {
                    tvAuditResultsContent?.text = getLanguageString(R.string.auth_point_apply_success, "identity${'$'}common${'$'}auth_apply_already")
                    tvAuditMemoContent?.text = data.appealMemo
                    llAuditResults?.visibility = View.VISIBLE
                    llAuditMemo?.visibility = if (data.appealMemo.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                else -> {
                    llAuditResults?.visibility = View.GONE
                    llAuditMemo?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Copies orderDetail.orderId to the clipboard and shows a toast. Nothing happens when no order
     * is loaded or the id is empty. The as? cast means a missing clipboard service skips the copy
     * but the toast still shows.
     */
    private fun copyOrderId(view: View) {
        orderDetail?.let {
            if (!TextUtils.isEmpty(it.orderId)) {
                (getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                    ClipData.newPlainText("", orderDetail?.orderId)
                )
                showToast(getLanguageString(R.string.copy_success, "common${'$'}share${'$'}copy_success"))
            }
        }
    }

    /**
     * Fills the pickup header built by initPickupMessageView; getOrderDetail calls it only when
     * pickId is non-empty. Status 8 shows the unused group with a QR code and the spaced code.
     * Status 32 shows the used group with the code struck through. Other statuses leave both
     * groups as the layout sets them.
     */
    @SuppressLint("SetTextI18n")
    private fun fillPickupInfo() {
        orderDetail?.let { data ->
            when(data.orderStatus){
                8 -> {
                    if (!TextUtils.isEmpty(data.pickId)) {
                        unUseGroup.visibility = View.VISIBLE
                        useGroup.visibility = View.GONE
                        // Encodes pickId as a 400 by 400 QR bitmap. runCatching turns any encoding
                        // exception into a null bitmap instead of letting it propagate.
                        val bm: Bitmap? = runCatching { BarcodeEncoder().encodeBitmap(data.pickId, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull()
                        ImageLoader.loadBitmap(this, bm, pickupQrImage)
                        // The code is grouped in fours for reading, e.g. 12345678 becomes "1234
                        // 5678".
                        pickupCodeText.text = formatWithSpaces(data.pickId)
                    }
                }
                32 -> {
                    if (!TextUtils.isEmpty(data.pickId)) {
                        unUseGroup.visibility = View.GONE
                        useGroup.visibility = View.VISIBLE
                        // The strike-through flag is added to the existing paint flags.
                        pickupCode2Text.paint.flags = pickupCode2Text.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        // The safe call is needed because pickId is nullable in the bean, although
                        // the empty check above has already passed.
                        pickupCode2Text.text = data.pickId?.let { formatWithSpaces(it) }
                    }
                }
            }

            // The store name, hours and address lines are filled for every status, including ones
            // where neither code group is switched.
            pickShopNameText.text = data.storeName
            // The business-hours label is followed by ": " and the raw storeServiceTime value.
            pickShopTimeText.text = "${getLanguageString(R.string.pick_up_time, "order_pick_up_shop_business_hours")}: ${data.storeServiceTime}"
            // The address parts are joined with single spaces in door number, district, city,
            // province order, each passed through UrlParser.nullToEmpty first.
            pickShopAddressText.text = "${getLanguageString(R.string.pick_up_address, "order_pick_up_shop_address")}: ${UrlParser.nullToEmpty(data.doorNo)} " +
                    "${UrlParser.nullToEmpty(data.district)} ${UrlParser.nullToEmpty(data.city)} ${UrlParser.nullToEmpty(data.province)}"
            pickerNameText.text = "${data.customerName}"
            // The phone is wrapped in parentheses with every "66-" removed. String.replace removes
            // each occurrence, not only a leading one.
            pickerPhoneText.text = "(${data.phone?.replace("66-","")})"
        }
    }

    /**
     * Opens the web snapshot page for the loaded order. It does nothing when no order is loaded or
     * the order id is empty.
     */
    private fun openOrderSnapshot(view: View) {
        orderDetail?.let {
            if (!TextUtils.isEmpty(it.orderId)){
                PageUtils.openActivityUrl(this, "${NetConfig.m1Url}/m/order/snapshot?orderId=${orderDetail?.orderId}")
            }
        }
    }

    private lateinit var tvOrderTime: TextView //订单时间Content

    private lateinit var estimatedTimeContent: TextView

    private lateinit var infoTextView: TextView

    private lateinit var labelTextView: TextView

    private lateinit var valueTextView: TextView

    private lateinit var topLayout: LinearLayout

    private lateinit var middleLayout: LinearLayout

    private lateinit var bottomLayout: LinearLayout

    /**
     * The countdown started by bindOrderDetail for unpaid orders. It is cancelled before a
     * replacement starts and in releaseResources.
     */
    private var countDownTimer: CountdownTextTimer? = null//倒计时

    /**
     * Fills the status header from orderDetail: the address card or the recharge and game blocks,
     * the status title, icon and timer text, and the shipping, modify and new-address controls. It
     * needs addStatusHeader to have bound these views first. For statuses 0x10, 0x20 and 0x40 it
     * also requests logistics, whose reply can later change the shipping row set at the end.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail() {
        orderDetail?.let { orderDetail ->

            //        默认显示用户信息
            if (!(orderDetail.shippingType == 5
                        || orderDetail.shippingType == 16
                        || orderDetail.shippingType == 32)
            ) {
                tvAddressName.text = orderDetail.customerName + ""
                // Every "66-" is removed from the phone before display, the same treatment used
                // for the pickup and new-address phones.
                tvAddressPhone.text = orderDetail.phone?.replace("66-", "")
                // The address parts are joined with spaces in door number, district, city,
                // province order, each passed through TextHelper.nullToEmpty first.
                tvAddress.text = "${TextHelper.nullToEmpty(orderDetail.doorNo)} ${TextHelper.nullToEmpty(orderDetail.district)}" +
                    " ${TextHelper.nullToEmpty(orderDetail.city)} ${TextHelper.nullToEmpty(orderDetail.province)}"
                cslAddress.visibility = View.VISIBLE
            } else {
                if (orderDetail.shippingType == 16) {
                    //充值号码
                    tvRechargeNumber.visibility = View.VISIBLE
                    // The text is reset, then the label and the colored value are appended, so the
                    // view holds exactly one label and one value.
                    tvRechargeNumber.text = ""
                    tvRechargeNumber.append("${getLanguageString(R.string.recharge_number, "commodity_RechargeCenter_Number")}: ")
                    // The number is spaced 3-3-rest by formatPhoneWithSpaces, e.g. 0812345678
                    // becomes "081 234 5678".
                    val number = orderDetail.phone?.replace("66-", "")?.let { formatPhoneWithSpaces(it) }
                    tvRechargeNumber.append(SpannableUtils.colorText(this, number!!, R.color._FF333333))
                } else if (orderDetail.shippingType == 32) {
                    //游戏
                    cslGame.visibility = View.VISIBLE
                    //邮箱
                    if (!TextUtils.isEmpty(orderDetail.phone)) {
                        // Each game field (email, serial, PIN, expiry) appears only when its value
                        // is non-empty. A field is reset, then gets its label and a colored value
                        // appended, then is made visible.
                        tvGameEmail.text = ""
                        tvGameEmail.append(
                            "${getLanguageString(R.string.game_code_email, "order_order_game_code_email")}: "
                        )
                        tvGameEmail.append(SpannableUtils.colorText(this, orderDetail.phone, R.color._FF333333))
                        tvGameEmail.visibility = View.VISIBLE
                    }
                    //序列号
                    if (!TextUtils.isEmpty(orderDetail.codSerialNoGame)) {
                        tvGameSerial.text = ""
                        tvGameSerial.append(
                            "${getLanguageString(R.string.game_serial_no, "order_order_game_serial_no")}: "
                        )
                        tvGameSerial.append(
                            SpannableUtils.colorText(this, orderDetail.codSerialNoGame, R.color._FF333333)
                        )
                        tvGameSerial.visibility = View.VISIBLE
                    }
                    //Pin
                    if (!TextUtils.isEmpty(orderDetail.codPinNoGame)) {
                        tvGamePin.text = ""
                        tvGamePin.append("${getLanguageString(R.string.game_pin_no, "order_order_game_pin_no")}: ")
                        tvGamePin.append(SpannableUtils.colorText(this, orderDetail.codPinNoGame, R.color._FF333333))
                        tvGamePin.visibility = View.VISIBLE
                    }
                    //到期时间
                    if (!TextUtils.isEmpty(orderDetail.datExpiredGame)) {
                        tvGameDate.text = ""
                        tvGameDate.append(
                            "${getLanguageString(R.string.game_expired_time, "order_order_game_expired_time")}: "
                        )
                        // The expiry timestamp is parsed with the date-time format but shown
                        // date-only through formatDateSlash.
                        tvGameDate.append(
                            SpannableUtils.colorText(
                                this, DateUtil.formatDateSlash(
                                    DateUtil.parseTimestamp(
                                        orderDetail.datExpiredGame, DateUtil.dateTimeFormat
                                    )
                                ), R.color._FF333333
                            )
                        )
                        tvGameDate.visibility = View.VISIBLE
                    }
                }
                // The address card is hidden for all three non-postal types, including type 5,
                // which shows neither the recharge block nor the game block.
                cslAddress.visibility = View.GONE
            }

            // Statuses not listed below leave the title text and icon as the layout defines them.
            when (orderDetail.orderStatus) {
                0x01 -> {
                    tvOrderStatus.text = getLanguageString(R.string.tv_cancle, "order\$order\$did_cancel_label")
                    ivOrderImg.setImageResource(R.drawable.ic_cancelled_order)
                }
                0x02 -> {
                    ivOrderImg.setImageResource(R.drawable.ic_to_pay_order)
                    // For status 2 the title depends on the deposit type. Type "1" starts a
                    // countdown to orderExpireTime, type "2" shows the final-payment window, and
                    // anything else is treated as an ordinary unpaid order.
                    tvOrderStatus.text = if (orderDetail.depositInfo?.flgDepositType == "1") {
                        val endTime = DateUtil.parseTimestamp(
                            orderDetail.orderExpireTime_F,
                            DateUtil.dateTimeFormat
                        )
                        val currentTime = DateUtil.parseTimestamp(
                            orderDetail.serverTime_F,
                            DateUtil.dateTimeFormat
                        )
                        // The remaining time is expiry minus the server's own time, not the device
                        // clock. A server time ten minutes before expiry gives a ten-minute
                        // countdown whatever the phone's clock says. A negative difference is
                        // passed on unchanged.
                        val paymentTime: Long = endTime - currentTime
                        // Any running countdown is cancelled before a new one starts, as in the
                        // plain unpaid branch.
                        countDownTimer?.cancel()
                        countDownTimer = CountdownTextTimer(this, tvOrderTime, paymentTime, 1000).apply { start() }
                        getLanguageString(R.string.deposit_wait_payment, "order_order_deposit_wait_payment")
                    } else if (orderDetail.depositInfo?.flgDepositType == "2") {
                        tvOrderTime.visibility = View.VISIBLE
                        // "{T}" in the localized text is replaced by the window's start and end,
                        // each formatted by formatDayMonthTime and joined by " ~ ".
                        tvOrderTime.text = getLanguageString(R.string.goods_final_time, "order_detail_desposit_goods_final_time").replace(
                            "{T}",
                            "${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(orderDetail.depositInfo.expiredStartTime, DateUtil.dateTimeFormat))} ~ ${DateUtil.formatDayMonthTime(
                                DateUtil.parseTimestamp(orderDetail.depositInfo.expiredEndTime, DateUtil.dateTimeFormat)
                            )}"
                        )
                        getLanguageString(R.string.final_wait_payment, "order_order_final_wait_payment")
                    } else {
                        // The previous countdown is cancelled before the condition below is
                        // checked, so an order that no longer qualifies is left with no timer
                        // running.
                        countDownTimer?.let { globalCountDownTimer -> globalCountDownTimer.cancel() }
                        // There is no countdown only for method 16 with paymentStatus 2; every
                        // other combination counts down. buildButtonList uses the same condition
                        // to decide whether to show the pay button.
                        if (orderDetail.paymentMethod != "16" || (orderDetail.paymentMethod == "16" && orderDetail.paymentStatus != 0x02)) {
                            val currentTime = orderDetail.serverTime_F.parseDateTime()
                            val endTime = orderDetail.orderExpireTime_F.parseDateTime()
                            val paymentTime: Long = endTime - currentTime
                            // The timer writes into tvOrderTime with the 1000 interval argument,
                            // and start() runs it at once.
                            countDownTimer = CountdownTextTimer(this, tvOrderTime, paymentTime, 1000).apply { start() }
                        }
                        getLanguageString(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
                    }
                }
                0x04 -> {
                    // The request runs alongside the text setup below; when it returns, it only
                    // adds a click action to the tip shown here.
                    loadJoinGroupTips()
                    tvOrderStatus.text = getLanguageString(R.string.wait_group, "order_waitGroup")
                    ivOrderImg.setImageResource(R.drawable.ic_to_be_group)
                    tvJoinGroupTips.text = getLanguageString(R.string.wait_group_tips, "order_waitGroup_tip")
                    tvJoinGroupTips.visibility = View.VISIBLE
                }
                0x08 -> {
                    ivOrderImg.setImageResource(R.drawable.ic_to_ship_order)
                    // A non-empty pickId takes precedence, so a pickup order shows the wait-pickup
                    // title even when its riskType is flagged.
                    if (!TextUtils.isEmpty(orderDetail.pickId)) {
                        tvOrderStatus.text = getLanguageString(R.string.wait_pickup, "order_wait_pickup")
                    } else {
                        // Risk types "2" and "4" replace the wait-to-ship title with the review
                        // title and show the risk tip in tvOrderTime with its own icon.
                        if (orderDetail.riskType == "2" || orderDetail.riskType == "4") {
                            tvOrderStatus.text = getLanguageString(R.string.wait_view, "order_common_waitView")
                            tvOrderTime.text = getLanguageString(R.string.risk_order_tips, "order_detail_riskOrder_tips")
                            tvOrderTime.visibility = View.VISIBLE
                            ivOrderImg.setImageResource(R.drawable.ic_to_risk_order)
                        } else {
                            tvOrderStatus.text = getLanguageString(R.string.tv_un_shipment, "order\$order\$wait_post_label")
                        }
                    }
                }
                0x10 -> {
                    tvOrderStatus.text = getLanguageString(R.string.unReceiving, "order\$order\$wait_receive_label")
                    ivOrderImg.setImageResource(R.drawable.ic_to_receive_order)
                    // Logistics is requested with the orderId field. Its reply decides whether the
                    // shipping row is visible for this status.
                    getLogistics(orderId)
                }
                0x18 -> {
                    tvOrderStatus.text = getLanguageString(R.string.wait_activate, "order_order_wait_activation_label ")
                    ivOrderImg.setImageResource(R.drawable.ic_to_activate)
                }
                0x20 -> {
                    // commentStatus 1 shows the wait-for-comment title and icon. Any other value
                    // shows the completed title and icon.
                    tvOrderStatus.text = if (orderDetail.commentStatus == 0x01) {
                        getLanguageString(R.string.wait_comment, "order_common_waitComment")
                    } else {
                        getLanguageString(R.string.deal_close, "order\$order\$transaction_completed")
                    }
                    ivOrderImg.setImageResource(if (orderDetail.commentStatus == 0x01) R.drawable.ic_to_review_order else R.drawable.ic_completed_order)
                    getLogistics(orderId)
                }
                0x40 -> {
                    tvOrderStatus.text = getLanguageString(R.string.part_of_the_shipment, "order\$order\$did_post_partialy_label")
                    ivOrderImg.setImageResource(R.drawable.ic_to_receive_order)
                    getLogistics(orderId)
                }
            }
            // At first the shipping row shows only for statuses above 0x10. For 0x10 itself it
            // stays hidden until getLogistics finds a newest description, and for 0x20 and 0x40
            // getLogistics may hide it again when there is none. Status 0x18 shows it and never
            // fetches logistics.
            cslShipping.visibility = if (orderDetail.orderStatus > 0x10) View.VISIBLE else View.GONE

            // The modify-address button and the view-new-address group each need their flag to be
            // exactly "y".
            tvModify.visibility =
                if (orderDetail.bolAllowModifyAddress == "y") View.VISIBLE else View.GONE
            groupViewAddress.visibility =
                if (orderDetail.bolHasAuditAddress == "y") View.VISIBLE else View.GONE
        }
    }

    /**
     * Opens the agreement list web page for the loaded order's id. It is skipped when the id is
     * empty or no order is loaded.
     */
    private fun openAgreementList(activity: OrderDetailActivity, view: View) {
        if (!TextUtils.isEmpty(activity.orderDetail?.orderId)) {
            PageUtils.openActivityUrl(activity, "${NetConfig.m1Url}/m/agreementlist?orderId=${activity.orderDetail?.orderId}")
        }
    }

    private var orderDetailBean: OrderDetailBean? = null

    private lateinit var tvPreferentialContent: TextView

    private lateinit var llPreferential: LinearLayout

    private lateinit var tvCashDeductionContent: TextView

    private lateinit var llCashDeduction: LinearLayout

    private lateinit var tvMergeTips: TextView

    /**
     * Builds the goods list and the totals section in the header made by initTotalView, so it must
     * run after that. Each top-level item becomes an AdapterEntry: type 2 for itemType 4, with its
     * own OrderDetailAdapter over suitItemList, or type 1 otherwise. Both the outer and inner
     * adapters send child clicks to this activity's onItemChildClick.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderGoods(){
        this.orderDetail?.let { orderDetail->
            val allMain = mutableListOf<AdapterEntry>()
            orderDetail.arrayStartParent?.let {
                for(shopBean in it){
                    // Each item gets gift and service adapters over its own lists, plus a
                    // reference to the whole order.
                    shopBean.giftAdapter = OrderDetailSubAdapter(shopBean.giftList)
                    shopBean.serviceAdapter = OrderDetailServiceAdapter(shopBean.serviceItemList)
                    shopBean.orderDetailBean = orderDetail
                    if (shopBean.itemType == 4){
                        val suitTitle = AdapterEntry(2, shopBean)
                        shopBean.suitItemList?.let { suitOrders->
                            for (order in suitOrders){
                                // Suit members copy the parent's serviceStatus, price (as
                                // suitPaymentAmt) and quantity, and share the parent's
                                // suitItemList, so each member row carries the suit-level values.
                                order.serviceStatus = shopBean.serviceStatus
                                order.giftAdapter = OrderDetailSubAdapter(order.giftList)
                                order.serviceAdapter = OrderDetailServiceAdapter(order.serviceItemList)
                                order.orderDetailBean = orderDetail
                                order.suitItemList = shopBean.suitItemList
                                order.suitPaymentAmt = shopBean.price
                                order.suitQuantity = shopBean.quantity
                            }
                        }

                        val subAdapter =
                            OrderDetailAdapter(
                                this,
                                shopBean.suitItemList
                            )
                        subAdapter.setOnItemChildClickListener(this)
                        suitTitle.adapter = subAdapter
                        allMain.add(suitTitle)
                    }else{
                        val content = AdapterEntry(1, shopBean)
                        allMain.add(content)
                    }
                }
            }
            val mainAdapter = OrderDetailRvAdapter(this, allMain)
            mainAdapter.setOnItemChildClickListener(this)

            rlShop.adapter = mainAdapter
            // merchantType "100" keeps the layout's icon. "1" uses the this-shop icon, and any
            // other value the generic shop icon.
            if(orderDetail.merchantType != "100"){
                ivShop.setImageResource(if(orderDetail.merchantType == "1") {R.drawable.ic_thisshop} else {R.drawable.ic_shop})
            }
            tvShopTitle.text = orderDetail.merchantName
            // The right arrow and the click to open the merchant page are added only when
            // merchantLinkUrl is non-empty.
            if(!TextUtils.isEmpty(orderDetail.merchantLinkUrl)){
                tvShopTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_shop_right,0)
                llShop.setOnClickListener {
                    PageUtils.openActivityUrl(this, orderDetail.merchantLinkUrl!!)
                }
            }
            // Discount rows appear only for amounts above 0 and are never hidden here. Their
            // starting state comes from the layout that initTotalView inflates fresh on each load.
            if(!TextUtils.isEmpty(orderDetail.amtActDiscount)   && orderDetail.amtActDiscount!!.toDouble()> 0){
                tvPromotions.text = "-${NumberFormatter.formatMoney(orderDetail.amtActDiscount)}"
                llPromotions.visibility = View.VISIBLE
            }


            // order type 3 is paid with points, so the money breakdown is skipped
            if(orderDetail.orderType != 3){
                tvTotalPriceContent.text = NumberFormatter.formatMoney(orderDetail.totalAmount)
                llTotalPrice.visibility = View.VISIBLE
                tvFreightContent.text = NumberFormatter.formatMoney(orderDetail.orderExpressFee)
                // For shipping type 16 the freight text is still set, but the row is not switched
                // on.
                if(orderDetail.shippingType != 16){
                    llFreight.visibility = View.VISIBLE
                }
                // Coupon, cash and point deductions are shown negated, e.g. a couponTotalAmount of
                // 50 appears as "-" followed by the formatted 50.
                if(!TextUtils.isEmpty(orderDetail.couponTotalAmount) && orderDetail.couponTotalAmount!!.toDouble() > 0){
                    tvPreferentialContent.text = "-${NumberFormatter.formatMoney(orderDetail.couponTotalAmount)}"

                    llPreferential.visibility = View.VISIBLE
                }
                if(!TextUtils.isEmpty(orderDetail.balanceDiscount) && orderDetail.balanceDiscount!!.toDouble() > 0){
                    tvCashDeductionContent.text = "-${NumberFormatter.formatMoney(orderDetail.balanceDiscount)}"
                    llCashDeduction.visibility = View.VISIBLE
                }

                if(!TextUtils.isEmpty(orderDetail.amtScore) && orderDetail.amtScore!!.toDouble() > 0){
                    tvPointDeductionContent.text = "-${NumberFormatter.formatMoney(orderDetail.amtScore)}"
                    llPointDeduction.visibility = View.VISIBLE
                }
                // The installment fee is an added cost, so unlike the deductions it is shown
                // without a minus sign.
                if(!TextUtils.isEmpty(orderDetail.installmentFee) && orderDetail.installmentFee!!.toDouble() > 0){
                    tvInstallmentFeeContent.text = NumberFormatter.formatMoney(orderDetail.installmentFee)
                    llInstallmentFee.visibility = View.VISIBLE
                }

                if (DecimalUtils.parseDouble(orderDetail.plusDiscountAmount) > 0) {
                    tvExclusiveDiscountContent?.text = "-${NumberFormatter.formatMoney(orderDetail.plusDiscountAmount)}"
                    llExclusiveDiscount?.visibility = View.VISIBLE
                }

                if (DecimalUtils.parseDouble(orderDetail.amtOrderExpressCoupon) > 0) {
                    tvExpressCouponContent?.text = "-${NumberFormatter.formatMoney(orderDetail.amtOrderExpressCoupon)}"
                    llExpressCoupon?.visibility = View.VISIBLE
                }

            }
            // Order type 3 shows scoreNum formatted with the false flag, followed by a space and
            // the T-coin label. Other types show chargeAmount as money.
            tvRealPriceContent.text = if(orderDetail.orderType != 3)NumberFormatter.formatMoney(orderDetail.chargeAmount)
            else NumberFormatter.formatMoney(orderDetail.scoreNum, false) +" " + getLanguageString(R.string.order_tcion, "order_common_Tcoin")


            // saleType "2" shows the presale tip. Any other value hides it.
            if (orderDetail.saleType == "2") {
                tvSaleTips.text = getLanguageString(R.string.presale_tips, "goods_buyPop_presaleTips")
                tvSaleTips.visibility = View.VISIBLE
            } else tvSaleTips.visibility = View.GONE

            // The merge-payment tip shows only when bolCrossStore is "y".
            tvMergeTips.visibility = if(orderDetail.bolCrossStore == "y") View.VISIBLE else View.GONE

            // The appeal entry shows only while the order status is 2.
            flComplaint?.visibility = if(orderDetail.orderStatus == 2) View.VISIBLE else View.GONE

            // order type 14 is a deposit (pre-sale) order
            if (orderDetail.orderType == 14){
                // A deposit order replaces the normal real-price block with the two-phase deposit
                // block.
                clDepositInfo?.visibility = View.VISIBLE

                llNormalPayInfo?.visibility = View.GONE

                val depositInfo = orderDetail.depositInfo

                // {T}, {T1} and {T2} are filled with the sales total, the deposit reduction and
                // the final payment amount. Replacing {T} first does not touch {T1} or {T2},
                // because neither contains the substring "{T}". depositTips2 uses the final coupon
                // reduction as {T2} instead.
                val depositTips1 = getLanguageString(R.string.desposit_price_content, "order_detail_desposit_price_content")
                        .replace("{T}", NumberFormatter.formatMoney(depositInfo?.totalSalesAmount))
                        .replace("{T1}", NumberFormatter.formatMoney(depositInfo?.totalDepositReduceAmount))
                        .replace("{T2}", NumberFormatter.formatMoney(depositInfo?.totalFinalPayAmount))
                val depositTips2 = getLanguageString(R.string.desposit_price_pay_content, "order_detail_desposit_price_pay_content")
                        .replace("{T}", NumberFormatter.formatMoney(depositInfo?.totalSalesAmount))
                        .replace("{T1}", NumberFormatter.formatMoney(depositInfo?.totalDepositReduceAmount))
                        .replace("{T2}", NumberFormatter.formatMoney(depositInfo?.totalFinalCouponReduceAmount))
                // Deposit status "1" shows cancelled and "2" wait-to-pay, both with the to-pay
                // label. Any other value shows completed with the paid label.
                when(depositInfo.flgDepositStatus){
                    "1" ->{
                        tvDepositStatus?.text = getLanguageString(R.string.tv_cancle, "order\$order\$did_cancel_label")
                        tvGoodsPayButton?.text = getLanguageString(R.string.goods_to_pay, "order_detail_desposit_goods_toPay")
                    }

                    "2" ->{
                        tvDepositStatus?.text = getLanguageString(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
                        tvGoodsPayButton?.text = getLanguageString(R.string.goods_to_pay, "order_detail_desposit_goods_toPay")
                    }
                    else ->{
                        tvDepositStatus?.text = getLanguageString(R.string.completed, "order\$order\$did_finish_label")
                        tvGoodsPayButton?.text = getLanguageString(R.string.goods_had_pay, "order_detail_desposit_goods_hadPay")
                    }

                }

                // Only final stage "4" swaps in depositTips2 and clears tvDepositTips2, whose text
                // initTotalView had set. Every other stage shows depositTips1 and keeps the second
                // tip.
                when(depositInfo.flgFinalStage){
                    "1" ->{//未开始
                        tvFinalStageStatus?.text = getLanguageString(R.string.not_started, "order_detail_desposit_not_started")
                        tvFinalPayToPay?.text = getLanguageString(R.string.final_to_pay, "order_detail_desposit_goods_final_toPay")
                        tvDepositTips1?.text = depositTips1
                        discountTextView?.text = NumberFormatter.formatMoney(depositInfo.totalFinalCouponReduceAmount)
                    }
                    "2" ->{//已开始，代支付
                        tvFinalStageStatus?.text = getLanguageString(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
                        tvFinalPayToPay?.text = getLanguageString(R.string.final_to_pay, "order_detail_desposit_goods_final_toPay")
                        tvDepositTips1?.text = depositTips1
                        discountTextView?.text = NumberFormatter.formatMoney(depositInfo.totalFinalCouponReduceAmount)
                    }
                    "4" ->{//全部支付完成
                        tvFinalStageStatus?.text = getLanguageString(R.string.completed, "order\$order\$did_finish_label")
                        tvFinalPayToPay?.text = getLanguageString(R.string.final_had_pay, "order_detail_desposit_goods_final_hadPay")
                        tvDepositTips1?.text = depositTips2
                        discountTextView?.text = NumberFormatter.formatMoney(depositInfo.totalFinalCouponReduceAmount)
                        tvDepositTips2?.text =""
                    }
                    else ->{//已取消
                        tvFinalStageStatus?.text = getLanguageString(R.string.tv_cancle, "order\$order\$did_cancel_label")
                        tvFinalPayToPay?.text = getLanguageString(R.string.final_to_pay, "order_detail_desposit_goods_final_toPay")
                        tvDepositTips1?.text = depositTips1
                        discountTextView?.text = NumberFormatter.formatMoney(depositInfo.totalFinalCouponReduceAmount)
                    }

                }
                // The deposit amount fills both the deposit price and the paid-deposit views.
                tvDepositAmount?.text = NumberFormatter.formatMoney(depositInfo.totalDepositAmount)
                tvDepositPaid?.text = NumberFormatter.formatMoney(depositInfo.totalDepositAmount)

                paymentNote?.text = NumberFormatter.formatMoney(depositInfo.totalFinalPayAmount)
                // The final-payment window is the localized text with {T} replaced by start and
                // end joined with " ~ ".
                tvFinalTime?.text= getLanguageString(R.string.goods_final_time, "order_detail_desposit_goods_final_time")
                    .replace("{T}", DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredStartTime, DateUtil.dateTimeFormat)) + " ~ " + DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredEndTime, DateUtil.dateTimeFormat)))
            } else{
                clDepositInfo?.visibility = View.GONE

                // Non-deposit orders hide the deposit block and show the normal real-price block.
                llNormalPayInfo?.visibility = View.VISIBLE
            }
        }
    }

    private lateinit var tvPickupTitle2: TextView

    private lateinit var tvPickerTitle: TextView

    private lateinit var ivCall: ImageView

    private var productList: RecyclerView? = null

    private lateinit var tvPickupTips: TextView

    private var addressName: TextView? = null

    private lateinit var tvPickupTips2: TextView

    private lateinit var tvPickShopTitle: TextView

    /**
     * Opens the image viewer at the tapped index over every voucher URL in mImgAdapter. A null
     * adapter sends an empty list. The type value 1 is passed on unchanged.
     */
    private fun onProductItemClick(quickAdapter: BaseQuickAdapter<*, *>, childView: View, position: Int) {
        val router = ARouter.getInstance().build("/home/products/details/image")
        router.withInt("index", position)
        router.withInt("type", 1)
        val imgList = arrayListOf<String>().apply {
            addAll(mImgAdapter?.data ?: listOf())
        }
        router.withStringArrayList("urlList", imgList)
        router.navigation()
    }

    /**
     * 跳转第三方app
     */
    private fun onThirdAppClick(detail: OrderDetailBean, view: View) {
        // When the order has third-party app data, that app is opened or offered for download
        // through AppLaunchUtils. Otherwise the merchant link is opened as a page.
        detail.thirdAppAgreementDTO?.let {
            AppLaunchUtils.openAppOrDownload(
                this,
                it.android_packageName,
                it.android_agreement,
                it.android_download_url,
            )
        } ?: run {
            PageUtils.openActivityUrl(this, detail.merchantLinkUrl)
        }
    }

    /**
     * 初始化自提信息头部view
     */
    @SuppressLint("SetTextI18n")
    private fun initPickupMessageView() {
        // Inflates the pickup header, binds its views, sets the fixed labels and wires the call
        // icon. fillPickupInfo fills the data afterwards and needs these fields bound.
        val inflater = LayoutInflater.from(this)
        val view =
            inflater.inflate(R.layout.module_include_order_detail_picker_msg_layout, null)
        tvPickupTitle = view.findViewById(R.id.tv_pickup_title)
        tvPickupTips = view.findViewById(R.id.tv_pickup_tips)
        pickupQrImage = view.findViewById(R.id.iv_pickup_qr)
        pickupCodeText = view.findViewById(R.id.tv_pickup_code)
        tvPickupTitle2 = view.findViewById(R.id.tv_pickup_title2)
        pickupCode2Text = view.findViewById(R.id.tv_pickup_code2)
        tvPickupTips2 = view.findViewById(R.id.tv_pickup_tips2)
        unUseGroup = view.findViewById(R.id.group_unUse)
        useGroup = view.findViewById(R.id.group_use)
        ivCall = view.findViewById(R.id.iv_call)
        tvPickShopTitle = view.findViewById(R.id.tv_pick_shop_title)
        pickShopNameText = view.findViewById(R.id.tv_pick_shop_name)
        pickShopTimeText = view.findViewById(R.id.tv_pick_shop_time)
        pickShopAddressText = view.findViewById(R.id.tv_pick_shop_address)
        tvPickerTitle = view.findViewById(R.id.tv_picker_title)
        pickerNameText = view.findViewById(R.id.tv_picker_name)
        pickerPhoneText = view.findViewById(R.id.tv_picker_phone)
        // Both pickup-code titles get the same label followed by ": ", one above the unused QR
        // group and one above the used group.
        tvPickupTitle.text =
            "${getLanguageString(R.string.pickup_code, "order_pickup_code")}: "
        tvPickupTitle2.text = "${getLanguageString(R.string.pickup_code, "order_pickup_code")}: "
        tvPickupTips.text = getLanguageString(R.string.pickup_tips, "order_pickup_tips")
        tvPickupTips2.text = getLanguageString(R.string.used, "order_pickup_used")
        tvPickShopTitle.text = getLanguageString(R.string.pick_up_shop_name, "order_pick_up_shop")
        tvPickerTitle.text =
            getLanguageString(R.string.shipper, "order_pick_up_shop_shipper")
        ivCall.setOnClickListener {
            onCallStoreClick(it)
        }
        // Appended after the status header and before the totals header, because getOrderDetail
        // calls it between those two.
        this.productAdapter?.addHeaderView(view)
    }

    /**
     * 支付
     */
    private fun payCashier(
        orderNoList: ArrayList<String>?,
        channelAppCode: String?,
        payMethodCode: String?
    ) {
        // Opens the cashier for the given orders, passing the device IP address and the chosen
        // channel and method codes. Invoice numbers in the reply go to the payment result page.
        // Otherwise nativeStatus "y" opens the native cashier, and failing that a non-empty
        // redirectURL opens the web cashier; both of those finish this screen. A null or empty
        // order list returns before the progress dialog is shown.
        if (orderNoList.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.openCashier(
                orderNoList, IpAddressUtil.getIpAddress2(this),
                channelAppCode, payMethodCode
            ),
            object : ResultListener<ResponseHandler<NewCashierBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<NewCashierBean>
                ) {
                    dismissProgressDialog()
                    // This checks status.isSuccess() directly instead of handleServerError(), so
                    // that a failed reply can branch on its reply code below.
                    if (resultData.status.isSuccess()) {
                        resultData.data?.also { dataResult ->
                            if (!dataResult.invoiceNoList.isNullOrEmpty()) {
                                val router = ARouter.getInstance().build("/home/payment/payment_result")
                                router.withStringArrayList("orderIdList", orderNoList)
                                router.withStringArrayList("invoiceNoList", ArrayList(dataResult.invoiceNoList))
                                router.withString("payScene", "1")
                                router.navigation()
                            } else {
                                // The analytics business is set and logged as "pa" before either
                                // cashier opens.
                                AnalysisLogFileUtils.setCurrentBusiness("pa")
                                AnalysisLogFileUtils.logSubmitBusiness("pa")
                                if (dataResult.nativeStatus == "y") {// 新收银台
                                    val router = ARouter.getInstance().build("/home/main/product/new_cashier")
                                    router.withString("parent_order_id", dataResult.parentOrderId)
                                    router.navigation()
                                    finish()
                                } else {
                                    val redirectURL = dataResult.redirectURL
                                    var urlParameter = ""
                                    // urlParameter is built from the last dataList entry. An entry
                                    // with businessNo B1, cashierId C1 and language en gives
                                    // businessNo=B1&cashierId=C1&language=en&terminalType=Android.
                                    // An empty dataList gives just terminalType=Android.
                                    if (!dataResult.dataList.isNullOrEmpty()) {
                                        val cashierData = dataResult.dataList.last()
                                        urlParameter += "businessNo=${cashierData.businessNo}&"
                                        urlParameter += "cashierId=${cashierData.cashierId}&"
                                        urlParameter += "language=${cashierData.language}&"
                                    }
                                    urlParameter += "terminalType=Android"
                                    // With an empty redirectURL nothing opens and the screen
                                    // stays, with the progress dialog already dismissed.
                                    if (!TextUtils.isEmpty(redirectURL)) {
                                        val router = ARouter.getInstance().build("/home/main/product/cashier")
                                        router.withString("redirectURL", redirectURL)
                                        router.withString("urlParameter", urlParameter)
                                        // cashierId comes from the last dataList entry, the same
                                        // one urlParameter uses; it is null when dataList is empty.
                                        router.withString("cashierId", dataResult.dataList?.lastOrNull()?.cashierId)
                                        router.navigation()
                                        finish()
                                    }
                                }
                            }
                        }
                    } else {
                        // 弹窗
                        if (resultData.status.replyCode == "103013") {
                            // Reply code 103013 shows CashierTipsDialog. Its click shows progress
                            // and rechecks the first order in the list through orderCheck. Any
                            // other failed status goes to handleServerError().
                            CashierTipsDialog().apply {
                                setClickListener {
                                    this@OrderDetailActivity.showProgressDialog()
                                    orderCheck(orderNoList.first())
                                }
                                showFromActivity(this@OrderDetailActivity, "cashier")
                            }
                        } else {
                            resultData.handleServerError()
                        }
                    }
                }

                // A network failure only dismisses the dialog and reports the exception. No retry
                // or reload follows.
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }

    /**
     * 拨打商户电话
     * 确认电话弹框
     */
    private fun onCallStoreClick(view: View) {
        // Needs a loaded order and checkPermission(7777) returning true before it asks for
        // confirmation. The dialog shows the store phone formatted by
        // ValidateUtils.formatWithSeparator, but dialing uses the raw storePhone.
        val detail = orderDetail ?: return
        if (!checkPermission(7777)) {
            return
        }
        val dialog = PointsDialog(
            this,
            ValidateUtils.formatWithSeparator(detail.storePhone),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.auth_face_apply_call, "common_common_call")
        )
        // The dialog reports its two actions through onViewClick and onViewLongClick. The first
        // dismisses and dials the store phone; the second only dismisses.
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(view: View) {
                dialog.dismiss()
                callPhone(detail.storePhone)
            }

            override fun onViewLongClick(view: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Undoes the pre-increment of a failed load-more without going below 1. After a failed request
     * for page 3, pageNum goes back to 2; at 1 it stays 1.
     */
    private fun decrementPageNum() {
        if (pageNum > 1) {
            pageNum--
        }
    }

    /**
     * Adds goods to the grid one by one. A null or empty list ends loading with the no-more-data
     * footer, so an empty first page shows that footer as well.
     */
    private fun appendProducts(list: List<GoodsDataListBean>?) {
        if (list.isNullOrEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        list.forEach {
            productAdapter?.addData(it)
        }
        refreshLayout.finishLoadMore()
    }

    /**
     * Picks the confirmation text by cancelTipsType: "1", "2", "4", or a default for anything
     * else, including no order. The dialog's actions are handled by DismissReloadClickListener,
     * which gets the dialog and this activity.
     */
    private fun showCancelDialog() {
        val detail = orderDetail
        val content = when (detail?.cancelTipsType) {
            "1" -> getLanguageString(
                R.string.cancel_alert_tips_activity,
                "order_cancel_alert_tips_activity"
            )

            "2" -> getLanguageString(
                R.string.cancel_alert_tips_coupon,
                "order_cancel_alert_tips_coupon"
            )

            "4" -> getLanguageString(
                R.string.cancel_alert_tips_good,
                "order_cancel_alert_tips_good"
            )

            else -> getLanguageString(
                R.string.do_you_cancel_order,
                "order\$order\$cancel_order_confirm"
            )
        }
        val dialog = PointsDialog(
            this,
            content, getLanguageString(R.string.dialog_cancel, "ShoppingCart\$cart_list\$cancel"),
            getLanguageString(R.string.think_again, "order_cancel_think_again")
        )
        // Type "4" formats tipsDiscountAmount with the false flag and appends "%". The other types
        // use the default money format.
        val couponAmount = if (orderDetail?.cancelTipsType == "4")
            "${NumberFormatter.formatMoney(orderDetail?.tipsDiscountAmount, false)}%"
        else NumberFormatter.formatMoney(orderDetail?.tipsDiscountAmount)
        // {T} in the content is tagged with the amount in the accent color through ChangeTagItem.
        dialog.setContent(content,
            ChangeTagItem("{T}", couponAmount, getColorCompat(R.color._FFF34602)))
        dialog.setOperateListener(DismissReloadClickListener(dialog, this))
        dialog.show()
    }

    /**
     * 商品-推荐
     */
    private fun addRecommendTitle() {
        // Inflates the recommend title header and keeps it in headerView, so loadProducts can
        // remove it when page 1 reloads.
        headerView =
            LayoutInflater.from(this).inflate(R.layout.module_item_stagger_product_title_layout, null)
        headerView?.findViewById<TextView>(R.id.tv_title)?.text =
            getLanguageString(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend")
        // headerView was assigned just above, so the !! only turns its nullable type into the
        // non-null argument.
        productAdapter?.addHeaderView(headerView!!)
    }

    private lateinit var tvViewNesAddress: TextView

    private fun showCancelReasonDialog() {
        // The cancel-reason dialog receives orderDetail's cancelReasonList through its arguments
        // bundle, or null when no order is loaded.
        val dialog = OrderCancelReasonDialog()
        dialog.arguments = bundleOf("reasonList" to orderDetail?.cancelReasonList)
        dialog.show(this.supportFragmentManager, "OrderCancelReasonDialog")

        // The confirmed values go to cancelOrder with feedBack in the second parameter and reason
        // in the third. The order id falls back to the orderId field when no order is loaded.
        dialog.setOnReasonConfirmedListener { reason, feedBack ->
            cancelOrder(orderDetail?.orderId ?: orderId, feedBack, reason)
        }
    }

    /**
     * Inflates the status header and binds the views that bindOrderDetail and getLogistics write
     * to. It runs first in each rebuild because bindOrderDetail needs these lateinit fields set.
     */
    private fun addStatusHeader() {
        val headView = LayoutInflater.from(this)
            .inflate(R.layout.module_include_order_detail_status_layout, null)

        // ---- 取出子 View ----
        tvOrderStatus = headView.findViewById(R.id.tv_order_status)
        tvOrderTime = headView.findViewById(R.id.tv_order_time)
        ivOrderImg = headView.findViewById(R.id.iv_order_img)


        headView.findViewById<ConstraintLayout>(R.id.csl_order_status)
        // couponTextView holds the shipping-title view. getLogistics writes the newest tracking
        // description into it.
        couponTextView = headView.findViewById(R.id.tv_shipping_title)
        tvShippingTime = headView.findViewById(R.id.tv_shipping_time)
        val ivShippingMore = headView.findViewById<ImageView>(R.id.iv_shipping_more)

        cslShipping = headView.findViewById(R.id.csl_shipping)
        tvAddressName = headView.findViewById(R.id.tv_address_name)
        tvAddressPhone = headView.findViewById(R.id.tv_address_phone)
        tvAddress = headView.findViewById(R.id.tv_address)
        cslAddress = headView.findViewById(R.id.csl_address)
        // 游戏点卡版块
        tvRechargeNumber = headView.findViewById(R.id.tv_recharge_number)
        tvGameEmail = headView.findViewById(R.id.tv_game_email)
        tvGameSerial = headView.findViewById(R.id.tv_game_serial)
        tvGamePin = headView.findViewById(R.id.tv_game_pin)
        tvGameDate = headView.findViewById(R.id.tv_game_date)
        cslGame = headView.findViewById(R.id.csl_game)

        // 1、动态加群
        tvJoinGroupTips = headView.findViewById(R.id.tv_join_group_tips)
        tvModify = headView.findViewById(R.id.tv_modify)
        // The new-address link is kept in tvViewNesAddress, while bindOrderDetail switches its
        // visibility through groupViewAddress.
        tvViewNesAddress = headView.findViewById(R.id.tv_view_new_address)
        groupViewAddress = headView.findViewById(R.id.group_view_address)
        tvModify.text = getLanguageString(R.string.modify,"identity\$improve_points\$select_transcript_modify")
        tvViewNesAddress.text = getLanguageString(R.string.new_address_audit,"order_new_address_audit")

        // ---- 绑定点击事件 ----
        cslShipping.setOnClickListener { onLogisticsClick(this, it) }

        tvModify.setOnClickListener{ onModifyAddressClick(this, it) }
        tvViewNesAddress.setOnClickListener{ onViewNewAddressClick(this, it) }

        // Inserted at header index 0, so this section stays first even if other headers are
        // already present.
        productAdapter?.addHeaderView(headView, 0)
    }

    private fun showDeleteOrderDialog() {
        // The delete confirmation uses the cancel and sure labels. DismissCancelClickListener gets
        // the dialog and this activity and handles the actions.
        val dialog = PointsDialog(
            this, getLanguageString(R.string.delete_order,
                "order\$order\$delete_order_confirm"), getLanguageString(R.string.dialog_cancel,
                "ShoppingCart\$cart_list\$cancel"), getLanguageString(R.string.ok,"common\$common\$sure")
        )
        dialog.setOperateListener(DismissCancelClickListener(dialog, this))
        dialog.show()
    }

    /**
     * Builds the logistics web URL from m1Url, the orderId field as codOrderId and the current
     * language tag, then opens it in the default web page.
     */
    private fun onLogisticsClick(activity: OrderDetailActivity, view: View) {
        // 物流
        val url = NetConfig.m1Url + "/m/personalCenter/logistics/details?codOrderId=" +
                activity.orderId + "&lang=" + LocalizedStrings.getLanguageTag()
        ARouter.getInstance().build("/home/h5/default_web").withString("url", url).navigation()

    }

    /**
     * Shows the titled confirm-receipt dialog. The order id is handed to DismissCopyClickListener
     * along with the dialog and this activity.
     */
    private fun showReceiveConfirmDialog(orderId: String) {

        val title = getLanguageString(R.string.receive_confirm,"order_common_receiveConfirm")
        val content = getLanguageString(R.string.receive_confirm_tip,"order_common_receiveConfirmTip")
        val cancel = getLanguageString(R.string.cancel,"common\$common\$cancel")
        val confirm = getLanguageString(R.string.confirm_receipt,"order_order_confirm_receipt")

        val dialog = TitledPointsDialog(
            this,
            title,
            content,
            cancel ,
            confirm,
        )

        dialog.setOperateListener(DismissCopyClickListener(dialog, this, orderId))
        dialog.show()
    }

    /**
     * Opens the modify-address page with the order and address ids and the name, phone and address
     * currently shown in the status header, so it receives the same text bindOrderDetail wrote. A
     * repeat click detected by ClickUtil is ignored.
     */
    private fun onModifyAddressClick(activity: OrderDetailActivity, v: View) {
        if (!ClickUtil.getInstance().isRepeatClick(v)) {
            ARouter.getInstance().build("/home/order/modify_address")
                .withString("orderId", activity.orderDetail?.orderId)
                .withString("addressId", activity.orderDetail?.addressId)
                .withString("userName", activity.tvAddressName.text?.toString())
                .withString("userPhone", activity.tvAddressPhone.text?.toString())
                .withString("userAddress", activity.tvAddress.text?.toString()).navigation()
        }
    }


    /**
     * Shows or hides the installment method, term and down-payment rows together, so they never
     * show partly.
     */
    private fun setPaymentRowsVisible(visible: Boolean) {
        if (visible) {
            llPayment.visibility = View.VISIBLE
            llStage.visibility = View.VISIBLE
            llFirstPrice.visibility = View.VISIBLE
        } else {
            llPayment.visibility = View.GONE
            llStage.visibility = View.GONE
            llFirstPrice.visibility = View.GONE
        }
    }

    /**
     * Shows the pending new address from the order's new* fields in a bottom dialog: the phone
     * with every "66-" removed, and the address parts joined with spaces in door number, district,
     * city, province order. Repeat clicks and a missing order are ignored.
     */
    private fun onViewNewAddressClick(activity: OrderDetailActivity, v: View) {
        if (!ClickUtil.getInstance().isRepeatClick(v)) {
            val orderDetailBean = activity.orderDetail
            if (orderDetailBean != null) {
                val orderViewAddressBottomDialog = OrderViewAddressBottomDialog.Companion
                val name = orderDetailBean.newCustomerName
                val phone = orderDetailBean.newPhone?.replace("66-", "")
                val nullToEmpty = UrlParser.nullToEmpty(orderDetailBean.newDoorNo)
                val nullToEmpty1 = UrlParser.nullToEmpty(orderDetailBean.newDistrict)
                val nullToEmpty2 = UrlParser.nullToEmpty(orderDetailBean.newCity)
                val nullToEmpty3 = UrlParser.nullToEmpty(orderDetailBean.newProvince)
                val address = "$nullToEmpty $nullToEmpty1 $nullToEmpty2 $nullToEmpty3"
                orderViewAddressBottomDialog.show(activity, name, phone, address)
            }
        }
    }

    /**
     * When isApplyService is "y", opens the after-sale selection page with every top-level item
     * whose serviceStatus is 0. Otherwise it toasts that no goods can go to after-sale. The bean's
     * reasonText, description and remark carry the customer name, phone and joined address, and
     * applyTime carries chargeAmount.
     */
    private fun startAfterSale(orderDetailBean: OrderDetailBean) {
        val type = orderDetailBean.orderStatus
        if (orderDetailBean.isApplyService == "y") {
            val itemList = ArrayList<OrderItemDataListBean>()
            orderDetailBean.arrayStartParent?.let {
                for (item in it) {
                    if (item.serviceStatus == 0) {
                        itemList.add(item)
                    }
                }

            }
            val orderAfterSaleBean = OrderAfterSaleBean()
            orderAfterSaleBean.orderId = orderId
            orderAfterSaleBean.type = type
            orderAfterSaleBean.reasonText = orderDetailBean.customerName
            orderAfterSaleBean.description = orderDetailBean.phone
            orderAfterSaleBean.remark = UrlParser.nullToEmpty(orderDetailBean.doorNo) + " " +
                    UrlParser.nullToEmpty(orderDetailBean.district) + " " +
                    UrlParser.nullToEmpty(orderDetailBean.city) + " " +
                    UrlParser.nullToEmpty(orderDetailBean.province)
            // isChecked is true only when every top-level item is eligible. With three items of
            // which two qualify it is false; with a null list the comparison is 0 against null, so
            // it is false too.
            orderAfterSaleBean.isChecked =
                itemList.size == orderDetailBean.arrayStartParent?.size
            orderAfterSaleBean.applyTime = orderDetailBean.chargeAmount
            orderAfterSaleBean.orderItems = itemList
            orderAfterSaleBean.maxQuantity = 1
            // Editing is allowed only when flgSupportRepairService is "y". The list of supported
            // after-sale types is passed through auditRemark.
            orderAfterSaleBean.isCanEdit = orderDetailBean.flgSupportRepairService == "y"
            orderAfterSaleBean.auditRemark = orderDetailBean.supportAfterSaleList
            ARouter.getInstance().build("/home/after_sale/goods_chosen")
                .withParcelable("extra_key_bean", orderAfterSaleBean).navigation()
        } else {
            val tips = getLanguageString(R.string.none_goods_can_after_sale,"order_common_noneGoodsCanAfterSale")
            toast(tips)
        }
    }

    private lateinit var tvPreferentialTitle: TextView

    private lateinit var tvCashDeductionTitle: TextView

    private var llComplaint: LinearLayout? = null

    /**
     * Inflates the totals header that holds the shop row, the goods list, the price breakdown and
     * the deposit block, binds all of it and sets the fixed labels. bindOrderGoods fills the
     * values and must run after this.
     */
    @SuppressLint("SetTextI18n")
    private fun initTotalView() {
        val view =
            LayoutInflater.from(this).inflate(R.layout.module_include_order_detail_total_layout, null)
        ivShop = view.findViewById(R.id.iv_shop)
        tvShopTitle = view.findViewById(R.id.tv_shop_title)

        llShop = view.findViewById(R.id.ll_shop)
        rlShop = view.findViewById(R.id.rl_shop)

        tvTotalPriceTitle = view.findViewById(R.id.tv_total_price_title)
        tvTotalPriceContent = view.findViewById(R.id.tv_total_price_content)
        llTotalPrice = view.findViewById(R.id.ll_total_price)

        tvPromotionsTitle = view.findViewById(R.id.tv_promotions_title)
        tvPromotions = view.findViewById(R.id.tv_promotions)
        llPromotions = view.findViewById(R.id.ll_promotions)

        tvPreferentialTitle = view.findViewById(R.id.tv_preferential_title)
        tvPreferentialContent = view.findViewById(R.id.tv_preferential_content)
        llPreferential = view.findViewById(R.id.ll_preferential)

        tvFreightTitle = view.findViewById(R.id.tv_freight_title)
        tvFreightContent = view.findViewById(R.id.tv_freight_content)
        llFreight = view.findViewById(R.id.ll_freight)

        tvPointDeductionTitle = view.findViewById(R.id.tv_point_deduction_title)
        tvPointDeductionContent = view.findViewById(R.id.tv_point_deduction_content)
        llPointDeduction = view.findViewById(R.id.ll_point_deduction)

        tvCashDeductionTitle = view.findViewById(R.id.tv_cash_deduction_title)
        tvCashDeductionContent = view.findViewById(R.id.tv_cash_deduction_content)
        llCashDeduction = view.findViewById(R.id.ll_cash_deduction)

        tvRealPriceTitle = view.findViewById(R.id.tv_real_price_title)
        tvRealPriceContent = view.findViewById(R.id.tv_real_price_content)

        tvSupport = view.findViewById(R.id.tv_support)

        tvInstallmentFeeTitle = view.findViewById(R.id.tv_installment_fee_title)
        tvInstallmentFeeContent = view.findViewById(R.id.tv_installment_fee_content)
        llInstallmentFee = view.findViewById(R.id.ll_installment_fee)

        tvSaleTips = view.findViewById(R.id.tv_sale_tips)
        tvMergeTips = view.findViewById(R.id.tv_tips)
        llNormalPayInfo = view.findViewById(R.id.ll_real_price)


        clDepositInfo = view.findViewById(R.id.csl_deposit)
        tvDepositTips1 = view.findViewById(R.id.tv_deposit_tips1)
        tvDepositTips2 = view.findViewById(R.id.tv_deposit_tips2)
        tvPhaseTitle1 = view.findViewById(R.id.tv_phase_title1)
        tvDepositStatus = view.findViewById(R.id.tv_phase_value1)
        orderRemarkText = view.findViewById(R.id.tv_product_deposit)
        tvDepositAmount = view.findViewById(R.id.tv_product_deposit_price)
        tvGoodsPayButton = view.findViewById(R.id.tv_product_deposit_will)
        tvDepositPaid = view.findViewById(R.id.tv_product_deposit_price_will)
        tvPhaseTitle2 = view.findViewById(R.id.tv_phase_title2)
        tvFinalStageStatus = view.findViewById(R.id.tv_phase_value2)
        tvFinalTime = view.findViewById(R.id.tv_product_final_time)
        tvProductFinal = view.findViewById(R.id.tv_product_final)
        paymentNote = view.findViewById(R.id.tv_product_final_price)
        tvFinalPayToPay = view.findViewById(R.id.tv_product_final_will)
        discountTextView = view.findViewById(R.id.tv_product_final_price_will)
        tvDepositTips3 = view.findViewById(R.id.tv_deposit_tips3)
        flComplaint = view.findViewById(R.id.fl_complaint)
        tvComplaint = view.findViewById(R.id.tv_complaint)

        llExclusiveDiscount = view.findViewById(R.id.ll_exclusive_discount)
        tvExclusiveDiscountTitle = view.findViewById(R.id.tv_exclusive_discount_title)
        tvExclusiveDiscountContent = view.findViewById(R.id.tv_exclusive_discount_content)

        llExpressCoupon = view.findViewById(R.id.ll_freight_coupon)
        tvFreightCouponTitle = view.findViewById(R.id.tv_freight_coupon_title)
        tvExpressCouponContent = view.findViewById(R.id.tv_freight_coupon_content)

        // The deposit tip and both phase titles are localized once here. The phase titles replace
        // {T} with "1: " and "2: ", so the same text is reused for both phases.
        tvDepositTips2?.text = (getLanguageString(
            R.string.desposit_price_tips,
            "order_detail_desposit_price_tips"
        ))
        tvPhaseTitle1?.text =
            getLanguageString(R.string.phase, "order_detail_desposit_phase").replace(
                "{T}",
                "1: "
            )
        tvPhaseTitle2?.text =
            getLanguageString(R.string.phase, "order_detail_desposit_phase").replace(
                "{T}",
                "2: "
            )
        orderRemarkText?.text =
            getLanguageString(R.string.goods_deposit, "order_detail_desposit_goods_deposit")
        tvProductFinal?.text =
            getLanguageString(R.string.goods_final, "order_detail_desposit_goods_final")
        tvGoodsPayButton?.text =
            getLanguageString(R.string.goods_to_pay, "order_detail_desposit_goods_toPay")
        tvFinalPayToPay?.text =
            getLanguageString(R.string.final_to_pay, "order_detail_desposit_goods_final_toPay")
        tvDepositTips3?.text = getLanguageString(R.string.desposit_tips, "order_detail_desposit_tips")
        tvMergeTips.text =
            getLanguageString(R.string.merge_payment_tips, "order_common_merge_payment_tips")
        // The inner goods list uses a plain vertical LinearLayoutManager inside this header.
        rlShop.layoutManager = LinearLayoutManager(this)
        tvTotalPriceTitle.text =
            getLanguageString(R.string.total_price, "order\$order\$total_amount_label")
        tvPreferentialTitle.text =
            getLanguageString(R.string.coupon_discount, "order_order_couponDiscount")
        tvFreightTitle.text = getLanguageString(R.string.freight, "order\$order\$carriage_label")
        tvRealPriceTitle.text =
            getLanguageString(R.string.sum_owing, "order\$order\$final_payment_label")

        tvPromotionsTitle.text =
            getLanguageString(R.string.promotions, "orderConfirmation_promotion_title")

        tvPointDeductionTitle.text =
            getLanguageString(R.string.point_order_deduction, "order\$order\$point_deduction")
        tvCashDeductionTitle.text =
            getLanguageString(R.string.cash_deduction, "ShoppingCart\$order_confirmation\$cash_deduction")
        tvSupport.text = getLanguageString(R.string.service_online_support, "customerService_button_support")

        tvInstallmentFeeTitle.text =
            getLanguageString(R.string.order_confirm_service_fee, "cart_confirmation_installmentFee")

        tvComplaint?.text = getLanguageString(R.string.order_appeal, "order_order_AppealTitle")

        tvExclusiveDiscountTitle?.text =
            getLanguageString(R.string.tplus_off_title, "commodity_activityTag_tplus_tips")
        tvFreightCouponTitle?.text =
            getLanguageString(R.string.freight_coupon, "order_order_freight_coupon")
        // The support button chooses the contact route from the loaded order's codCustomerType.
        // Nothing happens when no order is loaded.
        tvSupport.setOnClickListener {
            orderDetail?.apply {
                // 按订单的客服类型选择联系方式
                val customerType: String? = codCustomerType.toString()

                // The type is compared as a string: "4" opens chat with businessSourceType 2, and
                // "2" opens chat with the merchant number, order id, source type 2 and user type
                // 2.
                if (customerType == (4).toString()) {
                    val postcard = ARouter.getInstance().build("/home/main/customer/chat")
                    postcard.withInt("businessSourceType", 2)
                    postcard.navigation()
                } else if (customerType == (2).toString()) {
                    val shopBusinessMap = Bundle()
                    shopBusinessMap.putString("shopId", merchantNo)
                    shopBusinessMap.putString("businessNo", orderId)
                    shopBusinessMap.putInt("businessSourceType", 2)
                    shopBusinessMap.putInt("userType", 2)
                    val postcard = ARouter.getInstance().build("/home/main/customer/chat")
                    postcard.with(shopBusinessMap)
                    postcard.navigation()
                } else {
                    // When SessionCacheHelper.isPrivacyNotAccepted() returns true,
                    // contactOrderCustomer gets the customer info, an admin order URL with the
                    // orderId field, and the merchant logo and name. Otherwise the plain chat page
                    // opens.
                    if (SessionCacheHelper.isPrivacyNotAccepted()) {
                        contactOrderCustomer(
                            txtCustomerInfo,
                            "${NetConfig.adminUrl}/#/orderManagement/oderinfo_child?orderId=${this@OrderDetailActivity.orderId!!}&from=orderlist",
                            merchantLogo,
                            merchantName,
                            this@OrderDetailActivity.orderId!!
                        )
                    } else {
                        ARouter.getInstance().build("/home/main/customer/chat").navigation()
                    }
                }


            }
        }
        tvComplaint?.setOnClickListener {
            onAppealClick(it)
        }
        productAdapter?.addHeaderView(view)
    }

    /**
     * 分割字符串
     */
    private fun formatPhoneWithSpaces(str: String): String {
        // Inserts a space before the characters at index 3 and 6, e.g. 0812345678 becomes "081 234
        // 5678" and 12345 becomes "123 45". An empty input returns "". If the loop throws, the
        // unspaced input is returned.
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var newStr = str
        try {
            var spaced = ""
            val charArr = str.toCharArray()
            for (i in charArr.indices) {
                if ((i == 3 || i == 6) && i > 0) {
                    spaced += " "
                }
                spaced += charArr[i]
            }
            newStr = spaced
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newStr
    }

    private fun formatWithSpaces(str: String?): String {
        // Inserts a space before every fourth character after the first, e.g. ABCDEFGHIJ becomes
        // "ABCD EFGH IJ". Null or empty input returns "". If building throws, the input is
        // returned unchanged.
        var result1 = str
        if (!TextUtils.isEmpty(str)) {
            try {
                StringBuilder().apply {
                    str?.forEachIndexed { index, c ->
                        if (index % 4 == 0 && index > 0) {
                            append(" ")
                        }
                        append(c)
                    }
                    result1 = toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            result1 = ""
        }
        return result1!!
    }

    private var orderNoTextView: TextView? = null

    /**
     * Turns the order state into the bottom buttons. Each TextStyleConfig carries the order as
     * payload and a code that the button click handler in initListeners switches on: 1 buy again,
     * 2 T-coin page, 3 pay, 5 confirm receipt, 7 comment, 8 delete, 9 cancel, 10 after-sale, 11
     * insurance activation. An empty list hides the button bar.
     */
    private fun buildButtonList(orderDetailBean: OrderDetailBean): MutableList<TextStyleConfig> {
        return mutableListOf<TextStyleConfig>().apply {
            val orderStatus = orderDetailBean.orderStatus
            // Status 4, and a deposit order (type 14) at status 8, get no buttons at all.
            if (orderStatus == 4) {
                return@apply
            }
            if (orderDetailBean.orderType == 14 && orderStatus == 8) {
                return@apply
            }
            when (orderStatus) {
                8 -> {
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_refund,
                            "order_common_batchRefund"
                        )
                    })
                    // The cash-on-delivery check on method "1" reads the orderDetail field rather
                    // than the argument. getOrderDetail assigns both to the same bean before
                    // calling here.
                    if (orderDetail?.paymentMethod == "1") {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 9
                            text = getLanguageString(
                                R.string.cancel_order,
                                "order\$order\$cancel_order"
                            )
                        })
                    }
                }
                16 -> {
                    // Confirm receipt is offered, in the accent style, only when the payment
                    // method is not "1".
                    if (orderDetailBean.paymentMethod != "1") {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 5
                            text = getLanguageString(
                                R.string.confirm_receipt,
                                "order_order_confirm_receipt"
                            )
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_apply,
                            "order_order_batch_apply"
                        )
                    })
                }
                24 -> {
                    // Activation appears only for shipping type 64 with isApplyService "y". It
                    // reads the orderDetail field, like the check for status 8.
                    if (orderDetail?.shippingType ==  64 && orderDetail?.isApplyService == "y"){
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 11
                            text = getLanguageString(
                                R.string.auth_activation_now,
                                "identity_face_ActivationNow"
                            )
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_refund,
                            "order_common_batchRefund"
                        )
                    })
                }
                32 -> {
                    if (orderDetailBean.commentStatus == 1) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 7
                            text = getLanguageString(
                                R.string.evaluation,
                                "evaluation\$common\$evaluation"
                            )
                            // The evaluate button's subtext is "+" and the comment score, or ""
                            // when the score is null or blank.
                            subtext = orderDetailBean.commentScore.let {
                                if (it.isNullOrBlank()) {
                                    ""
                                } else {
                                    "+" + orderDetailBean.commentScore
                                }
                            }
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        // Order type 3 uses code 2 with the exchange-again text. All other types
                        // use code 1 with the buy-again text.
                        code = if (orderDetailBean.orderType == 3) 2 else 1
                        text = if (orderDetailBean.orderType == 3) {
                            getLanguageString(
                                R.string.exchange_again,
                                "order_common_exchangeAgain"
                            )
                        } else {
                            getLanguageString(
                                R.string.again_pay,
                                "order\$order\$try_pay_again"
                            )
                        }
                        // Buy again gets the accent style only when there is no comment button, so
                        // at most one button is highlighted.
                        if (orderDetailBean.commentStatus != 1) {
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        }
                    })
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_apply,
                            "order_order_batch_apply"
                        )
                    })
                }
                64 -> {
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = if (orderDetailBean.orderType == 3) 2 else 1
                        text = if (orderDetailBean.orderType == 3) {
                            getLanguageString(
                                R.string.exchange_again,
                                "order_common_exchangeAgain"
                            )
                        } else {
                            getLanguageString(
                                R.string.again_pay,
                                "order\$order\$try_pay_again"
                            )
                        }
                        iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                        textColor = R.color._FFF34602
                    })
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_apply,
                            "order_order_batch_apply"
                        )
                    })
                }
                1 -> {
                    // Deposit orders get no buy-again button when cancelled, only the delete
                    // button.
                    if (orderDetailBean.orderType != 14) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = if (orderDetailBean.orderType == 3) 2 else 1
                            text = if (orderDetailBean.orderType == 3) {
                                getLanguageString(
                                    R.string.exchange_again,
                                    "order_common_exchangeAgain"
                                )
                            } else {
                                getLanguageString(
                                    R.string.again_pay,
                                    "order\$order\$try_pay_again"
                                )
                            }
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        text = getLanguageString(
                            R.string.del_order,
                            "order\$order\$delete_order_label"
                        )
                        code = 8
                    })
                }
                2 -> {
                    // The pay button is left out only for method "16" with paymentStatus 2,
                    // matching the countdown rule in bindOrderDetail. e.g. method 16 with status 1
                    // still gets it.
                    if (orderDetailBean.paymentMethod != "16" ||
                        (orderDetailBean.paymentMethod == "16" && orderDetailBean.paymentStatus != 2)
                    ) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 3
                            text = getLanguageString(
                                R.string.pay,
                                "order\$order\$payment"
                            )
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    // Deposit orders at status 2 cannot be cancelled from here.
                    if (orderDetailBean.orderType != 14) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 9
                            text = getLanguageString(
                                R.string.cancel_order,
                                "order\$order\$cancel_order"
                            )
                        })
                    }
                }
            }
        }
    }

    private fun buyAgain(orderId: String) {
        // Requests buy-again for the order with a log builder from takeInterfaceLogBuilder(4).
        // When handleServerError() returns true it posts event 0x401 with 3. No navigation or
        // dialog happens here.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.buyAgain(
                orderId,
                takeInterfaceLogBuilder(4)
            ),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    if (resultData.handleServerError()) {
                        EventPoster.postWhatWithObj(0x401, 3)
                    }
                }
            })
        )
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. A device
     * without a dialer raises ActivityNotFoundException, which is only printed.
     */
    private fun callPhone(phone: String?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the cancellation with the optional second and third parameters. On success it toasts,
     * posts event 0x404, finishes this screen and opens the order list. On failure the screen
     * stays with the error shown.
     */
    fun cancelOrder(orderId: String, orderStatus: String? = null, returnOrderId: String? = null) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.cancelOrderMaintenance(orderId, orderStatus, returnOrderId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        toast(getLanguageString(R.string.successful_operation,"common\$common\$operate_success_label"))
                        EventPoster.postWhat(0x404)
                        finish()
                        ARouter.getInstance().build("/home/order/order_list").navigation()
                    }
                }
            })
        )
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderId: String) {
        // Same flow as cancelOrder for deletion: progress, then on success a toast, event 0x404,
        // finish and the order list; on failure showNetFailure and dismiss.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.deleteOrder(orderId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        toast(getLanguageString(R.string.del_operation,"order\$order\$delete_success"))
                        EventPoster.postWhat(0x404)
                        finish()
                        ARouter.getInstance().build("/home/order/order_list").navigation()
                    }
                }
            })
        )
    }

    /**
     * Fetches the order trajectory and shows the newest description and time in the shipping row.
     * It hides the row when the reply has no description. An empty id returns without a request,
     * and network failures only report.
     */
    private fun getLogistics(orderId: String?) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getOrderTrajectory(orderId!!),
            object : ResultListener<ResponseHandler<OrderLogisticsBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<OrderLogisticsBean>
                ) {
                    // handleError(null) guards this reply instead of handleServerError(), the same
                    // as loadShareGift.
                    if (resultData.handleError(null)) {
                        val bean = resultData.data
                        if (bean != null && !TextUtils.isEmpty(bean.newestDesc)) {
                            couponTextView.text = bean.newestDesc
                            tvShippingTime.text = DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(bean.newestDate, DateUtil.dateTimeFormat))
                            cslShipping.visibility = View.VISIBLE
                        } else {
                            cslShipping.visibility = View.GONE
                        }
                    }
                }
            })
        )
    }

    /**
     * Fetches the order and, on a non-null bean, rebuilds the whole screen. It clears the goods
     * and headers, stores the bean, then adds and fills the status, pickup, totals and payment
     * headers in that order. It then sets the buttons, the share bar and page 1 of the
     * recommendations. A null bean leaves the previous display untouched.
     */
    fun getOrderDetail(orderId: String) {
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getOrderDetail(orderId),
            object : ResultListener<ResponseHandler<OrderDetailBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<OrderDetailBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val bean = resultData.data
                        if (bean != null) {
                            // Clearing data and headers first prevents a reload from stacking a
                            // second copy of every section under the first.
                            productAdapter?.setNewInstance(null)
                            productAdapter?.removeAllHeaderView()
                            // orderDetail must be assigned before the header builders below,
                            // because initPaymentMsgViews and every bind step read it.
                            orderDetail = bean
                            addStatusHeader()
                            bindOrderDetail()
                            // The pickup header exists only for orders with a pickup id and sits
                            // between the status and totals headers.
                            if (!TextUtils.isEmpty(bean.pickId)) {
                                initPickupMessageView()
                                fillPickupInfo()
                            }
                            initTotalView()
                            bindOrderGoods()
                            initPaymentMsgViews()
                            fillOrderInfo()
                            // buttonAdapter and buttonLayout are lateinit, so their safe calls
                            // always proceed once initViews has run.
                            val buttons = buildButtonList(bean)
                            if (buttons.isNotEmpty()) {
                                buttonAdapter?.setNewInstance(buttons)
                                buttonLayout?.visibility = View.VISIBLE
                            } else {
                                buttonLayout?.visibility = View.GONE
                            }
                            // Share data is looked up only when bolShare is "y", using the parent
                            // order id when present and otherwise the fetched id.
                            if (bean.bolShare == "y") {
                                // shares the parent order when there is one
                                loadShareGift(
                                    if (!TextUtils.isEmpty(bean.orderParentId)) bean.orderParentId else orderId
                                )
                            }
                            // Paging is reset so the recommendations below the new headers start
                            // again from page 1.
                            pageNum = 1
                            loadProducts(pageNum)
                        }
                    }
                }
            })
        )
    }

    /**
     * Opens the appeal page with the orderId field under "order_id".
     */
    private fun onAppealClick(view: View){
        val postcard = ARouter.getInstance().build("/home/order/order_appeal")
        postcard.withString("order_id", orderId)
        postcard.navigation()
    }

    private lateinit var rl: RecyclerView

    // Share layout related controls
    private lateinit var shareCl: ConstraintLayout

    private lateinit var shareTv: TextView

    private var discountLayout: LinearLayout? = null

    @Synchronized
    private fun loadProducts(integer: Int?) {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getRecommendGoods(integer, null, null, "recommended_for_order", null, null),
                object : ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<GoodsDataListBean>>
                    ) {
                        if (resultData.handleServerError()) {
                            // Page 1 removes the recommend header, if one is held, and clears the
                            // old goods before appending. Later pages only append.
                            if (resultData.page.pageNum == 1) {
                                headerView?.let {
                                    productAdapter?.removeHeaderView(it)
                                }
                                productAdapter?.setNewInstance(null)
                            }
                            appendProducts(resultData.data)
                            // Paging state takes the server's values, so the next load-more starts
                            // from the page number the server reports.
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageLimit = resultData.page.limit
                        } else {
                            // A failed status ends both the load-more and refresh indicators but
                            // does not roll pageNum back; only a network failure does that.
                            refreshLayout.finishLoadMore(false)
                            refreshLayout.finishRefresh()
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        decrementPageNum()
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore(false)
                        this@OrderDetailActivity.showNetFailure(e)
                    }
                }
            )
        )
    }

    /**
     * Looks up the share-gift activity for the given order id. The share bar is shown and
     * shareGift kept only when marketStatus is 1 and orderShareLink is non-empty. Any other reply,
     * or a network failure, leaves the bar as it was, with no message.
     */
    private fun loadShareGift(s: String?) {
        if (TextUtils.isEmpty(s)) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryPlayGift(s!!),
                object : ResultListener<ResponseHandler<ShareGiftBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<ShareGiftBean>
                    ) {
                        if (resultData.handleError(null)) {
                            if (resultData.data != null && resultData.data?.marketStatus == 1 && !TextUtils.isEmpty(
                                    resultData.data?.orderShareLink
                                )
                            ) {
                                shareCl.visibility = View.VISIBLE
                                shareGift = resultData.data
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                    }
                }
            )
        )
    }

    /**
     * Reads the order id and binds the views that live outside the adapter. It sets up the
     * two-column recommendation grid and the horizontal button bar. initData, called later, uses
     * orderId to make the first request.
     */
    override fun initViews() {
        intent?.extras?.let {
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
        // The grid gets a spacing decoration; headerWithEmptyEnable lets the header sections show
        // together with the adapter's empty state when there are no goods yet.
        rl.addItemDecoration(SpacingItemDecoration(12, DensityUtils2.dpToPx(10)))
        productAdapter = OrderDetailProductAdapter(this, null)
        productAdapter?.headerWithEmptyEnable = true
        rl.adapter = productAdapter

        // btn rv
        buttonRecyclerView?.addItemDecoration(SpacingItemDecoration(4, DensityUtils2.dpToPx(10)))
        // With reverseLayout set to true, the first button in the list sits at the far end of the
        // horizontal bar.
        buttonRecyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        buttonAdapter = OrderBtnAdapter(mutableListOf())
        buttonRecyclerView?.adapter = buttonAdapter
    }

    /**
     * Wires the title bar, paging, share bar, recommended goods and order buttons. The order
     * buttons dispatch on the code that buildButtonList assigned.
     */
    override fun initListeners() {
        titleBar.getLeftImageButton()?.setOnClickListener {
            finish()
        }

        titleBar.getRightImageButton()?.setOnClickListener {
            QuickNavDialog.newInstance(this)
        }

        refreshLayout.setOnLoadMoreListener {
            // More pages are requested only while the last reported page size is below the total
            // count. With limit 20 and count 45 the next page is requested; with limit 50 and
            // count 45 the no-more-data footer is shown.
            if (pageLimit < totalCount) {
                // The pre-increment moves pageNum before the request is sent. decrementPageNum
                // undoes it if the request fails.
                loadProducts(++pageNum)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        shareCl.setOnClickListener {
            // A tap does nothing until loadShareGift has stored a gift.
            shareGift?.let {
                ShareGiftDialog(this, it).show()
            }
        }

        // A tapped recommendation opens the product detail page with its item id and image URL.
        // Positions without an item are ignored.
        productAdapter?.setOnItemClickListener { _, _, i ->
            val product = productAdapter?.getItemOrNull(i)
            if (product != null) {
                val route = Router.getInstance().build("/home/products/details/new")
                route.withString("itemId", product.itemId)
                route.withString("item_pic", product.mobileImgUrl)
                route.navigation()
            }
        }

        buttonAdapter?.setOnItemClickListener { _, btnView, i ->
            buttonAdapter?.getItemOrNull(i)?.let { item ->
                if (item.payload !is OrderDetailBean) {
                    return@setOnItemClickListener
                }
                val orderBean = item.payload as OrderDetailBean
                when (item.code) {
                    // buy again
                    1 -> {
                        // Shipping types 16 and 32 are third-party orders: their app or link
                        // instead.
                        if (orderBean.shippingType != 16 && orderBean.shippingType != 32) {
                            buyAgain(orderBean.orderId)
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
                                PageUtils.openActivityUrl(this, orderBean.merchantLinkUrl)
                            }
                        }
                    }
                    // After-sales
                    10 -> {
                        startAfterSale(orderBean)
                    }
                    // Cancel
                    9 -> {
                        // cancelTipsType "8" asks for a cancellation reason. Any other value shows
                        // the plain confirmation dialog.
                        if (orderDetail?.cancelTipsType == "8") {
                            showCancelReasonDialog()
                        } else {
                            showCancelDialog()
                        }
                    }
                    // Comment
                    7 -> {
                        val route = Router.getInstance().build("/home/comment/submit")
                        route.withString("orderId", orderBean.orderId)
                        route.navigation()
                    }
                    // Receive confirmation
                    5 -> {
                        showReceiveConfirmDialog(orderBean.orderId)
                    }
                    // Delete order
                    8 -> {
                        showDeleteOrderDialog()
                    }
                    // Code 2, given to T-coin orders, opens the T-coin web page instead of buying
                    // again.
                    2 -> {
                        val route = Router.getInstance().build("/home/h5/default_web")
                        route.withString("url", "${NetConfig.m1Url}/m/tcoin/index")
                        route.navigation()
                    }
                    // Pay
                    3 -> {
                        // Deposit pay order
                        val depositInfo = orderBean.depositInfo
                        // A deposit order of deposit type "2" depends on its final stage. Stage
                        // "1" only toasts the payment window. Stage "2" confirms the final payment
                        // first unless flgTailPayConfirm is already "y". Other stages do nothing.
                        // Every other order goes straight to orderCheck.
                        if (orderBean.orderType == 14 && depositInfo != null && depositInfo.flgDepositType == "2") {
                            if (depositInfo.flgFinalStage == "1") {
                                showToast(
                                    getLanguageString(
                                        R.string.goods_final_time,
                                        "order_detail_desposit_goods_final_time"
                                    )
                                        .replace("{T}", "${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredStartTime, DateUtil.dateTimeFormat))} ~ ${DateUtil.formatDayMonthTime(DateUtil.parseTimestamp(depositInfo.expiredEndTime, DateUtil.dateTimeFormat))}")
                                )
                            } else if (depositInfo.flgFinalStage == "2") {
                                if (depositInfo.flgTailPayConfirm != "y") {
                                    // Tail payment
                                    loadFinalPayment(orderBean.orderId)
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
                        // The insurance activation page gets the orderId field in its URL.
                        val route = Router.getInstance().build("/home/h5/default_web")
                        route.withString(
                            "url",
                            "${NetConfig.m1Url}/m/orders/insuranceactivation?orderId=$orderId"
                        )
                        route.navigation()
                    }
                }
            }
        }
    }

    /**
     * Sets the localized page title and share-bar text. It relies on the views bound in initViews.
     */
    override fun initParams() {
        titleBar.getCenterTextView()?.text =
            getLanguageString(R.string.order_detail, "order\$order\$order_detail_title")
        shareTv.text =
            getLanguageString(R.string.share_red_envelope, "order_order_shareEnvelope")
    }

    /**
     * The payment base class supplies the chosen orders, channel and method, and this forwards
     * them to payCashier.
     */
    override fun onPaymentReady(orderIds: ArrayList<String>, target: String?, tradeType: String?) {
        payCashier(orderIds, target, tradeType)
    }

    /**
     * A pending payment reloads the order, so its status and buttons reflect the server's current
     * state.
     */
    override fun onPaymentPending() {
        getOrderDetail(orderId)
    }

    /**
     * Returns the order id from the intent extras, or null when it is absent, unlike the orderId
     * field, which defaults to "".
     */
    override fun getPageId(): String? {
        return intent?.extras?.getString("orderId", null)
    }

    /**
     * The progress dialog shown here is dismissed by getOrderDetail's callbacks on both success
     * and failure.
     */
    override fun initData() {
        showProgressDialog()
        getOrderDetail(orderId)
    }

    /**
     * Event 1047 closes this screen. Event 1107 reloads the order only when its payload is a
     * Boolean true. Other events are ignored.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1047 -> {
                finish()
            }
            1107 -> {
                if (eventMsg.any is Boolean && eventMsg.any as Boolean) {
                    getOrderDetail(orderId)
                }
            }
        }
    }


    override fun getPageReferrer(): String {
        return "order_detail"
    }

    override fun widgetClick(v: View) {
    }

    override fun getLayoutId(): Int = R.layout.moudle_activity_new_order_detail_layout

    private lateinit var merchantPayTime: TextView

    /**
     * Handles taps on child views inside the goods adapters built by bindOrderGoods. The tapped
     * item may be a plain OrderItemDataListBean or an AdapterEntry wrapping one; anything else
     * returns. The tv_btn branch switches on the item's serviceStatus.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position)
        val bean = when (item) {
            is OrderItemDataListBean -> item
            is AdapterEntry -> item.data as? OrderItemDataListBean
            else -> null
        } ?: return
        when (view.id) {
            R.id.tv_btn -> {
                when (bean.serviceStatus) {
                    0 -> {
                        // serviceStatus 0 builds an after-sale bean for this single item. The
                        // bean's reasonText, description and remark carry the customer name, phone
                        // and joined address, as in startAfterSale.
                        val reason = OrderAfterSaleBean()
                        reason.orderId = orderDetail?.orderId
                        reason.type = orderDetail?.orderStatus ?: 0
                        reason.reasonText = orderDetail?.customerName
                        reason.description = orderDetail?.phone
                        reason.remark =
                            UrlParser.nullToEmpty(orderDetail?.doorNo)
                                .plus(" ")
                                .plus(UrlParser.nullToEmpty(orderDetail?.district))
                                .plus(" ")
                                .plus(UrlParser.nullToEmpty(orderDetail?.city))
                                .plus(" ")
                                .plus(UrlParser.nullToEmpty(orderDetail?.province))

                        // isChecked is true only when the order has at most one top-level item.
                        // With two or more, or a null list, it is false.
                        reason.isChecked = orderDetail?.arrayStartParent.let {
                            it != null && it.size <= 1
                        }
                        reason.applyTime = orderDetail?.chargeAmount
                        // isCanCancel is true when the item has gifts.
                        reason.isCanCancel = !bean.giftList.isNullOrEmpty()
                        reason.isCanEdit = orderDetail?.flgSupportRepairService == "y"
                        reason.auditRemark = orderDetail?.supportAfterSaleList
                        // A single item gets maxQuantity 0. A suit gets 2, with its price and
                        // quantity passed as extra info and tip.
                        if (bean.suitItemList.isNullOrEmpty()) {
                            reason.maxQuantity = 0
                            reason.orderItem = bean
                        } else {
                            reason.maxQuantity = 2
                            reason.setExtraInfo(bean.price)
                            reason.setExtraTip(bean.quantity)
                            reason.orderItem = bean
                        }
                        // Order status 8 goes straight to the refund page with count 1. Any other
                        // status opens the after-sale type selection page first.
                        if (orderDetail?.orderStatus == 8) {
                            reason.count = 1
                            val route = ARouter.getInstance().build("/home/after_sale/refund")
                            route.withParcelable("extra_key_bean", reason)
                            route.navigation()
                        } else {
                            val route = ARouter.getInstance().build("/home/after_sale/type_select")
                            route.withParcelable("extra_key_bean", reason)
                            route.navigation()
                        }
                    }

                    // These statuses already have an after-sale record, so the tap opens its
                    // detail by afterSaleId.
                    1, 2, 3, 4, 5, 6, 7, 9, 10 -> {
                        val route = ARouter.getInstance().build("/home/after_sale/detail")
                        route.withString("afterSaleId", bean.afterSaleId)
                        route.navigation()
                    }

                    else -> {
                        // Any other status only explains why after-sale is not possible. Order
                        // type 13 gets its own message.
                        if (orderDetail?.orderType == 13) {
                            showToast(
                                getLanguageString(
                                    R.string.cannot_after_sale_tip_2,
                                    "order_common_orderTypeCannotAfterSaleTip"
                                )
                            )
                        } else {
                            showToast(
                                getLanguageString(
                                    R.string.cannot_after_sale_tip,
                                    "order_common_cannotAfterSaleTip"
                                )
                            )
                        }
                    }
                }
            }

            R.id.csl_item -> {
                // Shipping types 16 and 32 open the third-party app, or its download, from
                // thirdAppAgreementDTO, falling back to the merchant link. Other types open the
                // product page, except type 64, whose row tap does nothing.
                if (orderDetail?.shippingType == 16 || orderDetail?.shippingType == 32) {
                    if (orderDetail?.thirdAppAgreementDTO != null) {
                        val bean2 = orderDetail?.thirdAppAgreementDTO
                        AppLaunchUtils.openAppOrDownload(
                            this,
                            bean2?.android_packageName,
                            bean2?.android_agreement,
                            bean2?.android_download_url
                        )
                    } else {
                        PageUtils.openActivityUrl(this, orderDetail?.merchantLinkUrl)
                    }
                } else {
                    if (orderDetail?.shippingType != 64) {
                        val route = ARouter.getInstance().build("/home/products/details/new")
                        route.withString("itemId", bean.itemId)
                        route.navigation()
                    }
                }
            }

            R.id.csl_master -> {
                // The service row opens the first service item's product page. A null or empty
                // service list passes a null item id.
                val route = ARouter.getInstance().build("/home/products/details/new")
                route.withString("itemId", bean.serviceItemList?.firstOrNull()?.itemId)
                route.navigation()
            }
        }
    }

    /**
     * Cancels and drops the countdown so it stops writing to the status header after the screen is
     * released.
     */
    override fun releaseResources() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }
}
