/*
 * Supplies view type 1023 and the tag flex-button layout; convert binds nothing, so the layout
 * shows exactly as inflated and the TypedIndexItem is never read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TypedIndexItem
import com.thaifintech.obridex.R

class CommunityTagFlexButtonProvider : BaseItemProvider<TypedIndexItem>() {

    override val itemViewType: Int get() {
        return 1023
    }

    override val layoutId: Int get() {
        return R.layout.module_recycler_item_community_tag_flex_button_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedIndexItem) {

    }
}
