/*
 * Provides a blank ranking-list row under view type 1003. It inflates its layout and binds
 * nothing, so every AdapterDataItem shows the same empty view.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AdapterDataItem
import com.thaifintech.obridex.R

class RankingBlankItemProvider : BaseItemProvider<AdapterDataItem>() {

    override val layoutId: Int get() = R.layout.module_recycle_item_ranking_blank_layout

    override val itemViewType: Int get() = 1003

    override fun convert(helper: BaseViewHolder, item: AdapterDataItem) {
    }
}
