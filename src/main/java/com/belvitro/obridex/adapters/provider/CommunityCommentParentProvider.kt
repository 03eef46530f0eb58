/*
 * Binds one comment row in a multi-type list, either a top-level comment or a reply: avatar with
 * grade crown, name, author badge, floor number, like state, a text body built from clickable
 * spans and rendered tag images, up to three thumbnails, and a view-replies link. Each tap routes
 * through ARouter to a profile or image preview, into CommunityCommentFragment.start, or into the
 * host fragment's reply composer and like call when that host is a CommunityBaseFragment. The
 * CommentItemBean is shared state: onLikeClick changes its like count, like flag and
 * isAllowLikeFlag in place. Because views are recycled, convert sets every view's visibility on
 * each bind and clears the body text before appending to it.
 */
package com.belvitro.obridex.adapters.provider

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.detail.CommunityBaseFragment
import com.belvitro.obridex.ui.community.detail.CommunityCommentFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.CenteredImageSpan
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * Item provider for view type 1004; the fragment supplies image loading, colours and language
 * strings, and receives reply and like actions only when it is a CommunityBaseFragment.
 */
class CommunityCommentParentProvider(private val fragment: BaseFragment): BaseItemProvider<MultiTypeRow>() {
    /**
     * 绑定链接
     */
    private fun bindSpanClick(string: SpannableString, bean: CommentItemBean, position: Int, isTop: Boolean): SpannableString {
        // The caller in convert ignores the returned value and appends timeTag itself, so the
        // click binding depends on makeClickable changing the object it is given.
        SpannableUtils.makeClickable(string, object : SpannableUtils.ClickCallback {
            override fun onSpanClick(view: View) {
                dispatchReplyAction(view, bean, position, isTop)
            }
        })
        return string
    }

    /**
     * 获取点击文案
     */
    private fun buildClickableText(string: String, bean: CommentItemBean, position: Int, isTop: Boolean): SpannableString {
        // Unlike bindSpanClick, this builds a new spannable from plain text, so tapping the
        // comment body opens the same reply composer as tapping the blank area.
        return SpannableUtils.makeClickableText(string, object : SpannableUtils.ClickCallback {
            override fun onSpanClick(view: View) {
                dispatchReplyAction(view, bean, position, isTop)
            }
        })
    }

    /**
     * 点击头像，打开用户信息
     */
    private fun openUserProfile(bean: CommentItemBean, view: View) {
        // Returns early when ClickUtil reports this view as a repeat click, so one tap opens at
        // most one profile page.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // All three branches open the same route with customerId = responderId and differ only in
        // userType: responderType 1 gives 2, a responderId equal to the stored userAccount gives
        // 0, and any other account gives 1.
        if (bean.responderType == 1) {
            ARouter.getInstance()
                .build("/home/main/community/user")
                .withInt("userType", 2)
                .withString("customerId", bean.responderId)
                .navigation()
        } else {
            if (bean.responderId == SettingsStore.getInstance().userAccount) {
                ARouter.getInstance()
                    .build("/home/main/community/user")
                    .withInt("userType", 0)
                    .withString("customerId", bean.responderId)
                    .navigation()
            } else {
                // 非本人账号
                ARouter.getInstance()
                    .build("/home/main/community/user")
                    .withInt("userType", 1)
                    .withString("customerId", bean.responderId)
                    .navigation()
            }
        }
    }

    /**
     * 回复
     */
    private fun dispatchReplyAction(view: View, bean: CommentItemBean, position: Int, isTop: Boolean) {
        // Same repeat-click guard as the other handlers; the comment text, the time tag and the
        // blank area all call this method.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // Hidden comments (visibleFlag other than "y") never open the composer, even though the
        // blank-area listener is attached for every row.
        if (fragment is CommunityBaseFragment && bean.visibleFlag == "y") {
            // For a top comment the reply targets its commentId and topCommentId is null; for a
            // reply row it targets parentCommentId and passes this row's commentId as
            // topCommentId. In both branches contentId goes in as responderId, and refreshEnabled
            // is false when hostReviewFlag is "y".
            if (isTop) {
                // 回复主评论
                fragment.showCommentLayout(responderId = bean.contentId,
                    replyCommentId = bean.commentId,
                    hint = bean.responderName, topCommentId = null, position = position,
                    refreshEnabled = bean.hostReviewFlag != "y")
            } else {
                // 回复子评论
                fragment.showCommentLayout(responderId = bean.contentId,
                    replyCommentId = bean.parentCommentId,
                    hint = bean.responderName, topCommentId = bean.commentId, position = position,
                    refreshEnabled = bean.hostReviewFlag != "y")
            }
        }
    }

