/*
 * Binds community feed entries into cards of a staggered grid. Each card's cover height is scaled
 * from the entry's width,height pair. Then the cover, publisher avatar, grade crown, tag labels,
 * like count and an optional horizontal voucher strip are filled in. The adapter is built from
 * either an activity or a fragment, and that one becomes the image-loading context. The other
 * field stays null, so only one branch of each paired load runs. A single spacing decoration is
 * created on first need and shared by every voucher list this adapter binds.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

abstract class BaseCommunityContentAdapter : BaseQuickAdapter<ContentDetailListBean, BaseViewHolder> {

    /**
     * Base height for a cover, read once when the adapter is built, so it does not follow later
     * changes to the reported screen width.
     */
    private val halfScreenWidth = DeviceInfo.getInstance().width / 2
    /**
     * Exactly one of these two is set by the chosen constructor, and every image load in convert
     * runs against whichever is non-null.
     */
    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null

    constructor(mActivity: BaseActivity, list: MutableList<ContentDetailListBean>?) : super(
        R.layout.module_item_stagger_community_content_layout,
        list
    ) {
        // Makes the base adapter report taps on the like icon as child clicks; the same
        // registration is repeated in the fragment constructor.
        addChildClickViewIds(R.id.iv_like)
        activity = mActivity
    }

    constructor(mFragment: BaseFragment, list: MutableList<ContentDetailListBean>?) : super(
        R.layout.module_item_stagger_community_content_layout,
        list
    ) {
        addChildClickViewIds(R.id.iv_like)
        fragment = mFragment
    }

    /**
     * Keeps the cover's aspect ratio at the given base height. For example, with base 540 and
     * coverSize "1080,1440" the result is 540*1440/1080 = 720. An empty string, fewer than two
     * parts, or a zero or negative part leaves baseHeight unchanged.
     */
    private fun scaleCoverHeight(
        bean: ContentDetailListBean, baseHeight: Int
    ): Int {
        var imgHeight = baseHeight
        if (!TextUtils.isEmpty(bean.coverSize)) {
            bean.coverSize?.let { coverSize ->
                val list = coverSize.split(",")
                if (list.size >= 2) {
                    // A non-numeric part reads as 0, so a malformed coverSize falls back to
                    // baseHeight rather than failing the whole bind.
                    val width: Int = list[0].toIntOrNull() ?: 0
                    val height: Int = list[1].toIntOrNull() ?: 0
                    if (width > 0 && height > 0) {
                        // Multiplies before dividing so integer division only truncates at the
                        // end, e.g. 540*1000/1080 gives 500.
                        imgHeight = (imgHeight * height) / width
                    }
                }
            }
        }
        return imgHeight
    }

    /**
     * Returns null when the entry has no voucher cards, which tells convert to hide the strip
     * instead of showing an empty list.
     */
    private fun buildVoucherAdapter(bean: ContentDetailListBean?): CommunityHomeVoucherAdapter? {
        val adapter: CommunityHomeVoucherAdapter? =
            if (bean?.xrefCardDataList.isNullOrEmpty()) {
                null
            } else {
                CommunityHomeVoucherAdapter(bean?.xrefCardDataList)
            }
        return adapter
    }

    /**
     * Shared by all voucher RecyclerViews bound by this adapter, created on the first entry that
     * has vouchers.
     */
    private var itemDecoration: SpacingItemDecoration? = null
    override fun convert(holder: BaseViewHolder, item: ContentDetailListBean) {
        val ivCrown = holder.getView<ImageView>(R.id.iv_crown)
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val ivActTag = holder.getView<ImageView>(R.id.iv_act_tag)
        val rvVoucher = holder.getView<RecyclerView>(R.id.rv_voucher)
        //--设置图片的高度
        val imgHeight = scaleCoverHeight(item,halfScreenWidth)
        // Sets the slot's height from coverSize before any image arrives, so the card's height
        // does not depend on the loaded bitmap.
        ivImg.layoutParams.height = imgHeight
        fragment?.let {
            when (item.contentType) {
                // Content type 2 uses the video cover. The animated GIF cover is used only when
                // one exists and NetConfig.networkState is 2; otherwise the static video cover is
                // used. The suffix asks the image service for a 1080-wide webp at quality 80.
                2 -> ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        if (!TextUtils.isEmpty(item.videoCoverUrlGif)
                            && NetConfig.networkState == 2
                        ) item.videoCoverUrlGif else item.videoCoverUrl,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80",
                        true
                    ),
                    ivImg,
                    0
                )

                else -> ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        item.picCoverUrl,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), ivImg, 0
                )
            }
        }
        // Same cover selection as the fragment branch, loaded against the activity instead.
        activity?.let {
            when (item.contentType) {
                2 -> ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        if (!TextUtils.isEmpty(item.videoCoverUrlGif)
                            && NetConfig.networkState == 2
                        ) item.videoCoverUrlGif else item.videoCoverUrl,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80",
                        true
                    ),
                    ivImg,
                    0
                )

                else -> ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        item.picCoverUrl,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), ivImg, 0
                )
            }
        }
        // Grades 1 to 5 each pick a crown drawable. Any other value hides the crown, which also
        // clears a crown left over from a recycled row.
        when (DecimalUtils.parseInt(item.gradeLevel)) {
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
        // Publisher type 1 shows the merchant logo; any other type shows the user's header image,
        // both requested at width 90.
        val ivHead = holder.getView<CircleImageView>(R.id.iv_head)
        fragment?.let {
            if (item.publisherType == 1) {
                ImageLoader.loadUrl(
                    it, ImageLoader.resolveImageUrl(
                        item.merchantLogo,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ), ivHead
                )
            } else {
                ImageLoader.loadUrl(
                    it, ImageLoader.resolveImageUrl(
                        item.publisherHeader,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ), ivHead
                )
            }
        }
        activity?.let {
            if (item.publisherType == 1) {
                ImageLoader.loadUrl(
                    it, ImageLoader.resolveImageUrl(
                        item.merchantLogo,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ), ivHead
                )
            } else {
                ImageLoader.loadUrl(
                    it, ImageLoader.resolveImageUrl(
                        item.publisherHeader,
                        "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                    ), ivHead
                )
            }
        }
        // A liked entry whose count is zero or below still shows 1, so a red heart never sits
        // beside a hidden count. For example, likeStatus "y" with likeNum 0 displays 1, while an
        // unliked entry with 0 hides the count.
        val likeNum = if (item.likeStatus == "y" && item.likeNum <= 0) {
            1
        } else {
            item.likeNum
        }
        // The title falls back to contentDetail and is hidden only when both are empty. The
        // article tag shows only for long-image entries that are not both top content and
        // plan-award. The prize tag shows only when bolPlanAward is "y", and the free-trial tag
        // only when channel is "6". Every tag's visibility is set on each bind, so recycled rows
        // never keep a stale tag.
        holder
            // 标题
            .setText(
                R.id.tv_title,
                if (!TextUtils.isEmpty(item.contentTitle)) item.contentTitle else item.contentDetail
            )
            .setGone(
                R.id.tv_title,
                TextUtils.isEmpty(item.contentTitle) &&
                        TextUtils.isEmpty(item.contentDetail)
            )
            // 名字
            .setText(
                R.id.tv_name,
                when (item.publisherType) {
                    // Merchant publishers show the merchant name, mirroring the logo choice above.
                    1 -> {
                        item.merchantName
                    }

                    else -> {
                        item.publisherName
                    }
                }
            )
            .setText(R.id.tv_like_num, NumberFormatter.formatCompact(likeNum))
            .setGone(R.id.tv_like_num, likeNum == 0)
            .setGone(R.id.iv_vip, item.authTypeFlag <= 0)
            .setGone(R.id.iv_video, item.contentType != 2)
            .setImageResource(
                R.id.iv_like,
                if (item.likeStatus == "y") R.drawable.ic_heart_red else R.drawable.ic_heart_gray
            )
            .setText(
                R.id.tv_article,
                LocalizedStrings.getString2(R.string.article, "community_content_articleTag")
            )
            .setGone(
                R.id.tv_article,
                (item.bolTopContent == "y" && item.bolPlanAward == "y") || item.bolLongImage != "y"
            )
            .setText(
                R.id.tv_choice,
                LocalizedStrings.getString2(R.string.editor_recommend, "community_content_editorRecommend")
            )
            .setGone(R.id.tv_choice, item.bolRecommend != "y")
            .setText(
                R.id.tv_prize,
                LocalizedStrings.getString2(R.string.topic_reward, "community_content_prizeTag")
            )
            .setGone(
                R.id.tv_prize,
                item.bolPlanAward != "y"
            )
            .setGone(R.id.tv_prize, item.bolPlanAward != "y")
            // 免费试用
            .setText(
                R.id.tv_free,
                LocalizedStrings.getString2(R.string.community_tag_free, "community_freeTrial_title")
            )
            .setGone(
                R.id.tv_free,
                item.channel != "6"
            )
        // An empty marketing picture hides the badge; otherwise it is shown and loaded at width
        // 360 against whichever context is set.
        if (TextUtils.isEmpty(item.marketingPic)) {
            ivActTag.visibility = View.GONE
        } else {
            ivActTag.visibility = View.VISIBLE
            fragment?.let {
                ImageLoader.loadUrl(
                    it, ImageLoader.resolveImageUrl(
                        item.marketingPic,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ), ivActTag, 0
                )
            }
            activity?.let {
                ImageLoader.loadUrl(
                    it, ImageLoader.resolveImageUrl(
                        item.marketingPic,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ), ivActTag, 0
                )
            }
        }
        // --设置代金券
        val voucherAdapter = buildVoucherAdapter(item)
        // Without vouchers the strip is hidden. Otherwise a fresh horizontal layout manager is
        // attached on every bind.
        if (voucherAdapter == null) {
            rvVoucher.visibility = View.GONE
        } else {
            rvVoucher.visibility = View.VISIBLE
            val voucherLayoutManager = LinearLayoutManager(context)
            voucherLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvVoucher.layoutManager = voucherLayoutManager
            // Built once with spacing DensityUtils2.dp(10) and reused by every later voucher
            // strip.
            if (itemDecoration == null) {
                itemDecoration = SpacingItemDecoration(
                    47,
                    DensityUtils2.dp(10)
                )
            }
            // Removing before adding keeps the shared decoration attached only once when a
            // recycled holder is bound again, so spacing is not doubled.
            itemDecoration?.let {
                rvVoucher.removeItemDecoration(it)
                rvVoucher.addItemDecoration(it)
            }
            // A new voucher adapter is created per bind from this entry's card list.
            rvVoucher.adapter = voucherAdapter
        }
    }
}
