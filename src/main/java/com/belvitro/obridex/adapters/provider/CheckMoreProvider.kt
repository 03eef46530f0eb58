/*
 * Supplies a fixed "check more" row for topic pool lists under view type 1002, filling its title
 * with localized text and never reading the item's contents.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.TopicPoolItem
import com.thaifintech.obridex.R

class CheckMoreProvider : BaseItemProvider<TopicPoolItem>() {

    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_topic_pool_more_layout

    override fun convert(helper: BaseViewHolder, item: TopicPoolItem) {
        // The title is whatever LocalizedStrings.getString2 returns for the check_more resource
        // and the given key.
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.check_more, "home\$home\$home_more"))
    }
}
