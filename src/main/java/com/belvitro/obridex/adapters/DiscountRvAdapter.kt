/*
 * Shows several row kinds in one list. Each TopDiscountItemBean is handed to one of three item
 * providers, chosen by the type value that getItemType returns. The activity is passed to two of
 * the providers.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.AfterCouponPriceProvider
import com.belvitro.obridex.adapters.provider.DiscountGiftProvider
import com.belvitro.obridex.adapters.provider.TopDiscountItemProvider
import com.belvitro.obridex.bean.TopDiscountItemBean
import com.thaifintech.obridex.R

class DiscountRvAdapter(
    mActivity: FragmentActivity,
    data: MutableList<TopDiscountItemBean>?
) : BaseProviderMultiAdapter<TopDiscountItemBean>(data) {

    init {
        // Child clicks on tv_content are registered once here and apply to rows from every
        // provider.
        addChildClickViewIds(R.id.tv_content)
        addItemProvider(AfterCouponPriceProvider(mActivity))
        addItemProvider(TopDiscountItemProvider(mActivity))
        addItemProvider(DiscountGiftProvider())
    }

    /**
     * The bean's own type field picks the provider, so it must match the item type of one of the
     * providers registered above.
     */
    override fun getItemType(data: List<TopDiscountItemBean>, position: Int): Int {
        return data.get(position).type
    }

}
