/*
 * Shows the "all comments" title for view type 1003 rows, with the row's payload appended after a
 * space by string concatenation. A null payload therefore appears as the text "null".
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

class CommentTitleProvider : BaseItemProvider<MultiTypeRow>() {

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_normal_title_layout

    override val itemViewType: Int get() = 1003

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.community_all_comment, "community_common_AllComment") + " " + item.any)
    }
}
