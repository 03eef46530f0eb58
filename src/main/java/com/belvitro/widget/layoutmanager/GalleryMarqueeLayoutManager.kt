/*
 * Lays out a RecyclerView's items as an endless horizontal strip of quarter-size views and scrolls
 * it on its own. Every scroll source ends in layoutChildren, which scraps all views, advances
 * scrollOffset and rebuilds a window of six slots around it. These sources are the 20 ms marquee
 * tick, drags through scrollHorizontallyBy, and the fling animator through setAnimateValue. A
 * layout pass must first store the recycler and the item size, and the first completed layout
 * starts the marquee. Touch down or move stops the marquee and cancels the fling animator, while
 * release, fling end or cancel restart it after a 500 ms delay.
 */
package com.belvitro.widget.layoutmanager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 跑马灯
 * - 自动循环滚动
 * - 手动滑动后，会继续自动滚动
 *
 * @param startOffset item间元素的间距，默认0
 * @param paddingOffset 交错排列的item在纵向上多出来的偏移，默认0
 */
class GalleryMarqueeLayoutManager(private var startOffset: Int = 0, private var paddingOffset: Int = 0) :
	CustomBaseLayoutManager() {

	/**
	 * Kept so that touches and detaching can cancel a running fling animation.
	 */
	private var animator: ObjectAnimator? = null
	/**
	 * The animator reports absolute values from 0 toward its target, so each frame's scroll is the
	 * difference from lastAnimatedValue.
	 */
	private var animatedValue = 0
	private var lastAnimatedValue = 0
	private var itemSpacing = 0
	/**
	 * Captured in onLayoutChildren; until then the marquee tick and the animator scroll nothing
	 * because this is null.
	 */
	private var recycler: RecyclerView.Recycler? = null
	private var initialized = false
	private var flingVelocity = 0
	private var marqueeRunning = false
	/**
	 * Holds the decorated measured height of the first child, measured once in onMeasure.
	 */
	private var cachedChildWidth: Int = 0

	inner class ScrollRunnable : Runnable {
		override fun run() {
			if (marqueeRunning) {
				recycler?.let { scrollChildren(it, 1) }
				// Each tick shifts the strip by 1 px and reposts itself every 20 ms while
				// marqueeRunning is set, about 50 px per second.
				handler.postDelayed(this, 20)
			}
		}
	}

	private val scrollRunnable = ScrollRunnable()
	private var itemWidth = 0
	private var itemHeight = 0
	private var scrollOffset = 0
	/**
	 * Millisecond multiplier applied to the unitless result in calculateDuration.
	 */
	private val maxScrollDuration = 300

	private val handler = Handler(Looper.getMainLooper())

	@SuppressLint("AnimatorKeep")
	fun setAnimateValue(value: Int) {
		animatedValue = value
		val dx = animatedValue - lastAnimatedValue
		recycler?.let { scrollChildren(it, dx) }
		lastAnimatedValue = animatedValue
	}

	private val touchListener = View.OnTouchListener { v, event ->
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				animator?.takeIf { it.isRunning }?.cancel()
				stopMarquee()
			}
			MotionEvent.ACTION_MOVE -> {
				animator?.takeIf { it.isRunning }?.cancel()
				stopMarquee()
			}
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
				if (v.isPressed) {
					v.performClick()
				}
				startMarquee()
			}
		}
		// Returning false leaves the touch to the RecyclerView, so dragging and fling detection
		// still happen.
		false
	}

	private val flingListener = object : RecyclerView.OnFlingListener() {
		override fun onFling(velocityX: Int, velocityY: Int): Boolean {
			stopMarquee()

			// Keeps the sign of the larger-magnitude axis; for example, velocityX -3000 and
			// velocityY 200 give -300, which a 500 px width caps to -250.
			val speed = pickLargerAbs(velocityX, velocityY) / 10
			var speedX = speed
			// The fling shift is capped at half of getWidth() in either direction. The duration still
			// uses the uncapped speed.
			if (speed > getWidth() / 2) {
				speedX = getWidth() / 2
			} else if (speed < -getWidth() / 2) {
				speedX = -getWidth() / 2
			}

			val duration = calculateDuration(abs(speedX), abs(speed).toFloat())
			startScrollAnimator(duration, speedX)

			forceScrollStateIdle()
			startMarquee()
			// Returning true consumes the fling, so the RecyclerView runs no fling of its own.
			return true
		}
	}

	override fun scrollHorizontallyBy(
		dx: Int,
		recycler: RecyclerView.Recycler,
		state: RecyclerView.State
	): Int {
		scrollChildren(recycler, dx)
		// The strip has no ends, so the whole delta is always reported as consumed.
		return dx
	}

	override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
		if (itemWidth > 0 && itemHeight > 0) {
			// For example, a 400x200 item with paddingOffset 20 measures the view as 400 wide and
			// 70 tall.
			val scaledHeight = itemHeight * getScaleFactor() + paddingOffset
			super.setMeasuredDimension(itemWidth, scaledHeight.toInt())
		} else {
			super.setMeasuredDimension(widthSize, heightSize)
		}
	}

	override fun canScrollHorizontally(): Boolean = true
	override fun canScrollVertically(): Boolean = false
	override fun onAdapterChanged(
		oldAdapter: RecyclerView.Adapter<*>?,
		newAdapter: RecyclerView.Adapter<*>?
	) {
		// Clearing these makes the next layout re-measure item 0 and lets onLayoutCompleted run
		// its first-time start again.
		initialized = false
		itemWidth = 0
		itemHeight = 0
		scrollOffset = 0
	}

	override fun onAttachedToWindow(view: RecyclerView?) {
		super.onAttachedToWindow(view)
		view?.setOnTouchListener(touchListener)
		view?.onFlingListener = flingListener
		// Before the first completed layout the marquee is started from onLayoutCompleted instead.
		if (initialized) {
			startMarquee()
		}
	}

	override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
		super.onDetachedFromWindow(view, recycler)
		animator?.takeIf { it.isRunning }?.cancel()
		stopMarquee()
	}

	override fun canAutoScroll(): Boolean = getItemCount() > 3

	override fun onLayoutChildren(
		recycler: RecyclerView.Recycler,
		state: RecyclerView.State
	) {
		if (getItemCount() <= 0 || state.isPreLayout()) {
			return
		}
		this.recycler = recycler
		// Item 0 is sampled as the size for every item.
		val sampleChild = recycler.getViewForPosition(0)
		if (itemWidth <= 0 || itemHeight <= 0) {
			measureChildWithMargins(sampleChild, 0, 0)
			itemWidth = sampleChild.measuredWidth
			itemHeight = sampleChild.measuredHeight
		}
		if (itemWidth <= 0 || itemHeight <= 0) {
			return
		}
		itemSpacing = computeItemSpacing()
		flingVelocity =
			ViewConfiguration.get(sampleChild.context).scaledMinimumFlingVelocity
		// Rebuilds the views at the current offset without moving.
		scrollChildren(recycler, 0)
	}

	override fun onLayoutCompleted(state: RecyclerView.State?) {
		super.onLayoutCompleted(state)
		if (getItemCount() <= 0) {
			return
		}
		if (!initialized) {
			recycler?.let { scrollChildren(it, 0) }
			initialized = true
			startMarquee()
		}
	}

	override fun onMeasure(
		recycler: RecyclerView.Recycler,
		state: RecyclerView.State,
		widthSpec: Int,
		heightSpec: Int
	) {
		val heightMode = MeasureSpec.getMode(heightSpec)
		var heightSize = MeasureSpec.getSize(heightSpec)
		// Under AT_MOST the height shrinks to the child height when that is smaller, then goes on
		// as EXACTLY. The mask strips the mode bits, so AT_MOST 600 with a 150 child becomes
		// EXACTLY 150.
		if (heightMode == MeasureSpec.AT_MOST) {
			if (cachedChildWidth == 0 && getChildCount() > 0) {
				val view = recycler.getViewForPosition(0)
				measureChildWithMargins(view, 0, 0)
				cachedChildWidth = getDecoratedMeasuredHeight(view)
			}
			heightSize = if (cachedChildWidth > 0 && cachedChildWidth < heightSize) cachedChildWidth else heightSize
			val finalHeightSpec =
				(heightSize and 0x3fffffff) or MeasureSpec.EXACTLY
			super.onMeasure(recycler, state, widthSpec, finalHeightSpec)
		} else {
			super.onMeasure(recycler, state, widthSpec, heightSpec)
		}
	}

	private fun layoutChildren(recycler: RecyclerView.Recycler, dx: Int): Int {
		// Every call scraps all views and re-adds the whole window, so each scroll step is a full
		// relayout.
		detachAndScrapAttachedViews(recycler)
		scrollOffset += dx
		if (itemWidth <= 0) {
			return dx
		}
		for (i in 0 until getChildCount()) {
			val child = getChildAt(i)
			if (child != null && isOutOfBounds(child, dx)) {
				removeAndRecycleView(child, recycler)
			}
		}
		// Wraps scrollOffset into the open range of one full cycle, getItemCount() * itemSpacing, either
		// way. One step only corrects an overshoot of less than one cycle in a single call.
		if (scrollOffset >= getItemCount() * itemSpacing) {
			scrollOffset -= getItemCount() * itemSpacing
		} else if (scrollOffset <= -getItemCount() * itemSpacing) {
			scrollOffset += getItemCount() * itemSpacing
		}
		try {
			// With three or fewer items nothing is re-added after the scrap, in line with
			// canAutoScroll.
			if (getItemCount() <= 3) {
				return dx
			}
			// Integer division truncates toward zero, so an offset of -50 with spacing 100 gives
			// slot 0.
			val centerIndex = scrollOffset / itemSpacing
			var cachedPosition = centerIndex - 1
			// Six slots are taken, from centerIndex-1 through centerIndex+4.
			val lastPosition = centerIndex + 4
			val cachedViews = ArrayList<View?>()
			// 取当前位置前1个到后4个的item，越界的位置循环取
			while (true) {
				val nextCachedPosition = cachedPosition + 1
				try {
					// Maps a slot index outside 0..l0()-1 back onto an adapter position. Only
					// slots from -2*getItemCount() up to 2*getItemCount()-1 map to a valid position.
					if (cachedPosition < -getItemCount()) {
						cachedViews.add(recycler.getViewForPosition(getItemCount() * 2 + cachedPosition))
					} else if (cachedPosition < 0) {
						cachedViews.add(recycler.getViewForPosition(getItemCount() + cachedPosition))
					} else if (cachedPosition >= getItemCount()) {
						cachedViews.add(recycler.getViewForPosition(cachedPosition - getItemCount()))
					} else {
						cachedViews.add(recycler.getViewForPosition(cachedPosition))
					}
				} catch (ignored: Exception) {
				}
				if (cachedPosition == lastPosition) {
					break
				}
				cachedPosition = nextCachedPosition
			}
			// Swaps which of the even and odd indices gets paddingOffset, so the zigzag stays with
			// the same items as centerIndex changes parity.
			val rotationStep = if (abs(centerIndex) % 2 == 0) 1 else 0
			val scaleFactor = getScaleFactor()
			// Keeps the sign of scrollOffset, so a negative offset gives a negative remainder.
			val offset = scrollOffset % itemSpacing
			// Views are laid out at full size and then scaled about their centre. With height 200
			// and scale 0.25 this gives 150, so they shift up by 75 to sit at the top.
			val heightDelta = itemHeight - itemHeight * scaleFactor
			for ((index, view) in cachedViews.withIndex()) {
				val params = view!!.layoutParams
				params.width = itemWidth
				params.height = itemHeight
				view.layoutParams = params
				measureChildWithMargins(view, 0, 0)
				addView(view)
				layoutDecoratedWithMargins(view, 0, 0, itemWidth, itemHeight)
				view.scaleX = scaleFactor
				view.scaleY = scaleFactor
				// For example, width 400, spacing 100 and offset 30 put index 2 at 200-30-200-50 =
				// -80.
				view.translationX = itemSpacing * index - offset - (itemWidth / 2) - itemWidth * scaleFactor / 2
				view.translationY = if (index % 2 == 0) {
					if (rotationStep != 0)
						(-heightDelta / 2) + paddingOffset else -heightDelta / 2f
				} else {
					if (rotationStep != 0) -heightDelta / 2f else (-heightDelta / 2) + paddingOffset
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return dx
	}

	private fun scrollChildren(recycler: RecyclerView.Recycler, dx: Int): Int {
		layoutChildren(recycler, dx)
		return dx
	}

	private fun isOutOfBounds(view: View?, dx: Int): Boolean {
		return view != null &&
				(view.left - dx < 0 || view.right - dx > getWidth())
	}

	private fun getScaleFactor(): Float = 0.25f

	private fun startMarquee() {
		marqueeRunning = true
		// Any runnable already posted is removed first, so repeated starts keep a single loop.
		handler.removeCallbacks(scrollRunnable)
		// The first tick comes 500 ms after the start.
		handler.postDelayed(scrollRunnable, 500)
	}

	private fun stopMarquee() {
		marqueeRunning = false
		handler.removeCallbacks(scrollRunnable)
	}

	private fun pickLargerAbs(a: Int, b: Int): Int {
		return if (abs(a) > abs(b)) a else b
	}

	private fun startScrollAnimator(duration: Int, target: Int) {
		val animator = ObjectAnimator.ofInt(this, "animateValue", 0, target)
		this.animator = animator
		animator.duration = duration.toLong()
		this.animator?.start()
		// Both handlers reset lastAnimatedValue so the next animator starts from 0. They restart
		// the marquee, and removeCallbacks in startMarquee keeps that to one loop.
		animator.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationCancel(animation: Animator) {
				lastAnimatedValue = 0
				startMarquee()
			}

			override fun onAnimationEnd(animation: Animator) {
				lastAnimatedValue = 0
				startMarquee()
			}
		})
	}

	private fun computeItemSpacing(): Int {
		val scaleFactor = getScaleFactor()
		// For example, width 400 and startOffset 8 give 400*0.25+8 = 108 px between item starts.
		return (itemWidth * scaleFactor + startOffset).toInt()
	}

	private fun calculateDuration(
		delta: Int,
		velocity: Float
	): Int {
		// For example, delta 250, velocity 300, flingVelocity 150 and spacing 100 give 0.25 + 1.25
		// = 1.5, which is 450 ms.
		val flingDuration =
			if (velocity > 0) 0.5f * flingVelocity / velocity else 0f
		val combined = 0.5f * delta / itemSpacing + flingDuration
		return (combined * maxScrollDuration).toInt()
	}
}
