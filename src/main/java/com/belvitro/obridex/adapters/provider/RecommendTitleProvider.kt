/*
 * Binds a fixed title row for a multi-type list, registered under view type 1013. The row data is
 * ignored, and the title is always the same localized text, built from a string resource and a
 * lookup key.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

class RecommendTitleProvider : BaseItemProvider<MultiTypeRow>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_comment_recommend_title_layout

    override val itemViewType: Int
        get() = 1013

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.recommend,"ShoppingCart\$cart_list\$cart_recommend"))
    }
}
