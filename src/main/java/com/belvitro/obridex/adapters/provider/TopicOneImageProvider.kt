/*
 * Binds a topic row with one image: a "#"-prefixed title, a reward flag, a content count and a
 * join hint. The picture is the cover of the first content item. When the topic has no content,
 * the topic's own cover is used and the count text is replaced by a no-content tip.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopicOneImageProvider(val fragment: BaseFragment) : BaseItemProvider<TopicListBean>() {

    override val itemViewType: Int get() = 1

    override val layoutId: Int get() = R.layout.module_recyle_item_toic_one_layout

    override fun convert(helper: BaseViewHolder, item: TopicListBean) {
        helper.setText(R.id.tv_title, "#" + item.getTopicTitle())
        .setText(R.id.tv_flag, LocalizedStrings.getString2(R.string.topic_reward, "cm_topic_reward"))
            .setText(R.id.tv_num, LocalizedStrings.getString2(R.string.topic_content_number, "cm_topic_contentNumber")
                .replace("{T}", NumberFormatter.formatCompact(item.getContentNum())))

        // The reward label is shown only when the flag is exactly "y"; any other value, null
        // included, hides it.
        val flagShow = item.getRewardTopicFlag() == "y"
        helper.setGone(R.id.tv_flag, !flagShow)
            .setText(R.id.tv_join, LocalizedStrings.getString2(R.string.join_tips, "community_topic_jionTips"))

        val iv = helper.getView<ImageView>(R.id.iv_img1)
        if (item.getContentData() == null || item.getContentData()?.size == 0){
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.getCoverUrl(), "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), iv)
            // Overwrites the count text set above, so an empty topic shows the tip instead of a
            // count.
            helper.setText(R.id.tv_num, LocalizedStrings.getString2(R.string.follow_not_content, "communityHome_follow_nilTips"))
        }else {
            // If the first element is null, the method returns and no image is loaded for this
            // row.
            val bean = item.getContentData()?.elementAtOrNull(0) ?: return
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(bean.getCoverUrl(), "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), iv)
        }
    }
}
