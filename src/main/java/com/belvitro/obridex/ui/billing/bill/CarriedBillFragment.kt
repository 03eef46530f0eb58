/*
 * Shows a bill that has already been carried over. onAttach reads the bill and the repayment day
 * from the fragment arguments, initData sets the row titles, and loadData fills up to six amount
 * rows. Any row whose amount parses to zero is hidden, and the dividers are then adjusted so the
 * last visible row has none. The refund and repayment rows route through ARouter to other screens,
 * passing the bill's cardId and billId. The overdue row opens an explanatory dialog. billDetail
 * and repaymentDay are the shared state that loadData and the click handling read.
 */
package com.belvitro.obridex.ui.billing.bill

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.belvitro.obridex.bean.BillDetailBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.BillOverdueDialog
import com.belvitro.obridex.weight.view.BillingCommonView
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter

class CarriedBillFragment : BaseFragment() {

    /**
     * From the "data" parcelable argument; every amount row and both routes read it, so a null
     * value sends null ids and null amounts onward.
     */
    private var billDetail: BillDetailBean? = null
    /**
     * Raw string from the "repaymentDay" argument; loadData parses it to an int to build the
     * due-date text.
     */
    private var repaymentDay: String? = null

    private var carriedOverView: TextView? = null
    private var dueDateView: TextView? = null

    /**
     * 入账金额
     */
    private var entryAmountView: BillingCommonView? = null

    /**
     * 逾期利息
     */
    private var overdueView: BillingCommonView? = null

    /**
     * 退款冲抵
     */
    private var refundView: BillingCommonView? = null

    /**
     * 还款
     */
    private var repaymentView: BillingCommonView? = null

    /**
     * 顺延
     */
    private var carryOverView: BillingCommonView? = null

