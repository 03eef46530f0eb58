/*
 * Binds a filter tab option's text and selected state to tv_title, adding the ic_filter_choose end
 * drawable only when the option is selected.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

class ProductListTabPopAdapter protected constructor() : BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: ItemDisplayInfo) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle?.text = item.text
        tvTitle.isSelected = item.isSelected
        // Resource id 0 clears that drawable slot, so a recycled row loses a previous check icon.
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if (item.isSelected) R.drawable.ic_filter_choose else 0, 0
        )
    }
}
