/*
 * Shows one bill in its normal state: the remaining payable amount, the last payment date, and a
 * column of amount rows (posted, overdue interest, refund, repaid, extended), plus links that
 * route to payment and list screens. onAttach reads the BillDetailBean and the isDetail flag from
 * the fragment arguments. initViews binds the views, initListeners wires taps to onViewClicked,
 * initData sets the fixed labels, and loadData fills the amounts from billDetail. Views are
 * nullable fields reached only through ?., so a step that runs on an unbound view does nothing. A
 * row whose amount parses to zero is hidden, and among the visible rows only the lowest one is
 * left without a divider.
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
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

/**
 * 正常状态账单详情页
 */

class NormalBillFragment : BaseFragment() {

    private var remainingPayableTitle: TextView? = null
    private var alreadyPostedText: TextView? = null
    /**
     * Holds a lone "-" drawn in front of the amount. loadData shows it only for a negative
     * balance, because the minus is stripped from the formatted number.
     */
    private var negativeText: TextView? = null
    private var currencyText: TextView? = null
    private var remainingPayableValue: TextView? = null
    /**
     * Visible only when the remaining amount is negative. Tapping it opens the negative-amount
     * explanation dialog.
     */
    private var negativeTagIcon: ImageView? = null
    /**
     * Visible only for a positive balance when isDetail is false.
     */
    private var payNowButton: TextView? = null
    private var dueDateText: TextView? = null
    private var helpPayText: TextView? = null

    /**
     * loadData treats these as one column in the order entry, overdue, refund, repayment, renewed
     * when it decides which divider to drop, so the divider cascade depends on this order.
     */
    private var entryAmountView: BillingCommonView? = null
    private var overdueView: BillingCommonView? = null
    private var refundView: BillingCommonView? = null
    private var repaymentView: BillingCommonView? = null   //还款金额
    private var renewedView: BillingCommonView? = null   //已展期

    /**
     * Set from the "data" argument in onAttach. It stays null if none was passed, and then every
     * read below sees null fields.
     */
    private var billDetail: BillDetailBean? = null
    /**
     * Its only effect is that, when true, the pay-now button stays hidden even for a positive
     * balance.
     */
    private var isDetail: Boolean = false


    override fun getLayoutId(): Int = R.layout.module_fragment_normal_bill_layout

    override fun initViews(v: View) {
        remainingPayableTitle = v.findViewById(R.id.tv_remaining_payable_title)
        alreadyPostedText = v.findViewById(R.id.tv_already_posted)
        negativeText = v.findViewById(R.id.tv_negative)
        currencyText = v.findViewById(R.id.tv_thb)
        remainingPayableValue = v.findViewById(R.id.tv_remaining_payable_value)
        negativeTagIcon = v.findViewById(R.id.iv_negative_tag)
        payNowButton = v.findViewById(R.id.tv_pay_now)
        dueDateText = v.findViewById(R.id.tv_due_date)
        helpPayText = v.findViewById(R.id.tv_help_pay)

        entryAmountView = v.findViewById(R.id.bcv_entry_amount)
        overdueView = v.findViewById(R.id.bcv_overdue)
        refundView = v.findViewById(R.id.bcv_refund)
        repaymentView = v.findViewById(R.id.bcv_repayment)
        renewedView = v.findViewById(R.id.bcv_renewed)

    }

    /**
     * Needs initViews to have run first, or the fields are null and no listener is registered. The
     * overdue row is not listed here because loadData attaches its own tap handler.
     */
    override fun initListeners(v: View) {
        negativeTagIcon?.setOnClickListener(this)
        payNowButton?.setOnClickListener(this)
        helpPayText?.setOnClickListener(this)
        refundView?.setOnClickListener(this)
        repaymentView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        remainingPayableTitle?.text =
            getLanguageString(R.string.remaining_amount, "bill\$StageDetail\$amount_tips")
        alreadyPostedText?.text =
            "(" + getLanguageString(R.string.billing_already_posted, "bill\$MonthDetail\$outBill") + ")"
        negativeText?.text = "-"
        currencyText?.text = getString(R.string.currency)
        payNowButton?.text = getLanguageString(R.string.pay_now, "bill\$MonthDetail\$nowPayment")

        // The " {IMG}" suffix is the tag that ChangeTagItem swaps for the gray arrow drawable, so
        // the link text ends with an inline icon.
        SpanTextFormatter.setTextWithConfigArray(
            helpPayText,
            getLanguageString(R.string.help_pay, "bill_helpPay_helpPay") + " {IMG}",
            ChangeTagItem("{IMG}", getDrawableCompat(R.drawable.ic_arrow_bill_gray))
        )

        entryAmountView?.withTitle(getLanguageString(R.string.credit_amount, "bill\$MonthDetail\$InBill"))
        // The overdue row uses R.string.overdue as its fallback string.
        overdueView?.withTitle(getLanguageString(R.string.overdue, "bill\$MonthDetail\$Overdue"))
        refundView?.withTitle(getLanguageString(R.string.refund_offset, "bill\$MonthDetail\$refund_offset"))
        repaymentView?.withTitle(getLanguageString(R.string.alread_paid, "bill\$MonthDetail\$bill_paid"))
        renewedView?.withTitle(getLanguageString(R.string.renewed_title, "bill_MonthDetail_renewed"))
    }

