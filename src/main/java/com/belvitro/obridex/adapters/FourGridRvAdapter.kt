/*
 * Routes each FilterOption to one of four item providers by its numeric code. Taps on csl_title
 * inside any row are reported as child clicks.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.FourGridFourProvider
import com.belvitro.obridex.adapters.provider.FourGridSingleItemProvider
import com.belvitro.obridex.adapters.provider.FourGridThreeProvider
import com.belvitro.obridex.adapters.provider.FourGridTwoProvider
import com.belvitro.obridex.model.FilterOption
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
Description: 通用4格类型
 */
class FourGridRvAdapter(mFragment: BaseFragment, list: MutableList<FilterOption>?) :
    BaseProviderMultiAdapter<FilterOption>(list) {
    init {
        // Registering csl_title makes taps on it go to the adapter's child-click listener for
        // whichever provider drew the row.
        addChildClickViewIds(R.id.csl_title)
        addItemProvider(FourGridSingleItemProvider(mFragment,1))
        addItemProvider(FourGridTwoProvider(mFragment,2))
        addItemProvider(FourGridThreeProvider(mFragment,3))
        addItemProvider(FourGridFourProvider(mFragment,4))
    }

    /**
     * A non-null code is returned as is, so code 3 selects the provider registered with 3; a null
     * code yields -1, which none of the four registered providers were given.
     */
    override fun getItemType(data: List<FilterOption>, position: Int): Int {
        var code = -1
        data[position].code?.let {
            code = it
        }
        return code
    }
}
