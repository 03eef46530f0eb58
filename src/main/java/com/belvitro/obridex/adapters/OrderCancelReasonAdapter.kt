/*
 * Single-choice list of cancel reasons in which one row shows the pressed icon.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CancelReasonBean
import com.thaifintech.obridex.R

/***
 * 取消订单原因
 */
class OrderCancelReasonAdapter(list: MutableList<CancelReasonBean>) :
    BaseQuickAdapter<CancelReasonBean, BaseViewHolder>(R.layout.module_recycle_item_order_cancel_reason_layout, list) {

    /**
     * Starts at 0, so the first row shows as selected before any call to setSelectedPosition.
     */
    private var selectedPosition = 0
    override fun convert(holder: BaseViewHolder, item: CancelReasonBean) {
        holder.setText(R.id.tv_title, item.reasonVal)
            .setImageResource(R.id.iv_select,
                if (selectedPosition == holder.layoutPosition) {
                    R.drawable.ic_select_pressed
                } else {
                    R.drawable.ic_select_normal
                }
            )
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full refresh, so the previously selected row also redraws as unselected.
        notifyDataSetChanged()
    }
}