    /**
     * The multi-type adapter uses this value to choose which provider binds a row, so only rows of
     * type 1004 reach convert below.
     */
    override val itemViewType: Int
        get() = 1004

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_comment_parent_layout

    /**
     * Rows whose payload is not a CommentItemBean are left as they are; the rest of the method
     * fills the whole row from the bean.
     */
    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        val any = item.any
        if (any !is CommentItemBean) {
            return
        }
        // Converts the holder position into a data-list index by removing header rows, e.g.
        // layoutPosition 5 with one header gives 4. With no adapter attached, nothing is
        // subtracted; this index is what the fragment receives as position.
        val index = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        val bean = any
        val vTop = helper.getView<View>(R.id.v_top)
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val ivCrown = helper.getView<ImageView>(R.id.iv_crown)
        val vBlank = helper.getView<View>(R.id.v_blank)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvAuthor = helper.getView<TextView>(R.id.tv_author)
        val tvFloor = helper.getView<TextView>(R.id.tv_floor)
        val tvLike = helper.getView<TextView>(R.id.tv_like)
        val ivLike = helper.getView<ImageView>(R.id.iv_like)
        val vLike = helper.getView<View>(R.id.v_like)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val ivImageOne = helper.getView<ImageView>(R.id.iv_image_one)
        val ivImageTwo = helper.getView<ImageView>(R.id.iv_image_two)
        val ivImageThree = helper.getView<ImageView>(R.id.iv_image_three)
        val tvReply = helper.getView<TextView>(R.id.tv_reply)

