/*
 * Multi-type order detail list that hands each AdapterEntry to a provider chosen by its type. Two
 * providers are registered, built with 1 and 2. Taps on the same child view ids as
 * OrderDetailAdapter reach the adapter's child click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.OrderDetailProvider
import com.belvitro.obridex.adapters.provider.OrderPackageProvider
import com.belvitro.obridex.model.AdapterEntry
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class OrderDetailRvAdapter(private var mActivity: BaseActivity, mData: MutableList<AdapterEntry>?) :
    BaseProviderMultiAdapter<AdapterEntry>(mData) {

    init {
        addChildClickViewIds(R.id.tv_btn, R.id.csl_item, R.id.csl_master)
        addItemProvider(OrderDetailProvider(mActivity, 1))
        addItemProvider(OrderPackageProvider(mActivity, 2))
    }

    override fun getItemType(data: List<AdapterEntry>, position: Int): Int {
        // getOrNull maps an out-of-range position to -1 instead of throwing.
        return data.getOrNull(position)?.type ?: -1
    }


}
