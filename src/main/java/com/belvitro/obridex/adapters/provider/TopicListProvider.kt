/*
 * Binds a topic row, view type 3, showing the topic title prefixed with "#", a reward label, a
 * localized content count and up to three cover images taken from contentData.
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

class TopicListProvider(val fragment: BaseFragment) : BaseItemProvider<TopicListBean>() {

    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.module_recyle_item_toic_three_layout

    override fun convert(helper: BaseViewHolder, item: TopicListBean) {
        // tv_flag is hidden for any rewardTopicFlag other than "y", null included.
        helper.setText(R.id.tv_title, "#${item.topicTitle}")
            .setText(R.id.tv_flag, LocalizedStrings.getString(R.string.topic_reward, "cm_topic_reward"))
                .setText(R.id.tv_num, LocalizedStrings.getString(R.string.topic_content_number, "cm_topic_contentNumber").replace("{T}", NumberFormatter.formatCompact(item.contentNum))
            ).setGone(R.id.tv_flag, item.rewardTopicFlag != "y")
        // Only indices 0 to 2 map to image slots, and later entries are ignored. A null
        // contentData skips the images entirely.
        item.contentData?.forEachIndexed { index, topicTwoContentDataBean ->
            when (index) {
                0 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img1)
                    // The first cover is the large one, requested at width 360. A contentType of 2
                    // shows the video marker over it.
                    ImageLoader.loadUrl(this.fragment, ImageLoader.resolveImageUrl(topicTwoContentDataBean.coverUrl,"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), iv)
                    helper.setVisible(R.id.iv_video1, topicTwoContentDataBean.contentType == 2)
                }
                1 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img2)
                    // The second and third covers are requested at width 120 and use the same
                    // contentType 2 rule for their video markers.
                    ImageLoader.loadUrl(this.fragment, ImageLoader.resolveImageUrl(topicTwoContentDataBean.coverUrl,"?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv)
                    helper.setVisible(R.id.iv_video2, topicTwoContentDataBean.contentType == 2)
                }
                2 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img3)
                    ImageLoader.loadUrl(this.fragment, ImageLoader.resolveImageUrl(topicTwoContentDataBean.coverUrl,"?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv)
                    helper.setVisible(R.id.iv_video3, topicTwoContentDataBean.contentType == 2)
                }
            }
        }
    }
}
