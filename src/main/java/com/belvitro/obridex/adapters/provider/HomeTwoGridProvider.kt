/*
 * Shows a two-column grid by placing the row's `ItemCardState.primaryAdapter` into the nested
 * `rv`. The provider owns only the wiring and refresh; the inner adapter and its data belong to
 * the card state.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 两列网格
 */
class HomeTwoGridProvider(mFragment: BaseFragment, private var viewType: Int) : BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        try {
            val itemTypeHolder = item.any
            if (itemTypeHolder is ItemCardState) {
                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // When the row has an adapter the view is not yet using, it is attached with a new
                // two-column grid. Otherwise the current adapter is told to redraw everything. A
                // null adapter makes both steps no-ops. A missing `rv` (from `getViewOrNull`)
                // skips the setup through the safe calls.
                if (null != itemTypeHolder.primaryAdapter && rv?.adapter != itemTypeHolder.primaryAdapter) {
                    rv?.layoutManager = GridLayoutManager(context, 2)
                    rv?.adapter = itemTypeHolder.primaryAdapter
                } else {
                    itemTypeHolder.primaryAdapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_two_grid_layout
}
