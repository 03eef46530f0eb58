/*
 * Binds a compact goods cell with an image, a discount badge, a title, a single price and an
 * availability overlay. isShowStage2 decides whether the price is the installment amount with its
 * unit label, or the plain price with the label hidden. The overlay is chosen by bolStatus "2"
 * first, then by isStock "n".
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralTabGoodsFiveAdapter(mFragment: BaseFragment, list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_tab_goods_five_item_layout, list) {

    private val fragment = mFragment


    override fun convert(holder: BaseViewHolder, item: DataValueBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            url = ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            view = ivImg
        )
        // The badge is hidden when itemOffRate is null, so its "-null" text never shows.
        holder.setText(R.id.tv_discount, "-${item.itemOffRate}")
            .setGone(R.id.tv_discount, item.itemOffRate == null)
            .setText(R.id.tv_title, item.title)
        val priceView = holder.getView<TextView>(R.id.tv_price)
        // Both branches set the unit label's visibility, so a recycled cell never keeps the other
        // case's state.
        if (item.isShowStage2()) {
            TextFormatHelper.setPriceSpans(priceView, item.installmentAmt, 10, 14)
            holder.setGone(R.id.tv_unit, false)
        } else {
            TextFormatHelper.setPriceSpans(priceView, item.price, 10, 14)
            holder.setGone(R.id.tv_unit, true)
        }
        // Any bolStatus other than "2", combined with any isStock other than "n", hides the
        // overlay.
        if (item.bolStatus == "2") {
            holder.setGone(R.id.csl_sold_out, false)
                .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
        } else if (item.isStock == "n") {
            holder.setGone(R.id.csl_sold_out, false)
                .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
        } else {
            holder.setGone(R.id.csl_sold_out, true)
        }

    }
}
