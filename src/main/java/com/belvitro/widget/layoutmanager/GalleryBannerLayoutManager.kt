/*
 * Lays out a horizontal banner in which every child is laid out at the same origin, one item wide,
 * and then moved with translationX and scaled so the middle item is large and its neighbours are
 * smaller. A single scrollOffset drives everything: scrollHorizontallyBy and the ObjectAnimator on
 * animateValue both feed deltas into fillLayout. fillLayout rebuilds a window of five wrapped
 * views in infinite mode, or three clamped views otherwise. Touch, fling, programmatic scrolls and
 * auto-play all go through animateScroll, which moves scrollOffset by a relative distance and then
 * reports the resulting index. Item size and itemInterval come from measuring adapter position 0
 * in onLayoutChildren, and snapping and programmatic scrolling are skipped until itemInterval is
 * positive.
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
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.Recycler
import kotlin.math.abs

class GalleryBannerLayoutManager() : CustomBaseLayoutManager() {

    /**
     * Height of adapter position 0, measured once in onMeasure and then reused as the cap for an
     * AT_MOST height; onAdapterChanged does not reset it.
     */
    private var childHeight = 0
    /**
     * Unscaled item width taken from the first child; zero means not measured yet, and
     * onAdapterChanged sets it back to zero so the next layout measures again.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    /**
     * Distance in pixels between the centres of two neighbouring items; snapping always targets
     * multiples of it.
     */
    private var itemInterval: Int = 0
    /**
     * Total horizontal scroll in pixels. scrollOffset / itemInterval is the centre index, and the
     * remainder is how far the move to the next item has progressed. In infinite mode the offset
     * may be negative and is wrapped by whole cycles of itemCount * itemInterval.
     */
    private var scrollOffset: Int = 0
    private var animateValue: Int = 0
    /**
     * Last value the offset animator set. setAnimateValue applies only the change since this
     * value, and it goes back to 0 when an animation ends or is cancelled, because every animation
     * starts at 0.
     */
    private var lastAnimateValue: Int = 0
    /**
     * Recycler from the latest onLayoutChildren, kept so that animator frames, which arrive
     * outside any layout or scroll call, can still refill views.
     */
    private var lastRecycler: Recycler? = null
    /**
     * Set after the first completed layout since the adapter changed; it gates the first auto-play
     * start and restarting auto-play when the view is reattached.
     */
    private var layoutCompleted = false
    /**
     * Minimum fling velocity from ViewConfiguration, in pixels per second; used as the snap
     * threshold on release and in computeFlingDuration.
     */
    private var mMinVelocity: Int = 0
    /**
     * Base duration in milliseconds, scaled by the fraction of itemInterval to travel and also
     * added to the auto-play delay.
     */
    private val mSettleDuration: Int = 300
    private var config = Config()
    /**
     * Receives every event the touch listener sees, so the release velocity can be computed.
     */
    private val velocityTracker = VelocityTracker.obtain()
    /**
     * Pointer id captured on ACTION_DOWN; on release, the X velocity of this pointer is read.
     */
    private var currentPointerId: Int = 0
    /**
     * The single current scroll animation; a new animateScroll or a touch down or move cancels it.
     */
    private var offsetAnimator: ObjectAnimator? = null

    /**
     * Secondary constructor; the primary one keeps a default Config.
     */
    constructor(config: Config) : this() {
        this.config = config
    }

    /**
     * ObjectAnimator calls this setter by reflection through the property name "animateValue" used
     * in animateScroll, so its name and public visibility must stay as they are. Each frame turns
     * the absolute animated value into a delta: values 0, 300, 818 give fills of 300 and 518.
     * Before the first layout lastRecycler is null, and a frame only moves lastAnimateValue.
     */
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(value: Int) {
        animateValue = value
        val offset = animateValue - lastAnimateValue

        if (lastRecycler != null) {
            fillLayout(lastRecycler!!, offset)
        }
        lastAnimateValue = value
    }

    /**
     * The returned value goes back to RecyclerView from scrollHorizontallyBy as the consumed
     * distance.
     */
    private fun fillLayout(recycler: Recycler, delta: Int): Int {
        return if (config.infinite)
            fillInfinite(recycler, delta)
        else
            fillBounded(recycler, delta)
    }

    /**
     * Rebuilds every visible view on each call: all children are scrapped, scrollOffset moves by
     * delta, and five adapter positions around the centre are laid out again at the same origin
     * and placed through translationX, scale and translationY. It always reports the full delta as
     * consumed.
     */
    private fun fillInfinite(recycler: Recycler, delta: Int): Int {
        detachAndScrapAttachedViews(recycler)
        scrollOffset += delta
        // Before onLayoutChildren has measured an item the interval is 0; returning here avoids
        // dividing by it while still recording the offset.
        if (itemInterval <= 0) {
            return delta
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (isViewOutOfBounds(child, delta)) {
                removeAndRecycleView(child!!, recycler)
            }
        }

        // Wrapping by a whole cycle leaves the visible arrangement unchanged and keeps the offset
        // bounded: with 3 items and an interval of 818, an offset of 2454 becomes 0, and so does
        // -2454.
        if (scrollOffset >= itemCount * itemInterval) {
            scrollOffset -= itemCount * itemInterval
        } else if (scrollOffset <= -itemCount * itemInterval) {
            scrollOffset += itemCount * itemInterval
        }

        try {
            if (itemCount == 1) {
                val child = recycler.getViewForPosition(0)
                val params = child.layoutParams
                params.width = itemWidth
                params.height = itemHeight
                child.layoutParams = params
                measureChildWithMargins(child, 0, 0)
                addView(child)
                layoutDecorated(child, 0, 0, itemWidth, itemHeight)
                val scale = getCenterScale()
                child.scaleX = scale
                child.scaleY = scale
                child.translationY = (-(itemHeight - itemHeight * scale) / 2).toFloat()
            } else {
                // Integer division truncates toward zero, so for negative offsets the centre index
                // rounds up: -1000 with an interval of 818 gives -1, not -2.
                val index = scrollOffset / itemInterval

                // Indices minIndex..maxIndex become list positions 0..4, with position 2 as the
                // centre slot that computeScaleAt and computeTranslationX treat specially.
                val maxIndex = index + 2
                val minIndex = index - 2
                val items = ArrayList<View?>()
                for (i in minIndex..maxIndex) {
                    try {
                        // Out-of-range indices are folded back into the adapter range; with 3
                        // items, -4 maps to 2, -1 to 2 and 4 to 1. An index that still lands
                        // outside makes getViewForPosition throw, and that slot is left out of the
                        // list.
                        if (i < -itemCount) {
                            items.add(recycler.getViewForPosition(i + itemCount * 2))
                        } else if (i < 0) {
                            items.add(recycler.getViewForPosition(i + itemCount))
                        } else if (i >= itemCount) {
                            items.add(recycler.getViewForPosition(i - itemCount))
                        } else {
                            items.add(recycler.getViewForPosition(i))
                        }
                    } catch (e: Exception) {

                    }

                }

                val centerScale = getCenterScale()
                val sideScale = getSideScale()
                // Views scale around their middle, so a centre-scaled view has to be lifted by
                // half the height it lost for its top to sit at y = 0.
                val translationY = ((itemHeight - itemHeight * centerScale) / 2).toFloat()
                // The list index doubles as the slot number passed to the scale and translation
                // helpers.
                items.forEachIndexed { position, child ->
                    val params = child!!.layoutParams
                    params.width = itemWidth
                    params.height = itemHeight
                    child.layoutParams = params
                    measureChildWithMargins(child, 0, 0)
                    addView(child)
                    layoutDecorated(child, 0, 0, itemWidth, itemHeight)

                    val scale = computeScaleAt(position, centerScale, sideScale)
                    child.scaleX = scale
                    child.scaleY = scale

                    val translationX = computeTranslationX(scale, position, centerScale, sideScale)

                    child.translationX = translationX
                    // TOP and BOTTOM move a smaller view by half its height difference from the
                    // centre item, so their top or bottom edges line up; CENTER keeps all views
                    // centred on one line.
                    when (config.alignType) {
                        AlignType.TOP -> child.translationY = -translationY - itemHeight * (centerScale - scale) / 2
                        AlignType.CENTER -> child.translationY = -translationY
                        AlignType.BOTTOM -> child.translationY = -translationY + itemHeight * (centerScale - scale) / 2
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return delta
    }

    /**
     * Same rebuild as fillInfinite, for a finite list. A delta that would push the offset before
     * item 0 or past the last item is refused whole by returning 0, so RecyclerView stops at the
     * ends. Only the centre item and at most one neighbour on each side are laid out.
     */
    private fun fillBounded(recycler: Recycler, delta: Int): Int {

        // With 5 items and an interval of 818, an offset of 3272 sits on the last item, so any
        // positive delta gives more than 4 and is refused.
        if (scrollOffset + delta < 0 || (scrollOffset + delta + 0f) / itemInterval > itemCount - 1) {
            return 0
        }

        detachAndScrapAttachedViews(recycler)
        scrollOffset += delta
        if (itemInterval <= 0) {
            return delta
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (isViewOutOfBounds(child, delta)) {
                this.removeAndRecycleView(child!!, recycler)
            }
        }

        try {
            if (itemCount == 1) {
                val child = recycler.getViewForPosition(0)
                val params = child.layoutParams
                params.width = itemWidth
                params.height = itemHeight
                child.layoutParams = params
                measureChildWithMargins(child, 0, 0)
                addView(child)
                layoutDecorated(child, 0, 0, itemWidth, itemHeight)
                val scale = getCenterScale()
                child.scaleX = scale
                child.scaleY = scale
                child.translationY = (-(itemHeight - itemHeight * scale) / 2).toFloat()
            } else {
                //计算当前 position

                val pos = scrollOffset / itemInterval

                // The window is clamped to the adapter: with 5 items, pos 0 gives 0..1 and pos 4
                // gives 3..4.
                var minIndex = pos - 1
                if (minIndex < 0) {
                    minIndex = 0
                }
                var maxIndex = pos + 1
                if (maxIndex >= itemCount - 1) {
                    maxIndex = itemCount - 1
                }
                val centerScale = getCenterScale()
                val sideScale = getSideScale()
                val translationY = ((itemHeight - itemHeight * centerScale) / 2).toFloat()
                for (i in minIndex..maxIndex) {

                    // There is no inner catch here, so a throw ends the rest of the loop through
                    // the outer catch.
                    val child = recycler.getViewForPosition(i)

                    val params = child.layoutParams
                    params.width = itemWidth
                    params.height = itemHeight
                    child.layoutParams = params
                    measureChildWithMargins(child, 0, 0)
                    addView(child)
                    layoutDecorated(child, 0, 0, itemWidth, itemHeight)

                    val scale = computeScale(i, pos, centerScale, sideScale)
                    child.scaleX = scale
                    child.scaleY = scale
                    val translationX = computeTranslationForPosition(scale, i, pos, centerScale, sideScale)

                    child.translationX = translationX
                    when (config.alignType) {
                        AlignType.TOP -> child.translationY = -translationY - itemHeight * (centerScale - scale) / 2
                        AlignType.CENTER -> child.translationY = -translationY
                        AlignType.BOTTOM -> child.translationY = -translationY + itemHeight * (centerScale - scale) / 2
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


        return delta
    }

    /**
     * Bounded-mode scale: percent is how far scrollOffset has moved past the centre item, so the
     * centre item shrinks toward sideScale while the others grow toward centerScale. With a 1000
     * px item and the default Config, both reach 0.798 halfway.
     */
    private fun computeScale(i: Int, pos: Int, centerScale: Float, sideScale: Float): Float {
        val percent = ((1f * scrollOffset) % itemInterval / itemInterval)
        return if (i == pos) {
            centerScale - (centerScale - sideScale) * percent
        } else {
            sideScale + (centerScale - sideScale) * percent
        }
    }

    /**
     * Places each of the five slots relative to the shared origin, and every slot is shifted left
     * by the scroll remainder so the row follows the offset continuously. Slot 1 sits half its own
     * width, one itemSpace and half the centre slot's width to the left. Slot 0 adds the full
     * scaled width of slot 1 and a second itemSpace. Slots 3 and 4 mirror this to the right.
     */
    private fun computeTranslationX(scale: Float, position: Int, centerScale: Float, sideScale: Float): Float {
        return when (position) {
            0 -> {
                val fourthScale = computeScaleAt(2, centerScale, sideScale)
                -itemWidth * scale / 2 - config.itemSpace -
                        itemWidth * fourthScale / 2 - itemWidth * computeScaleAt(1, centerScale, sideScale) - config.itemSpace - scrollOffset % itemInterval
            }
            1 -> {
                val fourthScale = computeScaleAt(2, centerScale, sideScale)
                -itemWidth * scale / 2 - config.itemSpace -
                        itemWidth * fourthScale / 2 - scrollOffset % itemInterval
            }
            // Unary minus applies before %, so this equals minus the remainder, with the sign of
            // scrollOffset.
            2 -> (-scrollOffset % itemInterval).toFloat()
            3 -> {
                val fourthScale = computeScaleAt(2, centerScale, sideScale)
                scale * itemWidth / 2 + config.itemSpace + itemWidth * fourthScale / 2 - scrollOffset % itemInterval
            }
            4 -> {
                val fourthScale = computeScaleAt(2, centerScale, sideScale)
                scale * itemWidth / 2 + config.itemSpace + itemWidth * fourthScale / 2 + itemWidth * computeScaleAt(3, centerScale, sideScale) + config.itemSpace - scrollOffset % itemInterval

            }

            else -> 0f
        }
    }

    /**
     * Infinite-mode scale per slot. percent uses the absolute offset, so 409 and -409 with an
     * interval of 818 both give 0.5. As percent rises, the centre slot shrinks and slots 1 and 3
     * grow, while slots 0 and 4 stay at sideScale.
     */
    private fun computeScaleAt(position: Int, centerScale: Float, sideScale: Float): Float {
        val percent = (abs(1f * scrollOffset) % itemInterval) / itemInterval
        return when (position) {
            0 -> {
                sideScale
            }
            4 -> {
                sideScale
            }
            1 -> {
                sideScale + (centerScale - sideScale) * percent
            }
            3 -> {
                sideScale + (centerScale - sideScale) * percent
            }
            2 -> {
                centerScale - (centerScale - sideScale) * percent
            }

            else -> 0f
        }
    }

    /**
     * Ratio of the centre item's drawn width to its measured width after removing two itemSpace
     * and two sideSpace; with a 1000 px item and defaults this is (1000 - 40 - 120) / 1000 = 0.84.
     */
    private fun getCenterScale(): Float {
        return (itemWidth - 2 * config.itemSpace - 2 * config.sideSpace) * 1f / itemWidth
    }

    /**
     * Side items get sideItemScale of the centre scale: 0.9 * 0.84 = 0.756 with the same numbers.
     */
    private fun getSideScale(): Float {
        return config.sideItemScale * getCenterScale()
    }

    /**
     * Once an item has been measured, the RecyclerView is sized to exactly one item width and to
     * the scaled height of the centre item; neighbouring items are placed beyond these bounds by
     * translationX. A single item uses (itemWidth - 2 * itemSpace) / itemWidth as its height
     * factor instead. Until an item has been measured, the sizes passed in are used unchanged.
     */
    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        val measuredWidth = itemWidth
        if (itemWidth > 0 && itemHeight > 0) {
            val measuredHeight: Int = if (itemCount == 1) {
                (itemHeight * 1f * ((itemWidth - 2 * config.itemSpace) * 1f / itemWidth)).toInt()
            } else {
                (itemHeight * 1f * getCenterScale()).toInt()
            }
            super.setMeasuredDimension(measuredWidth, measuredHeight)
        } else {
            super.setMeasuredDimension(widthSize, heightSize)
        }
    }

    /**
     * For an AT_MOST height, the first child's height becomes the cap, and the spec is rebuilt
     * with the mask keeping the size bits and 0x40000000 as the EXACTLY mode bit. The height is
     * cached only when childCount is already above 0, so a measure pass before any layout passes
     * the parent's limit through.
     */
    override fun onMeasure(recycler: Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val mode = View.MeasureSpec.getMode(heightSpec)
        var heightSize = View.MeasureSpec.getSize(heightSpec)
        if (mode == View.MeasureSpec.AT_MOST) {
            if (childHeight == 0 && childCount > 0) {
                val child = recycler.getViewForPosition(0)
                measureChildWithMargins(child, 0, 0)
                childHeight = getDecoratedMeasuredHeight(child)
            }
            if (childHeight < heightSize) {
                heightSize = childHeight
            }
            // 高度按 EXACTLY 模式重新组装
            heightSize = (heightSize and 0x3fffffff) or 0x40000000
        }
        super.onMeasure(recycler, state, widthSpec, heightSize)
    }

    /**
     * Consumes whatever fillLayout reports: all of dx in infinite mode, and all or nothing in
     * bounded mode.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: Recycler, state: RecyclerView.State): Int {
        return fillLayout(recycler, dx)
    }

    /**
     * RecyclerView's scrollToPosition is routed to an animated scroll here, while scrollToItem
     * uses a 20 ms animation.
     */
    override fun scrollToPosition(position: Int) {
        scrollTo(position, true)
    }

    fun scrollToItem(position: Int) {
        scrollTo(position, false)
    }

    /**
     * Positions past the last index are ignored. Otherwise the move is a whole number of intervals
     * from the current centre index: going from 1 to 4 with an interval of 818 is 2454 px, which
     * takes 2454 * 0.5 / 818 * 300 = 450 ms when smooth.
     */
    private fun scrollTo(position: Int, smoothScroll: Boolean) {
        if (position > itemCount - 1) {
            return
        }

        if (itemInterval > 0) {
            val currentPosition = scrollOffset / itemInterval
            if (smoothScroll) {
                val delta = (position - currentPosition) * itemInterval
                val interval = computeFlingDuration(abs(delta), 0f)
                animateScroll(interval, delta)
            } else {
                val delta = (position - currentPosition) * itemInterval
                animateScroll(20, delta)
            }
        }
    }

    /**
     * Half a settle duration per interval travelled, plus a velocity term that gets smaller as the
     * fling gets faster. One interval at four times the minimum velocity gives (0.5 + 0.125) * 300
     * = 187 ms; zero velocity drops the second term.
     */
    private fun computeFlingDuration(distance: Int, velocity: Float): Int {
        return ((distance * 0.5f / itemInterval + if (velocity > 0) mMinVelocity * 0.5f / velocity else 0f) * mSettleDuration).toInt()
    }

    /**
     * Resets measurement and scroll so the next onLayoutChildren measures the new adapter's first
     * item and starts at offset 0; clearing layoutCompleted lets onLayoutCompleted refill and
     * start auto-play again.
     */
    override fun onAdapterChanged(oldAdapter: Adapter<*>?,
                                  newAdapter: Adapter<*>?) {
        layoutCompleted = false

        itemWidth = 0
        itemHeight = 0
        scrollOffset = 0
    }

    /**
     * Installs this manager's own touch and fling listeners on the RecyclerView. Auto-play resumes
     * only if a layout has already completed.
     */
    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        view?.setOnTouchListener(touchListener)
        view?.onFlingListener = flingListener
        if (layoutCompleted) {
            startAutoPlay()
        }
    }

    /**
     * The first item is measured only while the size is unknown, so later item sizes do not change
     * the cached width and height. itemInterval and the minimum velocity are recomputed on every
     * real layout.
     */
    override fun onLayoutChildren(recycler: Recycler, state: RecyclerView.State) {
        if (itemCount <= 0) return

        if (state.isPreLayout) {
            return
        }

        lastRecycler = recycler

        detachAndScrapAttachedViews(recycler)
        val child = recycler.getViewForPosition(0)
        if (itemWidth <= 0 || itemHeight <= 0) {
            measureChildWithMargins(child, 0, 0)
            itemWidth = child.measuredWidth
            itemHeight = child.measuredHeight
        }

        if (itemWidth <= 0 || itemHeight <= 0) {
            return
        }

        itemInterval = computeInitialOffset()
        val configuration = ViewConfiguration.get(child.context)
        mMinVelocity = configuration.scaledMinimumFlingVelocity
        fillLayout(recycler, 0)
    }

    /**
     * Half the centre width plus half a side width plus itemSpace, written as centerScale * W +
     * itemSpace - (centerScale - sideScale) * W / 2. For W = 1000 with defaults, this is 840 + 20
     * - 42 = 818.
     */
    private fun computeInitialOffset(): Int {
        val centerScale = getCenterScale()
        val sideScale = getSideScale()
        return (centerScale * itemWidth + config.itemSpace - (centerScale - sideScale) * itemWidth / 2).toInt()
    }

    /**
     * Runs one extra fill and starts auto-play after the first layout for each adapter; later
     * layouts skip this block.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)

        if (itemCount <= 0) {
            return
        }

        if (!layoutCompleted) {
            if (lastRecycler != null) {
                fillLayout(lastRecycler!!, 0)
            }
            layoutCompleted = true
            startAutoPlay()
        }
    }

    /**
     * Each step advances exactly one interval in 150 ms, as computeFlingDuration gives for one
     * interval at zero velocity, and then schedules the next step through startAutoPlay.
     */
    override fun onAutoScrollStep() {
        val interval = computeFlingDuration(abs(itemInterval), 0f)
        animateScroll(interval, itemInterval)
        startAutoPlay()
    }

    /**
     * Auto-scrolling is allowed only with infinite wrapping and more than one item.
     */
    override fun canAutoScroll(): Boolean {
        return itemCount > 1 && config.infinite
    }

    /**
     * With defaults a step is scheduled 3000 + 300 = 3300 ms out, but autoPlay is false by
     * default, so nothing is posted unless Config enables it.
     */
    private fun startAutoPlay() {
        if (config.infinite && itemCount > 1 && config.autoPlay) {
            val interval = (config.autoPlayInterval + mSettleDuration).toLong()
            postAutoScrollTask(interval)
        }
    }

    /**
     * Cancels pending tasks only under the same conditions that post them.
     */
    private fun stopAutoPlay() {
        if (config.infinite && itemCount > 1 && config.autoPlay) {
            cancelPendingTasks()
        }
    }

    /**
     * Observes touches without consuming them: every branch returns false, so RecyclerView still
     * handles drags and flings. Down and move cancel a running animation and pause auto-play. On
     * release, the view either snaps to the nearest item or leaves a fast release to the fling
     * listener.
     */
    private val touchListener = OnTouchListener { view, event ->
        velocityTracker.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // cancel current animation
                if (offsetAnimator != null && offsetAnimator!!.isRunning) {
                    offsetAnimator!!.cancel()
                }
                currentPointerId = event.getPointerId(0)
                stopAutoPlay()
                return@OnTouchListener false
            }
            MotionEvent.ACTION_MOVE -> {
                // cancel current animation
                if (offsetAnimator != null && offsetAnimator!!.isRunning) {
                    offsetAnimator!!.cancel()
                }
                stopAutoPlay()
                return@OnTouchListener false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                if (view.isPressed) {
                    view.performClick()
                }
                // Velocity is in pixels per second (1000 ms units) and capped at 14000.
                val maxVelocity = 14000f
                velocityTracker.computeCurrentVelocity(1000, maxVelocity)
                if (itemInterval > 0) {
                    val offset = scrollOffset % itemInterval
                    // Snaps only on cancel or on a release slower than the fling threshold, and
                    // only when the offset lies between two items.
                    if ((event.action == MotionEvent.ACTION_CANCEL || abs(velocityTracker.getXVelocity(currentPointerId)) < mMinVelocity) && offset != 0) {
                        // Picks the nearer multiple of itemInterval. % keeps the sign of
                        // scrollOffset, so for negative offsets the remainder lies in (-interval,
                        // 0]. With an interval of 818, -1000 gives -182 and a move of +182 to
                        // -818, while -1500 gives -682 and a move of -136 to -1636. For
                        // non-negative offsets, 200 moves back by 200 and 600 moves forward by
                        // 218.
                        val needScrollOffset: Int = when {
                            scrollOffset >= 0 -> if (offset < itemInterval / 2) {
                                -offset
                            } else {
                                itemInterval - offset
                            }
                            offset > -itemInterval / 2 -> -offset
                            else -> -itemInterval - offset
                        }
                        // Time is proportional to the fraction of an interval left: 182 px of 818
                        // takes 66 ms.
                        val duration = (abs(needScrollOffset * 1f / itemInterval) * mSettleDuration).toInt()
                        animateScroll(duration, needScrollOffset)
                    }
                }
                startAutoPlay()
            }
            else -> return@OnTouchListener false
        }
        return@OnTouchListener false
    }

    /**
     * A view counts as out of bounds if moving it by delta puts its left edge below 0 or its right
     * edge past the layout width; null counts as inside.
     */
    private fun isViewOutOfBounds(view: View?, delta: Int): Boolean {
        if (view == null) {
            return false
        }

        if (view.left - delta < 0 || view.right - delta > width) {
            return true
        }

        return false
    }

    /**
     * Consumes every fling by returning true and turns it into at most one item of travel, using
     * the larger-magnitude axis velocity. For a non-negative offset, positive velocity moves
     * forward to the next boundary (a full interval when already aligned), and any other velocity
     * returns to the current boundary. Negative offsets mirror this.
     */
    private val flingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            stopAutoPlay()
            val velocity = pickLargerAbs(velocityX, velocityY)
            if (itemInterval > 0) {
                val offset = scrollOffset % itemInterval
                val needScrollOffset: Int = when {
                    scrollOffset >= 0 -> if (velocity > 0) {
                        itemInterval - offset
                    } else {
                        -offset
                    }
                    velocity < 0 -> -itemInterval - offset
                    else -> -offset
                }
                val duration = computeFlingDuration(abs(needScrollOffset), abs(velocity.toFloat()))
                animateScroll(duration, needScrollOffset)
            }
            forceScrollStateIdle()
            startAutoPlay()
            return true
        }
    }

    /**
     * Ties go to b.
     */
    private fun pickLargerAbs(a: Int, b: Int): Int {
        return if (abs(a) > abs(b)) a else b
    }

    /**
     * Every animation runs animateValue from 0 to offset, so offset is a relative distance.
     * Cancelling the previous animator first runs its listener, which resets lastAnimateValue to 0
     * before the new one starts. Both end and cancel report the selected index.
     */
    private fun animateScroll(duration: Int, offset: Int) {
        offsetAnimator?.cancel()
        offsetAnimator = ObjectAnimator.ofInt(this, "animateValue", 0, offset)
        offsetAnimator?.duration = duration.toLong()
        offsetAnimator?.start()
        offsetAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lastAnimateValue = 0
                dispatchSelectedPosition()
            }

            override fun onAnimationCancel(animation: Animator) {
                lastAnimateValue = 0
                dispatchSelectedPosition()
            }
        })
    }

    /**
     * Passes the centre index and itemCount to onSizeChanged of the listener from
     * getScrollListener. Negative offsets count back from the end: with 3 items and an interval of
     * 818, -818 gives -1 and reports 2, while -400 truncates to 0 and reports 0.
     */
    private fun dispatchSelectedPosition() {
        getScrollListener()?.let {
            if (itemInterval > 0) {
                if (scrollOffset >= 0) {
                    it.onSizeChanged(scrollOffset / itemInterval, itemCount)
                } else {
                    val index = scrollOffset / itemInterval
                    it.onSizeChanged(if (index == 0) 0 else itemCount + index, itemCount)
                }
            }
        }
    }

    /**
     * Bounded-mode placement: the left neighbour moves left and the right neighbour moves right by
     * preScale * itemWidth plus itemSpace, corrected by half the difference between preScale and
     * the view's own scale. preScale is the shrinking centre value from computeScale with i equal
     * to pos. All views also move left by the scroll remainder.
     */
    private fun computeTranslationForPosition(scale: Float, position: Int, centerPosition: Int, centerScale: Float, sideScale: Float): Float {
        return when {
            position < centerPosition -> {
                val preScale = computeScale(position, position, centerScale, sideScale)
                -preScale * itemWidth + itemWidth * (preScale - scale) / 2 - config.itemSpace - scrollOffset % itemInterval
            }
            position > centerPosition -> {
                val preScale = computeScale(position, position, centerScale, sideScale)
                preScale * itemWidth - itemWidth * (preScale - scale) / 2 + config.itemSpace - scrollOffset % itemInterval
            }
            else -> (-scrollOffset % itemInterval).toFloat()
        }
    }


    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    /**
     * Chooses how items of different scale line up vertically; both fill methods apply it.
     */
    enum class AlignType {
        TOP, CENTER, BOTTOM
    }

    /**
     * Values are read from this object on each fill, so edits take effect on the next layout or
     * scroll, except itemInterval, which is recomputed only in onLayoutChildren.
     */
    class Config {
        /***
         * 设置左右间距
         */
        var itemSpace = 20
        /***
         * 是否自动轮播
         */
        var autoPlay = false
        /***
         * 是否支持无限轮播
         */
        var infinite = true
        /**
         * Margin per side that getCenterScale removes from the centre item's width, together with
         * itemSpace.
         */
        var sideSpace = 60
        /**
         * Size of side items as a fraction of the centre item's scale.
         */
        var sideItemScale = 0.9f
        /***
         * 设置垂直方向上的对齐方式
         */
        var alignType = AlignType.CENTER
        /**
         * Milliseconds between auto-play steps; mSettleDuration is added to this.
         */
        var autoPlayInterval = 3000
    }
}
