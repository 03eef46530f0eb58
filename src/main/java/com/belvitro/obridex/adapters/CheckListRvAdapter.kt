/*
 * Multi-type checklist adapter. Each row's own getItemType value picks which of the six registered
 * providers binds it. The activity goes only to the product and redeem-goods providers, and
 * hidePriceFlag only to the product provider.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CheckListShopHeaderProvider
import com.belvitro.obridex.adapters.provider.CheckListLineProvider
import com.belvitro.obridex.adapters.provider.CheckListProductProvider
import com.belvitro.obridex.adapters.provider.ComboListProvider
import com.belvitro.obridex.adapters.provider.PackageHeaderProvider
import com.belvitro.obridex.adapters.provider.RedeemGoodsProvider
import com.belvitro.obridex.model.CheckListItem

/**
 * 多类型清单 Adapter
 */
class CheckListRvAdapter(
    mActivity: FragmentActivity,
    hidePriceFlag: String?,
    data: MutableList<CheckListItem>?
) : BaseProviderMultiAdapter<CheckListItem>(data) {
    /**
     * Providers are registered once at construction. Each provider's declared item type has to
     * match the values CheckListItem rows return, or those rows have no binder.
     */
    init {
        addItemProvider(CheckListShopHeaderProvider())
        addItemProvider(PackageHeaderProvider())
        addItemProvider(CheckListProductProvider(mActivity, hidePriceFlag))
        addItemProvider(CheckListLineProvider())
        addItemProvider(RedeemGoodsProvider(mActivity))
        addItemProvider(ComboListProvider())
    }

    /**
     * The type comes entirely from the item at that position, so adding a row kind means both a
     * new item type and a matching provider.
     */
    override fun getItemType(data: List<CheckListItem>, position: Int): Int {
        return data[position].getItemType()
    }
}
