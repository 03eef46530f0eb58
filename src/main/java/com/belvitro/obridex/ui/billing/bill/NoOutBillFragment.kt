/*
 * Shows the summary of a bill that has not been issued yet. onAttach reads a BillDetailBean and an
 * isDetail flag from the fragment arguments, and initData puts localized labels on the views that
 * initViews looks up. loadData then turns the bean's amount strings into text, and it shows or
 * hides each row, button and sign depending on whether the parsed amount is negative, zero or
 * positive. Clicks on the four views given a listener reach onViewClicked, which either opens a
 * dialog or routes through ARouter with the bill's card and bill ids.
 */
package com.belvitro.obridex.ui.billing.bill

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.bean.BillDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.BillOverdueDialog
import com.belvitro.obridex.weight.view.BillingCommonView
import com.thaifintech.obridex.R

/**
 * Description  未出账单模块
 */
class NoOutBillFragment : BaseFragment() {

    /**
     * Each view field is null until initViews assigns it, and each later use goes through ?., so a
     * view missing from the layout is skipped instead of throwing.
     */
    private var remainingPayableTitle: TextView? = null
    private var unregisteredView: TextView? = null
    private var negativeView: TextView? = null
    private var thbView: TextView? = null
    private var remainingPayableValue: TextView? = null
    private var negativeTag: ImageView? = null
    private var advancePaymentButton: TextView? = null
    private var dueDateView:TextView? = null
    private var entryAmountView: BillingCommonView? = null
    private var refundView: BillingCommonView? = null
    private var repaymentView: BillingCommonView? = null
    private var renewedView: BillingCommonView? = null

    override fun initViews(v: View) {
        remainingPayableTitle = v.findViewById(R.id.tv_remaining_payable_title)
        unregisteredView = v.findViewById(R.id.tv_unregistered)
        negativeView = v.findViewById(R.id.tv_negative)
        thbView = v.findViewById(R.id.tv_thb)
        remainingPayableValue = v.findViewById(R.id.tv_remaining_payable_value)
        negativeTag = v.findViewById(R.id.iv_negative_tag)
        advancePaymentButton = v.findViewById(R.id.tv_advance_payment_btn)
        dueDateView = v.findViewById(R.id.tv_due_date)
        entryAmountView = v.findViewById(R.id.bcv_entry_amount)
        refundView = v.findViewById(R.id.bcv_refund)
        repaymentView = v.findViewById(R.id.bcv_repayment)
        renewedView = v.findViewById(R.id.bcv_renewed)
    }

