/*
 * Draws the banner's indicator dots. Each dot whose Int value equals selectedIndex is marked
 * selected. setSelectedIndex stores the new index and rebinds every dot.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * Description: 分类banner指示器
 */
class ClassifyBannerIndexAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.module_recycle_item_classify_banner_index_layout, data){
    /**
     * Compared with each item's value, not its adapter position. The data should hold the indices,
     * for example [0, 1, 2]. Starting at 0 selects the dot whose value is 0 before any call.
     */
    private var selectedIndex = 0

    override fun convert(holder: BaseViewHolder, item: Int) {
        setIndexSelected(holder, item)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    private fun setIndexSelected(holder: BaseViewHolder, item: Int) {
        val vIndex = holder.getView<View>(R.id.v_index)
        vIndex.isSelected = selectedIndex == item
    }
}
