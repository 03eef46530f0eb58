/*
 * Shows the price breakdown of an order confirmation screen: a subtotal plus optional rows for
 * member fee, promotion discount, shipping, installment service fee, coupon, Tcoin, cash balance
 * and Tplus deduction. initViews finds every row, initData writes the fixed row titles, and the
 * host then calls setSelectedType followed by bindData, with updateItemCount setting the subtotal
 * label on its own. The stored type chooses which bean bindData accepts and which rows it fills.
 * Mode 0 shows only the final total, while every other mode shares bindTotals for the upper rows
 * and adds deduction rows only for particular host activities. Because every view write is a safe
 * call, binding before initViews runs changes nothing.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.model.ProductListState
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Each view field stays null until initViews runs, and each row is controlled through its
 * LinearLayout's visibility, while the amount TextView inside it holds the formatted money text.
 */
class OrderTotalFragment : BaseFragment() {

    // 各项文案
    private var serviceFeeTitle: TextView? = null       // 服务费标题
    private var serviceFeeAmount: TextView? = null      // 服务费
    private var coinsLayout: LinearLayout? = null         // Tcoins 布局
    private var coinsTitle: TextView? = null            // Tcoins 标题
    private var coinsAmount: TextView? = null           // Tcoins 金额
    private var cashLayout: LinearLayout? = null     // cash回馈 布局
    private var cashRewardTitle: TextView? = null       // cash回馈 标题
    private var cashRewardAmount: TextView? = null      // cash回馈 金额
    private var subtotalTitle: TextView? = null         // 小计标题
    private var subtotalAmount: TextView? = null        // 小计金额
    private var memberLayout: LinearLayout? = null        // 会员费用 布局
    private var memberCardTitle: TextView? = null       // 会员费用 标题
    private var memberCardAmount: TextView? = null      // 会员费用 金额
    private var fullReductionLayout: LinearLayout? = null         // 满减布局
    private var fullReductionTitle: TextView? = null    // 满减标题
    private var fullReductionAmount: TextView? = null   // 满减金额
    private var vouchersLayout: LinearLayout? = null         // 优惠券布局
    private var vouchersTitle: TextView? = null         // 优惠券标题
    private var vouchersAmount: TextView? = null        // 优惠券金额
    private var tplusOffLayout: LinearLayout? = null      // Tplus 抵扣 布局
    private var tplusOffTitle: TextView? = null         // Tplus 抵扣 标题
    private var tplusOffAmount: TextView? = null        // Tplus 抵扣 金额
    private var shippingLayout: LinearLayout? = null         // 运费布局
    private var shippingFeeTitle: TextView? = null      // 运费标题
    private var shippingFeeAmount: TextView? = null     // 运费

    /**
     * Shown or hidden only by bindTotals, and always hidden in mode 0.
     */
    private var serviceFeeLayout: LinearLayout? = null         // 服务费布局

    // 记录点击的下单类型
    private var selectedType: Int = -1

    /**
     * Every id looked up in initViews must exist in this layout, otherwise findViewById returns
     * null and that row is silently never updated.
     */
    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_order_total_layout

