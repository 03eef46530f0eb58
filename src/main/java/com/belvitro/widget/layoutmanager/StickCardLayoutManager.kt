/*
 * Lays out the first two adapter items as stacked cards whose scale and horizontal translation
 * follow one scrollOffset, kept between 0 and maxScroll, so the first card shrinks as the second
 * grows. Every scroll goes through scrollAndLayout, which scraps the children and rebuilds them
 * for the new offset; this covers RecyclerView drags, snap frames and relayouts. On release the
 * touch listener, and on a fling the fling listener, choose an edge and start an ObjectAnimator on
 * "animateValue". setAnimateValue turns each frame into a scroll by the change since the last
 * frame, using the Recycler saved in onLayoutChildren.
 */
package com.belvitro.widget.layoutmanager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnFlingListener
import kotlin.math.abs

/**
 * 卡片效果：两个Item随滚动缩放并互相偏移，松手或抛掷后吸附到滚动区间的边界
 */
class StickCardLayoutManager : CustomBaseLayoutManager() {
    /**
     * The running snap animation; a new touch cancels it so the finger takes over.
     */
    private var animator: ObjectAnimator? = null
    private var animateValue = 0 //ObjectAnimator所用之属性值

    private var lastAnimatedValue = 0 //动画中上一个动画值，用以计算两个动画值之间的差值进行列表滚动位移
    private val animDuration = 300

    /**
     * Null until the first onLayoutChildren; until then setAnimateValue and onLayoutCompleted move
     * nothing.
     */
    private var recycler: RecyclerView.Recycler? = null
    private var snapped = false    //布局完成后是否已执行首次定位

    private var activePointerId = 0

    /**
     * Read from ViewConfiguration in onLayoutChildren; while it is still 0 no release counts as
     * slow, so the touch listener never snaps.
     */
    private var minFlingVelocity = 0
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private var itemWidth /*Item Width*/ = 0
    private var itemHeight /*Item Height*/ = 0
    /**
     * scrollAndLayout keeps this within 0..maxScroll by refusing any dx that would leave that
     * range.
     */
    private var scrollOffset = 0 /*当前对首个Item的偏移量 即:整个布局对于起始位置的偏移*/
    private var maxScroll = 0 //整个布局的滚动最大区间

