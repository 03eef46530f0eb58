/*
 * Shows flash-sale banners in which each config's type picks one of three providers; only the
 * activity-based provider receives the activity passed in.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.FlashBannerActivityProvider
import com.belvitro.obridex.adapters.provider.FlashBannerItemProvider
import com.belvitro.obridex.adapters.provider.FlashBannerOnlyProvider
import com.belvitro.obridex.model.ItemConfig
import com.belvitro.obridex.ui.base.BaseActivity

class FlashBannerAdapter(activity: BaseActivity,data: MutableList<ItemConfig>) :
    BaseProviderMultiAdapter<ItemConfig>(data) {
    init {
        addItemProvider(FlashBannerOnlyProvider())
        addItemProvider(FlashBannerItemProvider())
        addItemProvider(FlashBannerActivityProvider(activity))
    }
    /**
     * Each config's type field is used as-is to look up its provider.
     */
    override fun getItemType(data: List<ItemConfig>, position: Int): Int {
        return data[position].type
    }
}
