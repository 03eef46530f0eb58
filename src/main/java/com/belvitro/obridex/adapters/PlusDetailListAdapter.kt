/*
 * Fills each saving row of a detail list with a localized tag chosen by the item's key and a title
 * built from a template. The title places the currency symbol and the formatted amount next to
 * each other at two text sizes.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.PlusSaveItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class PlusDetailListAdapter(list: MutableList<PlusSaveItem>?) :
    BaseQuickAdapter<PlusSaveItem, BaseViewHolder>(R.layout.module_item_plus_detail_list_layout, list) {
    override fun convert(holder: BaseViewHolder, item: PlusSaveItem) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvTag = holder.getView<TextView>(R.id.tv_tag)
        // Rows with an empty value have their title and tag cleared, so a recycled holder does not
        // keep the previous row's text.
        if (!TextUtils.isEmpty(item.value)) {
            // The localization key is built by appending item.key, so each key reads its own text,
            // with R.string.plus_coupon_list_item passed alongside it.
            tvTag.text = LocalizedStrings.getString2(R.string.plus_coupon_list_item, "plus_newCouponList_item" + item.key)
            val tag1 = ChangeTagItem("{T}", context.getString(R.string.currency), true).apply {
                textSize = DensityUtils2.dp2px(12)
            }
            val tag2 = ChangeTagItem("{T1}", NumberFormatter.formatMoney(item.value, false), true).apply {
                textSize = DensityUtils2.dp2px(20)
            }
            // The template's {T} is widened to {T}{T1} so the currency (tag1, dp2px(12)) and the
            // formatted value (tag2, dp2px(20)) sit side by side. For example, "Save {T}" becomes
            // "Save {T}{T1}" before both tags are applied.
            SpanTextFormatter.setTextWithConfigArray(tvTitle,
                LocalizedStrings.getString2(R.string.plus_coupon_list_tips, "plus_newCouponList_itemTips")
                    .replace("{T}", "{T}{T1}"), tag1, tag2)
        } else {
            tvTag.text = ""
            tvTitle.text = ""
        }
    }
}
