/*
 * Item provider for the divider row of a multi-type ListEntry list. It only supplies a view type
 * and a layout, and it binds nothing, so the layout alone draws the separator.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import app.dialog.model.ListEntry
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 *
 * 描述:分割
 **/
class TreeDropDetailDivideProvider : BaseItemProvider<ListEntry>() {

    /**
     * Type 1003 picks this provider for divider entries. It must stay distinct from the other
     * types registered on the same adapter.
     */
    override val itemViewType: Int get() {
        return 1003
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_drop_detail_divide_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {

    }
}
