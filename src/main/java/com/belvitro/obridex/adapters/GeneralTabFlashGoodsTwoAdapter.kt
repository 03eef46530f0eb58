/*
 * Binds flash-sale goods rows from DataValueBean: an image, a discount, the current and
 * struck-through market price, either a stock count or a remind button, and a sold-out overlay.
 * availableStatus decides whether the stock count or the remind button is shown, and
 * appointmentStatus decides how the remind button looks. bolStatus and isStock together decide
 * whether the overlay appears and which tag it shows. Taps on the fl_remind frame go to the
 * owner's item-child click listener.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.util.ResourceHelper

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
 * 闪购列表商品2
 *
 */
class GeneralTabFlashGoodsTwoAdapter(
    mFragment: BaseFragment, list: MutableList<DataValueBean>?
) : BaseQuickAdapter<DataValueBean, BaseViewHolder>(
    R.layout.module_recycle_item_general_tab_flash_goods_two_layout, list
) {

    /**
     * Used only as the host passed to ImageLoader.loadUrl.
     */
    private val fragment = mFragment

    init {
        addChildClickViewIds(R.id.fl_remind)
    }

    override fun convert(holder: BaseViewHolder, item: DataValueBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            imageView
        )

        // Only a null itemOffRate hides the discount; an empty string still shows a lone "-".
        holder.setText(R.id.tv_discount, "-" + item.itemOffRate)
            .setGone(R.id.tv_discount, item.itemOffRate == null)
        val tvPrice: TextView = holder.getView(R.id.tv_price)
        TextFormatHelper.setPriceSpans(tvPrice, item.price, 10, 14)

        val tvOriginalPrice: TextView = holder.getView(R.id.tv_original_price)
        tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
        tvOriginalPrice.paint.isAntiAlias = true //抗锯齿
        tvOriginalPrice.text = NumberFormatter.formatMoney(item.marketPrice)

        // Hides the original price but keeps its space when the price is not below the market
        // price. For example, price "99" with market "129" shows it, while "129" with "129" hides
        // it.
        tvOriginalPrice.visibility =
            if (DecimalUtils.parseFloat(item.price) >= DecimalUtils.parseFloat(item.marketPrice)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        val tvNum: TextView = holder.getView(R.id.tv_num)
        // Replaces the "{T}" placeholder in the localized template with the parsed stock as a
        // whole number, using plain text replacement rather than spans.
        tvNum.text = LocalizedStrings.getString2(
            R.string.inventory_tips, "cart_inventory_tips"
        ).replace("{T}", DecimalUtils.parseInt(item.stockQuantity).toString())
        // A stock of zero or less dims the count to 40% opacity; any positive stock shows it fully
        // opaque.
        if (DecimalUtils.parseInt(item.stockQuantity) > 0) {
            tvNum.alpha = 1f
        } else {
            tvNum.alpha = 0.4f
        }

        val tvRemind: TextView = holder.getView(R.id.tv_remind)
        val flRemind: FrameLayout = holder.getView(R.id.fl_remind)
        // appointmentStatus "2" shows the already-reminded text in _FFF34602 on an outline, with
        // its icon cleared. Any other value shows the remind text with the watch icon in white on
        // a gradient.
        if (item.appointmentStatus == "2") {
            tvRemind.text = LocalizedStrings.getString2(
                R.string.flash_sale_have_to_remind, "flash_sale_HaveToRemind"
            )
            tvRemind.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvRemind.setTextColor(
                ResourceHelper.getColor(
                    context, R.color._FFF34602
                )
            )
            flRemind.setBackgroundResource(R.drawable.shape_stroke_f34602_1dp_corners_25dp)
        } else {
            tvRemind.text = LocalizedStrings.getString2(
                R.string.live_notice_remind, "coupon_center_remind"
            )
            tvRemind.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_watch_2, 0, 0, 0)
            tvRemind.setTextColor(
                Color.WHITE
            )
            flRemind.setBackgroundResource(R.drawable.shape_gradient_ff5217_ff285c_corner_24dp)
        }
        // availableStatus "2" shows the stock count and removes the remind button; any other value
        // does the reverse.
        if (item.availableStatus == "2") {
            tvNum.visibility = View.VISIBLE
            flRemind.visibility = View.GONE
        } else {
            tvNum.visibility = View.GONE
            flRemind.visibility = View.VISIBLE
        }

        // 是否为失效品
        if (item.bolStatus == "2") {
            // An invalid item shows the invalid tag even when it is also out of stock. This check
            // runs first, and both states share the same overlay and text view.
            holder.setGone(R.id.csl_sold_out, false).setText(
                R.id.tv_sold_out, LocalizedStrings.getString2(
                    R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"
                )
            )
        } else {
            // 是否拥有库存
            if (item.isStock == "n") {
                // isStock "n" is the only value that shows the out-of-stock tag; any other value
                // hides the overlay.
                holder.setGone(R.id.csl_sold_out, false).setText(
                    R.id.tv_sold_out, LocalizedStrings.getString2(
                        R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"
                    )
                )
            } else {
                holder.setGone(R.id.csl_sold_out, true)
            }
        }
    }
}
