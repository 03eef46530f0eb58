/*
 * Binds ShopCardInfo tabs that show their title. Only the selected tab gets bold text, the
 * selected state and a visible v_line underline. selectItem moves the selection and redraws every
 * row.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShopCardInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class GeneralTabAdapter(
    list: MutableList<ShopCardInfo>?
) : BaseQuickAdapter<ShopCardInfo, BaseViewHolder>(
    R.layout.module_recycle_item_general_tab_layout, list
) {

    override fun convert(holder: BaseViewHolder, item: ShopCardInfo) {
        holder.setText(R.id.tv_title, item.title)
            .setGone(R.id.v_line, !item.isSelected)

        holder.getView<TextView>(R.id.tv_title).apply {
            isSelected = item.isSelected
            TextStyleHelper.setBold(this, item.isSelected)
        }
    }

    /**
     * Leaves exactly one tab selected: it clears every flag, sets the one at position (which must
     * be a valid index), and refreshes all rows so convert redraws the underline and bold text.
     */
    fun selectItem(position: Int) {
        data.forEach {
            it.isSelected = false
        }
        data[position].isSelected = true
        notifyDataSetChanged()
    }
}
