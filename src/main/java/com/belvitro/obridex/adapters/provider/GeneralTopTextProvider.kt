/*
 * Binds the top row of a general block by handing the view holder to the fragment's tabHelper.
 * This happens only when the wrapped value is an ItemCardState and the fragment is a
 * BaseGeneralBlockFragment.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.thaifintech.obridex.R

class GeneralTopTextProvider(
        private val fragment: BaseFragment,
        private val viewType: Int
) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_top_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val bean = item.any
            if (bean is ItemCardState) {
                // With any other fragment or a null tabHelper, the row's views stay as they were
                // inflated. Exceptions are printed and not rethrown.
                if (fragment is BaseGeneralBlockFragment) {
                    fragment.tabHelper?.bindHolder(helper)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }
}