    /**
     * Only looks up views, so bindData and updateItemCount must run after this, or they write into
     * null references and do nothing.
     */
    override fun initViews(root: View) {
        subtotalTitle = root.findViewById(R.id.tv_subtotal_title)                         // 小计标题
        subtotalAmount = root.findViewById(R.id.tv_subtotal_amount)                     // 小计金额
        memberLayout = root.findViewById(R.id.ll_member)                 // 会员费用 布局
        memberCardTitle = root.findViewById(R.id.tv_member_card_title)                  // 会员费用 标题
        memberCardAmount = root.findViewById(R.id.tv_member_card_amount)                // 会员费用 金额
        fullReductionLayout = root.findViewById(R.id.ll_full_reduction)    // 满减费用 布局
        fullReductionTitle = root.findViewById(R.id.tv_full_reduction_title)               // 满减费用 标题
        fullReductionAmount = root.findViewById(R.id.tv_full_reduction_amount)              // 满减费用 金额
        shippingLayout = root.findViewById(R.id.ll_shipping)                       // 运费布局
        shippingFeeTitle = root.findViewById(R.id.tv_shipping_fee_title)                    // 运费标题
        shippingFeeAmount = root.findViewById(R.id.tv_shipping_fee_amount)                  // 运费金额

        vouchersLayout = root.findViewById(R.id.ll_vouchers)                       // 优惠券布局
        vouchersTitle = root.findViewById(R.id.tv_vouchers_title)                       // 优惠券标题
        vouchersAmount = root.findViewById(R.id.tv_vouchers_amount)                     // 优惠券金额
        tplusOffLayout = root.findViewById(R.id.ll_tplus_off)                     // Tplus 抵扣 布局
        tplusOffTitle = root.findViewById(R.id.tv_tplus_off_title)                      // Tplus 抵扣 标题
        tplusOffAmount = root.findViewById(R.id.tv_tplus_off_amount)                    // Tplus 抵扣 金额
        coinsLayout = root.findViewById(R.id.ll_coins)                         // Tcoins 布局
        coinsTitle = root.findViewById(R.id.tv_coins_title)                           // Tcoins 标题
        coinsAmount = root.findViewById(R.id.tv_coins_amount)                         // Tcoins 金额
        cashLayout = root.findViewById(R.id.ll_cash)                     // cash回馈 布局
        cashRewardTitle = root.findViewById(R.id.tv_cash_reward_title)                 // cash回馈 标题
        cashRewardAmount = root.findViewById(R.id.tv_cash_reward_amount)                // cash回馈 金额

        serviceFeeLayout = root.findViewById(R.id.ll_service_fee)               // 服务费 布局
        serviceFeeTitle = root.findViewById(R.id.tv_service_fee_title)                 // 服务费  标题
        serviceFeeAmount = root.findViewById(R.id.tv_service_fee_amount)                // 服务费  金额
    }

    override fun initListeners(root: View) {
        // 本fragment不需要onClick
    }

    /**
     * Titles are set once here and never changed by bindData, which only touches amounts and
     * visibility; each getLanguageString call gets a resource id and a text key.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(root: View) {
        memberCardTitle?.text = getLanguageString(R.string.order_confirm_member_title, "order_confirm_member_title")                   // 会员费
        // The ${'$'} escape places a literal dollar sign in the key, since a bare $ in a Kotlin
        // string starts a template.
        shippingFeeTitle?.text = getLanguageString(R.string.freight, "order${'$'}order${'$'}carriage_label")                     // 运费
        vouchersTitle?.text = getLanguageString(R.string.order_coupon, "ShoppingCart${'$'}order_confirmation${'$'}coupon_title")       // 优惠券
        // Unlike the other titles, this one is a fixed literal and does not go through
        // getLanguageString.
        coinsTitle?.text = "Tcoin"                                              // 金币
        cashRewardTitle?.text = getLanguageString(R.string.cash_deduction, "ShoppingCart${'$'}order_confirmation${'$'}cash_deduction")
        fullReductionTitle?.text = getLanguageString(R.string.promotions, "orderConfirmation_promotion_title")                                                // 促销
        serviceFeeTitle?.text = getLanguageString(R.string.order_confirm_service_fee, "cart_confirmation_installmentFee")                 // 分期服务费
        tplusOffTitle?.text = getLanguageString(R.string.tplus_off_title, "commodity_activityTag_tplus_tips") // TPLUS 抵扣
    }

    /**
     * Rebuilds the whole subtotal title on each call, so it can run whenever the item count
     * changes without rebinding amounts; for a count of 3 the text is the total label, then " (3
     * ", the items label and ")".
     */
    @SuppressLint("SetTextI18n")
    fun updateItemCount(count: Int) {
        // 总计
        subtotalTitle?.text = getLanguageString(
            R.string.total_,
            "ShoppingCart${'$'}cart_public${'$'}total"
        ).plus(" (${count} ${getLanguageString(R.string.items, "bill${'$'}billDetail${'$'}goods")})")              // 总计
    }

