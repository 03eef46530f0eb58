/*
 * Combines three item providers in one list and picks each row's provider from the item's own type
 * value.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.OnlineServiceListProvider
import com.belvitro.obridex.adapters.provider.OnlineServiceQuestionProvider
import com.belvitro.obridex.adapters.provider.OnlineServiceTitleProvider
import com.belvitro.obridex.model.QuickAdapterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class OnlineServiceAdapter(mActivity: BaseActivity, list: MutableList<QuickAdapterItem>) : BaseProviderMultiAdapter<QuickAdapterItem>(list) {

    override fun getItemType(data: List<QuickAdapterItem>, position: Int): Int {
        // The returned value must match the item type of one of the providers added in init.
        return data[position].type
    }

    init {
        // Taps on these ids, in whichever provider layout contains them, reach the child click
        // listener set on this adapter.
        addChildClickViewIds(
            R.id.cl_staging,
            R.id.cl_activity,
            R.id.cl_account,
            R.id.cl_other
        )
        addItemProvider(OnlineServiceTitleProvider())
        addItemProvider(OnlineServiceListProvider())
        addItemProvider(OnlineServiceQuestionProvider())
    }
}
