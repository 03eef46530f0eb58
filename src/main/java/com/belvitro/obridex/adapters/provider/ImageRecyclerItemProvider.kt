/*
 * Binds a card row whose rounded background and nested two-column grid both come from an
 * ItemCardState carried in the holder's any field. The drawable is built by
 * DrawableUtils.createRectWithCorners with title as its second argument, price for both top
 * corners and expandedPrice for both bottom corners. Holders carrying any other type are left
 * unbound.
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
import com.thaifintech.obridex.R

class ImageRecyclerItemProvider(mFragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {

    override val layoutId get() = R.layout.module_recycle_item_image_two_two_recycler_view_layout

    override val itemViewType get() = 4

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {

            val item = data.any
            if (item is ItemCardState) {
                helper.getView<ConstraintLayout>(R.id.csl_bg)
                    .background = DrawableUtils.createRectWithCorners(context, item.title, topLeft = item.price, topRight = item.price, bottomRight = item.expandedPrice, bottomLeft = item.expandedPrice)

                val primaryAdapter = item.primaryAdapter

                // Only rebind when the list does not already show this adapter
                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // Comparing adapters avoids replacing the layout manager and adapter each time the
                // same row is rebound, and a null primaryAdapter leaves whatever adapter the
                // recycled view already had.
                if (primaryAdapter != null && rv?.adapter != primaryAdapter) {
                    rv?.layoutManager = GridLayoutManager(context, 2)
                    rv?.adapter = primaryAdapter
                }
            }
        } catch (e: Exception) {
        }
    }
}
