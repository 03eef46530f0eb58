/*
 * Fills one row per payment record with a title, a transaction time and an amount. The row
 * supports load-more paging through LoadMoreModule. The title comes from two checks in turn:
 * flgType first, then repaymentMethod. Each view is looked up with getViewOrNull, so a view
 * missing from the layout is skipped rather than failing.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.PayRecordBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class RepaymentListAdapter(list: MutableList<PayRecordBean>?) : BaseQuickAdapter<PayRecordBean, BaseViewHolder>(R.layout.module_adapter_item_repayment_layout, list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PayRecordBean) {
        val mTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val mDate = holder.getViewOrNull<TextView>(R.id.tv_date)
        val mTips = holder.getViewOrNull<TextView>(R.id.tv_tips)
        // A flgType of exactly "32" takes the friend-help title and skips the repaymentMethod
        // check.
        if (item.getFlgType() == "32"){
            if (mTitle != null) {
                mTitle.text = LocalizedStrings.getString2(R.string.help_pay_friends_title,"bill_helpPay_friendsHelp")
            }
        }else{
            // Only the string "1" picks the active-repayment title. Any other value, null
            // included, falls through to the balance-deduction title.
            if (item.repaymentMethod == "1") {
                if (mTitle != null) {
                    mTitle.text = LocalizedStrings.getString2(R.string.bill_repayment_method_active,"bill_repaymentList_paymentMethod_activeRepayment")
                }
            } else {
                if (mTitle != null) {
                    mTitle.text = LocalizedStrings.getString2(R.string.bill_repayment_method_balance_dudection,"bill_repaymentList_paymentMethod_balanceDeduction")
                }
            }
        }
        if (mDate != null) {
            // transTime is parsed with DateUtil.dateTimeFormat and shown again as a
            // slash-separated date and time.
            mDate.text = DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.transTime, DateUtil.dateTimeFormat))
        }
        if (mTips != null) {
            // amtTranSum is formatted with formatMoney's default options. The bill adapter passes
            // true, true instead.
            mTips.text = NumberFormatter.formatMoney(item.amtTranSum)
        }
    }
}