    /**
     * data is typed Any? and checked with is in each branch, so null or a bean of the wrong type
     * for the current mode leaves every row exactly as it was.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(data: Any?, productListState: ProductListState?) {

        // selectedType starts at -1, so without a prior setSelectedType call the else branch
        // handles the data.
        when (selectedType) {
            0 -> {

                // The final-payment mode reads orderTotalAmount, not productTotalAmount, as the
                // subtotal.
                if (data is FinalPaymentBean) {

                    subtotalAmount?.text = NumberFormatter.formatMoney(data.orderTotalAmount)

                    // 只显示总金额，其余各项隐藏
                    memberLayout?.isVisible = false
                    fullReductionLayout?.isVisible = false
                    shippingLayout?.isVisible = false

                    // 服务费不显示
                    serviceFeeLayout?.isVisible = false

                    // All other rows are hidden here so that values left from an earlier bind in
                    // another mode do not stay visible.
                    vouchersLayout?.isVisible = false
                    coinsLayout?.isVisible = false
                    cashLayout?.isVisible = false
                    tplusOffLayout?.isVisible = false
                }
            }

            1 -> {
                if (data is OrderConfirmInitBean) {
                    // Here the subtotal is the product total; the fees and deductions below are
                    // listed on their own rows rather than added into it.
                    subtotalAmount?.text = NumberFormatter.formatMoney(data.productTotalAmount)

                    bindTotals(data, productListState)

                    // The coupon, Tcoin and cash rows are updated only when the host is
                    // DepositFinalOrderConfirmActivity; this branch never touches the Tplus row,
                    // so it keeps whatever visibility it already had.
                    if (activity is DepositFinalOrderConfirmActivity) {

                        // 优惠券
                        if (DecimalUtils.parseDouble(data.couponTotalAmount) > 0.0) {
                            // Only this mode rounds the coupon before formatting, with setScale(2,
                            // HALF_UP), so "12.345" becomes "12.35" and "12.344" becomes "12.34".
                            vouchersAmount?.text =
                                "- " + NumberFormatter.formatMoney(BigDecimal(data.couponTotalAmount).setScale(2, RoundingMode.HALF_UP)
                                    .toString())
                            vouchersLayout?.isVisible = true
                        } else {
                            // A zero or negative coupon still writes the zero-currency text before
                            // hiding the row.
                            vouchersAmount?.text = getString(R.string.currency_zero_n)
                            vouchersLayout?.isVisible = false
                        }

                        // Coins
                        if ("y" == data.scoreAvailable && DecimalUtils
                                .parseDouble(data.scoreTotal) > 0.0
                        ) {
                            // Shown only when scoreAvailable equals exactly "y" and scoreTotal is
                            // above zero, yet the figure displayed is scoreAmount, not scoreTotal.
                            coinsAmount?.text = "- " + NumberFormatter.formatMoney(data.scoreAmount)
                            coinsLayout?.isVisible = true
                        } else {
                            coinsAmount?.text = getString(R.string.currency_zero_n)
                            coinsLayout?.isVisible = false
                        }

                        // Cash回馈余额使用
                        if (DecimalUtils.parseDouble(data.balanceDiscountAmount) > 0.0) {
                            // Cash balance use appears only for a positive balanceDiscountAmount,
                            // prefixed with "- " like the other deductions.
                            cashRewardAmount?.text =
                                "- " + NumberFormatter.formatMoney(data.balanceDiscountAmount)
                            cashLayout?.isVisible = true
                        } else {
                            cashRewardAmount?.text = getString(R.string.currency_zero_n)
                            cashLayout?.isVisible = false
                        }
                    }
                }
            }

            else -> {
                // Covers type 2, the default -1 and any other value.
                if (data is OrderConfirmInitBean) {

                    subtotalAmount?.text = NumberFormatter.formatMoney(data.productTotalAmount)

                    // 上面部分的金额
                    bindTotals(data, productListState)

                    // Deduction rows are updated only when hosted by NewOrderConfirmationActivity;
                    // unlike mode 1, the coupon is formatted without rounding, and the Tplus row
                    // is handled too.
                    if (activity is NewOrderConfirmationActivity) {
                        // 优惠券
                        if (DecimalUtils.parseDouble(data.couponTotalAmount) > 0.0) {
                            vouchersAmount?.text =
                                "- " + NumberFormatter.formatMoney(data.couponTotalAmount)
                            vouchersLayout?.isVisible = true
                        } else {
                            vouchersAmount?.text = getString(R.string.currency_zero_n)
                            vouchersLayout?.isVisible = false
                        }

                        // Coins
                        if ("y" == data.scoreAvailable && DecimalUtils
                                .parseDouble(data.scoreTotal) > 0.0
                        ) {
                            coinsAmount?.text = "- " + NumberFormatter.formatMoney(data.scoreAmount)
                            coinsLayout?.isVisible = true
                        } else {
                            coinsAmount?.text = getString(R.string.currency_zero_n)
                            coinsLayout?.isVisible = false
                        }

                        // Cash回馈余额使用
                        if (DecimalUtils.parseDouble(data.balanceDiscountAmount) > 0.0) {
                            cashRewardAmount?.text =
                                "- " + NumberFormatter.formatMoney(data.balanceDiscountAmount)
                            cashLayout?.isVisible = true
                        } else {
                            cashRewardAmount?.text = getString(R.string.currency_zero_n)
                            cashLayout?.isVisible = false
                        }

                        // TPLUS 抵扣
                        if (DecimalUtils.parseDouble(data.plusDiscountAmount) > 0.0) {
                            // The Tplus deduction row follows the same rule as the others: a
                            // positive plusDiscountAmount shows it, and anything else writes zero
                            // text and hides it.
                            tplusOffAmount?.text =
                                "- " + NumberFormatter.formatMoney(data.plusDiscountAmount)
                            tplusOffLayout?.isVisible = true
                        } else {
                            tplusOffAmount?.text = getString(R.string.currency_zero_n)
                            tplusOffLayout?.isVisible = false
                        }
                    }

                }
            }
        }
    }

    /**
     * Fills the rows shared by mode 1 and the else branch. data is nullable, and with null the
     * member row is hidden because null never equals "y".
     */
    @SuppressLint("SetTextI18n")
    private fun bindTotals(data: OrderConfirmInitBean?, productListState: ProductListState?) {

        // 会员费
        if (data?.selectMemberPlusOrNot == "y") {
            // The member fee has no sign prefix, while discounts take "- " and the installment fee
            // takes "+ ".
            memberCardAmount?.text = NumberFormatter.formatMoney(data.plusMemberCardFee)
            memberLayout?.isVisible = true
        } else {
            memberLayout?.isVisible = false
        }

        // 优惠活动总金额大于0显示
        if (DecimalUtils.parseDouble(data?.actDiscountAmount) > 0.0) {
            // Promotion discounts appear only when actDiscountAmount parses above zero; otherwise
            // the row is hidden and its old text is left in place.
            fullReductionAmount?.text = "- " + NumberFormatter.formatMoney(data?.actDiscountAmount)
            fullReductionLayout?.isVisible = true
        } else {
            fullReductionLayout?.isVisible = false
        }

        // 正在刷新时运费隐藏
        if (productListState?.refreshing == true) {
            // While the product list is refreshing the shipping row is hidden. Otherwise it is
            // always shown, with no zero check, so a zero express amount still appears as a zero
            // fee.
            shippingLayout?.isVisible = false
        } else {
            // 运费
            shippingFeeAmount?.text = NumberFormatter.formatMoney(data?.expressAmount)
            shippingLayout?.isVisible = true
        }

        // 分期服务费
        if (DecimalUtils.parseDouble(data?.installmentFee) > 0.0) {
            // The installment fee adds to the payable amount, so it is prefixed with "+ " and
            // shown only when it is positive.
            serviceFeeAmount?.text = "+ " + NumberFormatter.formatMoney(data?.installmentFee)
            serviceFeeLayout?.isVisible = true
        } else {
            serviceFeeLayout?.isVisible = false
        }
    }

    /** 设置选择的下单类型 */
    fun setSelectedType(type: Int) {
        // Only stores the mode and does not redraw, so bindData must be called afterwards for the
        // new mode to take effect.
        selectedType = type
    }

    /**
     * Left empty because initListeners registers no click handlers.
     */
    override fun onViewClicked(v: View) {
    }

    /**
     * Left empty; the fragment loads nothing itself and gets all its values from its host through
     * bindData and updateItemCount.
     */
    override fun loadData() {
    }

    /**
     * Left empty; the fragment holds only view references and the selected type, and nothing here
     * releases them.
     */
    override fun releaseResources() {

    }
}
