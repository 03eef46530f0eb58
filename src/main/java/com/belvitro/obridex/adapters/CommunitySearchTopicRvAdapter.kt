package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.EmptyTopicProvider
import com.belvitro.obridex.adapters.provider.SearchTopicTitleProvider
import com.belvitro.obridex.adapters.provider.TopicSearchResultProvider
import com.belvitro.obridex.model.TypedItem2
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 社区搜索话题：标题(1022)、空结果(1023)、话题(1024)，类型取自 TypedItem2.type
 */
class CommunitySearchTopicRvAdapter(fragment: BaseFragment, list: MutableList<TypedItem2>?) :
    BaseProviderMultiAdapter<TypedItem2>(list) {

    init {
        addItemProvider(SearchTopicTitleProvider())
        addItemProvider(EmptyTopicProvider())
        addItemProvider(TopicSearchResultProvider(fragment))
    }

    override fun getItemType(data: List<TypedItem2>, position: Int): Int {
        return data[position].type
    }
}
