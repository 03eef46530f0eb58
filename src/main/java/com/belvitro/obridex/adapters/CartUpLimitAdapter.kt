/*
 * Shows each error item with its image, a styled price, its title and its maxPurchaseLimit written
 * as x plus the number.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CartUpLimitAdapter(private val mFragment: BaseDialogFragment, list: MutableList<ErrorItemListBean>?) :
    BaseQuickAdapter<ErrorItemListBean, BaseViewHolder>(
        R.layout.adapter_cart_up_limit, list) {

    override fun convert(holder: BaseViewHolder, item: ErrorItemListBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.codImageUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivImg)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // Price styling is left to TextFormatHelper with the sizes 12 and 15; which part of the
        // price each size applies to is decided there.
        TextFormatHelper.setPriceSpans(tvPrice, item.price, 12, 15)
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_num, "x${item.maxPurchaseLimit}")
            .setGone(R.id.line, holder.layoutPosition == 0)
    }
}
