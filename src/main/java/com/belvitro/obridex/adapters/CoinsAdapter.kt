/*
 * Binds each coin record to a row that shows its name, a signed amount and its creation time.
 * integralAction picks the sign and the colour. The time string is parsed with DateUtil's
 * dateTimeFormat pattern and then written out again in slash form.
 */
package com.belvitro.obridex.adapters

import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.IntegralListBean
import com.belvitro.obridex.format.DateUtil
import com.thaifintech.obridex.R

/**
 * coins
 */
class CoinsAdapter(
    list: MutableList<IntegralListBean.DataListBean>?
) : BaseQuickAdapter<IntegralListBean.DataListBean, BaseViewHolder>(
    R.layout.module_recycle_item_activity_coins_layout,
    list
) {

    override fun convert(helper: BaseViewHolder, item: IntegralListBean.DataListBean) {
        helper.setText(R.id.tv_title, item.integralNme)
        // Only "add" and "sub" write the amount: "add" with variations 50 shows "+50" in
        // _FFF34602, and "sub" shows "-50" in _FF333333. Any other value, null included, leaves
        // tv_coins unchanged by this call.
        when (item.integralAction) {
            "add" -> helper.setText(R.id.tv_coins, "+${item.variations}")
                .setTextColor(R.id.tv_coins, ResourceHelper.getColor(context, R.color._FFF34602))
            "sub" -> helper.setText(R.id.tv_coins, "-${item.variations}")
                .setTextColor(R.id.tv_coins, ResourceHelper.getColor(context, R.color._FF333333))
        }
        // Inside run, parseTimestamp, dateTimeFormat and formatDateTimeSlash resolve against
        // DateUtil, so createTime is parsed with that pattern before it is formatted.
        DateUtil.run {
            helper.setText(
                R.id.tv_date,
                formatDateTimeSlash(
                    parseTimestamp(
                        item.createTime,
                        dateTimeFormat
                    )
                )
            )
        }
    }
}
