/*
 * Renders the empty-state row for the community live list as view type 7, filling the title with a
 * localized string.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class CommunityLiveEmptyProvider : BaseItemProvider<LiveRemindRow>() {

    /**
     * The item is not read, so every row of this type shows the same text.
     */
    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.not_live,
            "communityHome_live_nilTips"))
    }

    /**
     * Type 7 must not clash with other providers registered on the same adapter.
     */
    override val itemViewType: Int get() = 7
    override val layoutId: Int get() = R.layout.module_recycle_item_community_home_live_empty

}
