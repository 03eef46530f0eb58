/*
 * Binds the home page's horizontally sliding product row (view type 8) for an ItemCardState
 * payload. It toggles a spacer, draws a background from title with expandedPrice on the top
 * corners and price on the bottom corners, and attaches primaryAdapter to a horizontal list
 * carrying one shared spacing decoration. On any exception it logs the error and clears both the
 * background and the inner adapter.
 */
package com.belvitro.obridex.adapters.provider

import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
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
 * @des 首页横向滑动商品列表
 */
class HomeSlideCommodityProvider(mFragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int get() = 8

    override val layoutId: Int get() = R.layout.module_recycle_item_home_slide_commodity1_layout

    private var spaceDecoration: SpacingItemDecoration? = null

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            data.any.also { item ->
                if (item is ItemCardState) {
                    // The spacer is shown only when expanded is true.
                    helper.setGone(R.id.v_space, !item.expanded)
                    val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                    cslBg.background = DrawableUtils.createRectWithCorners(context, item.title, topLeft = item.expandedPrice,
                        topRight = item.expandedPrice, bottomLeft = item.price, bottomRight = item.price)
                    if (spaceDecoration == null) {
                        spaceDecoration = SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10f))
                    }
                    // The list is looked up with getViewOrNull, so a layout without rv skips every
                    // list step. In that case rv?.adapter is null and the comparison is true, but
                    // the safe calls assign nothing.
                    val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                    rv?.removeItemDecoration(spaceDecoration!!)
                    rv?.addItemDecoration(spaceDecoration!!)
                    if (item.primaryAdapter != null && rv?.adapter != item.primaryAdapter) {
                        rv?.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        rv?.adapter = item.primaryAdapter
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("HomeSlideCommodity", "convert failed", ex)
            // Clearing the background and the adapter stops a recycled holder from showing another
            // row's card after a failed bind.
            helper.getViewOrNull<ConstraintLayout>(R.id.csl_bg)?.background = null
            helper.getViewOrNull<RecyclerView>(R.id.rv)?.adapter = null
        }
    }
}
