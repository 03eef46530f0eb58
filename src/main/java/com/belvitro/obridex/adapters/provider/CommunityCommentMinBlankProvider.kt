/*
 * Supplies a fixed spacer row for the community comment list under view type 1009; the layout
 * alone gives the row its look, so binding sets nothing.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

class CommunityCommentMinBlankProvider: BaseItemProvider<MultiTypeRow>() {
    override val itemViewType: Int
        get() = 1009

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_comment_min_blank_layout

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        //do nothing
    }
}
