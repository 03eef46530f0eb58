/*
 * Supplies the divider row for shop coupon lists. Item type 1026 maps to a fixed layout, and
 * convert binds nothing, so the row shows exactly as inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TypedItem
import com.thaifintech.obridex.R

class ShopCouponDivideProvider() : BaseItemProvider<TypedItem>() {

    override val layoutId: Int get() {
        return R.layout.module_provider_shop_coupon_divide_layout
    }

    override val itemViewType: Int get() {
        return 1026
    }

    override fun convert(helper: BaseViewHolder, data: TypedItem) {

    }
}
