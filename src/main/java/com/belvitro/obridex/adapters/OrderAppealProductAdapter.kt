/*
 * Lists the products in an order appeal with their image, title, quantity and attributes shown on
 * one line.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderAppealBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderAppealProductAdapter(private val mFragment: BaseFragment, list: MutableList<OrderAppealBean.ItemProductBean>?) : BaseQuickAdapter<OrderAppealBean.ItemProductBean, BaseViewHolder>(R.layout.module_recycle_item_order_appeal_product_layout, list) {

    override fun convert(holder: BaseViewHolder, item: OrderAppealBean.ItemProductBean) {
        val ivCommodity = holder.getView<ImageView>(R.id.iv_commodity)
        ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.itemUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), ivCommodity)

        // Each value gets a leading comma, and then every comma is removed, so the values Red and
        // L show as RedL. A null or empty attrList shows empty text.
        var attrs: String = ""
        item.attrList?.forEach {
            attrs += ",${it.attrValue}"
        }
        holder.setText(R.id.tv_size, attrs.replace(",", ""))

        // The quantity is prefixed with x, so 2 is shown as x2.
        holder.setText(R.id.tv_num, ("x${item.quantity}"))
            .setText(R.id.tv_title, item.itemTitle)

    }
}
