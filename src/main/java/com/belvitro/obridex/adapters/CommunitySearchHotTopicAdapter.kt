package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 社区搜索页热门话题：封面、带 # 的话题名和内容数
 */
class CommunitySearchHotTopicAdapter(
    private val activity: FragmentActivity, list: MutableList<TopicListBean>?,
) : BaseQuickAdapter<TopicListBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_search_hot_topic_layout, list
) {

    override fun convert(holder: BaseViewHolder, item: TopicListBean) {
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.coverUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            holder.getView<ImageView>(R.id.iv_topic_pic)
        )
        val title = item.topicTitle.orEmpty()
        holder.setText(R.id.tv_topic_title, if (title.isEmpty() || title.startsWith("#")) title else "#$title")
        holder.setText(
            R.id.tv_topic_num,
            LocalizedStrings.getString2(R.string.community_topic_content_num, "cm_topic_contentNumber")
                .replace("{T}", item.contentNum.toString())
        )
    }
}
