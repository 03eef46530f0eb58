/*
 * Shows the order-confirm payment choice between instalment and full payment, writes that choice
 * into the host activity, and puts a child fragment for the chosen mode into fl_content.
 * initPaymentState, refreshPaymentState and updateFromPayment copy fields from an
 * OrderConfirmInitBean or FinalPaymentBean into this fragment. Each then sets enabled and checked
 * flags on the two PaymentMethodInfo objects and ends in showPaymentStage. Tapping the payment row
 * opens PaymentMethodsDialog with both objects, and the choice comes back through
 * paymentMethodCallback, which repeats those steps and then asks the host to re-simulate. Only
 * NewOrderConfirmationActivity and DepositFinalOrderConfirmActivity hosts get their request fields
 * written; any other host sees only the view and child-fragment changes.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.model.PaymentMethodInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.dialog.PaymentMethodsDialog
import com.thaifintech.obridex.R

/**
 * 分期付款 Fragment。
 *
 * 负责订单确认页中分期/全款支付方式的展示与切换，
 * 支付方式选择通过 [PaymentMethodsDialog] 回调到本类。
 */
class StagesFragment : BaseFragment() {
    private var rootLayout: LinearLayout? = null
    private var paymentMethodLayout: ConstraintLayout? = null
    private var paymentMethodTitle: TextView? = null
    private var paymentMethodText: TextView? = null
    private var contentFrame: FrameLayout? = null
    /**
     * Each showPaymentStage call replaces these references with new instances, so they point at
     * the most recently built child, not necessarily the one shown.
     */
    private var installmentFragment: StagesInstallmentFragment? = null
    private var payInFullFragment: StagesPayInFullFragment? = null

    /**
     * Cached copies of the last bean passed in. showPaymentStage reads them back to fill the child
     * fragment's arguments, so they must be assigned before it runs.
     */
    private var simulationInfo: InstallmentSimulationInfo? = null
    private var installmentType: String? = null
    private var installmentFlag: String? = null
    private var icExpired: String? = null
    /**
     * When true, the payment row ignores taps and every state path forces full payment.
     */
    private var bigPay = false
    /**
     * Only updateFromPayment changes this. initPaymentState and refreshPaymentState leave it as it
     * was, and the instalment child receives it as "SpecialQuota".
     */
    private var specialQuota = false
    private var rechargeLimitAmount: String? = null
    private var rechargeTotalAmount: String? = null
    private var rechargeUsedAmount: String? = null

    /**
     * These two objects are the shared state between the state methods and the dialog. Only
     * updateFromPayment assigns installmentMethod.name, so the instalment label shown by
     * initPaymentState or refreshPaymentState is the name from the last such call.
     */
    private var installmentMethod = PaymentMethodInfo()
    private var payInFullMethod = PaymentMethodInfo()

    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_stages_layout

    override fun initViews(view: View) {
        rootLayout = view.findViewById(R.id.ll_root)
        paymentMethodLayout = view.findViewById(R.id.ctl_payment_method)
        paymentMethodTitle = view.findViewById(R.id.tv_payment_method_title)
        paymentMethodText = view.findViewById(R.id.tv_payment_method)
        contentFrame = view.findViewById(R.id.fl_content)

        // 1 为分期，0 为全款
        installmentMethod.type = 1
        payInFullMethod.type = 0
    }

    override fun initListeners(view: View) {
        paymentMethodLayout?.setOnClickListener(this)
    }

    /**
     * Sets the full-payment label here, once. Every branch that shows payInFullMethod.name depends
     * on this having run first.
     */
    override fun initData(view: View) {
        paymentMethodTitle?.text = getLanguageString(
            R.string.payment_method,
            "order\$order\$pay_method_label"
        )
        payInFullMethod.name = getLanguageString(
            R.string.payment_method_pay_in_full,
            "order\$order\$full_payment"
        )
    }

    override fun loadData() {}

