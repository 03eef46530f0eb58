/*
 * Binds one community post, carried as a ContentDetailListBean inside a LiveRemindRow, into the
 * follow-feed card. convert shows or hides the tag strip, author header, level crown, status,
 * title, body and counters. It then shows either one media cover sized by applyCoverRatio or up to
 * three image slots. Last, it attaches the product and voucher carousels to adapters that the row
 * already holds. The two decorations are fields shared by every row this provider binds, so
 * convert removes each one before adding it to a recycled list.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityFollowContentProvider(mFragment: BaseFragment) :
    BaseItemProvider<LiveRemindRow>() {
    /**
     * Host passed to every ImageLoader call in convert.
     */
    private val fragment = mFragment
    /**
     * Created on the first product bind and then reused for every later row, so it is never
     * rebuilt per item.
     */
    private var productDecoration: SpacingItemDecoration? = null
    /**
     * Voucher counterpart of productDecoration, also created once and shared by all rows.
     */
    private var voucherDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = 14
    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_home_follow_content
    /**
     * Sizes the cover card from a "width,height" string such as "16,9". The size is left unchanged
     * when the string has fewer than two parts, when either side is not positive, or when the view
     * has no layoutParams. A part that toInt cannot parse throws into the catch, which also leaves
     * the size unchanged.
     */
    private fun applyCoverRatio(cvImageSingle: View?, ratio: String?) {
        try {
            val array = ratio?.split(",")
            if (array.isNullOrEmpty() || array.size < 2) {
                return
            }
            val ratioWidth = array[0].toInt()
            val ratioHeight = array[1].toInt()
            val params = cvImageSingle?.layoutParams
            if (params == null || ratioWidth <= 0 || ratioHeight <= 0) return

            // Worked example: for "16,9", if the width is 1080 and 38dp converts to 114, the card
            // is 966 wide and 966*9/16 = 543 high. For "9,16", if 260dp converts to 780, the card
            // is 780 high and 780*9/16 = 438 wide. Equal parts give a square of the reduced width.
            when {
                ratioWidth == ratioHeight -> {
                    // 1:1 正方形
                    val size = DeviceInfo.getInstance().width - DensityUtils.dpToPx(
                        context,
                        38f
                    )
                    params.width = size
                    params.height = size
                    cvImageSingle?.layoutParams = params
                }

                ratioWidth > ratioHeight -> {
                    // 宽 > 高，比如 16:9 或 4:3，宽度固定，高度按比例
                    val width = DeviceInfo.getInstance().width - DensityUtils.dpToPx(
                        context,
                        38f
                    )
                    params.width = width
                    // The multiply runs before the integer divide; dividing 9/16 first would give
                    // 0.
                    params.height = width * ratioHeight / ratioWidth
                    cvImageSingle?.layoutParams = params
                }

                else -> {
                    // 宽 < 高，比如 9:16 竖图，固定高度 260dp
                    val height = DensityUtils.dpToPx(context, 260f)
                    params.height = height
                    params.width = height * ratioWidth / ratioHeight
                    cvImageSingle?.layoutParams = params
                }
            }
        } catch (e: Exception) {
            // 忽略解析失败
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        // Only a ContentDetailListBean payload is bound; any other payload leaves the holder as it
        // was.
        val bean = item.any
        if (bean is ContentDetailListBean) {
            val ivHead = helper.getView<ImageView>(R.id.iv_head)
            val ivCrown = helper.getView<ImageView>(R.id.iv_crown)
            val ivLegal = helper.getView<ImageView>(R.id.iv_legal)
            val clTag = helper.getView<ConstraintLayout>(R.id.cl_tag)
            val ivActTag = helper.getView<ImageView>(R.id.iv_act_tag)
            val tvTop = helper.getView<TextView>(R.id.tv_top)
            val tvReward = helper.getView<TextView>(R.id.tv_reward)
            val tvArticle = helper.getView<TextView>(R.id.tv_article)
            val tvFree = helper.getView<TextView>(R.id.tv_free)
            val tvTitle = helper.getView<TextView>(R.id.tv_title)
            val tvStatus = helper.getView<TextView>(R.id.tv_status)
            val tvContent = helper.getView<TextView>(R.id.tv_content)
            val cvImageOne = helper.getView<CardView>(R.id.cv_image_one)
            val ivOne = helper.getView<ImageView>(R.id.iv_one)
            val cvImageTwo = helper.getView<CardView>(R.id.cv_image_two)
            val ivTwo = helper.getView<ImageView>(R.id.iv_two)
            val cvImageThree = helper.getView<CardView>(R.id.cv_image_three)
            val ivThree = helper.getView<ImageView>(R.id.iv_three)
            val tvTips = helper.getView<TextView>(R.id.tv_tips)
            val cvImageSingle = helper.getView<CardView>(R.id.cv_image_single)
            val ivSingle = helper.getView<ImageView>(R.id.iv_single)
            val ivPlay = helper.getView<ImageView>(R.id.iv_play)
            val rvProduct = helper.getView<RecyclerView>(R.id.rv_product)
            val vCover = helper.getView<View>(R.id.v_cover)
            val rvVoucher = helper.getView<RecyclerView>(R.id.rv_voucher)
            val clBottom = helper.getView<ConstraintLayout>(R.id.cl_bottom)
            val tvTopic = helper.getView<TextView>(R.id.tv_topic)
            val tvLike = helper.getView<TextView>(R.id.tv_like)
            val ivLike = helper.getView<LottieAnimationView>(R.id.lav_like)
            val tvComment = helper.getView<TextView>(R.id.tv_comment)
            // likeStatus "y" picks the red heart, and any other value picks the outline drawable.
            // Both counters go through NumberFormatter.formatCompact.
            helper.setImageResource(
                R.id.lav_like,
                if (bean.likeStatus == "y") R.drawable.ic_heart_red_1 else R.drawable.ic_image_heart_4
            )
                .setText(R.id.tv_like, NumberFormatter.formatCompact(bean.likeNum))
                .setText(R.id.tv_comment, NumberFormatter.formatCompact(bean.commentReplyNum))
            // Set to true by any of the four tags below, so the tag container at cl_tag is hidden
            // only when none of them shows.
            var isVisible = false
            //活动图标
            if (TextUtils.isEmpty(bean.marketingPic)) {
                ivActTag.visibility = View.GONE
            } else {
                isVisible = true
                ivActTag.visibility = View.VISIBLE
                ImageLoader.loadUrl(
                    fragment, ImageLoader.resolveImageUrl(
                        bean.marketingPic,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ), ivActTag, 0
                )
            }
            //置顶图标
            if (bean.bolTopContent == "y") {
                isVisible = true
                tvTop.visibility = View.VISIBLE
            } else {
                tvTop.visibility = View.GONE
            }
            //奖励图标
            if (bean.bolPlanAward == "y") {
                isVisible = true
                tvReward.visibility = View.VISIBLE
                tvReward.text = LocalizedStrings.getString2(
                    R.string.topic_reward,
                    "community_content_prizeTag"
                )
            } else {
                tvReward.visibility = View.GONE
            }
            //长文图标
            if (!(bean.bolTopContent == "y" && bean.bolPlanAward == "y") && bean.bolLongImage == "y") {
                isVisible = true
                tvArticle.visibility = View.VISIBLE
                tvArticle.text = LocalizedStrings.getString2(
                    R.string.article,
                    "community_content_articleTag"
                )
            } else {
                tvArticle.visibility = View.GONE
            }
            //免费试用图标
            if (bean.channel == "6") {
                isVisible = true
                tvFree.visibility = View.VISIBLE
                tvFree.text = LocalizedStrings.getString2(
                    R.string.community_tag_free,
                    "community_freeTrial_title"
                )
            } else {
                tvFree.visibility = View.GONE
            }
            // The container follows the tags so an empty tag row takes no space.
            if (isVisible) {
                clTag.visibility = View.VISIBLE
            } else {
                clTag.visibility = View.GONE
            }
            //用户或者品牌公司
            if (bean.publisherType == 1) {
                ImageLoader.loadCircle(
                    fragment, ImageLoader.resolveImageUrl(
                        bean.merchantLogo,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ), ivHead
                )
                helper.setText(R.id.tv_name, bean.merchantName)
            } else {
                ImageLoader.loadCircle(
                    fragment, ImageLoader.resolveImageUrl(
                        bean.publisherHeader,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ), ivHead
                )
                helper.setText(R.id.tv_name, bean.publisherName)
            }
            //用户等级
            when (DecimalUtils.parseInt(bean.gradeLevel)) {
                1 -> {
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_potential)
                }

                2 -> {
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_copper)
                }

                3 -> {
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_silver)
                }

                4 -> {
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_gold)
                }

                5 -> {
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_diamond)
                }

                else -> {
                    ivCrown.visibility = View.GONE
                }
            }
            //网红认证
            if (bean.authTypeFlag > 0) {
                ivLegal.visibility = View.VISIBLE
            } else {
                ivLegal.visibility = View.GONE
            }
            //发布时间
            helper.setText(R.id.tv_time, bean.publishTime)
            //状态
            if (bean.contentStatus == 64) {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = LocalizedStrings.getString2(
                    R.string.community_content_violate,
                    "community_content_statusBan"
                )
                tvStatus.isSelected = true
            } else {
                tvStatus.visibility = View.GONE
            }
            // The bottom bar and counters are forced visible on every bind, whatever a recycled
            // holder showed before.
            clBottom.visibility = View.VISIBLE
            tvLike.visibility = View.VISIBLE
            ivLike.visibility = View.VISIBLE
            tvComment.visibility = View.VISIBLE
            //话题
            if (!TextUtils.isEmpty(bean.topicId)) {
                tvTopic.text = bean.topicTitle
                tvTopic.visibility = View.VISIBLE
            } else {
                tvTopic.visibility = View.GONE
            }
            //帖子标题
            if (TextUtils.isEmpty(bean.contentTitle)) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = bean.contentTitle
            }
            //帖子内容
            if (TextUtils.isEmpty(bean.contentDetail)) {
                tvContent.visibility = View.GONE
            } else {
                tvContent.text = bean.contentDetail
                tvContent.visibility = View.VISIBLE
            }
            // Every media slot is hidden first because holders are recycled. Without this, images
            // from a previous post would stay on screen in slots this post does not fill.
            cvImageOne.visibility = View.GONE
            cvImageTwo.visibility = View.GONE
            cvImageThree.visibility = View.GONE
            tvTips.visibility = View.GONE
            cvImageSingle.visibility = View.GONE
            ivPlay.visibility = View.GONE
            // contentType 1 is laid out as images; every other value goes to the video branch.
            if (bean.contentType == 1) {
                // Exactly one URL gets the large ratio-sized cover. A null list falls to the grid
                // branch, where the safe call skips the loop and no image shows.
                if (bean.imageUrlList?.size == 1) {
                    cvImageSingle.visibility = View.VISIBLE
                    applyCoverRatio(cvImageSingle, bean.coverSize)
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            bean.imageUrlList[0],
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), ivSingle
                    )
                } else {
                    // 最多显示三张图，其余以 "+N" 提示并结束遍历
                    run loop@{
                        // Indexes 0, 1 and 2 fill the three grid cards in order.
                        bean.imageUrlList?.forEachIndexed { index, path ->
                            when (index) {
                                0 -> {
                                    cvImageOne.visibility = View.VISIBLE
                                    ImageLoader.loadUrl(
                                        fragment, ImageLoader.resolveImageUrl(
                                            path,
                                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                        ), ivOne
                                    )
                                }

                                1 -> {
                                    cvImageTwo.visibility = View.VISIBLE
                                    ImageLoader.loadUrl(
                                        fragment, ImageLoader.resolveImageUrl(
                                            path,
                                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                        ), ivTwo
                                    )
                                }

                                2 -> {
                                    cvImageThree.visibility = View.VISIBLE
                                    ImageLoader.loadUrl(
                                        fragment, ImageLoader.resolveImageUrl(
                                            path,
                                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                        ), ivThree
                                    )
                                }

                                else -> {
                                    // The first URL past the third shows the count tip.
                                    // return@loop then leaves the run block, so no later URL is
                                    // visited or loaded.
                                    tvTips.visibility = View.VISIBLE
                                    tvTips.text = "+${bean.imageUrlList.size - 2}"
                                    return@loop
                                }
                            }
                        }
                    }
                }
            } else {
                //视频
                cvImageSingle.visibility = View.VISIBLE
                ivPlay.visibility = View.VISIBLE
                applyCoverRatio(cvImageSingle, bean.coverSize)
                // The GIF cover is used only when videoCoverUrlGif is non-empty and
                // NetConfig.networkState equals 2; otherwise the static videoCoverUrl is loaded.
                ImageLoader.loadUrl(
                    fragment, ImageLoader.resolveImageUrl(
                        if (!TextUtils.isEmpty(
                                bean.videoCoverUrlGif
                            ) && NetConfig.networkState == 2
                        )
                            bean.videoCoverUrlGif else bean.videoCoverUrl,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80",
                        true
                    ), ivSingle, 0
                )
            }
            // A null or empty itemDataList hides both the carousel and its overlay. The adapter
            // comes from the row itself and is not built here.
            if (bean.itemDataList.isNullOrEmpty()) {
                rvProduct.visibility = View.GONE
                vCover.visibility = View.GONE
            } else {
                // The overlay shows only when there are two or more products.
                vCover.visibility =
                    if (bean.itemDataList?.size == 1) View.GONE else View.VISIBLE
                rvProduct.visibility = View.VISIBLE
                // A new horizontal layout manager is assigned on every bind, even when the holder
                // is rebound with the same row.
                rvProduct.layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
                // The first bind only adds the decoration. Later binds remove it before adding it,
                // so a recycled list holds exactly one copy and the spacing is not applied twice.
                if (productDecoration == null) {
                    productDecoration = SpacingItemDecoration(
                        8, DensityUtils.dpToPx(
                            context, 10f
                        )
                    )
                    rvProduct.addItemDecoration(productDecoration!!)
                } else {
                    rvProduct.removeItemDecoration(productDecoration!!)
                    rvProduct.addItemDecoration(productDecoration!!)
                }
                rvProduct.adapter = item.adapter
            }
            // Whether the voucher list shows depends on whether item.adapterTwo exists, not on any
            // list in the bean.
            if (null == item.adapterTwo) {
                rvVoucher.visibility = View.GONE
            } else {
                rvVoucher.visibility = View.VISIBLE
                val manager = LinearLayoutManager(context)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                rvVoucher.layoutManager = manager
                if (voucherDecoration == null) {
                    // Unlike the product decoration, this one uses the DensityUtils2 alias with a
                    // single-argument dpToPx that takes no context.
                    voucherDecoration = SpacingItemDecoration(
                        47,
                        DensityUtils2.dpToPx(10)
                    )
                }
                // Remove-then-add keeps a single copy of the shared decoration on a recycled
                // voucher list.
                voucherDecoration?.let {
                    rvVoucher.removeItemDecoration(it)
                    rvVoucher.addItemDecoration(it)
                }
                rvVoucher.adapter = item.adapterTwo
            }
        }
    }
}
