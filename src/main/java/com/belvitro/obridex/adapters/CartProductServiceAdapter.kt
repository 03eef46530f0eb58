/*
 * Binds each service line attached to a cart product. It shows the quantity as x plus the count
 * (e.g. "x1"), the item title, and itemPrice passed through NumberFormatter.formatMoney for
 * display.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ServiceItemBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class CartProductServiceAdapter(list: MutableList<ServiceItemBean>?) :
    BaseQuickAdapter<ServiceItemBean, BaseViewHolder>(
        R.layout.module_recycle_item_cart_product_service_layout, list
    ) {

    override fun convert(holder: BaseViewHolder, item: ServiceItemBean) {
        holder.setText(R.id.tv_num, "x${item.quantity}")
            .setText(R.id.tv_title, item.itemTitle)
            .setText(R.id.tv_price, NumberFormatter.formatMoney(item.itemPrice))
    }
}
