/*
 * Horizontal-style tab strip that shows each tab's text, highlights the selected tab with the
 * selected state and fake bold, and draws a separator after every tab except the last.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.RecommendTabItem
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class RecommendTabAdapter constructor(list: MutableList<RecommendTabItem>?) :
    BaseQuickAdapter<RecommendTabItem, BaseViewHolder>(
        R.layout.module_recycle_item_recommend_tab_item_layout,
        list
    ) {

    /**
     * Clears only the isSelected flags and does not notify the adapter. Callers must refresh it,
     * and usually mark a new tab, before the rows change.
     */
    fun clearSelection() {
        val list = data
        for (item in list) {
            item.isSelected = false
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendTabItem) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val vLine = holder.getView<View>(R.id.v_line)
        tvTitle.text = item.content
        tvTitle.isSelected = item.isSelected
        TextStyleHelper.setFakeBold(tvTitle, item.isSelected)
        // adapterPosition is compared with the last data index, so the separator is hidden only on
        // the final tab.
        if (holder.adapterPosition == data.size - 1) {
            vLine.visibility = View.GONE
        } else {
            vLine.visibility = View.VISIBLE
        }
    }
}
