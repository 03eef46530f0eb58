/*
 * Binds one reply row in a mixed-type community comment list. For rows whose payload is a
 * CommentItemBean, convert fills in the avatar, the member crown, the author tag, the like state,
 * a text body built from spans, up to three images and a "view more replies" link. Taps on the
 * body, the time tag or the blank area all go through dispatchCommentClick to openCommentDetail.
 * Like and load-more taps act on the hosting fragment only when it is a CommunityBaseFragment.
 * toggleLike and loadMoreReplies change the bean's flags and counters directly, so the next bind
 * shows the new state.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.detail.CommunityBaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * The fragment is used for image loading, colours and localized strings, and as the target of
 * reply, like and load-more actions; its runtime type decides whether those actions happen.
 */
class CommunityCommentChildProvider(private val fragment: BaseFragment) :
    BaseItemProvider<MultiTypeRow>() {

    /**
     * The adapter picks this provider for rows whose item type is 1005, so rows must be tagged
     * with the same value.
     */
    override val itemViewType: Int get() = 1005

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_child_layout

    // 处理点赞按钮点击
    class LikeClickListener(
        private val bean: CommentItemBean,
        private val provider: CommunityCommentChildProvider,
        private val ivLike: ImageView,
        private val position: Int,
        private val tvLike: TextView
    ) : View.OnClickListener {
        /**
         * Hands off to toggleLike with the views and position captured at bind time; convert
         * builds a new listener on every bind, so these match the latest bind.
         */
        override fun onClick(v: View) {
            toggleLike(bean, provider, ivLike, position, tvLike, v)
        }
    }

    private fun makeClickable(string: SpannableString, bean: CommentItemBean, position: Int): SpannableString {
        // The result of this call is not used; the method returns the same object it was given, so
        // the span must be added to that object.
        SpannableUtils.makeClickable(string, object : SpannableUtils.ClickCallback {
            override fun onSpanClick(v: View) {
                dispatchCommentClick(this@CommunityCommentChildProvider, v, bean, position)
            }
        })
        return string
    }

    // 创建可点击文本
    private fun createClickableText(text: String, bean: CommentItemBean, position: Int): SpannableString {
        // Unlike makeClickable, this builds a new span from plain text; its taps go to the same
        // comment-click path as the time tag.
        return SpannableUtils.makeClickableText(text, object : SpannableUtils.ClickCallback{
            override fun onSpanClick(v: View) {
                dispatchCommentClick(this@CommunityCommentChildProvider, v, bean, position)
            }
        })
    }

    // 创建时间标签的通用方法
    private fun createTimeTag(context: Context, createTime: String): SpannableString {
        // 创建时间标签视图
        val timeTagView = LayoutInflater.from(context)
            .inflate(R.layout.module_view_community_comment_time_tag_layout, null, false)
        // The tag is inflated without a parent, filled with the relative time and then turned into
        // a bitmap so it can sit inline after the comment text.
        timeTagView.findViewById<TextView>(R.id.tv_time).text = createTime
        
        // 将视图转换为bitmap
        val bitmap = BitmapUtils.captureView(timeTagView)
        // If the capture fails, the time still appears as size-10 grey text instead of the tag
        // image.
        if (bitmap == null) {
            // 如果转换失败，使用普通文本
            val timeString = SpannableUtils.sizeText(context, createTime, 10)
            SpannableUtils.setColor(context, timeString, R.color._FF999999)
            return timeString
        }
        // The span is sized from timeTagView's width and height, which are read after captureView
        // has run.
        return SpannableUtils.createImageSpan(context, bitmap, timeTagView.width, timeTagView.height)
    }

    /**
     * 打开图片预览页面
     */
    private fun openImagePreview(imageUrls: List<String>, index: Int) {
        // Passes a copy of the whole list together with the tapped index, so the preview can page
        // through every image; for example, tapping the third thumbnail sends index 2.
        ARouter.getInstance().build("/home/products/details/image").withInt("index", index)
            .withStringArrayList("urlList", ArrayList(imageUrls)).navigation()
    }

    // 处理评论点击
    private fun openCommentDetail(v: View, bean: CommentItemBean, position: Int) {
        // Repeated taps within ClickUtil's window are dropped before the reply box can open twice.
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        if (fragment is CommunityBaseFragment) {
            // Only a CommunityBaseFragment can show the reply box, and hidden comments
            // (visibleFlag not "y") are ignored without any feedback.
            if (bean.visibleFlag == "y") {
                // 仅可见评论可回复
                fragment.showCommentLayout(
                    bean.contentId,
                    bean.parentCommentId,
                    bean.responderName,
                    bean.commentId,
                    position
                )
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        if (item.any is CommentItemBean) {
            // Subtracts the header rows so that position indexes the adapter's data list; for
            // example, layoutPosition 4 with 1 header gives 3. Every listener below captures this
            // value.
            val position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
            val bean = item.any as CommentItemBean
            val vTop = helper.getView<View>(R.id.v_top)
            val ivHead = helper.getView<ImageView>(R.id.iv_head)
            // 头像右上方皇冠
            val ivCrown = helper.getView<ImageView>(R.id.iv_crown)
            val vBlank = helper.getView<View>(R.id.v_blank)
            val tvName = helper.getView<TextView>(R.id.tv_name)
            val tvAuthor = helper.getView<TextView>(R.id.tv_author)
            val tvLike = helper.getView<TextView>(R.id.tv_like)
            val ivLike = helper.getView<ImageView>(R.id.iv_like)
            val vLike = helper.getView<View>(R.id.v_like)
            val tvText = helper.getView<TextView>(R.id.tv_content)
            val ivImageOne = helper.getView<ImageView>(R.id.iv_image_one)
            val ivImageTwo = helper.getView<ImageView>(R.id.iv_image_two)
            val ivImageThree = helper.getView<ImageView>(R.id.iv_image_three)
            val tvMore = helper.getView<TextView>(R.id.tv_more)

            // 点击空白区域按评论点击处理
            vBlank.setOnClickListener { openCommentDetail(it, bean, position) }
            // 用户头像
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    bean.responderHeaderUrl,
                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                ),
                ivHead,
                R.drawable.ic_personal_profile
            )
            // 点击头像进入用户详情
            ivHead.setOnClickListener { openResponderProfile(bean, it) }

            // Grades 1 to 5 show both the top view and the crown, each with its own badge; any
            // other parsed value hides both, so a recycled row never keeps an earlier crown.
            when (DecimalUtils.parseInt(bean.gradeLevel)) {
                1 -> {
                    vTop.visibility = View.VISIBLE
                    ivCrown.visibility = View.VISIBLE
                    // 潜力会员
                    ivCrown.setImageResource(R.drawable.ic_header_potential)
                }
                2 -> {
                    vTop.visibility = View.VISIBLE
                    ivCrown.visibility = View.VISIBLE
                    // 铜牌会员
                    ivCrown.setImageResource(R.drawable.ic_header_copper)
                }
                3 -> {
                    vTop.visibility = View.VISIBLE
                    ivCrown.visibility = View.VISIBLE
                    // 银牌会员
                    ivCrown.setImageResource(R.drawable.ic_header_silver)
                }
                4 -> {
                    vTop.visibility = View.VISIBLE
                    ivCrown.visibility = View.VISIBLE
                    // 金牌会员
                    ivCrown.setImageResource(R.drawable.ic_header_gold)
                }
                5 -> {
                    vTop.visibility = View.VISIBLE
                    ivCrown.visibility = View.VISIBLE
                    // 钻石会员
                    ivCrown.setImageResource(R.drawable.ic_header_diamond)
                }
                else -> {
                    vTop.visibility = View.GONE
                    ivCrown.visibility = View.GONE
                }
            }

            // 用户名称
            tvName.text = bean.responderName
            // 作者标签
            val isAuthor = if (bean.responderType == 1) {
                // 商家评论，商铺id相等为作者
                bean.responderId == bean.merchantId
            } else {
                // 用户评论，用户id相等为作者
                bean.responderId == bean.publisherId
            }
            // The responder counts as the author when they own the post: for merchant replies
            // (responderType 1) responderId is compared with merchantId, otherwise with
            // publisherId.
            if (isAuthor) {
                tvAuthor.visibility = View.VISIBLE
                tvAuthor.text = LocalizedStrings.getString(
                    R.string.community_comment_author,
                    "community_common_author"
                )
            } else {
                tvAuthor.visibility = View.GONE
            }

            // The body is cleared because the TextView is recycled and is only appended to from
            // here on.
            tvText.text = ""
            // 发布时间
            val createTime = DateTimeUtils.getRelativeTime(bean.createDate)
            // The time tag is built once per bind and reused by whichever visibility branch runs.
            val timeTag = createTimeTag(context, createTime)
            // 可见才显示逻辑
            if (bean.visibleFlag == "y") {
                // For a visible reply the like controls are shown and wired up, with a red or grey
                // icon depending on whether flgLike is "y".
                tvLike.visibility = View.VISIBLE
                ivLike.visibility = View.VISIBLE
                vLike.visibility = View.VISIBLE
                // 点赞数
                tvLike.text = bean.likeNum.toString()
                // 是否点赞
                if (bean.flgLike == "y") {
                    // 已点赞
                    ivLike.setImageResource(R.drawable.ic_comment_like_red)
                } else {
                    ivLike.setImageResource(R.drawable.ic_comment_like_gray)
                }
                // 点赞
                vLike.setOnClickListener(LikeClickListener(bean, this, ivLike, position, tvLike))
                // 正文
                tvText.setTextColor(fragment.getColorCompat(R.color._FF333333))
                // 文字
                tvText.isLongClickable = false
                // Returning true marks the long press as handled, so a press on the body does
                // nothing beyond the span taps.
                tvText.setOnLongClickListener { consumeLongClick(it) }
                // LinkMovementMethod is what lets the click spans inside the text receive taps;
                // without it the body, the name and the time tag would not respond.
                tvText.movementMethod = LinkMovementMethod.getInstance()
                // When the reply is addressed to the thread's parent user, only the body and the
                // time are shown; otherwise "reply <name>: " comes first, with the name coloured
                // and linked to that user's profile.
                if (bean.parentUserId == bean.respondentId) {
                    tvText.text = ""
                    // 校验评论内容
                    if (!TextUtils.isEmpty(bean.commentDetail)) {
                        // An empty body is skipped so that only the time tag shows; otherwise a
                        // trailing space keeps the text apart from the tag.
                        tvText.append(
                            createClickableText(bean.commentDetail + " ", bean, position)
                        )
                    }
                    tvText.append(makeClickable(timeTag, bean, position))
                } else {
                    tvText.append("${
                        fragment.getLanguageString(
                            R.string.community_comment_reply,
                            "community_common_reply"
                        )
                    } ")
                    val respondentName = SpannableUtils.colorText(
                        context,
                        bean.respondentName,
                        R.color._FF3777DD
                    )
                    // The name uses ResponderClickListener instead of the comment-click path, so
                    // tapping it opens a profile rather than the reply box.
                    SpannableUtils.makeClickable(respondentName, ResponderClickListener(bean))
                    tvText.append(respondentName)
                    tvText.append(": ")
                    if (!TextUtils.isEmpty(bean.commentDetail)) {
                        tvText.append(
                            createClickableText(bean.commentDetail + " ", bean, position)
                        )
                    }
                    tvText.append(makeClickable(timeTag, bean, position))
                }
                // All three image views are hidden first so recycled rows start clean; only list
                // indices 0 to 2 are shown, and any further URLs are not displayed.
                ivImageOne.visibility = View.GONE
                ivImageTwo.visibility = View.GONE
                ivImageThree.visibility = View.GONE
                // A null imageUrls list leaves all three views hidden.
                bean.imageUrls?.forEachIndexed { index, url ->
                    when (index) {
                        0 -> {
                            // 加载图片
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    url,
                                    "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                                ),
                                ivImageOne
                            )
                            ivImageOne.visibility = View.VISIBLE
                            ivImageOne.setOnClickListener {
                                // The index passed on is the URL's position in imageUrls, and the
                                // preview opens at that image.
                                onImageOneClick(
                                    this,
                                    bean,
                                    index,
                                    it
                                )
                            }
                        }
                        1 -> {
                            // 加载图片
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    url,
                                    "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                                ),
                                ivImageTwo
                            )
                            ivImageTwo.visibility = View.VISIBLE
                            ivImageTwo.setOnClickListener {
                                // Works the same way as the first slot; the second URL opens the
                                // preview at index 1.
                                onImageTwoClick(
                                    this,
                                    bean,
                                    index,
                                    it
                                )
                            }
                        }
                        2 -> {
                            // 加载图片
                            ImageLoader.loadUrl(
                                fragment,
                                ImageLoader.resolveImageUrl(
                                    url,
                                    "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                                ),
                                ivImageThree
                            )
                            ivImageThree.visibility = View.VISIBLE
                            ivImageThree.setOnClickListener {
                                // Works the same way as the first slot; the third URL opens the
                                // preview at index 2.
                                onImageThreeClick(
                                    this,
                                    bean,
                                    index,
                                    it
                                )
                            }
                        }
                    }
                }
            } else {
                // For a hidden comment the count and icon are INVISIBLE, so they keep their space,
                // while the tap area is GONE; the body shows grey placeholder text, and the time
                // tag is appended without a click span.
                tvLike.visibility = View.INVISIBLE
                ivLike.visibility = View.INVISIBLE
                vLike.visibility = View.GONE
                // 正文
                tvText.setTextColor(fragment.getColorCompat(R.color._FF999999))
                tvText.append(
                    "${
                        fragment.getLanguageString(
                            R.string.community_common_review_invisible,
                            "community_detail_comment_invisible"
                        )
                    } "
                )
                tvText.append(timeTag)
                ivImageOne.visibility = View.GONE
                ivImageTwo.visibility = View.GONE
                ivImageThree.visibility = View.GONE
            }
            // 是否有查看更多评论
            if (bean.replyNum > 0) {
                // The link appears whenever replyNum is positive; its tap passes the bind-time
                // position on to loadMoreReplies.
                tvMore.visibility = View.VISIBLE
                tvMore.text = LocalizedStrings.getString(
                    R.string.community_comment_view_more_reply,
                    "community_common_ViewMoreReply"
                )
                tvMore.setOnClickListener { loadMoreReplies(bean, this, position, it) }
            } else {
                tvMore.visibility = View.GONE
            }
        }
    }

    /**
     * These helpers take the provider as an explicit argument and reach its private fragment,
     * openCommentDetail and openImagePreview, which a companion object is allowed to access.
     */
    companion object{

        /**
         * 评论点击处理逻辑
         */
        fun dispatchCommentClick(provider: CommunityCommentChildProvider, v: View, bean: CommentItemBean, position: Int) {
            // This is the single entry point for body, time-tag and blank-area taps, so any change
            // to reply behaviour belongs in openCommentDetail.
            provider.openCommentDetail(v, bean, position)
        }

        // 点击头像进入用户主页
        private fun openResponderProfile(bean: CommentItemBean, v: View) {
            if (ClickUtil.getInstance().isRepeatClick(v)) {
                return
            }
            // Merchant responders (type 1) get userType 2 before the account check runs; any other
            // responder gets 0 when responderId is the signed-in account and 1 otherwise.
            if (bean.responderType == 1) {
                // 商家用户
                ARouter.getInstance().build("/home/main/community/user").withInt("userType", 2)
                    .withString("customerId", bean.responderId).navigation()
            } else if (bean.responderId == SettingsStore.getInstance().userAccount) {
                // 本人
                ARouter.getInstance().build("/home/main/community/user").withInt("userType", 0)
                    .withString("customerId", bean.responderId).navigation()
            } else {
                // 其他用户
                ARouter.getInstance().build("/home/main/community/user").withInt("userType", 1)
                    .withString("customerId", bean.responderId).navigation()
            }
        }

        // 点赞/取消点赞，动画结束前不允许重复操作
        fun toggleLike(
            bean: CommentItemBean,
            provider: CommunityCommentChildProvider,
            ivLike: ImageView,
            position: Int,
            tvLike: TextView,
            v: View
        ) {
            // Two guards apply: the repeat-click window and isAllowLikeFlag. The flag is cleared
            // here and set back only in the animation's end callback, so taps made while the
            // animation plays are dropped.
            if (!ClickUtil.getInstance().isRepeatClick(v) && bean.isAllowLikeFlag) {
                bean.isAllowLikeFlag = false
                val fragment = provider.fragment
                if (fragment is CommunityBaseFragment) {
                    if (bean.flgLike == "y") {
                        // The icon changes only when the pulse ends, while the count and flgLike
                        // change at once; for example, unliking at likeNum 7 shows 6 right away
                        // and turns the icon grey after the animation.
                        ViewAnimator.playPulseAnimation(ivLike) {
                            bean.isAllowLikeFlag = true
                            ivLike.setImageResource(R.drawable.ic_comment_like_gray)
                        }
                        bean.likeNum = bean.likeNum - 1
                        bean.flgLike = "n"
                        // The fragment receives the new state "n" together with the row position,
                        // so it can relate the server call to this row.
                        fragment.likeOperate(bean.commentId, "n", 5, 2, position)
                    } else {
                        ViewAnimator.playPulseAnimation(ivLike) {
                            bean.isAllowLikeFlag = true
                            ivLike.setImageResource(R.drawable.ic_comment_like_red)
                        }
                        // The local count and flag are updated before the request, and tvLike is
                        // refreshed below from the bean in both branches.
                        bean.likeNum = bean.likeNum + 1
                        bean.flgLike = "y"
                        fragment.likeOperate(bean.commentId, "y", 5, 2, position)
                    }
                    // Writing the text here means both branches refresh the count without waiting
                    // for a rebind.
                    tvLike.text = bean.likeNum.toString()
                }
            }
        }

        private fun onImageOneClick(provider: CommunityCommentChildProvider, bean: CommentItemBean, index: Int, v: View) {
            // Opens the preview with the full list, starting at the tapped index; unlike the other
            // handlers here, there is no repeat-click check.
            provider.openImagePreview(bean.imageUrls, index)
        }

        private fun onImageTwoClick(provider: CommunityCommentChildProvider, bean: CommentItemBean, index: Int, v: View) {
            // Works the same way as the first image handler.
            provider.openImagePreview(bean.imageUrls, index)
        }

        private fun onImageThreeClick(provider: CommunityCommentChildProvider, bean: CommentItemBean, index: Int, v: View) {
            // Works the same way as the first image handler.
            provider.openImagePreview(bean.imageUrls, index)
        }

        // 加载更多回复
        private fun loadMoreReplies(bean: CommentItemBean, provider: CommunityCommentChildProvider, position: Int, v: View) {
            // isAllowLoafMoreFlag is cleared before the query and is not set back to true anywhere
            // in this provider, so after the first tap the same bean takes no further load-more
            // taps from this row.
            if (!ClickUtil.getInstance().isRepeatClick(v) && bean.isAllowLoafMoreFlag) {
                bean.isAllowLoafMoreFlag = false
                val fragment = provider.fragment
                if (fragment is CommunityBaseFragment) {
                    // The progress dialog appears before the query starts. The paging state
                    // (pageNum and filterCommentIds) and the thread identifiers all come from the
                    // bean.
                    fragment.showProgressDialog()
                    fragment.queryChildCommentList(
                        bean.publisherId,
                        bean.merchantId,
                        bean.parentUserId,
                        bean.parentCommentId,
                        bean.pageNum,
                        position,
                        bean.parentCommentId,
                        bean.filterCommentIds
                    )
                }
            }
        }

        // 屏蔽正文长按
        private fun consumeLongClick(v: View): Boolean {
            return true
        }

    }
}
