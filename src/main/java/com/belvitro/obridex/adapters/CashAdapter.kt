/*
 * Binds a cash-rewards history list: each row shows a description, a creation time reformatted
 * through DateUtil, and a signed amount whose colour depends on the sign. First and last rows are
 * found after subtracting headerLayoutCount, so header views do not shift which data row counts as
 * first or last.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CashRewardsListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class CashAdapter(list: MutableList<CashRewardsListBean.DataListBean>?) :
    BaseQuickAdapter<CashRewardsListBean.DataListBean, BaseViewHolder>(
        R.layout.module_recycle_item_cash_layout, list) {

    override fun convert(helper: BaseViewHolder, item: CashRewardsListBean.DataListBean) {
        helper.setText(R.id.tv_title, item.transferDesc)
            .setText(
                R.id.tv_time, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(
                    item.datCreate, DateUtil.dateTimeFormat)))
        // A "-" anywhere in transferAmt counts as negative: that amount is grey and formatted with
        // a third true argument. Any other amount gets an explicit "+" prefix and the _FFF34602
        // colour.
        if (item.transferAmt.contains("-")) {
            helper.setTextColor(
                R.id.tv_cash, ResourceHelper.getColor(context, R.color._FF333333)).setText(
                R.id.tv_cash, NumberFormatter.formatMoney(item.transferAmt, false, true))
        } else {
            helper.setTextColor(
                R.id.tv_cash, ResourceHelper.getColor(context, R.color._FFF34602)).setText(
                R.id.tv_cash, "+${NumberFormatter.formatMoney(item.transferAmt, false)}")
        }
        // The top view appears only on the first data row; with one header, layoutPosition 1 maps
        // to 0.
        if (helper.layoutPosition - headerLayoutCount == 0) {
            helper.setVisible(R.id.top, true)
        } else {
            helper.setGone(R.id.top, true)
        }
        // The divider is hidden on the last data row; with one header and 4 items, layoutPosition
        // 4 maps to 3, which equals size - 1.
        if (helper.layoutPosition - headerLayoutCount == data.size - 1) {
            helper.setGone(R.id.line, true)
        } else {
            helper.setVisible(R.id.line, true)
        }
    }
}
