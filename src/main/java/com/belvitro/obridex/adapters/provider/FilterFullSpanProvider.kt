/*
 * Binds expandable filter group headers: the node name, and a chooser icon whose selected state is
 * the inverse of the expanded flag. The view type comes from the constructor, so this one class
 * can be registered under several types that share this layout.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ExpandableNode
import com.thaifintech.obridex.R

class FilterFullSpanProvider(private val viewType: Int) : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_filter_title_layout

    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes of any other type keep whatever the recycled view last showed.
        if(item is ExpandableNode){
            helper.getView<TextView>(R.id.tv_title).text = item.name
            helper.getView<ImageView>(R.id.iv_choose).isSelected = !item.isExpanded
        }
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        // Partial updates leave the item unchanged
    }
}
