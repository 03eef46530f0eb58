/*
 * Shows each discounted gift as its picture, its title and an "x"-prefixed quantity. The picture
 * is loaded through ImageLoader at a reduced size.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GifListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopDiscountGiftAdapter(list: MutableList<GifListBean>?) :
    BaseQuickAdapter<GifListBean, BaseViewHolder>(R.layout.module_recycle_item_top_discount_gift_layout, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GifListBean) {
        // getViewOrNull returns null for a view the layout lacks, and the safe calls below then
        // skip setting text on it.
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvQuantity = holder.getViewOrNull<TextView>(R.id.tv_quantity)

        // The appended query asks for a 120 px wide WebP at quality 80.
        val url = ImageLoader.resolveImageUrl(
            item.urlMobile,
            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(context, url, ivPic)
        tvTitle?.text = item.itemTitle
        // A quantity of 3 reads as x3.
        tvQuantity?.text = "x${item.quantity}"
    }
}
