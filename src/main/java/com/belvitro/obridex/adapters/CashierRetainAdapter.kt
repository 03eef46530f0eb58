/*
 * Lists cancel-order reasons with one highlighted, starting at position 0; the highlighted title
 * is marked selected and drawn fake-bold. Setting selectedPosition notifies the old and the new
 * row, so only those two rebind.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CancelReasonBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 取消订单原因
 */
class CashierRetainAdapter(list: MutableList<CancelReasonBean>?) :
    BaseQuickAdapter<CancelReasonBean, BaseViewHolder>(R.layout.module_recycle_item_cashier_retain_layout, list) {

    var selectedPosition = 0
        set(value) {
            // Notifies the old index before the field changes; the rows rebind later and read the
            // new value, so the old row draws unselected.
            notifyItemChanged(field)
            field = value
            notifyItemChanged(value)
        }


    override fun convert(helper: BaseViewHolder, item: CancelReasonBean) {
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        tvTitle?.text = item.reasonVal
        if (helper.layoutPosition == selectedPosition) {
            tvTitle?.isSelected = true
            TextStyleHelper.setFakeBold(tvTitle, true)
        } else {
            tvTitle?.isSelected = false
            TextStyleHelper.setFakeBold(tvTitle, false)
        }
    }


}
