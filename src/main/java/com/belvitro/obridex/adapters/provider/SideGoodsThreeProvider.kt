/*
 * Binds a side card with a horizontal goods list; the view type comes from the constructor. For an
 * ItemCardState it toggles a spacer by the expanded flag and sets a background whose top corners
 * take expandedPrice and whose bottom corners take price. It then adds the shared spacing
 * decoration to the inner list and attaches the card's adapter when it has changed. Exceptions are
 * caught and dropped.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class SideGoodsThreeProvider(mFragment: BaseFragment, override val itemViewType:Int): BaseItemProvider<TypedWrapper>() {

    /**
     * Built once, on first bind, and shared by every holder this provider binds.
     */
    private var decoration: SpacingItemDecoration? = null

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_side_goods_three_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val itemCardState = data.any
            if(itemCardState is ItemCardState) {
                // The spacer is gone when isExpanded is false and shown when it is true.
                helper.setGone(R.id.v_space, !itemCardState.isExpanded)
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                val drawable = DrawableUtils.createRectWithCorners(context, itemCardState.title, topLeft = itemCardState.expandedPrice, topRight = itemCardState.expandedPrice, bottomRight = itemCardState.price, bottomLeft = itemCardState.price)
                cslBg.background = drawable

                if (decoration == null) {
                    decoration =
                        SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10f))
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // Remove-then-add leaves exactly one copy of the decoration on a list that is
                // bound again.
                rv.removeItemDecoration(decoration!!)
                rv.addItemDecoration(decoration!!)
                // When the same adapter is already attached, nothing is reset, so the layout
                // manager and its scroll state survive the rebind.
                if (itemCardState.primaryAdapter != null && rv.adapter != itemCardState.primaryAdapter) {
                    rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rv.adapter = itemCardState.primaryAdapter
                }
            }
        } catch (ex: Exception) {
        }
    }
}
