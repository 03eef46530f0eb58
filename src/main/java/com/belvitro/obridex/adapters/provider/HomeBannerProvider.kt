/*
 * Binds the home banner row, a fixed view type of 2, by attaching the card's primaryAdapter to a
 * RecyclerView under an auto-playing GalleryBannerLayoutManager. A scroll callback keeps the
 * IndicatorView in step with the banner. Exceptions are dropped silently.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

class HomeBannerProvider(mFragment: BaseFragment): BaseItemProvider<ItemTypeHolder>() {

    /**
     * The type is fixed, unlike the other providers that take it in the constructor, so the parent
     * adapter must not register another provider with type 2.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_banner_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            data.any?.let {
                if (it is ItemCardState) {
                    val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                    val indicator = helper.getView<IndicatorView>(R.id.civ_indicator)
                    // The layout manager and adapter are replaced only when the adapter changes,
                    // so a rebind of the same card keeps auto-play going.
                    if (it.primaryAdapter != null && rv?.adapter != it.primaryAdapter) {
                        val builder = GalleryBannerLayoutManager.Config()
                        builder.sideItemScale = 1f
                        builder.autoPlay = true
                        // Items are spaced 10 dp apart after conversion to pixels, while sideSpace
                        // stays 0.
                        builder.itemSpace = DensityUtils2.dpToPx(10)
                        builder.sideSpace = 0
                        builder.autoPlayInterval = 4000
                        val layoutManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(builder)
                        rv?.layoutManager = layoutManager
                        rv?.adapter = it.primaryAdapter
                        indicator.setIndicatorSizeAndIndex(it.position, 0)
                        // keeps the indicator in sync with the banner position
                        layoutManager.setScrollAction { index, size ->
                            indicator.setIndicatorSizeAndIndex(size, index)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
