/*
 * Lists the payments recorded against a help-pay request, one row per transaction with its date,
 * amount and invoice serial.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.BillHelpPayDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class BillHelpPayRecordDetailAdapter(data: MutableList<BillHelpPayDetailBean.BillHelpPayDetailListBean>?):
    BaseQuickAdapter<BillHelpPayDetailBean.BillHelpPayDetailListBean, BaseViewHolder>(R.layout.module_recycle_bill_help_pay_record_detail_item_layout, data) {

    /**
     * Lint's SetTextI18n warning is suppressed because the serial text is built by string
     * concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BillHelpPayDetailBean.BillHelpPayDetailListBean) {
        val tv_date: TextView? = holder.getViewOrNull(R.id.tv_date)
        val tv_value_done: TextView? = holder.getViewOrNull(R.id.tv_value_done)
        val tv_serial: TextView? = holder.getViewOrNull(R.id.tv_serial)

        // transTime is parsed as a date-time but shown as a date only, so the time of day is
        // dropped.
        tv_date?.text = DateUtil.formatDateSlash(
            DateUtil.parseTimestamp(
                item.transTime,
                DateUtil.dateTimeFormat
            )
        )
        tv_value_done?.text = NumberFormatter.formatMoney(item.transAmt)
        // The localized serial label and invoiceNo are joined with a colon and a space, as
        // "<label>: <invoiceNo>".
        tv_serial?.text = "${LocalizedStrings.getString2(R.string.help_pay_serial, "bill_helpPay_paymentSerial")}: ${item.invoiceNo}"
    }
}
