/*
 * Binds the "see more topics" row with a localized caption. The TopicListBean passed in is not
 * read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicListBean
import com.thaifintech.obridex.R

/**
 * 类描述: 查看更多话题
 */
class TopicMoreProvider : BaseItemProvider<TopicListBean>() {

    override fun convert(helper: BaseViewHolder, item: TopicListBean) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.check_more,"home\$home\$home_more"))
    }

    /**
     * View type 999 routes this row to the provider, which inflates the topic-more layout.
     */
    override val itemViewType: Int get() = 999

    override val layoutId: Int get() = R.layout.module_recycle_item_community_topic_more_layout
}
