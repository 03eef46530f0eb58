/*
 * Fills the empty-cart row with a localized tip. No field of the CartItem is read, so every row
 * given this provider's view type shows the same text. The view type comes from the constructor,
 * so the adapter owner chooses which rows use this layout.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R

/**
 * 购物车为空界面
 */
class EmptyCartProvider(private var viewType: Int): BaseItemProvider<CartItem>() {
    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.empty_cart_layout

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        helper.getView<TextView>(R.id.tv_shopping_tips).text =
            LocalizedStrings.instance.getString2(
                R.string.cart_empty,
                "ShoppingCart\$cart_list\$cart_null"
            )
    }
}
