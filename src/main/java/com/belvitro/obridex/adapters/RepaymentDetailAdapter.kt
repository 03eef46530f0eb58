/*
 * Builds one list row per repayment bill: a localized "bill" label joined by a space to the bill
 * month, and the repayment amount formatted as money.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RepaymentDetailBean.RepaymentBillBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class RepaymentDetailAdapter(list: MutableList<RepaymentBillBean>?) : BaseQuickAdapter<RepaymentBillBean, BaseViewHolder>(R.layout.module_recycle_repayment_detail_item_layout, list) {
    override fun convert(helper: BaseViewHolder, item: RepaymentBillBean) {
        // billMonth is parsed with DateUtil.monthFormat and then reformatted as month and year, so
        // its text must match that pattern before it is shown. The title is the localized label,
        // one space, then the formatted month.
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.bill_bill,"bill_repaymentDetail_payment_bill")+ " " + DateUtil.formatMonthYear(DateUtil.parseTimestamp(item.billMonth, DateUtil.monthFormat)))
                .setText(R.id.tv_value, NumberFormatter.formatMoney(item.amtRepayment,true,true))
    }
}
