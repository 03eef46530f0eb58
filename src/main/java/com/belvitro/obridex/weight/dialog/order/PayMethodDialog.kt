/*
 * Shows a bottom-sheet dialog where the user picks between paying in full (payMethod 0) and paying
 * in installments (payMethod 1). For installments, the user also picks a down-payment rate and a
 * term from two grid lists. Arguments read in onAttach, and data passed through bindOrderData,
 * supply the installment info and the current selections; onViewCreated binds views and adapters,
 * then replays the saved choice through onClick. Each change of choice ends in
 * updatePayMethodViews, which re-marks the selected list items and shows either the installment
 * picker or a panel chosen from flag and icExpired, with refreshInstallmentDetails filling in the
 * amounts. Changes are reported to a PayMethodListener.
 */
package com.belvitro.obridex.weight.dialog.order

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.DownPaymentAdapter
import com.belvitro.obridex.adapters.MonthlyPaymentAdapter
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.SimulationResponseListBean
import com.belvitro.obridex.utils.setVipLevelIcon
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.edittext.MarqueeTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem
import java.math.BigDecimal

class PayMethodDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Argument keys read in onAttach: payMethod as an Int, installment as a Parcelable, and flag
     * and icExpired as Strings.
     */
    companion object {
        private const val KEY_PAY_METHOD = "payMethod"
        private const val KEY_INSTALLMENT_INFO = "installment"
        private const val KEY_FLAG = "flag"
        private const val KEY_IC_EXPIRED = "icExpired"
    }

    /**
     * 0 is pay in full and 1 is pay later, as set in onClick; when the argument is missing it is
     * 1.
     */
    private var payMethod: Int = 1
    private var installmentInfo: InstallmentSimulationInfo? = null
    /**
     * Only "1" lets pay later be chosen; the values "2" to "8" pick the pay-in-full tip shown by
     * updateTipsByFlag.
     */
    private var flag: String? = null
    private var icExpired: String? = null

    private var payInFullSelectIcon: ImageView? = null
    private var payLaterSelectIcon: ImageView? = null
    private var payInFullClickArea: View? = null
    private var payLaterClickArea: View? = null
    private var payInFullInfoLayout: ConstraintLayout? = null
    private var tipsText: TextView? = null
    private var installmentInfoLayout: ConstraintLayout? = null
    private var downPaymentText: TextView? = null
    private var monthlyPaymentText: TextView? = null
    private var freeIcon: ImageView? = null
    private var installmentLayout: ConstraintLayout? = null
    private var downPaymentTitle: TextView? = null
    private var downPaymentValueView: TextView? = null
    private var downPaymentSelectIcon: ImageView? = null
    private var downPaymentClickArea: View? = null
    private var downPaymentList: RecyclerView? = null
    private var monthlyPaymentTitle: TextView? = null
    private var serviceFeeText: TextView? = null
    private var termList: RecyclerView? = null
    private var descLayout: ConstraintLayout? = null

    /**
     * Current choices. updatePayMethodViews marks list items by matching selectedDownPayRate's id
     * and selectedTerm's text. refreshInstallmentDetails reads the amounts from
     * selectedDownPayRate and selectedSimulation.
     */
    private var selectedDownPayRate: InstallmentSimulationInfo.DownPayRateInfoListBean? = null
    private var selectedTerm: String? = null
    private var selectedSimulation: SimulationResponseListBean? = null

    private var downPaymentAdapter: DownPaymentAdapter? = null
    private var monthlyPaymentAdapter: MonthlyPaymentAdapter? = null

    /**
     * Set when the user closes the risk-tips bar, so that later switches back to installments keep
     * it hidden.
     */
    private var descClosed: Boolean = false
    private var selectionNotified: Boolean = false

    private var listener: PayMethodListener? = null

    /**
     * onDownPaymentRateChanged receives the rate as text rounded to two decimals, and
     * onMonthlyTermChanged receives the term as text.
     */
    interface PayMethodListener {
        fun onPayMethodChanged(payMethod: Int, selectionNotified: Boolean)
        fun onDownPaymentRateChanged(rate: String)
        fun onMonthlyTermChanged(term: String?)
    }

    fun setListener(listener: PayMethodListener) {
        this.listener = listener
    }

    /**
     * May run before or after the view exists. Before onViewCreated, the views and adapters are
     * null and every update is skipped by the safe calls. Calling it replaces any choice the user
     * made with the bean's default selections.
     */
    fun bindOrderData(orderData: OrderConfirmInitBean?) {
        installmentInfo = orderData?.installmentSimulationInfo
        selectedDownPayRate = installmentInfo?.selectDownPayRate
        // When installmentInfo is null this becomes the text "null", which matches no term item in
        // updatePayMethodViews.
        selectedTerm = installmentInfo?.term.toString()
        selectedSimulation = installmentInfo?.installmentSimulation
        updatePayMethodViews(payMethod)
    }

    override fun getWindowFeature(): Int {
        return Window.FEATURE_NO_TITLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When keys are missing, payMethod falls back to 1 and icExpired to "n", while flag and
        // installmentInfo stay null, so pay later cannot be picked.
        arguments?.let { bundle ->
            payMethod = bundle.getInt(KEY_PAY_METHOD, 1)
            installmentInfo = bundle.getParcelable(KEY_INSTALLMENT_INFO)
            flag = bundle.getString(KEY_FLAG)
            icExpired = bundle.getString(KEY_IC_EXPIRED, "n")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close, R.id.tv_ok -> dismiss()
            R.id.v_click_down_payment -> {
                // The icon's selected flag also serves as the open or closed state of the
                // down-payment grid.
                downPaymentSelectIcon?.apply { isSelected = !isSelected }
                if (downPaymentSelectIcon?.isSelected == true) {
                    downPaymentList?.visibility = View.VISIBLE
                } else {
                    downPaymentList?.visibility = View.GONE
                }
            }
            R.id.v_click_pay_in_full -> {
                // setVipLevelIcon gets 1 for the chosen option and 2 for the other one; when flag
                // is not "1", pay later gets 0 instead, here and in onViewCreated.
                payInFullSelectIcon?.let { setVipLevelIcon(it, 1) }
                if (flag != "1") {
                    payLaterSelectIcon?.let { setVipLevelIcon(it, 0) }
                } else {
                    payLaterSelectIcon?.let { setVipLevelIcon(it, 2) }
                }
                payMethod = 0
                // The listener is told before the panels update; selectionNotified is false only
                // during the replay from triggerDefaultPayMethodClick.
                listener?.onPayMethodChanged(payMethod, selectionNotified)
                updatePayMethodViews(payMethod)
            }
            R.id.v_click_t_pay_later -> {
                // Taps on pay later do nothing unless flag is "1", so this is the only way
                // payMethod becomes 1 after the dialog opens.
                if (flag != "1") return
                payLaterSelectIcon?.let { setVipLevelIcon(it, 1) }
                payInFullSelectIcon?.let { setVipLevelIcon(it, 2) }
                payMethod = 1
                listener?.onPayMethodChanged(payMethod, selectionNotified)
                updatePayMethodViews(payMethod)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pay_method_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that a recreated view shows the risk tips again.
        descClosed = false
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val windowParams = attributes
            windowParams.gravity = Gravity.BOTTOM
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = windowParams
            statusBarColor = Color.TRANSPARENT
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_title)?.text =
            getLanguageString(R.string.payment_method, "order\$order\$pay_method_label")
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)

        view.findViewById<TextView>(R.id.tv_ok)?.apply {
            text = getLanguageString(R.string.ok, "common\$common\$sure")
            setOnClickListener(this@PayMethodDialog)
        }

        view.findViewById<TextView>(R.id.tv_pay_in_full)?.text =
            getLanguageString(R.string.payment_method_pay_in_full, "order\$order\$full_payment")

        payInFullSelectIcon = view.findViewById(R.id.iv_pay_in_full_select)
        payInFullSelectIcon?.let { setVipLevelIcon(it, 2) }
        payLaterSelectIcon = view.findViewById(R.id.iv_t_pay_later_select)
        if (flag != "1") {
            payLaterSelectIcon?.let { setVipLevelIcon(it, 0) }
        } else {
            payLaterSelectIcon?.let { setVipLevelIcon(it, 2) }
        }
        payInFullClickArea = view.findViewById(R.id.v_click_pay_in_full)
        payInFullClickArea?.setOnClickListener(this)
        payLaterClickArea = view.findViewById(R.id.v_click_t_pay_later)
        payLaterClickArea?.setOnClickListener(this)

        payInFullInfoLayout = view.findViewById(R.id.ctl_pay_in_full_info)
        tipsText = view.findViewById(R.id.tv_tips)
        installmentInfoLayout = view.findViewById(R.id.ctl_installment_info)
        downPaymentText = view.findViewById(R.id.tv_down_payment)
        monthlyPaymentText = view.findViewById(R.id.tv_monthly_payment)
        freeIcon = view.findViewById(R.id.iv_free)
        installmentLayout = view.findViewById(R.id.ctl_installment)

        downPaymentTitle = view.findViewById(R.id.tv_down_payment_title)
        downPaymentTitle?.text = getLanguageString(R.string.downpayment, "commodity\$commodity_detail\$downpayment")
        downPaymentValueView = view.findViewById(R.id.tv_down_payment_value)
        // Placeholder amount, shown until refreshInstallmentDetails runs for the installment
        // option.
        downPaymentValueView?.text = "${getString(R.string.currency)}0(0%)"
        downPaymentSelectIcon = view.findViewById(R.id.iv_down_payment_select)
        downPaymentClickArea = view.findViewById(R.id.v_click_down_payment)
        downPaymentClickArea?.setOnClickListener(this)
        downPaymentList = view.findViewById(R.id.rv_down_payment)

        monthlyPaymentTitle = view.findViewById(R.id.tv_monthly_payment_title)
        monthlyPaymentTitle?.text = getLanguageString(R.string.monthly_payment, "commodity\$commodity_detail\$month_payment")
        serviceFeeText = view.findViewById(R.id.tv_service_fee)
        // The {T} tag is filled with a zero-currency string until a simulation supplies the real
        // fee.
        SpanTextFormatter.setTextWithConfigArray(
            serviceFeeText,
            getLanguageString(R.string.inc_service_fee, "orderConfirmation_stageFee"),
            ChangeTagItem("{T}", getString(R.string.currency_zero))
        )
        termList = view.findViewById(R.id.rv_terms)
        descLayout = view.findViewById(R.id.ctl_desc)

        view.findViewById<MarqueeTextView>(R.id.mtv_content)?.apply {
            text = getLanguageString(R.string.installment_risk_tips, "order_installment_riskTips")
            setMarqueeEnable(true)
        }
        // ClickUtil filters repeated taps. Closing the bar sets descClosed so that switching pay
        // method does not reopen it.
        view.findViewById<ImageView>(R.id.iv_desc_close)?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                descLayout?.visibility = View.GONE
                descClosed = true
            }
        }

        // Adapters are created only when a context is attached; otherwise they stay null and both
        // lists are never filled. The down-payment grid has four columns and the term grid has
        // two.
        context?.let { ctx ->
            downPaymentList?.layoutManager = GridLayoutManager(ctx, 4)
            downPaymentAdapter = DownPaymentAdapter(null)
            downPaymentList?.adapter = downPaymentAdapter

            termList?.layoutManager = GridLayoutManager(ctx, 2)
            monthlyPaymentAdapter = MonthlyPaymentAdapter(null)
            termList?.adapter = monthlyPaymentAdapter
        }

        // The starting expand state follows payMethod: a collapsed grid and hidden risk tips for
        // pay in full, open otherwise. triggerDefaultPayMethodClick then applies the final layout.
        if (payMethod == 0) {
            downPaymentSelectIcon?.isSelected = false
            downPaymentList?.visibility = View.GONE
            descLayout?.visibility = View.GONE
        } else {
            downPaymentSelectIcon?.isSelected = true
            downPaymentList?.visibility = View.VISIBLE
            descLayout?.visibility = View.VISIBLE
        }

        // Read again here because bindOrderData may have run before the views existed, or not at
        // all when the info came only from arguments.
        selectedDownPayRate = installmentInfo?.selectDownPayRate
        selectedTerm = installmentInfo?.term.toString()
        selectedSimulation = installmentInfo?.installmentSimulation

        // A tap selects the item in the adapter, refreshes the amounts and reports the rate
        // rounded half-up to two places, so "0.125" becomes "0.13" and "0.2" becomes "0.20". An
        // empty rate skips only the report; a non-numeric rate makes the BigDecimal constructor
        // throw.
        downPaymentAdapter?.setOnItemClickListener { _, _, position ->
            downPaymentAdapter?.data?.getOrNull(position)?.let { item ->
                downPaymentAdapter?.selectItem(position)
                selectedDownPayRate = item
                refreshInstallmentDetails()
                if (!TextUtils.isEmpty(item.downPayRate)) {
                    listener?.onDownPaymentRateChanged(BigDecimal(item.downPayRate).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                }
            }
        }

        // Stores the term as text, which updatePayMethodViews compares with each item, and the
        // simulation, which supplies the monthly amount, the fee and the free flag.
        monthlyPaymentAdapter?.setOnItemClickListener { _, _, position ->
            monthlyPaymentAdapter?.data?.getOrNull(position)?.let { item ->
                monthlyPaymentAdapter?.selectPosition(position)
                selectedTerm = item.installmentTerm.toString()
                selectedSimulation = item
                refreshInstallmentDetails()
                listener?.onMonthlyTermChanged(selectedTerm)
            }
        }

        // Must run last, because onClick reaches updatePayMethodViews, which needs the adapters
        // and views bound above.
        triggerDefaultPayMethodClick()
    }

    /**
     * The parameter shadows the field of the same name, and callers pass the field. Selection
     * flags are written into the bean items before each setList, so the adapters draw the current
     * choice.
     */
    private fun updatePayMethodViews(payMethod: Int) {
        installmentInfo?.downPayRateInfoList?.forEach { item ->
            item.isSelect = item.id == selectedDownPayRate?.id
        }
        downPaymentAdapter?.setList(installmentInfo?.downPayRateInfoList)

        installmentInfo?.simulationResponseList?.forEach { item ->
            item.isSelect = item.installmentTerm.toString() == selectedTerm
        }
        monthlyPaymentAdapter?.setList(installmentInfo?.simulationResponseList)

        // Pay in full hides the installment picker and lets updateTipsByFlag choose between the
        // tip panel and the installment summary.
        if (payMethod == 0) {
            updateTipsByFlag()
            installmentLayout?.visibility = View.GONE
            descLayout?.visibility = View.GONE
        } else {
            refreshInstallmentDetails()
            installmentLayout?.visibility = View.VISIBLE
            if (!descClosed) {
                descLayout?.visibility = View.VISIBLE
            }
            // In installment mode both summary panels are hidden, since the picker itself shows
            // the amounts.
            installmentInfoLayout?.visibility = View.GONE
            payInFullInfoLayout?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshInstallmentDetails() {
        val span = SpanTextFormatter
        // {T} takes the formatted down-payment amount. In the monthly line, {T} takes the
        // instalment amount and {T1} the term, so term "6" gives the repayment label, the amount,
        // " x 6" and then the period label.
        span.setTextWithConfigArray(
            downPaymentText,
            "${getLanguageString(R.string.downpayment, "commodity\$commodity_detail\$downpayment")}: {T}",
            ChangeTagItem("{T}", NumberFormatter.formatMoney(selectedDownPayRate?.downPaymentAmount),
                getColorCompat(R.color._FF333333), true)
        )
        span.setTextWithConfigArray(
            monthlyPaymentText,
            "${getLanguageString(R.string.repayment_title, "bill_orderStageDetail_refundRepaymentTips")}: {T} x {T1}${getLanguageString(R.string.period, "order\$order\$period_label")}",
            ChangeTagItem(
                "{T}",
                NumberFormatter.formatMoney(selectedSimulation?.installmentAmt),
                getColorCompat(R.color._FF333333),
                true
            ),
            ChangeTagItem("{T1}", selectedTerm.toString())
        )

        // The free icon shows only when the simulation's flgFree is exactly "y", so null or any
        // other value hides it.
        if ("y" == selectedSimulation?.flgFree) {
            freeIcon?.visibility = View.VISIBLE
        } else {
           freeIcon?.visibility = View.GONE
        }
        // Shows the amount followed by percentRate in brackets; with no selected rate, the
        // template prints "null" inside the brackets.
        downPaymentValueView?.text =
            NumberFormatter.formatMoney(selectedDownPayRate?.downPaymentAmount) +
                    "(${selectedDownPayRate?.percentRate})"
        SpanTextFormatter.setTextWithConfigArray(
            serviceFeeText,
            getLanguageString(R.string.inc_service_fee, "orderConfirmation_stageFee"),
            ChangeTagItem("{T}", NumberFormatter.formatMoney(selectedSimulation?.installmentFee))
        )
    }

    private fun updateTipsByFlag() {
        // icExpired equal to "y" takes precedence over every flag value.
        if ("y" == icExpired) {
            tipsText?.text = getLanguageString(R.string.identity_point_expired, "identity_improve_points_IdentityExpired")
            payInFullInfoLayout?.visibility = View.VISIBLE
            installmentInfoLayout?.visibility = View.GONE
        } else {
            // Flag "1" shows the installment summary even though pay in full is chosen. The values
            // "2" to "8" show a tip with the pay-in-full panel, and "3" and "6" use the same text.
            // Any other flag, including null, changes no text or visibility and leaves both panels
            // as they were.
            when (flag) {
                "1" -> {
                    refreshInstallmentDetails()
                    installmentInfoLayout?.visibility = View.VISIBLE
                    payInFullInfoLayout?.visibility = View.GONE
                }
                "2" -> {
                    tipsText?.text = getLanguageString(R.string.apply_now_tips, "ShoppingCart\$order_confirmation\$piont_apply_tips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
                "3" -> {
                    tipsText?.text = getLanguageString(R.string.insufficient_points_tips, "ShoppingCart\$order_confirmation\$no_point_Pay_full_tips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
                "4" -> {
                    tipsText?.text = getLanguageString(R.string.less_amt_200_tips, "ShoppingCart\$order_confirmation\$less_amt_pay_full_tips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
                "5" -> {
                    tipsText?.text = getLanguageString(R.string.unavailable_items_tips, "ShoppingCart\$order_confirmation\$no_stage_goods_pay_full_tips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
                "6" -> {
                    tipsText?.text = getLanguageString(R.string.insufficient_points_tips, "ShoppingCart\$order_confirmation\$no_point_Pay_full_tips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
                "7" -> {
                    tipsText?.text = getLanguageString(R.string.freeze_points_tips, "ShoppingCart\$order_confirmation\$point_frozen_select_tips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
                "8" -> {
                    tipsText?.text = getLanguageString(R.string.inactive_points_tips, "cart_orderConfirm_creditActivationTips")
                    payInFullInfoLayout?.visibility = View.VISIBLE
                    installmentInfoLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Replays the saved pay method through onClick, or pay in full when flag does not allow pay
     * later, so icons, the listener and the panels all go
     * through one path. selectionNotified is still false during that call, so the listener can
     * tell this initial replay apart from a later tap by the user; it becomes true only
     * afterwards.
     */
    private fun triggerDefaultPayMethodClick() {
        if (payMethod == 0 || flag != "1") {
            payInFullClickArea?.let { onClick(it) }
        } else {
            payLaterClickArea?.let { onClick(it) }
        }
        selectionNotified = true
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

}
