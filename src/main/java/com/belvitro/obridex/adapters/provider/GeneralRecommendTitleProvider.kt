/*
 * Binds the recommendation heading row by setting tv_title to the localized recommend text from
 * LocalizedStrings.getString2. The item data is ignored, and the view type is taken from the
 * constructor, so the adapter decides which type this row answers to.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.TypedWrapper
import com.thaifintech.obridex.R

/**
 * @description  推荐标题
 */
internal class GeneralRecommendTitleProvider(private val itemType: Int) :
    BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int
        get() = itemType

    override val layoutId: Int
        get() = R.layout.module_item_stagger_product_title_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        helper.setText(R.id.tv_title,
            LocalizedStrings.getString2(R.string.recommend,"ShoppingCart\$cart_list\$cart_recommend"))
    }

}
