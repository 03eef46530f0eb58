/*
 * Binds a row that holds a horizontally scrolling nested list, using the adapter carried by the
 * LiveRemindRow item, as view type 17.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class CommunityHomeAuthorProvider : BaseItemProvider<LiveRemindRow>() {

    override val itemViewType: Int
        get() = 17

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_home_author_layout

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        val recyclerView = helper.getView<RecyclerView>(R.id.rv)
        // The layout manager and adapter are replaced only when the item brings a different
        // non-null adapter, so rebinding the same row keeps the current layout manager and scroll
        // state. A null adapter leaves whatever was attached before.
        if (item.adapter != null && recyclerView.adapter != item.adapter) {
            recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = item.adapter
        }
    }
}
