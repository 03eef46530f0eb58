/*
 * Shows the items being confirmed, each with an image, a name and a quantity.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ItemListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderConfirmAdapter(list: MutableList<ItemListBean>) :
    BaseQuickAdapter<ItemListBean, BaseViewHolder>(R.layout.module_recycle_item_stock_out_content_layout, list) {
    override fun convert(helper: BaseViewHolder, item: ItemListBean) {
        // The image request uses a 240-wide WebP suffix and passes a light grey colour resource as
        // an extra argument. The quantity gets an x prefix, so 3 shows as x3.
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.urlMobile, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), helper.getView<ImageView>(R.id.iv_img), R.color._FFF7F7F7)
        helper.setText(R.id.tv_title, item.itemName)
            .setText(R.id.tv_num, (("x${item.quantity}")))
    }
}
