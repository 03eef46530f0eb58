/*
 * Binds the header row above invalid cart items: a localized invalid-goods title with the item's
 * text in parentheses, plus localized move-to-wishlist and delete-all labels. The view type comes
 * from the constructor, so the adapter that registers this provider decides it.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R

class InvalidCartTitleProvider(itemViewType: Int) : BaseItemProvider<CartItem>() {

    private var viewType: Int = itemViewType

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() = R.layout.module_recycler_item_cart_page_invalid_title

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        // For example, an item text of "3" gives the localized invalid-goods string followed by
        // "(3)".
        helper.setText(R.id.tv_title,LocalizedStrings.getString2(R.string.invalid_goods, "cart_goods_invalid")+"("+item.text+")")
            .setText(R.id.tv_wish,LocalizedStrings.getString2(R.string.cart_move_to_wishlist,"cart_button_moveToWishlist"))
            .setText(R.id.tv_delete,LocalizedStrings.getString2(R.string.delete_all,"ShoppingCart_cart_list_delete_all"))
    }
}
