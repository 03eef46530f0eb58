/*
 * Binds the home section with two images and four products, for rows of view type 6. It paints the
 * card's rounded background and shows the item's primary adapter in a two-column grid. Binding
 * again with the same adapter refreshes it in place instead of rebuilding the layout. Exceptions
 * are dropped silently.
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

/**
 * 首页标题（两张图+四品）
 */
class HomeTitleTwoImageFourProvider(
    mFragment: BaseFragment
) : BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_title_two_image_four_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val item = data.any
            if(item is ItemCardState){
                // This uses the same corner scheme as the tab-goods card: the top corners come
                // from expandedPrice and the bottom corners from price.
                helper.getView<ConstraintLayout>(R.id.csl_bg).background = DrawableUtils.createRectWithCorners(
                    context,
                    item.title, topLeft = item.expandedPrice, topRight = item.expandedPrice, bottomRight = item.price, bottomLeft = item.price
                )

                helper.getView<RecyclerView>(R.id.rv).let {rv ->
                    item.primaryAdapter?.let {
                        // A new adapter gets a fresh two-column grid. Binding again with the same
                        // adapter calls notifyDataSetChanged, so changes to its data appear
                        // without resetting the layout manager.
                        if (rv.adapter != it) {
                            rv.layoutManager = GridLayoutManager(context, 2)
                            rv.adapter = it
                        }else{
                            it.notifyDataSetChanged()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
