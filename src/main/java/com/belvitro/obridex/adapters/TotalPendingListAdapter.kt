/*
 * Binds one row per month of a bill year in the full-repayment-pending list: abbreviated month,
 * posted amount, a highlighted background for the current month, and a status label. The label's
 * text and color, plus the remaining-amount line under it, depend on billStatus. The handled codes
 * are the strings "1", "2", "4", "8" and "16". Any other value sets the label to "" and changes
 * neither its color nor the remaining-amount line. The divider is hidden on the first data row,
 * and the arrow is always made visible.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TotalPendingBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * 全额待还列表
 */
class TotalPendingListAdapter(mActivity: BaseActivity, list: MutableList<TotalPendingBean.BillYearBean.BillYearDataBean>?) :
    BaseQuickAdapter<TotalPendingBean.BillYearBean.BillYearDataBean, BaseViewHolder>(R.layout.module_recycle_total_pending_list_item_layout, list) {
    /**
     * Used only as the context for color lookups.
     */
    private var activity: BaseActivity? = mActivity

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TotalPendingBean.BillYearBean.BillYearDataBean) {
        // layoutPosition counts header views, so subtracting headerLayoutCount gives the data
        // index. With one header, the row at layoutPosition 1 is index 0 and has its line gone.
        helper.setGone(R.id.line, helper.layoutPosition-headerLayoutCount == 0)
        val rootView = helper.getView<ConstraintLayout>(R.id.ctl_root)
        val tvMonth = helper.getView<TextView>(R.id.tv_month)
        val tvAmt = helper.getView<TextView>(R.id.tv_amt)
        val tvSurplus = helper.getView<TextView>(R.id.tv_surplus)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        tvMonth?.text = DateTimeUtils.getMonthAbbr(item.month)
        tvAmt?.text = NumberFormatter.formatMoney(item.postAmt, false)
        // Resource 0 clears the background, so a recycled row that showed the current month drops
        // the highlight.
        rootView?.setBackgroundResource(if (item.isCurrentMonth) R.drawable.bg_bill_overdue else 0)

        // The when's last expression in each branch becomes the label text, while each branch also
        // sets the label color and the remaining-amount line as side effects.
        tvStatus?.run {
            //账单状态 1 未出账 2 已出账 4 已结清 8 已逾期 16 已转结
            text = when (item.billStatus) {
                "1" -> {
                    // Status "1" uses grey text and shows the remaining line as the localized
                    // quota-surplus label, ": " and the formatted interestAmt.
                    val color = ResourceHelper.getColor(activity, R.color._FF999999)
                    setTextColor(color)
                    tvSurplus?.text = LocalizedStrings.getString2(R.string.identity_quota_surplus, "identity_common_QuotaSurplus") + ": " + NumberFormatter.formatMoney(item.interestAmt, false)
                    tvSurplus?.visibility = View.VISIBLE
                    LocalizedStrings.getString2(R.string.not_got_billing, "bill_monthDetail_noBill")
                }
                "2" -> {
                    // Status "2" uses dark text and shows the same remaining-amount line as status
                    // "1".
                    val color = ResourceHelper.getColor(activity, R.color._FF333333)
                    setTextColor(color)
                    tvSurplus?.text = LocalizedStrings.getString2(R.string.identity_quota_surplus, "identity_common_QuotaSurplus") + ": " + NumberFormatter.formatMoney(item.interestAmt, false)
                    tvSurplus?.visibility = View.VISIBLE
                    LocalizedStrings.getString2(R.string.billing_already_posted, "bill\$MonthDetail\$outBill")
                }
                "4" -> {
                    val color = ResourceHelper.getColor(activity, R.color._FFCCCCCC)
                    setTextColor(color)
                    // Settled bills ("4") hide the remaining-amount line entirely.
                    tvSurplus?.visibility = View.GONE
                    LocalizedStrings.getString2(R.string.bill_did_settle, "all_bill_didSettleAccount")
                }
                "8" -> {
                    // Status "8" uses the red color and keeps the remaining-amount line visible.
                    val color = ResourceHelper.getColor(activity, R.color._FFDD4137)
                    setTextColor(color)
                    tvSurplus?.text = LocalizedStrings.getString2(R.string.identity_quota_surplus, "identity_common_QuotaSurplus") + ": " + NumberFormatter.formatMoney(item.interestAmt, false)
                    tvSurplus?.visibility = View.VISIBLE
                    LocalizedStrings.getString2(R.string.has_overdue, "bill\$MonthDetail\$Overdue")
                }
                "16" -> {
                    val color = ResourceHelper.getColor(activity, R.color._FFCCCCCC)
                    setTextColor(color)
                    tvSurplus?.text = LocalizedStrings.getString2(R.string.identity_quota_surplus, "identity_common_QuotaSurplus") + ": " + NumberFormatter.formatMoney(item.interestAmt, false)
                    // For status "16" the remaining text is written but the view is set GONE, so
                    // the row shows only the label.
                    tvSurplus?.visibility = View.GONE
                    LocalizedStrings.getString2(R.string.carry_over, "bill\$MonthDetail\$pay_over")
                }
                else -> ""
            }
        }

        // Set on every bind regardless of status.
        ivArrow?.visibility = View.VISIBLE
    }
}
