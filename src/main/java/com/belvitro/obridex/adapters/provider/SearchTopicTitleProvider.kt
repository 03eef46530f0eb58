/*
 * Binds the heading row of view type 1022 in community search results. It sets tv_title to the
 * localized hot topic string and never reads the item.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CommunitySearchTopicItem
import com.thaifintech.obridex.R

class SearchTopicTitleProvider : BaseItemProvider<CommunitySearchTopicItem>() {
    override val itemViewType: Int get() = 1022

    override val layoutId: Int get() {
        return R.layout.module_provider_community_search_topic_title_layout
    }

    override fun convert(helper: BaseViewHolder, data: CommunitySearchTopicItem) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString(R.string.hot_topic, "community_home_hotTopic"))
    }
}
