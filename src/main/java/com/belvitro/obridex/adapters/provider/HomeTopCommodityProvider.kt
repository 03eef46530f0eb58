/*
 * Binds home page row type 11, a rounded card that holds a three-column product grid. The card's
 * title value feeds the background drawable with all four corners at 10F. One
 * SpacingItemDecoration per provider is shared by every grid bound. The grid's adapter comes from
 * the ItemCardState's primaryAdapter and is replaced only when it changes.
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

/**
* @Description: 首页综合Item Provider
*/
class HomeTopCommodityProvider(mFragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {

    /**
     * Created lazily on the first bind and then reused for every grid this provider binds.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = 11

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_top_commodity_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            (data.any as? ItemCardState)?.let {
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                val drawable = DrawableUtils.createRectWithCorners(context, it.title,
                    topLeft = 10F, topRight = 10F, bottomLeft = 10F, bottomRight = 10F)
                cslBg.background = drawable
                // The spacing is converted from 8dp to pixels only once, using the context of the
                // first bind.
                if (itemDecoration == null) {
                    itemDecoration = SpacingItemDecoration(23, DensityUtils.dpToPx(context, 8F))
                }

                // getViewOrNull returns null when the layout has no rv view, so every grid call
                // below is null-safe and simply does nothing in that case.
                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // The decoration is removed and then added again on every bind, so a recycled grid
                // never ends up holding the shared instance twice.
                rv?.removeItemDecoration(itemDecoration!!)
                rv?.addItemDecoration(itemDecoration!!)

                // With no primaryAdapter, the grid keeps whatever adapter it already had.
                if (it.primaryAdapter != null) {
                    // A new adapter gets a fresh three-column GridLayoutManager; the same adapter
                    // is refreshed in full with notifyDataSetChanged.
                    if (rv?.adapter != it.primaryAdapter) {
                        rv?.layoutManager = GridLayoutManager(context, 3)
                        rv?.adapter = it.primaryAdapter
                    } else {
                        it.primaryAdapter?.notifyDataSetChanged()
                    }
                }

            }
        } catch (e: Exception) {
        }
    }
}
