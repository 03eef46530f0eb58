package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommunityTagFlexButtonProvider
import com.belvitro.obridex.adapters.provider.CommunityTagProvider
import com.belvitro.obridex.model.TypedIndexItem
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 标签搜索历史（流式布局）：展开按钮(1023)、历史标签(1024)，类型取自 TypedIndexItem.type
 */
class CommunityTagFlexRvAdapter(fragment: BaseFragment, list: MutableList<TypedIndexItem>?) :
    BaseProviderMultiAdapter<TypedIndexItem>(list) {

    init {
        addItemProvider(CommunityTagFlexButtonProvider())
        addItemProvider(CommunityTagProvider(fragment))
    }

    override fun getItemType(data: List<TypedIndexItem>, position: Int): Int {
        return data[position].type
    }
}
