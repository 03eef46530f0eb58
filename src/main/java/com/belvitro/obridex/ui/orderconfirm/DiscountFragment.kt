/*
 * Shows the order-confirmation discount block with three rows (vouchers, Tcoin and cash deduction)
 * and turns user choices into order-simulation requests on the hosting activity. The host calls
 * bindData with each OrderConfirmInitBean; it keeps the coupon lists for the voucher dialog and
 * updates each row. Only after that does it work out the container and divider visibility, because
 * those steps read the visibility the row updates just set. Checkbox toggles and voucher-dialog
 * selections write flags into the activity's simulation request and then call
 * requestOrderSimulation. The firstBind flag keeps the initial programmatic Tcoin check from
 * sending a request.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.TcoinRuleBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.dialog.OrderConfirmVoucherDialog
import com.belvitro.obridex.weight.dialog.TcoinRuleDialog
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

/**
 * Every callback reaches the host through a safe cast to NewOrderConfirmationActivity, so under
 * any other activity the toggles and voucher selections change the UI but send nothing.
 */
class DiscountFragment : BaseFragment() {

    private var llRoot: LinearLayout? = null

    // 优惠券模块
    private var vouchersLayout: ConstraintLayout? = null
    private var vouchersTitle: TextView? = null
    private var vouchersAvailable: TextView? = null
    private var vouchersAmount: TextView? = null
    private var vouchersTips: TextView? = null
    private var vouchersLine: View? = null

    // Tcoin 模块
    private var tcoinsLayout: ConstraintLayout? = null
    private var tcoinsTitle: CustomTagTextView? = null
    private var tcoinUnavailable: TextView? = null
    private var tcoinCheckBox: CheckBox? = null
    private var tcoinLine: View? = null

    // 现金抵扣模块
    private var cashLayout: ConstraintLayout? = null
    private var cashTitle: TextView? = null
    private var cashCheckBox: CheckBox? = null

    // 无优惠券时的输入模块
    private var vouchersCode: TextView? = null
    private var vouchersOpen: ImageView? = null

    /**
     * Last platCouponAmt seen in bindData, kept so the voucher dialog gets the current amount
     * again each time it is reopened.
     */
    private var platCouponAmt: String? = null

    /**
     * Stored by reference and passed to the voucher dialog on every open, so it must be set before
     * the user taps the voucher row.
     */
    private var itemInfoList: List<ItemInfo>? = null
    private var voucherDialog: OrderConfirmVoucherDialog? = null
    private var tcoinRuleDialog: TcoinRuleDialog? = null
    private var tcoinRule: TcoinRuleBean? = null
    /**
     * Set true only when the Tcoin row reaches its normal-deduction state; it is read only during
     * the first bind, to seed the request's scoreTotal.
     */
    private var tcoinChecked = false

    // 首次绑定数据时才设置 Tcoin 的初始选中状态
    private var firstBind = true

