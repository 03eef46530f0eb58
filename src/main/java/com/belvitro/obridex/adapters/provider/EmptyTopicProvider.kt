/*
 * Shows the localized empty-state tip for a community topic search in rows of view type 1023. The
 * bound item's fields are not read; only its view type selects this provider.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CommunitySearchTopicItem
import com.thaifintech.obridex.R

class EmptyTopicProvider : BaseItemProvider<CommunitySearchTopicItem>() {
    override val itemViewType: Int get() {
        return 1023
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_community_search_topic_empty_layout
    }

    override fun convert(helper: BaseViewHolder, data: CommunitySearchTopicItem) {
        helper.setText(
            R.id.tv_empty,
            LocalizedStrings.getString2(
                R.string.community_search_topic_empty_tips,
                "cm_search_topic_emptyTip"
            )
        )
    }
}
