/*
 * Lays out a RecyclerView's items as a stack of cards. The current card sits in front, and up to
 * visibleCount cards behind it are shrunk and offset by itemSpacing, all driven by one pixel
 * counter, scrollOffset. Every scroll path ends in scrollInternal, which signs the delta by
 * direction and hands it to a horizontal or vertical handler: RecyclerView drags, flingListener,
 * touchListener's snap on release, scrollToPosition and auto scroll. Animated moves go through
 * animateTo, whose ObjectAnimator calls setAnimateValue each frame, and that feeds only the step
 * since the previous frame back into scrollInternal. Each handler scraps the children, moves
 * scrollOffset and re-adds the cards in range from back to front, so lower positions are drawn
 * above higher ones. onLayoutChildren gets the card size by measuring position 0, and
 * onLayoutCompleted applies the initial offset once before auto scroll starts.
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
 * Takes a Config whose fields are read live on every layout and gesture, so changes to that object
 * apply from the next scroll on.
 */
class StackCardLayoutManager(config: Config) : CustomBaseLayoutManager() {

    private var config: Config = config
    /**
     * Computed in onLayoutChildren and applied once by onLayoutCompleted; it is signed so that
     * scrollInternal's direction multiply yields a positive scrollOffset for a positive position.
     */
    private var initialOffset = 0
    /**
     * Pixels scrolled from the start of item 0: scrollOffset / itemWidth (or itemHeight) is the
     * current card, and the remainder is how far it has moved toward the next. It goes negative
     * only in the looping layout, which folds it back within one full cycle either way.
     */
    private var scrollOffset = 0
    /**
     * Last page found by dispatchPageChange, also read by canScrollDirection.
     */
    private var currentPage = 0
    /**
     * Measured size of position 0, used as the size of every card; zero means not measured yet,
     * and most paths skip their work while it is zero.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * Recycler from the last onLayoutChildren, kept so animator frames and onLayoutCompleted can
     * scroll outside a RecyclerView callback.
     */
    private var recycler: RecyclerView.Recycler? = null
    private var animatedValue = 0
    /**
     * Animator value already applied by setAnimateValue; reset to 0 when an animation ends or is
     * cancelled, so the next one starts from its own 0.
     */
    private var lastAnimatedValue = 0
    /**
     * The one running snap or auto scroll animation; animateTo cancels it before starting another.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Set once the initial offset is applied; cleared by onAdapterChanged so a new adapter gets it
     * again.
     */
    private var initialized = false
    /**
     * Milliseconds for an animated move of one full card, the base of every duration computed
     * here.
     */
    private val swipeDuration = 300
    /**
     * System minimum fling velocity, read in onLayoutChildren; a release slower than this snaps
     * instead of counting as a fling.
     */
    private var minFlingVelocity = 0
    /**
     * Fed every touch event by touchListener to measure the release velocity.
     */
    private val velocityTracker = VelocityTracker.obtain()
    /**
     * Pointer whose velocity is read on release.
     */
    private var activePointerId = 0
    /**
     * Page to use on the next computeInitialOffset instead of initialPosition; -1 means none, and
     * the value is reset to -1 once used.
     */
    private var pendingPage = -1

    /**
     * Builds with default Config values.
     */
    constructor() : this(Config())

    class Config {
        var initialPosition = 0
        // With more than one item, selects the looping layout that wraps scrollOffset, and it is
        // also required for auto scroll.
        var enabled = false
        // Gates the timed auto scroll in startAutoScroll and cancelAutoScroll; it has effect only
        // when enabled is also true.
        var looping = false
        // When true, every card gets itemWidth and itemHeight as its layout size, the card size is
        // measured only while unknown, and the RecyclerView is measured down to the front card's
        // scaled size.
        var scaleEnabled = false
        // Pixel step between stacked cards; it also sets how much the front card shrinks, see
        // computeBaseFractionX.
        var itemSpacing = 60
        var visibleCount = 3
        // Multiplier applied once per step back in the stack: with the default 0.9, the card two
        // behind the front is at 0.81 of the front scale.
        var scale = 0.9f
        // Multiplies drag deltas from RecyclerView before they reach scrollOffset; animated and
        // initial moves are not multiplied.
        var scaleFactor = 1f
        // Milliseconds between auto scroll steps, to which swipeDuration is added.
        var autoScrollDelay = 3000
        var direction: StackDirection = StackDirection.RIGHT
    }

