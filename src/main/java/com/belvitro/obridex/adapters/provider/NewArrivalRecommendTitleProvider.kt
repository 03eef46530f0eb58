/*
 * Renders the title row of the shopping-cart new-arrival recommendation list. Its view type comes
 * from ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_TITLE, so the adapter sends items with that type to
 * this provider, and the provider only sets the localized title text.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.thaifintech.obridex.R

/**
 * 购物车列表-新品上架 标题
 */
class NewArrivalRecommendTitleProvider: BaseItemProvider<ShopNewArrivalItemBean>() {
    override val itemViewType: Int get() {
        return ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_TITLE
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_shop_new_arrival_title_layout
    }

    override fun convert(helper: BaseViewHolder, data: ShopNewArrivalItemBean) {
        helper.setText(R.id.tv_title, LocalizedStrings.instance.getString2(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend"))
    }
}
