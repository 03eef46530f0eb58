/*
 * Lists the lines of a cart discount breakdown, with one label and one price per option.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.OptionGroup
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

class CartDiscountDetailAdapter(
    lists: MutableList<OptionGroup.Option>?
) : BaseQuickAdapter<OptionGroup.Option, BaseViewHolder>(
    R.layout.module_recycle_item_cart_discount_detail_layout, lists
) {
    override fun convert(holder: BaseViewHolder, item: OptionGroup.Option) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvTitle.text = item.label
        // The option's selected flag becomes the isNegative argument of setPriceSpans, and the
        // value is drawn with sizes 12 and 16.
        TextFormatHelper.setPriceSpans(tvPrice, item.value, 12, 16, isNegative = item.selected)
    }
}
