/*
 * Shows a fixed, localized recommendation heading for rows of view type 4; convert never reads the
 * bound row, so every such row renders the same title.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class CommunityStaggerProductTitleProvider : BaseItemProvider<LiveRemindRow>() {
    override val layoutId: Int
        get() = R.layout.module_item_stagger_product_title_layout

    override val itemViewType: Int
        get() = 4

    override fun convert(helper: BaseViewHolder, data: LiveRemindRow) {
        // The key parts are joined with "$" and passed to LocalizedStrings together with the
        // resource id.
        val title = LocalizedStrings.getString2(R.string.recommend,"ShoppingCart"+"$"+"cart_list"+"$"+"cart_recommend")
        helper.setText(R.id.tv_title, title)
    }
}
