/*
 * Draws a row of tabs. Each tab holds two overlapping TextViews with the same text, one plain and
 * one bold. The selected tab shows the bold one plus its bottom line. selectItem moves the
 * selection by rewriting every item's isSelected flag and then rebinding all rows.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

class ImBrowseTabAdapter(list: MutableList<ItemDisplayInfo>?):
BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder>(R.layout.module_recycle_item_im_tab_layout, list)  {

    override fun convert(holder: BaseViewHolder, item: ItemDisplayInfo) {
        val bottomLine = holder.getViewOrNull<View>(R.id.v_line)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvTitleBold = holder.getViewOrNull<TextView>(R.id.tv_title_bold)

        tvTitle?.text = item.text
        tvTitleBold?.text = item.text
        tvTitle?.isSelected = item.isSelected
        tvTitleBold?.isSelected = item.isSelected

        if(item.isSelected){
            tvTitle?.visibility = View.GONE
            tvTitleBold?.visibility = View.VISIBLE
            bottomLine?.visibility = View.VISIBLE
        } else {
            tvTitle?.visibility = View.VISIBLE
            tvTitleBold?.visibility = View.GONE
            // The unselected line is INVISIBLE rather than GONE, so every tab keeps the same
            // height.
            bottomLine?.visibility = View.INVISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectItem(pos: Int) {
        data.forEachIndexed { index, it ->
            it.isSelected = index == pos
        }
        notifyDataSetChanged()
    }
}
