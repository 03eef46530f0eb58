/*
 * Binds SelectPhoneBean rows showing the phone. Valid rows use dark text and show the right-hand
 * check when their data index equals selectedPosition. Invalid rows use grey text and never show
 * the check. setSelectedPosition stores an index and rebinds every row.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.SelectPhoneBean
import com.thaifintech.obridex.R

class SelectPhoneAdapter(data: MutableList<SelectPhoneBean>?):
    BaseQuickAdapter<SelectPhoneBean,BaseViewHolder>(R.layout.module_recycle_item_select_phone_layout,data) {

    /**
     * A data index, not an adapter position; -1 matches no row, so nothing is checked.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: SelectPhoneBean) {
        val tvName: TextView = holder.getView(R.id.tv_name)
        val ivRight: ImageView = holder.getView(R.id.iv_right)
        val vLine = holder.getView<View>(R.id.v_line)
        tvName.text = item.phone
        if(item.isValidateFlag){
            tvName.setTextColor(ResourceHelper.getColor(context,R.color._FF414141))
            // Subtracting headerLayoutCount turns the adapter position into a data index; with one
            // header, the first item sits at position 1 and compares as 0.
            ivRight.visibility = if(holder.layoutPosition-headerLayoutCount == selectedPosition) View.VISIBLE else View.GONE
        } else {
            tvName.setTextColor(ResourceHelper.getColor(context,R.color._FF999999))
            ivRight.visibility = View.GONE
        }
        // Hides the divider only under the last data item, using the same header offset.
        if(holder.layoutPosition - headerLayoutCount == data.size-1) vLine.visibility = View.GONE else vLine.visibility = View.VISIBLE
    }

    fun setSelectedPosition(selectedPosition:Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
