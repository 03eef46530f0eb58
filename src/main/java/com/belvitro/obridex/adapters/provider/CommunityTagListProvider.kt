/*
 * Binds a horizontal tag carousel whose adapter is carried by each CommunityTagItem, sharing one
 * spacing decoration across all rows.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CommunityTagItem
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class CommunityTagListProvider : BaseItemProvider<CommunityTagItem>() {

    private var decoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = 1023
    override val layoutId: Int
        get() = R.layout.module_provider_community_tag_list_layout
    override fun convert(helper: BaseViewHolder, item: CommunityTagItem) {
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)
        if (null != item.adapter) {
            // Setup runs only when the list is not already showing this item's adapter, so
            // rebinding the same row keeps its layout manager. A null adapter leaves the list
            // untouched.
            if (rvList.adapter != item.adapter) {
                rvList.layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
                // The first setup only adds the decoration; later setups remove it before adding
                // it, so the list never holds duplicate copies.
                if (decoration == null) {
                    decoration = SpacingItemDecoration(
                        46, DensityUtils.dpToPx(
                            context, 15f
                        )
                    )
                    rvList.addItemDecoration(decoration!!)
                } else {
                    rvList.removeItemDecoration(decoration!!)
                    rvList.addItemDecoration(decoration!!)
                }
                rvList.adapter = item.adapter
            }
        }
    }
}
