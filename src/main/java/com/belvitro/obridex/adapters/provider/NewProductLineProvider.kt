/*
 * Supplies the divider row at the bottom of the cart page under view type 555. Binding does
 * nothing, so the row shows the layout as inflated, and the IdPayload is never read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.IdPayload
import com.thaifintech.obridex.R

/**
 * 购物车页底部分割线区域
 */
class NewProductLineProvider: BaseItemProvider<IdPayload>() {
    override val itemViewType: Int
        get() = 555

    override val layoutId: Int
        get() = R.layout.module_recycle_item_cart_line_layout

    override fun convert(helper: BaseViewHolder, data: IdPayload) {

    }
}
