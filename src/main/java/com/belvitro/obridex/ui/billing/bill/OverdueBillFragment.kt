/*
 * Shows one overdue bill that arrives as a Parcelable in the fragment arguments, together with a
 * flag for detail mode. onAttach stores both in fields, and all later work reads from those
 * fields. initViews looks up the views, initListeners sends their clicks to onViewClicked, and
 * initData sets the fixed localized labels. loadData fills in the amounts, shows or hides each
 * breakdown row, and removes the divider under the last visible row. Taps open explanation
 * dialogs, or ARouter routes that carry the bill's cardId, billId or unpaid amount.
 */
package com.belvitro.obridex.ui.billing.bill

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.bean.BillDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.BillOverdueDialog
import com.belvitro.obridex.weight.view.BillingCommonView
import com.thaifintech.obridex.R

class OverdueBillFragment : BaseFragment() {

    private var remainingPayableTitle: TextView? = null
    private var negativeText: TextView? = null
    private var currencyText: TextView? = null
    private var remainingPayableValue: TextView? = null
    private var negativeTag: ImageView? = null
    private var overdueTag: TextView? = null
    private var payNow: TextView? = null
    private var dueDate: TextView? = null
    private var helpPayLayout: ConstraintLayout? = null
    private var helpPayText: TextView? = null
    private var helpTips: TextView? = null

    private var entryAmountView: BillingCommonView? = null
    private var overdueView: BillingCommonView? = null
    private var refundView: BillingCommonView? = null
    private var repaymentView: BillingCommonView? = null
    private var renewedView: BillingCommonView? = null

    /**
     * Read from the "data" argument in onAttach. It stays null when that argument is missing, and
     * every read goes through ?.
     */
    private var billDetail: BillDetailBean? = null
    /**
     * Read from "isDetail", false by default. When true, the pay-now button stays hidden even when
     * money is owed.
     */
    private var detailMode = false

    override fun getLayoutId(): Int = R.layout.module_fragment_overdue_bill_layout

    /**
     * Each lookup can return null if the layout has no such id. Later code uses ?. everywhere, so
     * a missing view is skipped.
     */
    override fun initViews(v: View) {
        remainingPayableTitle = v.findViewById(R.id.tv_remaining_payable_title)
        negativeText = v.findViewById(R.id.tv_negative)
        currencyText = v.findViewById(R.id.tv_thb)
        remainingPayableValue = v.findViewById(R.id.tv_remaining_payable_value)
        negativeTag = v.findViewById(R.id.iv_negative_tag)
        overdueTag = v.findViewById(R.id.tv_overdue_tag)
        payNow = v.findViewById(R.id.tv_pay_now)
        dueDate = v.findViewById(R.id.tv_due_date)
        helpPayLayout = v.findViewById(R.id.ctl_help_pay)
        helpPayText = v.findViewById(R.id.tv_help_pay)
        helpTips = v.findViewById(R.id.tv_help_tips)

        entryAmountView = v.findViewById(R.id.bcv_entry_amount)
        overdueView = v.findViewById(R.id.bcv_overdue)
        refundView = v.findViewById(R.id.bcv_refund)
        repaymentView = v.findViewById(R.id.bcv_repayment)
        renewedView = v.findViewById(R.id.bcv_renewed)
    }

