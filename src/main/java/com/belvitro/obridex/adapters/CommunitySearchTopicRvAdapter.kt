package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.EmptyTopicProvider
import com.belvitro.obridex.adapters.provider.SearchTopicTitleProvider
import com.belvitro.obridex.adapters.provider.TopicSearchResultProvider
import com.belvitro.obridex.model.CommunitySearchTopicItem
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 社区搜索话题：标题(1022)、空结果(1023)、话题(1024)，类型取自 CommunitySearchTopicItem.type
 */
class CommunitySearchTopicRvAdapter(fragment: BaseFragment, list: MutableList<CommunitySearchTopicItem>?) :
    BaseProviderMultiAdapter<CommunitySearchTopicItem>(list) {

    init {
        addItemProvider(SearchTopicTitleProvider())
        addItemProvider(EmptyTopicProvider())
        addItemProvider(TopicSearchResultProvider(fragment))
    }

    override fun getItemType(data: List<CommunitySearchTopicItem>, position: Int): Int {
        return data[position].type
    }
}
