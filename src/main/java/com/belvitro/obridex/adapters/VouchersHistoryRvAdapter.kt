/*
 * Lists voucher history rows through two providers, one for history entries and one for a no-more
 * row, and picks each row's provider by the item's type.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.VouchersHistoryEntryProvider
import com.belvitro.obridex.adapters.provider.VoucherNoMoreProvider
import com.belvitro.obridex.model.VouchersHistoryItem
import com.thaifintech.obridex.R

class VouchersHistoryRvAdapter(list: MutableList<VouchersHistoryItem>) : BaseProviderMultiAdapter<VouchersHistoryItem>(list) {

    init {
        // Registers tv_terms so that taps on it reach the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_terms)
        addItemProvider(VouchersHistoryEntryProvider())
        addItemProvider(VoucherNoMoreProvider())
    }

    override fun getItemType(data: List<VouchersHistoryItem>, position: Int): Int {
        return data[position].type
    }
}
