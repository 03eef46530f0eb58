/*
 * Binds a topic row (view type 2): the title with a "#" in front, a reward flag, a localized
 * content count, and up to two content cover images, each with a video marker.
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

/**话题*/
class TopicProvider(val fragment: BaseFragment): BaseItemProvider<TopicListBean>() {

    override fun convert(helper: BaseViewHolder, item: TopicListBean) {
        // The "{T}" placeholder in the localized count text is replaced by the compact form of
        // contentNum, and the reward flag is shown only when rewardTopicFlag is exactly "y".
        helper.setText(R.id.tv_title, "#${item.topicTitle}")
            .setText(R.id.tv_flag, LocalizedStrings.instance
                .getString(R.string.topic_reward, "cm_topic_reward"))
            .setText(R.id.tv_num, LocalizedStrings.instance
                .getString(R.string.topic_content_number, "cm_topic_contentNumber")
                .replace("{T}", NumberFormatter.formatCompact(item.contentNum)))
            .setGone(R.id.tv_flag, item.rewardTopicFlag != "y")
        // Only the first two content entries are shown; with fewer than two, the unused slot is
        // left empty.
        helper.setImageDrawable(R.id.iv_img1, null)
            .setImageDrawable(R.id.iv_img2, null)
            .setVisible(R.id.iv_video1, false)
            .setVisible(R.id.iv_video2, false)
        // A null contentData leaves both images cleared and both video markers hidden, as reset
        // just above.
        item.contentData?.forEachIndexed { index, bean ->
            when(index) {
                0 -> {
                    val ivImage = helper.getView<ImageView>(R.id.iv_img1)
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(bean.coverUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImage)
                    // A contentType of 2 marks the entry as a video and shows the play marker over
                    // its cover.
                    helper.setVisible(R.id.iv_video1, bean.contentType == 2)
                }
                1 -> {
                    val ivImage = helper.getView<ImageView>(R.id.iv_img2)
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(bean.coverUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImage)
                    helper.setVisible(R.id.iv_video2, bean.contentType == 2)
                }
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.module_recyle_item_toic_two_layout
    override val itemViewType: Int
        get() = 2
}
