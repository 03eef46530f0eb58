/*
 * Binds a home live block. It draws a rounded background built from the ItemCardState fields and
 * shows that state's primaryAdapter in a three-column grid. Rows whose data is not an
 * ItemCardState are left untouched.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class HomeLiveProvider(mFragment: BaseFragment): BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int get() {
        return 24
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_home_live_layout
    }

    /**
     * Created on the first bind and then reused, so one decoration instance serves every row this
     * provider binds.
     */
    private var decoration: SpacingItemDecoration? = null


    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val itemState = data.any
            if (itemState is ItemCardState) {
                // title fills the slot that ChannelTabTextProvider uses for a color. expandedPrice
                // supplies the first pair of radii and price the last pair.
                val background = DrawableUtils.createRectWithCorners(
                    context, itemState.title, null, null, itemState.expandedPrice, itemState.expandedPrice, itemState.price, itemState.price
                )
                helper.getView<ConstraintLayout>(R.id.csl_bg).also { it.background = background }

                if (decoration ==null) {
                    decoration = SpacingItemDecoration(23, DensityUtils.dpToPx(context, 8f))
                }
                val recyclerView =  helper.getViewOrNull<RecyclerView>(R.id.rv)
                // Removing before adding keeps a rebound RecyclerView at one copy of the
                // decoration, instead of stacking another spacing on each bind.
                recyclerView?.removeItemDecoration(decoration!!)
                recyclerView?.addItemDecoration(decoration!!)

                // The layout manager and adapter are replaced only when the adapter changes, so
                // rebinding the same state keeps the grid as it is.
                if (itemState.primaryAdapter != null && recyclerView?.adapter != itemState.primaryAdapter) {
                    recyclerView?.layoutManager = GridLayoutManager(context, 3)
                    recyclerView?.adapter = itemState.primaryAdapter
                }
            }
        } catch (e: Exception) {
        }


    }


}
