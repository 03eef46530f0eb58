/*
 * Shows products that can end with a "more" cell, choosing the layout by each item's itemType:
 * type 0 uses the same product layout as HomeSideCommodityAdapter and type 1 the more layout. The
 * product branch repeats HomeSideCommodityAdapter's binding line for line, so a change to the card
 * has to be made in both places to keep them alike.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeTabCommodityAdapter(private var mFragment: BaseFragment, data: MutableList<DataValueBean>?)
    : BaseMultiItemQuickAdapter<DataValueBean, BaseViewHolder>(data) {

    /**
     * Registers both types before any binding. BaseMultiItemQuickAdapter maps each item's itemType
     * to one of these layouts.
     */
    init {
        addItemType(0, R.layout.module_recycle_item_home_side_commodity_layout)
        addItemType(1, R.layout.module_recycle_item_tab_commodity_more_layout)
    }

    override fun convert(holder: BaseViewHolder, item: DataValueBean) {
        // Branching on the holder's view type keeps the binding in line with the inflated layout.
        // Any type other than 1 is bound as a product.
        when (holder.itemViewType) {
            // The more cell sets only its localized label and reads no item fields.
            1 -> {
                holder.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.check_more,"home\$home\$home_more"))
            }
            else -> {
                val ivImg = holder.getView<ImageView>(R.id.iv_img)
                val commodityImg = ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
                ImageLoader.loadUrl(mFragment, commodityImg, ivImg)
                // As in the side adapter, the badge is hidden when itemOffRate is null, and
                // isShowStage shows either the installment group or the original price, never
                // both.
                holder.setText(R.id.tv_discount, "-" + item.itemOffRate)
                    .setGone(R.id.tv_discount, (item.itemOffRate == null))
                    .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))
                    .setGone(R.id.group_stage, !item.isShowStage)
                    .setGone(R.id.tv_original_price, item.isShowStage)
                val unitPrice = holder.getView<TextView>(R.id.tv_unit_price)
                TextFormatHelper.setPriceSpans(unitPrice, item.installmentAmt, 10, 14)
                val originalPrice = holder.getView<TextView>(R.id.tv_original_price)
                TextFormatHelper.setPriceSpans(originalPrice, item.price, 10, 14)

                // bolStatus "2" takes priority: such an item shows the invalid label even when
                // isStock is "n". The overlay is hidden only when neither condition holds.
                if (item.bolStatus == "2") {
                    holder.setGone(R.id.csl_sold_out, false)
                        .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag,"ShoppingCart\$cart_list\$Invalid_tag"))
                } else {
                    if (item.isStock == "n") {
                        holder.setGone(R.id.csl_sold_out, false)
                            .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock,"ShoppingCart\$cart_public\$stockout_tag"))
                    } else {
                        holder.setGone(R.id.csl_sold_out, true)
                    }
                }
            }
        }
    }
}
