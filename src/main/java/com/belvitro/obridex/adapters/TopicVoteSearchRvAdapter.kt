/*
 * Shows voting-page search results as two row kinds, drawn by a candidate provider and an official
 * provider, chosen by each item's type field. The like icon and like count are registered as child
 * click targets.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.bean.TopicVoteSearchItemBean
import com.thaifintech.obridex.R

/**
 * 投票页-搜索-rv
 */
class TopicVoteSearchRvAdapter(list: MutableList<TopicVoteSearchItemBean>?) : BaseProviderMultiAdapter<TopicVoteSearchItemBean>(list) {

    init {
        addChildClickViewIds(R.id.iv_like, R.id.tv_like_num)

        addItemProvider(TopicCandidateProvider())
        addItemProvider(TopicOfficialProvider())
    }

    override fun getItemType(data: List<TopicVoteSearchItemBean>,
                             position: Int): Int {
        return data[position].type
    }
}
