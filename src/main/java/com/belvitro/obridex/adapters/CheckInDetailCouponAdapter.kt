/*
 * Binds a coupon row of the check-in detail list. The row shows the benefit value with a 13sp unit
 * tag, a title chosen by the app language, the minimum spend line and the validity period. Cash
 * and percentage values are built the same way as in the calendar coupon list. The period appears
 * only when both of its dates are present.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CouponVoucherMastDTOSBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CheckInDetailCouponAdapter(data: MutableList<CouponVoucherMastDTOSBean>?) : BaseQuickAdapter<CouponVoucherMastDTOSBean, BaseViewHolder>(R.layout.module_recycle_item_check_in_detail_coupon_layout, data) {

    override fun convert(holder: BaseViewHolder, item: CouponVoucherMastDTOSBean) {
        val valueTv = holder.getView<TextView>(R.id.tv_spend)
        val minSpendTv = holder.getView<TextView>(R.id.tv_min_spend)
        val detailTv = holder.getView<TextView>(R.id.tv_detail)
        val timeTv = holder.getView<TextView>(R.id.tv_time)
        val isCash = item.codCardType == "CASH"
        if (isCash) {
            val changeItem = ChangeTagItem("{T}", "฿")
            changeItem.textSize = DensityUtils2.spToPx(13)
            SpanTextFormatter.setTextWithConfigArray(valueTv, "{T}" + NumberFormatter.formatMoney(item.amtBenefit, false), changeItem)
        } else {
            val changeItem = ChangeTagItem("{T}", "%OFF")
            changeItem.textSize = DensityUtils2.spToPx(13)
            SpanTextFormatter.setTextWithConfigArray(valueTv, NumberFormatter.formatMoney(item.amtBenefit, false) + "{T}", changeItem)
        }
        // Only the language code "en" selects the English title; every other language gets
        // txtCardTitleTh.
        detailTv.text = if (LocalizedStrings.getLanguage() == "en") item.txtCardTitleEn else item.txtCardTitleTh
        if (DecimalUtils.parseDouble(item.amtLeastCost) != 0.0) {
            minSpendTv.text = LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(item.amtLeastCost, true)
        } else {
            minSpendTv.text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold")
        }
        // The field is cleared first because the period is added with append, which would
        // otherwise extend text left over from an earlier bind of this view.
        timeTv.text = ""
        // Both dates are parsed with dateTimeFormat, formatted with formatDateSlash and joined as
        // begin-end; if either date is empty, the field stays blank.
        if (!TextUtils.isEmpty(item.datUseExpireBegin) && !TextUtils.isEmpty(item.datUseExpireEnd)) {
            timeTv.append(DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.datUseExpireBegin, DateUtil.dateTimeFormat)) + "-" + DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.datUseExpireEnd, DateUtil.dateTimeFormat)))
        }
    }
}
