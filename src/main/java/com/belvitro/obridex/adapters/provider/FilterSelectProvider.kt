/*
 * Binds one option of an expandable filter tree as a selectable title. The view type comes from
 * the constructor, so one class can be registered under several types.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ExpandableNode
import com.thaifintech.obridex.R

class FilterSelectProvider(private val viewType: Int) : BaseNodeProvider() {

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_filter_select_layout

    override fun convert(helper: BaseViewHolder, item: BaseNode) {

        // Only DetailNode items are drawn; any other node leaves the recycled view as it was.
        if (item !is ExpandableNode.DetailNode) return

        helper.getView<TextView>(R.id.tv_title).apply {
            // English shows the node's title, and every other language shows its key.
            if (LocalizedStrings.getLanguage() == "en") {
                text = item.title
            } else {
                text = item.key
            }
            // Any type other than "n" marks the title as selected.
            isSelected = item.type != "n"
        }

    }

    /**
     * This overload is empty, so payload-only updates leave the view unchanged and only a full
     * rebind refreshes it.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
    }
}
