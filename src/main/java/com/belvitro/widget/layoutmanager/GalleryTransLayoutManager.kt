/*
 * Lays out a horizontal carousel in which every child gets the same layout rectangle and is placed
 * only through scaleX, scaleY, translationX and translationY, all derived from one running
 * scrollOffset and a per-item period. Drags, flings, snap-back animations and timed auto-steps all
 * end in scrollItems, which uses config.enabled to choose the wrapping scrollWithFill or the
 * clamped scrollBounded. Animated moves run an ObjectAnimator on the animateValue property, whose
 * setter scrolls by the change since lastAnimateValue, so recycler must already have been stored
 * by onLayoutChildren. Item size, offsets and the fling threshold come from the first adapter item
 * in onLayoutChildren. onLayoutCompleted then marks the layout ready and starts auto-scroll, and
 * onAdapterChanged clears that state.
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
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import app.ui.input.SizeListener
import kotlin.math.abs

/**
 * Touch and fling listeners are installed on the RecyclerView in onAttachedToWindow, so snapping
 * only works once attached; the no-argument constructor keeps a default GalleryConfig.
 */
class GalleryTransLayoutManager() : CustomBaseLayoutManager() {
    /**
     * 起始位置偏移值
     */
    private var startOffset: Int = 0

    /**
     * 末尾位置偏移值
     */
    private var endOffset: Int = 0

    /**
     * 滚动动画
     */
    private var animator: ObjectAnimator? = null

    /**
     * 当轻扫滑动时扭曲滚动距离
     */
    private var animateValue: Int = 0

    /**
     * 最后一次扭曲滚动距离
     */
    private var lastAnimateValue: Int = 0

    /**
     * 基准自动滚动时间
     */
    private val flingDurationBase: Int = 300

    /**
     * 轮播子项参数配置
     */
    private var config: GalleryConfig = GalleryConfig()

    /**
     * Kept from the latest onLayoutChildren call so that setAnimateValue and onLayoutCompleted can
     * scroll outside a layout pass; while it is null, those calls do nothing.
     */
    private var recycler: RecyclerView.Recycler? = null

    /**
     * 是否完成初始化
     */
    private var layoutReady: Boolean = false

    /**
     * 最小滑动速度
     */
    private var minFlingVelocity: Int = 0

    /**
     * 活动的唯一的一个字活动跟踪点
     */
    private var activePointerId: Int = 0

    /**
     * Decorated width of the first child, measured once in onMeasure while children are attached
     * and then reused as the cap for an AT_MOST height.
     */
    private var cachedMaxWidth: Int = 0

    /**
     * 子项宽度
     */
    private var itemWidth: Int = 0

    /**
     * 子项高度
     */
    private var itemHeight: Int = 0

    /**
     * Running horizontal scroll in pixels; its sign picks the period in computeItemPeriod, and in
     * the wrapping mode it is folded back to less than itemCount periods away from zero.
     */
    private var scrollOffset: Int = 0

    /**
     * 滑动速度跟踪
     */
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()

    /**
     * The config is read on every layout and scroll, so later changes to its mutable fields take
     * effect on the next scroll.
     */
    constructor(config: GalleryConfig) : this() {
        this.config = config
    }

