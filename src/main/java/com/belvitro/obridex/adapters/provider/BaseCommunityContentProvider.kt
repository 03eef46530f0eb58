/*
 * Binds one community content card in a staggered list: a cover sized from the screen width and
 * the content's aspect ratio, the publisher avatar and grade crown, the like count, tag labels, an
 * optional marketing tag image and a horizontal voucher strip. convert only does anything when the
 * container's payload is a ContentDetailListBean. Each image load runs once for every host that is
 * non-null, fragment and activity, through ImageLoader with a width-limited resize suffix. A
 * single spacing decoration is shared by every voucher strip this provider binds.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommunityHomeVoucherAdapter
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.AnyContainer
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Subclasses fix T, and the fragment passed in becomes the image-loading host for every row.
 */
abstract class BaseCommunityContentProvider<T: AnyContainer>(fragment: BaseFragment) : BaseItemProvider<T>() {
    /**
     * Created lazily on the first row that has vouchers and then reused for every later row.
     */
    private var itemDecoration: SpacingItemDecoration? = null
    private var fragment: BaseFragment? = fragment
    private var activity: BaseActivity? = null
    /**
     * Fixed once at construction; on a 1080 pixel wide device this is 540, the base cover height
     * before aspect scaling.
     */
    private var halfWidth = DeviceInfo.getInstance().width / 2

    /**
     * Scales originHeight by the height/width ratio in coverSize, a "width,height" string. With
     * "720,960" and 540 the result is 540 * 960 / 720 = 720. An empty or null coverSize, fewer
     * than two parts, or a zero or negative value leaves originHeight unchanged. Multiplying
     * before dividing means the integer result is truncated only once.
     */
    private fun calcCoverHeight(bean: ContentDetailListBean, originHeight: Int): Int {
        var coverHeight = originHeight
        if (!TextUtils.isEmpty(bean.coverSize)) {
            val coverSize: List<String> = bean.coverSize?.split(",") ?: return coverHeight
            if (coverSize.size >= 2) {
                val coverWidth = DecimalUtils.parseInt(coverSize[0])
                val coverHeight1 = DecimalUtils.parseInt(coverSize[1])
                if (coverWidth > 0 && coverHeight1 > 0) {
                    coverHeight = coverHeight * coverHeight1 / coverWidth
                }
            }
        }
        return coverHeight
    }

    /**
     * 创建优惠券适配器
     */
    private fun createVoucherAdapter(bean: ContentDetailListBean?): CommunityHomeVoucherAdapter? {
        // Null is returned for a null bean or an empty list, and the caller treats that as the
        // signal to hide the voucher strip.
        if (bean?.xrefCardDataList.isNullOrEmpty()) {
            return null
        }
        return CommunityHomeVoucherAdapter(bean?.xrefCardDataList)
    }

