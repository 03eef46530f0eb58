/*
 * Item provider for the bottom row of a multi-type ListEntry list. It declares the type and layout
 * only and leaves convert empty, so the layout's static content is all that shows.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import app.dialog.model.ListEntry
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 *
 * 描述:底部
 **/
class TreeDynamicBottomProvider : BaseItemProvider<ListEntry>() {

    /**
     * Entries whose type resolves to 1004 are given to this provider. The value must differ from
     * the other providers added to the same adapter.
     */
    override val itemViewType: Int get() {
        return 1004
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_dynamic_bottom_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {

    }
}
