/*
 * Renders the heading for earlier new arrivals in a shop list, registered under
 * SHOP_NEW_ARRIVAL_PREVIOUSLY; the bound item itself is never read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.thaifintech.obridex.R

class NewArrivalTitleProvider : BaseItemProvider<ShopNewArrivalItemBean>() {
    override val layoutId: Int
        get() = R.layout.module_provider_shop_new_arrival_recently_layout

    override val itemViewType: Int
        get() = ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_PREVIOUSLY
    override fun convert(helper: BaseViewHolder, data: ShopNewArrivalItemBean) {
        // The text comes from LocalizedStrings, using the previous_new resource and a single key
        // with no "$" joins.
        helper.setText(R.id.tv_recently, LocalizedStrings.getString2(R.string.previous_new, "store_earlyGoods"))
    }
}
