/*
 * Registers a blank row layout under the fixed view type 1007 for MultiTypeRow items. convert
 * binds nothing, so the row shows only what its layout declares.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

// 评论弹窗空白布局
class CommunityCommentBlankProvider : BaseItemProvider<MultiTypeRow>() {
    override val itemViewType: Int get() = 1007

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_blank_layout

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {

    }

}
