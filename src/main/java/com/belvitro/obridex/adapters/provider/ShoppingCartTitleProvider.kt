/*
 * Shows the localized recommend heading above the shopping cart's recommended products; convert
 * ignores the item, and the constructor argument is not stored.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

/**
 * 购物车下方推荐 商品标题
 */
class ShoppingCartTitleProvider(mActivity: BaseActivity) :
    BaseItemProvider<ItemTypeCarrier>() {
    override val itemViewType: Int
        get() = 5

    override val layoutId: Int
        get() = R.layout.module_item_stagger_product_title_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeCarrier) {
        // The text is set on every bind, so a recycled view always shows the current string.
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.recommend,"ShoppingCart\$cart_list\$cart_recommend"))
    }
}
