/*
 * Binds a ranked goods row: a rank number computed from the row's position, image, discount badge,
 * title, price and an availability overlay. Ranks 1 to 3 get a filled oval badge with white text.
 * Later ranks get a transparent background with dark text. Taps on iv_cart are reported as child
 * clicks for the owning screen to handle.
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
import app.util.ResourceHelper

class GeneralTabGoodsFourAdapter(mFragment: BaseFragment, list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_tab_goods_four_item_layout, list) {

    private val fragment = mFragment

    init {
        // Registers iv_cart so its taps reach the base adapter's child-click listener.
        addChildClickViewIds(R.id.iv_cart)
    }

    override fun convert(holder: BaseViewHolder, item: DataValueBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            url = ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            view = ivImg
        )
        // Rank is the data index plus one, so with one header the row at layoutPosition 1 shows
        // "1". The line view is hidden only on the first data row.
        holder.setText(R.id.tv_discount, "-${item.itemOffRate}")
            .setGone(R.id.tv_discount, item.itemOffRate == null)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_num_no,(holder.layoutPosition - headerLayoutCount + 1).toString())
            .setGone(R.id.line, holder.layoutPosition - headerLayoutCount == 0)
        // This recomputes the same rank as the chain above and writes the same text again.
        val pos =  (holder.layoutPosition - headerLayoutCount + 1)
        holder.setText(R.id.tv_num_no, pos.toString())
        // pos 1, 2 and 3 take the oval badge. From pos 4 on, both background and text color are
        // reset, because a recycled top-three view would otherwise keep its styling.
        if (pos < 4) {
            holder.setBackgroundResource(R.id.tv_num_no, R.drawable.shape_oval_fa6b53_fdb47d)
                .setTextColorRes(R.id.tv_num_no, R.color._FFFFFFFF)
        } else {
            holder.setBackgroundColor(R.id.tv_num_no, ResourceHelper.getColor(context, R.color.transparent))
                .setTextColorRes(R.id.tv_num_no, R.color._FF333333)
        }

        val priceView = holder.getView<TextView>(R.id.tv_price)
        // The stage case shows installmentAmt with the unit label. Otherwise price shows and the
        // label hides. Both branches set the label so recycled rows stay correct.
        if (item.isShowStage2()) {
            TextFormatHelper.setPriceSpans(priceView, item.installmentAmt, 15, 20)
            holder.setGone(R.id.tv_unit, false)
        } else {
            TextFormatHelper.setPriceSpans(priceView, item.price, 15, 20)
            holder.setGone(R.id.tv_unit, true)
        }
        // bolStatus "2" shows the invalid tag ahead of any stock check. isStock "n" shows out of
        // stock. Any other case hides the overlay.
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
