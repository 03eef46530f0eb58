/*
 * Shows the progress of a community post being published as a card with three looks: uploading
 * with an animated percentage and scrolling tips, failed with retry and clear buttons, and success
 * with a tip that can hide itself after a delay. Callers drive it through setState. Code 3 there
 * only moves the progress and leaves the stored state alone, so refreshTexts and the tip-scroll
 * helpers keep acting on the last real state. Progress moves through an ObjectAnimator that calls
 * setValue by property name, and each new animation starts from currentProgress, so it continues
 * from wherever the previous one stopped. A Handler posts the delayed hide, and
 * onDetachedFromWindow cancels the tip scroll, the animator and that hide.
 */
package com.belvitro.obridex.weight.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.AppHolder.AnchorRoomCache
import com.belvitro.obridex.services.CommunityPublishService
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.scroll.AutoScrollTipsView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * describe : 社区发布状态视图 - 显示发布中、成功、失败状态
 *  com.belvitro.obridex.weight.view.CommunityPublishView
 */
class CommunityPublishView : ConstraintLayout {

    private var imageView: ImageView? = null
    private var bgView: View? = null// 背景色
    private var leftView: View? = null
    private var rightView: View? = null
    private var coverView: View? = null // 覆盖层
    private var roundBgView: View? = null // 背景图
    private var progressText: TextView? = null
    private var titleText: TextView? = null
    private var tipsLayout: ConstraintLayout? = null // 提示语布局
    private var tipsText: TextView? = null // 提示语
    private var tipsScrollView: AutoScrollTipsView? = null
    private var refreshView: ImageView? = null
    private var clearView: ImageView? = null
    private var blankLeftView: View? = null // 占位左边
    private var blankRightView: View? = null // 占位右边
    private var progressBar: ProgressBar? = null
    private var blankBottomView: View? = null // 占位底部

    // 进度动画相关变量
    private var targetProgress = 0
    /**
     * Last value written by setValue, updated on every animation frame and used as the start point
     * of the next animation.
     */
    private var currentProgress = 0
    /**
     * Set when setProgress queues a follow-up animation; a later setProgress call without one
     * clears it, which turns the queued 350 ms callback into a no-op.
     */
    private var progressPending = false
    private var progressAnimator: ObjectAnimator? = null

    // 自动隐藏相关
    private var handler: Handler? = null
    /**
     * Pending auto-hide after success, kept so it can be removed before a new one is posted and
     * again on detach.
     */
    private var hideRunnable: Runnable? = null

    // 状态管理
    private var state = 0
    /**
     * Called with false as soon as the success look is shown, and with true when the delayed hide
     * runs.
     */
    private var dismissListener: ViewDismissListener? = null

    interface ViewDismissListener {
        fun onDismiss(isAutoHidden: Boolean)
    }

