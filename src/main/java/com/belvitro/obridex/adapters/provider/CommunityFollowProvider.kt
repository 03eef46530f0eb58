/*
 * Binds one recommended-account card in the community follow feed: avatar, optional verified
 * badge, name and signature, follow button and up to three media thumbnails. Nothing is bound
 * unless the row's payload is a CommunityFollowRecommendBean. The three media cards are first made
 * invisible and then revealed one per entry of contentDataList, so a reused holder never keeps
 * thumbnails from an earlier card. Each thumbnail shows either a picture cover, or a video cover
 * with a play icon, chosen by the entry's contentType.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityFollowRecommendBean
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *  社区首页 - 关注页 - 推荐关注
 */
class CommunityFollowProvider(private val fragment: BaseFragment) : BaseItemProvider<LiveRemindRow>() {
    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        val itemBean = item.any
        if (itemBean is CommunityFollowRecommendBean) {

            // getView is used here, so the layout must contain every one of these ids.
            val ivHead = helper.getView<ImageView>(R.id.iv_head)
            val ivLegal = helper.getView<ImageView>(R.id.iv_legal)
            val tvFollow = helper.getView<TextView>(R.id.tv_follow)

            val cvOne = helper.getView<CardView>(R.id.cv_one)
            val ivOne = helper.getView<ImageView>(R.id.iv_one)
            val ivPlayOne = helper.getView<ImageView>(R.id.iv_play_one)

            val cvTwo = helper.getView<CardView>(R.id.cv_two)
            val ivTwo = helper.getView<ImageView>(R.id.iv_two)
            val ivPlayTwo = helper.getView<ImageView>(R.id.iv_play_two)

            val cvThree = helper.getView<CardView>(R.id.cv_three)
            val ivThree = helper.getView<ImageView>(R.id.iv_three)
            val ivPlayThree = helper.getView<ImageView>(R.id.iv_play_three)

            //头像
            ImageLoader.loadCircle(
                fragment,
                ImageLoader.resolveImageUrl(
                    itemBean.followCustHeader,
                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                ),
                ivHead
            )
            //加V标识
            if (itemBean.authTypeFlag > 0) {
                ivLegal.visibility = View.VISIBLE
            } else {
                ivLegal.visibility = View.GONE
            }

            // The signature is set and then removed from layout with setGone when it is null or
            // empty.
            helper
                .setText(R.id.tv_name, itemBean.followCustName)
                //签名
                .setText(R.id.tv_desc, itemBean.followCustNameSign)
                .setGone(R.id.tv_desc, TextUtils.isEmpty(itemBean.followCustNameSign))

            // The text and isSelected change together, so any state-based styling on the button
            // follows the follow state.
            if (itemBean.isFollowed) {
                tvFollow.text =
                    LocalizedStrings.getString2(
                        R.string.shop_followed,
                        "store_common_didFollow"
                    )
                tvFollow.isSelected = true
            } else {
                tvFollow.text =
                    LocalizedStrings.getString2(
                        R.string.shop_follow,
                        "store_common_follow"
                    )
                tvFollow.isSelected = false
            }
            // Enabled comes from isFollowEnable alone, independent of whether the account is
            // already followed.
            tvFollow.isEnabled = itemBean.isFollowEnable

            // INVISIBLE keeps the three slots' space, so positions hold when fewer than three
            // media entries exist. A null or empty list leaves all three hidden.
            cvOne.visibility = View.INVISIBLE
            cvTwo.visibility = View.INVISIBLE
            cvThree.visibility = View.INVISIBLE

            //刷新媒体
            itemBean.contentDataList?.forEachIndexed { index, data ->
                when (index) {
                    0 -> {
                        cvOne.visibility = View.VISIBLE
                        // Only contentType 1 counts as a picture. Every other value is treated as
                        // video, reading videoCoverUrl and showing the play icon.
                        if (data.contentType == 1) {
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    data.picCoverUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ),
                                ivOne
                            )
                            ivPlayOne.visibility = View.GONE
                        } else {
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    data.videoCoverUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ),
                                ivOne
                            )
                            ivPlayOne.visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        cvTwo.visibility = View.VISIBLE
                        if (data.contentType == 1) {
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    data.picCoverUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ),
                                ivTwo
                            )
                            ivPlayTwo.visibility = View.GONE
                        } else {
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    data.videoCoverUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ),
                                ivTwo
                            )
                            ivPlayTwo.visibility = View.VISIBLE
                        }
                    }
                    2 -> {
                        cvThree.visibility = View.VISIBLE
                        if (data.contentType == 1) {
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    data.picCoverUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ),
                                ivThree
                            )
                            ivPlayThree.visibility = View.GONE
                        } else {
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    data.videoCoverUrl,
                                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                                ),
                                ivThree
                            )
                            ivPlayThree.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Constant view type; it must differ from the types of other providers registered on the same
     * adapter.
     */
    override val itemViewType: Int get() = 15

    override val layoutId: Int get() = R.layout.module_recycle_item_community_home_follow_recommend

}
