/*
 * Item provider for a BaseRecyclerViewAdapterHelper multi-type list of ListEntry rows. It supplies
 * the bottom row's type and layout and binds no data, so the row looks exactly as its layout
 * defines.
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
class TreeDropDetailBottomProvider : BaseItemProvider<ListEntry>() {

    /**
     * The adapter sends every ListEntry whose type resolves to 1004 to this provider. The value
     * has to stay unique among the providers added to the same adapter.
     */
    override val itemViewType: Int get() {
        return 1004
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_drop_detail_bottom_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {

    }
}
