/*
 * Binds one order from an order list into a recycled row. convert takes the OrderListBean out of
 * an ItemTypeCarrier and resets the shared views. It then picks the status text, deposit panel and
 * payment countdown from orderStatus and orderType. After that it fills the first product, the
 * order totals, the shop header and the button row. When orderType is 3, prices show as points
 * instead of currency. One SpacingItemDecoration is kept per provider and reused by every row that
 * gets a new button adapter.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *订单列表 单个订单 provider
 */
class OrderListSingleProvider(private val mActivity: BaseActivity) : BaseItemProvider<ItemTypeCarrier>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_order_single_layout
    /**
     * The multi-item adapter sends rows whose item type is 1 to this provider.
     */
    override val itemViewType: Int
        get() = 1

    /**
     * Created on first use and then shared by every button list this provider binds. The same
     * instance is kept so it can be removed before it is added again, which leaves one copy per
     * RecyclerView.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    /**
     * Adds up quantity over all items. A null or empty list gives 0, and quantities 2 and 3 give
     * 5.
     */
    private fun totalQuantity(list: MutableList<OrderListBean.OrderItemsBean>?): Int {
        var total = 0
        list?.forEach {
            total += it.quantity
        }
        return total
    }

    override fun convert(helper: BaseViewHolder, data: ItemTypeCarrier) {
        // A row whose payload is not an OrderListBean is left unbound.
        val item: OrderListBean = data.any as? OrderListBean ?: return
        // Views are recycled, so every bind starts from a known state: tag hidden, pay box hidden,
        // status shown in orange. The branches below override only what they need.
        helper.setGone(R.id.tv_tag, true)
            .setGone(R.id.csl_pay, true)
            .setGone(R.id.tv_status, false)
            .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
        // Statuses not listed reach the empty else branch and keep only the reset state from
        // above.
        when(item.orderStatus){
            1 -> {//已取消
                if (item.orderType == 14) {//定金订单
                    val mDepositInfo = item.depositInfo
                    if (mDepositInfo != null) {
                        // Deposit type "1" lists the pending final amount first and the pending
                        // deposit second. Type "2" lists the paid deposit first, and flgFinalStage
                        // decides how the final amount is shown.
                        if (mDepositInfo.flgDepositType == "1") {
                            helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.deposit_wait_payment, "order_order_deposit_wait_payment"))
                                .setText(R.id.tv_deposit_tips1, LocalizedStrings.getString2(R.string.final_wait_payment, "order_order_final_wait_payment") + ": ")
                                .setText(R.id.tv_deposit_price1, NumberFormatter.formatMoney(mDepositInfo.totalFinalPayAmount))
                                .setText(R.id.tv_deposit_tips2, LocalizedStrings.getString2(R.string.deposit_wait_payment, "order_order_deposit_wait_payment") + ": ")
                                .setText(R.id.tv_deposit_price2, NumberFormatter.formatMoney(mDepositInfo.totalDepositAmount))
                        } else if (mDepositInfo.flgDepositType == "2") {
                            // At stage "4" the coupon-reduced final amount is shown as paid. Any
                            // other stage shows the final amount as still pending.
                            if (mDepositInfo.flgFinalStage == "4") {
                                helper.setText(R.id.tv_deposit_tips1, LocalizedStrings.getString2(R.string.deposit_had_payment, "order_order_deposit_had_payment") + ": ")
                                    .setText(R.id.tv_deposit_price1, NumberFormatter.formatMoney(mDepositInfo.totalDepositAmount))
                                    .setText(R.id.tv_deposit_tips2, LocalizedStrings.getString2(R.string.final_had_payment, "order_order_final_had_payment") + ": ")
                                    .setText(R.id.tv_deposit_price2, NumberFormatter.formatMoney(mDepositInfo.totalFinalCouponReduceAmount))
                            } else {
                                helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.final_wait_payment, "order_order_final_wait_payment"))
                                    .setText(R.id.tv_deposit_tips1, LocalizedStrings.getString2(R.string.deposit_had_payment, "order_order_deposit_had_payment") + ": ")
                                    .setText(R.id.tv_deposit_price1, NumberFormatter.formatMoney(mDepositInfo.totalDepositAmount))
                                    .setText(R.id.tv_deposit_tips2, LocalizedStrings.getString2(R.string.final_wait_payment, "order_order_final_wait_payment") + ": ")
                                    .setText(R.id.tv_deposit_price2, NumberFormatter.formatMoney(mDepositInfo.totalFinalPayAmount))
                            }
                        }
                    }
                }
                // This runs after the deposit block for every cancelled order. The status
                // therefore always ends as the cancelled label in grey, whatever the deposit
                // branch wrote into tv_status.
                helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.tv_cancle, "order\$order\$did_cancel_label"))
                    .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFA6A6A6))
            }
            2 -> {//待付款
                if (item.orderType == 14){
                    // Deposit orders hide the item summary and merge tips and show the deposit
                    // panel instead.
                    helper.setGone(R.id.csl_item, true).setGone(R.id.tv_tips, true)
                        .setGone(R.id.csl_deposit, false)
                    // The {T} placeholder in the localized template is replaced by the formatted
                    // deposit reduction amount, and the tag is then shown.
                    helper.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.deposit_payment_reduce, "order_order_deposit_payment_reduce").replace("{T}", NumberFormatter.formatMoney(item.depositInfo?.totalDepositReduceAmount))).setGone(R.id.tv_tag, false)
                    val mDepositInfo = item.depositInfo
                    val payDeposit = LocalizedStrings.getString2(R.string.deposit_wait_payment, "order_order_deposit_wait_payment")
                    val payFinal = LocalizedStrings.getString2(R.string.final_wait_payment, "order_order_final_wait_payment")
                    // A null depositInfo does not match "1", so it falls into the else branch,
                    // where its fields are read with safe calls.
                    if (mDepositInfo?.flgDepositType == "1") {
                        // While the deposit is due, the pay box with its countdown takes the place
                        // of the status text.
                        helper.setText(R.id.tv_status, payDeposit)
                            .setText(R.id.tv_pay_title, payDeposit)
                            .setText(R.id.tv_deposit_tips1, LocalizedStrings.getString2(R.string.final_wait_payment, "order_order_final_wait_payment") + ": ")
                            .setText(R.id.tv_deposit_price1, NumberFormatter.formatMoney(mDepositInfo.totalFinalPayAmount))
                            .setText(R.id.tv_deposit_tips2, LocalizedStrings.getString2(R.string.deposit_wait_payment, "order_order_deposit_wait_payment") + ": ")
                            .setText(R.id.tv_deposit_price2, NumberFormatter.formatMoney(mDepositInfo.totalDepositAmount))
                            .setGone(R.id.csl_pay, false)
                            .setGone(R.id.tv_status, true)
                    } else {
                        // This branch shows the final-payment texts. When flgFinalStage is "2",
                        // the status text is shown and the pay box hidden; any other stage, or a
                        // missing depositInfo, shows the pay box instead.
                        helper.setText(R.id.tv_status, payFinal)
                            .setText(R.id.tv_pay_title, payFinal)
                            .setText(R.id.tv_deposit_tips1, LocalizedStrings.getString2(R.string.deposit_had_payment, "order_order_deposit_had_payment") + ": ")
                            .setText(R.id.tv_deposit_price1, NumberFormatter.formatMoney(mDepositInfo?.totalDepositAmount))
                            .setText(R.id.tv_deposit_tips2, LocalizedStrings.getString2(R.string.final_wait_payment, "order_order_final_wait_payment") + ": ")
                            .setText(R.id.tv_deposit_price2, NumberFormatter.formatMoney(mDepositInfo?.totalFinalPayAmount))
                            .setGone(R.id.csl_pay, mDepositInfo?.flgFinalStage != "2")
                            .setGone(R.id.tv_status, mDepositInfo?.flgFinalStage == "2")
                    }
                } else {
                    val payWait = LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
                    // Ordinary pending orders show the item summary and tips, hide the deposit
                    // panel, and always show the pay box in place of the status.
                    helper.setGone(R.id.csl_item, false).setGone(R.id.tv_tips, false)
                        .setGone(R.id.csl_deposit, true)
                        .setText(R.id.tv_status, payWait)
                        .setText(R.id.tv_pay_title, payWait)
                        .setGone(R.id.csl_pay, false)
                        .setGone(R.id.tv_status, true)
                }

                // Runs after both branches above, so payment method "16" with paymentStatus 2
                // always hides the countdown and brings back the status text.
                if (item.paymentMethod == "16" && item.paymentStatus == 2) {
                    //隐藏倒计时
                    helper.setGone(R.id.csl_pay, true)
                        .setGone(R.id.tv_status, false)
                }

                val tvCount = helper.getView<TextView>(R.id.tv_pay_time)
                // The view is tagged with this order's timeKey. Once the row is rebound to another
                // order, callbacks still registered for the old key fail the tag check and leave
                // the text alone.
                tvCount.tag = item.timeKey
                item.countDownManager?.setOnTimeCount(item.timeKey) { taskId, totalMillis, remainderMills ->
                    if (item.timeKey.toString() == taskId && tvCount.tag == item.timeKey) {
                        // The shown value is totalMillis minus remainderMills. For example, 600000
                        // and 150000 give 450000 ms, which is passed to formatDuration.
                        val mills: Long = totalMillis - remainderMills
                        tvCount.text = DateTimeUtils.formatDuration(mills, false)
                    }
                }
            }
            4 -> {//待成团
                helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_group, "order_waitGroup"))
            }
            8 -> {//待发货
                if (item.orderType == 14){
                    helper.setGone(R.id.csl_item, true).setGone(R.id.tv_tips, true)
                        .setGone(R.id.csl_deposit, false)
                    val mDepositInfo = item.depositInfo
                    // The deposit amounts are filled only when depositInfo is present. Without it,
                    // the panel is shown with whatever text it already holds.
                    if (null != mDepositInfo) {
                        helper.setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.deposit_payment_reduce, "order_order_deposit_payment_reduce").replace("{T}", NumberFormatter.formatMoney(mDepositInfo.totalDepositReduceAmount))).setGone(R.id.tv_tag, false)
                        helper.setText(R.id.tv_deposit_tips1, LocalizedStrings.getString2(R.string.deposit_had_payment, "order_order_deposit_had_payment") + ": ")
                            .setText(R.id.tv_deposit_price1, NumberFormatter.formatMoney(mDepositInfo.totalDepositAmount))
                            .setText(R.id.tv_deposit_tips2, LocalizedStrings.getString2(R.string.final_had_payment, "order_order_final_had_payment") + ": ")
                            .setText(R.id.tv_deposit_price2, NumberFormatter.formatMoney(mDepositInfo.totalFinalCouponReduceAmount))
                    }
                }
                // Shipping type 5 shows the pickup label. Every other type shows the
                // waiting-for-shipment label.
                helper.setText(R.id.tv_status, when(item.shippingType){
                    5 -> {
                        LocalizedStrings.getString2(R.string.wait_pickup, "order_wait_pickup")
                    }
                    else -> LocalizedStrings.getString2(R.string.tv_un_shipment, "order\$order\$wait_post_label")
                })
            }
            16 -> {//待收货
                helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.unReceiving, "order\$order\$wait_receive_label"))
            }
            24 -> {//待开通
                helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_activate, "order_order_wait_activation_label "))
            }
            32 -> {//已完成
                // A commentStatus of 1 marks the order as waiting for a comment. Any other value
                // shows it as completed.
                helper.setText(R.id.tv_status, when(item.commentStatus){
                    1 -> {
                        LocalizedStrings.getString2(R.string.wait_comment, "order_common_waitComment")
                    }
                    else -> LocalizedStrings.getString2(R.string.completed, "order\$order\$did_finish_label")
                })
            }
            64 -> {//部分发货
                helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.part_of_the_shipment, "order\$order\$did_post_partialy_label"))
            }
            else -> {}
        }

        val productList = item.orderItems
        // Only the first product is drawn. A null or empty list skips the whole product block.
        val info = if(productList.isNullOrEmpty()) null else productList.first()
        if (info != null) {
            val imgView = helper.getView<ImageView>(R.id.iv_img)
            // The image URL is run through resolveImageUrl with resize and format parameters
            // before loading.
            ImageLoader.loadUrl(
                mActivity,
                ImageLoader.resolveImageUrl(info.urlMobile, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                imgView
            )
            helper.setText(R.id.tv_title, info.title)
                .setText(R.id.tv_num, "x${info.quantity}")

            val priceView = helper.getView<TextView>(R.id.tv_price)
            // Cleared first because the price is built with append calls.
            priceView.text = ""
            // Non-points orders show the currency symbol at size 10 followed by the item price.
            // Type 3 shows scoreNum followed by the coin label.
            if (item.orderType != 3) {
                priceView.append(
                    SpannableUtils.sizeText(
                        context,
                        mActivity.getString(R.string.currency),
                        10
                    )
                )
                priceView.append(NumberFormatter.formatMoney(info.price, false))
            } else {
                priceView.append(
                    NumberFormatter.formatMoney(
                        item.scoreNum,
                        false
                    ) + " ${LocalizedStrings.getString2(R.string.order_tcion, "order_common_Tcoin")}"
                )
            }

            // Each value is appended with a leading comma, and the first comma is dropped
            // afterwards. Attributes red and L give "red,L"; no attributes give an empty string.
            var specStr = ""
            info.attrList?.forEach {
                specStr = "$specStr,${it.attrValue}"
            }
            helper.setText(R.id.tv_size, specStr.replaceFirst(",", ""))
                .setText(
                    R.id.tv_product_tag,
                    LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
                )
                .setGone(R.id.tv_product_tag, info.bolPresale != "y")
        }

        val tvRealPriceTitle = LocalizedStrings.getString2(R.string.pay_moneys, "order\$order\$real_payment_label")
        // This chain runs after the status block, so its last call decides tv_tips visibility for
        // every order. That includes deposit orders, where the status block hid it. Merchant type
        // "1" picks the ic_thisshop icon, and the postage note is hidden when expressFee parses to
        // zero or less.
        helper.setImageResource(R.id.iv_shop, if (item.merchantType == "1") R.drawable.ic_thisshop else R.drawable.ic_shop)
            .setText(
                R.id.tv_total_num,
                "${totalQuantity(item.orderItems)} ${LocalizedStrings.getString2(R.string.goods_number, "order\$order\$good_number_label")}"
            )
            .setText(R.id.tv_real_price_title, "${if (item.orderType == 3) LocalizedStrings.getString2(R.string.order_tcion, "order_common_Tcoin") else tvRealPriceTitle}: ")
            .setText(
                R.id.tv_shipping,
                "(${LocalizedStrings.getString2(R.string.include_postage, "order\$order\$contain_carriage_label")}${
                    NumberFormatter.formatMoney(item.expressFee)
                })"
            )
            .setGone(
                R.id.tv_shipping,
                DecimalUtils.parseFloat(item.expressFee) <= 0f
            )
            .setText(
                R.id.tv_tips,
                LocalizedStrings.getString2(
                    R.string.merge_payment_tips,
                    "order_common_merge_payment_tips"
                )
            )
            .setGone(R.id.tv_tips, item.bolCrossStore != "y")

        val realView = helper.getView<TextView>(R.id.tv_real_price)
        // Cleared first because the text is built with append calls. Points orders show scoreNum
        // with the coin label; all others show the currency symbol at size 12 followed by
        // chargeAmount.
        realView.text = ""
        if (item.orderType == 3) {
            realView.append(
                NumberFormatter.formatMoney(
                    item.scoreNum,
                    false
                ) + " ${LocalizedStrings.getString2(R.string.order_tcion, "order_common_Tcoin")}"
            )
        } else {
            realView.append(
                SpannableUtils.sizeText(
                    context,
                    mActivity.getString(R.string.currency),
                    12
                )
            )
            realView.append(NumberFormatter.formatMoney(item.chargeAmount, false))
        }

        val shopTitleView = helper.getView<TextView>(R.id.tv_shop_title)
        shopTitleView.text = item.merchantName
        // With no link, all compound drawables are cleared. Otherwise the ic_shop_right arrow is
        // placed at the end of the shop name.
        if (TextUtils.isEmpty(item.merchantLinkUrl)) {
            //如果没有跳转链接，隐藏 ">"
            shopTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        } else {
            shopTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_shop_right,
                0
            )
        }

        val rvBtn = helper.getView<RecyclerView>(R.id.rv_btn)
        if (null != item.btnAdapter) {
            // The list is set up again only when the row gets a different adapter. Rebinding the
            // same order keeps its existing layout manager and decoration.
            if (rvBtn.adapter != item.btnAdapter) {
                if (null == itemDecoration) {
                    itemDecoration = SpacingItemDecoration(4, DensityUtils2.dp2px(10))
                }
                // Removing before adding keeps exactly one copy of the shared decoration on this
                // list, even when it was added during an earlier bind.
                rvBtn.removeItemDecoration(itemDecoration!!)
                rvBtn.addItemDecoration(itemDecoration!!)
                // The list is horizontal with reverseLayout true, so the first button sits at the
                // end side of the row.
                rvBtn.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                    true
                )
                rvBtn.adapter = item.btnAdapter
            }
            rvBtn.visibility = View.VISIBLE
        } else {
            // Orders without a button adapter hide the button row entirely.
            rvBtn.visibility = View.GONE
        }
    }
}