        // 顶部打开回复
        vBlank.setOnClickListener {
            onBlankClick(bean, index, it)
        }
        // 头像
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(bean.responderHeaderUrl,
            "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHead, R.drawable.ic_personal_profile)
        // 点击头像打开个人
        ivHead.setOnClickListener {
            openUserProfile(bean, it)
        }
        // 等级
        when (DecimalUtils.parseInt(bean.gradeLevel)) {
            1 -> {
                vTop.isVisible = true
                ivCrown.isVisible = true
                ivCrown.setImageResource(R.drawable.ic_header_potential)
            }
            2 -> {
                vTop.isVisible = true
                ivCrown.isVisible = true
                ivCrown.setImageResource(R.drawable.ic_header_copper)
            }
            3 -> {
                vTop.isVisible = true
                ivCrown.isVisible = true
                ivCrown.setImageResource(R.drawable.ic_header_silver)
            }
            4 -> {
                vTop.isVisible = true
                ivCrown.isVisible = true
                ivCrown.setImageResource(R.drawable.ic_header_gold)
            }
            5 -> {
                vTop.isVisible = true
                ivCrown.isVisible = true
                ivCrown.setImageResource(R.drawable.ic_header_diamond)
            }
            else -> {
                vTop.isVisible = false
                ivCrown.isVisible = false
            }
        }
        // 名称
        tvName.text = bean.responderName
        // 是否是作者
        val isAuthor: Boolean = if (bean.responderType == 1) {
            bean.responderId == bean.merchantId
        } else {
            bean.responderId == bean.publisherId
        }

        if (isAuthor) {
            tvAuthor.isVisible = true
            tvAuthor.text = LocalizedStrings.getString2(
                R.string.community_comment_author,
                "community_common_author"
            )
        } else {
            tvAuthor.isGone = true
        }
        // 楼层数
        if (bean.sequenceNo > 0 && bean.type == 1) {
            val floor = LocalizedStrings.getString2(
                R.string.floor,
                "community_common_floor"
            ).replace("{T}", bean.sequenceNo.toString())
            tvFloor.text = floor
            tvFloor.isVisible = true
        } else {
            tvFloor.isGone = true
        }

        // Everything below appends to tvContent, so clearing first stops a recycled holder from
        // keeping the previous row's text. The long-click listener returns true, which consumes
        // long presses on the body.
        tvContent.text = ""
        tvContent.isLongClickable = false
        tvContent.setOnLongClickListener { true }
        //时间标签
        val timeTag: SpannableString = context.buildTimeTag(DateTimeUtils.getRelativeTime(bean.createDate))
        if (bean.visibleFlag == "y") {
            tvLike.isVisible = true
            ivLike.isVisible = true
            vLike.isVisible = true
            tvLike.text = bean.likeNum.toString()
            // 点赞
            if (bean.flgLike == "y") {
                ivLike.setImageResource(R.drawable.ic_comment_like_red)
            } else {
                ivLike.setImageResource(R.drawable.ic_comment_like_gray)
            }
            // 点赞
            vLike.setOnClickListener {
                onLikeClick(ivLike = ivLike, likeTv = tvLike, bean = bean,
                    position = index, view = it)
            }
            // 可以评论
            tvContent.setTextColor(fragment.getColorCompat(R.color._FF333333))
            // LinkMovementMethod is what lets a TextView deliver taps to the ClickableSpans
            // appended below.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            // A reply row (type 2) reads as: reply label, respondent name, ": ", detail, time tag.
            // The coloured name opens the respondent's profile, while the detail and time open a
            // reply with isTop false.
            if (bean.type == 2) {
                tvContent.append("${fragment.getLanguageString(R.string.community_comment_reply, "community_common_reply")} ")
                val nickText = SpannableUtils.colorText(context, bean.respondentName, R.color._FF3777DD)
                SpannableUtils.makeClickable(nickText, RespondentClickListener(bean = bean))
                tvContent.append(nickText)
                tvContent.append(": ")
                if (!TextUtils.isEmpty(bean.commentDetail)) {
                    tvContent.append(buildClickableText("${bean.commentDetail} ", bean, index, false))
                }
                bindSpanClick(timeTag, bean, index, false)
                tvContent.append(timeTag)
            } else {
                // On top-level rows a pinned comment (topNo 1) starts with the rendered pin tag;
                // if rendering fails, the tag is simply left out.
                if (bean.topNo == 1) {
                    // 置顶
                    val topString: SpannableString? = buildTopTag()
                    if (topString != null) {
                        tvContent.append(topString)
                    }
                }
                if (!TextUtils.isEmpty(bean.commentDetail)) {
                    tvContent.append(buildClickableText("${bean.commentDetail} ", bean, index, true))
                }
                bindSpanClick(timeTag, bean, index, true)
                tvContent.append(timeTag)
            }
            // All thumbnails are hidden first and then shown only for URLs present. A null
            // imageUrls leaves all three hidden; with more than three URLs only the first three
            // show, but the preview still receives the whole list.
            ivImageOne.isVisible = false
            ivImageTwo.isVisible = false
            ivImageThree.isVisible = false
            // 图片
            bean.imageUrls?.forEachIndexed { i, s ->
                when (i) {
                    0 -> {
                        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(s,
                            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivImageOne)
                        ivImageOne.isVisible = true
                        ivImageOne.setOnClickListener {
                            onImageOneClick(bean, i, it)
                        }
                    }
                    1 -> {
                        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(s,
                            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivImageTwo)
                        ivImageTwo.isVisible = true
                        ivImageTwo.setOnClickListener {
                            onImageTwoClick(bean, i, it)
                        }
                    }
                    2 -> {
                        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(s,
                            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivImageThree)
                        ivImageThree.isVisible = true
                        ivImageThree.setOnClickListener {
                            onImageThreeClick(bean, i, it)
                        }
                    }
                }
            }
        } else {
            // 隐藏点赞
            tvLike.isInvisible = true
            // The like count and icon are made invisible, which keeps their layout space, while
            // v_like is removed with isGone, so the row has no like tap target.
            ivLike.isInvisible = true
            vLike.isGone = true
            // 不可以评论
            tvContent.setTextColor(fragment.getColorCompat(R.color._FF999999))
            // The notice is appended as plain text, so the body of a hidden comment has no reply
            // span; only the time tag follows it, and that tag has no click bound.
            tvContent.append("${fragment.getLanguageString(R.string.community_common_review_invisible, "community_detail_comment_invisible")} ")
            tvContent.append(timeTag)
            ivImageOne.isVisible = false
            ivImageTwo.isVisible = false
            ivImageThree.isVisible = false
        }
        // 回复
        if (bean.type == 2 || (bean.hostReviewFlag == "y" && bean.replyNum > 0)) {
            tvReply.isVisible = true
            tvReply.text = LocalizedStrings.getString2(
                R.string.community_comment_view_reply,
                "community_common_ViewReply"
            )
            // 回复
            tvReply.setOnClickListener {
                onReplyClick(bean, index, it)
            }
        } else {
            tvReply.isGone = true
        }
    }

