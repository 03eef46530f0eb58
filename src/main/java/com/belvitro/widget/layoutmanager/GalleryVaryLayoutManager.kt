/*
 * Lays out a RecyclerView as an endless horizontal carousel in which one centre card is drawn
 * largest and its neighbours shrink to a fixed side scale. A single counter, scrollOffset, holds
 * the scrolled distance. scrollHorizontallyBy, the settle animator and the auto step all feed a
 * delta into layoutItems, which wraps the counter, rebinds up to seven views around it and places
 * them through scale and translation only. cycleLength is the pixel length of one step; it is
 * computed in onLayoutChildren once the item size is known and drives the window index, the scale
 * blend and the snap targets. Releases and flings end in an ObjectAnimator that moves the offset
 * to the nearest or next step boundary, and when autoSettle is on a delayed base-class task
 * advances one step after each idle period.
 */
package com.belvitro.widget.layoutmanager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.OnTouchListener
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.OnFlingListener
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State
import kotlin.math.abs

class GalleryVaryLayoutManager(private var config: GalleryVaryConfig = GalleryVaryConfig()) : CustomBaseLayoutManager() {
    /**
     * Pixels scrolled per item step. It stays 0 until onLayoutChildren has a measured item, and
     * the snap paths only run when it is positive.
     */
    private var cycleLength = 0

