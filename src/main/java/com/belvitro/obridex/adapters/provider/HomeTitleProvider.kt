/*
 * Draws a section title row, view type 16, on a rounded background built from an ItemCardState.
 * The title text and the visibility of a localized "more" link come from the GoodsDetailItem in
 * its payload.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R

class HomeTitleProvider(fragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_title_layout

    override val itemViewType: Int
        get() = 16

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                val view = helper.getView<ConstraintLayout>(R.id.csl_bg)

                // The card's title field is passed to createRectWithCorners together with corner
                // values. The top two corners take expandedPrice and the bottom two take price.
                val drawable = DrawableUtils.createRectWithCorners(context, item.title,
                        topLeft = item.expandedPrice,
                    topRight = item.expandedPrice,
                    bottomRight = item.price,
                    bottomLeft = item.price
                )
                view.background = drawable
                val goodsItemBean = item.payload
                // tv_more is hidden whenever enabled is false. Its label is looked up through
                // LocalizedStrings with a fallback key. Exceptions are swallowed silently, leaving
                // the row as it was.
                if (goodsItemBean is GoodsDetailItem) {
                    helper.setText(R.id.tv_title, goodsItemBean.title)
                        .setGone(R.id.tv_more, !goodsItemBean.enabled)
                        .setText(R.id.tv_more, LocalizedStrings.getString(R.string.check_more, "home\$home\$home_more"))
                }
            }
        } catch (e: Exception) {
        }
    }
}
