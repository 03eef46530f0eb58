/*
 * Shows not-yet-credited transactions as rows of amount, memo and time, each row built only from
 * its own bean.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NotCreditedBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * 未入账明细列表
 */
class NotCreditedBillAdapter(list: MutableList<NotCreditedBean.NotCreditedDataBean>) : BaseQuickAdapter<NotCreditedBean.NotCreditedDataBean, BaseViewHolder>(R.layout.module_recycle_item_not_credited_bill_layout, list) {
    override fun convert(helper: BaseViewHolder, item: NotCreditedBean.NotCreditedDataBean) {
        // The transaction time is parsed with dateTimeFormat and shown again with slashes, and a
        // null memo is shown as empty text.
        helper.setText(R.id.tv_price, NumberFormatter.formatMoney(item.transAmt, true, true))
            .setText(R.id.tv_title, UrlParser.nullToEmpty(item.transMemo)).setText(R.id.tv_time, DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.transTime, DateUtil.dateTimeFormat)))
    }
}