    /**
     * The settle animator animates the property "animateValue" from 0 to a target.
     * lastAnimatedValue holds the value already applied, so each frame scrolls only the
     * difference.
     */
    private var animator: ObjectAnimator? = null
    private var animatedValue = 0
    private var lastAnimatedValue = 0
    private val animationDuration = 300
    /**
     * Recycler saved from onLayoutChildren, so that animation frames arriving outside a layout
     * pass can still lay out views.
     */
    private var recycler: Recycler? = null
    /**
     * Set after the first completed layout. It prevents repeated start-up layouts and lets a
     * re-attached view reschedule the auto step.
     */
    private var scrollStarted = false
    /**
     * System minimum fling velocity, read in onLayoutChildren. A release slower than this snaps
     * instead of being left to the fling listener.
     */
    private var minFlingVelocity = 0
    /**
     * Pointer recorded on ACTION_DOWN whose x velocity decides between snap and fling.
     */
    private var activePointerId = 0
    /**
     * Decorated width of the first adapter view, measured once in onMeasure and then used as the
     * upper limit for an AT_MOST height.
     */
    private var fixedWidth = 0
    /**
     * Measured size of adapter position 0, used for every item; 0 means it has not been measured
     * yet.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    private var scrollOffset = 0 // 已滚动的总距离
    private val velocityTracker = VelocityTracker.obtain()

    private val touchListener =
            OnTouchListener { v, event ->
                velocityTracker.addMovement(event)
                // Returns false at the end, so RecyclerView still receives every event and does
                // its own dragging; this listener only stops and restarts the settling.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A new touch stops any snap in progress and the pending auto step, so the
                        // finger takes over from the current offset.
                        animator?.run { if (isRunning) cancel() }
                        activePointerId = event.getPointerId(0)
                        cancelSettle()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_MOVE -> {
                        if (event.action != MotionEvent.ACTION_MOVE) {
                            if (v.isPressed) v.performClick()
                            // Velocity is in pixels per second, capped at 14000. Releases faster
                            // than minFlingVelocity are left to flingListener.
                            velocityTracker.computeCurrentVelocity(1000, 14000f)
                            // 计算超出一半自动回弹
                            if (cycleLength > 0) {
                                // Kotlin's remainder keeps the sign of scrollOffset, so offset is
                                // negative when scrolled backwards.
                                val offset = scrollOffset % cycleLength
                                if ((event.action == MotionEvent.ACTION_CANCEL || abs(velocityTracker.getXVelocity(activePointerId)) < minFlingVelocity) &&
                                        offset != 0
                                ) {
                                    // Rounds to the nearest step boundary. With cycleLength 291
                                    // (half 145), offset 109 gives -109 back to 291 and offset 209
                                    // gives +82 up to 582. For scrollOffset -100 the result is
                                    // +100 to 0, and for -200 it is -91 to -291.
                                    var toTarget: Int
                                    if (scrollOffset >= 0) {
                                        toTarget =
                                                if (offset < cycleLength / 2) -offset
                                                else cycleLength - offset
                                    } else {
                                        toTarget =
                                                if (offset > -cycleLength / 2) -offset
                                                else -cycleLength - offset
                                    }
                                    // The duration is proportional to the fraction of a step left:
                                    // 109 of 291 at 300 ms gives 112 ms.
                                    startSettleAnimator(
                                            (abs((toTarget + 0).toFloat() / cycleLength) * animationDuration)
                                                    .toInt(),
                                            toTarget
                                    )
                                }
                            }
                            // Restarts the auto-step countdown after each release, whether or not
                            // a snap was started.
                            scheduleSettle()
                        } else {
                            // While dragging, any snap or pending auto step is stopped so it does
                            // not fight the finger.
                            animator?.run { if (isRunning) cancel() }
                            cancelSettle()
                        }
                    }
                }
                false
            }

    private val flingListener: OnFlingListener = object : OnFlingListener() {
        // Consumes every fling by returning true, so RecyclerView's own fling scroll never runs;
        // instead the offset moves to the next boundary in the fling's direction.
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            cancelSettle()
            // The stronger axis decides the direction.
            var velocity = largerByMagnitude(velocityX, velocityY)
            if (cycleLength > 0) {
                var toTarget: Int
                toTarget = scrollOffset % cycleLength
                var targetDist: Int
                // With cycleLength 291 and scrollOffset 400 (remainder 109), a positive velocity
                // gives 182 to reach 582, and zero or negative gives -109 back to 291. At -100, a
                // negative velocity gives -191 to reach -291, and otherwise 100 back to 0.
                if (scrollOffset >= 0) {
                    targetDist = cycleLength - toTarget
                    if (velocity <= 0) {
                        targetDist = -toTarget
                    }
                } else {
                    targetDist = -cycleLength - toTarget
                    if (velocity >= 0) {
                        targetDist = -toTarget
                    }
                }
                // 每次最多滑过一个Item
                val duration = flingDuration(abs(targetDist), abs(velocity).toFloat())
                startSettleAnimator(duration, targetDist)
            }
            forceScrollStateIdle()
            scheduleSettle()
            return true
        }
    }

    /**
     * Returns the vertical shift for slot 0..6 of the window. The base term lifts a view scaled by
     * heightScale about its centre so that its top sits at y = 0. Other slots are lifted further
     * by half the height gap between heightScale and sideHeightScale, weighted by area (the
     * fraction of the current step already scrolled) or by 1 - area, depending on slot and scroll
     * direction.
     */
    private fun getItemTranslationY(
            position: Int,
            heightScale: Float,
            sideHeightScale: Float
    ): Float {
        val area = abs(1f * scrollOffset) % cycleLength / cycleLength
        return when (position) {
            1, 5 ->
                    -(itemHeight - itemHeight * heightScale) / 2 -
                            (heightScale - sideHeightScale) * itemHeight * (1 - area) / 2
            4 ->
                    if (scrollOffset >= 0) -(itemHeight - itemHeight * heightScale) / 2
                    else
                            -(itemHeight - itemHeight * heightScale) / 2 -
                                    (heightScale - sideHeightScale) * itemHeight * area / 2
            2 ->
                    if (scrollOffset < 0) -(itemHeight - itemHeight * heightScale) / 2
                    else
                            -(itemHeight - itemHeight * heightScale) / 2 -
                                    (heightScale - sideHeightScale) * itemHeight * area / 2
            3 -> -(itemHeight - itemHeight * heightScale) / 2
            else -> -(itemHeight - itemHeight * heightScale) / 2 -
            (heightScale - sideHeightScale) * itemHeight / 2
        }
    }

