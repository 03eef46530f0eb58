/*
 * Shows a mixed list of ValueHolder items, each drawn by one of four registered item providers.
 * getItemType returns the holder's own type, and the base multi-type adapter sends each row to the
 * provider registered for that type.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CartLineProvider
import com.belvitro.obridex.adapters.provider.BrandProductProvider
import com.belvitro.obridex.adapters.provider.OverseasRecommendTitleProvider
import com.belvitro.obridex.adapters.provider.OverseasStartingImgProvider
import com.belvitro.obridex.model.ValueHolder
import com.belvitro.obridex.ui.base.BaseActivity

class OverseasStartingAdapter(private val activity: BaseActivity, list: MutableList<ValueHolder>?) :
    BaseProviderMultiAdapter<ValueHolder>(list) {
    init {
        addItemProvider(OverseasStartingImgProvider(activity))
        addItemProvider(OverseasRecommendTitleProvider(activity))
        addItemProvider(BrandProductProvider(activity))
        addItemProvider(CartLineProvider())
    }

    /**
     * The type comes straight from the item, so every type value placed in the list must match one
     * of the providers added in init.
     */
    override fun getItemType(data: List<ValueHolder>, position: Int): Int {
        return data[position].type
    }
}
