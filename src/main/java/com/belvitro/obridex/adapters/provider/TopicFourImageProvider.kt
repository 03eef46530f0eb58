/*
 * Binds a topic row, view type 4, with a title, an optional reward flag, a content count and up to
 * four cover thumbnails. The count text is a localized template whose {T} token is replaced by the
 * compact-formatted contentNum. Thumbnails are filled by position: the first four entries of
 * contentData go to the four image slots, and each slot gets a video badge when contentType is 2.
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

class TopicFourImageProvider(val mFragment: BaseFragment): BaseItemProvider<TopicListBean>() {
    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.module_recyle_item_toic_four_layout

    override fun convert(helper: BaseViewHolder, item: TopicListBean) {
        // The title gets a leading hash, so a topicTitle of Travel becomes #Travel. The reward
        // flag is hidden unless rewardTopicFlag is exactly y.
        helper.setText(R.id.tv_title, "#${item.topicTitle}")
            .setText(R.id.tv_flag, LocalizedStrings.getString2(R.string.topic_reward,"cm_topic_reward"))
            .setText(R.id.tv_num,LocalizedStrings.getString2(R.string.topic_content_number,"cm_topic_contentNumber")
                .replace("{T}", NumberFormatter.formatCompact(item.contentNum)))
            .setGone(R.id.tv_flag, item.rewardTopicFlag != "y")
        // With null contentData nothing is loaded. With fewer than four entries, the unused slots
        // are not touched, so a recycled holder keeps the images and badges it last had.
        item.contentData?.forEachIndexed { index, contentItem ->
            when(index) {
                0 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img1)
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            contentItem.coverUrl,
                            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                        ),
                        iv
                    )
                    // setVisible switches between visible and invisible rather than gone, so the
                    // badge keeps its space either way.
                    helper.setVisible(R.id.iv_video1, contentItem.contentType == 2)
                }
                1 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img2)
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            contentItem.coverUrl,
                            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                        ),
                        iv
                    )
                    helper.setVisible(R.id.iv_video2, contentItem.contentType == 2)
                }
                2 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img3)
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            contentItem.coverUrl,
                            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                        ),
                        iv
                    )
                    helper.setVisible(R.id.iv_video3, contentItem.contentType == 2)
                }
                // Index 3 is the last slot handled; entries at higher indexes match no branch and
                // are ignored.
                3 -> {
                    val iv = helper.getView<ImageView>(R.id.iv_img4)
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            contentItem.coverUrl,
                            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                        ),
                        iv
                    )
                    helper.setVisible(R.id.iv_video4, contentItem.contentType == 2)
                }
            }
        }
    }
}
