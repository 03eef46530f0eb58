/*
 * Builds the cart page's recommendation title row: each bind writes a localized title into
 * tv_title, clears the title bar's background and sets the two fixed drawables. The view type is
 * passed in through the constructor, so the caller decides which item type this layout is
 * registered under.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R
import androidx.core.content.ContextCompat

/**
 * 推荐商品标题
 */
class CartPageRecommendTitleProvider(override val itemViewType: Int) : BaseItemProvider<CartItem>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_new_home_page_recommnd_title_layout

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        // The title text comes from LocalizedStrings using the recommend string resource together
        // with a cart key, and the same values are rebound every time, whatever the item holds.
        helper.setText(
                R.id.tv_title,
                LocalizedStrings.getString(
                        R.string.recommend,
                        "ShoppingCart\$cart_list\$cart_recommend"
                )
            )
            .setBackgroundColor(R.id.ll_title, ContextCompat.getColor(context, android.R.color.transparent))
            .setImageResource(R.id.iv1, R.drawable.pic_recommended3)
            .setImageResource(R.id.iv2, R.drawable.pic_recommended4)
    }
}
