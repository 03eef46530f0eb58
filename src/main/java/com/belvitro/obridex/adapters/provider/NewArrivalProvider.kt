/*
 * Binds a heading row in a shop's new-arrival list. convert ignores the item's contents and only
 * sets tv_recently to a localized string.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.thaifintech.obridex.R

class NewArrivalProvider : BaseItemProvider<ShopNewArrivalItemBean>() {

    /**
     * The type is fixed to the SHOP_NEW_ARRIVAL_RECENTLY constant, so only items declaring that
     * type are routed here.
     */
    override val itemViewType: Int get() {
        return ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_RECENTLY
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_shop_new_arrival_recently_layout
    }

    override fun convert(helper: BaseViewHolder, item: ShopNewArrivalItemBean) {
        helper.setText(R.id.tv_recently, LocalizedStrings.getString2(R.string.recent_new, "store_recentGoods"))
    }
}
