/*
 * Binds topic entries into rows that show a cover image, a title with a "#" prefix, an optional
 * reward badge and a compact content count. Each tap first passes the repeat-click check, then
 * routes to the topic detail page with the tapped topic's topicId. Images load against the given
 * fragment. The item count is capped at three, whatever the size of the data.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 社区内容列表 话题
 */
class CommentCenterContentTopicAdapter(private val fragment: BaseFragment, list: MutableList<TopicListBean>?) :
    BaseQuickAdapter<TopicListBean, BaseViewHolder>(
        R.layout.module_recycle_item_comment_center_content_post_topic_layout,
        list
    ) {

    init {
        setOnItemClickListener { adapter, view, i ->
            if (!ClickUtil.instance.isRepeatClick(view)) {
                // The tapped item is looked up in the list passed to the constructor. If the index
                // is out of range, getOrNull gives null and the tap does nothing.
                list?.getOrNull(i)?.let {
                    val postcard = ARouter.getInstance().build("/home/main/community/topic/detail")
                    postcard.withString("topicId", it.topicId)
                    postcard.navigation()
                }
            }
        }
    }

    /**
     * Null or empty gives ""; "travel" becomes "#travel"; "#travel" is kept as it is, so the
     * prefix is never doubled.
     */
    private fun withHashPrefix(text: String?): String =
        if (text.isNullOrEmpty()) "" else if (text.startsWith("#")) text else "#$text"

    override fun convert(holder: BaseViewHolder, item: TopicListBean) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.coverUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            ivPic
        )
        holder.getViewOrNull<TextView>(R.id.tv_title)?.let {
            it.text = withHashPrefix(item.topicTitle)
        }
        holder.getViewOrNull<TextView>(R.id.tv_prize)?.let {
            // Only the exact value "y" shows the badge. Any other value, including null, sets it
            // to GONE, so a recycled row that showed a badge before does not keep it.
            if (item.rewardTopicFlag == "y") {
                it.text = LocalizedStrings.getString2(R.string.community_topic_award, "cm_topic_reward")
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        holder.getViewOrNull<TextView>(R.id.tv_num)?.let {
            // The localized template carries a "{T}" placeholder, which is replaced with the
            // compactly formatted contentNum.
            it.text = LocalizedStrings.getString2(R.string.community_topic_content_num, "cm_topic_contentNumber").replace("{T}", NumberFormatter.formatCompact(item.contentNum))
        }
    }

    /**
     * Shows at most three topics; the row's "more" opens the rest.
     */
    override fun getDefItemCount(): Int {
        // With five topics this gives 3; with two it gives 2.
        return minOf(data.size, 3)
    }
}
