/*
 * Item provider for a blank spacer row in a multi-type list of IndexedItem. It declares type 1008
 * and a layout and binds nothing, so the gap is just the layout's size.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import app.dialog.model.IndexedItem
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 *
 * 描述:空白
 **/
class TreeStealBlankProvider : BaseItemProvider<IndexedItem>() {

    /**
     * Type 1008 must stay unique among the providers registered on the same adapter.
     */
    override val itemViewType: Int get() {
        return 1008
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_steal_blank_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {

    }
}
