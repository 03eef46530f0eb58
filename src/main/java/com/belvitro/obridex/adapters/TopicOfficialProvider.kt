/*
 * Binds the official row type of the topic vote search list with its '#'-prefixed title and a
 * localized view label, and opens the topic detail route on tap. Taps are debounced through
 * lastClickTime, one value shared by every row this provider binds, so a quick tap on a different
 * row is also ignored.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicVoteSearchItemBean
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter as Router

class TopicOfficialProvider : BaseItemProvider<TopicVoteSearchItemBean>() {

    /**
     * Time of the last accepted tap; the starting 0 lets the first tap through.
     */
    private var lastClickTime = 0L

    private fun withHashPrefix(s: String): String = if (!s.startsWith("#")) "#$s" else s

    override val itemViewType: Int get() = TopicVoteSearchItemBean.TOPIC_VOTE_SEARCH_OFFICIAL

    override val layoutId: Int get() = R.layout.module_adapter_topic_vote_search_official_layout

    override fun convert(helper: BaseViewHolder, data: TopicVoteSearchItemBean) {
        // A payload that is not a TopicVotingBean leaves the row unbound.
        val bean = data.any as? TopicVotingBean ?: return
        helper.setText(R.id.tv_topic_title, withHashPrefix(UrlParser.nullToEmpty(bean.topicTitle)))
            .setText(
                R.id.tv_view,
                LocalizedStrings.getString2(R.string.topic_view, "topic_search_lookDetail")
            )
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: TopicVoteSearchItemBean, position: Int) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within 500 ms
        if (now - lastClickTime < 500) return
        val bean = data.any as? TopicVotingBean
        val router = Router.getInstance().build("/home/main/community/topic/detail")
        // A payload of another type gives a null topicId, and navigation still runs.
        router.withString("topicId", bean?.topicId)
        router.navigation()
        // The clock is read again after navigation, so the 500 ms window starts once navigation
        // returns.
        lastClickTime = System.currentTimeMillis()
    }
}
