/*
 * Renders each gift line under an after-sale product as a coloured, localized gift tag followed by
 * the gift title, plus an "x" quantity. Views are looked up with getViewOrNull, so a layout
 * lacking either TextView just skips that part.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.SpannableUtils
import com.thaifintech.obridex.R

class AfterSaleGiftsAdapter(data: MutableList<OrderItemDataListBean.GiftListBean>?): BaseQuickAdapter<OrderItemDataListBean.GiftListBean, BaseViewHolder>(R.layout.module_recycle_item_order_detail_sub_layout,data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean.GiftListBean) {
        val tv_title = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tv_num = holder.getViewOrNull<TextView>(R.id.tv_num)
        // The text is reset before appending because this holder may have shown another gift;
        // appending alone would pile titles onto the old text.
        tv_title?.text = ""
        tv_title?.apply {
            // The tag gets the _FFF34602 colour through SpannableUtils.colorText, then the plain
            // title is appended right after it with no separator.
            append(
                SpannableUtils.colorText(
                    this@AfterSaleGiftsAdapter.context, LocalizedStrings.getString2(
                        R.string.tv_gives,
                        "ShoppingCart\$cart_public\$gift_tag"
                    ), R.color._FFF34602
                )
            )
            append(item.title)
        }
        tv_num?.text = "x${item.quantity}"
    }
}
