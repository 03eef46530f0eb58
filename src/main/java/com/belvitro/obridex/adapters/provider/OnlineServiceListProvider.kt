/*
 * Hosts a horizontal list of online services inside one row of the outer list. The row's
 * RecyclerView takes its adapter from QuickAdapterItem.adapter. Setup runs only when that adapter
 * differs from the one already attached, so rebinding the same item leaves the inner list and its
 * scroll state alone.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.QuickAdapterItem
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class OnlineServiceListProvider : BaseItemProvider<QuickAdapterItem>() {

    /**
     * One decoration instance is shared by every row this provider binds; it is created lazily on
     * the first setup.
     */
    private var decoration: SpacingItemDecoration? = null
    override val itemViewType: Int
        get() = 1002
    override val layoutId: Int
        get() = R.layout.module_recycle_item_online_service_list_layout

    override fun convert(helper: BaseViewHolder, item: QuickAdapterItem) {
        val rv = helper.getView<RecyclerView>(R.id.rv_list)
        // If item.adapter is null, nothing is touched and a recycled view keeps whatever adapter
        // and layout manager it had.
        if (item.adapter != null && rv.adapter != item.adapter) {
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rv.layoutManager = layoutManager
            if (decoration == null) {
                decoration = SpacingItemDecoration(47, DensityUtils.dpToPx(context, 15f))
                rv.addItemDecoration(decoration!!)
            } else {
                // Removing before adding keeps the shared decoration from being stacked twice on a
                // recycled RecyclerView that already carries it.
                rv.removeItemDecoration(decoration!!)
                rv.addItemDecoration(decoration!!)
            }
            rv.adapter = item.adapter
        }
    }
}
