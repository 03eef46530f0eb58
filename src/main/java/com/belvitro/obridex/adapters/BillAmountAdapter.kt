/*
 * Binds each refund detail entry as one row: a month title and a formatted amount.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RefundDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class BillAmountAdapter(data: MutableList<RefundDetailBean.DetailListBean>?): BaseQuickAdapter<RefundDetailBean.DetailListBean, BaseViewHolder>(R.layout.module_adapter_item_bill_amount, data) {
    override fun convert(holder: BaseViewHolder, item: RefundDetailBean.DetailListBean) {
        // refundBill is parsed with monthFormat, reformatted as month and year, and substituted
        // for the {T} placeholder in the localized template.
        holder.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.bill_of, "bill_refundDetail_monthTips").replace("{T}",
            DateUtil.formatMonthYear(DateUtil.parseTimestamp(item.refundBill, DateUtil.monthFormat))))
            .setText(R.id.tv_content, NumberFormatter.formatMoney(item.refundDetailAmt, true))
    }

}