    /**
     * The fragment itself is the listener, so taps arrive at onViewClicked and are told apart by
     * view id. The overdue row is not registered here; loadData gives it its own click listener.
     */
    override fun initListeners(v: View) {
        negativeTag?.setOnClickListener(this)
        payNow?.setOnClickListener(this)
        helpPayLayout?.setOnClickListener(this)
        refundView?.setOnClickListener(this)
        repaymentView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {

        remainingPayableTitle?.text = getLanguageString(R.string.remaining_amount, "bill\$StageDetail\$amount_tips")
        // The minus sign is a separate view, so the amount beside it can be shown without a sign.
        // loadData decides whether it is visible.
        negativeText?.text = "-"
        currencyText?.text = getString(R.string.currency)
        overdueTag?.text = getLanguageString(R.string.has_overdue, "bill\$MonthDetail\$Overdue")
        payNow?.text = getLanguageString(R.string.bill_pay_self, "bill_helpPay_paySelf")
        helpPayText?.text = getLanguageString(R.string.help_pay, "bill_helpPay_helpPay")
        helpTips?.text = getLanguageString(R.string.help_pay_tips, "bill_helpPay_overdueTips")

        entryAmountView?.withTitle(getLanguageString(R.string.credit_amount, "bill\$MonthDetail\$InBill"))
        overdueView?.withTitle(getLanguageString(R.string.has_overdue, "bill\$MonthDetail\$Overdue"))
        refundView?.withTitle(getLanguageString(R.string.refund_offset, "bill\$MonthDetail\$refund_offset"))
        repaymentView?.withTitle(getLanguageString(R.string.alread_paid, "bill\$MonthDetail\$bill_paid"))
        renewedView?.withTitle(getLanguageString(R.string.renewed_title, "bill_MonthDetail_renewed"))

    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // This one parsed value drives both the sign display and the button branch below.
        val dueAmt = DecimalUtils.parseDouble(billDetail?.noPaymentAmt)
        remainingPayableValue?.let {
            // Example: noPaymentAmt "-120.50" parses to -120.5, which is negative. The minus view
            // is shown and every "-" is removed from the formatted string, so the sign appears
            // only once.
            val money = if (dueAmt >= 0) {
                negativeText?.visibility = View.GONE
                NumberFormatter.formatMoney(billDetail?.noPaymentAmt, goldSimble = true)
            } else {
                negativeText?.visibility = View.VISIBLE
                NumberFormatter.formatMoney(billDetail?.noPaymentAmt, goldSimble = true).replace("-", "")
            }
            it.text = money
        }
        dueDate?.let {
            // repaymentDate is parsed with DateUtil.dateFormat and shown again in slash form after
            // the localized label.
            it.text = "${getLanguageString(R.string.last_pay_date_, "bill\$MonthDetail\$lastPayDate")}: ${DateUtil.formatDateSlash(DateUtil.parseTimestamp(billDetail?.repaymentDate, DateUtil.dateFormat))}"
        }

        try {
            // Negative shows the info icon and no pay button. Zero shows neither. Positive shows
            // the pay button unless detailMode is set. A value that matches no branch, such as
            // NaN, leaves both views unchanged.
            when {
                dueAmt < 0.0 -> {
                    payNow?.visibility = View.GONE
                    negativeTag?.visibility = View.VISIBLE
                }
                dueAmt == 0.0 -> {
                    payNow?.visibility = View.GONE
                    negativeTag?.visibility = View.GONE
                }
                dueAmt > 0.0 -> {
                    payNow?.visibility = if (detailMode) View.GONE else View.VISIBLE
                    negativeTag?.visibility = View.GONE
                }
            }

            // Each breakdown row follows the same steps: set its content from one bill field, then
            // hide the row when that field parses to exactly 0.0.
            entryAmountView?.withContent(NumberFormatter.formatMoney(billDetail?.postAmt, goldSimble = true))
                ?.withIcon(false)
                ?.withDivider(true)
            // Visibility here follows postAmt, the amount the row shows.
            if (DecimalUtils.parseDouble(billDetail?.postAmt) != 0.0) {
                entryAmountView?.visibility = View.VISIBLE
            } else entryAmountView?.visibility = View.GONE

            // Only this row gets its own click handler, which opens the overdue explanation
            // dialog. It also uses the blue point icon.
            overdueView?.withContent(NumberFormatter.formatMoney(billDetail?.billInterest, goldSimble = true))
                ?.withIcon(true, R.drawable.ic_point_blue)
                ?.withClickListener {
                    showOverdueDialog(this@OverdueBillFragment, it)
                }
                ?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.billInterest) != 0.0) {
                overdueView?.visibility = View.VISIBLE
            } else overdueView?.visibility = View.GONE

            refundView?.withContent(NumberFormatter.formatMoney(billDetail?.refundAmt, goldSimble = true))
                ?.withIcon(true)
                ?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.refundAmt) != 0.0) {
                refundView?.visibility = View.VISIBLE
            } else refundView?.visibility = View.GONE

            repaymentView?.withContent(NumberFormatter.formatMoney(billDetail?.paymentAmt, goldSimble = true))
                ?.withIcon(true)
                ?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.paymentAmt) != 0.0) {
                repaymentView?.visibility = View.VISIBLE
            } else repaymentView?.visibility = View.GONE

            // The renewed row is the bottom row and never has a divider. Its visibility decides
            // whether the repayment row above it keeps one.
            renewedView?.withContent(NumberFormatter.formatMoney(billDetail?.extensionAmt, goldSimble = true))
                ?.withIcon(false)
                ?.withDivider(false)
            if (DecimalUtils.parseDouble(billDetail?.extensionAmt) != 0.0) {
                renewedView?.visibility = View.VISIBLE
                repaymentView?.withDivider(true)
            } else {
                renewedView?.visibility = View.GONE
                repaymentView?.withDivider(false)
            }

            // Walk up from the bottom row so the last visible row shows no divider
            if (renewedView?.visibility == View.GONE) {
                repaymentView?.withDivider(false)
                // Example: renewed and repayment are hidden but refund is visible. Then refund
                // loses its divider, and the walk stops there.
                if (repaymentView?.visibility == View.GONE) {
                    refundView?.withDivider(false)
                    if (refundView?.visibility == View.GONE) {
                        overdueView?.withDivider(false)
                        if (overdueView?.visibility == View.GONE) {
                            entryAmountView?.withDivider(false)
                        }
                    }
                }
            }


        } catch (e: Exception) {
            // An exception here is only printed. Rows that were not yet updated keep their earlier
            // content and visibility.
            e.printStackTrace()
        }
    }


    override fun onViewClicked(v: View) {
        when (v.id) {
            // Explains a negative balance. No dialog is shown if the fragment has no activity.
            R.id.iv_negative_tag -> {
                activity?.let {
                    BillOverdueDialog(it).apply {
                        setTitleText(getLanguageString(R.string.negative_title, "bill\$MonthDetail\$negative_Amount"))
                        setContentText(getLanguageString(R.string.negative_content, "bill\$MonthDetail\$negative_amount_desc"))
                    }.show()
                }
            }
            R.id.tv_pay_now -> {
                // Pays the bill yourself. The raw noPaymentAmt string and cardId are passed as
                // stored, not the formatted text.
                ARouter.getInstance().build("/home/mine/bill/pay/modify")
                    .withString("amount", billDetail?.noPaymentAmt)
                    .withString("cardId", billDetail?.cardId)
                    .navigation()
            }
            // Same extras as pay-now, but sent to the help-pay route.
            R.id.ctl_help_pay -> {
                ARouter.getInstance().build("/home/mine/bill/pay/help")
                    .withString("amount", billDetail?.noPaymentAmt)
                    .withString("cardId", billDetail?.cardId)
                    .navigation()
            }
            // Opens the repayment records for this card and bill.
            R.id.bcv_repayment -> {
                ARouter.getInstance().build("/home/bill/main/repayment")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId)
                    .navigation()
            }
            // Opens the refund list for this card and bill, using the same two ids.
            R.id.bcv_refund -> {
                ARouter.getInstance().build("/home/billing/refund_list")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId)
                    .navigation()
            }
        }
    }

    /**
     * Nothing is released. The view fields are not cleared here.
     */
    override fun releaseResources() {
    }


    /**
     * Android calls onAttach before the fragment's view is created. Without arguments, billDetail
     * stays null and detailMode stays false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            billDetail = getParcelable("data")
            detailMode = getBoolean("isDetail", false)
        }
    }

    /**
     * The context parameter is this fragment, and its activity hosts the dialog. If the fragment
     * is detached, nothing is shown.
     */
    private fun showOverdueDialog(context: OverdueBillFragment, v: View) {
        context.activity?.let {
            BillOverdueDialog(it).apply {
                setTitleText(getLanguageString(R.string.overdue_title, "bill\$MonthDetail\$overdue_title"))
                setContentText(getLanguageString(R.string.overdue_content, "bill\$MonthDetail\$overdue_desc"))
            }.show()
        }
    }
}
