/*
 * Binds the followed-live row (view type 13) by attaching the row item's own adapter to an inner
 * RecyclerView. The inner list is laid out by a StickBannerLayoutManager with 10dp side padding.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.widget.layoutmanager.StickBannerLayoutManager
import com.thaifintech.obridex.R

class CommunityHomeFollowLiveProvider() : BaseItemProvider<LiveRemindRow>() {
    override val itemViewType: Int get() = 13
    override val layoutId: Int get() = R.layout.module_recycle_item_community_home_follow_live
    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.getView<RecyclerView>(R.id.rv_list)?.let {
            // The list is rebuilt only when the item carries an adapter that differs from the one
            // already attached. Rebinding the same row therefore keeps the existing layout manager
            // and scroll state, and a null adapter leaves the list untouched.
            if (item.adapter != null && it.adapter != item.adapter) {
                val layoutManager = StickBannerLayoutManager()
                layoutManager.setSidePadding(DensityUtils.dpToPx(context, 10f))
                it.layoutManager = layoutManager
                it.adapter = item.adapter
            }
        }
    }
}
