/*
 * Fills the empty-order placeholder row (view type 7) with a localized message and the no-order
 * drawable. convert ignores the item's contents, so every bind shows the same text and image.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

/**
 * @Description 我的订单列表为空布局Provider
 */
class EmptyOrderListProvider(mActivity: BaseActivity):  BaseItemProvider<ItemTypeCarrier>(){

    override val itemViewType: Int get() = 7

    override val layoutId: Int get() = R.layout.empty_order_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeCarrier) {
        // The fallback key's dollar signs are written as ${'$'} so that Kotlin does not read them
        // as string templates.
        helper.setText(
            R.id.tv_empty_order_tips, LocalizedStrings.getString2(
                R.string.empty_order, "order${'$'}order${'$'}empty_data_placeholder"
            )
        )
            .setImageResource(R.id.iv_empty_logo, R.drawable.ic_no_order)
    }
}
