/*
 * Binds the hot-topic section: a fixed localized title and "more" label above a horizontal list
 * whose adapter comes from the LiveRemindRow. One spacing decoration is created on the first bind
 * and shared by every row this provider binds.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/**
 * 热门话题列表
 */
class HotTopicProvider : BaseItemProvider<LiveRemindRow>() {

    private var itemDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_home_topic_layout

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.hot_topic, "community_home_hotTopic"))
            .setText(R.id.tv_more, LocalizedStrings.getString2(R.string.check_more, "home\$home\$home_more"))
        if (itemDecoration == null) {
            itemDecoration =
                SpacingItemDecoration(
                    25,
                    DensityUtils.dpToPx(context, 10f)
                )
        }
        val rv: RecyclerView = helper.getView(R.id.rv)
        // Removing first keeps a rebound view from carrying the same decoration twice.
        rv.removeItemDecoration(itemDecoration!!)
        rv.addItemDecoration(itemDecoration!!)
        // The adapter is swapped only when it differs, so rebinding the same row keeps the list's
        // scroll; a null adapter leaves the previous one in place.
        if (item.adapter != null && rv.adapter != item.adapter) {
            rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rv.adapter = item.adapter
        }
    }

}