    /**
     * Watches raw touches on the RecyclerView without consuming them. Any touch stops the running
     * animation and auto scroll, and a slow release snaps to the nearest card edge before auto
     * scroll restarts. Every path results in false, so RecyclerView still handles the event
     * itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        velocityTracker.addMovement(event)
        when (event.action) {
            // A new touch stops a running snap so the finger takes over from the current offset.
            MotionEvent.ACTION_DOWN -> {
                if (animator?.isRunning == true) {
                    animator?.cancel()
                }
                // Stored so the release velocity is read for the pointer that began the gesture.
                activePointerId = event.getPointerId(0)
                cancelAutoScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                if (animator?.isRunning == true) {
                    animator?.cancel()
                }
                cancelAutoScroll()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                if (v.isPressed) {
                    v.performClick()
                }
                // Velocity in pixels per second, capped at 14000 either way.
                velocityTracker.computeCurrentVelocity(1000, 14000f)
                when (config.direction) {
                    StackDirection.LEFT, StackDirection.RIGHT -> {
                        // Guards on itemWidth, the divisor below.
                        // onLayoutChildren sets both only when both are positive.
                        if (itemWidth > 0) {
                            // Kotlin's % keeps the sign of scrollOffset, so a negative offset
                            // gives a zero or negative remainder.
                            val remainder = scrollOffset % itemWidth
                            val xVelocity = velocityTracker.getXVelocity(activePointerId)
                            // A cancel, or a release slower than minFlingVelocity, is snapped
                            // here; a faster release is left to flingListener.
                            if (event.action == MotionEvent.ACTION_CANCEL || abs(xVelocity) < minFlingVelocity) {
                                if (remainder != 0) {
                                    var distance: Int
                                    // Snaps to the closer card edge. With itemWidth 1000,
                                    // scrollOffset 2300 gives remainder 300 and distance -300 back
                                    // to 2000, while 2700 gives remainder 700 and distance 300 on
                                    // to 3000.
                                    if (scrollOffset >= 0) {
                                        distance = if (remainder < itemWidth / 2) {
                                            -remainder
                                        } else {
                                            itemWidth - remainder
                                        }
                                    } else {
                                        // Mirror case for negative offsets: -2300 gives remainder
                                        // -300, above -500, so the distance is 300 back to -2000,
                                        // while -2700 gives -700 and a distance of -300 to -3000.
                                        distance = if (remainder > (-itemWidth) / 2) {
                                            -remainder
                                        } else {
                                            (-itemWidth) - remainder
                                        }
                                    }
                                    // Duration scales with the share of a card still to travel:
                                    // 300 of 1000 pixels takes 90 ms.
                                    animateTo((abs((distance.toFloat()) / itemWidth) * swipeDuration).toInt(), distance)
                                }
                            }
                        }
                    }
                    // Same snapping on the vertical axis, using itemHeight and the Y velocity.
                    StackDirection.TOP, StackDirection.BOTTOM -> {
                        if (itemHeight > 0) {
                            val remainder = scrollOffset % itemHeight
                            val yVelocity = velocityTracker.getYVelocity(activePointerId)
                            if (event.action == MotionEvent.ACTION_CANCEL || abs(yVelocity) < minFlingVelocity) {
                                if (remainder != 0) {
                                    var distance: Int
                                    if (scrollOffset >= 0) {
                                        distance = if (remainder < itemHeight / 2) {
                                            -remainder
                                        } else {
                                            itemHeight - remainder
                                        }
                                    } else {
                                        distance = if (remainder > (-itemHeight) / 2) {
                                            -remainder
                                        } else {
                                            (-itemHeight) - remainder
                                        }
                                    }
                                    animateTo((abs((distance.toFloat()) / itemHeight) * swipeDuration).toInt(), distance)
                                }
                            }
                        }
                    }
                }
                // Restarts the timer that ACTION_DOWN and ACTION_MOVE cancelled.
                startAutoScroll()
            }
            else -> return@OnTouchListener false
        }
        false
    }

    /**
     * Takes over RecyclerView's fling: the dominant velocity decides whether the stack moves on
     * one card or settles back to the current one, and returning true tells RecyclerView the fling
     * is handled.
     */
    private val flingListener: RecyclerView.OnFlingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            cancelAutoScroll()
            // The faster axis is used even when it is not the scroll axis; ties go to velocityY.
            val velocity = getLargerValue(velocityX, velocityY)
            when (config.direction) {
                StackDirection.LEFT, StackDirection.RIGHT -> {
                    if (itemWidth > 0) {
                        val remainder = scrollOffset % itemWidth
                        val distance = if (scrollOffset >= 0) {
                            val dist = itemWidth - remainder
                            // Moving on needs a velocity with the same sign as layoutDirection;
                            // otherwise the stack settles back by the remainder. With itemWidth
                            // 1000, scrollOffset 2300 and a forward fling, the distance is 700, to
                            // 3000.
                            if (config.direction.layoutDirection * velocity <= 0) -remainder else dist
                        } else {
                            // For a negative offset the next edge lies further below zero: -2300
                            // gives -1000 + 300 = -700, to -3000.
                            val dist = -itemWidth - remainder
                            // Here a velocity against layoutDirection moves on, while one along
                            // it, or zero, settles back.
                            if (config.direction.layoutDirection * velocity >= 0) -remainder else dist
                        }
                        // Duration grows with distance and shrinks for faster flings, see
                        // computeFlingDurationX.
                        animateTo(computeFlingDurationX(abs(distance), Math.abs(velocity).toFloat()), distance)
                    }
                }
                StackDirection.TOP, StackDirection.BOTTOM -> {
                    if (itemHeight > 0) {
                        val remainder = scrollOffset % itemHeight
                        val distance = if (scrollOffset >= 0) {
                            val dist = itemHeight - remainder
                            if (config.direction.layoutDirection * velocity <= 0) -remainder else dist
                        } else {
                            val dist = -itemHeight - remainder
                            if (config.direction.layoutDirection * velocity >= 0) -remainder else dist
                        }
                        animateTo(computeFlingDurationY(abs(distance), Math.abs(velocity).toFloat()), distance)
                    }
                }
            }
            forceScrollStateIdle()
            startAutoScroll()
            return true
        }
    }

    /**
     * Animates to position counted from the current card and ignores any position past the last
     * item. With itemWidth 1000, scrollOffset 2300 and position 5, the move is (5 - 2) * 1000 =
     * 3000 pixels over 450 ms.
     */
    override fun scrollToPosition(position: Int) {
        if (position > itemCount - 1) return
        when (config.direction) {
            StackDirection.LEFT, StackDirection.RIGHT -> {
                if (itemWidth > 0) {
                    val distance = (position - scrollOffset / itemWidth) * itemWidth
                    animateTo(computeFlingDurationX(abs(distance), 0f), distance)
                }
            }
            StackDirection.TOP, StackDirection.BOTTOM -> {
                if (itemHeight > 0) {
                    val distance = (position - scrollOffset / itemHeight) * itemHeight
                    animateTo(computeFlingDurationY(abs(distance), 0f), distance)
                }
            }
        }
    }

    /**
     * Horizontal offset for a card at or behind start. The first term re-centres the scaled card,
     * and the second shifts it by one more itemSpacing for each step it is nearer the front. With
     * itemWidth 1000, scale 0.88, visibleCount 3 and spacing 60, a card at start gets 60 - 2 * 60
     * = -60.
     */
    private fun computeForwardTranslationX(scale: Float, start: Int, index: Int): Float {
        var translationX = 0f
        // Exactly on a card edge, cards more than visibleCount - 1 steps behind start get only the
        // centring term.
        if (scrollOffset % itemWidth == 0) {
            translationX = if (config.visibleCount - index + start - 1 >= 0) {
                (itemWidth - itemWidth * scale) / 2 - (config.visibleCount - index + start - 1) * config.itemSpacing * 1.0f
            } else {
                (itemWidth - itemWidth * scale) / 2
            }
        } else {
            // Between edges every card is shifted by a further minus fraction times itemSpacing:
            // halfway through a card at spacing 60, that adds -30.
            val fraction = (scrollOffset * 1.0f / itemWidth - scrollOffset / itemWidth) * config.itemSpacing
            translationX = (itemWidth - itemWidth * scale) / 2 -
                    (config.visibleCount - index + start - 1) * config.itemSpacing * 1.0f - fraction
        }
        return translationX
    }

    /**
     * Scale of a card diff = index - start steps behind, interpolated by how far the current card
     * has been scrolled. With scale 0.88, config.scale 0.9, diff 1 and half a card scrolled, this
     * gives 0.792 + (0.792 - 0.7128) * 0.5 = 0.8316, so the card grows as the one in front leaves.
     * A negative fraction makes it shrink instead.
     */
    private fun computeRepositionX(scale: Float, start: Int, index: Int): Float {
        // Fractional part of scrollOffset in cards; integer division truncates toward zero, so
        // -2.5 cards gives -0.5.
        val fraction = scrollOffset * 1.0f / itemWidth - scrollOffset / itemWidth
        val diff = index - start
        var result = scale
        for (i in 0 until diff) {
            result *= config.scale
        }
        var initialScale = scale
        for (i in 0 until diff + 1) {
            initialScale *= config.scale
        }
        return result + (result - initialScale) * fraction
    }

    /**
     * Horizontal offset while scrollOffset is negative. Cards from start on share
     * computeForwardTranslationX. The card before start is placed one full itemWidth past the
     * front position and brought in by the negative fraction, so at -0.5 cards it sits half a
     * width out.
     */
    private fun computeBackwardTranslationX(scale: Float, start: Int, index: Int): Float {
        return if (index >= start) {
            computeForwardTranslationX(scale, start, index)
        } else {
            (itemWidth - itemWidth * scale) / 2 - (config.visibleCount - 1) * config.itemSpacing * 1.0f -
                    itemWidth - (scrollOffset * 1.0f / itemWidth - scrollOffset / itemWidth) * itemWidth
        }
    }

    /**
     * Scale while scrollOffset is negative: cards visibleCount or more steps behind start get 0,
     * cards from start on are interpolated, and the card before start keeps the base scale.
     */
    private fun computeDecayScaleX(scale: Float, start: Int, index: Int): Float {
        return when {
            index - start >= config.visibleCount -> 0f
            index >= start -> computeRepositionX(scale, start, index)
            else -> scale
        }
    }

    /**
     * Offset while scrollOffset is not negative: cards behind start use
     * computeForwardTranslationX, while start and earlier sit at the front position minus the
     * remainder in pixels, so the current card slides off as far as the offset has advanced.
     */
    private fun computeAfterCurrentTranslationX(scale: Float, start: Int, index: Int): Float {
        return if (index > start) {
            computeForwardTranslationX(scale, start, index)
        } else {
            (itemWidth - itemWidth * scale) / 2 - (config.visibleCount - 1) * config.itemSpacing * 1.0f -
                    (scrollOffset * 1.0f / itemWidth - scrollOffset / itemWidth) * itemWidth
        }
    }

    /**
     * Scale while scrollOffset is not negative: start keeps the base scale, cards behind it are
     * interpolated, and earlier cards get 0 so layoutCardX does not add them.
     */
    private fun computeForwardScaleX(scale: Float, start: Int, index: Int): Float {
        return when {
            index > start -> computeRepositionX(scale, start, index)
            index == start -> scale
            else -> 0f
        }
    }

    /**
     * Vertical counterpart of computeForwardTranslationX, using itemHeight.
     */
    private fun computeForwardTranslationY(scale: Float, start: Int, index: Int): Float {
        var translationY = 0f
        if (scrollOffset % itemHeight == 0) {
            translationY = if (config.visibleCount - index + start - 1 >= 0) {
                (itemHeight - itemHeight * scale) / 2 - (config.visibleCount - index + start - 1) * config.itemSpacing * 1.0f
            } else {
                (itemHeight - itemHeight * scale) / 2
            }
        } else {
            val fraction = (scrollOffset * 1.0f / itemHeight - scrollOffset / itemHeight) * config.itemSpacing
            translationY = (itemHeight - itemHeight * scale) / 2 -
                    (config.visibleCount - index + start - 1) * config.itemSpacing * 1.0f - fraction
        }
        return translationY
    }

    /**
     * Vertical counterpart of computeRepositionX, with the fraction taken in itemHeight units.
     */
    private fun computeRepositionY(scale: Float, start: Int, index: Int): Float {
        val fraction = scrollOffset * 1.0f / itemHeight - scrollOffset / itemHeight
        val diff = index - start
        var result = scale
        for (i in 0 until diff) {
            result *= config.scale
        }
        var initialScale = scale
        for (i in 0 until diff + 1) {
            initialScale *= config.scale
        }
        return result + (result - initialScale) * fraction
    }

    /**
     * Vertical counterpart of computeBackwardTranslationX; the card before start starts one
     * itemHeight out.
     */
    private fun computeBackwardTranslationY(scale: Float, start: Int, index: Int): Float {
        return if (index >= start) {
            computeForwardTranslationY(scale, start, index)
        } else {
            (itemHeight - itemHeight * scale) / 2 - (config.visibleCount - 1) * config.itemSpacing * 1.0f -
                    itemHeight - (scrollOffset * 1.0f / itemHeight - scrollOffset / itemHeight) * itemHeight
        }
    }

    /**
     * Vertical counterpart of computeDecayScaleX.
     */
    private fun computeDecayScaleY(scale: Float, start: Int, index: Int): Float {
        return when {
            index - start >= config.visibleCount -> 0f
            index >= start -> computeRepositionY(scale, start, index)
            else -> scale
        }
    }

    /**
     * Vertical counterpart of computeAfterCurrentTranslationX.
     */
    private fun computeAfterCurrentTranslationY(scale: Float, start: Int, index: Int): Float {
        return if (index > start) {
            computeForwardTranslationY(scale, start, index)
        } else {
            (itemHeight - itemHeight * scale) / 2 - (config.visibleCount - 1) * config.itemSpacing * 1.0f -
                    (scrollOffset * 1.0f / itemHeight - scrollOffset / itemHeight) * itemHeight
        }
    }

    /**
     * Vertical counterpart of computeForwardScaleX.
     */
    private fun computeForwardScaleY(scale: Float, start: Int, index: Int): Float {
        return when {
            index > start -> computeRepositionY(scale, start, index)
            index == start -> scale
            else -> 0f
        }
    }

    /**
     * Duration in ms: half of swipeDuration per card of distance, plus half of swipeDuration times
     * minFlingVelocity over velocity, which adds nothing at velocity 0. Moving 500 of 1000 pixels
     * takes 75 ms, or 150 ms at twice the minimum fling velocity.
     */
    private fun computeFlingDurationX(delta: Int, velocity: Float): Int {
        val effectiveDelta = delta * 0.5f / itemWidth
        val extraDelta = if (velocity > 0) minFlingVelocity * 0.5f / velocity else 0f
        return ((effectiveDelta + extraDelta) * swipeDuration).toInt()
    }

    /**
     * Same formula measured against itemHeight.
     */
    private fun computeFlingDurationY(delta: Int, velocity: Float): Int {
        val effectiveDelta = delta * 0.5f / itemHeight
        val extraDelta = if (velocity > 0) minFlingVelocity * 0.5f / velocity else 0f
        return ((effectiveDelta + extraDelta) * swipeDuration).toInt()
    }

    /**
     * Adds one card at its computed scale and horizontal translation, or leaves it unadded when
     * that scale is 0. Every card is laid out at the same origin with the full item size, so its
     * place in the stack comes only from scale and translation. reverse mirrors the translation,
     * and offsetY lifts the card by the gap its scaling leaves above it.
     */
    private fun layoutCardX(view: View, scale: Float, offsetY: Float, startIndex: Int, index: Int, reverse: Boolean) {
        // With scaling on, the card is given the item size as its layout size before measuring.
        if (config.scaleEnabled) {
            val params = view.layoutParams
            params.width = itemWidth
            params.height = itemHeight
            view.layoutParams = params
        }
        measureChildWithMargins(view, 0, 0)
        // Negative offsets occur only in the looping layout and use the decay rules, which treat
        // the card before start differently.
        val effectiveScale = if (scrollOffset >= 0) {
            computeForwardScaleX(scale, startIndex, index)
        } else {
            computeDecayScaleX(scale, startIndex, index)
        }
        // The order of addView calls sets drawing order, so later cards are drawn on top.
        if (effectiveScale > 0) {
            addView(view)
            layoutDecoratedWithMargins(view, 0, 0, itemWidth, itemHeight)
            view.scaleX = effectiveScale
            view.scaleY = effectiveScale
            val translationX = if (scrollOffset >= 0) {
                computeAfterCurrentTranslationX(effectiveScale, startIndex, index)
            } else {
                computeBackwardTranslationX(effectiveScale, startIndex, index)
            }
            if (reverse) {
                view.translationX = -translationX
            } else {
                view.translationX = translationX
            }
            view.translationY = -offsetY
        }
    }

    /**
     * Front-card scale chosen so visibleCount cards fit the item width: with itemWidth 1000,
     * visibleCount 3 and spacing 60, it is (1000 - 120) / 1000 = 0.88.
     */
    private fun computeBaseFractionX(): Float {
        return ((itemWidth - (config.visibleCount - 1) * config.itemSpacing) * 1.0f) / itemWidth
    }

    /**
     * Half of the height the front card loses by scaling, 30 pixels at itemHeight 500 and scale
     * 0.88. Subtracted from translationY, it brings the scaled card's top edge, normally 30 down
     * with a centre pivot, up to the top of the shrunken RecyclerView. Zero when scaling is off.
     */
    private fun computeLeftOffset(scale: Float): Float {
        return if (config.scaleEnabled) (itemHeight - itemHeight * scale) / 2 else 0f
    }

    /**
     * Non-looping horizontal scroll: it redraws the cards from one before the current card to
     * visibleCount after it, and returns the delta as consumed.
     */
    private fun handleBoundedHorizontalScroll(
        recycler: RecyclerView.Recycler,
        dx: Int,
        lastIndexSmaller: Boolean
    ): Int {
        // Rejects the whole delta, returning 0. With itemWidth 1000 and 5 items, scrollOffset 3900
        // plus dx 200 is 4.1 cards, past the last index 4, so the scroll is refused, not clamped.
        if (scrollOffset + dx < 0 || (scrollOffset + dx + 0f) / itemWidth > (itemCount - 1)) {
            return 0
        }
        // Every step scraps and re-adds the cards, since each card's scale and translation depend
        // on the new scrollOffset.
        detachAndScrapAttachedViews(recycler)
        scrollOffset += dx
        val childCount = childCount
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view != null && isOffscreenHorizontal(view, dx)) {
                removeAndRecycleView(view, recycler)
            }
        }
        if (itemWidth <= 0) return dx
        // Index of the current card, clamped to the adapter's range.
        var currentIndex = scrollOffset / itemWidth
        if (currentIndex > itemCount - 1) {
            currentIndex = itemCount - 1
        } else if (currentIndex < 0) {
            currentIndex = 0
        }
        // The furthest card drawn is at most visibleCount past the current one and never past the
        // last item.
        var endIndex = if (currentIndex + config.visibleCount < itemCount - 1) {
            currentIndex + config.visibleCount
        } else {
            itemCount - 1
        }
        // The card before the current one is also drawn, as the card sliding away.
        val startIndex = if (currentIndex > 0) currentIndex - 1 else 0
        val fraction = computeBaseFractionX()
        val horizontalOffset = computeLeftOffset(fraction)
        if (startIndex <= endIndex) {
            // Walks from endIndex down to startIndex so the card furthest back is added first.
            while (true) {
                val child = recycler.getViewForPosition(endIndex)
                layoutCardX(child, fraction, horizontalOffset, currentIndex, endIndex, lastIndexSmaller)
                if (endIndex == startIndex) break
                endIndex--
            }
        }
        return dx
    }

    /**
     * Looping horizontal scroll: scrollOffset moves freely and is folded back by one cycle of
     * itemCount cards once a full cycle is reached either way. Positions outside the adapter are
     * mapped back into it, so the stack wraps.
     */
    private fun handleUnboundedHorizontalScroll(
        recycler: RecyclerView.Recycler,
        dx: Int,
        lastIndexSmaller: Boolean
    ): Int {
        detachAndScrapAttachedViews(recycler)
        scrollOffset += dx
        val childCount = childCount
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view != null && isOffscreenHorizontal(view, dx)) {
                removeAndRecycleView(view, recycler)
            }
        }
        if (itemWidth <= 0) return dx
        // With itemWidth 1000 and 5 items, 5200 becomes 200, and -5000 becomes 0.
        if (scrollOffset >= itemWidth * itemCount) {
            scrollOffset -= itemWidth * itemCount
        } else if (scrollOffset <= (-itemCount) * itemWidth) {
            scrollOffset += itemWidth * itemCount
        }
        // Truncates toward zero, so an offset of -2300 gives -2.
        val currentIndex = scrollOffset / itemWidth
        val startIndex = currentIndex - 1
        val endIndex = currentIndex + config.visibleCount
        val views = ArrayList<View?>()
        var index = startIndex
        if (index <= endIndex) {
            do {
                try {
                    // Indices below -itemCount shift up by two cycles, other negatives by one, and
                    // those at or past itemCount down by one; with 5 items, -1 maps to 4 and 6
                    // maps to 1.
                    if (index < -itemCount) {
                        views.add(recycler.getViewForPosition(index + itemCount * 2))
                    } else {
                        if (index < 0) {
                            views.add(recycler.getViewForPosition(index + itemCount))
                        } else if (index >= itemCount) {
                            views.add(recycler.getViewForPosition(index - itemCount))
                        } else {
                            views.add(recycler.getViewForPosition(index))
                        }
                    }
                } catch (e: Exception) {
                    // Positions the recycler cannot provide are skipped
                }
                index++
            } while (index != endIndex + 1)
        }
        val fraction = computeBaseFractionX()
        val horizontalOffset = computeLeftOffset(fraction)
        // views[0] is fetched for currentIndex - 1, so list index 1 is the current card, which is
        // why start is passed as 1. Walking from the end adds earlier cards last, on top.
        var j = views.size - 1
        if (j >= 0) {
            while (true) {
                val child = views[j--]
                // j has already been decremented, so j + 1 is the list index of child.
                layoutCardX(child!!, fraction, horizontalOffset, 1, j + 1, lastIndexSmaller)
                if (j < 0) break
            }
        }
        return dx
    }

    /**
     * Uses the looping layout when enabled is set and there is more than one item, otherwise the
     * bounded one.
     */
    private fun scrollHorizontalInternal(
        recycler: RecyclerView.Recycler,
        dx: Int,
        lastIndexSmaller: Boolean
    ): Int {
        return if (config.enabled && itemCount > 1) {
            handleUnboundedHorizontalScroll(recycler, dx, lastIndexSmaller)
        } else {
            handleBoundedHorizontalScroll(recycler, dx, lastIndexSmaller)
        }
    }

    /**
     * Vertical counterpart of layoutCardX. The card's place comes from scale and translationY,
     * mirrored when isVertical is true, which scrollInternal passes for TOP. offsetX shifts the
     * card sideways by the gap its scaling leaves.
     */
    private fun layoutCardY(view: View, scale: Float, offsetX: Float, startIndex: Int, currentIndex: Int, isVertical: Boolean) {
        if (config.scaleEnabled) {
            val params = view.layoutParams
            params.width = itemWidth
            params.height = itemHeight
            view.layoutParams = params
        }
        measureChildWithMargins(view, 0, 0)
        val scaleFactor = if (scrollOffset >= 0) {
            computeForwardScaleY(scale, startIndex, currentIndex)
        } else {
            computeDecayScaleY(scale, startIndex, currentIndex)
        }
        if (scaleFactor > 0) {
            addView(view)
            layoutDecoratedWithMargins(view, 0, 0, itemWidth, itemHeight)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            val translationY = if (scrollOffset >= 0) {
                computeAfterCurrentTranslationY(scaleFactor, startIndex, currentIndex)
            } else {
                computeBackwardTranslationY(scaleFactor, startIndex, currentIndex)
            }
            if (isVertical) {
                view.translationY = -translationY
            } else {
                view.translationY = translationY
            }
            view.translationX = -offsetX
        }
    }

    /**
     * Looping vertical scroll following handleUnboundedHorizontalScroll with itemHeight: the
     * offset is folded within one cycle, positions wrap into the adapter range, and each card's
     * list index is passed with start 1.
     */
    private fun handleUnbounedVerticalScroll(
        recycler: RecyclerView.Recycler,
        delta: Int,
        isVertical: Boolean
    ): Int {
        detachAndScrapAttachedViews(recycler)
        scrollOffset += delta
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null && isOffscreenVertical(child, delta)) {
                removeAndRecycleView(child, recycler)
            }
        }
        if (itemHeight <= 0) return delta
        if (scrollOffset >= itemHeight * itemCount) {
            scrollOffset -= itemHeight * itemCount
        } else if (scrollOffset <= (-itemCount) * itemHeight) {
            scrollOffset += itemHeight * itemCount
        }
        val startIndex = (scrollOffset / itemHeight).toInt()
        val minIndex = startIndex - 1
        val maxIndex = startIndex + config.visibleCount
        val views = ArrayList<View>()
        for (i in minIndex..maxIndex) {
            try {
                when {
                    i < -itemCount -> views.add(recycler.getViewForPosition(i + itemCount * 2))
                    i < 0 -> views.add(recycler.getViewForPosition(i + itemCount))
                    i >= itemCount -> views.add(recycler.getViewForPosition(i - itemCount))
                    else -> views.add(recycler.getViewForPosition(i))
                }
            } catch (e: Exception) {
                // Positions the recycler cannot provide are skipped
            }
        }
        val scale = computeBaseFractionY()
        val offsetX = computeTopOffset(scale)
        for (i in views.size - 1 downTo 0) {
            // Last entry first, so the card before the current one is added last and drawn on top.
            layoutCardY(views[i], scale, offsetX, 1, i, isVertical)
        }
        return delta
    }

    /**
     * Front-card scale for vertical stacks, measured against itemHeight.
     */
    private fun computeBaseFractionY(): Float {
        return ((itemHeight - (config.visibleCount - 1) * config.itemSpacing) * 1.0f) / itemHeight
    }

    /**
     * Half the width the front card loses by scaling, applied as a sideways shift in layoutCardY;
     * zero when scaling is off.
     */
    private fun computeTopOffset(scale: Float): Float {
        return if (config.scaleEnabled) (itemWidth - itemWidth * scale) / 2 else 0f
    }

    /**
     * Non-looping vertical scroll with the same bounds check, clamping and back-to-front order as
     * handleBoundedHorizontalScroll, using itemHeight.
     */
    private fun handleLimitedVerticalScroll(
        recycler: RecyclerView.Recycler,
        delta: Int,
        isVertical: Boolean
    ): Int {
        if (scrollOffset + delta < 0 || (scrollOffset + delta + 0f) / itemHeight > itemCount - 1) {
            return 0
        }
        detachAndScrapAttachedViews(recycler)
        scrollOffset += delta
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null && isOffscreenVertical(child, delta)) {
                removeAndRecycleView(child, recycler)
            }
        }
        if (itemHeight <= 0) return delta
        var startIndex = (scrollOffset / itemHeight).toInt()
        if (startIndex > itemCount - 1) {
            startIndex = itemCount - 1
        } else if (startIndex < 0) {
            startIndex = 0
        }
        var endIndex = if (startIndex + config.visibleCount < itemCount - 1) {
            startIndex + config.visibleCount
        } else {
            itemCount - 1
        }
        val beginIndex = if (startIndex > 0) startIndex - 1 else 0
        val scale = computeBaseFractionY()
        val offsetX = computeTopOffset(scale)
        if (beginIndex <= endIndex) {
            while (true) {
                val child = recycler.getViewForPosition(endIndex)
                layoutCardY(child, scale, offsetX, startIndex, endIndex, isVertical)
                if (endIndex == beginIndex) break
                endIndex--
            }
        }
        return delta
    }

    private fun scrollVerticalInternal(recycler: RecyclerView.Recycler, delta: Int, isVertical: Boolean): Int {
        return if (config.enabled && itemCount > 1) {
            handleUnbounedVerticalScroll(recycler, delta, isVertical)
        } else {
            handleLimitedVerticalScroll(recycler, delta, isVertical)
        }
    }

    /**
     * Pixel offset of the starting card, clamped to the last item, or of pendingPage when one is
     * set. The result is multiplied by layoutDirection because scrollInternal multiplies by it
     * again: for LEFT, position 2 and itemWidth 1000, this returns -2000, which becomes
     * scrollOffset 2000.
     */
    private fun computeInitialOffset(): Int {
        var position = config.initialPosition
        if (position >= itemCount) {
            position = itemCount - 1
        }
        val baseOffset = position * when (config.direction) {
            StackDirection.LEFT, StackDirection.RIGHT -> itemWidth
            StackDirection.TOP, StackDirection.BOTTOM -> itemHeight
        }
        if (pendingPage == -1) {
            return baseOffset * config.direction.layoutDirection
        }
        val pendingOffset = pendingPage * when (config.direction) {
            StackDirection.LEFT, StackDirection.RIGHT -> itemWidth
            StackDirection.TOP, StackDirection.BOTTOM -> itemHeight
        }
        pendingPage = -1
        return pendingOffset * config.direction.layoutDirection
    }

    /**
     * Schedules the next auto step after autoScrollDelay plus swipeDuration, 3300 ms with
     * defaults. This happens only when enabled and looping are both set and there is more than one
     * item.
     */
    private fun startAutoScroll() {
        if (config.enabled && itemCount > 1 && config.looping) {
            postAutoScrollTask((config.autoScrollDelay + swipeDuration) * 1L)
        }
    }

    /**
     * Drops a scheduled auto step under the same conditions that start one.
     */
    private fun cancelAutoScroll() {
        if (config.enabled && itemCount > 1 && config.looping) {
            cancelPendingTasks()
        }
    }

    /**
     * Derives currentPage from scrollOffset and passes it with itemCount to onSizeChanged on
     * getScrollListener(), when that returns a listener. A negative offset counts back from the
     * end: with 5 items and itemWidth 1000, -2300 gives (5 + -2) % 5 = 3.
     */
    private fun dispatchPageChange() {
        when (config.direction) {
            StackDirection.LEFT, StackDirection.RIGHT -> {
                if (itemWidth > 0) {
                    currentPage = if (scrollOffset >= 0) {
                        scrollOffset / itemWidth
                    } else {
                        (itemCount + scrollOffset / itemWidth) % itemCount
                    }
                    getScrollListener()?.onSizeChanged(currentPage, itemCount)
                }
            }
            StackDirection.TOP, StackDirection.BOTTOM -> {
                if (itemHeight > 0) {
                    currentPage = if (scrollOffset >= 0) {
                        scrollOffset / itemHeight
                    } else {
                        (itemCount + scrollOffset / itemHeight) % itemCount
                    }
                    getScrollListener()?.onSizeChanged(currentPage, itemCount)
                }
            }
        }
    }

    /**
     * True when the view, shifted back by delta, would cross the left or right edge of the
     * RecyclerView.
     */
    private fun isOffscreenHorizontal(view: View?, delta: Int): Boolean {
        return view != null && (view.left - delta < 0 || view.right - delta > width)
    }

    private fun isOffscreenVertical(view: View?, delta: Int): Boolean {
        return view != null && (view.top - delta < 0 || view.bottom - delta > height)
    }

    /**
     * Returns the argument with the larger magnitude, keeping its sign; ties go to y.
     */
    private fun getLargerValue(x: Int, y: Int): Int {
        return when {
            abs(x) > abs(y) -> x
            else -> y
        }
    }

    /**
     * Scrolls by delta pixels over duration ms. The ObjectAnimator drives property animateValue
     * from 0 to delta through setAnimateValue, so each frame scrolls by the step since the
     * previous one. Cancelling the previous animator first keeps two animations from feeding
     * scrollInternal together. End and cancel both reset lastAnimatedValue and report the page
     * reached.
     */
    private fun animateTo(duration: Int, delta: Int) {
        animator?.cancel()
        animator = ObjectAnimator.ofInt(this, "animateValue", 0, delta).apply {
            setDuration(duration.toLong())
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    lastAnimatedValue = 0
                    dispatchPageChange()
                }

                override fun onAnimationEnd(animator: Animator) {
                    lastAnimatedValue = 0
                    dispatchPageChange()
                }
            })
        }
    }

    /**
     * Drag scrolls from RecyclerView pass through scrollByAmount, which applies scaleFactor.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return scrollByAmount(recycler, dx)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return scrollByAmount(recycler, dy)
    }

    /**
     * Only one axis scrolls, chosen by direction.
     */
    override fun canScrollHorizontally(): Boolean {
        return config.direction == StackDirection.LEFT || config.direction == StackDirection.RIGHT
    }

    override fun canScrollVertically(): Boolean {
        return config.direction == StackDirection.TOP || config.direction == StackDirection.BOTTOM
    }

    /**
     * With scaling on and the item size known, sizes the RecyclerView to the front card instead of
     * the given size. With itemWidth 1000, itemHeight 500 and computeBaseFractionX at 0.88, a
     * horizontal stack is measured 1000 by 440.
     */
    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        if (config.scaleEnabled && itemWidth > 0 && itemHeight > 0) {
            when (config.direction) {
                StackDirection.LEFT, StackDirection.RIGHT -> super.setMeasuredDimension(
                    itemWidth,
                    (itemHeight * computeBaseFractionX()).toInt()
                )
                StackDirection.TOP, StackDirection.BOTTOM -> super.setMeasuredDimension(
                    (itemWidth * computeBaseFractionY()).toInt(),
                    itemHeight
                )
            }
        } else {
            super.setMeasuredDimension(widthSize, heightSize)
        }
    }

    /**
     * Forgets the measured size, the offset and the initialized flag, so the next layout measures
     * afresh and reapplies the initial offset.
     */
    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        initialized = false
        itemHeight = 0
        itemWidth = 0
        scrollOffset = 0
    }

    /**
     * Installs the touch and fling listeners on the RecyclerView. Auto scroll restarts here only
     * after the first layout has completed; before that, onLayoutCompleted starts it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        view?.setOnTouchListener(touchListener)
        view?.onFlingListener = flingListener
        if (initialized) {
            startAutoScroll()
        }
    }

    /**
     * Measures position 0 for the card size, keeps the recycler for later animator-driven scrolls,
     * and redraws the stack at the current offset. With scaling on, the size is measured only
     * while unknown; otherwise it is measured on every layout.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount > 0) {
            this.recycler = recycler
            detachAndScrapAttachedViews(recycler)
            val view = recycler.getViewForPosition(0)
            if (config.scaleEnabled) {
                if (itemWidth <= 0 || itemHeight <= 0) {
                    measureChildWithMargins(view, 0, 0)
                    itemWidth = view.measuredWidth
                    itemHeight = view.measuredHeight
                }
            } else {
                measureChildWithMargins(view, 0, 0)
                itemWidth = view.measuredWidth
                itemHeight = view.measuredHeight
            }
            // initialOffset and minFlingVelocity are refreshed only once a non-zero size is known.
            if (itemWidth > 0 && itemHeight > 0) {
                initialOffset = computeInitialOffset()
                minFlingVelocity = ViewConfiguration.get(view.context).scaledMinimumFlingVelocity
                // A zero scroll leaves scrollOffset unchanged but lays out the stack.
                scrollByAmount(recycler, 0)
            }
        }
    }

    /**
     * On the first completed layout with items, applies initialOffset without scaleFactor, marks
     * the manager initialized and starts auto scroll.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (itemCount > 0 && !initialized) {
            recycler?.let { scrollInternal(it, initialOffset, false) }
            initialized = true
            startAutoScroll()
        }
    }

    /**
     * Needs more than one item and enabled; looping is not checked here.
     */
    override fun canAutoScroll(): Boolean {
        return itemCount > 1 && config.enabled
    }

    /**
     * A negative direction asks for a card before currentPage, and anything else for one after it;
     * this uses the last reported page, not the live offset.
     */
    override fun canScrollDirection(direction: Int): Boolean {
        return if (direction < 0) currentPage > 0 else currentPage < itemCount - 1
    }

    /**
     * Moves one full card forward, 150 ms by computeFlingDurationX with no velocity, then
     * schedules the next step.
     */
    override fun onAutoScrollStep() {
        when (config.direction) {
            StackDirection.LEFT, StackDirection.RIGHT -> animateTo(
                computeFlingDurationX(abs(itemWidth), 0f),
                itemWidth
            )
            StackDirection.TOP, StackDirection.BOTTOM -> animateTo(
                computeFlingDurationY(abs(itemHeight), 0f),
                itemHeight
            )
        }
        startAutoScroll()
    }

    /**
     * Entry for RecyclerView-driven scrolls; the true flag applies scaleFactor.
     */
    private fun scrollByAmount(recycler: RecyclerView.Recycler, amount: Int): Int {
        return scrollInternal(recycler, amount, true)
    }

    /**
     * Signs delta by layoutDirection, multiplies by scaleFactor only when animate is true, and
     * routes it by direction. LEFT and TOP pass true so the translations are mirrored. With RIGHT,
     * scaleFactor 1.5 and a drag of 10, scrollOffset moves 15.
     */
    private fun scrollInternal(recycler: RecyclerView.Recycler, delta: Int, animate: Boolean): Int {
        val totalDelta = (delta * config.direction.layoutDirection).let { 
            if (animate) (it * config.scaleFactor).toInt() else it 
        }
        
        return when (config.direction) {
            StackDirection.LEFT -> scrollHorizontalInternal(recycler, totalDelta, true)
            StackDirection.RIGHT -> scrollHorizontalInternal(recycler, totalDelta, false)
            StackDirection.TOP -> scrollVerticalInternal(recycler, totalDelta, true)
            StackDirection.BOTTOM -> scrollVerticalInternal(recycler, totalDelta, false)
        }
    }

    /**
     * Setter that ObjectAnimator uses for the property animateValue. It scrolls only by the
     * difference from lastAnimatedValue and multiplies by layoutDirection, which scrollInternal
     * multiplies again, so the delta reaches scrollOffset with its sign kept and without
     * scaleFactor. Frames at 40 then 100 scroll 40 then 60.
     */
    @SuppressLint("AnimatorKeep")
    fun setAnimateValue(value: Int) {
        animatedValue = value
        val delta = value - lastAnimatedValue
        recycler?.let { scrollInternal(it, config.direction.layoutDirection * delta, false) }
        lastAnimatedValue = value
    }

    /**
     * layoutDirection is the sign every scroll delta is multiplied by; LEFT and TOP also mirror
     * the card translations.
     */
    enum class StackDirection(val layoutDirection: Int = 0) {
        LEFT(-1),
        RIGHT(1),
        TOP(-1),
        BOTTOM(1)
    }
}