    /**
     * 监听触摸，打断动画，计算位移进行松手动画.
     */
    private val touchListener: OnTouchListener = OnTouchListener { view, event ->
        velocityTracker.addMovement(event)
        // The false returned at the end leaves every event to RecyclerView, so dragging still
        // scrolls through scrollHorizontallyBy and this listener only watches.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (animator != null && animator!!.isRunning) {
                    animator!!.cancel() //取消动画
                }
                activePointerId = event.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                if (animator != null && animator!!.isRunning) {
                    animator!!.cancel() //取消动画
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE ->
            {
                if (view.isPressed) {
                    view.performClick()
                }
                /* 松手速度小于最小抛掷速度时，启动吸附到最近边界的动画 */
                velocityTracker.computeCurrentVelocity(1000, 14000F)
                if (maxScroll > 0) {
                    val rest = scrollOffset % maxScroll /* 首个Item贴合中心停留之后剩余的余量 */
                    if ((abs(velocityTracker.getXVelocity(activePointerId)) < minFlingVelocity && rest != 0)) {
                        // Snaps to the nearer edge: with maxScroll 198 and scrollOffset 150, rest
                        // 150 is past the half of 99, so scrollTo is 48 and the duration is 48 /
                        // 198 * 300, truncated to 72 ms.
                        val scrollTo =
                            if (scrollOffset >= 0) if (rest < maxScroll / 2) -rest else (maxScroll - rest) else if (rest > -maxScroll / 2) -rest else (-maxScroll - rest)
                        animateTo(
                            (abs((scrollTo + 0f) / maxScroll) * animDuration).toInt(),
                            scrollTo
                        )
                    }
                }
            }
        }
        false
    }

    /* 抛掷时按速度方向吸附到滚动区间的边界 */
    private val flingListener: OnFlingListener = object : OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            // Ties go to velocityY.
            val realVelocity = selectByMagnitude(velocityX, velocityY)

            var scrollTo = 0
            if (maxScroll > 0) {
                val rest = scrollOffset % maxScroll /* 首个Item贴合中心停留之后剩余的余量 */
                // A positive velocity runs on to maxScroll and any other returns to 0;
                // scrollOffset 50 with velocity -3000 gives scrollTo -50.
                if (scrollOffset >= 0) {
                    scrollTo =
                        if (realVelocity > 0) maxScroll - rest else -rest
                } else {
                    scrollTo =
                        if (realVelocity < 0) (-maxScroll - rest) else -rest
                }
                animateTo(calcAnimDuration(abs(scrollTo), abs(realVelocity).toFloat()), scrollTo)
            }
            forceScrollStateIdle()

            // Returning true consumes the fling, so RecyclerView starts no fling of its own and
            // only the animator moves the cards.
            return true
        }
    }

    /**
     * 动画属性值更新，按与上一个值的差值滚动
     */
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(animatedValue: Int) {
        this.animateValue = animatedValue
        // ObjectAnimator finds this setter by name through reflection for the "animateValue"
        // property, so renaming it stops the snap. Frames 0, 20, 48 scroll by 20 and then 28.
        val animatedOffset: Int = animatedValue - lastAnimatedValue
        recycler?.let { scrollBy(it, animatedOffset) }
        lastAnimatedValue = animatedValue
    }

    /**
     * 计算最大偏移距离
     *
     * @return 最大偏移距离
     */
    private fun computeMaxScroll(): Int {
        // Works out to itemWidth * (3 * scale - 2), about half of itemWidth: an itemWidth of 400
        // gives 198 after toInt truncates.
        return (itemWidth * getScaleFactor() - (itemWidth - itemWidth * getScaleFactor()) * 2).toInt()
    }

    override fun canScrollHorizontally() = true

    override fun canScrollVertically() = false

    override  fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        return scrollAndLayout(recycler, dx)
    }

    override fun onAdapterChanged(
        oldAdapter: RecyclerView.Adapter<*>?,
        newAdapter: RecyclerView.Adapter<*>?
    ) {
        // Lets the next onLayoutCompleted run its one extra zero scroll for the new data.
        snapped = false
        scrollOffset = 0 //复位
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // These replace any touch or fling listener already set on the RecyclerView.
        view?.setOnTouchListener (touchListener)
        view?.setOnFlingListener(flingListener)
        snapped = false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // An empty adapter takes its old cards off the screen; pre-layout passes are skipped, so
        // predictive item animations get no special layout here.
        if (itemCount <= 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        if (state.isPreLayout) return
        // Kept for the animation and onLayoutCompleted, which scroll outside RecyclerView's layout
        // callbacks.
        this.recycler = recycler
        detachAndScrapAttachedViews(recycler) // Save views for reuse
        // Item 0's measured size is used for every card; if it measures 0 the layout stops before
        // maxScroll is set.
        val scrap = recycler.getViewForPosition(0)
        measureChild(scrap, 0, 0)
        itemWidth = scrap.measuredWidth
        itemHeight = scrap.measuredHeight
        if (itemWidth <= 0 || itemHeight <= 0) {
            return
        }
        maxScroll = computeMaxScroll()
        minFlingVelocity = ViewConfiguration.get(scrap.context).scaledMinimumFlingVelocity

        // Always scroll by 0 here.
        scrollBy(recycler, 0)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (itemCount <= 0) return

        // Runs once per attach or adapter change, repeating the zero scroll after the first full
        // layout pass.
        if (!snapped) {
            recycler?.let { scrollBy(it, 0) }
            snapped = true
        }
    }

    private fun scrollBy(recycler: RecyclerView.Recycler, dx: Int): Int {
        return scrollAndLayout(recycler, dx)
    }

    /**
     * 回调当前所在位置
     */
    private fun dispatchPageChanged() {
        // The index is abs(scrollOffset) / maxScroll in integer division, so it is 0 until the
        // offset reaches maxScroll and then 1; itemCount goes as the size.
        getScrollListener()?.let { scroll->
            if (itemWidth > 0) {
                scroll.onSizeChanged(
                    abs(scrollOffset) / maxScroll,
                    itemCount
                )
            }
        }
    }

    /**
     * 判断View是否已出屏幕之外或左或右
     *
     * @param child  判断位置的View
     * @param dWidth 滚动宽度
     * @return 已位于屏幕之外
     */
    private fun isViewOutOfBounds(child: View?, dWidth: Int): Boolean {
        // Tests where the child would sit after shifting by dWidth, against 0 and the
        // RecyclerView's width.
        return child != null && (child.left - dWidth < 0 || child.right - dWidth > width)
    }

    /**
     * 核心函数，滚动时更新Child位置以及填充消失的Child View
     *
     * @param recycler Recycler
     * @param dx       滚动量
     */
    private fun scrollAndLayout(recycler: RecyclerView.Recycler, dx: Int): Int {
        val willScrollX = scrollOffset + dx
        // A dx that would leave 0..maxScroll is refused whole rather than clamped: at offset 190
        // of 198, dx 20 returns 0 and nothing moves, telling RecyclerView nothing was consumed.
        if (willScrollX < 0 || willScrollX > maxScroll) {
            return 0
        }
        detachAndScrapAttachedViews(recycler) // Save views for reuse
        scrollOffset += dx

        //被滚出屏幕范围的View则移除并回收
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view != null && (isViewOutOfBounds(view, dx))) {
                removeAndRecycleView(view, recycler)
            }
        }

        /* 尚未测量到Item宽度时不布局 */
        if (itemWidth <= 0) {
            return dx
        }

        // A single item is placed at its measured size at the origin, with no scale or translation
        // set.
        if (itemCount == 1) {
            val scrapLast = recycler.getViewForPosition(0)
            measureChild(scrapLast, 0, 0)
            addView(scrapLast)
            layoutDecorated(
                scrapLast,
                0,
                0,
                itemWidth,
                itemHeight
            )
            return dx
        }

        val scaleFactor = getScaleFactor()
        val sideScale = getSideScale()
        // Only positions 0 and 1 are laid out, whatever itemCount is; item 1 is added after item
        // 0, so it draws on top.
        for (i in 0..1) {
            val scrap = recycler.getViewForPosition(i)

            var lp = scrap.layoutParams
            lp.width = itemWidth
            lp.height = itemHeight
            scrap.layoutParams = lp
            measureChild(scrap, 0, 0)
            addView(scrap)
            // Both cards get the same bounds at the origin; their visible placement comes only
            // from scale and translationX.
            layoutDecorated(
                scrap,
                0,
                0,
                itemWidth,
                itemHeight
            )
            val scale = computeScale(0, i, scaleFactor, sideScale)
            scrap.scaleX = scale
            scrap.scaleY = scale
            scrap.translationX = computeTranslationX(
                scale,
                0, i,
                scaleFactor, sideScale
            )
        }
        return dx
    }

    private fun computeTranslationX(
        scale: Float,
        highScaleIndex: Int,
        i: Int,
        scaleFactor: Float,
        sideScale: Float
    ): Float {
        // Views scale about their centre by default, so subtracting half the lost width puts a
        // card's left edge at x 0. The other card starts at card 0's scaled width: with itemWidth
        // 400 and offset 0, card 0 (scale 0.832) gets about -33.5 and card 1 (scale 0.666) about
        // 266.2, so its visible left edge lands at 333, where card 0 ends.
        return if (i == highScaleIndex) - (itemWidth - (itemWidth * scale)) / 2 - scrollOffset else itemWidth * computeScale(
            highScaleIndex,
            i - 1,
            scaleFactor,
            sideScale
        ) - (itemWidth - itemWidth * scale) / 2 - scrollOffset
    }

    private fun computeScale(highScaleIndex: Int, i: Int, scaleFactor: Float, sideScale: Float): Float {
        val percentWithScrollStart: Float = scrollOffset * 1f / maxScroll
        // Linear in scrollOffset / maxScroll: the card at highScaleIndex shrinks from scaleFactor
        // to sideScale while the other grows back the same way, so at half of maxScroll both are
        // about 0.749.
        return if (i == highScaleIndex) (scaleFactor - ((scaleFactor - sideScale) * percentWithScrollStart)) else ((scaleFactor - sideScale) * percentWithScrollStart + sideScale)
    }

    /**
     * 滚动结束后固定位置用
     *
     * @param duration 动画时间
     * @param offset   偏移量
     */
    private fun animateTo(duration: Int, offset: Int) {
        // The animation runs from 0 to offset, so its target is relative to the current
        // scrollOffset.
        animator = ObjectAnimator.ofInt(this, "animateValue", 0, offset)
        animator?.setDuration(duration.toLong())
        animator?.start()
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Reset so the next animation, which restarts at 0, is not measured against this
                // one's end value.
                lastAnimatedValue = 0
                dispatchPageChanged()
            }

            override fun onAnimationCancel(animation: Animator) {
                lastAnimatedValue = 0
                dispatchPageChanged()
            }
        })
    }

    /**
     * 对比滑动区域确定用哪一个的速度值
     *
     * @param velocityX x轴速度
     * @param velocityY y轴速度
     * @return 速度
     */
    private fun selectByMagnitude(velocityX: Int, velocityY: Int): Int {
        return if (abs(velocityX) > abs(velocityY)) velocityX else velocityY
    }

    /**
     * 计算持续滚动时间
     *
     * @param scrollOffset 需滚动的距离
     * @param xVelocity    切换速度
     * @return 持续滚动时间
     */
    private fun calcAnimDuration(scrollOffset: Int, xVelocity: Float): Int {
        // The scrollOffset parameter shadows the field and holds the distance to travel. Distance
        // 50, maxScroll 198 and velocity 3000, with a minFlingVelocity of 150, give (0.025 +
        // 0.126) * 300, truncated to 45 ms; faster flings shorten only the first part.
        val velocityFactor = if (xVelocity > 0) 0.5f * minFlingVelocity / xVelocity else 0f
        val distanceFactor = 0.5f * scrollOffset / maxScroll
        return ((velocityFactor + distanceFactor) * animDuration).toInt()
    }

    /**
     * @return 高Item缩放比例
     */
    private fun getScaleFactor(): Float = 0.8324324f

    /**
     * @return 非高Item缩放比例
     */
    private fun getSideScale(): Float {
        // Side cards are held at 80% of the large card's scale.
        return this.getScaleFactor() * 0.8f
    }
}
