/*
 * Draws a filter divider row under a caller-chosen view type. Both `convert` overloads are empty,
 * including the payload form, so the row shows the layout exactly as inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * @description 分割线的item
 */
class FilterLineNodeProvider(private var viewType: Int) : BaseNodeProvider() {
    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, item: BaseNode) {

    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {

    }

    override val layoutId: Int
        get() = R.layout.module_recycle_item_filter_line_layout
}
