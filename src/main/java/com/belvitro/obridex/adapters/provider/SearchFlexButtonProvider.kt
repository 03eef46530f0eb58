/*
 * Registers a static search-page button row for view type 1023. convert binds nothing, so every
 * TypedFooter item shows the layout exactly as inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TypedFooter
import com.thaifintech.obridex.R

/**
 * @Des  搜索页flex button provider
 */
class SearchFlexButtonProvider : BaseItemProvider<TypedFooter>() {
    override val itemViewType: Int get() = 1023

    override val layoutId: Int get() = R.layout.module_recycler_item_search_flex_button_layout

    override fun convert(helper: BaseViewHolder, item: TypedFooter) {

    }

}
