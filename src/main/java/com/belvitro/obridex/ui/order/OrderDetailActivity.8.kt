package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.common.config.NetConfig
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.SessionCacheHelper

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {

    private lateinit var rlShop: RecyclerView
    private lateinit var tvTotalPriceTitle: TextView
    private lateinit var tvPromotionsTitle: TextView
    private lateinit var tvPreferentialTitle: TextView
    private lateinit var tvFreightTitle: TextView
    private lateinit var tvRealPriceTitle: TextView
    private lateinit var tvPointDeductionTitle: TextView
    private lateinit var tvCashDeductionTitle: TextView
    private lateinit var tvSupport: TextView
    private lateinit var tvInstallmentFeeTitle: TextView
    private lateinit var tvMergeTips: TextView

    private var productAdapter: OrderDetailProductAdapter? = null

    private var orderId: String? = ""
    private var orderDetail: OrderDetailBean? = null
    private var clDepositInfo: ConstraintLayout? = null
    private var tvDepositTips1: TextView? = null
    private var tvDepositTips2: TextView? = null
    private var tvPhaseTitle1: TextView? = null
    private var tvDepositStatus: TextView? = null
    private var orderRemarkText: TextView? = null
    private var tvDepositAmount: TextView? = null
    private var tvGoodsPayButton: TextView? = null
    private var tvDepositPaid: TextView? = null
    private var tvPhaseTitle2: TextView? = null
    private var tvFinalStageStatus: TextView? = null
    private var tvFinalTime: TextView? = null
    private var tvProductFinal: TextView? = null
    private var paymentNote: TextView? = null
    private var tvFinalPayToPay: TextView? = null
    private var discountTextView: TextView? = null
    private var tvDepositTips3: TextView? = null
    private lateinit var tvRechargeNumber: TextView

    private lateinit var ivShop: ImageView
    private lateinit var tvShopTitle: TextView
    private lateinit var tvTotalPriceContent: TextView
    private lateinit var tvPreferentialContent: TextView
    private lateinit var tvFreightContent: TextView
    private lateinit var tvRealPriceContent: TextView
    private var tvAddressPhone: TextView? = null
    private var tvAddress: TextView? = null
    private lateinit var tvPointDeductionContent: TextView
    private lateinit var tvCashDeductionContent: TextView

    private lateinit var tvInstallmentFeeContent: TextView
    private lateinit var tvSaleTips: TextView

    private var tvGameEmail: TextView? = null
    private var tvComplaint: TextView? = null

    private lateinit var tvPromotions: TextView
    private var tvExclusiveDiscountTitle: TextView? = null
    private var tvExclusiveDiscountContent: TextView? = null
    private var tvFreightCouponTitle: TextView? = null
    private var tvExpressCouponContent: TextView? = null

    private var groupViewAddress: Group? = null
    private lateinit var llShop: LinearLayout
    private lateinit var llTotalPrice: LinearLayout
    private lateinit var llPromotions: LinearLayout
    private lateinit var llPreferential: LinearLayout
    private lateinit var llFreight: LinearLayout
    private var llNormalPayInfo: LinearLayout? = null
    private lateinit var llPointDeduction: LinearLayout
    private lateinit var llCashDeduction: LinearLayout
    private lateinit var llInstallmentFee: LinearLayout
    private var llExclusiveDiscount: LinearLayout? = null
    private var llExpressCoupon: LinearLayout? = null
    private var llComplaint: LinearLayout? = null
    private var flComplaint: FrameLayout? = null

    private var logisticsTextView: TextView? = null
    private var depositTextView: TextView? = null
    private var countdownTextView: TextView? = null
    private var couponTextView: TextView? = null

    private var sendTimeContent: TextView? = null

    /**
     * Most views here are found in the header layout rather than the activity's own content view,
     * so they are only valid after this method has run. The lateinit fields throw if they are read
     * earlier.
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

        tvDepositTips2?.text = (getLanguageString(
            R.string.desposit_price_tips,
            "order_detail_desposit_price_tips"
        ))
        // Both phase titles come from the same text with "{T}" replaced, giving for example "Phase
        // {T}" -> "Phase 1: " and "Phase 2: ". Text with no "{T}" is shown unchanged for both.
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
        // The shop list inside the header needs its own layout manager, or the RecyclerView shows
        // no items.
        rlShop.layoutManager = LinearLayoutManager(this)
        // The "$" in these keys is escaped so Kotlin keeps it literally rather than reading it as
        // a string template.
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
        // Tapping does nothing until orderDetail has been set, because the whole handler runs
        // inside orderDetail?.apply.
        tvSupport.setOnClickListener {
            orderDetail?.apply {
                // 按订单的客服类型选择联系方式
                val customerType: String? = codCustomerType.toString()

                // codCustomerType is compared as a string, so a null value becomes "null" and
                // falls through to the last branch; only "4" and "2" pick the chat routes.
                if (customerType == (4).toString()) {
                    // Type 4 opens the chat screen with businessSourceType 2 and no shop or order
                    // details, unlike the type 2 branch below.
                    val postcard = g.b.a.a.b.a.d().a("/home/main/customer/chat")
                    postcard.N("businessSourceType", 2)
                    postcard.A()
                } else if (customerType == (2).toString()) {
                    // Type 2 passes the merchant and this order to the chat screen, so the
                    // conversation is tied to this shop and order. userType and businessSourceType
                    // are both sent as 2.
                    val shopBusinessMap = Bundle()
                    shopBusinessMap.putString("shopId", merchantNo)
                    // Inside apply, orderId resolves to the activity's field, because the explicit
                    // qualified form is used for the same value in the branch below.
                    shopBusinessMap.putString("businessNo", orderId)
                    shopBusinessMap.putInt("businessSourceType", 2)
                    shopBusinessMap.putInt("userType", 2)
                    val postcard = g.b.a.a.b.a.d().a("/home/main/customer/chat")
                    postcard.I(shopBusinessMap)
                    postcard.A()
                } else {
                    // The web order page is only used while the privacy check in
                    // SessionCacheHelper reports not accepted; otherwise the plain chat screen
                    // opens with no extras.
                    if (SessionCacheHelper.isPrivacyNotAccepted()) {
                        // orderId is force-unwrapped twice here, so a null orderId throws when
                        // this button is tapped. The empty-string default passes through and
                        // yields "orderId=" in the link.
                        contactOrderCustomer(
                            txtCustomerInfo,
                            "${NetConfig.adminUrl}/#/orderManagement/oderinfo_child?orderId=${this@OrderDetailActivity.orderId!!}&from=orderlist",
                            merchantLogo,
                            merchantName,
                            this@OrderDetailActivity.orderId!!
                        )
                    } else {
                        g.b.a.a.b.a.d().a("/home/main/customer/chat").A()
                    }
                }


            }
        }
        tvComplaint?.setOnClickListener {
            onComplaintClick(it)
        }
        // The whole summary layout becomes the adapter's header, so nothing shows if
        // productAdapter is still null when this runs. It is inflated with a null parent, so its
        // root layout params are not applied from a container.
        productAdapter?.addHeaderView(view)
    }

    /**
     * 分割字符串
     */
    private fun formatWithSpaces(str: String): String {
        // Empty input returns "" at once, so the loop only runs on non-empty strings.
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var newStr = str
        try {
            var spaced = ""
            val charArr = str.toCharArray()
            for (i in charArr.indices) {
                // A space goes before the 4th and 7th characters, so the text is split as 3, 3 and
                // then the rest. For example "0812345678" becomes "081 234 5678", and "12345"
                // becomes "123 45". The i > 0 test never changes the result, since i is already 3
                // or 6.
                if ((i == 3 || i == 6) && i > 0) {
                    spaced += " "
                }
                spaced += charArr[i]
            }
            // If an exception is thrown, the original string is returned, because newStr only
            // takes the spaced result after the loop finishes.
            newStr = spaced
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newStr
    }

}