    /**
     * 分期分账
     */
    private var renewedView: BillingCommonView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_carried_bill_layout
    }

    override fun initViews(view: View) {
        carriedOverView = view.findViewById(R.id.tv_carried_over)
        dueDateView = view.findViewById(R.id.tv_due_date)
        entryAmountView = view.findViewById(R.id.bcv_entry_amount)
        overdueView = view.findViewById(R.id.bcv_overdue)
        refundView = view.findViewById(R.id.bcv_refund)
        repaymentView = view.findViewById(R.id.bcv_repayment)
        carryOverView = view.findViewById(R.id.bcv_carry_over)
        renewedView = view.findViewById(R.id.bcv_renewed)
    }

    override fun initListeners(view: View) {
        // Only these two rows send clicks to onViewClicked; the overdue row gets its own handler
        // through withClickListener in loadData.
        refundView?.setOnClickListener(this)
        repaymentView?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        carriedOverView?.text = getLanguageString(R.string.already_carried_over, "bill_monthDetail_billOver")
        entryAmountView?.withTitle(getLanguageString(R.string.credit_amount, "bill\$MonthDetail\$InBill"))
        overdueView?.withTitle(getLanguageString(R.string.overdue, "bill\$MonthDetail\$Overdue"))
        refundView?.withTitle(
            getLanguageString(R.string.refund_offset, "bill\$MonthDetail\$refund_offset")
        )
        repaymentView?.withTitle(getLanguageString(R.string.alread_paid, "bill\$MonthDetail\$bill_paid"))
        carryOverView?.withTitle(getLanguageString(R.string.carry_over, "bill\$MonthDetail\$pay_over"))
        renewedView?.withTitle(getLanguageString(R.string.renewed_title, "bill_MonthDetail_renewed"))
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            // Both routes get the same cardId and billId extras and differ only in the path.
            R.id.bcv_repayment -> {
                val request = ARouter.getInstance().build("/home/bill/main/repayment")
                request.withString("cardId", billDetail?.cardId)
                request.withString("billId", billDetail?.billId)
                request.navigation()
            }
            R.id.bcv_refund -> {
                val request = ARouter.getInstance().build("/home/billing/refund_list")
                request.withString("cardId", billDetail?.cardId)
                request.withString("billId", billDetail?.billId)
                request.navigation()
            }
        }
    }

    /**
     * Arguments are read at attach time, before any view exists, so billDetail and repaymentDay
     * are already set when loadData and the click handlers use them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            billDetail = getParcelable("data")
            repaymentDay = getString("repaymentDay", null)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // All rows are filled inside one try. An exception at any step leaves the remaining rows
        // with whatever the layout gave them, and it is only printed.
        try {
            // apply is called without ?., so the block also runs when repaymentDay is null, and
            // null is then passed to DecimalUtils.parseInt.
            repaymentDay.apply {
                var day = DecimalUtils.parseInt(this)
                dueDateView?.text =
                    getLanguageString(R.string.bill_due_date, "bill\$MonthDetail\$bill_date") + " " + DateTimeUtils.getPayDateText(
                        day
                    )
            }
            entryAmountView?.withContent(NumberFormatter.formatMoney(billDetail?.postAmt, goldSimble = true))
                ?.withAmountStyle(false)?.withDivider(true)
            // Visibility here follows postAmt, the amount the row shows.
            if (DecimalUtils.parseDouble(billDetail?.postAmt) == 0.toDouble()) {
                entryAmountView?.visibility = View.GONE
            } else {
                entryAmountView?.visibility = View.VISIBLE
            }

            // The overdue row alone gets an icon and a click handler. activity?.run means a click
            // on a detached fragment opens nothing.
            overdueView?.withContent(NumberFormatter.formatMoney(billDetail?.billInterest, goldSimble = true))
                ?.withIcon(true, R.drawable.ic_point_blue)?.withClickListener {
                    activity?.run {
                        val entryDialog = BillOverdueDialog(this).apply {
                            setTitleText(
                                getLanguageString(R.string.overdue_title, "bill\$MonthDetail\$overdue_title")
                            )
                            setContentText(
                                getLanguageString(R.string.overdue_content, "bill\$MonthDetail\$overdue_desc")
                            )
                        }
                        entryDialog.show()
                    }
                }?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.billInterest) == 0.toDouble()) {
                overdueView?.visibility = View.GONE
            } else {
                overdueView?.visibility = View.VISIBLE
            }

            // The refund and repayment rows use amount style true; the other rows pass false.
            refundView?.withContent(NumberFormatter.formatMoney(billDetail?.refundAmt, goldSimble = true))
                ?.withAmountStyle(true)?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.refundAmt) == 0.toDouble()) {
                refundView?.visibility = View.GONE
            } else {
                refundView?.visibility = View.VISIBLE
            }
            repaymentView?.withContent(NumberFormatter.formatMoney(billDetail?.paymentAmt, goldSimble = true))
                ?.withAmountStyle(true)?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.paymentAmt) == 0.toDouble()) {
                repaymentView?.visibility = View.GONE
            } else {
                repaymentView?.visibility = View.VISIBLE
            }
            carryOverView?.withContent(NumberFormatter.formatMoney(billDetail?.noPaymentAmt, goldSimble = true))
                ?.withAmountStyle(false)?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.noPaymentAmt) == 0.toDouble()) {
                carryOverView?.visibility = View.GONE
            } else {
                carryOverView?.visibility = View.VISIBLE
            }
            //分期分账
            renewedView?.withContent(NumberFormatter.formatMoney(billDetail?.extensionAmt, goldSimble = true))
                ?.withAmountStyle(false)?.withDivider(false)
            // The renewed row is last, so it never shows a divider. Its visibility also decides
            // whether carry-over, the row just above it, keeps its divider.
            if (DecimalUtils.parseDouble(billDetail?.extensionAmt) == 0.toDouble()) {
                renewedView?.visibility = View.GONE
                carryOverView?.withDivider(false)
            } else {
                renewedView?.visibility = View.VISIBLE
                carryOverView?.withDivider(true)
            }
            //分期分账不显示时,依次去掉前面隐藏项之前一项的分隔线
            if (renewedView?.visibility == View.GONE && carryOverView?.visibility == View.GONE) {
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

    override fun releaseResources() {
    }
}
