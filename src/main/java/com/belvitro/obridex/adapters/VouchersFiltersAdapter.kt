/*
 * Binds each filter entry's text and selected state to one text view. getViewOrNull and safe calls
 * make a layout without tv_filter bind nothing instead of failing.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

class VouchersFiltersAdapter(list: MutableList<ItemDisplayInfo>) :
    BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder>(R.layout.module_recycle_vouchers_filters_item_layout, list) {
    override fun convert(holder: BaseViewHolder, item: ItemDisplayInfo) {
        val tvFilter = holder.getViewOrNull<TextView>(R.id.tv_filter)
        tvFilter?.text = item.text
        tvFilter?.isSelected = item.isSelected
    }
}
