package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommunityTagListProvider
import com.belvitro.obridex.adapters.provider.CommunityTagTextProductProvider
import com.belvitro.obridex.adapters.provider.CommunityTagTitleProvider
import com.belvitro.obridex.adapters.provider.ViewMoreProvider
import com.belvitro.obridex.model.CommunityTagItem
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 标签搜索结果：分组标题(1022)、横向品牌列表(1023)、标签(1024)、查看全部(1025)，类型取自 CommunityTagItem.type
 */
class CommunityTagRvAdapter(fragment: BaseFragment, list: MutableList<CommunityTagItem>?) :
    BaseProviderMultiAdapter<CommunityTagItem>(list) {

    init {
        addItemProvider(CommunityTagTitleProvider())
        addItemProvider(CommunityTagListProvider())
        addItemProvider(CommunityTagTextProductProvider(fragment))
        addItemProvider(ViewMoreProvider())
    }

    override fun getItemType(data: List<CommunityTagItem>, position: Int): Int {
        return data[position].type
    }
}
