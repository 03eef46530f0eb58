/*
 * Shows the "no followed content" tip in the community home follow list under view type 16. The
 * LiveRemindRow is ignored, and the text is looked up from LocalizedStrings by resource id and
 * key.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class FollowNoContentProvider : BaseItemProvider<LiveRemindRow>() {
    override val itemViewType: Int
        get() = 16

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_home_follow_not_content

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(R.id.tv_title,
            LocalizedStrings.getString2(R.string.follow_not_content, "communityHome_follow_nilTips")
        )
    }
}
