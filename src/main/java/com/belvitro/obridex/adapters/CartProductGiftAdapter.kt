/*
 * Binds each gift line of a cart product to its title and a quantity badge written as x plus the
 * count, e.g. quantity 2 shows "x2"; no clicks are registered.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GiftListBean
import com.thaifintech.obridex.R

class CartProductGiftAdapter(list: MutableList<GiftListBean>?) :
    BaseQuickAdapter<GiftListBean, BaseViewHolder>(
        R.layout.module_recycle_item_cart_page_product_gift_layout, list
    ) {

    override fun convert(holder: BaseViewHolder, item: GiftListBean) {
        holder.setText(R.id.tv_num, "x${item.quantity}")
            .setText(R.id.tv_title, item.title)
    }
}
