/*
 * Renders the top block of a general module by handing the holder to the hosting fragment's
 * `tabHelper`. The provider itself sets no views.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.thaifintech.obridex.R

/**
 * 通用模块 - 顶部
 */
class GeneralTopProvider(mFragment: BaseFragment,private val viewType: Int) : BaseItemProvider<TypedWrapper>() {


    private val fragment: BaseFragment = mFragment


    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            // Binding happens only when the row holds an `ItemCardState` and the fragment is a
            // `BaseGeneralBlockFragment`. A null `tabHelper` skips binding. Any exception is
            // printed and swallowed, so one failing row does not break the list.
            if (data.any is ItemCardState && fragment is BaseGeneralBlockFragment) {
                val any = fragment.tabHelper

                any?.bindHolder(helper)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_top_layout
}
