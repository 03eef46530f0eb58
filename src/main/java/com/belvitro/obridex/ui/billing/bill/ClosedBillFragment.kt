/*
 * Shows the summary of a paid-off bill: a due date line plus five amount rows for the posted
 * amount, overdue interest, refund offset, amount paid and renewed amount. onAttach reads the bill
 * and repayment day from the arguments, initViews binds the widgets, and initData sets the row
 * titles. loadData then fills the amounts, hides every row whose amount parses to zero and fixes
 * the dividers. loadData therefore depends on the fields set in onAttach and the views bound in
 * initViews. Taps on the refund and repayment rows go through onViewClicked to router paths, while
 * the overdue row opens its own explanation dialog.
 */
package com.belvitro.obridex.ui.billing.bill

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.bean.BillDetailBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.BillOverdueDialog
import com.belvitro.obridex.weight.view.BillingCommonView
import com.thaifintech.obridex.R

class ClosedBillFragment : BaseFragment() {
    private var paidOffText: TextView? = null
    private var dueDateText: TextView? = null
    private var entryAmountView: BillingCommonView? = null
    private var overdueView: BillingCommonView? = null
    private var refundView: BillingCommonView? = null
    private var repaymentView: BillingCommonView? = null
    private var renewedView: BillingCommonView? = null

    /**
     * Stays null when no arguments or no "data" entry were supplied; every read below uses a safe
     * call, so a null bill does not throw here.
     */
    private var billDetail: BillDetailBean? = null
    /**
     * Kept as a string and turned into an int by DecimalUtils.parseInt only in loadData.
     */
    private var repaymentDay: String? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_closed_bill_layout

    override fun initViews(view: View) {
        paidOffText = view.findViewById(R.id.tv_paid_off)
        dueDateText = view.findViewById(R.id.tv_due_date)
        entryAmountView = view.findViewById(R.id.bcv_entry_amount)
        overdueView = view.findViewById(R.id.bcv_overdue)
        refundView = view.findViewById(R.id.bcv_refund)
        repaymentView = view.findViewById(R.id.bcv_repayment)
        renewedView = view.findViewById(R.id.bcv_renewed)

    }

    override fun initListeners(view: View) {
        // Only these two rows go to onViewClicked; the overdue row gets a separate lambda listener
        // in loadData, and the other rows are not clickable.
        refundView?.setOnClickListener(this@ClosedBillFragment)
        repaymentView?.setOnClickListener(this@ClosedBillFragment)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(view: View) {
        // Only the static titles are set here; the amounts and the due date come later in
        // loadData.
        paidOffText?.text = getLanguageString(R.string.bill_paid_off_tips, "member\$home\$bills_paid_off")
        entryAmountView?.withTitle(getLanguageString(R.string.credit_amount, "bill\$MonthDetail\$InBill"))
        overdueView?.withTitle(getLanguageString(R.string.overdue, "bill\$MonthDetail\$Overdue"))
        refundView?.withTitle(getLanguageString(R.string.refund_offset, "bill\$MonthDetail\$refund_offset"))
        repaymentView?.withTitle(getLanguageString(R.string.alread_paid, "bill\$MonthDetail\$bill_paid"))
        renewedView?.withTitle(getLanguageString(R.string.renewed_title, "bill_MonthDetail_renewed"))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When arguments is null, the apply block is skipped and both fields keep their null
        // values.
        arguments?.apply {
            billDetail = getParcelable("data")
            repaymentDay = getString("repaymentDay", null)
        }
    }

    /**
     * Both routes pass the bill's cardId and billId as strings, which are null when billDetail is
     * null.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.bcv_refund -> {
                // 退款
                ARouter.getInstance()
                    .build("/home/billing/refund_list")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId)
                    .navigation()
            }
            R.id.bcv_repayment -> {
                // 还款
                ARouter.getInstance()
                    .build("/home/bill/main/repayment")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId)
                    .navigation()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // Parsing and formatting sit in one try block, so an exception skips every step after the
        // failing one and is only printed.
        try {
            val payDate = DecimalUtils.parseInt(repaymentDay)
            dueDateText?.text =
                "${getLanguageString(R.string.bill_due_date, "bill\$MonthDetail\$bill_date")} ${
                    DateTimeUtils.getPayDateText(payDate)
                }"

            // 账单金额
            entryAmountView?.withContent(NumberFormatter.formatMoney(billDetail?.postAmt, goldSimble = true))?.
            withIcon(false)?.withDivider(true)
            // A row is shown only when its amount parses to something other than exactly 0.0; the
            // same rule is repeated for each row below.
            if (DecimalUtils.parseDouble(billDetail?.postAmt) != 0.0) {
                entryAmountView?.visibility = View.VISIBLE
            } else {
                entryAmountView?.visibility = View.GONE
            }

            // 逾期金额
            overdueView?.withContent(NumberFormatter.formatMoney(billDetail?.billInterest, goldSimble = true))?.
            withIcon(true, R.drawable.ic_point_blue)?.withClickListener {
                // The activity can be gone by the time the row is tapped; the click then does
                // nothing instead of building a dialog without a context.
                val context = activity ?: return@withClickListener
                val dialog = BillOverdueDialog(context).apply {
                    setTitleText(getLanguageString(R.string.overdue_title, "bill\$MonthDetail\$overdue_title"))
                    setContentText(getLanguageString(R.string.overdue_content, "bill\$MonthDetail\$overdue_desc"))
                }
                dialog.show()
            }?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.billInterest) != 0.0) {
                overdueView?.visibility = View.VISIBLE
            } else {
                overdueView?.visibility = View.GONE
            }

            // 退款金额
            refundView?.withContent(NumberFormatter.formatMoney(billDetail?.refundAmt, goldSimble = true))?.
            withIcon(true)?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.refundAmt) != 0.0) {
                refundView?.visibility = View.VISIBLE
            } else {
                refundView?.visibility = View.GONE
            }

            // 已还款金额
            repaymentView?.withContent(NumberFormatter.formatMoney(billDetail?.paymentAmt, goldSimble = true))?.
            withIcon(true)?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.paymentAmt) != 0.0) {
                repaymentView?.visibility = View.VISIBLE
            } else {
                repaymentView?.visibility = View.GONE
            }

            // 展期金额
            renewedView?.withContent(NumberFormatter.formatMoney(billDetail?.extensionAmt, goldSimble = true))?.
            withIcon(false)?.withDivider(false)
            // Renewed is the bottom row and never draws a divider, so the repayment row keeps its
            // divider only when the renewed row is visible below it.
            if (DecimalUtils.parseDouble(billDetail?.extensionAmt) != 0.0) {
                renewedView?.visibility = View.VISIBLE
                repaymentView?.withDivider(true)
            } else {
                renewedView?.visibility = View.GONE
                repaymentView?.withDivider(false)
            }

            // 最后一个可见项不显示分割线
            if (renewedView?.visibility == View.GONE) {
                repaymentView?.withDivider(false)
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
            e.printStackTrace()
        }
    }

    /**
     * Nothing is released; the views are plain nullable fields.
     */
    override fun releaseResources() {}
}