    /**
     * Every event, including the first DOWN, goes to velocityTracker before the switch, so the
     * release branch can read a velocity for activePointerId.
     */
    private val touchListener = View.OnTouchListener { view: View, event: MotionEvent ->
        velocityTracker.addMovement(event)

        // Compares event.action without masking, so secondary-pointer down and up codes match none
        // of the branches.
        when (event.action) {
            // 手指触摸屏幕
            MotionEvent.ACTION_DOWN -> {
                // 停止滚动
                if (null != animator && animator?.isRunning == true) animator?.cancel()
                // 记录输入指针标识符
                activePointerId = event.getPointerId(0)
                // 取消自动滚动
                cancelAutoScroll()
            }
            // 手指在屏幕上移动时候
            MotionEvent.ACTION_MOVE -> {
                // Dragging also stops any snap or auto-step animation, so the finger and the
                // animator never scroll at the same time.
                if (null != animator && animator?.isRunning == true) animator?.cancel()
                // Drops the pending auto-step while the list moves; the release branch schedules
                // it again.
                cancelAutoScroll()
            }
            // 当输入被取消
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE,
            // 手指离开屏幕
            MotionEvent.ACTION_UP -> {
                // Forwards a click to the RecyclerView when it is in the pressed state at release.
                if (view.isPressed) {
                    view.performClick()
                }
                // 最大支持轻扫速度为14000px/s
                velocityTracker.computeCurrentVelocity(1000, 14000f)
                // The offsets are set only once onLayoutChildren knows the item size; before that
                // computeItemPeriod can return 0, and Int % 0 below would throw
                // ArithmeticException.
                if (startOffset > 0 || endOffset > 0) {
                    // Velocity is in pixels per second (units of 1000 ms), capped at 14000, and
                    // only its magnitude matters for the snap test.
                    val xVelocity: Float = abs(velocityTracker.getXVelocity(activePointerId))
                    // 当轻扫滑动速度小于最小轻扫滚动速度时滚动对齐到最近的子项
                    if ((event.action == MotionEvent.ACTION_CANCEL || xVelocity < minFlingVelocity) && this.scrollOffset % computeItemPeriod() != 0) {
                        // Snaps only after a slow release or a cancel, and only when scrollOffset
                        // lies between two boundaries; a fast release reaches flingListener
                        // through the RecyclerView's own handling.
                        val result: Int
                        if (this.scrollOffset >= 0) {
                            // For a positive offset, a remainder of at least half a period moves
                            // forward to the next boundary and otherwise moves back. The unary
                            // minus binds before %, giving the same value as -(scrollOffset %
                            // period). Example with period 256 and scrollOffset 1000: the
                            // remainder is 232, which is at least 128, so the result is 24.
                            result = if (this.scrollOffset % computeItemPeriod() >= computeItemPeriod() / 2)
                                computeItemPeriod() - (this.scrollOffset % computeItemPeriod())
                            else
                                -this.scrollOffset % computeItemPeriod()
                            // Duration is the fraction of a period still to travel times 300 ms;
                            // the example above animates for 24 / 256 * 300 = 28 ms.
                            animateScrollTo(
                                (abs((result + 0f) / computeItemPeriod()) * flingDurationBase).toInt(),
                                result
                            )
                        } else {
                            // A negative offset uses the other period from computeItemPeriod. A
                            // remainder at or below minus half a period continues to the next more
                            // negative boundary; otherwise the list returns. Example with period
                            // 233 and scrollOffset -300: the remainder is -67, which is above
                            // -116, so the result is 67 and the offset ends at -233.
                            result = if (this.scrollOffset % computeItemPeriod() <= (-computeItemPeriod()) / 2)
                                (-computeItemPeriod()) - (this.scrollOffset % computeItemPeriod())
                            else
                                -this.scrollOffset % computeItemPeriod()
                            animateScrollTo(
                                (abs((result + 0f) / computeItemPeriod() * flingDurationBase)).toInt(),
                                result
                            )
                        }
                    }
                }
                // Re-arms the auto-step after every release, whether or not a snap started.
                scheduleAutoScroll()
            }
        }
        // Returning false lets the RecyclerView handle the same event itself, which drags the list
        // and leads to flingListener.
        false
    }

    /**
     * Replaces the RecyclerView's own fling with one animated step to an adjacent item boundary.
     */
    private val flingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            cancelAutoScroll()

