/*
 * Shows a list of extra items whose rows are drawn by one of two item providers, chosen by each
 * item's type field. Taps on the button view inside any row are reported through the adapter's
 * child click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CashRewardExtraProvider
import com.belvitro.obridex.adapters.provider.ExtraOtherProvider
import com.belvitro.obridex.bean.ExtraItemBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class ExtraRvAdapter(mFragment: BaseFragment, list: MutableList<ExtraItemBean>?) :
    BaseProviderMultiAdapter<ExtraItemBean>(list) {
    init {
        addChildClickViewIds(R.id.tv_button)
        addItemProvider(CashRewardExtraProvider(mFragment))
        addItemProvider(ExtraOtherProvider(mFragment))
    }

    override fun getItemType(data: List<ExtraItemBean>, position: Int): Int {
        return data[position].type
    }
}
