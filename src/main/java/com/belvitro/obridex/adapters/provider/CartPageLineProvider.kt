/*
 * Renders a cart separator row whose view type the caller supplies, so one class can serve several
 * line types in the same adapter.
 */
package com.belvitro.obridex.adapters.provider

import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R

class CartPageLineProvider(private var viewType: Int) : BaseItemProvider<CartItem>() {
    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_cart_line_layout
    }

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        // Each bind resets the line to transparent, so the row takes up space but draws no colour.
        helper.setBackgroundColor(R.id.line, ResourceHelper.getColor(context, android.R.color.transparent))
    }
}
