/*
 * Binds a card that holds a five-column grid. convert requires data.any to be an ItemCardState,
 * styles the card background, and then attaches the state's own primaryAdapter to the inner
 * RecyclerView.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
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

/**
 * 通用：图和五个文字的UI（model）
 */
class GeneralImageFiveTextProvider(fragment: BaseFragment, override val itemViewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    /**
     * Created on the first bind and then reused, so every holder this provider binds gets the same
     * instance.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_five_text_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any
            if (any !is ItemCardState) return

            // The v_space gap is shown only while the state is expanded.
            helper.setGone(R.id.v_space, !any.isExpanded)
            val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
            // Only view type 24 gets rounded corners: the top corners come from expandedPrice and
            // the bottom corners from price. Every other type is drawn square.
            if (itemViewType == 24) {
                cslBg.background = DrawableUtils.createRectWithCorners(context, any.title, topLeft = any.expandedPrice, topRight = any.expandedPrice, bottomRight = any.price, bottomLeft = any.price)
            } else {
                cslBg.background = DrawableUtils.createRectWithCorners(context, any.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
            }
            if (itemDecoration == null) {
                itemDecoration = SpacingItemDecoration(2, DensityUtils.dpToPx(context, 10f))
            }

            val rvImageText = helper.getView<RecyclerView>(R.id.rv)
            // Removing before adding keeps exactly one copy on a recycled RecyclerView. Calling
            // add alone would stack another copy, and more spacing, on each rebind.
            rvImageText.removeItemDecoration(itemDecoration!!)
            rvImageText.addItemDecoration(itemDecoration!!)
            // The layout manager and adapter are replaced only when a different adapter arrives,
            // so rebinding the same state keeps the grid's scroll position. A null primaryAdapter
            // leaves the holder's existing adapter in place.
            if (any.primaryAdapter != null && rvImageText.adapter != any.primaryAdapter) {
                rvImageText.layoutManager = GridLayoutManager(context, 5)
                rvImageText.adapter = any.primaryAdapter
            }
        } catch (e: Exception) {
        }
    }
}
