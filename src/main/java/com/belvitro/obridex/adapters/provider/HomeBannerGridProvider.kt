/*
 * Binds a rounded card holding a banner row and a two-row horizontal grid, each fed by an adapter
 * stored on the ItemCardState. The banner gets a GalleryBannerLayoutManager whose scroll callback
 * keeps the IndicatorView current, and the grid gets a GridLayoutManager. Both are attached only
 * when their adapter changes. Any exception is printed and the rest of the bind is skipped.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

class HomeBannerGridProvider(mFragment: BaseFragment, override val itemViewType: Int): BaseItemProvider<ItemTypeHolder>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_banner_grid_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        try {
            val data = item.any
            data?.let {
                if (it is ItemCardState) {
                    // The top two corners take it.expandedPrice and the bottom two take it.price,
                    // so one card can round its top and bottom differently.
                    helper.getView<ConstraintLayout>(R.id.csl_bg).background = DrawableUtils.createRectWithCorners(
                        context,
                        it.title,
                        topLeft = it.expandedPrice,
                        topRight = it.expandedPrice,
                        bottomLeft = it.price,
                        bottomRight = it.price
                    )
                    // getViewOrNull returns null when the layout has no rv_banner, and the ?.
                    // calls below then skip the attach.
                    val rvBanner = helper.getViewOrNull<RecyclerView>(R.id.rv_banner)
                    val indicator = helper.getView<IndicatorView>(R.id.civ_indicator)
                    // Rebinding with the same primaryAdapter leaves the running banner and its
                    // listener untouched.
                    if (it.primaryAdapter != null && rvBanner?.adapter != it.primaryAdapter) {
                        val builder = GalleryBannerLayoutManager.Config()
                        builder.sideItemScale = 1f
                        builder.autoPlay = true
                        builder.itemSpace = 0
                        builder.sideSpace = 0
                        builder.autoPlayInterval = 4000
                        val layoutManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(builder)
                        rvBanner?.layoutManager = layoutManager
                        rvBanner?.adapter = it.primaryAdapter
                        // The indicator starts at index 0 with it.position as its size, and the
                        // scroll action then supplies the real size and index.
                        indicator.setIndicatorSizeAndIndex(it.position, 0)
                        // keeps the indicator in sync with the banner position
                        layoutManager.setScrollAction { index, size ->
                            indicator.setIndicatorSizeAndIndex(size, index)
                        }
                    }

                    val rvGrid = helper.getViewOrNull<RecyclerView>(R.id.rv_grid)
                    if (it.secondaryAdapter != null && rvGrid?.adapter != it.secondaryAdapter) {
                        // Two spans with HORIZONTAL orientation give two rows that scroll
                        // sideways.
                        rvGrid?.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                        rvGrid?.adapter = it.secondaryAdapter
                    } else {
                        // This runs both when the grid already has the adapter, which refreshes
                        // it, and when secondaryAdapter is null, where the ?. makes it do nothing.
                        it.secondaryAdapter?.notifyDataSetChanged()
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
