/*
 * Renders order action buttons from style configs. Each config gives a text colour, a background,
 * a label and an optional value line.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TextStyleConfig
import com.thaifintech.obridex.R

/**
 * 订单列表操作按钮
 */
class OrderBtnAdapter(list: MutableList<TextStyleConfig>) : BaseQuickAdapter<TextStyleConfig, BaseViewHolder>(R.layout.module_recycle_view_item_order_btn_layout, list) {
    override fun convert(holder: BaseViewHolder, item: TextStyleConfig) {
        // iconRes is applied as the button's background, not as an icon, and the value row is
        // hidden when subtext is null or blank.
        holder.setTextColorRes(R.id.tv_btn, item.textColor)
            .setBackgroundResource(R.id.csl_btn, item.iconRes)
            .setText(R.id.tv_btn, item.text)
            .setText(R.id.tv_value, item.subtext)
            .setVisible(R.id.ll_value, !item.subtext.isNullOrBlank())
    }
}
