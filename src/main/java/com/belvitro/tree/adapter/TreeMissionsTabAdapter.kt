/*
 * Binds mission tabs, where each row carries both a regular and a bold title. The selected tab
 * shows only the bold title and its underline line. Unselected tabs show only the regular title,
 * and the line is invisible but keeps its space. selectTab sets isSelected on every item so that
 * only tabIndex is selected, then redraws the whole list.
 */
package com.belvitro.tree.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

class TreeMissionsTabAdapter(data: MutableList<ItemDisplayInfo>?) : BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder>(
    R.layout.module_recycle_tree_missions_tab_item_layout, data
) {
    override fun convert(helper: BaseViewHolder, item: ItemDisplayInfo) {
        helper.setText(R.id.tv_title, item.text)
            .setText(R.id.tv_title_bold, item.text)
            .setVisible(R.id.v_line, item.isSelected)
            .setGone(R.id.tv_title, item.isSelected)
            .setGone(R.id.tv_title_bold, !item.isSelected)

        val itemTitle = helper.getView<TextView>(R.id.tv_title)
        val itemTitle2 = helper.getView<TextView>(R.id.tv_title_bold)
        itemTitle.isSelected = item.isSelected
        itemTitle2.isSelected = item.isSelected
    }

    /**
     * 选中tab
     */
    fun selectTab(tabIndex: Int) {
        // An out-of-range tabIndex leaves every tab unselected.
        data.forEachIndexed { index, _ ->
            data[index].isSelected = index == tabIndex
        }
        notifyDataSetChanged()
    }
}
