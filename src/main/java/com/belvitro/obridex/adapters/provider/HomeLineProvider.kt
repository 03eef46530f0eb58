/*
 * Supplies a fixed line layout under view type 18; convert is empty because the row has no data to
 * bind.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemTypeHolder
import com.thaifintech.obridex.R

class HomeLineProvider: BaseItemProvider<ItemTypeHolder>() {

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {

    }

    override val itemViewType: Int
        get() = 18

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_line_layout
}
