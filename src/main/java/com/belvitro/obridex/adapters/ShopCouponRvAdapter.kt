/*
 * Shows coupon rows of three kinds in one list. Each TypedItem's type picks the provider that
 * inflates and binds it.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CouponSingleProvider
import com.belvitro.obridex.adapters.provider.ShopCouponDivideProvider
import com.belvitro.obridex.adapters.provider.ShopCouponMultiProvider
import com.belvitro.obridex.model.TypedItem

/**
 * @Description  优惠券
 */
class ShopCouponRvAdapter(list: MutableList<TypedItem>?) : BaseProviderMultiAdapter<TypedItem>(list) {


    /**
     * The registered providers must cover every type that appears in the data, or a row has no
     * provider to draw it.
     */
    init {
        // 注册Holder
        addItemProvider(CouponSingleProvider())
        addItemProvider(ShopCouponMultiProvider())
        addItemProvider(ShopCouponDivideProvider())
    }

    /**
     * The returned value is matched against each provider's itemViewType.
     */
    override fun getItemType(data: List<TypedItem>, position: Int): Int {
        return data[position].type
    }
}
