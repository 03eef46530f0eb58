/*
 * Binds text tabs where the selected tab's background gets one color and every other tab a
 * different one. Selection is kept in each item's isSelected flag and moved by selectItem.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShopCardInfo
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class GeneralTabThreeAdapter(list: MutableList<ShopCardInfo>?) :
    BaseQuickAdapter<ShopCardInfo, BaseViewHolder>(R.layout.module_recycle_item_general_tab_three_layout, list) {

    override fun convert(holder: BaseViewHolder, item: ShopCardInfo) {

        holder.setText(R.id.tv_title, item.title)
        holder.getView<TextView>(R.id.tv_title).isSelected = item.isSelected
        val bgConstraintLayout = holder.getView<ConstraintLayout>(R.id.csl_bg)
        // Both branches set a color, so a recycled row never keeps the previous selection's
        // background.
        if (item.isSelected) {
            bgConstraintLayout.setBackgroundColor(ResourceHelper.getColor(context, R.color._FFF34602))
        } else {
            bgConstraintLayout.setBackgroundColor(ResourceHelper.getColor(context, R.color._FFF2F2F2))
        }
    }

    // 选中哪个
    fun selectItem(position: Int) {
        // Clearing every flag before setting one leaves exactly one selected item.
        // notifyDataSetChanged then repaints both the old and the new tab.
        data.forEach { it.isSelected = false }
        data[position].isSelected = true
        notifyDataSetChanged()
    }

}
