/*
 * Shows a nested horizontal list inside one row of a multi-type list. The row's payload must be an
 * ItemCardState that carries a primaryAdapter. That adapter is attached to the row's RecyclerView
 * together with a StickBannerLayoutManager. runCatching swallows any exception thrown while
 * binding.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.StickBannerLayoutManager
import com.thaifintech.obridex.R

/**
 * 嵌套的 RecyclerView 列表项
 */
class NestedRecyclerProvider (
    mFragment: BaseFragment,
    override val itemViewType: Int
) :  BaseItemProvider<TypedWrapper>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_community_one_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        runCatching {
            val any = item.any
            if (any is ItemCardState) {
                val rv: RecyclerView = helper.getView(R.id.rv)
                // The adapter and a new layout manager are set only when the row does not already
                // show this adapter, so rebinding the same card keeps its existing layout manager
                // and scroll state.
                if (any.primaryAdapter != null && rv.adapter != any.primaryAdapter) {
                    val layoutManager = StickBannerLayoutManager()
                    layoutManager.setSidePadding(DensityUtils.dpToPx(8))
                    rv.layoutManager = layoutManager
                    rv.adapter = any.primaryAdapter
                }
            }
        }
    }
}
