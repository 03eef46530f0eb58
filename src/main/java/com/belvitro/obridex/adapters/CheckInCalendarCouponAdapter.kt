/*
 * Binds a coupon in the check-in calendar. The row shows the coupon's benefit value with a small
 * unit tag, plus a line giving either the minimum spend or a note that there is none.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CouponVoucherMastDTOSBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CheckInCalendarCouponAdapter(data: MutableList<CouponVoucherMastDTOSBean>?) : BaseQuickAdapter<CouponVoucherMastDTOSBean, BaseViewHolder>(R.layout.module_recycle_item_check_in_calendar_coupon_layout, data) {

    override fun convert(holder: BaseViewHolder, item: CouponVoucherMastDTOSBean) {
        val valueTv = holder.getView<TextView>(R.id.tv_spend)
        val minSpendTv = holder.getView<TextView>(R.id.tv_min_spend)
        // Only a codCardType of "CASH" counts as cash; any other value, including null, is shown
        // as a percentage.
        val isCash = item.codCardType == "CASH"
        if (isCash) {
            // Cash puts the ฿ tag before the formatted amount, while a percentage puts %OFF after
            // it; each tag is sized 12sp.
            val changeItem = ChangeTagItem("{T}", "฿")
            changeItem.textSize = DensityUtils2.spToPx(12)
            SpanTextFormatter.setTextWithConfigArray(valueTv, "{T}" + NumberFormatter.formatMoney(item.amtBenefit, false), changeItem)
        } else {
            val changeItem = ChangeTagItem("{T}", "%OFF")
            changeItem.textSize = DensityUtils2.spToPx(12)
            SpanTextFormatter.setTextWithConfigArray(valueTv, NumberFormatter.formatMoney(item.amtBenefit, false) + "{T}", changeItem)
        }
        // A minimum cost that parses to 0.0 shows the no-threshold text instead of the min-spend
        // label and amount.
        if (DecimalUtils.parseDouble(item.amtLeastCost) != 0.0) {
            minSpendTv.text = LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(item.amtLeastCost, true)
        } else {
            minSpendTv.text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold")
        }
    }
}