    /**
     * An argument of any other type, including null, leaves the cached fields as they were, but
     * the flags and child fragment are still recomputed from them. This path neither touches
     * specialQuota nor renames installmentMethod.
     */
    fun initPaymentState(data: Any?) {
        when (data) {
            is OrderConfirmInitBean -> {
                simulationInfo = data.installmentSimulationInfo
                installmentType = data.installmentType
                installmentFlag = data.installmentFlag
                icExpired = data.isICExpired
                bigPay = data.bolBigPay ?: false
                rechargeLimitAmount = data.rechargeLimitAmount
                rechargeTotalAmount = data.rechargeTotalAmount
                rechargeUsedAmount = data.rechargeUsedAmount
            }

            is FinalPaymentBean -> {
                simulationInfo = data.installmentSimulationInfo
                installmentType = data.installmentType
                installmentFlag = data.installmentFlag
                icExpired = data.isICExpired
                bigPay = false
                rechargeLimitAmount = null
                rechargeTotalAmount = null
                rechargeUsedAmount = null
            }
        }

        // An expired IC ("y") or a big payment skips the flag logic and goes straight to the
        // forced full-payment branch at the bottom.
        if (icExpired != "y" && !bigPay) {
            // Instalment can be chosen only for flag "1" or "3". For example, flag "2" enables
            // only full payment.
            if (installmentFlag == "1" || installmentFlag == "3") {
                installmentMethod.enabled = true
                payInFullMethod.enabled = true
            } else {
                installmentMethod.enabled = false
                payInFullMethod.enabled = true
            }

            when (installmentFlag) {
                "1" -> {
                    // With flag "1", a type other than "y" or "n" matches neither branch. The
                    // text, checks and child fragment then stay as they were.
                    when (installmentType) {
                        "y" -> {
                            paymentMethodText?.text = installmentMethod.name
                            payInFullMethod.checked = false
                            installmentMethod.checked = true
                            showPaymentStage(1, simulationInfo)
                        }

                        "n" -> {
                            paymentMethodText?.text = payInFullMethod.name
                            payInFullMethod.checked = true
                            installmentMethod.checked = false
                            // Full payment hides orderConfirmInfo on the new-order host and
                            // disables the order info on the deposit host, before the child
                            // fragment is swapped.
                            val act = activity
                            when (act) {
                                is NewOrderConfirmationActivity -> act.orderConfirmInfo?.visible = false
                                is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.enabled = false
                            }
                            showPaymentStage(0, simulationInfo)
                        }
                    }
                }

                "2", "3", "4", "5", "6", "7", "8", "10", "11" -> {
                    // For example, flag "3" with type "n" shows full payment, while flag "3" with
                    // type "y" falls to the else branch. There nothing is checked, a select prompt
                    // is shown, and the content frame is hidden.
                    if (installmentType == "n") {
                        paymentMethodText?.text = payInFullMethod.name
                        payInFullMethod.checked = true
                        installmentMethod.checked = false
                        val act = activity
                        when (act) {
                            is NewOrderConfirmationActivity -> act.orderConfirmInfo?.visible = false
                            is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.enabled = false
                        }
                        showPaymentStage(0, simulationInfo)
                    } else {
                        // With no choice made yet, the host's payment method is set to "1". A
                        // later selection or showPaymentStage(1 or 0) overwrites it with "2".
                        val act = activity
                        when (act) {
                            is NewOrderConfirmationActivity -> act.getOrderConfirmReq()?.paymentMethod = "1"
                            is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.setIgnoredValue("1")
                        }
                        paymentMethodText?.text = getLanguageString(
                            R.string.choose_plz,
                            "address\$edit_address\$select_label"
                        )
                        payInFullMethod.checked = false
                        installmentMethod.checked = false
                        showPaymentStage(-1, simulationInfo)
                    }
                }

                else -> {
                    val act = activity
                    when (act) {
                        is NewOrderConfirmationActivity -> act.getOrderConfirmReq()?.paymentMethod = "1"
                        is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.setIgnoredValue("1")
                    }
                    paymentMethodText?.text = getLanguageString(
                        R.string.choose_plz,
                        "address\$edit_address\$select_label"
                    )
                    payInFullMethod.checked = false
                    installmentMethod.checked = false
                    showPaymentStage(-1, simulationInfo)
                }
            }
        } else {
            // Instalment stays visible in the dialog but disabled, and full payment is checked.
            installmentMethod.enabled = false
            payInFullMethod.enabled = true
            paymentMethodText?.text = payInFullMethod.name
            payInFullMethod.checked = true
            installmentMethod.checked = false
            val act = activity
            when (act) {
                is NewOrderConfirmationActivity -> act.orderConfirmInfo?.visible = false
                is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.enabled = false
            }
            showPaymentStage(0, simulationInfo)
        }
    }

