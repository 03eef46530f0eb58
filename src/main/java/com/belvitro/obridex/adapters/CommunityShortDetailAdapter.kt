/*
 * Binds one post per row of a vertically scrolled community short-content detail list: header,
 * image pager, index strip, tags, vouchers, text, vote, topic, products, comment preview and an
 * end-of-list footer. convert reads everything from a CommunityDetailBean and writes UI state back
 * into that bean (curPosition, isContentExpand, like-animation flags), so a recycled row rebinds
 * to the same state. Taps on the registered child views go to the adapter's item-child click
 * listener, while like, expand and paging gestures are handled here and sent to the fragment or
 * back through notifyItemChanged. Each bind gives the row's ViewPager a fresh page listener, which
 * calls syncIndexScroll to keep the small index strip in step with the current image.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.community.detail.CommunityShortDetailFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.view.CommunityContentExpandView
import com.belvitro.obridex.weight.view.ProductRecycleView
import com.belvitro.obridex.weight.view.ShortChildViewPager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 * Adapter for one item type, the short-detail layout, holding the fragment so it can load images,
 * fetch localized strings and start likes. Item decorations are shared by all rows and live in the
 * fields below. The two page-change listener classes are declared inside this class so they can
 * call its private syncIndexScroll.
 */
class CommunityShortDetailAdapter(
    private val mFragment: CommunityShortDetailFragment,
    data: MutableList<CommunityDetailBean>?
) : BaseQuickAdapter<CommunityDetailBean, BaseViewHolder>(
    R.layout.module_recycler_community_short_detail_layout, data
) {

    init {
        // Registers these ids with BaseQuickAdapter so taps on them reach the item-child click
        // listener instead of being handled here. A view that needs a click and is missing from
        // this list gets no child-click callback.
        addChildClickViewIds(
            R.id.iv_head,
            R.id.tv_name,
            R.id.tv_follow,
            R.id.iv_product,
            R.id.tv_prize,
            R.id.iv_share,
            R.id.iv_like,
            R.id.iv_comment,
            R.id.iv_reward,
            R.id.tv_like,
            R.id.tv_comment,
            R.id.tv_reward,
            R.id.v_txt,
            R.id.cl_vote,
            R.id.tv_vote,
            R.id.tv_topic,
            R.id.cl_comment,
            R.id.cl_review
        )
    }

    /**
     * One decoration per list kind, made on first use and then shared by every row, so all rows
     * get the same spacing object. Each bind removes it before adding it, which keeps each
     * RecyclerView holding one copy.
     */
    private var voteItemDecoration: SpacingItemDecoration? = null
    private var productItemDecoration: SpacingItemDecoration? = null
    private var voucherItemDecoration: SpacingItemDecoration? = null
    /**
     * Null becomes an empty string. A name of 15 or more characters keeps its first 15 and gains
     * "...", so a 20-character name comes back as 18 characters and a 14-character name is
     * returned unchanged.
     */
    private fun truncateName(str: String?): String {
        var string = str ?: ""
        if (!TextUtils.isEmpty(str) && string.length >= 15) {
            string = string.substring(0, 15) + "..."
        }
        return string
    }

    /**
     * Sync index scroll: keeps the selected index inside the visible range of the index list
     */
    private fun syncIndexScroll(
        recyclerView: RecyclerView,
        indexAdapter: CommunityShortIndexAdapter?,
        position: Int,
        itemWidth: Int
    ) {
        // A row with no index adapter has no strip to move, so page changes only update the
        // counter text.
        if (indexAdapter == null) {
            return
        }
        val layoutManager = recyclerView.layoutManager
        // The first and last visible positions come from LinearLayoutManager, so a strip with any
        // other layout manager is left untouched.
        if (layoutManager is LinearLayoutManager) {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            // Both positions are -1 when nothing is laid out yet, such as before the first layout
            // pass; the index is then selected without any scrolling.
            if (firstPosition >= 0 && lastPosition >= 0) {
                // Selected page at or before the first visible cell: the strip scrolls one cell
                // left. Example: first 2, last 6, position 2 gives start 1, a range of 1 to 5, and
                // a scroll of -itemWidth.
                if (position <= firstPosition) {
                    val start = firstPosition - 1
                    // The first visible cell is already cell 0, so there is nothing further left
                    // to reveal; only the selection changes.
                    if (start < 0) {
                        indexAdapter.selectIndex(position)
                        return
                    }
                    // The range is the visible window moved one cell left. The fourth argument is
                    // true once that window begins at cell 0, for example when first is 1 and
                    // start becomes 0.
                    indexAdapter.selectIndexInRange(position, start, lastPosition - 1, start <= 0, false)
                    // One cell width per step matches the strip container, which convert sizes to
                    // five times the same indexRvWidth.
                    recyclerView.smoothScrollBy(-itemWidth, 0)
                } else if (position >= lastPosition) {
                    // Selected page at or after the last visible cell: the window moves one cell
                    // right. Example: first 2, last 6, ten cells gives end 7, a range of 3 to 7,
                    // and a scroll of +itemWidth.
                    val end = lastPosition + 1
                    // The last visible cell is already the strip's final cell (last 9 of 10 makes
                    // end 10, past index 9), so only the selection changes.
                    if (end > indexAdapter.data.size - 1) {
                        indexAdapter.selectIndex(position)
                        return
                    }
                    indexAdapter.selectIndexInRange(
                        position,
                        firstPosition + 1,
                        end,
                        false,
                        end >= indexAdapter.data.size - 1
                    )
                    recyclerView.smoothScrollBy(itemWidth, 0)
                } else {
                    // The position is strictly inside the visible window, so the strip stays where
                    // it is and only the highlighted cell changes.
                    indexAdapter.selectIndex(position)
                }
            } else {
                indexAdapter.selectIndex(position)
            }
        }
    }

    /**
     * Binds one post. Steps run in a fixed order because later blocks overwrite views set earlier;
     * for example ivProduct is hidden for long articles and shown again by the product block
     * whenever productAdapter is set. The first row (layoutPosition 0) is treated differently: it
     * has no header, its text is always expanded, and only there can the multi-choice vote button
     * show. Several views are bound again on every call because rows are recycled, so each branch
     * sets both visible and hidden states.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: CommunityDetailBean) {
        val clTitle = holder.getView<ConstraintLayout>(R.id.cl_title)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val ivCrown = holder.getView<ImageView>(R.id.iv_crown)
        val ivLegal = holder.getView<ImageView>(R.id.iv_legal)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        val tvReason = holder.getView<TextView>(R.id.tv_reason)
        val vpImage = holder.getView<ShortChildViewPager>(R.id.vp_image)
        val clArticle = holder.getView<ConstraintLayout>(R.id.cl_article)
        val ivArticleTag = holder.getView<ImageView>(R.id.iv_article_tag)
        val tvArticle = holder.getView<TextView>(R.id.tv_article)
        val tvArticleTitle = holder.getView<TextView>(R.id.tv_article_title)
        val vArticleBg = holder.getView<View>(R.id.v_article_bg)
        val tvIndex = holder.getView<TextView>(R.id.tv_index)
        val lavLike = holder.getView<LottieAnimationView>(R.id.lav_like)
        val ivProduct = holder.getView<ImageView>(R.id.iv_product)
        val clIndex = holder.getView<ConstraintLayout>(R.id.cl_index)
        val rvIndex = holder.getView<RecyclerView>(R.id.rv_index)
        val tvPrize = holder.getView<TextView>(R.id.tv_prize)
        val groupOperate = holder.getView<Group>(R.id.group_operate)
        val groupReward = holder.getView<Group>(R.id.group_reward)
        val ivLike = holder.getView<LottieAnimationView>(R.id.iv_like)
        val tvLike = holder.getView<TextView>(R.id.tv_like)
        val tvComment = holder.getView<TextView>(R.id.tv_comment)
        val tvReward = holder.getView<TextView>(R.id.tv_reward)
        val rvVoucher = holder.getView<RecyclerView>(R.id.rv_voucher)
        val clTag = holder.getView<ConstraintLayout>(R.id.cl_tag)
        val ivActTag = holder.getView<ImageView>(R.id.iv_act_tag)
        val tvTrial = holder.getView<TextView>(R.id.tv_trial)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val ctvContent = holder.getView<CommunityContentExpandView>(R.id.ctv_content)
        val vTxt = holder.getView<View>(R.id.v_txt)
        val tvTopic = holder.getView<TextView>(R.id.tv_topic)
        val clVote = holder.getView<ConstraintLayout>(R.id.cl_vote)
        val tvVoteTitle = holder.getView<TextView>(R.id.tv_vote_title)
        val rvVote = holder.getView<RecyclerView>(R.id.rv_vote)
        val tvVote = holder.getView<TextView>(R.id.tv_vote)
        val tvVoteResult = holder.getView<TextView>(R.id.tv_vote_result)
        val tvVoteTime = holder.getView<TextView>(R.id.tv_vote_time)
        val clProduct =
            holder.getView<ProductRecycleView>(R.id.rv_product)
        val clComment = holder.getView<ConstraintLayout>(R.id.cl_comment)
        val tvCommentNameOne = holder.getView<TextView>(R.id.tv_comment_name_one)
        val tvCommentUnitOne = holder.getView<TextView>(R.id.tv_comment_unit_one)
        val tvCommentContentOne = holder.getView<TextView>(R.id.tv_comment_content_one)
        val tvCommentNameTwo = holder.getView<TextView>(R.id.tv_comment_name_two)
        val tvCommentUnitTwo = holder.getView<TextView>(R.id.tv_comment_unit_two)
        val tvCommentContentTwo = holder.getView<TextView>(R.id.tv_comment_content_two)
        val tvCommentMore = holder.getView<TextView>(R.id.tv_comment_more)
        val clReview = holder.getView<ConstraintLayout>(R.id.cl_review)
        val ivPerson = holder.getView<ImageView>(R.id.iv_person)
        val tvReview = holder.getView<TextView>(R.id.tv_review)
        val clNoMore = holder.getView<ConstraintLayout>(R.id.cl_no_more)
        val tvNoMore = holder.getView<TextView>(R.id.tv_no_more)
        // Returning true consumes every touch, so the index strip cannot be dragged by hand; it
        // only moves through syncIndexScroll when the pager changes page.
        rvIndex.setOnTouchListener { v, event ->
            true
        }
        // The first row shows no publisher header at all. The header is filled only for the rows
        // after it.
        if (holder.layoutPosition == 0) {
            clTitle.visibility = View.GONE
        } else {
            clTitle.visibility = View.VISIBLE
            // The suffix asks the image service for a small resized webp of the avatar instead of
            // the full-size file.
            ImageLoader.loadUrl(
                mFragment,
                ImageLoader.resolveImageUrl(
                    item.publisherHeadUrl,
                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                ),
                ivHead
            )
            tvName.text = item.publisherName
            tvTime.text = item.publishTime
            // gradeLevel is parsed to an Int, and levels 1 to 5 each pick a crown drawable. Any
            // other parsed value hides the crown, so a stale crown from a recycled row never
            // stays.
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
            // Only the exact string "y" counts as set; null, "Y" or any other value hides the
            // badge. The same rule holds for every flg and bol field below.
            if (item.flgAuth == "y") {
                ivLegal.visibility = View.VISIBLE
            } else {
                ivLegal.visibility = View.GONE
            }
            // The selected state is the reverse of the follow state: false once followed, true
            // when the follow label is shown, so the layout can style the two labels differently.
            if (item.flgFollow == "y") {
                tvFollow.text =
                    LocalizedStrings.getString2(R.string.shop_followed, "store_common_didFollow")
                tvFollow.isSelected = false
            } else {
                tvFollow.text =
                    LocalizedStrings.getString2(R.string.shop_follow, "store_common_follow")
                tvFollow.isSelected = true
            }
            // Merchants' own posts and the viewer's own posts hide the follow button, even though
            // its text was set above.
            if (item.belongsMerchant == "y" || item.isPublisher == "y") {
                tvFollow.visibility = View.GONE
            } else {
                tvFollow.visibility = View.VISIBLE
            }
        }
        // Posts that are neither the merchant's nor the viewer's own always show the like/comment
        // bar. Own or merchant posts go to the contentStatus switch below.
        if (item.belongsMerchant != "y" && item.isPublisher != "y") {
            groupOperate.visibility = View.VISIBLE
            // isLikeImgAnim is set by the pager's like gesture. The large overlay animation plays
            // on this bind and clears the flag in its end action, so the gesture guard further
            // down rejects new gestures until then.
            if (item.isLikeImgAnim) {
                ViewAnimator.playShortLikeAnimationWithAction(lavLike) {
                    item.isLikeImgAnim = false
                }
            }
            // One-shot flag: it is cleared before the animation starts, so a later rebind of the
            // same item draws the static heart instead of replaying. The heart stays disabled
            // until the lambda passed to the animation runs, which blocks double taps.
            if (item.isLikeAnim) {
                item.isLikeAnim = false
                ivLike.isEnabled = false
                ViewAnimator.playShortOkLikeCallbackAnimation(item.flgLike == "y", ivLike) {
                    ivLike.isEnabled = true
                    if (item.flgLike == "y") {
                        ivLike.setImageResource(R.drawable.ic_heart_red_1)
                    } else {
                        ivLike.setImageResource(R.drawable.ic_image_heart_4)
                    }
                }
            } else {
                ivLike.isEnabled = true
                if (item.flgLike == "y") {
                    ivLike.setImageResource(R.drawable.ic_heart_red_1)
                } else {
                    ivLike.setImageResource(R.drawable.ic_image_heart_4)
                }
            }
            // formatCompact receives the raw like count. The comment label below shows top-level
            // comments plus replies together, e.g. 3 comments and 5 replies give 8.
            tvLike.text = NumberFormatter.formatCompact(item.likeNum)
            tvComment.text = NumberFormatter.formatCompact(
                item.commentNum + item.replyNum
            )
            tvReason.visibility = View.GONE
            // The reward group is hidden when publisherType is 1 or the viewer is the publisher,
            // and shown with the compact reward count otherwise.
            if (item.publisherType == 1) {
                groupReward.visibility = View.GONE
            } else {
                if (item.isPublisher == "y") {
                    groupReward.visibility = View.GONE
                } else {
                    tvReward.text = NumberFormatter.formatCompact(item.rewardNum)
                    groupReward.visibility = View.VISIBLE
                }
            }
        } else { // Belongs to merchant || is publisher
            // For own or merchant posts, contentStatus 2, 8 and 64 hide the whole action bar. 8
            // and 64 also show a reason line, using the server remark when present and a localized
            // fallback when it is empty.
            when (item.contentStatus) {
                2 -> {
                    groupOperate.visibility = View.GONE
                    groupReward.visibility = View.GONE
                    tvReason.visibility = View.GONE
                }

                8 -> { // Failed review
                    groupOperate.visibility = View.GONE
                    groupReward.visibility = View.GONE
                    tvReason.visibility = View.VISIBLE
                    tvReason.text = if (TextUtils.isEmpty(item.remark)) {
                        mFragment.getLanguageString(
                            R.string.reason_for_failed,
                            "community_reason_for_failed_tips"
                        )
                    } else {
                        item.remark
                    }
                }

                64 -> { // Prohibited
                    groupOperate.visibility = View.GONE
                    groupReward.visibility = View.GONE
                    tvReason.visibility = View.VISIBLE
                    tvReason.text = if (TextUtils.isEmpty(item.remark)) {
                        mFragment.getLanguageString(
                            R.string.reason_for_prohibition,
                            "community_reason_for_prohibition_tips"
                        )
                    } else {
                        item.remark
                    }
                }

                else -> { // Show normal status
                    groupOperate.visibility = View.VISIBLE
                    // This branch repeats the visible-bar binding of the upper branch: reward
                    // rules, overlay animation, like heart, and the like and comment counts.
                    if (item.publisherType == 1) {
                        groupReward.visibility = View.GONE
                    } else {
                        if (item.isPublisher == "y") {
                            groupReward.visibility = View.GONE
                        } else {
                            tvReward.text = NumberFormatter.formatCompact(item.rewardNum)
                            groupReward.visibility = View.VISIBLE
                        }
                    }
                    if (item.isLikeImgAnim) {
                        ViewAnimator.playShortLikeAnimationWithAction(lavLike) {
                            item.isLikeImgAnim = false
                        }
                    }
                    if (item.isLikeAnim) {
                        item.isLikeAnim = false
                        ivLike.isEnabled = false
                        ViewAnimator.playShortOkLikeCallbackAnimation(item.flgLike == "y", ivLike) {
                            ivLike.isEnabled = true
                            if (item.flgLike == "y") {
                                ivLike.setImageResource(R.drawable.ic_heart_red_1)
                            } else {
                                ivLike.setImageResource(R.drawable.ic_image_heart_4)
                            }
                        }
                    } else {
                        ivLike.isEnabled = true
                        if (item.flgLike == "y") {
                            ivLike.setImageResource(R.drawable.ic_heart_red_1)
                        } else {
                            ivLike.setImageResource(R.drawable.ic_image_heart_4)
                        }
                    }
                    tvLike.text = NumberFormatter.formatCompact(item.likeNum)
                    tvComment.text = NumberFormatter.formatCompact(
                        item.commentNum + item.replyNum
                    )
                    tvReason.visibility = View.GONE
                }
            }
    }

    // Image -------------
    if (!(item.imageAdapter == null || vpImage.adapter == item.imageAdapter)) {
        // The adapter is replaced only when the item has one and it differs from the current one,
        // so rebinding the same post keeps the pager's current adapter and page.
        vpImage.adapter = item.imageAdapter
    }
    // setup gets the row position and the first image's size. The lambda receives the tapped view,
    // a position and whether the gesture was the tag/product toggle (isClickVodLike) rather than a
    // like.
    vpImage.setup(mFragment, holder.layoutPosition, item.firstWidth, item.firstHeight

        ) { v,
            position,
            isClickVodLike ->
        if (item.bolLongImageText == "y") { // + Long graph and text
            // Long image-and-text posts open the detail route for this content on any pager tap,
            // with repeated taps on the same view filtered out.
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                // sortType carries the contentId and pageIndex is fixed at 3; the bean is sent as
                // a Parcelable under extra_key_bean.
                val bean = CommunityParamBean()
                bean.sortType = item.contentId
                bean.pageIndex = 3
                ARouter.getInstance()
                    .build("/home/main/community/short_detail")
                    .withParcelable("extra_key_bean", bean)
                    .navigation()
            }
        } else { // - Long graphics and text
            if (isClickVodLike) {
                // toggleTags returns whether tags were toggled; only then, and only when the post
                // has products, does the product icon flip between visible and gone.
                item.imageAdapter?.let { imageAdapter ->
                    if (imageAdapter.toggleTags() && item.productAdapter != null) {
                        if (ivProduct.visibility == View.VISIBLE) {
                            ivProduct.visibility = View.GONE
                        } else {
                            ivProduct.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // A like gesture does nothing when contentStatus is 64 or while an overlay
                // animation is still pending, so repeated taps start at most one like.
                if (item.contentStatus != 64 && !item.isLikeImgAnim) {
                    item.isLikeImgAnim = true
                    // Not yet liked: the fragment performs the like. Already liked: the row is
                    // only rebound, which plays the overlay animation with no unlike.
                    if (item.flgLike != "y") {
                        mFragment.handleLike(position, item, false)
                    } else {
                        notifyItemChanged(position)
                    }
                }
            }
        }
    }
    // Long articles show the article block with an optional marketing image, the article label and
    // an optional title on a background. The small tag bar, plain title, index strip and product
    // icon are hidden.
    if (item.bolLongImageText == "y") { // + Long graph and text
        clArticle.visibility = View.VISIBLE
        clTag.visibility = View.GONE
        if (TextUtils.isEmpty(item.marketingPic)) {
            ivArticleTag.visibility = View.GONE
        } else {
            ivArticleTag.visibility = View.VISIBLE
            ImageLoader.loadUrl(
                mFragment,
                ImageLoader.resolveImageUrl(
                    item.marketingPic,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                ivArticleTag,
                0
            )
        }
        tvArticle.visibility = View.VISIBLE
        tvTitle.visibility = View.GONE
        tvArticle.text = mFragment.getLanguageString(R.string.article, "community_content_articleTag")
        if (TextUtils.isEmpty(item.contentTitle)) {
            tvArticleTitle.visibility = View.GONE
            vArticleBg.visibility = View.GONE
        } else {
            tvArticleTitle.text = item.contentTitle
            tvArticleTitle.visibility = View.VISIBLE
            vArticleBg.visibility = View.VISIBLE
        }
        rvIndex.visibility = View.GONE
        ivProduct.visibility = View.GONE
    } else { // -Long graph and text
        clArticle.visibility = View.GONE
        // tagShow turns true when either the marketing image or the free-trial label is shown, and
        // the tag bar container appears only then.
        var tagShow = false
        if (TextUtils.isEmpty(item.marketingPic)) {
            ivActTag.visibility = View.GONE
        } else {
            tagShow = true
            ivActTag.visibility = View.VISIBLE
            ImageLoader.loadUrl(
                mFragment,
                ImageLoader.resolveImageUrl(
                    item.marketingPic,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                ivActTag,
                0
            )
        }
        // A channel value of "6" shows the localized free-trial label inside the tag bar.
        if (item.channel == "6") {
            tagShow = true
            tvTrial.visibility = View.VISIBLE
            tvTrial.text =
                LocalizedStrings.getString2(R.string.community_tag_free, "community_freeTrial_title")
        } else {
            tvTrial.visibility = View.GONE
        }
        if (tagShow) {
            clTag.visibility = View.VISIBLE
        } else {
            clTag.visibility = View.GONE
        }
        // Non-article posts never use the article title or its background, so both are hidden here
        // for recycled rows.
        tvArticleTitle.visibility = View.GONE
        vArticleBg.visibility = View.GONE
        if (TextUtils.isEmpty(item.contentTitle)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = item.contentTitle
        }
        if (item.imageInfoList != null) {
            (vpImage.getTag(R.id.vp_image) as? ViewPager.OnPageChangeListener)?.let {
                vpImage.removeOnPageChangeListener(it)
            }
            // A new listener is built on every bind and bound to this item and this row's views.
            // The view tag stores it so the next bind can remove it from the pager, even when the
            // row then holds a different item.
            item.pageChangeListener =
                ImagePageChangeListener(item, tvIndex, this, rvIndex)
            vpImage.setTag(R.id.vp_image, item.pageChangeListener)
            // Removing the listener before adding it keeps exactly one registration per pager,
            // however often the row is rebound. The listener from this pager's previous bind is
            // removed above, so a single copy is left. Without the remove, every rebind would
            // add another copy and onPageSelected would run several times per swipe.
            vpImage.removeOnPageChangeListener(item.pageChangeListener)
            vpImage.addOnPageChangeListener(item.pageChangeListener)
            // curPosition below 0 hides the page counter and strip. Otherwise the counter is
            // one-based: curPosition 0 of 4 images reads "1/4".
            if (item.curPosition >= 0) {
                val size = item.imageInfoList!!.size
                tvIndex.text = "${item.curPosition + 1}/$size"
                tvIndex.visibility = View.VISIBLE
                rvIndex.visibility = View.VISIBLE
                // resize width
                val layoutParams = clIndex.layoutParams
                // The strip container is five index cells wide, e.g. indexRvWidth 24 gives 120.
                // This is the same cell width syncIndexScroll scrolls by.
                layoutParams.width = item.indexRvWidth * 5
                clIndex.layoutParams = layoutParams
                item.indexAdapter?.apply {
                    // The layout manager is replaced only when the strip gets a different adapter,
                    // so rebinding the same post keeps its scroll offset.
                    if (rvIndex.adapter != this) {
                        rvIndex.layoutManager =
                            LinearLayoutManager(
                                this@CommunityShortDetailAdapter.context,
                                RecyclerView.HORIZONTAL,
                                false
                            )
                        rvIndex.adapter = this
                    }
                }
            } else {
                tvIndex.visibility = View.GONE
                rvIndex.visibility = View.GONE
            }
        } else {
            (vpImage.getTag(R.id.vp_image) as? ViewPager.OnPageChangeListener)?.let {
                vpImage.removeOnPageChangeListener(it)
            }
            // Same wiring as the image-info branch, but the counter and listener use imgUrlList
            // for the image count.
            item.pageChangeListener =
                ImageUrlPageChangeListener(item, tvIndex, this, rvIndex)
            vpImage.setTag(R.id.vp_image, item.pageChangeListener)
            vpImage.removeOnPageChangeListener(item.pageChangeListener)
            vpImage.addOnPageChangeListener(item.pageChangeListener)
            if (item.curPosition >= 0) {
                // A null URL list counts as one image, so curPosition 0 reads "1/1".
                val size = item.imgUrlList?.size ?: 1
                tvIndex.text = "${item.curPosition + 1}/$size"
                tvIndex.visibility = View.VISIBLE
                rvIndex.visibility = View.VISIBLE
                // resize width
                val layoutParams = clIndex.layoutParams
                layoutParams.width = item.indexRvWidth * 5
                clIndex.layoutParams = layoutParams
                item.indexAdapter?.apply {
                    if (rvIndex.adapter != this) {
                        rvIndex.layoutManager =
                            LinearLayoutManager(
                                this@CommunityShortDetailAdapter.context,
                                RecyclerView.HORIZONTAL,
                                false
                            )
                        rvIndex.adapter = this
                    }
                }
            } else {
                tvIndex.visibility = View.GONE
                rvIndex.visibility = View.GONE
            }
        }
    }
    // An empty planId hides the prize label. planStatus 1 shows the unselected prize text and 2
    // the selected winning text, both in fake bold.
    if (TextUtils.isEmpty(item.planId)) {
        tvPrize.visibility = View.GONE
    } else {
        tvPrize.visibility = View.VISIBLE
        TextStyleHelper.setFakeBold(tvPrize, true)
        when (item.planStatus) {
            1 -> { // Prize reward
                tvPrize.isSelected = false
                tvPrize.text = mFragment.getLanguageString(
                    R.string.community_reward_prize,
                    "community_detail_view_prizes"
                )
            }

            2 -> { // win the prize
                tvPrize.isSelected = true
                tvPrize.text = mFragment.getLanguageString(
                    R.string.community_reward_winning,
                    "community_detail_view_winning"
                )
            }
        }
    }
    // Voucher ---------------------
    if (item.voucherAdapter == null) {
        rvVoucher.visibility = View.GONE
    } else {
        // The voucher list gets a new horizontal layout manager on every bind, whether or not its
        // adapter changed.
        rvVoucher.visibility = View.VISIBLE
        context.apply {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            rvVoucher.layoutManager = layoutManager
            // The shared voucher decoration is built once with a 15 dp spacing converted to
            // pixels, then removed and re-added so this list holds one copy.
            if (voucherItemDecoration == null) {
                voucherItemDecoration =
                    SpacingItemDecoration(
                        47,
                        DensityUtils2.dp2px(15)
                    )
            }
            voucherItemDecoration?.let {
                rvVoucher.removeItemDecoration(it)
                rvVoucher.addItemDecoration(it)
            }
            rvVoucher.adapter = item.voucherAdapter
        }
    }
    // HTML text wins over plain text: when htmlText is set, contentDetail is ignored. The third
    // argument tells the view which kind it is getting.
    if (TextUtils.isEmpty(item.htmlText)) { //Common text
        if (TextUtils.isEmpty(item.contentDetail)) { // No content information
            ctvContent.visibility = View.GONE
        } else {
            // Row 0 is always expanded; other rows use the stored isContentExpand, so an expanded
            // post stays expanded after recycling.
            ctvContent.setContentText(
                mFragment,
                item.contentDetail,
                false,
                if (holder.layoutPosition == 0) true else item.isContentExpand,
                item.contentWidth,
                item.expandWidth
            )
            ctvContent.visibility = View.VISIBLE
        }
    } else { // Html label content
        ctvContent.visibility = View.VISIBLE
        ctvContent.setContentText(
            mFragment,
            item.htmlText,
            true,
            if (holder.layoutPosition == 0) true else item.isContentExpand,
            item.contentWidth,
            item.expandWidth
        )
    }
    // Expanding records the state on the item and rebinds this row, so the expanded text is laid
    // out through the normal bind path.
    ctvContent.setContentExpandListener {
        item.isContentExpand = true
        notifyItemChanged(holder.layoutPosition)
    }
    // Runs after setContentText because the expand state it reads is computed there. The tap area
    // vTxt shows only while the view reports the expand control as not hidden.
    if (ctvContent.isExpandHidden()) {
        vTxt.visibility = View.GONE
    } else {
        vTxt.visibility = View.VISIBLE
    }
    // Vote ----------------------
    if (item.votingInfo == null) {
        clVote.visibility = View.GONE
    } else {
        clVote.visibility = View.VISIBLE
        // optionType 1 uses the plain title. Any other type appends the localized limit with {T}
        // replaced by selectMax, e.g. selectMax 3 gives "Title (…3…)".
        item.votingInfo!!.let { votingInfoBean ->
            if (votingInfoBean.optionType == 1) { // Single choice
                tvVoteTitle.text = votingInfoBean.votingTitle
            } else {
                tvVoteTitle.text = votingInfoBean.votingTitle + " (" + mFragment.getLanguageString(
                    R.string.community_vote_limit,
                    "community_detail_VoteLimit"
                )
                    .replace("{T}", votingInfoBean.selectMax.toString()) + ")"
            }
            // The vote adapter belongs to the item, so options, selection and voted state survive
            // recycling. Only its display flags are set here.
            var adapter = item.voteAdapter
            // Determine whether voting has ended
            if (DateTimeUtils.isValidRange(
                    votingInfoBean.systemNowTime,
                    votingInfoBean.votedEndDate
                )
            ) { // Ended
                // In the ended branch results are shown, the vote button and countdown are hidden,
                // and the label joins the compact participant total with the end text.
                adapter.setShowResult(true)
                tvVote.visibility = View.GONE
                tvVoteResult.text =
                    (mFragment.getLanguageString(
                        R.string.community_vote_result,
                        "community_detail_VoteResult"
                    )
                        .replace(
                            "{T}",
                            NumberFormatter.formatCompact(votingInfoBean.participateTotal)
                        ) + " " + mFragment.getLanguageString(
                        R.string.live_pusher_tcoin_status_end,
                        "community_detail_VoteEnd"
                    ))
                tvVoteTime.visibility = View.GONE
            } else { // In progress
                adapter.setShowResult(false)
                // Single choice hides the option select icons and the vote button. Multiple choice
                // shows the icons, and shows the button only on row 0 and before the user has
                // voted.
                var voted = votingInfoBean.bolVoted == "y"
                if (votingInfoBean.optionType == 1) {
                    adapter.setSelectIconHidden(true)
                    tvVote.visibility = View.GONE
                } else {
                    adapter.setSelectIconHidden(false)
                    if (voted) {
                        tvVote.visibility = View.GONE
                    } else {
                        if (holder.layoutPosition == 0) {
                            tvVote.visibility = View.VISIBLE
                            tvVote.text = mFragment.getLanguageString(
                                R.string.vote,
                                "community_detail_vote"
                            )
                            // The button's selected and enabled states come from the item, so
                            // choices made on row 0 survive a rebind.
                            tvVote.isSelected = item.isVoteSelected
                            tvVote.isEnabled = item.isVoteEnabled
                        } else {
                            tvVote.visibility = View.GONE
                        }
                    }
                }
                // Results text is shown in both branches with {T} replaced by the compact
                // participant total. The adapter also gets the voted flag.
                adapter.setVoted(voted)
                tvVoteResult.text = mFragment.getLanguageString(
                    R.string.community_vote_result,
                    "community_detail_VoteResult"
                )
                    .replace(
                        "{T}",
                        NumberFormatter.formatCompact(votingInfoBean.participateTotal)
                    )
                // Time
                var difference =
                    DateTimeUtils.getMillisBetween(
                        votingInfoBean.systemNowTime,
                        votingInfoBean.votedEndDate
                    )
                // getMillisBetween gives milliseconds, turned into whole seconds here: 90,500 ms
                // becomes 90. Zero or less hides the countdown; otherwise getVoteEndText formats
                // the seconds.
                difference /= 1000
                if (difference > 0L) {
                    tvVoteTime.visibility = View.VISIBLE
                    tvVoteTime.text = DateTimeUtils.getVoteEndText(difference)
                } else {
                    tvVoteTime.visibility = View.GONE
                }
            }
            // As with the other lists, the layout manager and adapter are replaced only when the
            // item's vote adapter differs from the one already attached.
            if (adapter != null) {
                if (rvVote.adapter != adapter) {
                    rvVote.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    rvVote.adapter = adapter
                }
            }
            // The shared vote decoration uses 6 dp converted with this context. It is removed and
            // re-added so each list holds one copy.
            if (voteItemDecoration == null) {
                voteItemDecoration =
                    SpacingItemDecoration(
                        3,
                        DensityUtils.dpToPx(context, 6F)
                    )
            }
            voteItemDecoration?.let {
                rvVote.removeItemDecoration(it)
                rvVote.addItemDecoration(it)
            }
        }
    }
    // Topic
    if (item.topicStatus == 2 && !TextUtils.isEmpty(item.topicId)) {
        // The topic shows only when topicStatus is 2 and a topicId exists. Its title is the text;
        // taps go through the registered tv_topic child click.
        tvTopic.text = item.topicTitle
        tvTopic.visibility = View.VISIBLE
    } else {
        tvTopic.visibility = View.GONE
        }
    // time
    tvTime.text = item.publishTime
    // Product ---------------------
    if (item.productAdapter != null) {
        // The product block runs after the image block, so a post with products shows the product
        // icon even after the article branch hid it.
        ivProduct.visibility = View.VISIBLE
        clProduct.visibility = View.VISIBLE
        // The horizontal layout manager is replaced only with a new product adapter. The shared
        // decoration, with 15 dp spacing, is removed and re-added below.
        if (clProduct.adapter != item.productAdapter) {
            clProduct.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            clProduct.adapter = item.productAdapter
        }
        if (productItemDecoration == null) {
            productItemDecoration =
                SpacingItemDecoration(
                    27,
                    DensityUtils.dpToPx(context, 15F)
                )
        }
        productItemDecoration?.let {
            clProduct.removeItemDecoration(it)
            clProduct.addItemDecoration(it)
        }
    } else {
        ivProduct.visibility = View.GONE
        clProduct.visibility = View.GONE
    }
    // Comment ---------------------
    if (item.commentNum > 0) {
        // The comment preview replaces the "be the first" prompt whenever at least one top-level
        // comment exists. Replies alone leave the prompt showing.
        clComment.visibility = View.VISIBLE
        clReview.visibility = View.GONE
        // commentNum 1 shows one line, 2 shows two, and 3 or more shows two lines plus an
        // always-visible "more" label. With 1 or 2 comments, "more" appears only if replies exist.
        when (item.commentNum) {
            1 -> {
                tvCommentNameOne.visibility = View.VISIBLE
                tvCommentUnitOne.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(tvCommentNameOne, true)
                TextStyleHelper.setFakeBold(tvCommentUnitOne, true)
                tvCommentContentOne.visibility = View.VISIBLE
                tvCommentNameTwo.visibility = View.GONE
                tvCommentUnitTwo.visibility = View.GONE
                tvCommentContentTwo.visibility = View.GONE
                if (item.replyNum > 0) {
                    tvCommentMore.visibility = View.VISIBLE
                    // {T} is comments plus replies, e.g. 1 comment and 4 replies give 5.
                    tvCommentMore.text = (mFragment.getLanguageString(
                        R.string.community_comment_more,
                        "community_common_CommentMore"
                    ))
                        .replace("{T}", (item.commentNum + item.replyNum).toString())
                } else {
                    tvCommentMore.visibility = View.GONE
                }
            }

            2 -> {
                tvCommentNameOne.visibility = View.VISIBLE
                tvCommentUnitOne.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(tvCommentNameOne, true)
                TextStyleHelper.setFakeBold(tvCommentUnitOne, true)
                tvCommentContentOne.visibility = View.VISIBLE
                tvCommentNameTwo.visibility = View.VISIBLE
                tvCommentUnitTwo.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(tvCommentNameTwo, true)
                TextStyleHelper.setFakeBold(tvCommentUnitTwo, true)
                tvCommentContentTwo.visibility = View.VISIBLE
                if (item.replyNum > 0) {
                    tvCommentMore.visibility = View.VISIBLE
                    tvCommentMore.text = (mFragment.getLanguageString(
                        R.string.community_comment_more,
                        "community_common_CommentMore"
                    ))
                        .replace("{T}", (item.commentNum + item.replyNum).toString())
                } else {
                    tvCommentMore.visibility = View.GONE
                }
            }

            else -> {
                tvCommentNameOne.visibility = View.VISIBLE
                tvCommentUnitOne.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(tvCommentNameOne, true)
                TextStyleHelper.setFakeBold(tvCommentUnitOne, true)
                tvCommentContentOne.visibility = View.VISIBLE
                tvCommentNameTwo.visibility = View.VISIBLE
                tvCommentUnitTwo.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(tvCommentNameTwo, true)
                TextStyleHelper.setFakeBold(tvCommentUnitTwo, true)
                tvCommentContentTwo.visibility = View.VISIBLE
                tvCommentMore.visibility = View.VISIBLE
                tvCommentMore.text = (mFragment.getLanguageString(
                    R.string.community_comment_more,
                    "community_common_CommentMore"
                ))
                    .replace("{T}", (item.commentNum + item.replyNum).toString())
            }
        }
        // Only the first two comments fill the preview; later entries are ignored. A null list
        // leaves the texts from the previous bind in place.
        item.commentList?.let {
            for (index in it.indices) {
                val data = it[index]
                if (index == 0) {
                    tvCommentNameOne.text = truncateName(data.responderName)
                    // A comment with no text shows the localized image label when it has images,
                    // and an empty line when it has none.
                    if (TextUtils.isEmpty(data.commentDetail)) { // no text, show image label if any
                        var commentText = ""
                        if (!data.imageUrls.isNullOrEmpty()) {
                            commentText = (mFragment.getLanguageString(
                                R.string.im_image,
                                "message_common_im_image"
                            ))
                        }
                        tvCommentContentOne.text = commentText
                    } else {
                        // Text shows only when visibleFlag is "y"; otherwise a localized
                        // placeholder replaces it. The second preview line follows the same rules.
                        if (data.visibleFlag == "y") { // visible
                            tvCommentContentOne.text = data.commentDetail
                        } else {
                            tvCommentContentOne.text = mFragment.getLanguageString(
                                R.string.community_common_review_invisible,
                                "community_detail_comment_invisible"
                            )
                        }
                    }
                } else if (index == 1) {
                    tvCommentNameTwo.text = truncateName(data.responderName)
                    if (TextUtils.isEmpty(data.commentDetail)) { // no text, show image label if any
                        var commentText = ""
                        if (!data.imageUrls.isNullOrEmpty()) {
                            commentText =
                                mFragment.getLanguageString(
                                    R.string.im_image,
                                    "message_common_im_image"
                                )
                        }
                        tvCommentContentTwo.text = commentText
                    } else {
                        if (data.visibleFlag == "y") { // visible
                            tvCommentContentTwo.text = data.commentDetail
                        } else {
                            tvCommentContentTwo.text = mFragment.getLanguageString(
                                R.string.community_common_review_invisible,
                                "community_detail_comment_invisible"
                            )
                        }
                    }
                }
            }
        }
    } else {
        // With no top-level comments the prompt row shows a default avatar and the localized
        // first-comment text.
        clComment.visibility = View.GONE
        clReview.visibility = View.VISIBLE
        ImageLoader.loadResource(
            mFragment,
            R.drawable.ic_personal_profile,
            ivPerson
        )
        tvReview.text =
            mFragment.getLanguageString(
                R.string.community_comment_first_tips,
                "community_comment_FirstComment"
            )
    }
    // The end-of-list footer is drawn inside this row when isHasMore is false. The backslashes in
    // the key keep its dollar signs literal instead of starting string templates.
    if (item.isHasMore) {
        clNoMore.visibility = View.GONE
    } else {
        clNoMore.visibility = View.VISIBLE
        tvNoMore.text = mFragment.getLanguageString(
            R.string.coupon_no_more,
            "common\$refresh_kit\$no_more_data_hint"
        )
    }
}

/**
 * Page listener for posts whose image count comes from imageInfoList. It keeps references to one
 * item and the row's counter and strip, and convert replaces it on each bind.
 */
class ImagePageChangeListener(
    private val item: CommunityDetailBean,
    private val tvIndex: TextView,
    private val adapter: CommunityShortDetailAdapter,
    private val rvIndex: RecyclerView
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Writing curPosition back to the item lets a later bind restore the same counter and
        // strip selection.
        item.curPosition = position
        // A null imageInfoList counts as one image, so page 0 reads "1/1".
        val size = item.imageInfoList?.size ?: 1
        tvIndex.text = "${item.curPosition + 1}/$size"
        // Rows without an index adapter only update the counter. Otherwise the strip is moved one
        // cell at a time by the same cell width convert used to size it.
        if (item.indexAdapter != null) {
            adapter.syncIndexScroll(
                rvIndex,
                item.indexAdapter,
                item.curPosition,
                item.indexRvWidth
            )
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}

/**
 * Same as ImagePageChangeListener, except the image count comes from imgUrlList, matching the URL
 * branch in convert.
 */
class ImageUrlPageChangeListener(
    private val item: CommunityDetailBean,
    private val tvIndex: TextView,
    private val adapter: CommunityShortDetailAdapter,
    private val rvIndex: RecyclerView
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        item.curPosition = position
        // A null URL list counts as one image, the same fallback convert uses when it first writes
        // the counter.
        val size = item.imgUrlList?.size ?: 1
        tvIndex.text = "${item.curPosition + 1}/$size"
        if (item.indexAdapter != null) {
            adapter.syncIndexScroll(
                rvIndex,
                item.indexAdapter,
                item.curPosition,
                item.indexRvWidth
            )
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}

}