    override fun releaseResources() {

    }

    /**
     * Dispatches on view id, and the ids match the views registered in initListeners. Route extras
     * come from billDetail and are null when no bill was attached.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_negative_tag -> {  // 负数金额信息提示
                activity?.let {
                    BillOverdueDialog(it).apply {
                        setTitleText(
                            getLanguageString(
                                R.string.negative_title,
                                "bill\$MonthDetail\$negative_Amount"
                            )
                        )
                        setContentText(
                            getLanguageString(
                                R.string.negative_content,
                                "bill\$MonthDetail\$negative_amount_desc"
                            )
                        )
                    }.show()
                }

            }
            // Both payment routes pass the same two extras, noPaymentAmt as "amount" and cardId.
            // Only the route path differs.
            R.id.tv_help_pay -> { //代付
                ARouter.getInstance().build("/home/mine/bill/pay/help")
                    .withString("amount", billDetail?.noPaymentAmt)
                    .withString("cardId", billDetail?.cardId)
                    .navigation()
            }
            R.id.tv_pay_now -> {  //立即支付
                ARouter.getInstance().build("/home/mine/bill/pay/modify")
                    .withString("amount", billDetail?.noPaymentAmt)
                    .withString("cardId", billDetail?.cardId)
                    .navigation()
            }
            // The refund and repayment lists are keyed by cardId and billId rather than by an
            // amount.
            R.id.bcv_refund -> {   //退款
                ARouter.getInstance().build("/home/billing/refund_list")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId).navigation()

            }
            R.id.bcv_repayment -> {  //还款金额
                ARouter.getInstance().build("/home/bill/main/repayment")
                    .withString("cardId", billDetail?.cardId)
                    .withString("billId", billDetail?.billId).navigation()
            }
        }
    }

    /**
     * Suppresses the warning for the single-key getParcelable, which is deprecated on newer
     * Android levels.
     */
    @Suppress("DEPRECATION")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments, billDetail and isDetail keep their defaults, null and false.
        arguments?.run {
            billDetail = getParcelable("data")
            isDetail = getBoolean("isDetail", false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {

        // Parsed once and reused for both the sign display and the button branches below.
        val noPaymentAmt = DecimalUtils.parseDouble(billDetail?.noPaymentAmt)
        remainingPayableValue?.let {
            // Zero and positive values are shown as formatted. A negative value has every "-"
            // removed from the formatted text, and the separate minus view is shown instead.
            // Example: "-120.50" parses to -120.5 and takes the else branch, so the amount text
            // shows no minus and the minus view is visible. A NaN would also land in else, since
            // NaN >= 0.0 is false.
            val resultStr: String = when {
                noPaymentAmt >= 0.0 -> {
                    negativeText?.visibility=View.GONE
                    NumberFormatter.formatMoney(billDetail?.noPaymentAmt, false, true)
                }
                else -> {
                    negativeText?.visibility=View.VISIBLE
                    NumberFormatter.formatMoney(billDetail?.noPaymentAmt, false, true)
                        .replace("-","")
                }
            }
            it.text = resultStr

        }
        dueDateText?.let {
            // The repayment date is parsed with DateUtil.dateFormat, reformatted with slashes, and
            // appended after the localized label and ": ".
            it.text = getLanguageString(R.string.last_pay_date_, "bill\$MonthDetail\$lastPayDate") + ": " + DateUtil.formatDateSlash(
                DateUtil.parseTimestamp(billDetail?.repaymentDate, DateUtil.dateFormat)
            )
        }

        // Any exception in the row setup is printed and the rest of this block is skipped, so
        // later rows keep whatever state they had. The amount and due date above sit outside this
        // guard.
        try {
            // Example: a balance of 0.0 hides both the button and the info icon, 250.0 with
            // isDetail false shows the button, and -30.0 shows only the info icon. A NaN balance
            // matches no branch and leaves both views unchanged.
            when {
                noPaymentAmt < 0.0 -> { //负数金额
                    payNowButton?.visibility = View.GONE
                    negativeTagIcon?.visibility = View.VISIBLE
                }
                noPaymentAmt == 0.0 -> {  //等于0
                    payNowButton?.visibility = View.GONE
                    negativeTagIcon?.visibility = View.GONE
                }
                noPaymentAmt > 0.0 -> { //  正数金额
                    payNowButton?.visibility = if (isDetail) View.GONE else View.VISIBLE
                    negativeTagIcon?.visibility = View.GONE
                }
            }

            // 入账金额
            entryAmountView?.withContent(
                NumberFormatter.formatMoney(
                    billDetail?.postAmt,
                    false,
                    true
                )
            )
            entryAmountView?.withIcon(false)
            entryAmountView?.withDivider(true)
            // Visibility here follows postAmt, the amount the row shows.
            entryAmountView?.visibility =
                if (DecimalUtils.parseDouble(billDetail?.postAmt) != 0.0) View.VISIBLE else View.GONE

            // 逾期    billInterest
            overdueView?.withContent(
                NumberFormatter.formatMoney(
                    billDetail?.billInterest,
                    false,
                    true
                )
            )
            overdueView?.withIcon(true, R.drawable.ic_point_blue)
            // The overdue row's tap handler is attached here rather than in initListeners, and it
            // opens the overdue explanation dialog.
            overdueView?.withClickListener {
                activity?.let {
                    BillOverdueDialog(it).apply {
                        setTitleText(getLanguageString(R.string.overdue_title, "bill\$MonthDetail\$overdue_title"))
                        setContentText(getLanguageString(R.string.overdue_content, "bill\$MonthDetail\$overdue_desc"))
                    }.show()
                }
            }
            overdueView?.withDivider(true)
            overdueView?.visibility =   if (DecimalUtils.parseDouble(billDetail?.billInterest) != 0.0) View.VISIBLE else View.GONE

            //退款
            refundView?.withContent(
                NumberFormatter.formatMoney(
                    billDetail?.refundAmt,
                    false,
                    true
                )
            )
            refundView?.withIcon(true)
            refundView?.withDivider(true)

            // As with the other rows, a parsed value of exactly 0.0 hides the row. Any nonzero
            // value, negative included, shows it.
            if (DecimalUtils.parseDouble(billDetail?.refundAmt) != 0.0) {
                refundView?.visibility = View.VISIBLE
            } else {
                refundView?.visibility = View.GONE
            }

            // 还款金额
            repaymentView?.withContent(
                NumberFormatter.formatMoney(
                    billDetail?.paymentAmt,
                    false,
                    true
                )
            )
            repaymentView?.withIcon(true)
            repaymentView?.withDivider(true)
            if (DecimalUtils.parseDouble(billDetail?.paymentAmt) != 0.0) {
                repaymentView?.visibility = View.VISIBLE
            } else {
                repaymentView?.visibility = View.GONE
            }

            // 展期
            renewedView?.withContent(
                NumberFormatter.formatMoney(
                    billDetail?.extensionAmt,
                    false,
                    true
                )
            )
            // The extended row is last in the column, so it never draws a divider.
            renewedView?.withIcon(false)
            renewedView?.withDivider(false)

            // The repaid row keeps its divider only when an extended row is shown below it.
            if (DecimalUtils.parseDouble(billDetail?.extensionAmt) != 0.0) {
                renewedView?.visibility = View.VISIBLE
                repaymentView?.withDivider(true)
            } else {
                renewedView?.visibility = View.GONE
                repaymentView?.withDivider(false)
            }

            // 修改底部分割线位置
            if (renewedView?.visibility == View.GONE) {
                // Walks upward from the bottom. Each hidden row hands the last-row role to the row
                // above, which then loses its divider, and the walk stops at the first visible
                // row. Example: refund nonzero with repaid and extended zero clears the repaid and
                // refund dividers, while overdue and entry keep theirs.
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
        }catch (e:Exception){
            e.printStackTrace()
        }




    }

}
