/*
 * Binds a coin record in the detail list: its name (empty when null), a signed amount, the
 * creation time to the minute, and a validity line that is hidden when there is no expiry. The
 * showMon flag on each record chooses, row by row, between a month header and a divider line, so
 * the month grouping comes from the data and not from the adapter.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.IntegralListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R

class CoinsDetailAdapter(
    list: MutableList<IntegralListBean.DataListBean>?
) : BaseQuickAdapter<IntegralListBean.DataListBean, BaseViewHolder>(
    R.layout.module_adapter_coins_detail_item_layout, list
) {
    override fun convert(helper: BaseViewHolder, item: IntegralListBean.DataListBean) {
        helper.setText(R.id.tv_title, UrlParser.nullToEmpty(item.integralNme))
        // A gain gets "+" and _FF333333, and a spend gets "-" and the lighter _FF999999. Any other
        // action leaves tv_value unchanged by this call.
        when (item.integralAction) {
            "add" -> {
                helper.setText(R.id.tv_value, "+${item.variations}")
                    .setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FF333333))
            }

            "sub" -> {
                helper.setText(R.id.tv_value, "-${item.variations}")
                    .setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FF999999))
            }
        }
        DateUtil.run {
            // The validity text is built even when expireTime is empty, and setGone then hides it
            // in that case. So a row with no expiry never shows the formatted result.
            helper.setText(R.id.tv_time, formatDateTimeMinute(parseTimestamp(item.createTime, dateTimeFormat)))
                .setText(R.id.tv_effective, "${LocalizedStrings.getString2(R.string.validity_period, "bill_limitManage_ValidityPeriod")}: ${formatDateSlash(parseTimestamp(item.expireTime, dateTimeFormat))}")
                .setGone(R.id.tv_effective, TextUtils.isEmpty(item.expireTime))
            // The expired marker is hidden on every row.
            helper.setGone(R.id.tv_expired, true)

            val tvMonth = helper.getView<TextView>(R.id.tv_month)
            val lineDivider = helper.getView<View>(R.id.line_divider)
            // The month name is set on every row, whether or not the header ends up visible.
            tvMonth.setText(
                DateTimeUtils.getFullMonthName(item.month)
            )

            // Exactly one of the header and the divider is visible. showMon true shows the month
            // name with no divider, and false shows only the divider.
            if (item.showMon) {
                tvMonth.visibility = View.VISIBLE
                lineDivider.visibility = View.GONE
            } else {
                lineDivider.visibility = View.VISIBLE
                tvMonth.visibility = View.GONE
            }
        }
    }
}
