/*
 * Supplies the fixed blank row shown under a community comment section, registered as view type
 * 1008 with its own layout.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

/**
 * 社区评论区下方空白
 */
class CommunityCommentLeastBlankProvider : BaseItemProvider<MultiTypeRow>() {

    /**
     * Nothing to bind, because the layout is static and the row's data is ignored.
     */
    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
    }


    override val itemViewType: Int get() = 1008

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_least_blank_layout
}
