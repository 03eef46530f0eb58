/*
 * Binds each ContentInfo into a text-only row whose title comes from item.id. The checked item is
 * shown as selected, in bold, and with its underline view visible. Row width follows the same
 * count rule as the image-and-text version. clearSelection resets the flags without redrawing
 * anything.
 */
package com.belvitro.obridex.adapters

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ContentInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class GeneralTopTextAdapter(datas: MutableList<ContentInfo>?) :
    BaseQuickAdapter<ContentInfo, BaseViewHolder>(
        R.layout.module_recycle_item_general_ap_top_text_layout, datas
    ) {
    override fun convert(holder: BaseViewHolder, item: ContentInfo) {
        val titleView = holder.getView<TextView>(R.id.tv_title)
        titleView.text = item.id
        titleView.isSelected = item.isChecked
        // The underline view is gone for every unchecked row and visible only while item.isChecked
        // is true.
        holder.setGone(R.id.v_line, !item.isChecked)
        TextStyleHelper.setBold(titleView, item.isChecked)


        val layoutParams = holder.itemView.layoutParams
        // For example, 3 items stretch each row to the parent width, while 6 items make each row
        // 70dp wide.
        if ((2..4).contains(data.size)) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.width = DensityUtils.dpToPx(context, 70f)
        }
        holder.itemView.layoutParams = layoutParams

    }

    /**
     * This only clears isChecked on every item. Rows keep their old look until the adapter is
     * notified.
     */
    fun clearSelection() {
        for (offer in data) {
            offer.isChecked = false
        }
    }
}