    /**
     * Time is half a step of animationDuration per full step of distance, plus a term that shrinks
     * as velocity grows. With cycleLength 291, distance 182, velocity 3000 and a minimum fling
     * velocity of 150, (0.313 + 0.025) * 300 gives 101 ms. A velocity of 0 drops the second term,
     * so a full step takes 150 ms.
     */
    private fun flingDuration(distance: Int, abs: Float): Int {
        return ((distance * .5f / cycleLength +
                        if (abs > 0) minFlingVelocity * .5f / abs else .0f) *
                        animationDuration)
                .toInt()
    }

    /**
     * @param dx 本次滑动距离
     */
    private fun layoutItems(recycler: Recycler, dx: Int): Int {
        // Every child is detached into scrap first, so each pass re-fetches the window's views
        // from the recycler and adds them again.
        detachAndScrapAttachedViews(recycler)
        // The offset is updated even before the item size is known; the early return only skips
        // placing views.
        scrollOffset += dx
        if (itemWidth <= 0) return dx
        // 回收屏幕之外的ViewHolder
        (0 until childCount).forEach { i ->
            getChildAt(i)?.let {
                if (isOutOfBounds(it, dx)) {
                    removeAndRecycleView(it, recycler)
                }
            }
        }
        // 偏移量超过一整圈时折回
        if (scrollOffset >= itemCount * cycleLength) {
            // Keeps scrollOffset inside one loop of all items in either direction. With 10 items
            // and cycleLength 291 the loop is 2910, so 2950 becomes 40 and -2950 becomes -40.
            scrollOffset -= itemCount * cycleLength
        } else if (scrollOffset <= -itemCount * cycleLength) {
            scrollOffset += itemCount * cycleLength
        }
        try {
            // Views are only placed when there are at least five items.
            if (itemCount > 4) {
                // The window covers positions position - 1 to position + 5, mapped back into the
                // adapter's range, so list index 3 (the centre slot) shows position + 2. With 10
                // items and scrollOffset 600 (position 2) it binds 1..7 and centres 4. Division
                // truncates toward zero, so scrollOffset -600 gives position -2 and binds 7, 8, 9,
                // 0, 1, 2, 3.
                val position = scrollOffset / cycleLength
                val views: MutableList<View> = ArrayList()
                for (i in position - 1..position + 5) {
                    try {
                        when {
                            i < -itemCount -> views.add(recycler.getViewForPosition(itemCount * 2 + i))
                            i < 0 -> views.add(recycler.getViewForPosition(itemCount + i))
                            i >= itemCount -> views.add(recycler.getViewForPosition(i - itemCount))
                            else -> views.add(recycler.getViewForPosition(i))
                        }
                    } catch (ignored: Exception) {
                    }
                }
                val heightScale = getCenterScale()
                val sideHeightScale = getSideScale()
                // Every view is laid out in the same itemWidth by itemHeight box at the origin.
                // Its on-screen place and size come only from scale and translation, which apply
                // about the view's pivot.
                views.forEachIndexed { i, view ->
                    val lp = view.layoutParams
                    lp.width = itemWidth
                    lp.height = itemHeight
                    view.layoutParams = lp
                    measureChildWithMargins(view, 0, 0)
                    addView(view)
                    layoutDecoratedWithMargins(view, 0, 0, itemWidth, itemHeight)
                    val scale = getItemScale(i, heightScale, sideHeightScale)
                    view.scaleY = scale
                    view.scaleX = scale
                    view.translationX =
                            getItemTranslationX(i, scale, heightScale, sideHeightScale)
                    view.translationY = getItemTranslationY(i, heightScale, sideHeightScale)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dx
    }

    /**
     * Always reports the full dx as consumed, so the carousel has no edges and scrolling never
     * stops at the ends.
     */
    private fun scrollAndLayout(recycler: Recycler, dx: Int): Int {
        layoutItems(recycler, dx)
        return dx
    }

    /**
     * Scale of the centre card. It is chosen so that the centre card, two side cards at
     * scaleFactor of its size, four paddings and twice sideSpacing fit in itemWidth. With
     * itemWidth 1000, padding 20 and sideSpacing 60 it is 800 / 2800 = 0.286, and getSideScale
     * gives 0.257.
     */
    private fun getCenterScale(): Float {
        return ((itemWidth - config.padding * 4 - config.sideSpacing * 2) /
                ((2 * config.scaleFactor + 1) * itemWidth))
    }

    private fun getSideScale(): Float {
        return (config.scaleFactor * getCenterScale())
    }

    /**
     * Slot 3 stays at 0, the middle of the box. Each other slot is offset by half its own width,
     * half the centre width, the full widths of the slots between them and one padding per gap,
     * all at the current scales. For example, slot 4 at rest sits 128.6 + 142.9 + 20 = 291 px to
     * the right, one cycleLength. Subtracting the remainder of scrollOffset slides the whole row
     * by the part of a step already scrolled.
     */
    private fun getItemTranslationX(
            position: Int,
            itemScale: Float,
            heightScale: Float,
            sideHeightScale: Float
    ): Float {
        var ret = 0f
        when (position) {
            0 ->
                    ret =
                            -itemWidth * itemScale / 2 - itemWidth *
                                    getItemScale(3, heightScale, sideHeightScale) / 2 -
                                    itemWidth * getItemScale(2, heightScale, sideHeightScale) -
                                    itemWidth * getItemScale(1, heightScale, sideHeightScale) -
                                    3 * config.padding
            1 ->
                    ret =
                            -itemWidth * itemScale / 2 -
                                    itemWidth * getItemScale(3, heightScale, sideHeightScale) / 2 -
                                    itemWidth * getItemScale(2, heightScale, sideHeightScale) -
                                    2 * config.padding
            2 ->
                    ret =
                            -itemWidth * itemScale / 2 -
                                    itemWidth * getItemScale(3, heightScale, sideHeightScale) / 2 -
                                    config.padding
            3 -> ret = 0f
            4 ->
                    ret =
                            itemWidth * itemScale / 2 +
                                    itemWidth * getItemScale(3, heightScale, sideHeightScale) / 2 +
                                    config.padding
            5 ->
                    ret =
                            itemWidth * itemScale / 2 +
                                    itemWidth * getItemScale(3, heightScale, sideHeightScale) / 2 +
                                    itemWidth * getItemScale(4, heightScale, sideHeightScale) +
                                    2 * config.padding
            else ->
                    ret =
                            itemWidth * itemScale / 2 +
                                    itemWidth * getItemScale(3, heightScale, sideHeightScale) / 2 +
                                    itemWidth * getItemScale(4, heightScale, sideHeightScale) +
                                    itemWidth * getItemScale(5, heightScale, sideHeightScale) +
                                    3 * config.padding
        }
        return ret - scrollOffset % cycleLength
    }

    /**
     * area is the fraction of the current step already scrolled, 0 at a boundary. The centre slot
     * shrinks from heightScale towards sideHeightScale as area grows. The slot the row moves
     * towards (4 for a positive offset, 2 for a negative one) grows by the same amount, and every
     * other slot stays at sideHeightScale. With scales 0.286 and 0.257 and area 0.5, slot 3 and
     * the growing slot both use 0.271.
     */
    private fun getItemScale(
            position: Int,
            heightScale: Float,
            sideHeightScale: Float
    ): Float {
        val area = abs(1f * scrollOffset) % cycleLength / cycleLength
        return when (position) {
            2 -> if (scrollOffset >= 0) {
                sideHeightScale
            } else sideHeightScale + (heightScale - sideHeightScale) * area
            4 -> if (scrollOffset < 0) {
                sideHeightScale
            } else sideHeightScale + (heightScale - sideHeightScale) * area
            3 -> heightScale - (heightScale - sideHeightScale) * area
            else -> sideHeightScale
        }
    }

    /**
     *  计算列表循环长度
     */
    private fun computeCycleLength(): Int {
        // This is the distance between the centres of the centre card and a side card: half of
        // each scaled width plus one padding. For example, 142.9 + 128.6 is truncated to 271, and
        // adding 20 gives 291.
        return (itemWidth * getCenterScale() / 2 + itemWidth * getSideScale() / 2).toInt() +
                config.padding
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: Recycler,
            state: State): Int {
        return scrollAndLayout(recycler, dx)
    }

    /**
     * Once the item size is known, the RecyclerView is sized to one item width and to the height
     * of the scaled centre card: itemHeight 500 with centre scale 0.286 gives 142. A single item
     * is instead scaled by (itemWidth - 2 * padding) / itemWidth, so a width of 1000 gives 480.
     */
    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        if (itemWidth > 0 && itemHeight > 0) {
            val heightScale: Float
            heightScale = if (itemCount == 1) {
                itemHeight.toFloat() *
                        ((itemWidth - 2 * config.padding) * 1f / itemWidth).toFloat()
            } else {
                itemHeight.toFloat() * getCenterScale()
            }
            super.setMeasuredDimension(itemWidth, heightScale.toInt())
        } else super.setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Clearing the size and offset makes the next onLayoutChildren measure position 0 again and
     * start the new data at step 0. Clearing scrollStarted lets the start-up layout in
     * onLayoutCompleted run again.
     */
    override fun onAdapterChanged(oldAdapter: Adapter<*>?, newAdapter: Adapter<*>?) {
        scrollStarted = false
        itemWidth = 0
        itemHeight = 0
        scrollOffset = 0
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // Installs this manager's touch and fling handling on the host; onDetachedFromWindow
        // undoes it.
        view?.setOnTouchListener(touchListener)
        view?.onFlingListener = flingListener
        // Restarts the auto step when the view comes back after the first layout.
        if (scrollStarted) scheduleSettle()
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        view?.setOnTouchListener(null)
        // The fling listener is removed only if it is still this one, so a listener set later by
        // other code is kept.
        if (view?.onFlingListener === flingListener) view?.onFlingListener = null
    }

    /**
     * Each auto step animates one full step forward, which takes 150 ms since flingDuration gets
     * no velocity, and then queues the next step.
     */
    override fun onAutoScrollStep() {
        startSettleAnimator(
                flingDuration(abs(cycleLength), 0f),
                cycleLength
        )
        scheduleSettle()
    }

    override fun onLayoutChildren(recycler: Recycler, state: State) {
        // Nothing is laid out for an empty adapter or during pre-layout.
        if (itemCount <= 0) return
        if (state.isPreLayout) return
        this.recycler = recycler
        // Position 0 is bound on every layout but measured only while the item size is unknown;
        // that size is then used for all items.
        val view = recycler.getViewForPosition(0)
        if (itemWidth <= 0 || itemHeight <= 0) {
            measureChildWithMargins(view, 0, 0)
            itemWidth = view.measuredWidth
            itemHeight = view.measuredHeight
        }
        if (itemWidth <= 0 || itemHeight <= 0) return
        // cycleLength and the fling threshold are recomputed on each layout, before any views are
        // placed.
        cycleLength = computeCycleLength()
        val configuration = ViewConfiguration.get(view.context)
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        scrollAndLayout(recycler, 0)
    }

    override fun onLayoutCompleted(state: State?) {
        super.onLayoutCompleted(state)
        if (itemCount <= 0) return
        // Runs once, after the first completed layout: one more layout with the saved recycler,
        // then the first auto step is queued.
        if (!scrollStarted) {
            recycler?.let { scrollAndLayout(it, 0) }
            scrollStarted = true
            scheduleSettle()
        }
    }

    override fun onMeasure(
            recycler: Recycler,
            state: State,
            widthSpec: Int,
            heightSpec: Int
    ) {
        var adjustedHeightSpec = heightSpec

        // 获取高度模式与测量大小
        val heightMode = MeasureSpec.getMode(heightSpec)
        var wrap = MeasureSpec.getSize(heightSpec)

        // A wrap-content height becomes exact, limited to the first item's decorated width. That
        // width is measured only once, and only after children exist.
        if (heightMode == MeasureSpec.AT_MOST) {
            if (fixedWidth == 0 && childCount > 0) {
                val view = recycler.getViewForPosition(0)
                measureChildWithMargins(view, 0, 0)
                fixedWidth = getDecoratedMeasuredWidth(view)
            }
            // 取View宽与xml声明最小的
            if (fixedWidth < wrap) {
                wrap = fixedWidth
            }
            adjustedHeightSpec = MeasureSpec.makeMeasureSpec(wrap, MeasureSpec.EXACTLY)
        }

        super.onMeasure(recycler, state, widthSpec, adjustedHeightSpec)
    }

    /**
     * Setter that the ObjectAnimator finds by reflection for the property name "animateValue", so
     * this name must stay. Each frame scrolls by the difference from the last applied value: going
     * from 0 to 182, frames at 50 and 120 scroll 50 and then 70.
     */
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(value: Int) {
        animatedValue = value
        val dx = value - lastAnimatedValue
        recycler?.let { scrollAndLayout(it, dx) }
        lastAnimatedValue = value
    }

    /**
     * Auto-step scheduling is skipped entirely when autoSettle is off.
     */
    private fun cancelSettle() { if (config.autoSettle) cancelPendingTasks() } // 打开循环才有效

    /**
     * The next step waits duration plus the 300 ms settle time, which is 3300 ms with the
     * defaults.
     */
    private fun scheduleSettle() { if (config.autoSettle) postAutoScrollTask(config.duration.toLong() + animationDuration.toLong()) }

    /**
     * Reports the step index derived from scrollOffset, with negative offsets folded into
     * 0..itemCount-1: with 10 items and scrollOffset -600, the quotient -2 becomes 8. Nothing is
     * reported until the item width is known.
     */
    private fun notifyPositionChanged() {
        getScrollListener()?.run {
            if (itemWidth > 0)
                if (scrollOffset >= 0) onSizeChanged(scrollOffset / cycleLength, itemCount)
                else onSizeChanged((itemCount + scrollOffset / cycleLength) % itemCount, itemCount)
        }
    }

    private fun largerByMagnitude(values: Int, other: Int): Int {
        return if (abs(values) > abs(other)) values else other
    }

    /**
     * Cancelling the previous animator first makes its cancel callback reset lastAnimatedValue
     * before the new animation starts from 0.
     */
    private fun startSettleAnimator(duration: Int, value: Int) {
        animator?.cancel()
        animator = ObjectAnimator.ofInt(this, "animateValue", 0, value)
        animator?.run {
            setDuration(duration.toLong())
            start()
            addListener(object : AnimatorListenerAdapter() {
                // Resetting to 0 on both end and cancel keeps the next animation, which also
                // starts at 0, from scrolling by a stale difference.
                override fun onAnimationEnd(animation: Animator) {
                    lastAnimatedValue = 0
                    notifyPositionChanged()
                }

                override fun onAnimationCancel(animation: Animator) {
                    lastAnimatedValue = 0
                    notifyPositionChanged()
                }
            })
        }
    }

    /**
     * True when the view, shifted by dx, would reach past the left edge or beyond this manager's
     * width.
     */
    private fun isOutOfBounds(view: View?, dx: Int): Boolean {
        return view != null && (view.left - dx < 0 || view.right - dx > width)
    }

    override fun canAutoScroll(): Boolean {
        return true
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    /**
     * Settings read at layout time. padding is the pixel gap between cards and part of each step,
     * sideSpacing reduces the centre scale, scaleFactor is the ratio of side scale to centre
     * scale, and duration is the idle time in ms before an auto step when autoSettle is on.
     */
    class GalleryVaryConfig {
        var padding = 20
        val sideSpacing = 60
        var scaleFactor = .9f
        var autoSettle = false
        var duration = 3000
    }
}
