/*
 * Binds the shared header row, view type 17, which shows a title and an optional "more" label on a
 * rounded background. Its data is an ItemCardState inside an ItemTypeHolder, whose GoodsDetailItem
 * payload supplies the title and whether the label appears.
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

/**
 * 公用头部（可做标题或者跳转链接）
 */
class HomeColoredTitleProvider(mFragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int
        get() = 17

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_title2_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        // The catch block is empty, so any failure while binding is dropped without a log and the
        // row may be left partly updated.
        try {
            val item = data.any
            if (item is ItemCardState) {
                val bg: ConstraintLayout = helper.getView(R.id.csl_bg)
                // title fills the colour slot, then come two nulls, and expandedPrice and price
                // each fill two of the corner positions.
                bg.background = DrawableUtils.createRectWithCorners(
                    context,
                    item.title,
                    null,
                    null,
                    item.expandedPrice,
                    item.expandedPrice,
                    item.price,
                    item.price
                )
                val payload = item.payload
                // For any other payload type, title and label keep their previous values; when
                // enabled is false the "more" label is hidden.
                if (payload is GoodsDetailItem) {
                    helper.setText(R.id.tv_title, payload.title)
                        .setGone(R.id.tv_more, !payload.enabled)
                        .setText(R.id.tv_more, LocalizedStrings.instance.getString2(R.string.check_more, "home\$home\$home_more"))
                }
            }
        } catch (e: Exception) {
        }
    }
}
