/*
 * Shows a list typed as Any but draws only ItemListBean entries, each with a 240-pixel-wide image,
 * title and quantity.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ItemListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CartStockOutAdapter(list: MutableList<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(
    R.layout.module_recycle_item_stock_out_content_layout, list){

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Items of any other type match no branch and are skipped, leaving that row's views as
        // they were.
        when(item) {
            is ItemListBean -> {
                val iv = helper.getView<ImageView>(R.id.iv_img)
                // A colour resource is passed as a fourth argument alongside the context, URL and
                // target view.
                ImageLoader.loadUrl(context,
                    ImageLoader.resolveImageUrl(item.urlMobile, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), iv,
                    R.color._FFF7F7F7)
                helper.setText(R.id.tv_title, item.itemTitle)
                    .setText(R.id.tv_num, "x${item.quantity}")
            }
        }
    }

}
