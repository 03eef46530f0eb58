/*
 * Binds a home image block from an ItemTypeHolder whose any is an ItemCardState. The container
 * background is a rectangle built from title, with the top corners taken from expandedPrice and
 * the bottom corners from price. A vertical LinearLayoutManager list then shows the state's
 * primary adapter. Data of any other type leaves the row untouched.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R

class HomeImageProvider(fragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>(){

    override val itemViewType: Int
        get() = 10

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_image1_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                val csl_bg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // By their position in this call, title is passed as the color argument and
                // expandedPrice and price as the corner values, whatever the field names suggest.
                csl_bg.background = DrawableUtils.createRectWithCorners(
                    context,
                    item.title,
                    topRight = item.expandedPrice,
                    topLeft = item.expandedPrice,
                    bottomRight = item.price,
                    bottomLeft = item.price
                )
                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                val primaryAdapter = item.primaryAdapter
                if (primaryAdapter != null) {
                    // When rv is absent, rv?.adapter is null, so the comparison passes. The safe
                    // calls below then skip both assignments.
                    if (rv?.adapter != primaryAdapter) {
                        rv?.layoutManager = LinearLayoutManager(context)
                        rv?.adapter = primaryAdapter
                    }
                }

            }
        } catch (e: Exception) {
        }
    }
}
