package com.belvitro.obridex.ui.community.detail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.belvitro.obridex.weight.player.CommunityVideoPlayer
import com.obridex.baselib.utils.ImageLoader
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.thaifintech.obridex.R

/**
 * One video post in the vertical pager of CommunityDetailActivity (content type 2) and of
 * CommunityVideoDetailActivity: the video (played while the page is the one shown), the publisher
 * with follow, title, text and topic, likes and comments. The post comes in "extra_key_bean"
 * (CommunityParamBean: sortType the content id, detail the post when the list already had it).
 */
class CommunityVideoDetailFragment : CommunityDetailBaseFragment() {

    private var videoPlayer: CommunityVideoPlayer? = null
    private var headView: ImageView? = null
    private var nameView: TextView? = null
    private var followView: TextView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var topicView: TextView? = null
    private var likeView: ImageView? = null
    private var likeNumView: TextView? = null
    private var commentView: ImageView? = null
    private var commentNumView: TextView? = null

    private var detailBean: CommunityDetailBean? = null
    private var commentDialog: CommunityCommentDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_community_video_detail

    override fun getPageName(): String = "community_detail_v"

    override fun getPageId(): String? = contentId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        detailBean = arguments?.getParcelable<CommunityParamBean>("extra_key_bean")?.detail
    }

    override fun initViews(view: View) {
        videoPlayer = view.findViewById(R.id.video_player)
        headView = view.findViewById(R.id.iv_head)
        nameView = view.findViewById(R.id.tv_name)
        followView = view.findViewById(R.id.tv_follow)
        titleView = view.findViewById(R.id.tv_title)
        contentView = view.findViewById(R.id.tv_content)
        topicView = view.findViewById(R.id.tv_topic)
        likeView = view.findViewById(R.id.iv_like)
        likeNumView = view.findViewById(R.id.tv_like_num)
        commentView = view.findViewById(R.id.iv_comment)
        commentNumView = view.findViewById(R.id.tv_comment_num)
        videoPlayer?.setLooping(true)
        videoPlayer?.setUIVisible(false)
    }

    override fun initData(view: View) {
    }

    override fun initListeners(view: View) {
        likeView?.setOnClickListener { onLikeClick() }
        followView?.setOnClickListener { onFollowClick() }
        commentView?.setOnClickListener { showCommentDialog() }
        videoPlayer?.setOnDoubleClickListener { if (detailBean?.flgLike != "y") onLikeClick() }
        topicView?.setOnClickListener {
            val topicId = detailBean?.topicId
            if (!TextUtils.isEmpty(topicId)) {
                ARouter.getInstance().build("/home/main/community/topic/detail").withString("topicId", topicId).navigation()
            }
        }
        headView?.setOnClickListener { openPublisher() }
        nameView?.setOnClickListener { openPublisher() }
    }

    override fun loadData() {
        val bean = detailBean
        if (bean != null) {
            setPublisherAndMerchant(bean.publisherId, bean.merchantId)
            dealData(true, bean)
        } else {
            showProgressDialog()
            queryData(contentId)
        }
    }

    override fun dealData(b: Boolean, b1: CommunityDetailBean?, isFree: Boolean, isFreeTrialSkip: Boolean) {
        if (!b || b1 == null) return
        detailBean = b1
        ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(b1.publisherHeadUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), headView)
        nameView?.text = b1.publisherName
        titleView?.text = b1.contentTitle
        titleView?.visibility = if (TextUtils.isEmpty(b1.contentTitle)) View.GONE else View.VISIBLE
        contentView?.text = b1.contentDetail
        topicView?.text = if (TextUtils.isEmpty(b1.topicTitle)) "" else "#${b1.topicTitle}"
        // One's own post has nobody to follow.
        followView?.visibility = if (b1.publisherId == SettingsStore.getInstance().userAccount) View.GONE else View.VISIBLE
        showFollow(b1.flgFollow == "y")
        showLike()
        commentNumView?.text = b1.commentNum.toString()
        if (!TextUtils.isEmpty(b1.videoUrl)) {
            videoPlayer?.setUp(b1.videoUrl, true, "")
            if (isResumed) videoPlayer?.startPlayLogic()
        }
    }

    override fun onResume() {
        super.onResume()
        // ViewPager2 resumes only the page shown, so only that video plays. A video paused when the
        // page was left goes on where it stopped; one that another page's video took over since
        // starts again.
        if (!TextUtils.isEmpty(detailBean?.videoUrl)) {
            if (videoPlayer?.currentState == GSYVideoView.CURRENT_STATE_PAUSE) videoPlayer?.onVideoResume() else videoPlayer?.startPlayLogic()
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.onVideoPause()
    }

    override fun releaseResources() {
        videoPlayer?.release()
    }

    private fun onLikeClick() {
        val bean = detailBean ?: return
        if (!SettingsStore.getInstance().hasUserToken()) {
            ARouter.getInstance().build("/home/login/login").navigation()
            return
        }
        likeOperate(bean.contentId, if (bean.flgLike == "y") "n" else "y", 3)
    }

    override fun onLikeResult(toLike: Boolean, isFresh: Boolean, position: Int) {
        val bean = detailBean ?: return
        // toLike is the success of the request, isFresh whether it was a like ("y").
        if (toLike) {
            bean.flgLike = if (isFresh) "y" else "n"
            bean.likeNum = if (isFresh) bean.likeNum + 1 else maxOf(0, bean.likeNum - 1)
            showLike()
        }
    }

    private fun onFollowClick() {
        val bean = detailBean ?: return
        if (!SettingsStore.getInstance().hasUserToken()) {
            ARouter.getInstance().build("/home/login/login").navigation()
            return
        }
        val action = if (bean.flgFollow == "y") "n" else "y"
        // A merchant is followed as a store (type 1), a user as a fan (type 4).
        if (bean.publisherType == 1) {
            followOperate(action, 1, bean.merchantId, null)
        } else {
            followOperate(action, null, null, bean.publisherId)
        }
    }

    override fun onFollowResult(isSuccess: Boolean, isFollow: Boolean, position: Int) {
        if (isSuccess) {
            detailBean?.flgFollow = if (isFollow) "y" else "n"
            showFollow(isFollow)
        }
    }

    private fun showCommentDialog() {
        if (!SettingsStore.getInstance().hasUserToken()) {
            ARouter.getInstance().build("/home/login/login").navigation()
            return
        }
        showCommentLayout(showLayout = false)
        val dialog = commentDialog ?: CommunityCommentDialog().also { commentDialog = it }
        dialog.setupWithFragment(this, false, null)
        dialog.showFromFragment(this, "comment")
    }

    override fun onCommentSubmitResult(responseSuccess: Boolean) {
        if (responseSuccess) {
            commentDialog?.reset()
            commentDialog?.dismiss()
            detailBean?.let {
                it.commentNum = it.commentNum + 1
                commentNumView?.text = it.commentNum.toString()
            }
        }
    }

    private fun openPublisher() {
        val bean = detailBean ?: return
        val postcard = ARouter.getInstance().build("/home/main/community/user")
        when {
            bean.publisherType == 1 -> postcard.withInt("userType", 2).withString("customerId", bean.merchantId)
            bean.publisherId == SettingsStore.getInstance().userAccount -> postcard.withInt("userType", 0).withString("customerId", bean.publisherId)
            else -> postcard.withInt("userType", 1).withString("customerId", bean.publisherId)
        }
        postcard.navigation()
    }

    private fun showFollow(followed: Boolean) {
        followView?.isSelected = followed
        followView?.text = if (followed) {
            getLanguageString(R.string.shop_followed, "store_common_didFollow")
        } else {
            getLanguageString(R.string.shop_follow, "store_common_follow")
        }
    }

    private fun showLike() {
        val bean = detailBean ?: return
        likeView?.setImageResource(if (bean.flgLike == "y") R.drawable.ic_comment_like_red else R.drawable.ic_comment_like_gray)
        likeNumView?.text = bean.likeNum.toString()
    }
}
