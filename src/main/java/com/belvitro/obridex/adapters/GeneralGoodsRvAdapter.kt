/*
 * Multi-type list adapter that hands each ObjectHolder row to one of three registered providers by
 * its index value: 1 and 2 to GeneralGoodsCellProvider, 0 to GeneralGoodsImageProvider.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.GeneralGoodsCellProvider
import com.belvitro.obridex.adapters.provider.GeneralGoodsImageProvider
import com.belvitro.obridex.model.ObjectHolder
import com.belvitro.obridex.ui.base.BaseFragment

/**
 *Describe: 公共商品卡片适配器
 */
class GeneralGoodsRvAdapter(private val fragment: BaseFragment, list: MutableList<ObjectHolder>?) : BaseProviderMultiAdapter<ObjectHolder>(list) {
    init {
        addItemProvider(GeneralGoodsCellProvider(fragment, 1))
        addItemProvider(GeneralGoodsCellProvider(fragment, 2))
        addItemProvider(GeneralGoodsImageProvider(fragment, 0))
    }

    /**
     * The returned type must equal one of the types 0, 1 or 2 registered in init.
     */
    override fun getItemType(data: List<ObjectHolder>, position: Int): Int {
        return data[position].index
    }
}
