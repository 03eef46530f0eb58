/*
 * Draws the cart's tab strip. Each tab is labelled with its Thai or English title and its count,
 * and selectTab moves the highlight.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CartTabItem
import com.thaifintech.obridex.R

class CartTabAdapter(list: MutableList<CartTabItem>?) :
    BaseQuickAdapter<CartTabItem, BaseViewHolder>(R.layout.module_recycle_item_cart_tab_layout, list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CartTabItem) {
        val tvAll = holder.getView<TextView>(R.id.tv_all)
        val vAllLine = holder.getView<View>(R.id.v_all_line)
        // Only the exact code "th" picks thTitle; every other language uses enTitle, so enTitle
        // "All" with count 3 shows "All 3".
        if (LocalizedStrings.instance.language == "th") {
            tvAll.text = item.thTitle + " " + item.count
        } else {
            tvAll.text = item.enTitle + " " + item.count
        }
        // A tab with count 0 is disabled, but isSelected still follows the item, so a disabled tab
        // can be drawn as selected.
        tvAll.isEnabled = item.count > 0
        tvAll.isSelected = item.isSelected
        vAllLine.visibility = if(item.isSelected) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Marks only the tab at index as selected and clears the rest; an out-of-range index clears
     * them all. The whole list is redrawn because two rows change at once.
     */
    fun selectTab(index: Int) {
        val data = data
        if (data.isNullOrEmpty()) {
            return
        }
        for (i in data.indices) {
            data[i].isSelected = index == i
        }
        notifyDataSetChanged()
    }
}
