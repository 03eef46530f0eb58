/*
 * Renders the fixed title row, view type 12, that sits before the follow list on the community
 * home page; convert ignores the LiveRemindRow it receives and always fills tv_title from the
 * recommend string resource and its key.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

/**
 * 类描述：社城首页，follow 列表前加标题 type=12
 */
class CommunityFollowTitleProvider: BaseItemProvider<LiveRemindRow>() {

    override val itemViewType: Int
        get() = 12

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_home_follow_title

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.recommend,"cm_search_contentRecommendTitle"))

    }
}
