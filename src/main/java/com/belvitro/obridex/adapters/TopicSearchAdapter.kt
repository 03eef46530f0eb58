/*
 * Binds topic rows in search results: each row loads a resized cover image, shows the title with a
 * leading "#", and sets a localized reward label and a localized content-count line. The reward
 * label is shown only when rewardTopicFlag is "y" and is set gone otherwise. Because both branches
 * set it, a recycled row never keeps the previous item's state. Every image load uses the activity
 * passed to the constructor as its context.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 搜索-话题入口
 */
class TopicSearchAdapter(mActivity: BaseActivity, list: MutableList<TopicListBean>?) :
    BaseQuickAdapter<TopicListBean, BaseViewHolder>(R.layout.module_provider_topic_entry_layout, list)  {
    /**
     * Kept nullable, but convert dereferences it with !!, so it must be non-null whenever rows
     * bind.
     */
    private var activity: BaseActivity? = mActivity

    override fun convert(holder: BaseViewHolder, item: TopicListBean) {
        // getViewOrNull returns null when the layout lacks iv_topic_pic, and the let block then
        // skips the image load instead of throwing.
        val imageView = holder.getViewOrNull<ImageView>(R.id.iv_topic_pic)
        imageView?.let {
            ImageLoader.loadUrl(activity!!, ImageLoader.resolveImageUrl(item.coverUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), it)
        }
        // The "{T}" placeholder in the localized count string is replaced with contentNum, so a
        // template like "{T} posts" with 12 becomes "12 posts".
        holder.setText(R.id.tv_topic_title, item.topicTitle.formatTopicTag())
            .setText(R.id.tv_topic_prize, LocalizedStrings.getString2(R.string.community_topic_award, "cm_topic_reward"))
            .setText(R.id.tv_topic_num, LocalizedStrings.getString2(R.string.community_topic_content_num,
                "cm_topic_contentNumber").replace("{T}", item.contentNum.toString()))
        //y 表示有奖话题
        if (item.rewardTopicFlag != null && item.rewardTopicFlag == "y") {
            holder.setVisible(R.id.tv_topic_prize, true)
        } else {
            holder.setGone(R.id.tv_topic_prize, true)
        }
    }

    /**
     * Returns "" for null or empty input, leaves "#news" unchanged, and turns "news" into "#news".
     */
    private fun String?.formatTopicTag() : String {
        if(this.isNullOrEmpty()) return ""
        return if (this.startsWith("#")) this else "#$this"
    }
}
