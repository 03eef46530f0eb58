/*
 * Multi-type ranking list in which each AdapterDataItem declares its itemType. The adapter picks
 * one of three registered providers (banner, list and blank spacer) by that value. Clicks on the
 * title and on the three image views are reported as child clicks to whatever listener the host
 * sets.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.RankingBannerProvider
import com.belvitro.obridex.adapters.provider.RankingBlankItemProvider
import com.belvitro.obridex.adapters.provider.RankingListProvider
import com.belvitro.obridex.model.AdapterDataItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class RankingListAdapter(mFragment: BaseFragment, data: MutableList<AdapterDataItem>?) :
    BaseProviderMultiAdapter<AdapterDataItem>(data) {

    private val fragment: BaseFragment

    init {
        fragment = mFragment
        addChildClickViewIds(R.id.tv_title, R.id.iv_one, R.id.iv_two, R.id.iv_three)
        addItemProvider(RankingBannerProvider())
        addItemProvider(RankingListProvider(mFragment))
        addItemProvider(RankingBlankItemProvider())

    }

    override fun getItemType(
        data: List<AdapterDataItem>, position: Int
    ): Int {
        return data[position].itemType
    }

}
