/*
 * Binds one general product card row in a multi-type list. The background is built by
 * DrawableUtils.createRectWithCorners from the card state's values. When the state's payload is a
 * DataValueBean, it also fills the image, discount badge, prices, stage blocks and sold-out
 * overlay. The view type comes from the constructor, so one class can be registered under several
 * types. Any exception during binding is caught and printed, which can leave a row only partly
 * updated.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @description  通用商品列表项
 */
internal class GeneralGoodsProvider(
    private val fragment: BaseFragment,
    private val itemType: Int
) : BaseItemProvider<TypedWrapper>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_goods_one_layout

    override val itemViewType: Int
        get() = itemType


    /**
     * Nothing is bound when the wrapped value is not an ItemCardState, and when its payload is not
     * a DataValueBean only the background is set.
     */
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            (data.any as? ItemCardState)?.run {
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // Inside this run block, title, expandedPrice and price resolve on the card state
                // and are passed straight through, so both top corners get expandedPrice and both
                // bottom corners get price.
                cslBg.background = DrawableUtils.createRectWithCorners(context, title, topLeft = expandedPrice, topRight = expandedPrice, bottomRight = price, bottomLeft = price)
                (payload as? DataValueBean)?.run {
                    val ivImg: ImageView = helper.getView(R.id.iv_img)
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                            mobileImgUrl,
                            "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                        ), ivImg)
                    // The discount text is built even when itemOffRate is null, which gives
                    // "-null", but the view is hidden in that case. Exactly one of csl_stage and
                    // csl_unStage is visible, chosen by isShowStage2().
                    helper.setText(R.id.tv_discount, "-" + itemOffRate)
                        .setGone(R.id.tv_discount, itemOffRate == null)
                        .setGone(R.id.csl_stage, !isShowStage2())
                        .setGone(R.id.csl_unStage, isShowStage2())
                        .setText(R.id.tv_price, NumberFormatter.formatMoney(this.price))
                        .setText(R.id.tv_title, title)
                        .setText(R.id.tv_go, "GO")
                    val tvOriginalPrice: TextView = helper.getView(R.id.tv_original_price)
                    // Assigning flags replaces every other paint flag, so anti-aliasing is
                    // switched back on in the next line; the second original-price view repeats
                    // the same order.
                    tvOriginalPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
                    tvOriginalPrice.paint.isAntiAlias = true
                    // When isShowOriginal() is false the text is cleared rather than the view
                    // hidden, so a recycled row never keeps an old price.
                    tvOriginalPrice.text = if (isShowOriginal()) NumberFormatter.formatMoney(marketPrice) else ""

                    val tvOriginalPrice1: TextView = helper.getView(R.id.tv_original_price1)
                    tvOriginalPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    tvOriginalPrice1.paint.isAntiAlias = true
                    tvOriginalPrice1.text = if (isShowOriginal()) NumberFormatter.formatMoney(marketPrice) else ""

                    val tvUnitPrice = helper.getView<TextView>(R.id.tv_unit_price)
                    TextFormatHelper.setPriceSpans(tvUnitPrice, installmentAmt, 12, 18)
                    TextFormatHelper.setPriceSpans(helper.getView(R.id.tv_price1), price, 12, 18)
                    // A bolStatus of "2" takes precedence over stock, so such an item shows the
                    // invalid tag even when isStock is "n".
                    if (this.bolStatus == "2") {//下架
                        helper.setGone(R.id.csl_sold_out, false)
                            .setText(
                                R.id.tv_sold_out, LocalizedStrings.getString2(
                                    R.string.invalid_tag,"ShoppingCart\$cart_list\$Invalid_tag"
                                )
                            )
                    } else {
                        if (isStock == "n") {//无货
                            helper.setGone(R.id.csl_sold_out, false)
                                .setText(
                                    R.id.tv_sold_out,
                                    LocalizedStrings.getString2(R.string.out_of_stock,"ShoppingCart\$cart_public\$stockout_tag")
                                )
                        } else {//有货
                            // The overlay must be hidden explicitly here because holders are
                            // reused and could still show a previous item's tag.
                            helper.setGone(R.id.csl_sold_out, true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