    // 保存数据源，用于对话框显示和回调
    private var availablePlatformCoupons: List<CouponListBean>? = null
    private var availableExpressCoupons: List<CouponListBean>? = null
    private var memberCoupons: List<CouponListBean>? = null
    private var allCoupons: List<CouponListBean>? = null // 合并后的不可用优惠券列表，传递给对话框

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_order_confirm_discount_layout
    }

    override fun initViews(containerView: View) {
        llRoot = containerView.findViewById(R.id.ll_root)

        // 优惠券模块
        vouchersLayout = containerView.findViewById(R.id.ctl_vouchers)
        vouchersTitle = containerView.findViewById(R.id.tv_vouchers_title)
        vouchersAvailable = containerView.findViewById(R.id.tv_vouchers_available)
        vouchersAmount = containerView.findViewById(R.id.tv_vouchers_amount)
        vouchersTips = containerView.findViewById(R.id.tv_vouchers_tips)
        vouchersLine = containerView.findViewById(R.id.line_vouchers)

        // Tcoin 模块
        tcoinsLayout = containerView.findViewById(R.id.ctl_tcoins)
        tcoinsTitle = containerView.findViewById(R.id.tv_tcoins_title)
        tcoinUnavailable = containerView.findViewById(R.id.tv_tcoin_unavailable)
        tcoinCheckBox = containerView.findViewById(R.id.cb_tcoin)
        tcoinLine = containerView.findViewById(R.id.line_tcoin)

        // 现金抵扣模块
        cashLayout = containerView.findViewById(R.id.ctl_cash)
        cashTitle = containerView.findViewById(R.id.tv_cash_title)
        cashCheckBox = containerView.findViewById(R.id.cb_cash)

        // 无优惠券时的输入模块
        vouchersCode = containerView.findViewById(R.id.tv_vouchers_code)
        vouchersOpen = containerView.findViewById(R.id.iv_vouchers_open)
    }

    override fun initListeners(containerView: View) {
        vouchersLayout?.setOnClickListener(this)
        tcoinsTitle?.setOnClickListener(this)

        // The firstBind check is still true while updateTcoinSection sets isChecked during the
        // first bind, so that programmatic change sends no request; later toggles set scoreTotal
        // to "1" or "0" and request a simulation with the fixed code "5".
        tcoinCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (!firstBind) {
                (activity as? NewOrderConfirmationActivity)?.run {
                    this.getOrderSimuReq()?.scoreTotal = (if (isChecked) "1" else "0")
                    requestOrderSimulation("5")
                }
            }
        }

        // Unlike the Tcoin listener, this has no firstBind guard, so any change to the checked
        // state sets balanceDiscountAmount to "1" or "0" and requests a simulation with the fixed
        // code "6".
        cashCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            (activity as? NewOrderConfirmationActivity)?.run {
                this.getOrderSimuReq()?.balanceDiscountAmount = (if (isChecked) "1" else "0")
                requestOrderSimulation("6")
            }
        }
    }

    override fun initData(containerView: View) {
        // 设置国际化文本
        vouchersTitle?.text = getLanguageString(R.string.vouchers, "commodity\$commodity_detail\$vouchers")

        // 多语言，无优惠券
        vouchersCode?.hint = getLanguageString(R.string.vouchers_code_hint, "member_coupon_GetVoucherHint")
        vouchersTips?.text = getLanguageString(R.string.vouchers_select_great_tips, "orderConfirm_couponSelect_tip")
    }

    /**
     * Called from outside before the dialog opens; a null list is passed to the dialog as is.
     */
    fun setItemInfoList(itemInfoList: List<ItemInfo>?) {
        this.itemInfoList = itemInfoList
    }

    /**
     * Only read when the Tcoin title is tapped; until this is called, the rule dialog is bound
     * with null.
     */
    fun setTcoinRule(tcoinRule: TcoinRuleBean) {
        this.tcoinRule = tcoinRule
    }



    /**
    - scoreStatus：Tcoin状态(1:使用Tcoin;2:已达本季上限;-1:非季度活动不显示)
    - scoreTotal：可使用Tcoin总数
    - scoreAmount：抵扣金额
    - custIntegral：用户当前Tcoin总数
    - bolInRiskNamelist：是否会员风控名单 y:是，则用户不能使用优惠券，隐藏优惠券选项
    - scoreAvailable：可否使用Tcoin（y：可使用；n：不可使用）
    - integralDeductionLimit：Tcoin消费最低门槛
    - marketOrderType：市集订单类型：1入驻商品/13市集商品， 如果是13则隐藏优惠券选项
     */
    fun bindData(orderConfirmInitBean: OrderConfirmInitBean?) {
        // 把数据源保存到字段中，供后续对话框展示
        val availablePlatformShopCardMap = orderConfirmInitBean?.availablePlatformShopCardMap
        var platform: ArrayList<CouponListBean>? = null
        // Keeps the entry whose key is "platform" and whose list is non-empty, copied into a new
        // ArrayList; if there is no such entry, platform stays null and the platform coupon list
        // is cleared.
        availablePlatformShopCardMap?.forEach {
            if ("platform" == it.key && !it.value.isNullOrEmpty()) {
                platform = ArrayList(it.value)
            }
        }
        val notAvailablePlatformShopCardMap = orderConfirmInitBean?.notAvailablePlatformShopCardMap
        var noAvailablePlatform: ArrayList<CouponListBean>? = null
        // Same lookup for the unavailable map; its platform list is merged into allCoupons below
        // rather than stored on its own.
        notAvailablePlatformShopCardMap?.forEach {
            if ("platform" == it.key && !it.value.isNullOrEmpty()) {
                noAvailablePlatform = ArrayList(it.value)
            }
        }
        availablePlatformCoupons = platform
        availableExpressCoupons = orderConfirmInitBean?.availableExpressCouponList
        memberCoupons = orderConfirmInitBean?.memberCouponList
        // allCoupons is unavailable platform coupons followed by unavailable express coupons; it
        // is an empty list, not null, when both are missing.
        val tempCoupons = mutableListOf<CouponListBean>()
        if (!noAvailablePlatform.isNullOrEmpty()) {
            tempCoupons.addAll(noAvailablePlatform!!)
        }
        if (!orderConfirmInitBean?.noAvailableExpressCouponList.isNullOrEmpty()) {
            tempCoupons.addAll(orderConfirmInitBean?.noAvailableExpressCouponList!!)
        }
        allCoupons = tempCoupons

        // 市集商品类型为13
        val isMarketOrder = "13" == orderConfirmInitBean?.marketOrderType

        // 隐藏优惠券选项的条件
        val hasCoupons = !availablePlatformCoupons.isNullOrEmpty() ||
                !availableExpressCoupons.isNullOrEmpty() ||
                !memberCoupons.isNullOrEmpty()
        // A null bolShowCalculateCard counts as not "y", so it hides the row as well; any one of
        // the three conditions is enough.
        val hideVoucherCode = isMarketOrder || "y" == orderConfirmInitBean?.bolInRiskNamelist || "y" != orderConfirmInitBean?.bolShowCalculateCard
        // hasCoupons follows the same three lists that updateVoucherSection counts, so it is true
        // exactly when totalCouponsCount there is above 0.
        updateVoucherSection(hideVoucherCode, orderConfirmInitBean?.platCouponAmt, hasCoupons)

        updateTcoinSection(
            orderConfirmInitBean?.scoreStatus,
            orderConfirmInitBean?.scoreTotal,
            orderConfirmInitBean?.scoreAmount,
            orderConfirmInitBean?.custIntegral,
            orderConfirmInitBean?.scoreAvailable,
            orderConfirmInitBean?.integralDeductionLimit,
            isMarketOrder
        )

        updateCashDeduction(orderConfirmInitBean?.balanceDiscountAmount)

        // Must run after all three row updates: both helpers decide only from the visibility those
        // updates leave on the row layouts.
        updateContainerVisibility()
        updateDividerVisibility()
    }

    /**
     * 优惠券显示逻辑如下：
     * 市集订单、风控名单用户或不展示计算券时：隐藏整个优惠券模块
     *
     * 没有可用优惠券时：显示券码控件
     *
     * 有可用优惠券时：
     * 选中了快递券，显示“已选X张优惠券”
     * 只选中了其他优惠券，显示“已选X张优惠券”（另一多语言文案）
     * 都没有选中，显示可用优惠券数量
     *
     * 有平台券抵扣金额时显示抵扣金额，否则有优惠券时显示箭头，没有优惠券时隐藏金额控件
     */
    @SuppressLint("SetTextI18n")
    private fun updateVoucherSection(hideVoucherCode: Boolean, referenceCouponAmt: String?, hasCoupons: Boolean) {
        // 保留后端返回的 platCouponAmt 到实例变量
        platCouponAmt = referenceCouponAmt

        // 将最新的数据源提交给对话框（如果对话框存在）
        voucherDialog?.setCoupons(availablePlatformCoupons, availableExpressCoupons, memberCoupons, allCoupons)
        // 传递平台券抵扣金额到对话框
        voucherDialog?.setCouponCode(platCouponAmt)

        // While hidden, the child views keep whatever visibility an earlier bind gave them; only
        // the row layout is changed.
        if (hideVoucherCode) {
            // 直接隐藏整个优惠券模块
            vouchersLayout?.visibility = View.GONE
        } else {
            val platformCouponCount = availablePlatformCoupons?.size ?: 0
            val expressCouponCount = availableExpressCoupons?.size ?: 0
            val memberCouponCount = memberCoupons?.size ?: 0
            // 已选优惠券数量：平台券有选中计 1
            var selectedPlatformCouponCount = 0
            // A selected platform coupon adds at most 1 however many are marked; express coupons
            // add 1 each, and member coupons add at most 1. For example, one selected platform
            // coupon, two selected express coupons and no member coupon give 3.
            if (availablePlatformCoupons?.any { "y" == it.bolSelectCard } == true) {
                selectedPlatformCouponCount = 1
            }
            // 已选快递券数量（同时计入已选总数）
            var selectedExpressCouponCount = 0
            availableExpressCoupons?.forEach {
                if ("y" == it.bolSelectCard) {
                    selectedPlatformCouponCount++
                    selectedExpressCouponCount++
                }
            }
            // 会员券有选中计 1
            if (memberCoupons?.any { "y" == it.bolSelectCard } == true) {
                selectedPlatformCouponCount++
            }
            // This counts available coupons, not selected ones; for example, 2 platform, 1 express
            // and 0 member coupons with nothing selected shows "3" followed by the available text.
            val totalCouponsCount = platformCouponCount + expressCouponCount + memberCouponCount
            if (totalCouponsCount > 0) {
                // A selected express coupon picks the first text template, which takes priority
                // even when other kinds are selected too; {T} receives the combined selected count
                // from above.
                if (selectedExpressCouponCount > 0) {
                    // 选中了快递券：根据已选数量显示“已选X张优惠券”
                    SpanTextFormatter.setTextWithConfigArray(vouchersAvailable,
                        getLanguageString(R.string.select_voucher_tips, "orderConfirmation_coupon1_selectedTips"),
                        ChangeTagItem("{T}",selectedPlatformCouponCount.toString()))
                } else if (selectedPlatformCouponCount > 0) {
                    // 没有选中快递券，但选中了其他优惠券
                    SpanTextFormatter.setTextWithConfigArray(vouchersAvailable,
                        getLanguageString(R.string.select_vouvher_tips2, "orderConfirmation_coupon_selectedTips"),
                        ChangeTagItem("{T}",selectedPlatformCouponCount.toString()))
                } else {
                    // 都没有选：显示可用数量
                    "$totalCouponsCount ${getLanguageString(R.string.available, "ShoppingCart\$order_confirmation\$available")}".apply {
                        vouchersAvailable?.text = this
                    }
                }
                // The first coupon of the first non-empty list, checked in the order platform,
                // express, member, decides whether the selection tip shows: it appears when that
                // coupon is not marked "y".
                val firstCoupon = when {
                    !availablePlatformCoupons.isNullOrEmpty() -> availablePlatformCoupons?.get(0)
                    !availableExpressCoupons.isNullOrEmpty() -> availableExpressCoupons?.get(0)
                    !memberCoupons.isNullOrEmpty() -> memberCoupons?.get(0)
                    else -> null
                }
                firstCoupon?.let {
                    // 第一张券未选中时显示选择提示
                    if ("y" != it.bolSelectCard) {
                        vouchersTips?.visibility = View.VISIBLE
                    } else {
                        vouchersTips?.visibility = View.GONE
                    }
                }
                // firstCoupon is null only when all three lists are empty.
                if (firstCoupon == null) {
                    vouchersTips?.visibility = View.GONE
                }
                vouchersAvailable?.visibility = View.VISIBLE
                vouchersCode?.visibility = View.GONE
                vouchersOpen?.visibility = View.GONE
            } else {
                // 无可用优惠券：显示券码控件
                vouchersCode?.visibility = View.VISIBLE
                vouchersOpen?.visibility = View.VISIBLE
                vouchersAvailable?.visibility = View.GONE
                vouchersTips?.visibility = View.GONE
            }

            // Cleared first because both branches below append, so old text from the previous bind
            // would stay otherwise.
            vouchersAmount?.text = ""
            activity?.run {
                // Any amount that parses above 0 shows as a negative money value with a trailing
                // icon; a zero, negative or unparseable amount falls through to the arrow or
                // no-coupon branches.
                if (DecimalUtils.parseDouble(referenceCouponAmt) > 0) {
                    vouchersAmount?.apply {
                        append(SpannableUtils.colorText(this@run, "-${NumberFormatter.formatMoney(referenceCouponAmt)}", R.color._FFF34602))
                        val closePersonDrawable =
                            ContextCompat.getDrawable(this@run, R.drawable.ic_person_open)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            closePersonDrawable,
                            null
                        )
                        visibility = View.VISIBLE
                    }
                } else {
                    // 有优惠券但没有抵扣金额：去掉金额右侧图标，显示箭头
                    if (hasCoupons) {
                        // Only the drawables are cleared here; the visibility of vouchersAmount is
                        // left as it was.
                        vouchersAmount?.apply {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                        vouchersOpen?.visibility = View.VISIBLE
                    } else {
                        vouchersAmount?.apply {
                            append(
                                SpannableUtils.colorText(
                                    this@run,
                                    getLanguageString(
                                        R.string.no_coupon,
                                        "ShoppingCart\$order_confirmation\$no_coupon"
                                    ), R.color._FFBBBBBB
                                )
                            )
                            // The no-coupon text is appended, but the view is then hidden, so it
                            // does not show in this branch.
                            setCompoundDrawables(null, null, null, null)
                            visibility = View.GONE
                        }
                    }
                }
            }

            // Reached in both the coupon and no-coupon cases, so the row shows whenever it is not
            // hidden above.
            vouchersLayout?.visibility = View.VISIBLE
        }

    }

    /**
     * Tcoin 显示逻辑如下：
     *
     * 市集商品、用户Tcoin总数或Tcoin消费最低门槛为空、scoreAvailable 不为 y 时，不显示 Tcoin 抵扣模块
     * 用户 Tcoin 为 0，显示灰色文案
     * cart_confirmation_TcoinZeroTips
     *
     * 用户 Tcoin > 0 且 < Tcoin 抵扣门槛线，文案如下：
     * cart_confirmation_TcoinUserTips（参数：用户当前所持Tcoin总数 {T}，Tcoin消费最低门槛 {T1}）
     *
     * 季度活动，状态为已达上限（scoreStatus 为 2），文案如下：
     * cart_confirmation_coinQuarterLimitTips
     *
     * 可使用 Tcoin 与抵扣金额都为 0 时，显示 cart_confirmation_TcoinZeroTips
     * 正常抵扣状态：显示可使用 Tcoin 数量与抵扣金额，并显示勾选框
     *
     * 首次绑定且 scoreStatus 为 1 时默认选中
     */
    private fun updateTcoinSection(status: String?, total: String?, amount: String?, totalTcoin: String?, scoreAvailable: String?, integralDeductionLimit: String?, isMarketOrder: Boolean) {
        // 市集商品不显示
        if (isMarketOrder || TextUtils.isEmpty(totalTcoin) || TextUtils.isEmpty(integralDeductionLimit) || "y" != scoreAvailable) {
            // Leaving the row here skips every text and checkbox update, so tcoinChecked keeps its
            // earlier value.
            tcoinsLayout?.visibility = View.GONE
        } else {
            // A new title tag view is inflated on every visible bind and handed to
            // setContentAndTag in every branch below.
            val customView = ViewInflater.inflate(this,R.layout.module_view_tcoin_title_layout,null)
            totalTcoin?.let {
                // This parses custIntegral, the user's holding; the normal branch further down
                // works with scoreTotal instead.
                val nTotalTcoin = DecimalUtils.parseInt(it)
                val nIntegralDeductionLimit = DecimalUtils.parseInt(integralDeductionLimit)

                when {
                    nTotalTcoin == 0 -> {
                        tcoinsTitle?.setContentAndTag("Tcoin", customView)
                        tcoinUnavailable?.text = getLanguageString(R.string.tcoin_none_tips, "cart_confirmation_TcoinZeroTips")
                        tcoinUnavailable?.visibility = View.VISIBLE
                        tcoinCheckBox?.visibility = View.GONE
                        tcoinChecked = false
                    }

                    // Example: holding 30 with a threshold of 100 puts 30 in {T} and 100 in {T1}.
                    // If the threshold is 1 or less the range is empty and the case falls through
                    // to the status check.
                    nTotalTcoin in 1..<nIntegralDeductionLimit -> {
                        tcoinsTitle?.setContentAndTag("Tcoin", customView)
                        tcoinUnavailable?.text = getLanguageString(R.string.tcoin_unavailable, "cart_confirmation_TcoinUserTips").replace("{T}", nTotalTcoin.toString()).replace("{T1}", nIntegralDeductionLimit.toString())
                        tcoinUnavailable?.visibility = View.VISIBLE
                        tcoinCheckBox?.visibility = View.GONE
                        tcoinChecked = false
                    }

                    "2" == status -> {
                        tcoinsTitle?.setContentAndTag("Tcoin", customView)
                        tcoinUnavailable?.text = getLanguageString(R.string.tcoin_up_limit, "cart_confirmation_coinQuarterLimitTips")
                        tcoinUnavailable?.visibility = View.VISIBLE
                        tcoinCheckBox?.visibility = View.GONE
                        tcoinChecked = false
                    }

                    else -> {
                        // 正常抵扣状态
                        val nTotalTcoin = DecimalUtils.parseDouble(total)
                        // These are scoreTotal and scoreAmount as doubles; the inner nTotalTcoin
                        // shadows the integer holding parsed above.
                        val nAmount = DecimalUtils.parseDouble(amount)
                        if (nTotalTcoin == 0.0 && nAmount == 0.0) {
                            tcoinsTitle?.setContentAndTag("Tcoin", customView)
                            tcoinUnavailable?.text = getLanguageString(R.string.tcoin_none_tips, "cart_confirmation_TcoinZeroTips")
                            tcoinUnavailable?.visibility = View.VISIBLE
                            tcoinCheckBox?.visibility = View.GONE
                            tcoinChecked = false
                        } else {
                            // The title is the raw scoreTotal string, then the translated
                            // deduction text, then the formatted scoreAmount.
                            tcoinsTitle?.setContentAndTag("$total ${getLanguageString(R.string.coins_deduction, "ShoppingCart\$order_confirmation\$coins_deduction")} ${NumberFormatter.formatMoney(amount)}", customView)
                            tcoinCheckBox?.visibility = View.VISIBLE
                            tcoinUnavailable?.visibility = View.GONE
                            tcoinChecked = true
                        }
                    }
                }
            }
            // Every branch inside the let shows the row. If totalTcoin were null, the row would
            // show without new text, but the isEmpty check above already excludes that case.
            tcoinsLayout?.visibility = View.VISIBLE
        }

        // 设置初始选中状态
        if (firstBind) {
            // Runs whether or not the row is visible. On status "1" the box is checked, and
            // scoreTotal is seeded from tcoinChecked rather than from the checkbox, so a hidden or
            // unavailable row still sends "0".
            if ("1" == status) {
                tcoinCheckBox?.isChecked = true
                (activity as? NewOrderConfirmationActivity)?.run {
                    this.getOrderSimuReq()?.scoreTotal = (if (tcoinChecked) "1" else "0")
                }
            }
        }
        // Cleared after the first bind whatever the status, so later binds never change the
        // checkbox state by code.
        firstBind = false
    }

    /**
     * 现金抵扣：balanceDiscountAmount 不为 0 时显示此模块
     * 文案：现金抵扣（国际化文案）+ 抵扣金额
     * 勾选后调用试算接口，传参 balanceDiscountAmount 为 1
     */
    @SuppressLint("SetTextI18n")
    private fun updateCashDeduction(needBalanceDiscountAmount: String?) {
        // Any value that DecimalUtils.parseFloat turns into 0 hides the row; negative amounts
        // still show it.
        val amount = DecimalUtils.parseFloat(needBalanceDiscountAmount)
        if (amount != 0f) {
            // The translated label and the formatted amount are joined with no separator between
            // them.
            cashTitle?.text = "${getLanguageString(R.string.cash_deduction, "ShoppingCart\$order_confirmation\$cash_deduction")}${NumberFormatter.formatMoney(needBalanceDiscountAmount)}"
            cashLayout?.visibility = View.VISIBLE
        } else {
            cashLayout?.visibility = View.GONE
        }
    }

    override fun loadData() {

    }

    override fun releaseResources() {
    }

    /**
     * Handles the two views that initListeners registered with this fragment as their click
     * listener.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ctl_vouchers -> {
                handleVouchersClick()
            }
            R.id.tv_tcoins_title -> {
                // 打开 Tcoin 规则对话框
                (activity as? NewOrderConfirmationActivity)?.run {
                    // Created on the first tap and reused after that, but the rule is bound again
                    // on every open so it reflects the latest setTcoinRule.
                    if (tcoinRuleDialog == null) {
                        tcoinRuleDialog = TcoinRuleDialog(this)
                    }
                    tcoinRuleDialog?.bindRule(tcoinRule)
                    tcoinRuleDialog?.show()
                }
            }
        }
    }

    /**
     * 处理优惠券点击
     */
    private fun handleVouchersClick() {
        // 初始化/刷新对话框
        if (voucherDialog == null) {
            // Created lazily, so the setCoupons calls in updateVoucherSection do nothing until the
            // first tap.
            voucherDialog = OrderConfirmVoucherDialog()
        }

        // Pushes the latest lists, amount and items on every open, since the dialog instance
        // outlives several binds.
        voucherDialog?.setCoupons(availablePlatformCoupons, availableExpressCoupons, memberCoupons, allCoupons)
        voucherDialog?.setCouponCode(platCouponAmt)
        voucherDialog?.setItemInfos(itemInfoList)

        // 设置对话框回调
        voucherDialog?.setListener(object : OrderConfirmVoucherDialog.OnVoucherSelectedListener {
            // Runs when the user confirms in the dialog: it stores the selected tag on
            // orderConfirmInfo and the selection on the simulation request, then requests a
            // simulation with the dialog's operateType.
            override fun onVouchersSelected(vouchers: String?, cardIds: ArrayList<String>?, memberCouponId: String?, operateType: String, selectedCardId: String?, selectStatus: String?) {
                (activity as? NewOrderConfirmationActivity)?.apply {
                    orderConfirmInfo?.selectedTag = vouchers
                    getOrderSimuReq()?.apply {
                        // An empty list of express card ids is sent as null, never as an empty
                        // list.
                        expressCouponIdList = if (cardIds.isNullOrEmpty()) null else cardIds
                        this.memberCouponId = memberCouponId
                        this.selectStatus = selectStatus
                        this.selectedCardId = selectedCardId
                    }
                    // The dialog is passed along with the request, so the activity can refer to it
                    // while handling the result.
                    requestOrderSimulation(operateType, dialog = voucherDialog)
                }
            }
        })
        // showFromActivity receives a possibly null activity and the fixed tag
        // "order_confirm_voucher".
        voucherDialog?.showFromActivity(activity, "order_confirm_voucher")
    }

    /**
     * 更新分割线显示
     */
    private fun updateDividerVisibility() {
        // 优惠券模块分割线
        val vouchersVisible = vouchersLayout?.visibility == View.VISIBLE
        val tcoinsVisible = tcoinsLayout?.visibility == View.VISIBLE
        val cashVisible = cashLayout?.visibility == View.VISIBLE

        // The voucher divider needs the voucher row visible, the code input hidden and at least
        // one row below it. The Tcoin divider needs both Tcoin and cash visible, so cash alone
        // under vouchers gets only the voucher divider.
        if (vouchersVisible && vouchersCode?.visibility == View.GONE) {
            // 优惠券输入框隐藏且下方还有模块时显示分割线
            vouchersLine?.visibility = if (tcoinsVisible || cashVisible) View.VISIBLE else View.GONE
        } else {
            vouchersLine?.visibility = View.GONE
        }

        // Tcoin 模块分割线
        tcoinLine?.visibility = if (tcoinsVisible && cashVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 更新容器显示：如果所有模块都隐藏，则隐藏整个容器
     */
    private fun updateContainerVisibility() {
        // Only View.GONE counts as hidden here: a null layout or one set to INVISIBLE keeps the
        // container visible.
        if (vouchersLayout?.visibility == View.GONE &&
            tcoinsLayout?.visibility == View.GONE &&
            cashLayout?.visibility == View.GONE) {
            llRoot?.visibility = View.GONE
        } else {
            llRoot?.visibility = View.VISIBLE
        }
    }
}
