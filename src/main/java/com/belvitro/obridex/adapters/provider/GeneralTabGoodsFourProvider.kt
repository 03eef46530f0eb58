/*
 * Binds a row that holds a horizontal gallery banner. convert sets the container background from
 * the card's title. It then attaches the card's primaryAdapter to the inner RecyclerView, using a
 * GalleryBannerLayoutManager.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.thaifintech.obridex.R

/**
 * 通用提供者-页签商品卡带边距
 */
class GeneralTabGoodsFourProvider(
    mFragment: BaseFragment,
    private val viewType: Int
) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_tab_goods_four_layout
    }

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                helper.getView<ConstraintLayout>(R.id.csl_bg).background =
                    DrawableUtils.createRectWithCorners(context, item.title)
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // The layout manager and adapter are replaced only when the card has an adapter
                // that is not already attached. Rebinding the same card therefore keeps the
                // existing banner and its position instead of restarting it.
                if (item.primaryAdapter != null && rv.adapter != item.primaryAdapter) {
                    // Items sit 10 dp apart with 55 dp showing at each side, and side items are
                    // drawn at 85% scale. Auto-play is on with an interval value of 5000.
                    val config = GalleryBannerLayoutManager.Config()
                    config.itemSpace = DensityUtils.dpToPx(context, 10f)
                    config.sideSpace = DensityUtils.dpToPx(context, 55f)
                    config.autoPlay = true
                    config.sideItemScale = 0.85f
                    config.autoPlayInterval = 5000
                    rv.layoutManager = GalleryBannerLayoutManager(config)
                    rv.adapter = item.primaryAdapter
                }
            }
        } catch (e: Exception) {
        }
    }
}
