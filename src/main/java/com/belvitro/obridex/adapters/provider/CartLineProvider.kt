/*
 * Supplies a row for view type 555 in a multi-type list; convert binds nothing, so the row shows
 * only what its layout file defines.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ValueHolder
import com.thaifintech.obridex.R

class CartLineProvider() : BaseItemProvider<ValueHolder>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_cart_line_layout

    override val itemViewType: Int
        get() = 555

    override fun convert(helper: BaseViewHolder, data: ValueHolder) {
    }


}
