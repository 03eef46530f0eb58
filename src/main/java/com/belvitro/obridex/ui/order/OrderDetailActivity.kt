package com.belvitro.obridex.ui.order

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

/**
 * Order detail screen. It extends BasePaymentActivity and receives child-view clicks from its list
 * adapters through OnItemChildClickListener. Most views are lateinit, so they must be bound before
 * any request callback below touches them.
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
    private var productAdapter: OrderDetailProductAdapter? = null
    /**
     * Paging starts at page 1. pageLimit and totalCount stay 0 until set elsewhere.
     */
    private var pageNum: Int = 1
    private var pageLimit: Int = 0
    private var totalCount: Int = 0
    private var buttonAdapter: OrderBtnAdapter? = null

    private lateinit var imgAdapter: OrderDetailImgAdapter

    /**
     * Nullable, so it can be absent when no countdown applies to the order.
     */
    private var countdownTimer: CountdownTextTimer? = null
    /**
     * Null until order details arrive. Methods that depend on it return early while it is null.
     */
    private var orderDetail: OrderDetailBean? = null
    private var shareGift: ShareGiftBean? = null
    /**
     * Empty until an order id is assigned.
     */
    private var orderId = ""
    private lateinit var headerView: View

    private fun confirmReceipt(orderNo: String) {
        addRequest(HttpManager.getInstance().execute(ShopApiRequests.confirmOrderSign(orderNo),
            object : ResultListener<ResponseHandler<Any?>>() {
                override fun onFailure(exception: HttpException, message: String?) {
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                    // The reload, toast and navigation run only on the handleServerError success
                    // path. A server-side rejection leaves the screen unchanged.
                    if (resultData.handleServerError()) {
                        // The order is reloaded before leaving for the comment page. That way the
                        // detail shows the signed state when the user comes back.
                        reloadOrder(orderNo)
                        this@OrderDetailActivity.toast(
                            getLanguageString(
                                R.string.received_evaluation,
                                "order_order_receivedAndGoToEvaluation"
                            ))
                        // After receipt is confirmed, the user goes straight to the review screen
                        // for the same order. The order number is passed under the key "orderId".
                        val request2 = Router.getInstance().build("/home/comment/submit")
                        request2.withString("orderId", orderNo)
                        request2.navigation()
                    }
                }
            }))
    }

    private fun loadJoinGroupTips() {
        // Nothing is requested until order details have loaded. The local copy keeps the null
        // check valid for the rest of the method.
        val orderDetail = orderDetail ?: return
        // Orders without a marketId have no join-group link, so no request is sent.
        if (TextUtils.isEmpty(orderDetail.marketId)) {
            return
        }
        // The elvis fallback only satisfies the type; the empty check above means marketId is
        // non-empty by this point. orderId is sent as it stands, and it is "" until set.
        addRequest(HttpManager.getInstance().execute(MmsApi.queryJumpUrl(orderDetail.marketId ?: "", orderId),
            object : ResultListener<ResponseHandler<String>>() {
                override fun onFailure(exception: HttpException, message: String?) {
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                    if (resultData.handleServerError()) {
                        // Inside apply, this is the returned URL string, not the activity. That is
                        // why it is passed straight to the web route.
                        resultData.data?.apply {
                            // The click listener is only attached when a non-empty URL comes back.
                            // On an empty or null result, tvJoinGroupTips keeps whatever listener
                            // it already had.
                            if (!TextUtils.isEmpty(this)) {
                                tvJoinGroupTips.setOnClickListener {
                                    val request = Router.getInstance().build("/home/h5/default_web")
                                    request.withString("url", this)
                                    request.navigation()
                                }
                            }
                        }
                    }
                    // The progress dialog is dismissed after every successful response, whether or
                    // not the server reported an error.
                    dismissProgressDialog()
                }
            }))
    }

    /**
     * 确认尾款支付
     */
    private fun loadFinalPayment(orderNo: String) {
        addRequest(HttpManager.getInstance().execute(
            ShopRequests.confirmDepositPayment(orderNo),
            object : ResultListener<ResponseHandler<FinalPaymentBean?>>() {
                override fun onFailure(exception: HttpException, message: String?) {
                    showNetFailure(exception)
                    // The dialog is also closed on network failure, so a failed request does not
                    // leave the screen blocked.
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<FinalPaymentBean?>
                ) {
                    // The dialog is closed first, so it is gone whether or not the server accepted
                    // the request.
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // The deposit-order confirm page receives both the order number and the
                        // server's final-payment details.
                        val request = Router.getInstance().build("/home/deposit_final/order_confirm")
                        request.withString("orderId", orderNo)
                        // resultData.data is nullable and is passed as is, so the confirm page
                        // must handle a missing "finalPayment" extra.
                        request.withParcelable("finalPayment", resultData.data)
                        request.navigation()
                    }
                }
            }))
    }
}
