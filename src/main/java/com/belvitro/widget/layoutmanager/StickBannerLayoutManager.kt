/*
 * Lays out an endlessly looping horizontal carousel in which every child is placed at the same
 * origin and then moved into place with scale and translationX, one page per mInterval of scroll.
 * All movement goes through dispatchScroll into fillAndScrollBy, which adds to the shared
 * mScrollOffset, wraps it by the item count and rebuilds up to four children around the page it
 * points at. Drags arrive through scrollHorizontallyBy, while release, fling and auto-scroll steps
 * run an ObjectAnimator whose frames call setAnimateValue, which feeds per-frame deltas back into
 * the same path. mItemWidth, mItemHeight and mInterval must first be set by onLayoutChildren;
 * until then no child is laid out.
 */
package com.belvitro.widget.layoutmanager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 类似图片三小间隔景的轮播图
 */
class StickBannerLayoutManager : CustomBaseLayoutManager() {

    /**
     * Returning true makes RecyclerView route horizontal drags into scrollHorizontallyBy.
     */
    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    /**
     * 根据Touch事件更新速度
     */
    private val mOnTouchListener = View.OnTouchListener { v, event ->
        velocityTracker.addMovement(event)
        // Every event is added to velocityTracker before this branch, so the velocity read on
        // release includes the last movement.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Cancelling a settle animation reaches its listener, which zeroes
                // mLastAnimatedValue, so the finger takes over from the current offset.
                val runningAnimator = animator
                if (runningAnimator != null && runningAnimator.isRunning) {
                    runningAnimator.cancel()
                }
                // Velocity on release is read for this pointer, the first one down.
                mActivePointerId = event.getPointerId(0)
                stopAutoScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                val runningAnimator = animator
                if (runningAnimator != null && runningAnimator.isRunning) {
                    runningAnimator.cancel()
                }
                stopAutoScroll()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                if (v.isPressed) {
                    v.performClick()
                }
                // Velocity in pixels per second, capped at 14000.
                velocityTracker.computeCurrentVelocity(1000, 14000f)

                // Guards the modulo below against a zero interval before the first layout.
                if (mInterval > 0) {
                    // Kotlin's remainder takes the sign of mScrollOffset, so with mInterval 400 an
                    // offset of -250 gives -250, not 150.
                    val offset = mScrollOffset % mInterval
                    // Only a slow release or a cancel that stops between pages needs snapping here.
                    // A fast release is left to mOnFlingListener, and an exact page boundary needs
                    // no move.
                    if ((event.action == MotionEvent.ACTION_CANCEL || abs(velocityTracker.getXVelocity(mActivePointerId)) < mMinFlingVelocity) && offset != 0) {
                        // With mInterval 400 and mScrollOffset 1150, offset is 350; that is at
                        // least 200, so willMove is 50 and the offset lands on 1200.
                        val willMove: Int = if (mScrollOffset >= 0) {
                            if (offset < mInterval / 2) {
                                -offset //Back to the previous page
                            } else {
                                mInterval - offset //Forward to the next page
                            }
                        } else {
                            // For mScrollOffset -250 and mInterval 400, -250 is not above -200, so
                            // willMove is -400 + 250 = -150 and the offset lands on -400.
                            if (offset > -mInterval / 2) {
                                -offset
                            } else {
                                -mInterval - offset
                            }
                        }
                        // Duration scales with the share of a page still to travel: 50 of 400
                        // pixels gives 300 / 8 = 37 ms.
                        val duration = (abs(1.0f * willMove / mInterval) * animDuration).toInt()
                        startSettleAnimation(duration, willMove)
                    }
                }
                // Auto-scroll is reposted after every release, cancel or outside event, whether or
                // not a snap ran.
                startAutoScroll()
            }
        }
        // Returning false lets RecyclerView handle the same event as usual.
        return@OnTouchListener false
    }

    /**
     * 控制fling的停止位置
     */
    private val mOnFlingListener: RecyclerView.OnFlingListener = object : RecyclerView.OnFlingListener() {
        // Settles at most one page in the fling direction; a positive velocity moves toward a
        // larger mScrollOffset.
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            stopAutoScroll()
            // Keeps the sign of the component with the larger magnitude; on a tie velocityY is
            // used.
            val velocity = maxAbsValue(velocityX, velocityY)
            if (mInterval > 0) {
                val offset = mScrollOffset % mInterval
                //只允许滚一页
                val willMove = if (mScrollOffset >= 0) {
                    // With mInterval 400 and mScrollOffset 1150, a positive velocity moves 50
                    // forward and any other velocity moves 350 back to 800.
                    if (velocity <= 0) -offset else mInterval - offset
                } else {
                    // With mScrollOffset -250, a zero or positive velocity moves +250 to 0 and a
                    // negative one moves -150 to -400.
                    if (velocity >= 0) -offset else -mInterval - offset
                }
                val duration = computeDuration(
                    abs(willMove),
                    abs(velocity).toFloat()
                )
                // Runs even when willMove is 0, which still cancels any running animation.
                startSettleAnimation(duration, willMove)
            }
            //强制停滚, 避免惯性滚动
            forceScrollStateIdle()
            startAutoScroll()
            // Returning true tells RecyclerView the fling is consumed, so it starts no fling of
            // its own.
            return true
        }
    }
    /**
     * Milliseconds scaled by computeDuration for a page move, and added to the auto-scroll delay.
     */
    private val animDuration = 300
    /**
     * At most one settle animation is kept; startSettleAnimation cancels the previous one before
     * replacing it.
     */
    private var animator: ObjectAnimator? = null

    /**
     * 两页之间的间隔
     */
    private var mInterval = 0
    /**
     * Latest value set by the animator, running from 0 to willMove.
     */
    private var mAnimatedValue = 0
    /**
     * Value of the previous frame, so each frame scrolls only the difference; reset to 0 when an
     * animation ends or is cancelled.
     */
    private var mLastAnimatedValue = 0
    /**
     * Kept from onLayoutChildren so animation frames can lay out children outside a layout pass.
     */
    private var mRecycler: RecyclerView.Recycler? = null
    /**
     * Set by the first onLayoutCompleted that has items; it decides whether attaching starts
     * auto-scroll.
     */
    private var hasDoLayout = false
    /**
     * Read from ViewConfiguration in onLayoutChildren; a release slower than this is snapped by
     * the touch listener.
     */
    private var mMinFlingVelocity = 0
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private var mActivePointerId = 0
    private fun maxAbsValue(max: Int, min: Int): Int {
        return if (abs(max) > abs(min)) max else min
    }

    /**
     * 左右两页超出的宽度
     */
    private var mSidePadding = 0

    /**
     * 直接子View的宽度
     */
    private var mItemWidth = 0

    /**
     * 直接子View的高度
     */
    private var mItemHeight = 0

    /**
     * 总的滚动距离
     */
    private var mScrollOffset = 0
    /**
     * Read only by startAutoScroll and stopAutoScroll.
     */
    private var auto3loop = true

    fun setAutoPlay(autoPlay: Boolean) {
        // Takes effect the next time auto-scroll is started or stopped.
        auto3loop = autoPlay
    }

    /**
     * Half a page of time per page of distance, plus a term that shrinks as velocity grows.
     */
    private fun computeDuration(
        distance: Int,
        velocity: Float
    ): Int {
        // With mInterval 400, a 400 pixel move gives 0.5, which is 150 ms at a velocity of 0.
        val delta = (distance + 0.0f) * 0.5f / mInterval
        //启动时速率为0
        val flingDelta = if (velocity > 0) mMinFlingVelocity * 0.5f / velocity else 0f
        return ((delta + flingDelta) * animDuration).toInt()
    }

    /**
     * Animates willMove pixels over duration ms and reports the page when the move ends or is
     * cancelled.
     */
    private fun startSettleAnimation(duration: Int, willMove: Int) {
        animator?.cancel()
        // ObjectAnimator finds the setter setAnimateValue from the property name "animateValue".
        animator = ObjectAnimator.ofInt(this, "animateValue", 0, willMove)
        if (animator != null) {
            animator!!.duration = duration.toLong()
        }
        if (animator != null) {
            animator!!.start()
        }
        if (animator != null) {
            // A cancel calls onAnimationCancel and then onAnimationEnd, so both callbacks run and
            // notifyPageSelected is called twice.
            animator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mLastAnimatedValue = 0
                    notifyPageSelected()
                }

                override fun onAnimationCancel(animation: Animator) {
                    mLastAnimatedValue = 0
                    notifyPageSelected()
                }
            })
        }
    }

    /**
     * 0.8 times centerScale, which is 0.64 with the current centerScale.
     */
    private val sideScale: Float
        get() = 0.8f * centerScale


    /**
     * wrap_content时记录直接item的宽度
     */
    private var measuredChildWidth = 0

    /**
     * Read by computeInterval at the next onLayoutChildren and by the single-item scaling.
     */
    fun setSidePadding(sidePadding: Int) {
        mSidePadding = sidePadding
    }

    //noinspection unused
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(value: Int) {
        // Frames of 0, 120 and 250 scroll by 120 and then by 130.
        mAnimatedValue = value
        val delta = mAnimatedValue - mLastAnimatedValue
        // Before the first layout mRecycler is null, so the value is recorded but nothing moves.
        mRecycler?.let {
            dispatchScroll(it, delta)
        }
        mLastAnimatedValue = mAnimatedValue
    }

    /**
     * Reports the page under mScrollOffset to the scroll listener; nothing is sent until the item
     * size is known.
     */
    private fun notifyPageSelected() {
        val c = getScrollListener()
        if (c != null && mItemWidth > 0) {
            // An offset above -mInterval maps straight to the page index. A lower one counts back
            // from the item count, so an offset of -mInterval with 5 items reports page 4.
            if (mScrollOffset > -mInterval) {
                c.onSizeChanged(
                    mScrollOffset / mInterval,
                    getItemCount()
                )
            } else {
                c.onSizeChanged(
                    getItemCount() + mScrollOffset / mInterval,
                    getItemCount()
                )
            }
        }
    }

    /**
     * Measures the first item once, derives the page interval and lays children out at the current
     * offset.
     */
    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ) {
        if (getItemCount() <= 0) return
        // Pre-layout passes are skipped, so no predictive layout is done.
        if (state.isPreLayout()) return
        mRecycler = recycler
        val scrap = recycler.getViewForPosition(0)
        //Measure it, we can get width and height
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            measureChildWithMargins(scrap, 0, 0)
            mItemWidth = scrap.measuredWidth
            mItemHeight = scrap.measuredHeight
        }
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return
        }
        // With an item width of 500 and a side padding of 20 this is 500 * 0.8 + 20 = 420.
        mInterval = computeInterval()

        val minFlingVelocity = ViewConfiguration.get(scrap.context)
        mMinFlingVelocity = minFlingVelocity.scaledMinimumFlingVelocity
        // A zero step rebuilds the children at the current mScrollOffset.
        dispatchScroll(recycler, 0)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        if (getItemCount() <= 0) return
        // Only the first completed layout with items lays out again and starts auto-scroll.
        if (!hasDoLayout) {
            mRecycler?.let { recycler ->
                dispatchScroll(recycler, 0)
            }
            hasDoLayout = true
            startAutoScroll()
        }
    }

    //Regardless of whether the parent layout WRAP_CONTENT will be automatically converted to MATCH_PARENT
    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        // An AT_MOST height is clamped to the first child's decorated measured height and made
        // EXACTLY.
        var heightSpec = heightSpec
        var height = View.MeasureSpec.getSize(heightSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        if (heightMode == View.MeasureSpec.AT_MOST) {
            if (measuredChildWidth == 0) {
                // The child is measured only if one is attached; while measuredChildWidth stays 0,
                // the clamp gives a height of 0.
                if (getChildCount() > 0) {
                    val v = recycler.getViewForPosition(0)
                    measureChildWithMargins(v, 0, 0)
                    measuredChildWidth = getDecoratedMeasuredHeight(v)
                }
            }
            height = if (measuredChildWidth < height) measuredChildWidth else height
            heightSpec = View.MeasureSpec.makeMeasureSpec(
                height,
                View.MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec)
    }


    /**
     * Auto-scroll applies only with at least two items.
     */
    override fun canAutoScroll(): Boolean {
        return getItemCount() > 1
    }

    /**
     * Once the item size is known, the width becomes the item width and the height the scaled item
     * height.
     */
    override fun setMeasuredDimension(
        width: Int,
        height: Int
    ) {
        if (mItemWidth <= 0 || mItemHeight <= 0) { //没有初始完成，不处理
            super.setMeasuredDimension(
                width,
                height
            )
            return
        }
        // With one item 500 wide and 300 high and padding 50 the height is 300 * 0.8 = 240; with
        // several items it is 300 * centerScale.
        val targetHeight =
            if (getItemCount() == 1) (mItemHeight * ((mItemWidth - 2 * mSidePadding) * 1.0f / mItemWidth)).toInt() else (mItemHeight * centerScale).toInt()
        //强制设定高度为动态算出来的高度
        val targetWidth: Int = mItemWidth
        super.setMeasuredDimension(targetWidth, targetHeight)
    }

    /**
     * Always returns dx, so every scroll is fully consumed and the carousel has no edge.
     */
    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        dispatchScroll(recycler, dx)
        return dx
    }


    /**
     * The one entry for drags, animation frames and zero-step relayouts.
     */
    private fun dispatchScroll(
        recycler: RecyclerView.Recycler,
        dx: Int
    ): Int {
        fillAndScrollBy(recycler, dx)
        return dx
    }

    private fun fillAndScrollBy(
        recycler: RecyclerView.Recycler,
        offset: Int
    ): Int {
        // All children go to scrap, and getViewForPosition below takes them back, so each call
        // rebuilds the full child list.
        detachAndScrapAttachedViews(recycler)
        mScrollOffset += offset
        // Before the item size is known, only the offset is recorded.
        if (mItemWidth <= 0) {
            return offset
        }

        //1、回收不显示的包括滚动的路径更小和更大的
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (isOffscreen(child, offset)) {
                removeAndRecycleView(child!!, recycler)
            }
        }
        //2、将所有从第一屏到第二屏到第N屏都摆在第一屏进行复用
        if (mScrollOffset >= getItemCount() * mInterval) {
            mScrollOffset -= getItemCount() * mInterval
        } else if (mScrollOffset <= -getItemCount() * mInterval) {
            mScrollOffset += getItemCount() * mInterval
        }
        try {
            // A single item is centred and shrunk so the side padding shows on both sides.
            if (getItemCount() == 1) {
                val itemView = recycler.getViewForPosition(0)
                val layoutParams = itemView.layoutParams
                layoutParams.width = mItemWidth
                layoutParams.height = mItemHeight
                itemView.layoutParams = layoutParams
                //measure
                measureChildWithMargins(itemView, 0, 0)
                addView(itemView)
                //layout
                layoutDecoratedWithMargins(itemView, 0, 0, mItemWidth, mItemHeight)
                //scale
                val centerScale = (mItemWidth - 2 * mSidePadding) * 1.0f / mItemWidth
                itemView.scaleX = centerScale
                itemView.scaleY = centerScale
                // Scaling pivots on the centre, so a 300 high item at 0.8 spans 30 to 270; moving
                // it up 30 aligns it with the 240 measured height.
                itemView.translationY = (-(mItemHeight - mItemHeight * centerScale) / 2).toFloat()
            } else {
                // Division truncates toward zero. With 5 items, mInterval 400 and an offset of
                // -900 the centre is -2, so positions -3 to 0 map to adapter items 2, 3, 4 and 0.
                val centerPosition = mScrollOffset / mInterval
                val start = centerPosition - 1
                val end = centerPosition + 2
                val views: MutableList<View?> = ArrayList()
                // Fills slots 0 to 3 in list order; if a position is skipped, the views after it
                // move down one slot.
                for (i in start..end) {
                    try {
                        if (i < -getItemCount()) {
                            views.add(recycler.getViewForPosition(i + 2 * getItemCount()))
                        } else if (i < 0) {
                            views.add(recycler.getViewForPosition(i + getItemCount()))
                        } else if (i >= getItemCount()) {
                            views.add(recycler.getViewForPosition(i - getItemCount()))
                        } else {
                            views.add(recycler.getViewForPosition(i))
                        }
                    } catch (e: Exception) {
                        //位置无效时跳过
                    }
                }
                val centerScale = this.centerScale
                val sideScale = this.sideScale
                // A vertical lift, used for translationY, so the scaled children sit at the top.
                val offsetX = (mItemHeight - mItemHeight * centerScale) / 2
                for (i in views.indices) {
                    val itemView = views[i]
                    val layoutParams = itemView!!.layoutParams
                    layoutParams.width = mItemWidth
                    layoutParams.height = mItemHeight
                    itemView.layoutParams = layoutParams
                    //measure
                    measureChildWithMargins(itemView, 0, 0)
                    addView(itemView)
                    //layout
                    layoutDecoratedWithMargins(itemView, 0, 0, mItemWidth, mItemHeight)
                    //scale
                    val scale = computeItemScale(i, centerScale, sideScale)
                    itemView.scaleX = scale
                    itemView.scaleY = scale
                    //translationX
                    itemView.translationX = computeItemTranslationX(scale, i, centerScale, sideScale)
                    itemView.translationY = -offsetX
                }
            }
        } catch (ex: Exception) {
            // The error is printed and the layout keeps the views added so far.
            ex.printStackTrace()
        }
        return offset
    }


    /**
     * Takes the view's own scale as item1Scale. Because scaling pivots on the centre, the scaled
     * left edge is translationX + (mItemWidth - mItemWidth * scale) / 2.
     */
    private fun computeItemTranslationX(
        item1Scale: Float,
        position: Int,
        centerScale: Float,
        sideScale: Float
    ): Float {
        var transitionX = 0f
        when (position) {
            0 -> {
                // The scaled left edge is -mItemWidth * centerScale minus the page remainder, one
                // scaled width to the left of 0.
                val centerItemLeft = -mItemWidth / 2 - mItemWidth * centerScale / 2
                transitionX = centerItemLeft - mScrollOffset % mInterval
            }
            1 -> {
                // The scaled left edge sits at mSidePadding minus the page remainder; at offset 0
                // with width 500 and padding 20, it spans 20 to 420.
                val sideItemLeft = -(mItemWidth - mItemWidth * item1Scale) / 2 + mSidePadding
                transitionX = sideItemLeft - mScrollOffset % mInterval
            }
            2 -> {
                val sideItem1Scale = computeItemScale(1, centerScale, sideScale)
                // Starts one padding after slot 1's scaled width; in that example the left edge is
                // 20 + 400 + 20 = 440.
                val sideItemLeft = -(mItemWidth - mItemWidth * item1Scale) / 2 + mSidePadding + mItemWidth * sideItem1Scale + mSidePadding
                transitionX = sideItemLeft - mScrollOffset % mInterval
            }
            3 -> {
                val sideItem1Scale = computeItemScale(1, centerScale, sideScale)
                val sideItem2Scale = computeItemScale(2, centerScale, sideScale)
                val sideItemLeft = -(mItemWidth - mItemWidth * item1Scale) / 2 + mSidePadding + mItemWidth * sideItem1Scale + mSidePadding + mItemWidth * sideItem2Scale + mSidePadding
                transitionX = sideItemLeft - mScrollOffset % mInterval
            }
        }
        return transitionX
    }

    /**
     * Slot 1 shrinks and slot 2 grows by the fraction of a page scrolled in its direction.
     */
    private fun computeItemScale(
        position: Int,
        centerScale: Float,
        sideScale: Float
    ): Float {
        return when (position) {
            0 -> centerScale
            1 -> if (mScrollOffset < 0) {
                centerScale - (centerScale - sideScale) * (abs(
                    1.0f * mScrollOffset
                ) % mInterval * 1.0f / mInterval)
            } else centerScale
            2 -> if (mScrollOffset > 0) {
                // With mScrollOffset 210 and mInterval 420 the fraction is 0.5, so the scale is
                // 0.64 + 0.16 * 0.5 = 0.72.
                sideScale + (centerScale - sideScale) * (abs(
                    1.0f * mScrollOffset
                ) % mInterval * 1.0f / mInterval)
            } else sideScale
            3 -> sideScale
            else -> 0f
        }
    }

    /**
     * Moves one page forward over computeDuration(mInterval, 0), which is 150 ms, and schedules
     * the next step.
     */
    override fun onAutoScrollStep() {
        val duration = computeDuration(
            abs(mInterval),
            0f
        )
        startSettleAnimation(duration, mInterval)
        startAutoScroll()
    }

    override fun onAdapterChanged(
        oldAdapter: RecyclerView.Adapter<*>?,
        newAdapter: RecyclerView.Adapter<*>?
    ) {
        // Clearing these makes the next layout measure the new items, start from the first page
        // and start auto-scroll again.
        hasDoLayout = false
        mItemWidth = 0
        mItemHeight = 0
        mScrollOffset = 0
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The touch listener snaps slow releases, and the fling listener replaces RecyclerView's
        // own fling.
        view?.setOnTouchListener(mOnTouchListener)
        view?.setOnFlingListener(mOnFlingListener)
        // Only a reattach after a completed layout restarts auto-scroll here; the first start
        // comes from onLayoutCompleted.
        if (hasDoLayout) {
            startAutoScroll()
        }
    }

    private fun computeInterval(): Int {
        // One page step is the scaled item width plus the side padding.
        return (mItemWidth * centerScale + mSidePadding).toInt()
    }

    private fun isOffscreen(v: View?, dx: Int): Boolean {
        if (v == null) return false
        // Tests the view's edges shifted back by dx against 0 and the layout width.
        val transitionX = v.left - dx
        val width = v.right - dx
        return transitionX < 0 || width > getWidth()
    }

    /**
     * 只有超过1个item且允许自动播放时才生效
     */
    private fun stopAutoScroll() {
        // Has an effect only with more than one item and autoplay on.
        if (!(getItemCount() <= 1 || !auto3loop)) {
            cancelPendingTasks()
        }
    }

    private fun startAutoScroll() {
        if (!(getItemCount() <= 1 || !auto3loop)) {
            // Posts the next step 3300 ms ahead.
            postAutoScrollTask(3000L + animDuration)
        }
    }

    /**
     * sideScale derives from this value.
     */
    private val centerScale: Float
        get() =//TODO: SET YOUR CENTER SCALE (0 <= CENTER SCALE <= 1.0F)
            0.8f //  center scale >= side scale
}
