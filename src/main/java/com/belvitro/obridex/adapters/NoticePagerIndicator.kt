/*
 * Draws one dot per item for a pager. The items themselves are never read; only their count and
 * the selected index matter.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class NoticePagerIndicator(list: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.modulel_adapter_live_notice_dots_layout, list) {

    private var selectedPosition = 0
    override fun convert(helper: BaseViewHolder, item: Any) {
        val dot = helper.getView<View>(R.id.dot)
        // Header rows are subtracted so that index 0 matches the first dot.
        dot.isSelected = helper.layoutPosition - headerLayoutCount == selectedPosition

    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every dot, so the old dot deselects and the new one selects.
        notifyDataSetChanged()
    }

}
