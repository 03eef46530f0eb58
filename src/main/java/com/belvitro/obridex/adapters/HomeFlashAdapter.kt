/*
 * Binds a flash-sale product card: image, discount badge, current and struck-through original
 * price, sold count, and a sold-out overlay. availableStatus decides whether the original price or
 * the sold count is shown, and bolStatus and isStock decide the overlay text.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页Flash 专用 Adapter
 */
class HomeFlashAdapter(mFragment: BaseFragment, data: MutableList<DataValueBean>?
) : BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_home_flash_item_layout, data) {

    private val fragment: BaseFragment = mFragment

    override fun convert(holder: BaseViewHolder, item: DataValueBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), ivImg
        )

        // The discount badge shows itemOffRate prefixed with a minus sign and is hidden when
        // itemOffRate is null.
        holder.setText(R.id.tv_discount, "-${item.itemOffRate}")
            .setGone(R.id.tv_discount, item.itemOffRate == null)
            .setGone(R.id.tv_original_price, !item.isShowOriginal() && "1" == item.availableStatus)

        // 状态为 2 时用已售数量代替原价
        if ("2" == item.availableStatus) {
            // With availableStatus "2" the original price is always hidden in favour of the sold
            // count. The count row is hidden when the parsed total is zero or negative, so for
            // example a sellSkuTotal of "0" shows nothing.
            val sellTotal = DecimalUtils.parseInt(item.sellSkuTotal)
            holder.setText(
                R.id.tv_num,
                "${NumberFormatter.formatCompact(sellTotal)} ${LocalizedStrings.getString2(R.string.sold, "home_home_sold")}"
            )
                .setGone(R.id.tv_original_price, true)
                .setGone(R.id.tv_num, sellTotal <= 0)
        } else {
            // Any other status hides the sold count and shows the original price only when
            // isShowOriginal returns true, overriding the visibility set just above.
            holder.setGone(R.id.tv_original_price, !item.isShowOriginal())
                .setGone(R.id.tv_num, true)
        }
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        TextFormatHelper.setPriceSpans(tvPrice, item.price, 10, 14)

        val tvOriginalPrice = holder.getView<TextView>(R.id.tv_original_price)
        // Assigning flags replaces all paint flags with the strike-through flag, so anti-aliasing
        // is switched back on in the next line.
        tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.paint.isAntiAlias = true
        TextFormatHelper.setPriceSpans(tvOriginalPrice, item.marketPrice, 10, 12)

        // A bolStatus of "2" wins over stock and shows the invalid_tag text; an isStock of "n"
        // shows the out_of_stock text. Both visibility and text are set on every bind because
        // views are recycled.
        if ("2" == item.bolStatus) {
            holder.setGone(R.id.csl_sold_out, false)
                .setText(
                    R.id.tv_sold_out,
                    LocalizedStrings.getString2(
                        R.string.invalid_tag,
                        "ShoppingCart\$cart_list\$Invalid_tag"
                    )
                )
        } else if ("n" == item.isStock) {
            holder.setGone(R.id.csl_sold_out, false)
                .setText(
                    R.id.tv_sold_out,
                    LocalizedStrings.getString2(
                        R.string.out_of_stock,
                        "ShoppingCart\$cart_public\$stockout_tag"
                    )
                )
        } else {
            holder.setGone(R.id.csl_sold_out, true)
        }
    }
}
