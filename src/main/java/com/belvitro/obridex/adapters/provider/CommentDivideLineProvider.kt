/*
 * Provides a fixed divider row between comment entries under view type 1012. The layout defines
 * how it looks, and convert binds no data, so every MultiTypeRow routed here looks the same.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

/**
 * 评论体分割符
 */
class CommentDivideLineProvider : BaseItemProvider<MultiTypeRow>() {
    override val itemViewType: Int get() = 1012

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_divide_line_layout

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {

    }

}
