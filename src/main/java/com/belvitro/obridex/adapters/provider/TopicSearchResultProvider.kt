/*
 * Binds a topic entry in community search results: cover image, hash-prefixed title, content count
 * and an optional reward tag. A tap opens the topic detail page through ARouter. Taps within 500
 * ms of the last handled one are dropped, using a lastClickTime shared by all rows of this
 * provider instance.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.model.CommunitySearchTopicItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopicSearchResultProvider(fragment: BaseFragment) : BaseItemProvider<CommunitySearchTopicItem>() {
    override val layoutId: Int
        get() = R.layout.module_provider_community_search_topic_normal_layout
    override val itemViewType: Int
        get() = 1024
    private val fragment: BaseFragment = fragment

    private var lastClickTime = 0L

    /**
     * Null or empty input gives "", a title that already starts with "#" is kept as is, and any
     * other title gets one added, so "sale" becomes "#sale".
     */
    private fun withHashPrefix(topicTitle: String?): String {
        return when {
            topicTitle.isNullOrEmpty() -> ""
            topicTitle.startsWith("#") -> topicTitle
            else -> "#$topicTitle"
        }
    }
    override fun convert(helper: BaseViewHolder, data: CommunitySearchTopicItem) {
        // Rows whose payload is not a TopicListBean are left unbound.
        val topicData = data.any as? TopicListBean ?: return
        helper.getView<ImageView>(R.id.iv_topic_pic)?.let { ivTopicPic ->
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(topicData.coverUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                ivTopicPic)
        }
        // The "{T}" placeholder in the localized count text is replaced with contentNum.
        helper.setText(R.id.tv_topic_title, withHashPrefix(topicData.topicTitle))
            .setText(
                R.id.tv_topic_prize, LocalizedStrings.getString2(
                    R.string.community_topic_award, "cm_topic_reward"))
            .setText(
                R.id.tv_topic_num, LocalizedStrings.getString2(
                    R.string.community_topic_content_num,
                    "cm_topic_contentNumber")
                    .replace("{T}", topicData.contentNum.toString())
            )
        // Only the exact flag "y" shows the reward tag; null or any other value hides it.
        if(topicData.rewardTopicFlag != null && topicData.rewardTopicFlag == "y"){
            helper.setVisible(R.id.tv_topic_prize, true)
        }else{
            helper.setGone(R.id.tv_topic_prize, true)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: CommunitySearchTopicItem, position: Int) {
        val currentClickTime = System.currentTimeMillis()
        // For example, after a handled tap at 1000 ms, a tap at 1400 is ignored but one at 1600 is
        // accepted; ignored taps do not move lastClickTime.
        if (currentClickTime - lastClickTime <= 500) return
        (data.any as? TopicListBean)?.let { topicData ->
            ARouter.getInstance().build("/home/main/community/topic/detail").run {
                withString("topicId", topicData.topicId)
                navigation()
            }
        }
        lastClickTime = System.currentTimeMillis()
    }

}
