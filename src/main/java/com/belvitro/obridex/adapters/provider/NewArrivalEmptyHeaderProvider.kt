/*
 * Header row shown for the empty new-arrivals case. Its text is always the same localized
 * recommendation title, whatever the bound item holds.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.thaifintech.obridex.R

class NewArrivalEmptyHeaderProvider : BaseItemProvider<ShopNewArrivalItemBean>() {

    override val itemViewType: Int = ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_EMPTY_HEADER

    override val layoutId: Int = R.layout.module_provider_shop_new_arrival_empty_header_layout

    override fun convert(helper: BaseViewHolder, data: ShopNewArrivalItemBean) {
        helper.setText(R.id.tv_empty_header, LocalizedStrings.getString2(R.string.empty_recommend,"store_emptyGoods_recommendTitle"))
    }
}
