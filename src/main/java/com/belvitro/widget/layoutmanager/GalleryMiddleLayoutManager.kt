/*
 * Lays out a horizontally scrolling RecyclerView whose measured width is set to one item's width,
 * placing each child at full size and then shrinking and sliding it with scale and translation so
 * two large items straddle the center with smaller ones at the sides. All positioning derives from
 * scrollOffset, which scrollHorizontallyBy and the animator's setAnimateValue both push through
 * fill; in circular mode it wraps so positions repeat. On release, a touch listener snaps slow
 * gestures to the nearest item boundary and a fling listener snaps fast ones in the fling
 * direction, both through animateScrollBy. Item size, itemStep and the stored recycler come from
 * onLayoutChildren, so scrolling and animation need a completed layout first, and optional
 * auto-scroll reschedules itself after each step and gesture.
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
 * GalleryMiddle 居中布局管理器
 */
class GalleryMiddleLayoutManager @JvmOverloads constructor(
    private var config: Config = Config()
) : CustomBaseLayoutManager() {

    /* 布局 */

    // 缓存宽度
    private var cachedWrapWidth = 0

    // 缓存的item宽高
    private var itemWidth = 0
    /**
     * Measured size of the position-0 child, taken once in onLayoutChildren and kept until
     * onAdapterChanged zeroes it; every child is laid out at this full size and scaled down
     * afterwards.
     */
    private var itemHeight = 0

    // 宽 + 间距
    private var itemStep = 0

    // 当前滚动距离
    private var scrollOffset = 0

    /* 滚动 */

    // 当前滚动动画
    private var scrollAnimator: ObjectAnimator? = null

    // 当前动画值
    private var animateValue = 0
    /**
     * Animator value already applied; setAnimateValue feeds fill only the difference from it, and
     * the end and cancel listeners reset it to 0 because each new animation starts from 0.
     */
    private var lastAnimateValue = 0

    /**
     * Base duration in ms: a snap of one full itemStep on release lasts this long, and auto-scroll
     * waits this much beyond config.duration.
     */
    private val flingDuration = 300

    // recycler
    private var recycler: RecyclerView.Recycler? = null

    // 是否初始化
    private var initialized = false

    // 手势
    private var minFlingVelocity = 0
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    /**
     * Pointer captured on ACTION_DOWN; its X velocity at release decides between snapping here and
     * leaving the gesture to flingListener.
     */
    private var activePointerId = 0

    /**
     * Returns false on every path so RecyclerView still handles the drag itself; this listener
     * only stops running animations and auto-scroll while a finger is down and, on release, snaps
     * a slow gesture to the nearest item boundary.
     */
    private val touchListener = View.OnTouchListener { view, motionEvent ->
        velocityTracker.addMovement(motionEvent)
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stop any current scroll
                scrollAnimator?.run {
                    if (isRunning) cancel()
                }
                activePointerId = motionEvent.getPointerId(0)
                // Auto-scroll must not fire mid-gesture; scheduleAutoScroll restarts it on
                // release.
                cancelAutoScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                scrollAnimator?.run {
                    if (isRunning) cancel()
                }
                cancelAutoScroll()
                return@OnTouchListener false
            }
        }
        if (motionEvent.action == MotionEvent.ACTION_UP ||
            motionEvent.action == MotionEvent.ACTION_CANCEL ||
            motionEvent.action == MotionEvent.ACTION_OUTSIDE
        ) {
            if (view.isPressed) {
                view.performClick()
            }
            // Units of 1000 give pixels per second, capped at 14000, on the same scale as
            // minFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, 14000f)

            if (itemStep > 0) {
                // Kotlin's remainder keeps the sign of scrollOffset, so offset lies in (-itemStep,
                // itemStep).
                val offset = (scrollOffset % itemStep)
                // Only a cancelled gesture or one slower than minFlingVelocity is snapped here;
                // faster releases are left to flingListener, and an already aligned offset needs
                // no move.
                var remainder = 0
                // 滑动距离 小于 item size / 2
                if ((motionEvent.action == MotionEvent.ACTION_CANCEL || abs(velocityTracker.getXVelocity(activePointerId)) < minFlingVelocity) && offset != 0) {
                    // Picks the closer boundary. With itemStep 256: offset 100 gives -100 (back),
                    // offset 200 gives 56 (forward); for negative offsets, -100 gives 100 and -200
                    // gives -256 + 200 = -56.
                    if (scrollOffset >= 0) {
                        remainder = -offset
                        if (offset >= itemStep / 2) remainder = itemStep - offset
                    } else {
                        remainder = -offset
                        if (offset <= -itemStep / 2) remainder = -itemStep - offset
                    }
                    // Duration scales with the fraction of a step to travel: 100 of 256 px takes
                    // 300 * 0.39 ≈ 117 ms.
                    val absX = abs((remainder + 0F) / itemStep)
                    animateScrollBy((flingDuration * absX).toInt(), remainder)
                }
            }
            scheduleAutoScroll()
        }

        return@OnTouchListener false
    }

    /**
     * Consumes every fling by returning true, so RecyclerView runs no fling of its own; instead
     * the view settles on an item boundary, forward or back depending on the sign of the stronger
     * velocity axis.
     */
    private val flingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            cancelAutoScroll()
            val partPosition: Int = selectLargerMagnitude(velocityX, velocityY)
            if (itemStep > 0) {
                val offset = scrollOffset % itemStep
                var remainder = 0
                // With itemStep 256 and offset 100, positive velocity gives 156 (next boundary)
                // and zero or negative gives -100. With offset -100, negative velocity gives -156
                // and zero or positive gives 100. An aligned non-negative offset with positive
                // velocity moves a whole step.
                if (scrollOffset >= 0) {
                    remainder = itemStep - offset
                    if (partPosition <= 0) remainder = -offset
                } else {
                    remainder = -itemStep - offset
                    if (partPosition >= 0) remainder = -offset
                }
                val absPartPosition = abs(partPosition).toFloat()
                val distance = computeScrollDistance(abs(remainder), absPartPosition)
                animateScrollBy(distance, remainder)
            }
            forceScrollStateIdle()
            scheduleAutoScroll()
            return true
        }
    }

    /**
     * Distance scrollOffset travels to move by one item: the center-scaled width plus one gap.
     * With itemWidth 1000, spacing 20 and ratio 0.9 the center ratio is about 0.2368, so itemStep
     * = 236 + 20 = 256.
     */
    private fun computeItemStep(): Int {
        return ((itemWidth * computeCenterRatio()).toInt()) + config.spacing
    }

    /**
     * Animation length as a share of flingDuration: half the fraction of a step to cover, plus
     * half of minFlingVelocity over the fling speed. For 156 of 256 px at 3000 px/s with a minimum
     * of 150, (0.305 + 0.025) * 300 ≈ 99 ms; a speed of 0 drops the second term, so a full step
     * takes 150 ms.
     */
    private fun computeScrollDistance(distance: Int, flingSpeed: Float): Int {
        val c = if (flingSpeed > 0) 0.5f * minFlingVelocity / flingSpeed else 0f
        val p = 0.5f * distance / itemStep
        return ((p + c) * flingDuration).toInt()
    }

    /**
     * 填充view 先回收再布局
     */
    private fun fill(recycler: RecyclerView.Recycler, dx: Int): Int {
        // Both paths apply the delta to scrollOffset and return the amount consumed, which
        // scrollHorizontallyBy hands back to RecyclerView.
        return if (config.circular) {
            fillCircular(recycler, dx)
        } else {
            fillLinear(recycler, dx)
        }
    }

    /**
     * 绘制可复用的
     */
    private fun fillCircular(recycler: RecyclerView.Recycler, delta: Int): Int {
        // Every child is detached into scrap and the window is rebuilt from scrollOffset on each
        // call, so each scroll or animation tick re-fetches the positions it needs.
        detachAndScrapAttachedViews(recycler)
        scrollOffset += delta
        // Before an item has been measured the offset still accumulates, but nothing is laid out.
        if (itemWidth <= 0) return delta
        // 回收不需要的item
        for (i in 0 until getChildCount()) {
            val child = getChildAt(i)
            // 边界修正
            if (child != null && isOutOfBounds(child, delta)) removeAndRecycleView(child, recycler)
        }
        // 边界修正
        if (scrollOffset >= getItemCount() * itemStep) {
            // Brings scrollOffset back by one lap once it reaches plus or minus getItemCount() *
            // itemStep; with 10 items and itemStep 256, 2600 becomes 40 and -2600 becomes -40.
            scrollOffset -= getItemCount() * itemStep
        } else if (scrollOffset <= -getItemCount() * itemStep) {
            scrollOffset += getItemCount() * itemStep
        }
        try {
            // Three items or fewer produce an empty layout.
            if (getItemCount() > 3) {
                // Integer division truncates toward zero, so offsets from -255 to 255 all give
                // firstPosition -1 and the sub-step remainder is applied later as translation. At
                // offset 0 the six positions -1..4 show the last item, then items 0 through 4.
                val firstPosition = scrollOffset / itemStep -1
                val end = firstPosition + 5

                // Views are gathered first so that the list index, not the adapter position,
                // selects scale and translation below.
                val scrapList: MutableList<View?> = ArrayList()
                for (i in firstPosition..end) {
                    try {
                        // Positions below -getItemCount() or above getItemCount() - 1 are wrapped back into 0 until
                        // getItemCount(), so the carousel shows items from both ends around the seam.
                        if (i < -getItemCount()) {
                            scrapList.add(recycler.getViewForPosition(getItemCount() * 2 + i))
                        } else if (i < 0) {
                            scrapList.add(recycler.getViewForPosition(getItemCount() + i))
                        } else if (i >= getItemCount()) {
                            scrapList.add(recycler.getViewForPosition(i - getItemCount()))
                        } else {
                            scrapList.add(recycler.getViewForPosition(i))
                        }
                    } catch (_: Exception) {
                    }
                }
                val ratio: Float = computeCenterRatio()
                val spacingRatio: Float = computeSpacingRatio()
                // Children scale about their centers, so a view scaled by ratio has its top at
                // (itemHeight - itemHeight * ratio) / 2; translating up by this puts the top of
                // the center items at 0. With itemHeight 500 and ratio 0.2368 the shift is about
                // 191 px.
                val baseVerticalOffset = (itemHeight - itemHeight * ratio) / 2

                scrapList.forEachIndexed { index, view ->
                    val lp = view!!.layoutParams
                    // Each child gets the full item size and is laid out at (0, 0), spanning the
                    // whole RecyclerView since setMeasuredDimension makes its width itemWidth;
                    // scale and translation then produce the visible arrangement.
                    lp.width = itemWidth
                    lp.height = itemHeight
                    view.layoutParams = lp

                    measureChildWithMargins(view, 0, 0)
                    addView(view)
                    layoutDecoratedWithMargins(view, 0, 0, itemWidth, itemHeight)

                    val scale: Float = computeChildScale(index, ratio, spacingRatio)
                    view.scaleX = scale
                    view.scaleY = scale

                    val tx = computeTranslationXForIndex(index, scale, ratio, spacingRatio)
                    view.translationX = tx
                    view.translationY = -baseVerticalOffset.toFloat()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return delta
    }

    /**
     * 绘制非复用的
     */
    private fun fillLinear(recycler: RecyclerView.Recycler, delta: Int): Int {
        // Non-wrapping variant: a delta that would take scrollOffset below 0 or past
        // getItemCount() - 4 steps is refused by returning 0, which halts RecyclerView's scroll at
        // either end; with 10 items and itemStep 256 the allowed range is 0 to 1536.
        var tempDelta = delta
        // 边界矫正
        if (scrollOffset + tempDelta < 0 || (scrollOffset.toFloat() + tempDelta + 0F) / itemStep > getItemCount() - 4) {
            return 0
        }

        detachAndScrapAttachedViews(recycler)
        // 回收不需要的item
        scrollOffset += tempDelta

        if (itemWidth <= 0) return tempDelta
        for (i in 0 until getChildCount()) {
            val child3 = getChildAt(i)
            // 边界修正
            if (child3 != null && isOutOfBounds(child3, tempDelta)) removeAndRecycleView(child3, recycler)
        }
        try {
            if (getItemCount() > 3) {
                // Positions are not wrapped here: firstPosition is the adapter position
                // scrollOffset has reached, and the window spans firstPosition - 1 to
                // firstPosition + 4.
                val firstPosition = scrollOffset / itemStep
                var startPosition = firstPosition - 1
                // The window is clamped to 0 until getItemCount() - 1, so near either end fewer than six
                // views are laid out.
                if (startPosition < 0) startPosition = 0
                var endPosition = firstPosition + 4
                if (endPosition >= getItemCount() - 1) endPosition = getItemCount() - 1

                val ratio: Float = computeCenterRatio()
                val spacingRatio: Float = computeSpacingRatio()
                val baseVerticalOffset = (itemHeight - itemHeight * ratio) / 2

                for (position in startPosition..endPosition) {
                    val view = recycler.getViewForPosition(position)!!
                    val lp = view.layoutParams
                    lp.width = itemWidth
                    lp.height = itemHeight
                    view.layoutParams = lp

                    measureChildWithMargins(view, 0, 0)
                    addView(view)
                    layoutDecoratedWithMargins(view, 0, 0, itemWidth, itemHeight)

                    val scale: Float = computeItemScale(position, firstPosition, ratio, spacingRatio)
                    view.scaleX = scale
                    view.scaleY = scale

                    val tx = computeTranslationXForPosition(
                        position, firstPosition, scale, ratio, spacingRatio
                    )
                    view.translationX = tx
                    view.translationY = -baseVerticalOffset.toFloat()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tempDelta
    }

    /**
     * Settings read on every layout and scroll: spacing is the gap in pixels between neighbours,
     * ratio shrinks side items relative to the center pair, and autoScrolling with duration in ms
     * drives the timed advance, which also needs circular and more than three items.
     */
    class Config {
        var spacing: Int = 20
        var ratio: Float = 0.9F
        val circular: Boolean = true
        var autoScrolling: Boolean = false
        var duration: Int = 3000
    }

    /* ############################################## LayoutManager ############################################## */

    // 依附RecyclerView
    override fun onAttachedToWindow(view: RecyclerView?) {
        // Touch and fling handlers go onto the RecyclerView here; after an adapter change,
        // auto-scroll starts only once onLayoutCompleted sets initialized.
        super.onAttachedToWindow(view)
        view?.setOnTouchListener(touchListener)
        view?.setOnFlingListener(flingListener)
        if (initialized) scheduleAutoScroll()
    }

    override fun canAutoScroll(): Boolean = getItemCount() > 3 && config.circular

    /**
     * Advances exactly one item forward over 150 ms (computeScrollDistance with zero speed) and
     * queues the next step, so auto-scroll continues until a gesture cancels it.
     */
    override fun onAutoScrollStep() {
        val offset = computeScrollDistance(abs(itemStep), 0F)
        animateScrollBy(offset, itemStep)
        scheduleAutoScroll()
    }

    // Adapter更新
    override fun onAdapterChanged(fromAdapter: RecyclerView.Adapter<*>?, toAdapter: RecyclerView.Adapter<*>?) {
        // Clearing the size makes onLayoutChildren measure the new adapter's first item, and
        // clearing initialized makes the next onLayoutCompleted fill again and restart
        // auto-scroll.
        initialized = false
        itemWidth = 0
        itemHeight = 0
        scrollOffset = 0
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (getItemCount() <= 0 || state.isPreLayout()) return
        // Kept so setAnimateValue can call fill outside a layout or scroll pass.
        this.recycler = recycler
        val scrap = recycler.getViewForPosition(0)

        if (itemWidth <= 0 || itemHeight <= 0) {
            measureChildWithMargins(scrap, 0, 0)
            itemWidth = scrap.measuredWidth
            itemHeight = scrap.measuredHeight
        }
        if (itemWidth <= 0 || itemHeight <= 0) return
        // Recomputed on each layout, so changes to config.spacing or config.ratio take effect at
        // the next layout.
        itemStep = computeItemStep()
        // 获取滑动的最小速率
        minFlingVelocity = ViewConfiguration.get(scrap.context).scaledMinimumFlingVelocity
        // 开始fill
        fill(recycler, 0)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (getItemCount() <= 0) return
        if (!initialized) {
            // Runs one extra zero-delta fill after the first completed layout; initialized blocks
            // repeats until the adapter changes.
            recycler?.let { fill(it, 0) }
            initialized = true
            scheduleAutoScroll()
        }
    }

    /**
     * Reads mode and size from heightSpec; when the mode is AT_MOST, the decorated measured height
     * of position 0 (cached, and taken only while children exist) caps the size. Masking with
     * 0x3fffffff keeps the MeasureSpec size bits before EXACTLY is ORed in, and the result goes to
     * super as the height spec.
     */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(heightSpec)
        var widthSize = View.MeasureSpec.getSize(heightSpec)
        // 支持wrap
        if (widthMode == View.MeasureSpec.AT_MOST) {
            if (cachedWrapWidth == 0 && getChildCount() > 0) {
                val scrap = recycler.getViewForPosition(0)!!
                measureChildWithMargins(scrap, 0, 0)
                cachedWrapWidth = getDecoratedMeasuredHeight(scrap)
            }
            widthSize = if (cachedWrapWidth >= widthSize) widthSize else cachedWrapWidth
            // 去掉模式位后改为EXACTLY
            widthSize = widthSize and 0x3fffffff or View.MeasureSpec.EXACTLY
        }
        super.onMeasure(recycler, state, widthSpec, widthSize)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return fill(recycler, dx)
    }

    override fun canScrollHorizontally(): Boolean = true

    override fun canScrollVertically(): Boolean = false

    /**
     * Width becomes one item width and height the center-scaled item height: itemWidth 1000,
     * itemHeight 500 and center ratio 0.2368 give 1000 x 118. A single item uses (itemWidth - 2 *
     * spacing) / itemWidth instead, 500 * 960 / 1000 = 480. Until an item is measured, the
     * incoming specs pass through.
     */
    override fun setMeasuredDimension(widthSpec: Int, heightSpec: Int) {
        if (itemWidth > 0 && itemHeight > 0) {
            val height = if (getItemCount() == 1) itemHeight * ((itemWidth - config.spacing * 2) * 1F / itemWidth)
            else itemHeight * computeCenterRatio()
            super.setMeasuredDimension(itemWidth, height.toInt())
        } else {
            super.setMeasuredDimension(widthSpec, heightSpec)
        }
    }

    /**
     * True when the view, moved by delta, would start left of 0 or end past the RecyclerView's
     * width.
     */
    private fun isOutOfBounds(view: View?, delta: Int): Boolean {
        return view != null && (view.left - delta < 0 || view.right - delta > getWidth())
    }

    /**
     * Waits config.duration plus flingDuration (3300 ms with defaults) before the next auto step,
     * and does nothing unless circular, autoScrolling and more than three items all hold.
     */
    private fun scheduleAutoScroll() {
        if (!config.circular || getItemCount() <= 3 || !config.autoScrolling) return
        postAutoScrollTask((config.duration + flingDuration) * 1L)
    }

    private fun cancelAutoScroll() {
        if (!config.circular || getItemCount() <= 3 || !config.autoScrolling) return
        cancelPendingTasks()
    }

    /**
     * On equal magnitudes the second argument wins.
     */
    private fun selectLargerMagnitude(first: Int, second: Int): Int {
        return if (abs(first) > abs(second)) first else second
    }

    /**
     * ObjectAnimator drives the animateValue property by name, calling setAnimateValue with values
     * from 0 to distance. Cancelling the previous animator first lets its listener reset
     * lastAnimateValue to 0, so the new run's deltas start clean; end and cancel both report the
     * resulting index.
     */
    private fun animateScrollBy(duration: Int, distance: Int) {
        scrollAnimator?.cancel()
        scrollAnimator = ObjectAnimator.ofInt(this, "animateValue", 0, distance)
        scrollAnimator?.setDuration(duration.toLong())
        scrollAnimator?.start()
        scrollAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lastAnimateValue = 0
                dispatchScrollChange()
            }

            override fun onAnimationCancel(animation: Animator) {
                lastAnimateValue = 0
                dispatchScrollChange()
            }
        })
    }

    /**
     * Turns scrollOffset into the index passed to the listener's onSizeChanged with the item
     * count. Negative offsets count back from the end: with 10 items and itemStep 256, -600 / 256
     * = -2 gives (10 - 2) % 10 = 8, while -100 truncates to 0 and gives 0.
     */
    private fun dispatchScrollChange() {
        getScrollListener()?.let {
            if (itemWidth > 0) {
                if (scrollOffset >= 0)
                    it.onSizeChanged(scrollOffset / itemStep, getItemCount())
                else
                    it.onSizeChanged((getItemCount() + scrollOffset / itemStep) % getItemCount(), getItemCount())
            }
        }
    }

    // 固定中心点的放大倍率
    private fun computeCenterRatio(): Float {
        // Chosen so the two center items, two side items at ratio times this scale and five gaps
        // add up exactly to itemWidth: with itemWidth 1000, spacing 20 and ratio 0.9, (1000 - 100)
        // / 3800 ≈ 0.2368, and 2 * 236.8 + 2 * 213.2 + 100 = 1000.
        return (itemWidth - config.spacing * 5F) / (itemWidth * (2 + config.ratio * 2))
    }

    // 中心点两边item的放大倍率
    private fun computeSpacingRatio(): Float {
        return computeCenterRatio() * config.ratio
    }

    /**
     * Must stay public under this name because animateScrollBy's ObjectAnimator finds it through
     * the property name animateValue; each tick scrolls by the change since the previous tick.
     */
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(value: Int) {
        animateValue = value
        recycler?.let { fill(it, animateValue - lastAnimateValue) }
        lastAnimateValue = value
    }

    private fun computeItemScale(position: Int, firstPosition: Int, ratio: Float, spacingRatio: Float): Float {
       // x is how far scrollOffset has moved through the current step, from 0 to just below 1;
       // offset 100 with step 256 gives about 0.39.
       val x = abs(scrollOffset * 1F) % itemStep / itemStep
       // firstPosition + 1 shrinks from ratio toward spacingRatio as x grows, firstPosition + 3
       // grows the other way, firstPosition + 2 stays at ratio and all other positions stay at
       // spacingRatio.
       return when (position) {
           firstPosition + 1 -> ratio - (ratio - spacingRatio) * x
           firstPosition + 2 -> ratio
           firstPosition + 3 -> (ratio - spacingRatio) * x + spacingRatio
           else -> spacingRatio
       }
    }

    /**
     * Compute the horizontal offset for the child at [position] so that it is correctly
     * placed relative to the local window defined by [firstPosition].
     */
    private fun computeTranslationXForPosition(
        position: Int,
        firstPosition: Int,
        scale: Float,
        ratio: Float,
        spacingRatio: Float
    ): Float {
        val offsetInStep = scrollOffset % itemStep
        // Each case places the child's center relative to the RecyclerView's center: half a gap
        // plus half its own scaled width, plus one gap and one full scaled width for each
        // neighbour between it and the middle, minus the offset within the step.
        val positionBaseTranslation = when {
            position < firstPosition -> {
                // far-left items
                -config.spacing / 2 -
                    (itemWidth * scale) / 2 -
                    config.spacing - itemWidth * computeChildScale(2, ratio, spacingRatio) -
                    config.spacing - itemWidth * computeChildScale(1, ratio, spacingRatio) -
                    offsetInStep
            }

            else -> when (position - firstPosition) {
                0 -> -config.spacing / 2 -
                    (itemWidth * scale) / 2 -
                    config.spacing - itemWidth * computeChildScale(2, ratio, spacingRatio) -
                    offsetInStep

                1 -> -config.spacing / 2 -
                    (itemWidth * scale) / 2 -
                    offsetInStep

                2 -> config.spacing / 2 +
                    (itemWidth * scale) / 2 -
                    offsetInStep

                3 -> config.spacing / 2 +
                    (itemWidth * scale) / 2 +
                    config.spacing + itemWidth * computeChildScale(3, ratio, spacingRatio) -
                    offsetInStep

                else -> { // 4
                    config.spacing / 2 +
                        (itemWidth * scale) / 2 +
                        config.spacing + itemWidth * computeChildScale(3, ratio, spacingRatio) +
                        config.spacing + itemWidth * computeChildScale(4, ratio, spacingRatio) -
                        offsetInStep
                }
            }
        }

        return positionBaseTranslation
    }

    /**
     * Compute scale for a child given its relative index within the visible window.
     */
    private fun computeChildScale(index: Int, ratio: Float, spacingRatio: Float): Float {
        // The absolute offset makes negative offsets ease in mirror image. For positive offsets,
        // index 2 shrinks from ratio to spacingRatio and index 4 grows to ratio as content moves
        // left; for negative ones, index 1 grows and index 3 shrinks. At fraction 0.39 with ratios
        // 0.2368 and 0.2132, the shrinking one is about 0.2276.
        val fraction = abs(scrollOffset * 1F) % itemStep / itemStep
        return when (index) {
            1 -> if (scrollOffset >= 0) spacingRatio else spacingRatio + (ratio - spacingRatio) * fraction
            2 -> if (scrollOffset >= 0) ratio - (ratio - spacingRatio) * fraction else ratio
            3 -> if (scrollOffset >= 0) ratio else ratio - (ratio - spacingRatio) * fraction
            4 -> if (scrollOffset >= 0) spacingRatio + (ratio - spacingRatio) * fraction else spacingRatio
            else -> spacingRatio
        }
    }

    /**
     * Compute translation for each child given its relative position in the visible window.
     */
    private fun computeTranslationXForIndex(
        index: Int,
        scale: Float,
        ratio: Float,
        spacingRatio: Float
    ): Float {
        // offsetInStep keeps scrollOffset's sign, so a positive offset shifts all six views left
        // and a negative one shifts them right, bringing index 5 or index 0 into view before
        // firstPosition changes.
        val offsetInStep = scrollOffset % itemStep

        // Indices 2 and 3 form the center pair: at offset 0 with the example sizes, index 2's
        // center is -10 - 118.4 = -128.4 and index 3's is 128.4, leaving exactly one spacing
        // between their scaled edges. Outer indices add a gap and each inner neighbour's scaled
        // width from computeChildScale.
        val translation = when (index) {
            // far-left items
            0 -> -config.spacing / 2 -
                (itemWidth * scale) / 2 -
                config.spacing - itemWidth * computeChildScale(2, ratio, spacingRatio) -
                config.spacing - itemWidth * computeChildScale(1, ratio, spacingRatio)

            // left-near-center
            1 -> -config.spacing / 2 -
                (itemWidth * scale) / 2 -
                config.spacing - itemWidth * computeChildScale(2, ratio, spacingRatio)

            // center-left
            2 -> -config.spacing / 2 -
                (itemWidth * scale) / 2

            // center-right
            3 -> config.spacing / 2 +
                (itemWidth * scale) / 2

            // far-right-near-center (4)
            4 -> config.spacing / 2 +
                (itemWidth * scale) / 2 +
                config.spacing + itemWidth * computeChildScale(3, ratio, spacingRatio)

            // far-right-far-center (5)
            5 -> config.spacing / 2 +
                (itemWidth * scale) / 2 +
                config.spacing + itemWidth * computeChildScale(3, ratio, spacingRatio) +
                config.spacing + itemWidth * computeChildScale(4, ratio, spacingRatio)

            else -> return 0F
        }

        return translation - offsetInStep
    }
}
