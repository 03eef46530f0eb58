/*
 * Lists merged orders, binding each order's title and its payment amount, which TextFormatHelper
 * formats into price spans.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.MergeOrderInfoBean
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

/**
 * A non-null list is copied into a new mutable list, so the adapter does not share the caller's
 * list.
 */
class OrderMergeAdapter(list:List<MergeOrderInfoBean>?)
    : BaseQuickAdapter<MergeOrderInfoBean,BaseViewHolder>(R.layout.module_recycle_item_order_merge_layout,list?.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: MergeOrderInfoBean) {
        holder.setText(R.id.tv_title,item.orderTitle)
        val tvPrice=holder.getView<TextView>(R.id.tv_price)
        TextFormatHelper.setPriceSpans(tvPrice, item.orderPaymentAmt,12,15)
    }
}
