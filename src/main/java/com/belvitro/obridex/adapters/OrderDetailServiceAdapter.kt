/*
 * Binds the service entries of an order item, showing the title and "x" plus the quantity, such as
 * "x2" for quantity 2. It shares its row layout with OrderDetailSubAdapter.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.thaifintech.obridex.R

class OrderDetailServiceAdapter(
    list: MutableList<OrderItemDataListBean>?
) :
    BaseQuickAdapter<OrderItemDataListBean, BaseViewHolder>(
        R.layout.module_recycle_item_order_detail_sub_layout,
        list
    ) {

    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean) {
        holder.setText(R.id.tv_num, "x" + item.quantity)
            .setText(R.id.tv_title, item.title)
    }

}
