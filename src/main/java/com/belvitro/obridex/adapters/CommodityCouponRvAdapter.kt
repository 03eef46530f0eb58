/*
 * Lists coupons on the product page, feeding each entry to the normal-coupon or header provider
 * and sending taps on the button and terms views to the child click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommodityCouponNormalProvider
import com.belvitro.obridex.adapters.provider.CouponHeaderProvider
import com.belvitro.obridex.model.AdapterItem
import com.thaifintech.obridex.R

/**
 * 商详类别领券
 */
class CommodityCouponRvAdapter(list:MutableList<AdapterItem>?)
    : BaseProviderMultiAdapter<AdapterItem>(list) {

    init {
        addChildClickViewIds(R.id.tv_button, R.id.tv_terms)
        addItemProvider(CommodityCouponNormalProvider())
        addItemProvider(CouponHeaderProvider())
    }

    /**
     * The item's position field, not its index in the list, picks the provider.
     */
    override fun getItemType(data: List<AdapterItem>, position: Int): Int {
        return data[position].position
    }
}
