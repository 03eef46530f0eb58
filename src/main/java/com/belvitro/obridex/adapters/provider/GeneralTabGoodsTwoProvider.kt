/*
 * Binds a section card that holds two nested lists: a tab row (rv_tab) and a goods list (rv). Both
 * adapters come from the ItemCardState. The two spacing decorations are created on the first bind
 * and then shared by every row this provider binds. Adapters and layout managers are replaced only
 * when the adapter differs, so binding the same item again keeps the existing setup. Any exception
 * is dropped silently.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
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

/**
 * The view type comes from the caller, so this layout can be registered under more than one type.
 */
class GeneralTabGoodsTwoProvider(
    mFragment: BaseFragment,
    private val viewType: Int
) : BaseItemProvider<TypedWrapper>() {

    /**
     * Each decoration is made once and reused for every view holder.
     */
    private var tabDecoration: SpacingItemDecoration? = null
    private var goodsDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_tab_goods_two_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                val csl_bg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                val rv_tab = helper.getView<RecyclerView>(R.id.rv_tab)

                // The top two corners take item.expandedPrice and the bottom two take item.price,
                // with item.title passed alongside.
                csl_bg.background = DrawableUtils.createRectWithCorners(context, item.title, topLeft = item.expandedPrice, topRight = item.expandedPrice, bottomRight = item.price, bottomLeft = item.price)
                if (tabDecoration == null) {
                    tabDecoration = SpacingItemDecoration(59,0, DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 10f))
                }

                item.primaryAdapter?.let {
                    if (rv_tab.adapter != it) {
                        // A position of 2, 3 or 4 becomes the grid span count. The tab decoration
                        // is removed first in case this recycled view was earlier horizontal.
                        if(item.position == 2 || item.position == 3 || item.position == 4){
                            rv_tab.removeItemDecoration(tabDecoration!!)
                            rv_tab.layoutManager = GridLayoutManager(context, item.position)
                        }else{
                            // Removing before adding keeps exactly one copy, since RecyclerView
                            // accepts the same decoration twice.
                            rv_tab.removeItemDecoration(tabDecoration!!)
                            rv_tab.addItemDecoration(tabDecoration!!)
                            rv_tab.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        }
                        rv_tab.adapter = it
                    }
                }
                if (goodsDecoration == null) {
                    goodsDecoration = SpacingItemDecoration(40, DensityUtils.dpToPx(context, 12f))
                }
                helper.getView<RecyclerView>(R.id.rv).apply {
                    // The remove-then-add on every bind keeps a single goods decoration on
                    // recycled views.
                    removeItemDecoration(goodsDecoration!!)
                    addItemDecoration(goodsDecoration!!)
                    item.secondaryAdapter?.let {
                        if (adapter != it) {
                            // The qualifier picks the provider's context rather than the
                            // RecyclerView's own context property inside apply.
                            layoutManager = LinearLayoutManager(this@GeneralTabGoodsTwoProvider.context)
                            adapter = it
                        }
                        // The goods list shows only when a secondary adapter exists; otherwise the
                        // elvis branch hides it.
                        visibility = View.VISIBLE
                    } ?: let {
                        visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