    override fun initListeners(v: View) {
        // Only these four views get the fragment as listener; the credit and renewed rows have no
        // listener set here, so onViewClicked never sees their ids.
        negativeTag?.setOnClickListener(this)
        advancePaymentButton?.setOnClickListener(this)
        refundView?.setOnClickListener(this)
        repaymentView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        remainingPayableTitle?.text = getLanguageString(R.string.remaining_amount,"bill\$StageDetail\$amount_tips")
        // The localized "no bill" text is wrapped in parentheses, so a label "X" shows as "(X)".
        unregisteredView?.text = "(${getLanguageString(
            R.string.not_got_billing,
            "bill_monthDetail_noBill"
        )})"
        // A literal minus sign kept in its own view, because loadData strips "-" from the
        // formatted negative amount and shows this view instead.
        negativeView?.text = "-"
        thbView?.text = getString(R.string.currency)
        advancePaymentButton?.text = getLanguageString(R.string.pay_in_advance,"bill\$MonthDetail\$Prepayment")
        entryAmountView?.withTitle(getLanguageString(R.string.credit_amount,"bill\$MonthDetail\$InBill"))
        refundView?.withTitle(getLanguageString(R.string.refund_offset,"bill\$MonthDetail\$refund_offset"))
        repaymentView?.withTitle(getLanguageString(R.string.alread_paid,"bill\$MonthDetail\$bill_paid"))
        renewedView?.withTitle(getLanguageString(R.string.renewed_title,"bill_MonthDetail_renewed"))
    }

    override fun onViewClicked(v: View) {
        when(v.id){
            R.id.iv_negative_tag ->{
                //负值提示
                activity?.let {
                    // The dialog is only built while the fragment has an activity; with no
                    // activity the click does nothing.
                    val dialog = BillOverdueDialog(it)
                    dialog.setTitleText(getLanguageString(R.string.negative_title,"bill\$MonthDetail\$negative_Amount"))
                    dialog.setContentText(getLanguageString(R.string.negative_content,"bill\$MonthDetail\$negative_amount_desc"))
                    dialog.show()
                }
            }
            R.id.tv_advance_payment_btn ->{
                //提前还款
                if(DecimalUtils.parseDouble(billDetail?.perBillNoPayAmt) > 0){
                    showToastIfActive(getLanguageString(R.string.per_bill_no_payment,"bill\$MonthDetail\$bill_prepayment_tips"))
                    return
                }else{
                    ARouter.getInstance().build("/home/mine/bill/pay/modify")
                        .withString("amount", billDetail?.noPaymentAmt)
                        .withString("cardId", billDetail?.cardId)
                        .navigation()
                }
            }
            R.id.bcv_refund ->{
                // The card and bill ids come from the bean read in onAttach, so with no "data"
                // argument both extras are passed as null.
                ARouter.getInstance().build("/home/billing/refund_list")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId)
                    .navigation()

            }
            R.id.bcv_repayment ->{
                ARouter.getInstance().build("/home/bill/main/repayment")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId)
                    .navigation()
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     * Both are set once in onAttach from the "data" and "isDetail" arguments; isDetail defaults to
     * false when the key is absent.
     */
    private var billDetail: BillDetailBean? = null
    private var isDetail = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            billDetail = it.getParcelable("data")
            isDetail = it.getBoolean("isDetail", false)
        }
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_no_out_bill_layout

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // One parsed value drives the sign display and the button states below. For "-35.00",
        // negativeView is shown and every "-" is removed from the formatted text, so the number
        // appears without its sign next to the separate minus.
        val noPayValue = DecimalUtils.parseDouble(billDetail?.noPaymentAmt)
        remainingPayableValue?.text =
            if (noPayValue >= 0){
                negativeView?.visibility = View.GONE
                NumberFormatter.formatMoney(billDetail?.noPaymentAmt, goldSimble = true)
            }else{
                negativeView?.visibility = View.VISIBLE
                NumberFormatter.formatMoney(billDetail?.noPaymentAmt,goldSimble = true).replace("-", "")
            }
        // repaymentDate is parsed with DateUtil.dateFormat and printed in slash form after the
        // localized label and a colon.
        dueDateView?.text = "${
            getLanguageString(R.string.last_pay_date_,"bill\$MonthDetail\$lastPayDate")}: ${DateUtil.formatDateSlash(DateUtil.parseTimestamp(billDetail?.repaymentDate, DateUtil.dateFormat)
        )
        }"
        // A thrown exception is only printed, so rows updated before the failure keep their new
        // state and later rows keep whatever they showed before.
        try {
            // Negative shows the info icon, zero hides both, positive shows the prepay button
            // unless isDetail; for example 500 with isDetail true hides the button.
            when {
                noPayValue < 0 -> {
                    advancePaymentButton?.visibility = View.GONE
                    negativeTag?.visibility = View.VISIBLE
                }
                noPayValue == 0.0 -> {
                    advancePaymentButton?.visibility = View.GONE
                    negativeTag?.visibility = View.GONE
                }
                noPayValue > 0 -> {
                    advancePaymentButton?.visibility = if (isDetail) View.GONE else View.VISIBLE
                    negativeTag?.visibility = View.GONE
                }
            }

            // The credit row gets no icon, which matches it having no click listener.
            entryAmountView?.withContent(NumberFormatter.formatMoney(billDetail?.postAmt, goldSimble = true))
            entryAmountView?.withIcon(false)
            entryAmountView?.withDivider(true)




            // Visibility of the credit row follows postAmt, the amount it shows.
            if (DecimalUtils.parseDouble(billDetail?.postAmt) == 0.0) {
                entryAmountView?.visibility = View.GONE
            }else{
                entryAmountView?.visibility = View.VISIBLE
            }

            // The refund row shows an icon, like the repayment row, and both are the rows that
            // open another screen when clicked.
            refundView?.withContent(NumberFormatter.formatMoney(billDetail?.refundAmt, goldSimble = true))
            refundView?.withIcon(true)
            refundView?.withDivider(true)

            if (DecimalUtils.parseDouble(billDetail?.refundAmt) == 0.0) {
                refundView?.visibility = View.GONE
            }else{
                refundView?.visibility = View.VISIBLE
            }


            // No divider is set here; the repayment row's divider depends on the renewed row below
            // it.
            repaymentView?.withContent(NumberFormatter.formatMoney(billDetail?.paymentAmt, goldSimble = true))
            repaymentView?.withIcon(true)
            if (DecimalUtils.parseDouble(billDetail?.paymentAmt) == 0.0) {
                repaymentView?.visibility = View.GONE
            }else{
                repaymentView?.visibility = View.VISIBLE
            }

            // The renewed row is the bottom row, so it never gets a divider.
            renewedView?.withContent(NumberFormatter.formatMoney(billDetail?.extensionAmt, goldSimble = true))
            renewedView?.withIcon(false)
            renewedView?.withDivider(false)
            if (DecimalUtils.parseDouble(billDetail?.extensionAmt) == 0.0) {
                renewedView?.visibility = View.GONE
                // With no renewed row under it, the repayment row would end the list, so its
                // divider is cleared.
                repaymentView?.withDivider(false)
            }else{
                renewedView?.visibility = View.VISIBLE
                repaymentView?.withDivider(true)
            }
            // Drop the divider of the last visible item, working upwards
            if (renewedView?.visibility == View.GONE) {
                repaymentView?.withDivider(false)
                if (repaymentView?.visibility == View.GONE) {
                    refundView?.withDivider(false)
                    if (refundView?.visibility == View.GONE) {
                        entryAmountView?.withDivider(false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