    /**
     * Unlike initPaymentState, this never produces the unselected -1 state. Type "y" checks
     * instalment, and any other type, including null, checks full payment, whatever the flag. For
     * example, flag "2" with type "y" checks instalment here even though installmentMethod.enabled
     * is false.
     */
    fun refreshPaymentState(data: Any?) {
        when (data) {
            is OrderConfirmInitBean -> {
                simulationInfo = data.installmentSimulationInfo
                installmentType = data.installmentType
                installmentFlag = data.installmentFlag
                icExpired = data.isICExpired
                bigPay = data.bolBigPay ?: false
                rechargeLimitAmount = data.rechargeLimitAmount
                rechargeTotalAmount = data.rechargeTotalAmount
                rechargeUsedAmount = data.rechargeUsedAmount
            }

            is FinalPaymentBean -> {
                simulationInfo = data.installmentSimulationInfo
                installmentType = data.installmentType
                installmentFlag = data.installmentFlag
                icExpired = data.isICExpired
                bigPay = false
                rechargeLimitAmount = null
                rechargeTotalAmount = null
                rechargeUsedAmount = null
            }
        }

        if (icExpired != "y" && !bigPay) {
            if (installmentFlag == "1" || installmentFlag == "3") {
                installmentMethod.enabled = true
                payInFullMethod.enabled = true
            } else {
                installmentMethod.enabled = false
                payInFullMethod.enabled = true
            }

            if (installmentType == "y") {
                paymentMethodText?.text = installmentMethod.name
                payInFullMethod.checked = false
                installmentMethod.checked = true
                showPaymentStage(1, simulationInfo)
            } else {
                paymentMethodText?.text = payInFullMethod.name
                installmentMethod.checked = false
                payInFullMethod.checked = true
                val act = activity
                when (act) {
                    is NewOrderConfirmationActivity -> act.orderConfirmInfo?.visible = false
                    is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.enabled = false
                }
                showPaymentStage(0, simulationInfo)
            }
        } else {
            installmentMethod.enabled = false
            payInFullMethod.enabled = true
            paymentMethodText?.text = payInFullMethod.name
            installmentMethod.checked = false
            payInFullMethod.checked = true
            val act = activity
            when (act) {
                is NewOrderConfirmationActivity -> act.orderConfirmInfo?.visible = false
                is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.enabled = false
            }
            showPaymentStage(0, simulationInfo)
        }
    }

    /**
     * The two boolean flags are passed straight through. The FinalPaymentBean branch passes null
     * recharge amounts and false for big pay, matching the other entry points.
     */
    fun updateFromPayment(data: Any?, isSpecialQuota: Boolean, isCreditPoint: Boolean) {
        when (data) {
            is FinalPaymentBean -> {
                updateFromPaymentInternal(
                    data.installmentSimulationInfo,
                    data.installmentDef,
                    data.installmentType,
                    data.installmentFlag,
                    null, null, null,
                    data.isICExpired,
                    false,
                    isSpecialQuota,
                    isCreditPoint
                )
            }

            is OrderConfirmInitBean -> {
                updateFromPaymentInternal(
                    data.installmentSimulationInfo,
                    data.installmentDef,
                    data.installmentType,
                    data.installmentFlag,
                    data.rechargeLimitAmount,
                    data.rechargeTotalAmount,
                    data.rechargeUsedAmount,
                    data.isICExpired,
                    data.bolBigPay,
                    isSpecialQuota,
                    isCreditPoint
                )
            }
        }
    }

