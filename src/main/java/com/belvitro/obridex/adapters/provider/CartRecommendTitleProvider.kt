/*
 * Binds the cart's recommendation title row. Every row of this type sets tv_title to the same
 * localized string, and the HeaderFooterItem passed in is never read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class CartRecommendTitleProvider(mActivity: BaseActivity) :
    BaseItemProvider<HeaderFooterItem>() {

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.module_item_stagger_product_title_layout

    override fun convert(helper: BaseViewHolder, item: HeaderFooterItem) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend"))
    }
}
