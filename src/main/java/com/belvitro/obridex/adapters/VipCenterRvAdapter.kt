/*
 * Builds the VIP center screen as one list of mixed rows. Five item providers are registered when
 * the adapter is created, and each row's type picks which provider draws it.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.VipBenefitsProvider
import com.belvitro.obridex.adapters.provider.VipCenterBannerProvider
import com.belvitro.obridex.adapters.provider.VipCenterHeaderProvider
import com.belvitro.obridex.adapters.provider.VipCenterRecommendProvider
import com.belvitro.obridex.adapters.provider.VipMenuProvider
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity

class VipCenterRvAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<TypedAdapterHolder>?
) : BaseProviderMultiAdapter<TypedAdapterHolder>(list) {

    init {
        addItemProvider(VipCenterHeaderProvider(mActivity))
        addItemProvider(VipMenuProvider(mActivity))
        addItemProvider(VipBenefitsProvider(mActivity))
        addItemProvider(VipCenterBannerProvider(mActivity))
        addItemProvider(VipCenterRecommendProvider(mActivity))
    }

    /**
     * The library compares this number with the type each registered provider declares, so a
     * holder's type must match one of the five providers added in init.
     */
    override fun getItemType(data: List<TypedAdapterHolder>, position: Int): Int {
        return data[position].type
    }
}