    /**
     * Apart from renaming instalment, these arguments overwrite every cached field, including
     * specialQuota, which the other entry points keep.
     */
    private fun updateFromPaymentInternal(
        simulationInfo: InstallmentSimulationInfo?,
        installmentDef: String?,
        installmentType: String?,
        installmentFlag: String?,
        rechargeLimitAmount: String?,
        rechargeTotalAmount: String?,
        rechargeUsedAmount: String?,
        icExpired: String?,
        bolBigPay: Boolean?,
        isSpecialQuota: Boolean,
        isCreditPoint: Boolean
    ) {
        this.simulationInfo = simulationInfo
        this.installmentType = installmentType
        this.installmentFlag = installmentFlag
        this.icExpired = icExpired
        bigPay = bolBigPay ?: false
        specialQuota = isSpecialQuota
        this@StagesFragment.rechargeLimitAmount = rechargeLimitAmount
        this@StagesFragment.rechargeTotalAmount = rechargeTotalAmount
        this@StagesFragment.rechargeUsedAmount = rechargeUsedAmount
        // The special-quota label replaces the instalment label, and the dialog receives this
        // renamed object.
        installmentMethod.name = if (isSpecialQuota) {
            getLanguageString(R.string.special_quota, "identity_common_SpecialQuota")
        } else {
            getLanguageString(R.string.payment_method_installment, "commodity\$commodity_detail\$stage_title")
        }
        // Visibility is reset to true on every call, so a hidden instalment from an earlier flag
        // "11" call does not persist.
        installmentMethod.visible = true

        when {
            // Flag "11" is checked first, so it wins even when the IC is expired. Instalment is
            // hidden, not just disabled, and the row keeps its right-hand drawable.
            installmentFlag == "11" -> {
                installmentMethod.visible = false
                installmentMethod.enabled = false
                payInFullMethod.enabled = true
                paymentMethodText?.text = payInFullMethod.name
                paymentMethodText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray, 0)
                installmentMethod.checked = false
                payInFullMethod.checked = true
                showPaymentStage(0, simulationInfo)
            }

            // Here bolBigPay is nullable, so null counts as false. This branch clears the
            // right-hand drawable on the row, unlike the others.
            icExpired == "y" || bolBigPay == true -> {
                installmentMethod.enabled = false
                payInFullMethod.enabled = true
                paymentMethodText?.text = payInFullMethod.name
                paymentMethodText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                installmentMethod.checked = false
                payInFullMethod.checked = true
                showPaymentStage(0, simulationInfo)
            }

            else -> {
                paymentMethodText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray, 0)
                // Unlike initPaymentState, flag "1" or "3" always checks instalment here, whatever
                // installmentType says. For example, flag "3" with type "n" still shows
                // instalment.
                when (installmentFlag) {
                    "1", "3" -> {
                        installmentMethod.enabled = true
                        payInFullMethod.enabled = true
                        paymentMethodText?.text = installmentMethod.name
                        payInFullMethod.checked = false
                        installmentMethod.checked = true
                        showPaymentStage(1, simulationInfo)
                    }

                    else -> {
                        installmentMethod.enabled = false
                        payInFullMethod.enabled = true
                        paymentMethodText?.text = payInFullMethod.name
                        installmentMethod.checked = false
                        payInFullMethod.checked = true
                        showPaymentStage(0, simulationInfo)
                    }
                }
            }
        }
    }

    /**
     * The payment method is first written as "2" for either choice. Then the checked state and
     * host request fields are set, and the host re-simulation runs last, after all those writes.
     */
    private val paymentMethodCallback = object : PaymentMethodsDialog.SelectionListener {
        override fun onMethodSelected(info: PaymentMethodInfo?) {
            paymentMethodText?.text = info?.name
            val act = activity
            when (act) {
                is NewOrderConfirmationActivity -> act.getOrderConfirmReq()?.paymentMethod = "2"
                is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.setIgnoredValue("2")
            }

            // An expired IC or big payment overrides the user's pick. Whatever info is chosen,
            // full payment is checked, but the row text still shows info?.name from the line
            // above.
            if (icExpired == "y" || bigPay) {
                installmentMethod.checked = false
                payInFullMethod.checked = true
                paymentMethodText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                when (act) {
                    is NewOrderConfirmationActivity -> {
                        act.getOrderSimuReq()?.installmentType = "n"
                        act.orderConfirmInfo?.visible = true
                    }

                    is DepositFinalOrderConfirmActivity -> {
                        act.getOrderInfo()?.totalPrice = "n"
                        act.getOrderInfo()?.enabled = true
                    }
                }
                showPaymentStage(0, simulationInfo)
            } else {
                paymentMethodText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray, 0)
                // Only type 1 counts as instalment, matching the values set in initViews. Any
                // other type, or a null info, is treated as full payment.
                if (info?.type == 1) {
                    installmentMethod.checked = true
                    payInFullMethod.checked = false
                    when (act) {
                        is NewOrderConfirmationActivity -> act.getOrderSimuReq()?.installmentType = "y"
                        is DepositFinalOrderConfirmActivity -> act.getOrderInfo()?.totalPrice = "y"
                    }
                    showPaymentStage(1, simulationInfo)
                } else {
                    installmentMethod.checked = false
                    payInFullMethod.checked = true
                    when (act) {
                        is NewOrderConfirmationActivity -> {
                            act.getOrderSimuReq()?.installmentType = "n"
                            act.orderConfirmInfo?.visible = true
                        }

                        is DepositFinalOrderConfirmActivity -> {
                            act.getOrderInfo()?.totalPrice = "n"
                            act.getOrderInfo()?.enabled = true
                        }
                    }
                    showPaymentStage(0, simulationInfo)
                }
            }

            // Runs after showPaymentStage has written installmentType and the payment-method
            // fields, so the host refresh works on the updated request.
            when (act) {
                is NewOrderConfirmationActivity -> {
                    act.requestOrderSimulation("20")
                    act.refreshInstallmentTips()
                }

                is DepositFinalOrderConfirmActivity -> {
                    act.refreshInstallmentSimulation()
                    act.updateInstallmentView()
                }
            }
        }
    }

    /**
     * @param paymentStageSelect 1 分期，0 全款，-1 未选择
     */
    private fun showPaymentStage(paymentStageSelect: Int, simulationInfo: InstallmentSimulationInfo?) {
        // Any value other than 1, 0 or -1 does nothing.
        when (paymentStageSelect) {
            1 -> {
                val activity = activity
                if (activity is NewOrderConfirmationActivity) {
                    activity.getOrderConfirmReq()?.paymentMethod = "2"
                    activity.getOrderSimuReq()?.installmentType = "y"
                    activity.refreshCreditPointsVisibility()
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    activity.getOrderInfo()?.setIgnoredValue("2")
                    activity.getOrderInfo()?.totalPrice = "y"
                    activity.updateAvailablePointsVisibility()
                }

                // Each call builds a new child fragment and replaces whatever is in fl_content.
                // Repeated calls with the same mode still recreate the child from the cached
                // fields.
                contentFrame?.visibility = View.VISIBLE
                // The instalment child gets SpecialQuota but no recharge amounts. The full-payment
                // bundle below gets the recharge amounts but no SpecialQuota.
                val bundle = Bundle().apply {
                    putParcelable("data", simulationInfo)
                    putString("Type", installmentType)
                    putString("Flag", installmentFlag)
                    putString("isICExpired", icExpired)
                    putBoolean("bolBigPay", bigPay)
                    putBoolean("SpecialQuota", specialQuota)
                }
                installmentFragment = StagesInstallmentFragment().apply {
                    arguments = bundle
                }
                installmentFragment?.let { frag ->
                    val ft = childFragmentManager.beginTransaction()
                    ft?.replace(R.id.fl_content, frag)
                    // commit() schedules the swap rather than doing it at once, and it throws if
                    // called after the host's state has been saved.
                    ft?.commit()
                }
            }

            0 -> {
                val activity = activity
                if (activity is NewOrderConfirmationActivity) {
                    activity.getOrderConfirmReq()?.paymentMethod = "2"
                    activity.getOrderSimuReq()?.installmentType = "n"
                    activity.hideCreditPoints()
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    activity.getOrderInfo()?.setIgnoredValue("2")
                    activity.getOrderInfo()?.totalPrice = "n"
                    activity.hideAvailablePoints()
                }
                contentFrame?.visibility = View.VISIBLE
                val bundle = Bundle().apply {
                    putParcelable("data", simulationInfo)
                    putString("Type", installmentType)
                    putString("Flag", installmentFlag)
                    putString("isICExpired", icExpired)
                    putBoolean("bolBigPay", bigPay)
                    putString("rechargeLimitAmount", rechargeLimitAmount)
                    putString("rechargeTotalAmount", rechargeTotalAmount)
                    putString("rechargeUsedAmount", rechargeUsedAmount)
                }
                payInFullFragment = StagesPayInFullFragment().apply {
                    arguments = bundle
                }
                payInFullFragment?.let { frag ->
                    val ft = childFragmentManager.beginTransaction()
                    ft?.replace(R.id.fl_content, frag)
                    ft?.commit()
                    // This runs right after committing the pay-in-full child, so on the new-order
                    // host orderConfirmInfo ends disabled. This holds even where an earlier step
                    // set it visible.
                    if (activity is NewOrderConfirmationActivity) {
                        activity.orderConfirmInfo?.enabled = false
                    } else if (activity is DepositFinalOrderConfirmActivity) {
                        activity.getOrderInfo()?.setIgnoredFlag(false)
                    }
                }
            }

            -1 -> {
                // Only the frame is hidden. The last child fragment stays attached, and shows
                // again when a later stage replaces it and restores visibility.
                contentFrame?.visibility = View.GONE
                val activity = activity
                if (activity is NewOrderConfirmationActivity) {
                    activity.refreshInstallmentTips()
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    activity.updateInstallmentView()
                }
            }
        }
    }

    /**
     * Hides or shows the whole fragment layout, not just the content frame.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            rootLayout?.visibility = View.VISIBLE
        } else {
            rootLayout?.visibility = View.GONE
        }
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ctl_payment_method -> {
                // With a big payment the dialog never opens, so the only choice is the full
                // payment already set.
                if (bigPay) return
                // Both PaymentMethodInfo objects go in as parcelables. The dialog reports its
                // choice only through the listener, so this fragment's flags change in
                // paymentMethodCallback and not here.
                val dialog = PaymentMethodsDialog().apply {
                    arguments = Bundle().apply {
                        putParcelable("installmentMethod", installmentMethod)
                        putParcelable("payInFullMethod", payInFullMethod)
                    }
                }
                dialog.setListener(paymentMethodCallback)
                dialog.showFromActivity(activity, "payment_method_dialog")
            }
        }
    }

    override fun releaseResources() {}
}
