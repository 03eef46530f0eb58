/*
 * Binds the candidate row type of the topic vote search list. When the item's payload is a
 * TopicVotingBean, it fills in a localized tag, the topic title with a leading '#', a compact
 * follow count and a heart icon that shows the follow state.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicVoteSearchItemBean
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class TopicCandidateProvider : BaseItemProvider<TopicVoteSearchItemBean>() {

    /**
     * Adds '#' only when it is missing: "news" becomes "#news", and "#news" stays as it is.
     */
    private fun withHashPrefix(s: String): String = if (!s.startsWith("#")) "#$s" else s

    override val itemViewType: Int get() = TopicVoteSearchItemBean.TOPIC_VOTE_SEARCH_CANDIDATE

    override val layoutId: Int get() = R.layout.module_adapter_topic_vote_search_candidate_layout

    override fun convert(helper: BaseViewHolder, data: TopicVoteSearchItemBean) {
        // Any other payload returns before binding, leaving the row's views as they were.
        val bean = data.any as? TopicVotingBean ?: return
        helper.setText(
            R.id.tv_candidate_tag,
            LocalizedStrings.getString2(R.string.topic_candidate, "topic_search_inCandidate")
        )
            .setText(R.id.tv_topic_title, withHashPrefix(UrlParser.nullToEmpty(bean.topicTitle)))
            .setText(R.id.tv_like_num, NumberFormatter.formatCompact(bean.followNum))
        // The heart is red only when followStatus is exactly "y"; null, empty or any other value
        // shows black.
        if (!TextUtils.isEmpty(bean.followStatus) && bean.followStatus == "y") {
            helper.setImageResource(R.id.iv_like, R.drawable.ic_heart_red)
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.ic_heart_black)
        }
    }
}
