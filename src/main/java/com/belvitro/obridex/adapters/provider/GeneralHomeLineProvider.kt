/*
 * Supplies a divider line row with no bound data. The view type comes from the constructor, so one
 * class can be registered under several types, one instance per type.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TypedWrapper
import com.thaifintech.obridex.R

class GeneralHomeLineProvider(private val itemType: Int) : BaseItemProvider<TypedWrapper>() {

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_home_line_layout
    }

    override val itemViewType: Int get() {
        return itemType
    }

}
