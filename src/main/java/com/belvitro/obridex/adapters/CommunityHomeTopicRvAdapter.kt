/*
 * Binds home-page topic cards through five providers. getItemType derives each card's type from
 * its topicType and its content count instead of reading a stored value.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.TopicFourImageProvider
import com.belvitro.obridex.adapters.provider.TopicListProvider
import com.belvitro.obridex.adapters.provider.TopicMoreProvider
import com.belvitro.obridex.adapters.provider.TopicProvider
import com.belvitro.obridex.adapters.provider.TopicOneImageProvider
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.ui.base.BaseFragment

/***
 *社区首页话题
 */
class CommunityHomeTopicRvAdapter(mFragment: BaseFragment, list: MutableList<TopicListBean>?) : BaseProviderMultiAdapter<TopicListBean>(list) {
    private val fragment: BaseFragment = mFragment

    init {
        addItemProvider(TopicOneImageProvider(mFragment))
        addItemProvider(TopicProvider(mFragment))

        addItemProvider(TopicListProvider(mFragment))

        addItemProvider(TopicFourImageProvider(mFragment))
		
		 /**
         * 更多
         */
        addItemProvider(TopicMoreProvider())
    }

    /**
     * 重写该方法，根据实际业务决定返回什么。
     * 话题类型为1时返回999，否则按内容数量返回1~4
     */
    override fun getItemType(data: List<TopicListBean>, position: Int): Int {
        // Worked through: topicType 1 gives 999 whatever the content. Otherwise, null or empty
        // contentData, or a single entry, gives 1. Two entries give 2, three give 3, and four or
        // more, such as seven, give 4. A position outside the list reads both values as null and
        // so yields 1.
        val contentNum = data.getOrNull(position)?.contentData?.size
        var topicType = data.getOrNull(position)?.topicType
        if (topicType == 1) {
            return 999
        }
        var type = if ((contentNum ?: 0) > 1) {
            if (contentNum == null || contentNum == 0 || contentNum >= 4) {
                4
            } else {
                contentNum
            }
        } else {
            1
        }
        return type

    }
}