    override fun convert(helper: BaseViewHolder, data: T) {
        // Any other payload type returns without touching a view, so the row keeps whatever its
        // recycled views last showed.
        val dataAdapterItem = data.any
        if (dataAdapterItem is ContentDetailListBean) {
            val ivImg = helper.getView<ImageView>(R.id.iv_img)
            val ivActTag = helper.getView<ImageView>(R.id.iv_act_tag)
            val rvVoucherList = helper.getView<RecyclerView>(R.id.rv_voucher)

            val bean = dataAdapterItem
            // The height is set before loading so the image view already has its final size when
            // the cover arrives.
            val coverHeight = calcCoverHeight(bean, halfWidth)
            ivImg.layoutParams.height = coverHeight
            //加载封面,指定一个尺寸 720
            fragment?.also {
                // contentType 2 marks a video. The GIF cover is used only when its URL is
                // non-empty and NetConfig.networkState equals 2; otherwise the static video cover
                // is used.
                if (bean.contentType == 2) {
                    //视频
                    val url = ImageLoader.resolveImageUrl(
                        if (TextUtils.isEmpty(bean.videoCoverUrlGif) || NetConfig.networkState != 2) bean.videoCoverUrl else bean.videoCoverUrlGif,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80", true
                    )
                    ImageLoader.loadUrl(it, url, ivImg, 0)
                } else {
                    ImageLoader.loadUrl(it,
                        ImageLoader.resolveImageUrl(bean.picCoverUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivImg, 0)
                }
            }

            // This repeats the cover logic for an activity host, using the same URL choice as the
            // fragment branch.
            activity?.also {
                if (bean.contentType == 2) {
                    //视频
                    val url = ImageLoader.resolveImageUrl(
                        if (TextUtils.isEmpty(bean.videoCoverUrlGif) || NetConfig.networkState != 2) bean.videoCoverUrl else bean.videoCoverUrlGif,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80", true
                    )
                    ImageLoader.loadUrl(it, url, ivImg, 0)
                } else {
                    ImageLoader.loadUrl(it,
                        ImageLoader.resolveImageUrl(bean.picCoverUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivImg, 0)
                }
            }

            val ivHead = helper.getView<CircleImageView>(R.id.iv_head)
            //加载头像,指定一个尺寸 90
            fragment?.also {
                // When publisherType is 1 the merchant logo is shown, and otherwise the
                // publisher's header image, both resized to width 90.
                if (bean.publisherType == 1) {
                    ImageLoader.loadUrl(it,
                        ImageLoader.resolveImageUrl(bean.merchantLogo, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHead)
                } else {
                    ImageLoader.loadUrl(it,
                        ImageLoader.resolveImageUrl(bean.publisherHeader, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHead)
                }
            }

            // This repeats the avatar logic for an activity host.
            activity?.also {
                if (bean.publisherType == 1) {
                    ImageLoader.loadUrl(it,
                        ImageLoader.resolveImageUrl(bean.merchantLogo, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHead)
                } else {
                    ImageLoader.loadUrl(it,
                        ImageLoader.resolveImageUrl(bean.publisherHeader, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHead)
                }
            }

            val ivCrown = helper.getView<ImageView>(R.id.iv_crown)
            // Grades 1 to 5 each map to their own crown drawable. Any other parsed value hides the
            // crown, so a recycled row never keeps an earlier badge.
            when (DecimalUtils.parseInt(bean.gradeLevel)) {
                1 -> { //潜力创作者
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_potential)
                }
                2 -> { //铜牌创作者
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_copper)
                }
                3 -> {//银牌创作者
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_silver)
                }
                4 -> {//金牌创作者
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_gold)
                }
                5 -> {//钻石创作者
                    ivCrown.visibility = View.VISIBLE
                    ivCrown.setImageResource(R.drawable.ic_header_diamond)
                }
                else -> {
                    ivCrown.visibility = View.GONE
                }
            }

            var likeNum = bean.likeNum
            if ("y" == bean.likeStatus) {
                //已点赞，最少显示1
                if (likeNum <= 0) {
                    likeNum = 1
                }
            }
            // The title falls back to contentDetail and is hidden only when both texts are empty.
            // The like count is hidden at zero, so with the clamp above a liked item always shows
            // at least 1. The heart turns red only when likeStatus is exactly "y".
            helper
                .setText(R.id.tv_title, if (!TextUtils.isEmpty(bean.contentTitle)) bean.contentTitle else bean.contentDetail)
                .setGone(R.id.tv_title, TextUtils.isEmpty(bean.contentTitle) && TextUtils.isEmpty(bean.contentDetail))
                .setText(R.id.tv_name,
                    if (bean.publisherType == 1) bean.merchantName else bean.publisherName)
                .setText(R.id.tv_like_num, NumberFormatter.formatCompact(likeNum))
                .setGone(R.id.tv_like_num, likeNum == 0)
                .setGone(R.id.iv_vip, bean.authTypeFlag <= 0)
                .setGone(R.id.iv_video, bean.contentType != 2)
                .setImageResource(R.id.iv_like,
                    if (TextUtils.equals(bean.likeStatus, "y")) R.drawable.ic_heart_red else R.drawable.ic_heart_gray)
                .also {
                    // tv_article is hidden when bolLongImage is not "y", or when both
                    // bolTopContent and bolPlanAward are "y", because && binds tighter than ||.
                    // For example, long image "y", top "y" and award "n" leaves it shown. tv_free
                    // is shown only when channel is "6".
                    val localized = LocalizedStrings
                    //处理类型
                    it.setText(R.id.tv_article, localized.getString(R.string.article, "community_content_articleTag"))
                        .setGone(R.id.tv_article, bean.bolTopContent == "y" && bean.bolPlanAward == "y" || bean.bolLongImage != "y")
                        .setText(R.id.tv_choice, localized.getString(R.string.editor_recommend, "community_content_editorRecommend"))
                        .setGone(R.id.tv_choice, bean.bolRecommend != "y")//非编辑推荐的隐藏
                        .setText(R.id.tv_prize, localized.getString(R.string.topic_reward, "community_content_prizeTag"))
                        .setGone(R.id.tv_prize, bean.bolPlanAward != "y")
                        .setText(R.id.tv_free, localized.getString(R.string.community_tag_free, "community_freeTrial_title"))
                        .setGone(R.id.tv_free, bean.channel != "6")
                }

            // The tag view is hidden or shown on every bind, so recycled rows never show a stale
            // tag; it loads at width 360.
            if (TextUtils.isEmpty(bean.marketingPic)) {
                ivActTag.visibility = View.GONE
            } else {
                ivActTag.visibility = View.VISIBLE
                //加载活动标签
                fragment?.also {
                    val url = ImageLoader.resolveImageUrl(bean.marketingPic, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
                    ImageLoader.loadUrl(it, url, ivActTag, 0)
                }
                activity?.also {
                    val url = ImageLoader.resolveImageUrl(bean.marketingPic, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
                    ImageLoader.loadUrl(it, url, ivActTag, 0)
                }
            }
            //处理优惠券列表
            val voucherAdapter = createVoucherAdapter(bean)
            // Each branch sets the visibility, so a recycled row that had vouchers hides its strip
            // again.
            if (voucherAdapter == null) {
                rvVoucherList.visibility = View.GONE
            } else {
                rvVoucherList.visibility = View.VISIBLE
                // A new horizontal layout manager is created on every bind, together with a new
                // adapter from createVoucherAdapter.
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = RecyclerView.HORIZONTAL
                rvVoucherList.layoutManager = layoutManager

                if (itemDecoration == null) {
                    itemDecoration = SpacingItemDecoration(47, DensityUtils2.dpToPx(10))
                }
                // Removing before adding keeps the shared decoration from being attached twice to
                // a recycled RecyclerView, which would double the spacing.
                itemDecoration?.apply {
                    rvVoucherList.removeItemDecoration(this)
                    rvVoucherList.addItemDecoration(this)
                }
                rvVoucherList.adapter = voucherAdapter
            }
        }
    }

    /**
     * One layout serves every subclass; they differ only in the container type and the view type
     * they register.
     */
    override val layoutId: Int get() {
        return R.layout.module_item_stagger_community_content_layout
    }
}
