/*
 * Binds a placeholder row for an order search with no results, setting a localized tip and a fixed
 * no-result image. The row's item data is not read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

/**
 * 类描述: 空订单提示
 *
 */
class EmptyOrderSearchResultProvider(mActivity: BaseActivity) :
    BaseItemProvider<ItemTypeCarrier>() {

    override fun convert(helper: BaseViewHolder, item: ItemTypeCarrier) {
        helper.setText(
            R.id.tv_empty_order_tips,
            LocalizedStrings.getString2(R.string.empry_order_tips, "order\$order\$empty_data_placeholder")
        )
            .setImageResource(R.id.iv_empty_logo, R.drawable.ic_no_result)
    }

    /**
     * View type id 8 routes ItemTypeCarrier rows to this provider, which inflates
     * empty_order_layout.
     */
    override val itemViewType: Int get() {
        return 8
    }

    override val layoutId: Int get() {
        return R.layout.empty_order_layout
    }
}
