/*
 * Multi-type adapter for the distribution home list that registers five item providers, each built
 * with the same fragment. The base adapter asks getItemType for each position and hands that row
 * to the provider registered for the returned type.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.DistributionBannerProvider
import com.belvitro.obridex.adapters.provider.HotBrandGoodsProvider
import com.belvitro.obridex.adapters.provider.DistributionHomeProcessProvider
import com.belvitro.obridex.adapters.provider.PlatformGoodsProvider
import com.belvitro.obridex.adapters.provider.DistributionSearchProvider
import com.belvitro.obridex.model.BaseViewHolderItem
import com.belvitro.obridex.ui.base.BaseFragment

class DistributionHomeRvAdapter(mFragment: BaseFragment, list: MutableList<BaseViewHolderItem>?) :
    BaseProviderMultiAdapter<BaseViewHolderItem>(list) {

    private val fragment: BaseFragment?

    init {
        fragment = mFragment
        // Registered in this order: search, banner, process, platform goods and hot-brand goods.
        // Each provider receives the host fragment.
        addItemProvider(DistributionSearchProvider(mFragment))
        addItemProvider(DistributionBannerProvider(mFragment))
        addItemProvider(DistributionHomeProcessProvider(mFragment))
        addItemProvider(PlatformGoodsProvider(mFragment))
        addItemProvider(HotBrandGoodsProvider(mFragment))
    }

    /**
     * The type comes from the item itself, so what a row shows is decided by the data list, not by
     * its position.
     */
    override fun getItemType(data: List<BaseViewHolderItem>, position: Int): Int {
        return data[position].itemType
    }
}
