/*
 * Shows a shop's categories through two item providers, ShopCategoryProvider, which is given the
 * fragment, and ShopCategoryVacationTipsProvider. Each row's provider is picked by its itemType,
 * and taps on tv_categories_name are reported as child clicks.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.ShopCategoryProvider
import com.belvitro.obridex.adapters.provider.ShopCategoryVacationTipsProvider
import com.belvitro.obridex.model.TypedDataItem
import com.belvitro.obridex.ui.shop.ShopCategoriesFragment
import com.thaifintech.obridex.R

/**
 * @Description  商铺分类
 */
class ShopCategoryRvAdapter(mFragment: ShopCategoriesFragment, list: MutableList<TypedDataItem>?):
    BaseProviderMultiAdapter<TypedDataItem>(list) {
    init {
        addChildClickViewIds(R.id.tv_categories_name)
        addItemProvider(ShopCategoryProvider(mFragment))
        addItemProvider(ShopCategoryVacationTipsProvider())
    }

    /**
     * The returned itemType must equal the type of one of the registered providers for the row to
     * be drawn.
     */
    override fun getItemType(data: List<TypedDataItem>, position: Int): Int = data[position].itemType
}
