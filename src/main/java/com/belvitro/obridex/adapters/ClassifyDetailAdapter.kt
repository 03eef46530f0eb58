/*
 * Adapter for the classification detail page, with one provider per section type: title, banner,
 * brand, category and bottom. Every provider receives the fragment. Each row's itemType field
 * decides which provider binds it.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.ClassifyBannerProvider
import com.belvitro.obridex.adapters.provider.ClassifyBottomProvider
import com.belvitro.obridex.adapters.provider.ClassifyBrandProvider
import com.belvitro.obridex.adapters.provider.ClassifyCategoryProvider
import com.belvitro.obridex.adapters.provider.ClassifyTitleProvider
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * Description: 分类详情 Adapter
 * @param [mFragment] [BaseFragment]
 */
class ClassifyDetailAdapter(mFragment: BaseFragment, data: MutableList<ClassifyDetailBean>?):
    BaseProviderMultiAdapter<ClassifyDetailBean>(data) {
    /**
     * Registered once at construction. A row's itemType has to match the type declared by one of
     * these five providers.
     */
    init {
        addItemProvider(ClassifyTitleProvider(mFragment))
        addItemProvider(ClassifyBannerProvider(mFragment))
        addItemProvider(ClassifyBrandProvider(mFragment))
        addItemProvider(ClassifyCategoryProvider(mFragment))
        addItemProvider(ClassifyBottomProvider(mFragment))
    }

    /**
     * The type is read straight from the bean, so the data builder decides each row's section
     * kind.
     */
    override fun getItemType(data: List<ClassifyDetailBean>, position: Int): Int {
        return data[position].itemType
    }
}
