/*
 * Binds billing detail rows. The signed money amount always goes in tv_price, and busType decides
 * the title source, whether the open arrow shows, and whether the period line shows a date, an
 * instalment count or nothing. The codes handled are 1001, 3002, 9001 and 9101. Any other busType
 * sets only the price.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.BillingDetailsBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class MyBillAdapter(data: MutableList<BillingDetailsBean>?) : BaseQuickAdapter<BillingDetailsBean, BaseViewHolder>(R.layout.module_recycle_item_my_bill_layout, data) {

    override fun convert(helper: BaseViewHolder, item: BillingDetailsBean) {
        // The two flags are passed to NumberFormatter for this amount. Their formatting effect is
        // decided there.
        helper.setText(R.id.tv_price, NumberFormatter.formatMoney(item.transAmt, goldSimble = true, negativeShow = true))
        // Rows 1001, 9001 and 9101 show the date as transDate parsed with DateUtil.dateFormat and
        // reformatted with slashes.
        when (item.busType) {
            1001 -> {
                // Type 1001 takes its title from transMemo, hides the open arrow and shows the
                // transaction date.
                helper.setText(R.id.tv_title, item.transMemo).setGone(R.id.iv_open, true)
                    .setText(R.id.tv_period, DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.transDate, DateUtil.dateFormat)))
                    .setGone(R.id.tv_period, false)
            }

            // This is the only type that shows the open arrow. The period line reads as
            // installmentShow, a space, then the localized period word.
            3002 -> {
                // 分期类
                helper.setText(R.id.tv_title, item.transMemo).setGone(R.id.iv_open, false)
                    .setText(R.id.tv_period, item.installmentShow + " " + LocalizedStrings.instance.getString(R.string.period, "commodity\$commodity_detail\$period"))
                    .setGone(R.id.tv_period, false)
            }

            // The title is a fixed localized string, not transMemo.
            9001 -> {
                // 上期未还清账单
                helper.setText(R.id.tv_title, LocalizedStrings.instance.getString(R.string.last_bill_unpaid, "bill\$BillInfo\$last_bill_unpaid")).setGone(R.id.iv_open, true)
                    .setText(R.id.tv_period, DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.transDate, DateUtil.dateFormat)))
                    .setGone(R.id.tv_period, false)
            }

            // The date is set, but the period line is then hidden, so this row shows only its
            // title and price.
            9101 -> {
                // 期初余额
                helper.setText(R.id.tv_title, LocalizedStrings.instance.getString(R.string.opening_balance, "bill\$MonthDetail\$Opening_Balance")).setGone(R.id.iv_open, true)
                    .setText(R.id.tv_period, DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.transDate, DateUtil.dateFormat)))
                    .setGone(R.id.tv_period, true)
            }
        }
    }
}
