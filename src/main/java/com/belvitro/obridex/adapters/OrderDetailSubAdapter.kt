/*
 * Binds the gift entries of an order item into the same sub-item layout as
 * OrderDetailServiceAdapter, showing the title and an "x"-prefixed quantity.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.thaifintech.obridex.R

class OrderDetailSubAdapter(list: MutableList<OrderItemDataListBean.GiftListBean>?) :
    BaseQuickAdapter<OrderItemDataListBean.GiftListBean, BaseViewHolder>(
        R.layout.module_recycle_item_order_detail_sub_layout,
        list
    ) {

    /**
     * SetTextI18n is suppressed because the quantity label is built by concatenation rather than
     * from a string resource.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean.GiftListBean) {
        holder.setText(R.id.tv_num, "x" + item.quantity)
            .setText(R.id.tv_title, item.title)
    }

}
