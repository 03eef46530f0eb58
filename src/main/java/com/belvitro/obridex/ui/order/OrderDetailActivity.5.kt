package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.obridex.adapters.OrderDetailAdapter
import com.belvitro.obridex.adapters.OrderDetailRvAdapter
import com.belvitro.obridex.adapters.OrderDetailServiceAdapter
import com.belvitro.obridex.adapters.OrderDetailSubAdapter
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.AdapterEntry
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private var orderDetailBean: OrderDetailBean? = null
    private lateinit var ivShop: ImageView
    private lateinit var tvShopTitle: TextView
    private lateinit var llShop: LinearLayout
    private lateinit var rlShop: RecyclerView
    private lateinit var tvTotalPriceContent: TextView
    private lateinit var llTotalPrice: LinearLayout
    private var clDepositInfo: ConstraintLayout? = null
    private var tvDepositTips1: TextView? = null
    private var tvDepositTips2: TextView? = null
    private var tvDepositStatus: TextView? = null
    private var tvDepositAmount: TextView? = null
    private var tvGoodsPayButton: TextView? = null
    private lateinit var tvPromotions: TextView
    private var tvDepositPaid: TextView? = null
    private lateinit var llPromotions: LinearLayout
    private var tvFinalStageStatus: TextView? = null
    private lateinit var tvPreferentialContent: TextView
    private lateinit var llPreferential: LinearLayout
    private var tvFinalTime: TextView? = null
    private var paymentNote: TextView? = null
    private lateinit var tvFreightContent: TextView
    private var tvFinalPayToPay: TextView? = null
    private lateinit var llFreight: LinearLayout
    private var discountTextView: TextView? = null
    private lateinit var tvInstallmentFeeContent: TextView
    private var llNormalPayInfo: LinearLayout? = null
    private lateinit var llInstallmentFee: LinearLayout
    private var flComplaint: FrameLayout? = null
    private lateinit var tvPointDeductionContent: TextView
    private var llExclusiveDiscount: LinearLayout? = null
    private lateinit var llPointDeduction: LinearLayout
    private var tvExclusiveDiscountContent: TextView? = null
    private lateinit var tvCashDeductionContent: TextView
    private var llExpressCoupon: LinearLayout? = null
    private lateinit var llCashDeduction: LinearLayout
    private var tvExpressCouponContent: TextView? = null
    private lateinit var tvRealPriceContent: TextView
    private lateinit var tvSaleTips: TextView
    private lateinit var tvMergeTips: TextView

    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail(){
        orderDetailBean?.let { orderDetail->
            val allMain = mutableListOf<AdapterEntry>()
            orderDetail.arrayStartParent?.let {
                for(shopBean in it){
                    shopBean.giftAdapter = OrderDetailSubAdapter(shopBean.giftList)
                    shopBean.serviceAdapter = OrderDetailServiceAdapter(shopBean.serviceItemList)
                    shopBean.orderDetailBean = orderDetail
                    // Item type 4 is a suit: it becomes one title row (view type 2) carrying its
                    // own nested OrderDetailAdapter over suitItemList, instead of a plain row
                    // (view type 1). Every other item type falls through to the plain row.
                    if (shopBean.itemType == 4){
                        val suitTitle = AdapterEntry(2, shopBean)
                        // Each suit member copies the parent's service status, price and quantity,
                        // and gets the whole suitItemList, so a member row can render suit totals
                        // without reaching back to the parent. Members get their own gift and
                        // service adapters, like top-level items.
                        shopBean.suitItemList?.let { suitOrders->
                            for (order in suitOrders){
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
                        // Nested suit rows report child clicks to this activity too, so clicks are
                        // handled the same whether they come from the main list or from inside a
                        // suit.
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
            // Merchant type "100" keeps whatever icon the layout already has; "1" gets the
            // own-shop icon and any other value gets the generic shop icon.
            if(orderDetail.merchantType != "100"){
                ivShop.setImageResource(if(orderDetail.merchantType == "1") {R.drawable.ic_thisshop} else {R.drawable.ic_shop})
            }
            tvShopTitle.text = orderDetail.merchantName
            // The shop row is only made clickable, with a trailing arrow, when a link URL exists,
            // so the non-null assertion inside the listener relies on this check.
            if(!TextUtils.isEmpty(orderDetail.merchantLinkUrl)){
                tvShopTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_shop_right,0)
                llShop.setOnClickListener {
                    startActivity(this, WebNormalActivity::class.java, Bundle().apply {
                        putString(BundleKey.WEB_TXT, orderDetail.merchantLinkUrl!!)
                    })
                }
            }
            if(!TextUtils.isEmpty(orderDetail.amtActDiscount)   && orderDetail.amtActDiscount!!.toDouble()> 0){
                tvPromotions.text = "-${NumberFormatter.formatMoney(orderDetail.amtActDiscount)}"
                llPromotions.visibility = View.VISIBLE
            }


            // order type 3 is paid with points, so the money breakdown is skipped
            if(orderDetail.orderType != 3){
                tvTotalPriceContent.text = NumberFormatter.formatMoney(orderDetail.totalAmount)
                llTotalPrice.visibility = View.VISIBLE
                tvFreightContent.text = NumberFormatter.formatMoney(orderDetail.orderExpressFee)
                // Shipping type 16 still gets its freight text set but the freight row is never
                // made visible.
                if(orderDetail.shippingType != 16){
                    llFreight.visibility = View.VISIBLE
                }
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
            // For points orders (type 3) the final amount is the points count, formatted with the
            // false flag and followed by the localized coin label, instead of chargeAmount as
            // money.
            tvRealPriceContent.text = if(orderDetail.orderType != 3)NumberFormatter.formatMoney(orderDetail.chargeAmount)
            else NumberFormatter.formatMoney(orderDetail.scoreNum, false) +" " + getLanguageString(R.string.order_tcion, "order_common_Tcoin")


            if (orderDetail.saleType == "2") {
                tvSaleTips.text = getLanguageString(R.string.presale_tips, "goods_buyPop_presaleTips")
                tvSaleTips.visibility = View.VISIBLE
            } else tvSaleTips.visibility = View.GONE

            // Cross-store flag "y" is the only value that shows the merge tip; anything else,
            // including null, hides it.
            tvMergeTips.visibility = if(orderDetail.bolCrossStore == "y") View.VISIBLE else View.GONE

            // The complaint entry is shown only for order status 2.
            flComplaint?.visibility = if(orderDetail.orderStatus == 2) View.VISIBLE else View.GONE

            // order type 14 is a deposit (pre-sale) order
            if (orderDetail.orderType == 14){
                // A deposit order swaps the normal payment block for the deposit block; the else
                // branch restores the opposite state so a reused view never shows both.
                clDepositInfo?.visibility = View.VISIBLE

                llNormalPayInfo?.visibility = View.GONE

                val depositInfo = orderDetail.depositInfo

                // The same three placeholders get different amounts in the two templates:
                // depositTips1 fills {T2} with totalFinalPayAmount, depositTips2 with
                // totalFinalCouponReduceAmount. Keep {T1} and {T2} replaced before {T}, since a
                // bare "{T}" would never match inside "{T1}" anyway, but the order keeps each
                // replacement independent.
                val depositTips1 = getLanguageString(R.string.desposit_price_content, "order_detail_desposit_price_content")
                        .replace("{T}", NumberFormatter.formatMoney(depositInfo?.totalSalesAmount))
                        .replace("{T1}", NumberFormatter.formatMoney(depositInfo?.totalDepositReduceAmount))
                        .replace("{T2}", NumberFormatter.formatMoney(depositInfo?.totalFinalPayAmount))
                val depositTips2 = getLanguageString(R.string.desposit_price_pay_content, "order_detail_desposit_price_pay_content")
                        .replace("{T}", NumberFormatter.formatMoney(depositInfo?.totalSalesAmount))
                        .replace("{T1}", NumberFormatter.formatMoney(depositInfo?.totalDepositReduceAmount))
                        .replace("{T2}", NumberFormatter.formatMoney(depositInfo?.totalFinalCouponReduceAmount))
                // Deposit status "1" is cancelled and "2" is awaiting payment; both keep the
                // to-pay button text. Any other value is treated as completed.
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

                // Only final stage "4" (fully paid) switches to depositTips2 and clears
                // tvDepositTips2; every other value, including unknown ones, shows depositTips1
                // and the to-pay label.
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
                // The same deposit total fills both the deposit amount and the paid amount views.
                tvDepositAmount?.text = NumberFormatter.formatMoney(depositInfo.totalDepositAmount)
                tvDepositPaid?.text = NumberFormatter.formatMoney(depositInfo.totalDepositAmount)

                paymentNote?.text = NumberFormatter.formatMoney(depositInfo.totalFinalPayAmount)
                // The final-payment window is rendered as start " ~ " end, each parsed with the
                // default pattern and reformatted as day, month and time.
                tvFinalTime?.text= getLanguageString(R.string.goods_final_time, "order_detail_desposit_goods_final_time")
                    .replace("{T}", DateUtil.formatDayMonthTime(DateUtil.parseTime(depositInfo.expiredStartTime, DateUtil.defaultPattern())) + " ~ " + DateUtil.formatDayMonthTime(DateUtil.parseTime(depositInfo.expiredEndTime, DateUtil.defaultPattern())))
            } else{
                clDepositInfo?.visibility = View.GONE

                llNormalPayInfo?.visibility = View.VISIBLE
            }
        }
    }
}
