/*
 * Binds the hot-comment heading row under view type 1002. It shows the localized label, a space,
 * then the row payload as text.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

class CommunityHotTitleProvider : BaseItemProvider<MultiTypeRow>() {

    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_comment_hot_title_layout

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        // Kotlin's String plus Any? concatenation turns a null payload into the text "null".
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.community_hot_comment,"community_common_HotComment") + " " + item.any)
    }
}