            // The axis with the larger magnitude decides the direction, so a mostly vertical fling
            // still steps the carousel.
            var velocity: Int = largerAbs(velocityX, velocityY)
            if (startOffset > 0 || endOffset > 0) {
                var dX: Int
                // For a positive offset, a positive velocity travels on to the next boundary, and
                // any other velocity goes back by the remainder. Example with period 256 and
                // scrollOffset 300: the remainder is 44, so dX is 212, or -44 for a negative
                // velocity. At remainder 0, a forward fling moves a whole period.
                if (scrollOffset >= 0) {
                    dX = scrollOffset % computeItemPeriod()
                    dX = computeItemPeriod() - dX
                    if (velocity <= 0)
                        dX = -(scrollOffset % computeItemPeriod())
                } else {
                    // For a negative offset the roles flip. Example with period 233 and
                    // scrollOffset -50: a negative velocity gives dX = -183, and any other
                    // velocity gives 50.
                    dX = (-computeItemPeriod()) - scrollOffset % computeItemPeriod()
                    if (velocity >= 0)
                        dX = -(scrollOffset % computeItemPeriod())
                }
                // Distance and speed both go into computeFlingDuration, so faster flings give
                // shorter animations.
                val duration: Int = computeFlingDuration(abs(dX), abs(velocity).toFloat())
                animateScrollTo(duration, dX)
            }
            forceScrollStateIdle()
            scheduleAutoScroll()
            // Returning true tells RecyclerView the fling is consumed, so it starts no scroller of
            // its own.
            return true
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // The distance consumed by scrollItems goes back to RecyclerView; the clamped path returns
        // 0 at its ends, so there the drag is reported as unconsumed.
        return scrollItems(recycler, dx)
    }

    override fun onAdapterChanged(
        oldAdapter: RecyclerView.Adapter<*>?,
        newAdapter: RecyclerView.Adapter<*>?
    ) {
        // Clearing layoutReady lets onLayoutCompleted redo the initial layout and restart
        // auto-scroll for the new data.
        layoutReady = false
        // A zero size forces onLayoutChildren to measure the new first item again.
        itemWidth = 0
        itemHeight = 0
        scrollOffset = 0
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // Listeners are set again on each attach; another setOnTouchListener or onFlingListener on
        // the same RecyclerView would replace them.
        view?.setOnTouchListener(touchListener)
        view?.onFlingListener = flingListener
        // 当重新从Window中绑定时尝试继续自动滚动
        if (layoutReady)
            scheduleAutoScroll()
    }

    override fun onAutoScrollStep() {
        val itemPeriod: Int = computeItemPeriod()
        // One automatic step moves forward exactly one period with velocity 0, so
        // computeFlingDuration gives 0.5 * 300 = 150 ms.
        animateScrollTo(computeFlingDuration(abs(itemPeriod), 0f), itemPeriod)
        // Scheduling the next step here keeps the chain running until cancelAutoScroll.
        scheduleAutoScroll()
    }

    override fun canAutoScroll(): Boolean {
        // Same condition under which scrollWithFill lays out children: wrapping mode with more
        // than three items.
        return itemCount > 3 && config.enabled
    }

    /**
     * 初始化、测量、布置子项
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Pre-layout passes are skipped, so this manager supplies no pre-layout positions for
        // predictive item animations.
        if (itemCount <= 0 || state.isPreLayout) return
        // 初始化
        this.recycler = recycler
        // 获取第一个子项
        val child: View = recycler.getViewForPosition(0)
        // The first item's measured size stands for every item; it is measured only while the size
        // is unknown, that is, on the first layout and after onAdapterChanged.
        if (itemWidth <= 0 || itemHeight <= 0) {
            // 测量子项宽高
            measureChildWithMargins(child, 0, 0)
            itemWidth = child.measuredWidth
            itemHeight = child.measuredHeight
        }
        // 子项尺寸不为0时重置填充初始的子项
        if (itemWidth > 0 && itemHeight > 0) {
            // 计算边界上需要滚动到下一个子项偏移值
            startOffset = computeStartOffset()
            // Both offsets depend on itemWidth and config, so they are recomputed on every layout
            // once the size is known.
            endOffset = computeEndOffset()
            // 支持的最小滚动速度
            val viewConfiguration: ViewConfiguration = ViewConfiguration.get(child.context)
            // Releases slower than this snap to the nearest item in the touch listener.
            minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity
            // 填充
            scrollItems(recycler, 0)
        }
    }

    /**
     * 初始化自动轮播
     */
    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Nothing is marked ready for an empty adapter, so the first non-empty layout still runs
        // the initial step.
        if (itemCount <= 0) return
        // 是否已经滚动到初始位置
        if (layoutReady) return
        // 当数据集完全变化时移动到初始位置
        recycler?.let { scrollItems(it, 0) }
        // The zero-distance scroll just before re-lays the children at the current scrollOffset,
        // which onAdapterChanged reset to 0. Marking ready here makes this run once per adapter;
        // later layouts return early above.
        layoutReady = true
        // 尝试开始自动滑动
        scheduleAutoScroll()
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        val heightMode = MeasureSpec.getMode(heightSpec)
        val heightSize = MeasureSpec.getSize(heightSpec)
        var newHeightSize = heightSize
        // Only an AT_MOST height is rewritten; EXACTLY and UNSPECIFIED heights pass through
        // unchanged.
        if (heightMode == MeasureSpec.AT_MOST) {
            // Needs attached children, so on a measure with none the cached width stays 0 and the
            // full AT_MOST size is kept.
            if (cachedMaxWidth == 0 && childCount > 0) {
                val child = recycler.getViewForPosition(0)
                measureChildWithMargins(child, 0, 0)
                cachedMaxWidth = getDecoratedMeasuredWidth(child)
            }
            // Caps the height by the first item's width; for example, a 300 px item under AT_MOST
            // 500 gives 300.
            if (cachedMaxWidth > 0) newHeightSize = Math.min(cachedMaxWidth, heightSize)
            // Puts the size in the low 30 bits with EXACTLY in the top two, the same layout
            // MeasureSpec.makeMeasureSpec produces.
            newHeightSize = MeasureSpec.EXACTLY or (newHeightSize and 0x3fffffff)
        }
        super.onMeasure(recycler, state, widthSpec, newHeightSize)
    }

    /**
     * The ObjectAnimator in animateScrollTo finds this setter by the property name "animateValue",
     * so renaming it stops the animations from scrolling.
     */
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(animateValue: Int) {
        this.animateValue = animateValue
        // Only the change since the previous frame is scrolled; for example, frames 0, 30, 70 and
        // 100 scroll 30, 40 and 30, for a total of 100.
        val dx: Int = this.animateValue - lastAnimateValue
        recycler?.let { scrollItems(it, dx) }
        lastAnimateValue = this.animateValue
    }

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        var height: Float = itemHeight.toFloat()
        if (itemWidth > 0 && itemHeight > 0) {
            // The view is one item wide and the item height times the front ratio tall. Example:
            // width 1000, margin 20 and scaleRatio 0.9 give a ratio of about 0.237, so a 400 px
            // item gives 94; a single item uses (1000 - 40) / 1000 = 0.96, giving 384.
            height *= if (itemCount == 1) {
                1f * (itemWidth - 2 * config.itemMargin) / itemWidth
            } else {
                // 当前主体的比率（宽度）
                getItemRatio()
            }
            super.setMeasuredDimension(itemWidth, height.toInt())
        } else {
            // Until the item size is known, the requested size is used as is.
            super.setMeasuredDimension(widthSize, heightSize)
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    /**
     * 计算起始边界的偏移值,这个值是下次移动下一个位置所有需要移动的偏移值
     */
    private fun computeStartOffset(): Int {
        val itemRatio: Float = getItemRatio()
        val minItemRatio: Float = getSpacingRatio()
        // Reduces to itemWidth * itemRatio + itemMargin, one front item plus one gap; in the
        // example that is 236.8 + 20, truncated to 256.
        return (itemWidth * minItemRatio + config.itemMargin + itemWidth * (itemRatio - minItemRatio)).toInt()
    }

    /**
     * 计算末尾边界的偏移值,这个值是下次移动下一个位置所有需要移动的偏移值
     */
    private fun computeEndOffset(): Int {
        val itemRatio: Float = getItemRatio()
        val minItemRatio: Float = getSpacingRatio()
        // Reduces to itemWidth * spacingRatio + itemMargin, one smaller item plus one gap; in the
        // example that is 213.2 + 20, truncated to 233.
        return (itemWidth * itemRatio + config.itemMargin - itemWidth * (itemRatio - minItemRatio)).toInt()
    }

    /**
     * 根据滑动距离相对于滑动周期的比率计算子项缩放比例
     */
    private fun computeScale(
        position: Int,
        realPosition: Int,
        maxItemRatio: Float,
        minItemRatio: Float,
        itemPeriod: Int
    ): Float {
        val scaleOffset: Float = abs(scrollOffset * 1f)
        // Fraction of the current period already scrolled, from 0 up to but not including 1; it
        // uses the magnitude, so negative offsets progress the same way.
        val scrollScize: Float = ((scaleOffset % itemPeriod) / (itemPeriod + 0f))

        // Used by the clamped path with real adapter positions. A position before realPosition is
        // drawn at full size, even distances grow from min toward max and odd ones shrink
        // (reversed swaps them). At a fraction of 0.5, ratios of 0.237 and 0.213 both give 0.225.
        when {
            position < realPosition -> {
                return if (config.reversed) {
                    minItemRatio
                } else {
                    maxItemRatio
                }
            }
            (position - realPosition) % 2 == 0 -> {
                return if (config.reversed) {
                    maxItemRatio - (maxItemRatio - minItemRatio) * scrollScize
                } else {
                    (maxItemRatio - minItemRatio) * scrollScize + minItemRatio
                }
            }
            else -> {
                return if (config.reversed) {
                    (maxItemRatio - minItemRatio) * scrollScize + minItemRatio
                } else {
                    maxItemRatio - (maxItemRatio - minItemRatio) * scrollScize
                }
            }
        }
    }

    /**
     * 根据主体距离起始边界远近插值计算不同主体的比例
     */
    private fun interpolateScale(
        position: Int,
        maxItemRatio: Float,
        minItemRatio: Float,
        itemPeriod: Int
    ): Float {
        val scaleScrollOffset: Float = abs(scrollOffset * 1f)
        // Same fraction as computeScale, keyed by slot index instead.
        val scrollScize: Float =((scaleScrollOffset % itemPeriod) / (itemPeriod + 0f))
        // 当位置偏移值为偶数
        return if (if (position % 2 == 0) !config.reversed else config.reversed) {
            maxItemRatio - (maxItemRatio - minItemRatio) * scrollScize
        } else {
            (maxItemRatio - minItemRatio) * scrollScize + minItemRatio
        }
    }

    /**
     * 计算子项的水平偏移
     */
    private fun computeTranslationX(
        position: Int,
        realPosition: Int,
        maxItemRatio: Float,
        minItemRatio: Float,
        spacingRatio: Float,
        itemPeriod: Int
    ): Float {
        return when {
            // Mirrors computeItemTranslationX with slot = position - realPosition + 1. The caller
            // passes each child's own scale as minItemRatio, so the first term is half that
            // child's scaled width.
            position < realPosition -> {
                (-config.itemMargin / 2 - itemWidth * minItemRatio / 2) - config.itemMargin - itemWidth * interpolateScale(
                    2,
                    maxItemRatio,
                    spacingRatio,
                    itemPeriod
                ) - config.itemMargin - itemWidth * interpolateScale(
                    1,
                    maxItemRatio,
                    spacingRatio,
                    itemPeriod
                ) - scrollOffset % itemPeriod
            }
            else -> {
                when (position - realPosition) {
                    0 -> (-config.itemMargin / 2 - itemWidth * minItemRatio / 2) - config.itemMargin - itemWidth * interpolateScale(
                        2,
                        maxItemRatio,
                        spacingRatio,
                        itemPeriod
                    ) - scrollOffset % itemPeriod
                    // This slot's right edge sits half a margin left of the container centre.
                    1 -> (-config.itemMargin / 2 - itemWidth * minItemRatio / 2) - scrollOffset % itemPeriod
                    // This slot's left edge sits half a margin right of the container centre.
                    2 -> (config.itemMargin / 2 + itemWidth * minItemRatio / 2) - scrollOffset % itemPeriod
                    3 -> (config.itemMargin / 2 + itemWidth * minItemRatio / 2 + config.itemMargin + itemWidth * interpolateScale(
                        3,
                        maxItemRatio,
                        spacingRatio,
                        itemPeriod
                    )) - scrollOffset % itemPeriod
                    else -> (config.itemMargin / 2 + itemWidth * minItemRatio / 2 + config.itemMargin + itemWidth * interpolateScale(
                        3,
                        maxItemRatio,
                        spacingRatio,
                        itemPeriod
                    ) + config.itemMargin + itemWidth * interpolateScale(
                        4,
                        maxItemRatio,
                        spacingRatio,
                        itemPeriod
                    )) - scrollOffset % itemPeriod
                }
            }
        }
    }

    /**
     * 获取最大比率（宽度）
     * = (子项宽度 - 5 * 间距) / ((2 * 缩放比例 + 2) * 子项宽度)
     */
    private fun getItemRatio(): Float {
        // Four items, two at this ratio and two at scaleRatio times it, plus five margins exactly
        // fill itemWidth. With width 1000, margin 20 and scaleRatio 0.9 this gives 900 / 3800,
        // about 0.237.
        return (itemWidth - config.itemMargin * 5).toFloat() / ((config.scaleRatio * 2 + 2) * itemWidth)
    }

    /**
     * 获取最小比率（宽度）
     */
    private fun getSpacingRatio(): Float {
        // About 0.213 for the example above.
        return getItemRatio() * config.scaleRatio
    }

    /**
     * 获取滑动周期
     */
    private fun computeItemPeriod(): Int {
        // Travel on the positive side uses startOffset and on the negative side endOffset, with
        // reversed swapping them, so the period changes when scrollOffset crosses 0.
        return if (scrollOffset >= 0) {
            (if (config.reversed) endOffset else startOffset)
        } else {
            (if (config.reversed) startOffset else endOffset)
        }
    }

    /**
     * 是否超过可绘制区域
     */
    private fun isOutOfBounds(child: View?, dx: Int): Boolean {
        // True when the child's frame shifted by dx would leave the range 0 to width on either
        // side; a null child is never out of bounds.
        return child != null && (child.left - dx < 0 || child.right - dx > width)
    }

    /**
     * 填充子项
     */
    private fun scrollWithFill(recycler: RecyclerView.Recycler, dx: Int): Int {
        // Every attached child is scrapped and the visible set is rebuilt on each call, so
        // scrollOffset is the only state carried between frames.
        detachAndScrapAttachedViews(recycler)
        scrollOffset += dx

        // Without a measured item, the offset still accumulates but nothing is laid out.
        if (itemWidth <= 0) return dx

        // 移除超过可绘制区域项
        for (i in 0 until childCount) {
            val child: View? = getChildAt(i)
            if (null != child && isOutOfBounds(child, dx))
                removeAndRecycleView(child, recycler)
        }

        val itemPeriod: Int = computeItemPeriod()
        // 当前偏移位置已经超过子项填充规定
        when {
            // Wrapping keeps the sign; for example, 6 items of period 256 fold 1600 into 1600 %
            // 1536 = 64.
            scrollOffset >= itemCount * itemPeriod ->
                scrollOffset %= itemCount * itemPeriod
            scrollOffset <= -itemCount * itemPeriod ->
                scrollOffset %= itemCount * itemPeriod
        }

        try {
            // 填充子项，布局当前位置前后的item在容器中
            if (itemCount > 3) {
                // Division truncates toward zero, so any offset within one period of zero gives 0.
                // The six slots cover realPosition - 1 to realPosition + 4.
                val realPosition: Int = scrollOffset / itemPeriod
                val count: MutableList<View> = mutableListOf()
                // 预加载
                for (i in realPosition - 1..realPosition + 4) {
                    try {
                        // Indices outside the adapter are shifted by itemCount to make the row
                        // circular; for example, 6 items at realPosition 0 request positions 5, 0,
                        // 1, 2, 3, 4.
                        when {
                            // 位置偏移小于数据总量时增加总数量
                            i < -itemCount -> count.add(recycler.getViewForPosition(i + itemCount * 2))
                            // 当滚动在初始位置时增加一个数据量
                            i < 0 -> count.add(recycler.getViewForPosition(i + itemCount))
                            i >= itemCount -> count.add(recycler.getViewForPosition(i - itemCount))
                            else -> count.add(recycler.getViewForPosition(i))
                        }
                    } catch (e: Exception) {
                    }
                }
                val itemRatio: Float = getItemRatio()
                val spacingRatio: Float = getSpacingRatio()
                // With the default centre pivot, this lift makes a child at itemRatio scale touch
                // the top, and a smaller child ends up vertically centred in the itemHeight *
                // itemRatio band from setMeasuredDimension.
                val translationY: Float = (itemHeight - itemHeight * itemRatio) / 2
                // 布局子项
                count.forEachIndexed { index, child ->
                    val lp = child.layoutParams
                    // All slots share one layout size; only scale and translation tell them apart.
                    lp.width = itemWidth
                    lp.height = itemHeight
                    child.layoutParams = lp
                    measureChildWithMargins(child, 0, 0)
                    addView(child)
                    // Every child gets the same rectangle, and its visible position comes from
                    // translationX.
                    layoutDecorated(child, 0, 0, itemWidth, itemHeight)
                    val scale: Float =
                        interpolateScale(index, itemRatio, spacingRatio, itemPeriod)
                    child.scaleX = scale
                    child.scaleY = scale
                    child.translationX = computeItemTranslationX(
                        index,
                        scale,
                        itemRatio,
                        spacingRatio,
                        itemPeriod
                    )
                    child.translationY = -translationY
                }
            }
        } catch (e: Exception) {
            // A failure while filling is printed, and the call still reports dx as consumed.
            e.printStackTrace()
        }
        return dx
    }

    /**
     * 填充子项
     */
    private fun scrollBounded(recycler: RecyclerView.Recycler, dx: Int): Int {
        // A move that would go below 0 or past itemCount - 4 periods is refused with 0, and
        // nothing is re-laid. Example with 6 items and period 256: offsets 0 to 512 are accepted.
        val max: Int = if (config.reversed) endOffset else startOffset
        // 当前位置不会向下滚动时抵消掉滚动距离
        if (scrollOffset + dx < 0 || (scrollOffset + dx + 0f) / max > itemCount - 4) return 0
        detachAndScrapAttachedViews(recycler)
        scrollOffset += dx

        if (itemWidth <= 0) return dx

        // 移除超过可绘制区域项
        for (i in 0 until childCount) {
            val child: View? = getChildAt(i)
            if (null != child && isOutOfBounds(child, dx))
                removeAndRecycleView(child, recycler)
        }

        val itemPeriod: Int = computeItemPeriod()
        try {
            // 填充子项，布局当前位置前后的item在容器中
            if (itemCount > 3) {
                val realPos: Int = scrollOffset / itemPeriod
                val startPos: Int = if (realPos - 1 >= 0) realPos - 1 else 0
                // Real positions realPos - 1 to realPos + 4 are clipped to 0 and itemCount - 1, so
                // no index wraps in this mode.
                val endPos: Int = if (realPos + 4 >= itemCount - 1) itemCount - 1 else realPos + 4
                val itemHorizontalRatio: Float = getItemRatio()
                val itemVerticalRatio: Float = getSpacingRatio()
                val translationY: Float = (itemHeight - itemHeight * itemHorizontalRatio) / 2
                for (position: Int in startPos..endPos) {
                    val child: View = recycler.getViewForPosition(position)
                    val layoutParams = child.layoutParams
                    layoutParams.width = itemWidth
                    layoutParams.height = itemHeight
                    child.layoutParams = layoutParams
                    measureChildWithMargins(child, 0, 0)
                    addView(child)
                    layoutDecorated(child, 0, 0, itemWidth, itemHeight)
                    val scale: Float = computeScale(
                        position,
                        realPos,
                        itemHorizontalRatio,
                        itemVerticalRatio,
                        itemPeriod
                    )
                    child.scaleX = scale
                    child.scaleY = scale
                    // Passes scale in the minItemRatio slot, matching the wrapping path where each
                    // slot uses its own scale.
                    child.translationX = computeTranslationX(
                        position,
                        realPos,
                        itemHorizontalRatio,
                        scale,
                        itemVerticalRatio,
                        itemPeriod
                    )
                    child.translationY = -translationY
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dx
    }

    /**
     * 根据配置参数填充列表
     */
    private fun scrollItems(recycler: RecyclerView.Recycler, dx: Int): Int {
        // config.enabled chooses between the circular and the clamped layout.
        return if (config.enabled)
            scrollWithFill(recycler, dx)
        else scrollBounded(recycler, dx)
    }

    /**
     * 计算滚动时间
     */
    private fun computeFlingDuration(itemPeriod: Int, velocity: Float): Int {
        // 最大最小轻扫速度下的滚动时间
        val durationMinimumVelocity: Float = if (velocity > 0) 0.5f * minFlingVelocity / velocity else 0f
        // Base is half of 300 ms for a full period, scaled by distance over the current period,
        // plus 0.5 * minFlingVelocity / velocity of 300 ms. Examples: a full period at velocity 0
        // takes 150 ms, and half a period at four times the minimum fling velocity takes (0.25 +
        // 0.125) * 300 = 112 ms.
        return ((0.5f * itemPeriod / computeItemPeriod() + durationMinimumVelocity) * flingDurationBase).toInt()
    }

    /**
     * 开始滚动到目标位置
     */
    private fun animateScrollTo(duration: Int, targetOffset: Int) {
        // 计算扭曲滚动距离
        animator?.cancel()
        // Runs setAnimateValue from 0 to targetOffset, so targetOffset is a relative distance, not
        // an absolute position.
        animator = ObjectAnimator.ofInt(this, "animateValue", 0, targetOffset)
        animator?.duration = duration.toLong()
        animator?.start()
        // Resetting lastAnimateValue on cancel and end lets the next animation start from 0; the
        // cancel at the top of this method runs this reset for the previous animator.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                lastAnimateValue = 0
                notifyPositionChanged()
            }

            override fun onAnimationEnd(animation: Animator) {
                lastAnimateValue = 0
                notifyPositionChanged()
            }
        })
    }

    /**
     * 计算循环模式下子项的水平偏移
     */
    private fun computeItemTranslationX(
        position: Int,
        scale: Float,
        maxRatio: Float,
        spacingRatio: Float,
        itemPeriod: Int
    ): Float = when (position) {
        // Slot 0 ends one margin left of slot 1, using interpolateScale(1) as slot 1's width
        // ratio. At rest, slots 1 to 4 span itemMargin to width - itemMargin, and subtracting
        // scrollOffset % itemPeriod shifts the whole row left by the scrolled remainder.
        0 -> (-config.itemMargin / 2 - itemWidth * scale / 2) - config.itemMargin - itemWidth * interpolateScale(
            2,
            maxRatio,
            spacingRatio,
            itemPeriod
        ) - config.itemMargin - itemWidth * interpolateScale(
            1,
            maxRatio,
            spacingRatio,
            itemPeriod
        ) - scrollOffset % itemPeriod
        // Slot 1 ends one margin left of slot 2, using interpolateScale(2) as slot 2's width
        // ratio.
        1 -> (-config.itemMargin / 2 - itemWidth * scale / 2) - config.itemMargin - itemWidth * interpolateScale(
            2,
            maxRatio,
            spacingRatio,
            itemPeriod
        ) - scrollOffset % itemPeriod
        2 -> (-config.itemMargin / 2 - itemWidth * scale / 2) - scrollOffset % itemPeriod
        3 -> (config.itemMargin / 2 + itemWidth * scale / 2) - scrollOffset % itemPeriod
        // Slot 4 starts one margin right of slot 3; slot 5 below adds slot 4's width and another
        // margin.
        4 -> (config.itemMargin / 2 + itemWidth * scale / 2 + config.itemMargin + itemWidth * interpolateScale(
            3,
            maxRatio,
            spacingRatio,
            itemPeriod
        )) - scrollOffset % itemPeriod
        5 -> (config.itemMargin / 2 + itemWidth * scale / 2 + config.itemMargin + itemWidth * interpolateScale(
            3,
            maxRatio,
            spacingRatio,
            itemPeriod
        ) + config.itemMargin + itemWidth * interpolateScale(
            4,
            maxRatio,
            spacingRatio,
            itemPeriod
        )) - scrollOffset % itemPeriod
        else -> 0F
    }

    /**
     * 通知位置改变
     */
    private fun notifyPositionChanged() {
        val listener: SizeListener? = getScrollListener()
        if (null != listener && itemWidth > 0) {
            val itemPeriod: Int = computeItemPeriod()
            if (scrollOffset >= 0) {
                // Non-negative offsets report offset / period; for example, 600 / 256 gives index
                // 2.
                listener.onSizeChanged(scrollOffset / itemPeriod, itemCount)
            } else {
                // Negative offsets count back from itemCount; for example, 6 items, period 233 and
                // offset -500 give 6 + (-2) = 4, while any offset above minus one period gives 0.
                listener.onSizeChanged(if (scrollOffset / itemPeriod == 0) 0 else itemCount + scrollOffset / itemPeriod, itemCount)
            }
        }
    }

    /**
     * 配置轮播是否执行自动动画
     */
    private fun scheduleAutoScroll() {
        // 数据集数量 <= 3 时不执行动画
        if (config.enabled && itemCount > 3 && config.autoSettle) {
            // The default delay is 3000 + 300 = 3300 ms; nothing is posted unless autoSettle is
            // true, and it is false by default.
            postAutoScrollTask((config.settleDelay + flingDurationBase) * 1L)
        }
    }

    /**
     * 是否取消自动滚动动画
     */
    private fun cancelAutoScroll() {
        // Uses the same condition as scheduleAutoScroll, so pending tasks are cancelled only when
        // scheduleAutoScroll could have posted them.
        if (config.enabled && itemCount > 3 && config.autoSettle) {
            cancelPendingTasks()
        }
    }

    /**
     * 返回绝对值较大的速度
     */
    private fun largerAbs(value1: Int, value2: Int): Int {
        // Ties go to value2; for example, (3, -3) gives -3.
        return if (abs(value1) > abs(value2)) value1 else value2
    }

    /**
     * 轮播子项参数配置放
     */
    class GalleryConfig {
        /**
         * Turns on timed auto-stepping; it is false by default.
         */
        var autoSettle: Boolean = false
        /**
         * Swaps startOffset and endOffset in computeItemPeriod and flips the scale alternation.
         */
        var reversed: Boolean = false
            private set
        /**
         * Gap in pixels between items; getItemRatio also subtracts five of them from the item
         * width.
         */
        var itemMargin: Int = 20
        /**
         * Size of the smaller items relative to the front ones.
         */
        var scaleRatio: Float = 0.9f
        /**
         * Chooses the wrapping layout in scrollItems and gates auto-scroll.
         */
        var enabled: Boolean = true
            private set
        /**
         * Pause in milliseconds between automatic steps, added to the 300 ms base.
         */
        var settleDelay: Int = 3000
    }
}
