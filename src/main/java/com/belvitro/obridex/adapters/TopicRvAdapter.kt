/*
 * Sends topic list rows to one of four providers (search, participate, entry and empty) by each
 * item's type. The constructor's flags and activity type are handed to the providers that take
 * them.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.TopicEmptyProvider
import com.belvitro.obridex.adapters.provider.TopicEntryProvider
import com.belvitro.obridex.adapters.provider.TopicParticipateProvider
import com.belvitro.obridex.adapters.provider.TopicSearchProvider
import com.belvitro.obridex.bean.TopicItemBean
import com.belvitro.obridex.ui.base.BaseActivity

class TopicRvAdapter(
    mActivity: BaseActivity,
    list: MutableList<TopicItemBean>?,
    topicChose: Boolean,
    isWishTree: Boolean,
    activityType: String?
) : BaseProviderMultiAdapter<TopicItemBean>(list) {

    /**
     * topicChose goes to both the search provider and the entry provider, while isWishTree and
     * activityType go only to the entry provider.
     */
    init {
        addItemProvider(TopicSearchProvider(topicChose))
        addItemProvider(TopicParticipateProvider(mActivity))
        addItemProvider(TopicEntryProvider(mActivity, topicChose, isWishTree, activityType))
        addItemProvider(TopicEmptyProvider())
    }

    /**
     * Each item's type must equal the type of one added provider for its row to be bound.
     */
    override fun getItemType(data: List<TopicItemBean>, position: Int): Int {
        return data[position].type
    }
}