    /**
     * Every constructor calls initView, so the child views are found before any setter runs.
     */
    constructor(context: Context) : super(context, null) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs
    ) {
        initView()
    }

    /**
     * Switches the card's look by state code: 0 success, 1 or 4 failed, 2 uploading, 3 progress
     * update. Other codes are stored but change nothing on screen. For code 3, progress is the
     * value to reach in 300 ms, and total, when above zero, is a further target approached over 10
     * s.
     */
    @SuppressLint("SetTextI18n")
    fun setState(state: Int, progress: Int = 0, total: Int = 0, toHide: Boolean = false) {
        // Code 3 is only a progress update, so the stored state stays at the last look shown.
        if (state != 3) {
            this.state = state
        }
        when (state) {
            0 -> { // 发布成功
                titleText?.text =
                    LocalizedStrings.getString2(R.string.community_publish_success, "community_publish_success")
                tipsLayout?.visibility = VISIBLE
                tipsScrollView?.visibility = GONE
                tipsText?.visibility = VISIBLE
                tipsText?.text = LocalizedStrings.getString2(
                    R.string.community_publish_success,
                    "community_publish_SuccessTips"
                )
                coverView?.visibility = GONE
                progressText?.visibility = GONE
                progressBar?.visibility = GONE
                refreshView?.visibility = GONE
                clearView?.visibility = GONE
                // Fills the bar to 100 over 300 ms from its current value. With no follow-up
                // target this also clears progressPending, so a queued increment from an earlier
                // update does not run.
                setProgress(100)
                // 通知代理视图隐藏
                dismissListener?.onDismiss(false)
                // 3.3秒后触发隐藏
                if (toHide) {
                    AnchorRoomCache.setStatus(0)
                    // Any earlier posted hide is removed before a new Handler and Runnable replace
                    // it, so onDetachedFromWindow can cancel the only pending hide.
                    hideRunnable?.let { handler?.removeCallbacks(it) }
                    handler = Handler()
                    hideRunnable = Runnable {
                        SessionCacheHelper.clearAllDrafts()
                        visibility = GONE
                        dismissListener?.onDismiss(true)
                    }
                    handler?.postDelayed(hideRunnable!!, 3300)
                }
            }

            1, 4 -> { // 发布失败
                titleText?.text =
                    LocalizedStrings.getString2(R.string.community_publish_failed, "community_publish_failed")
                tipsLayout?.visibility = GONE
                coverView?.visibility = GONE
                progressText?.visibility = GONE
                progressBar?.visibility = GONE
                refreshView?.visibility = VISIBLE
                clearView?.visibility = VISIBLE
            }

            2 -> { // 发布中
                titleText?.text = LocalizedStrings.getString2(
                    R.string.community_publish_uploading,
                    "community_publish_uploading"
                )
                tipsLayout?.visibility = VISIBLE
                tipsScrollView?.visibility = VISIBLE
                tipsText?.visibility = GONE
                coverView?.visibility = VISIBLE
                progressText?.visibility = VISIBLE
                progressBar?.visibility = VISIBLE
                refreshView?.visibility = GONE
                clearView?.visibility = GONE
                // 重置进度
                if (progress == total) {
                    setValue(progress)
                } else {
                    setValue(0)
                    animateTo(progress, 20000)
                }
                // this.state was set to 2 above, so the state check inside passes whenever the
                // scroll view is visible.
                scrollTipsIfUploading()
            }

            3 -> { // 更新进度
                setProgress(progress, total)
            }
        }
    }

    /**
     * Animates from currentProgress to value in 300 ms. When incrUp is positive, a second
     * animation toward incrUp over 10 s starts 350 ms later, just after the first has ended,
     * unless a later call without incrUp has cleared progressPending. Example: setProgress(40, 90)
     * reaches 40 in 300 ms, then creeps toward 90 over 10 s.
     */
    private fun setProgress(value: Int, incrUp: Int = 0) {
        targetProgress = value
        animateProgress(300)
        if (incrUp > 0) {
            progressPending = true
            Handler().postDelayed({
                if (progressPending) {
                    animateTo(incrUp, 10000)
                }
            }, 350)
        } else {
            progressPending = false
        }
    }

    private fun animateTo(targetProgress: Int, duration: Long) {
        this.targetProgress = targetProgress
        animateProgress(duration)
    }

    /**
     * Cancelling first leaves a single animator writing setValue, and since the new one starts at
     * currentProgress, the bar resumes from its current value instead of jumping.
     */
    private fun animateProgress(totalTime: Long) {
        progressAnimator?.cancel() // 先取消动画
        // The property name "value" makes ObjectAnimator call setValue on each frame, so setValue
        // must stay public under that name.
        progressAnimator = ObjectAnimator.ofInt(this, "value", currentProgress, targetProgress)
        progressAnimator?.repeatCount = 0
        progressAnimator?.duration = totalTime
        progressAnimator?.interpolator = LinearInterpolator()
        progressAnimator?.start()
    }

    /**
     * Starts tip scrolling only while the tips are visible and the stored state is uploading.
     */
    private fun scrollTipsIfUploading() {
        if (tipsScrollView?.visibility == VISIBLE && state == 2) {
            tipsScrollView?.startAutoScroll()
        }
    }

    private fun stopTipsScroll() {
        tipsScrollView?.stopAutoScroll()
    }

    fun startTipsScroll() {
        tipsScrollView?.startAutoScroll()
    }

    /**
     * Uses the same visibility and state check as scrollTipsIfUploading, but calls onThird on the
     * scroll view instead of startAutoScroll.
     */
    fun resumeTipsIfUploading() {
        if (tipsScrollView?.visibility == VISIBLE && state == 2) {
            tipsScrollView?.onThird()
        }
    }

    /**
     * Passing true shows the flat background and removes the rounded background, side views and
     * spacers. INVISIBLE on the rounded background hides it but keeps its space in the layout.
     * Passing false reverses each of these.
     */
    fun setBlankMode(isBlank: Boolean) {
        if (isBlank) {
            bgView?.visibility = VISIBLE
            roundBgView?.visibility = INVISIBLE
            leftView?.visibility = GONE
            rightView?.visibility = GONE
            blankLeftView?.visibility = GONE
            blankRightView?.visibility = GONE
            blankBottomView?.visibility = GONE
        } else {
            bgView?.visibility = GONE
            roundBgView?.visibility = VISIBLE
            leftView?.visibility = VISIBLE
            rightView?.visibility = VISIBLE
            blankLeftView?.visibility = VISIBLE
            blankRightView?.visibility = VISIBLE
            blankBottomView?.visibility = VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Inflating with this as root attaches the children here, so the returned layout is this
        // view and the lookups below find them.
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_community_publish, this)
        bgView = layout?.findViewById(R.id.v_bg)
        leftView = layout?.findViewById(R.id.v_left)
        rightView = layout?.findViewById(R.id.v_right)
        roundBgView = layout?.findViewById(R.id.v_round_bg)
        imageView = layout?.findViewById(R.id.iv_image)
        coverView = layout?.findViewById(R.id.v_cover)
        progressText = layout?.findViewById(R.id.tv_progress)
        titleText = layout?.findViewById(R.id.tv_title)
        tipsLayout = layout?.findViewById(R.id.cl_tips)
        tipsText = layout?.findViewById(R.id.tv_tips)
        tipsScrollView = layout?.findViewById(R.id.asv_tips)
        refreshView = layout?.findViewById(R.id.iv_refresh)
        clearView = layout?.findViewById(R.id.iv_clear)
        blankLeftView = layout?.findViewById(R.id.v_blank_left)
        blankRightView = layout?.findViewById(R.id.v_blank_right)
        progressBar = layout?.findViewById(R.id.pb_progress)
        blankBottomView = layout?.findViewById(R.id.v_blank_bottom)

        // Retry: when SettingsStore reports the refresh-token flag, it opens the login route
        // instead. Otherwise it starts CommunityPublishService, but only if
        // SessionCacheHelper.hasMissingDraftFiles() returns true.
        refreshView?.setOnClickListener {         // 刷新、重新发布
            // 防止重复点击
            if (ClickUtil.instance.isFastClick(it)) {
                return@setOnClickListener
            }
            if (SettingsStore.getInstance().isRefreshTokenFlag()) {
                // 跳转登录
                val postcard = ARouter.getInstance().build("/home/login/login")
                postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    .navigation()
            } else {
                if (SessionCacheHelper.hasMissingDraftFiles()) {
                    // 启动发布流程
                    context?.startService(
                        Intent(
                            context,
                            CommunityPublishService::class.java
                        )
                    )
                }
            }
        }
        // Clear: calls SessionCacheHelper.clearDraftSecondary, hides the card and posts event 1124
        // through EventPoster.
        clearView?.setOnClickListener {           // 清空，关闭
            // 防止重复点击
            if (ClickUtil.instance.isFastClick(it)) {
                return@setOnClickListener
            }
            SessionCacheHelper.clearDraftSecondary()
            visibility = GONE
            EventPoster.postWhat(1124)
        }
        // The card starts in the rounded layout with the failed look until a caller sets another
        // state.
        setBlankMode(false)
        setState(1)
    }

    fun getImageView() = imageView

    /**
     * Stops the tip scroll, cancels the progress animator and removes the posted auto-hide, so
     * none of them runs after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTipsScroll()
        progressAnimator?.cancel()
        if (handler != null && hideRunnable != null) {
            handler?.removeCallbacks(hideRunnable!!)
        }
    }

    /**
     * Wraps the lambda in a ViewDismissListener; each call replaces the previous listener.
     */
    fun setOnViewDismissListener(listener: (isAutoHidden: Boolean) -> Unit) {
        dismissListener = object : ViewDismissListener {
            override fun onDismiss(isAutoHidden: Boolean) {
                listener(isAutoHidden)
            }
        }
    }

    @SuppressLint("SetTextI18n", "AnimatorKeep")
    fun setValue(value: Int) {
        currentProgress = value
        progressText?.text = "$value%"
        progressBar?.progress = value
    }

    /**
     * Reapplies the LocalizedStrings texts for the stored state; for uploading it also reloads the
     * scrolling tips and restarts them. Codes without a branch leave the texts as they are.
     */
    fun refreshTexts() {
        when (state) {
            0 -> {
                titleText?.text =
                    LocalizedStrings.getString2(R.string.community_publish_success, "community_publish_success")
                tipsText?.text = LocalizedStrings.getString2(
                    R.string.community_publish_success,
                    "community_publish_SuccessTips"
                )
            }

            1, 4 -> {
                titleText?.text =
                    LocalizedStrings.getString2(R.string.community_publish_failed, "community_publish_failed")
            }

            2 -> {
                titleText?.text = LocalizedStrings.getString2(
                    R.string.community_publish_uploading,
                    "community_publish_uploading"
                )
                tipsScrollView?.loadTips()
                startTipsScroll()
            }
        }
    }
}
