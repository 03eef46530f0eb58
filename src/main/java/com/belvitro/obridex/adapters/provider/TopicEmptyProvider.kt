/*
 * Shows the localized no-topic message for rows of type TopicItemBean.EMPTY, ignoring the row's
 * data.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicItemBean
import com.thaifintech.obridex.R

class TopicEmptyProvider : BaseItemProvider<TopicItemBean>() {
    override val itemViewType: Int get() = TopicItemBean.EMPTY

    override val layoutId: Int get() = R.layout.module_provider_topic_empty_layout

    /**
     * The same text is set on every bind, so no per-item state can go stale.
     */
    override fun convert(helper: BaseViewHolder, data: TopicItemBean) {
        helper.setText(
            R.id.tv_empty,
            LocalizedStrings.getString2(R.string.search_no_topic, "cm_topic_noneTopic")
        )
    }
}
