/*
 * Binds a card holding two horizontal lists, a tab strip and a goods strip, whose adapters come
 * ready-made from an ItemCardState. The card color is parsed from the item's title, with white as
 * the fallback. The view type is supplied by the caller, and any exception during binding is
 * ignored.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Color
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils

class TabGoodsProvider(fragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {
    /**
     * One decoration instance is shared by every row this provider binds. It is created on the
     * first bind that reaches it.
     */
    private var decoration: SpacingItemDecoration? = null
    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_tab_goods_three_layout

    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                val background = helper.getView<CardView>(R.id.cv_bg)
                background.setCardBackgroundColor(ColorUtils.parseColorSafe(item.title, Color.WHITE))
                val tabRv = helper.getView<RecyclerView>(R.id.rv_tab)
                // The layout manager and adapter are replaced only when a different, non-null
                // adapter arrives. Rebinding the same item therefore does not reset the list. A
                // null primaryAdapter leaves the strip's previous adapter in place.
                if (item.primaryAdapter != null && tabRv.adapter != item.primaryAdapter) {
                    tabRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    tabRv.adapter = item.primaryAdapter
                }
                if (decoration == null) {
                    // The spacing is 10 dp converted to pixels for the current context.
                    decoration = SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10f))
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // Removing before adding keeps exactly one copy of the shared decoration on a
                // recycled list, however often it is rebound.
                rv.removeItemDecoration(decoration!!)
                rv.addItemDecoration(decoration!!)
                // The goods strip is hidden when the item has no secondary adapter.
                if (item.secondaryAdapter != null) {
                    if (rv.adapter != item.secondaryAdapter) {
                        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        rv.adapter = item.secondaryAdapter
                    }
                    rv.visibility = View.VISIBLE
                } else {
                    rv.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
    }
}
