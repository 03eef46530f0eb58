/*
 * Binds flash-sale time tabs. Each row shows a time formatted from the item's originalPrice, plus
 * a status title picked by description, and the selected row gets a rounded background. Selection
 * is kept in each item's selected flag. selectItem clears every flag, sets one, and redraws the
 * whole list.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.utils.formatTime
import com.thaifintech.obridex.R

class GeneralTabFlashTwoAdapter(list: MutableList<GoodsDetailItem>?) :
    BaseQuickAdapter<GoodsDetailItem, BaseViewHolder>(R.layout.module_recycle_item_general_tab_flash_two_layout, list) {


    override fun convert(holder: BaseViewHolder, item: GoodsDetailItem) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTitle.isSelected = item.selected
        tvTime.isSelected = item.selected
        tvTime.text = item.originalPrice.formatTime()
        if (item.selected) {
            tvTitle.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_30dp)
        } else {
            // Resource 0 removes the background. A recycled row can still carry the selected
            // shape, so the unselected case must clear it.
            tvTitle.setBackgroundResource(0)
        }
        // Only descriptions "1" and "2" set the title. Any other value leaves whatever text the
        // recycled view already had.
        when (item.description) {
            "1" -> {
                tvTitle.text =
                    LocalizedStrings.getString2(R.string.flash_sale_status_coming_soon, "home\$home_flashList\$coming_soon")
            }
            "2" -> {
                tvTitle.text =
                    LocalizedStrings.getString2(R.string.live_pusher_tcoin_status_start, "liveBroadcast_coinStatus_grabCoin")
            }
        }
    }

    // 选中哪个
    fun selectItem(position: Int) {
        // position must be a valid index into data, or the lookup throws. notifyDataSetChanged
        // rebinds every row because both the old and the new selected row change.
        data.forEach { it.selected = false }
        data[position].selected = true
        notifyDataSetChanged()
    }
}
