/*
 * Shows the empty state of a follow list, with a localized title and tip each looked up by
 * resource id and key.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class FollowEmptyProvider : BaseItemProvider<LiveRemindRow>() {
    override val layoutId: Int = R.layout.module_recycle_item_community_home_follow_empty
    override val itemViewType: Int = 0x0b

    /**
     * The item is never read, so every row of this type shows the same two texts.
     */
    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(
            R.id.tv_title,
            LocalizedStrings.getString2(R.string.not_follow_people, "community_follow_nilUserTitle")
        ).setText(
            R.id.tv_tips,
            LocalizedStrings.getString2(R.string.follow_look_dynamic, "community_follow_nilUserTips")
        )
    }

}