    /**
     * Same route and userType mapping as openUserProfile, but applied to the respondent fields,
     * i.e. the person being replied to. As a nested class it holds only the bean.
     */
    class RespondentClickListener(private val bean: CommentItemBean) : SpannableUtils.ClickCallback {
        override fun onSpanClick(view: View) {
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return
            }
            // respondentType 1 gives userType 2, the user's own account gives 0, and anyone else
            // gives 1.
            if (bean.respondentType == 1) {
                ARouter.getInstance()
                    .build("/home/main/community/user")
                    .withInt("userType", 2)
                    .withString("customerId", bean.respondentId)
                    .navigation()
            } else {
                if (bean.respondentId == SettingsStore.getInstance().userAccount) {
                    ARouter.getInstance()
                        .build("/home/main/community/user")
                        .withInt("userType", 0)
                        .withString("customerId", bean.respondentId)
                        .navigation()
                } else {
                    // 非本人账号
                    ARouter.getInstance()
                        .build("/home/main/community/user")
                        .withInt("userType", 1)
                        .withString("customerId", bean.respondentId)
                        .navigation()
                }
            }
        }
    }

    /**
     * 时间标签
     */
    private fun Context.buildTimeTag(timeStr: String): SpannableString {
        // Inflates the time-tag layout, sets the relative time, captures it as a bitmap and
        // returns an image span sized from the view's width and height. If captureView returns
        // null, it falls back to grey text with a leading space.
        val tagView =
            LayoutInflater.from(this).inflate(R.layout.module_view_community_comment_time_tag_layout, null, false)
        val tvTime = tagView.findViewById<TextView>(R.id.tv_time)
        tvTime.text = timeStr
        // The span dimensions come from tagView.width and height as they stand after the capture
        // call.
        val bitmap = BitmapUtils.captureView(tagView)
        return if (bitmap == null) {
            val timeString = SpannableString(" $timeStr")
            SpannableUtils.setColor(context = this, content = timeString, colorRes = R.color._FF999999)
            timeString
        } else {
            SpannableUtils.createImageSpan(context = this, bitmap = bitmap,
                ivWidth = tagView.width, ivHeight = tagView.height)
        }
    }

    /**
     * 置顶标签
     */
    private fun buildTopTag(): SpannableString? {
        // Renders the localized pin label into a bitmap the same way as buildTimeTag, but returns
        // null instead of a text fallback when capture fails.
        val tagView =
            LayoutInflater.from(context).inflate(R.layout.layout_community_top_tag, null, false)
        tagView.findViewById<TextView>(R.id.tv_tag).text = LocalizedStrings.getString2(
            R.string.community_top,
            "common_comment_top"
        )
        val bitmap = BitmapUtils.captureView(tagView)
        return if (bitmap == null) null
        else {
            val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
            bitmapDrawable.setBounds(0, 0, tagView.width, tagView.height)
            // The placeholder text "[image_0]" is wholly covered by the CenteredImageSpan, so only
            // the drawable shows, with bounds taken from the tag view's size.
            val imgString = SpannableString("[image_0]")
            imgString.setSpan(
                CenteredImageSpan(bitmapDrawable),
                0, "[image_0]".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            imgString
        }
    }


    /**
     * The three thumbnail handlers differ only in the index they receive, which is the image's
     * position in imageUrls.
     */
    private fun onImageOneClick(bean: CommentItemBean, position: Int, view: View) {
        openImagePreview(bean.imageUrls, position)
    }

    private fun onImageTwoClick(bean: CommentItemBean, position: Int, view: View) {
        openImagePreview(bean.imageUrls, position)
    }

    private fun onImageThreeClick(bean: CommentItemBean, position: Int, view: View) {
        openImagePreview(bean.imageUrls, position)
    }

    // 预览大图
    private fun openImagePreview(imageUrls: List<String>, index: Int) {
        // The list is copied into an ArrayList because withStringArrayList takes that type, and
        // the preview opens at the given index.
        ARouter.getInstance()
            .build("/home/products/details/image")
            .withInt("index", index)
            .withStringArrayList("urlList", ArrayList(imageUrls))
            .navigation()
    }
    // 查看回复
    private fun onReplyClick(bean: CommentItemBean, position: Int, view: View) {
        // A reply row (type 2) opens the thread of its parent comment through parentCommentId,
        // while a top comment opens its own commentId. Both pass responderId as replyUserId along
        // with the list position.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        if (bean.type == 2) {
            // 子级评论，打开当前评论的一级评论下的所有回复
            CommunityCommentFragment.start(fragment = fragment,
                publisherId = bean.publisherId, merchantId = bean.merchantId, itemId = bean.contentId,
                commentId = bean.parentCommentId, replyUserId = bean.responderId, position = position)
        } else {
            CommunityCommentFragment.start(fragment = fragment,
                publisherId = bean.publisherId, merchantId = bean.merchantId, itemId = bean.contentId,
                commentId = bean.commentId, replyUserId = bean.responderId, position = position)
        }
    }

    /**
     * Always passes isTop true, so on a reply row as well the composer targets this row's
     * commentId as replyCommentId.
     */
    private fun onBlankClick(bean: CommentItemBean, position: Int, view: View) {
        dispatchReplyAction(view, bean, position, true)
    }

    /**
     * isAllowLikeFlag is cleared before the animation and set back only in its end callback, so
     * taps during the animation are ignored. The count and flag change locally before likeOperate
     * is called; e.g. likeNum 7 with flgLike "y" becomes 6 and "n", and actionType "n" is sent.
     */
    private fun onLikeClick(ivLike: ImageView, likeTv: TextView, bean: CommentItemBean, position: Int, view: View) {
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        if (!bean.isAllowLikeFlag) {
            // 还要在点赞中，先不响应
            return
        }
        bean.isAllowLikeFlag = false
        if (fragment is CommunityBaseFragment) {
            if (bean.flgLike == "y") {
                ViewAnimator.playPulseAnimation(id = ivLike, block = {
                    bean.isAllowLikeFlag = true
                    ivLike.setImageResource(R.drawable.ic_comment_like_gray)
                })
                // 要取消点赞
                bean.likeNum -= 1
                bean.flgLike = "n"
                // The count text updates at once, but the icon swaps only in the animation
                // callback.
                fragment.likeOperate(targetId = bean.commentId, actionType = "n", operationPoint = 5,
                    operationSpo = 1, likePosition = position)
            } else {
                // 要点赞
                ViewAnimator.playPulseAnimation(id = ivLike, block = {
                    bean.isAllowLikeFlag = true
                    ivLike.setImageResource(R.drawable.ic_comment_like_red)
                })
                bean.likeNum += 1
                bean.flgLike = "y"
                fragment.likeOperate(targetId = bean.commentId, actionType = "y", operationPoint = 5,
                    operationSpo = 1, likePosition = position)
            }
            likeTv.text = bean.likeNum.toString()
        }
    }
}
