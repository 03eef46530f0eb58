package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.OrderDetailImgAdapter
import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.cashier.CashierTipsDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {

    private lateinit var cslAddress: ConstraintLayout
    private var countdownTextView: TextView? = null
    private lateinit var tvPickupTitle2: TextView
    private lateinit var pickupCodeText: TextView
    private var logisticsTextView: TextView? = null
    private lateinit var tvPickerTitle: TextView
    private lateinit var pickerPhoneText: TextView
    private lateinit var pickerNameText: TextView
    private var orderNotesTitle: TextView? = null
    private var orderTypeTitle: TextView? = null
    private var tvGameEmail: TextView? = null
    private lateinit var ivCall: ImageView
    private lateinit var pickupQrImage: ImageView
    private var groupViewAddress: Group? = null
    private var distributionLayout: LinearLayout? = null
    private var orderNotesLayout: LinearLayout? = null
    private lateinit var useGroup: Group
    private lateinit var unUseGroup: Group
    private lateinit var refreshLayout: SmartRefreshLayout
    private var productList: RecyclerView? = null
    private lateinit var tvPickupTips: TextView
    private var addressName: TextView? = null
    private lateinit var pickupCode2Text: TextView
    private var tvAddressName: TextView? = null
    private lateinit var tvPickupTips2: TextView
    private var tvAddress: TextView? = null
    private var tvOrderTime: TextView? = null
    private var tvShopTitle: TextView? = null
    private var tvTotalPriceTitle: TextView? = null
    private var orderNumContent: TextView? = null
    private lateinit var pickShopNameText: TextView
    private lateinit var pickShopAddressText: TextView
    private var depositTextView: TextView? = null
    private var firstPriceLayout: LinearLayout? = null
    private lateinit var pickShopTimeText: TextView
    private lateinit var tvPickShopTitle: TextView
    private lateinit var tvPickupTitle: TextView
    private var llExpressCoupon: LinearLayout? = null
    private var productAdapter: OrderDetailProductAdapter? = null
    private var imgAdapter: OrderDetailImgAdapter? = null
    private var orderDetail: OrderDetailBean? = null
    private var pageNum = 1
    private var headerView: View? = null

    private fun onProductItemClick(quickAdapter: BaseQuickAdapter<*, *>, childView: View, position: Int) {
        val router = g.b.a.a.b.a.d().a("/home/products/details/image")
        // The clicked position is used as the starting image index in the viewer.
        router.N("index", position)
        router.N("type", 1)
        // Copied into a new ArrayList so the router receives a list extra. A missing imgAdapter
        // gives an empty list instead of a null.
        val imgList = arrayListOf<String>().apply {
            addAll(imgAdapter?.data ?: listOf())
        }
        router.U("urlList", imgList)
        router.A()
    }

    /**
     * 跳转第三方app
     */
    private fun onThirdAppClick(detail: OrderDetailBean, view: View) {
        // If a third-party app agreement exists, that app is opened or downloaded. Otherwise the
        // merchant link is opened.
        detail.thirdAppAgreementDTO?.let {
            AppLaunchUtils.openAppOrDownload(
                this,
                packageName = it.android_packageName,
                appAgreements = it.android_agreement,
                downloadUrl = it.android_download_url,
            )
        } ?: run {
            PageUtils.openLink(this, detail.merchantLinkUrl)
        }
    }

    /**
     * 初始化自提信息头部view
     */
    @SuppressLint("SetTextI18n")
    private fun initPickupMessageView() {
        val inflater = LayoutInflater.from(this)
        // Inflated with a null parent because the view is handed to the adapter as a header rather
        // than attached here.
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
        // Both pickup-code titles share the same text so that either group (used or unused) shows
        // the same label.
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
        // The lateinit views above are assigned even if productAdapter is still null, but in that
        // case the header is never added.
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
        // Returns before the progress dialog is shown, so an empty or null order list leaves no
        // dialog open.
        if (orderNoList.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        addHttpHandler(g.q.a.c.b.b_3.a().f(
            ShopApiRequests.openCashier(
                orderNoList, IpAddressUtil.getIpAddress2(this),
                channelAppCode, payMethodCode
            ),
            object : ResultListener<ResponseHandler<NewCashierBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<NewCashierBean>
                ) {
                    // Dismissed before any branch so that every success outcome, including a
                    // failed status, clears the dialog opened before the request.
                    dismissProgressDialog()
                    if (resultData.status.isSuccess()) {
                        resultData.data?.let { dataResult ->
                            if (!dataResult.invoiceNoList.isNullOrEmpty()) {
                                val router = g.b.a.a.b.a.d().a("/home/payment/payment_result")
                                router.U("orderIdList", orderNoList)
                                // Copied into a new ArrayList because the router's list extra
                                // takes an ArrayList rather than any List.
                                router.U("invoiceNoList", ArrayList(dataResult.invoiceNoList))
                                router.T("payScene", "1")
                                router.A()
                            } else {
                                AnalysisLogFileUtils.setCurrentBusiness("pa")
                                AnalysisLogFileUtils.logSubmitBusiness("pa")
                                // Only the exact value "y" selects the native cashier; any other
                                // value, including null, falls through to the redirect-URL
                                // cashier.
                                if (dataResult.nativeStatus == "y") {// 新收银台
                                    val router = g.b.a.a.b.a.d().a("/home/main/product/new_cashier")
                                    router.T("parent_order_id", dataResult.parentOrderId)
                                    router.A()
                                    finish()
                                } else {
                                    val redirectURL = dataResult.redirectURL
                                    var urlParameter = ""
                                    if (!dataResult.dataList.isNullOrEmpty()) {
                                        // Only the last dataList entry supplies businessNo,
                                        // cashierId and language; if dataList is null or empty
                                        // those three keys are left out and urlParameter is just
                                        // "terminalType=Android".
                                        val cashierData = dataResult.dataList.last()
                                        urlParameter += "businessNo=${cashierData.businessNo}&"
                                        urlParameter += "cashierId=${cashierData.cashierId}&"
                                        urlParameter += "language=${cashierData.language}&"
                                    }
                                    // Always added last with no trailing "&", e.g.
                                    // "businessNo=B1&cashierId=C1&language=th&terminalType=Android".
                                    urlParameter += "terminalType=Android"
                                    // With an empty redirectURL nothing is opened and the activity
                                    // stays open, with the progress dialog already dismissed.
                                    if (!TextUtils.isEmpty(redirectURL)) {
                                        val router = g.b.a.a.b.a.d().a("/home/main/product/cashier")
                                        router.T("redirectURL", redirectURL)
                                        router.T("urlParameter", urlParameter)
                                        // cashierId here comes from the first dataList entry,
                                        // while urlParameter took it from the last, so with more
                                        // than one entry the two values can differ.
                                        router.T("cashierId", dataResult.dataList[0].cashierId)
                                        router.A()
                                        finish()
                                    }
                                }
                            }
                        }
                    } else {
                        // 弹窗
                        if (resultData.status.replyCode == "103013") {
                            CashierTipsDialog().apply {
                                setClickListener {
                                    this@OrderDetailActivity.showProgressDialog()
                                    payCashierOrder(orderNoList.first())
                                }
                                showFromActivity(this@OrderDetailActivity, "cashier")
                            }
                        } else {
                            resultData.handleServerError()
                        }
                    }
                }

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
        // Nothing happens until the order detail has loaded.
        val detail = orderDetail ?: return
        // Stops here when checkLogin(7777) returns false, so the call dialog is never shown.
        if (!checkLogin(7777)) {
            return
        }
        val dialog = PointsDialog(
            this,
            ValidateUtils.formatPhoneDisplay(detail.storePhone),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.auth_face_apply_call, "common_common_call")
        )
        dialog.setOperateListener(object : ViewActionListener {
            // Confirming dials the store number unformatted, while the dialog shows the formatted
            // version.
            override fun onViewClick(view: View) {
                dialog.dismiss()
                dialPhone(detail.storePhone)
            }

            override fun onViewLongClick(view: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Keeps pageNum at 1 or more, so a failed first page cannot drive it to zero or below.
     */
    private fun decrementPageNum() {
        if (pageNum > 1) {
            pageNum--
        }
    }

    private fun appendProducts(list: List<GoodsDataListBean>?) {
        // An empty or null page is treated as the end of the list, and the refresh layout is told
        // so. Otherwise the layout is told a normal load has finished.
        if (list.isNullOrEmpty()) {
            refreshLayout.c()
            return
        }
        list.forEach {
            productAdapter?.addData(it)
        }
        refreshLayout.y()
    }

    private fun showCancelDialog() {
        val detail = orderDetail
        // A null orderDetail or an unknown cancelTipsType falls back to the plain cancel
        // confirmation text.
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
        // Type "4" shows the discount amount as a percentage, formatted by passing false and then
        // appending "%". Other types use the default money format.
        val couponAmount = if (orderDetail?.cancelTipsType == "4")
            "${NumberFormatter.formatMoney(orderDetail?.tipsDiscountAmount, false)}%"
        else NumberFormatter.formatMoney(orderDetail?.tipsDiscountAmount)
        // The "{T}" placeholder in the tip text is replaced by couponAmount, drawn in the
        // highlight color.
        dialog.setContent(content,
            g.n.b.b.a("{T}", couponAmount, getColorCompat(R.color._FFF34602)))
        dialog.setOperateListener(DismissReloadClickListener(dialog, this))
        dialog.show()
    }

    /**
     * 商品-推荐
     */
    private fun addRecommendTitle() {
        headerView =
            LayoutInflater.from(this).inflate(R.layout.module_item_stagger_product_title_layout, null)
        headerView?.findViewById<TextView>(R.id.tv_title)?.text =
            getLanguageString(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend")
        // The force unwrap holds because headerView was assigned on the line above.
        productAdapter?.addHeaderView(headerView!!)
    }
}
