/*
 * Builds a multi-type list for the effective screen. Each TabState is sent to one of three
 * registered item providers according to its position field. Taps on the cl_more child view reach
 * the adapter's child-click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.EffectiveBlankProvider
import com.belvitro.obridex.adapters.provider.EffectiveTabDetailProvider
import com.belvitro.obridex.adapters.provider.EffectiveTabProvider
import com.belvitro.obridex.model.TabState
import com.belvitro.obridex.ui.effective.active.EffectiveActivity
import com.thaifintech.obridex.R

class EffectiveAdapter(mActivity: EffectiveActivity, list: MutableList<TabState>?) :
    BaseProviderMultiAdapter<TabState>(list) {

    private val activity = mActivity

    init {
        addChildClickViewIds(R.id.cl_more)

        addItemProvider(EffectiveTabProvider(activity))
        addItemProvider(EffectiveTabDetailProvider(activity))
        addItemProvider(EffectiveBlankProvider())
    }

    override fun getItemType(
        data: List<TabState>,
        position: Int
    ): Int {
        // The view type is the bean's position field, not its adapter position, so its value must
        // equal the item type declared by one of the providers registered in init.
        return data[position].position
    }

}
