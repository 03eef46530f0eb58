/*
 * Lays out adapter items as cards in a horizontal strip, attaching up to three per pass and
 * placing them with translationX from a single scrollOffset counter instead of by layout
 * coordinates. Every move ends in dispatchScroll, which picks the looping or bounded fill; this
 * covers finger drags through scrollHorizontallyBy, snap and fling animations that drive
 * setAnimateValue, and auto-play steps. Card size comes from the first item in onLayoutChildren
 * and must be positive before any snapping, fling or position math runs. Auto-play tasks are
 * posted through the base class, cancelled when a touch or fling starts, and posted again when the
 * gesture ends.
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

class BannerCardLayoutManager : CustomBaseLayoutManager {

	constructor() : super()

	/**
	 * @param config 配置参数
	 */
	constructor(config: BannerCardConfig) : this() {
		this.config = config
	}

	/**
	 * Defaults apply when the no-argument constructor is used; the other constructor replaces this
	 * whole object.
	 */
	private var config = BannerCardConfig()
	private var wrapContentSize = 0
	private var cardWidth = 0
	private var cardHeight = 0
	/**
	 * Horizontal distance scrolled in pixels. It can go negative in looping mode, and scrollLooped
	 * shifts it back by one full cycle whenever it reaches plus or minus itemCount times
	 * cardWidth.
	 */
	private var scrollOffset = 0

	// 当前位置
	private var currentPosition = 0

	// 动画对象
	private var scrollAnimator: ObjectAnimator? = null

	// 动画偏移值
	private var animatedValue = 0
	/**
	 * setAnimateValue subtracts this from each new animator value to get a per-frame delta; it is
	 * reset to 0 after every animation so the next one starts from zero.
	 */
	private var previousAnimatedValue = 0

	// 动画执行时间
	private val animationDuration = 300

	// 缓存回收器
	private var cachedRecycler: RecyclerView.Recycler? = null

	// 已完成布局
	private var layoutCompleted = false

	// 最小fling速度
	private var minFlingVelocity = 0
	private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
	private var activePointerId = 0

	/**
	 * Stops a running animation and auto-play while a finger is down. On release, a partly
	 * scrolled card snaps to the nearer edge if the gesture was cancelled or slower than
	 * minFlingVelocity, and faster releases are left to flingListener. Returns false so
	 * RecyclerView still handles the event.
	 */
	private val touchListener = View.OnTouchListener { view, event ->
		velocityTracker.addMovement(event)
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				// cancel scroll animator
				val animator = scrollAnimator
				if (animator != null && animator.isRunning) {
					animator.cancel()
				}
				activePointerId = event.getPointerId(0)
				cancelAutoScroll()
			}
			MotionEvent.ACTION_MOVE -> {
				val animator = scrollAnimator
				if (animator != null && animator.isRunning) {
					animator.cancel()
				}
				cancelAutoScroll()
			}
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
				if (view.isPressed) {
					view.performClick()
				}
				// Velocity in pixels per second, capped at 14000.
				velocityTracker.computeCurrentVelocity(1000, 14000f)
				if (cardWidth > 0) {
					val remainScrollOffset = scrollOffset % cardWidth
					val velocityX = velocityTracker.getXVelocity(activePointerId)
					// compute scroll distance
					val targetOffset: Int
					// With cardWidth 100, scrollOffset 130 leaves 30, which is under half a card,
					// so it snaps by -30 over 30/100 of 300 ms, which is 90 ms. An offset of 170
					// snaps forward by 30. For -130 the remainder is -30, so it snaps by +30.
					if ((event.action == MotionEvent.ACTION_CANCEL || abs(velocityX) < minFlingVelocity) && remainScrollOffset != 0) {
						if (scrollOffset >= 0) {
							targetOffset = if (remainScrollOffset < cardWidth / 2) -remainScrollOffset else cardWidth - remainScrollOffset
						} else {
							targetOffset = if (remainScrollOffset > -cardWidth / 2) -remainScrollOffset else -cardWidth - remainScrollOffset
						}
						animateScrollBy((abs(targetOffset.let { 0 + it } / cardWidth.toFloat()) * animationDuration).toInt(), targetOffset)
					}
				}
				// Auto-play is posted again after every release, whether or not a snap started.
				scheduleAutoScroll()
			}
		}
		false
	}

	/**
	 * Takes the place of RecyclerView's own fling. The velocity only chooses the direction, the
	 * strip animates to the next card edge that way, the scroll state is forced to idle, and true
	 * is returned so no native fling follows.
	 */
	private val flingListener = object : RecyclerView.OnFlingListener() {
		override fun onFling(velocityX: Int, velocityY: Int): Boolean {
			cancelAutoScroll()
			// The larger component wins, so a mostly vertical fling also moves the cards.
			val veX = largerMagnitude(velocityX, velocityY)
			if (cardWidth > 0) {
				val remainOffsetX: Int
				var needScrollOffsetX: Int
				remainOffsetX = scrollOffset % cardWidth
				// With cardWidth 100 and scrollOffset 130, a positive velocity moves +70 to 200,
				// and zero or negative moves -30 to 100. For -130, a negative velocity moves -70
				// to -200, and otherwise +30 to -100.
				if (scrollOffset >= 0) {
					needScrollOffsetX = cardWidth - remainOffsetX
					if (veX <= 0) needScrollOffsetX = -remainOffsetX
				} else {
					needScrollOffsetX = -cardWidth - remainOffsetX
					if (veX >= 0) needScrollOffsetX = -remainOffsetX
				}
				animateScrollBy(computeAnimDuration(abs(needScrollOffsetX), abs(veX).toFloat()), needScrollOffsetX)
			}
			forceScrollStateIdle()
			scheduleAutoScroll()
			return true
		}
	}

	/**
	 * 卡片布局配置信息
	 */
	class BannerCardConfig {
		/**
		 * @return Gets distance between item.
		 */
		var spacing = 0
			private set

		/**
		 * @return Gets whether looping.
		 */
		var looping = false

		/**
		 * @return Gets whether auto play.
		 */
		var autoPlay = false

		/**
		 * @return Gets interval time by millisecond
		 */
		var interval = 3000

		
	}

	/**
	 * 图片实际滑动
	 */
	private fun dispatchScroll(recycler: RecyclerView.Recycler, delta: Int): Int {
		var delta = delta
		// Looping needs more than one item. Both branches return the delta they consumed, which is
		// 0 when the bounded branch refuses to move.
		if (config.looping && getItemCount() > 1) {
			delta = scrollLooped(recycler, delta)
		} else {
			delta = scrollBounded(recycler, delta)
		}
		return delta
	}

	/**
	 * Maps scrollOffset to an adapter index and reports it with the item count, counting back from
	 * the end once offsets reach -cardWidth. Example: 5 items, cardWidth 100, offset -250 gives 5
	 * + (-2) = 3, while -50 gives 0 because integer division truncates toward zero.
	 */
	private fun updateCurrentPosition() {
		if (cardWidth > 0) {
			currentPosition = if (scrollOffset > -cardWidth) {
				scrollOffset / cardWidth
			} else {
				getItemCount() + scrollOffset / cardWidth
			}
			val scrollListener = getScrollListener()
			scrollListener?.onSizeChanged(currentPosition, getItemCount())
		}
	}

	/**
	 * 判断子项是否超出边界
	 */
	private fun isOutOfBounds(view: View?, delta: Int): Boolean {
		// A null view counts as inside. Otherwise a view is out when shifting it by -delta puts
		// its left edge below 0 or its right edge past the layout width.
		if (view == null) return false
		return view.left - delta < 0 || view.right - delta > getWidth()
	}

	private fun scheduleAutoScroll() {
		if (config.looping && getItemCount() > 1) {
			if (config.autoPlay) {
				// The delay is interval plus the 300 ms animation time, which is 3300 ms by
				// default.
				postAutoScrollTask((config.interval + animationDuration).toLong())
			}
		}
	}

	private fun cancelAutoScroll() {
		if (config.looping && getItemCount() > 1) {
			if (config.autoPlay) {
				cancelPendingTasks()
			}
		}
	}

	/**
	 * 取速度矢量较大值
	 */
	private fun largerMagnitude(velocityX: Int, velocityY: Int): Int {
		// Ties go to velocityY.
		return if (abs(velocityX) > abs(velocityY)) velocityX else velocityY
	}

	/**
	 * 计算滚动偏移动画
	 */
	private fun animateScrollBy(animDuration: Int, scrollOffsetX: Int) {
		// Cancelling the old animator fires its listener, which resets previousAnimatedValue. The
		// property name resolves by reflection to setAnimateValue on this object.
		scrollAnimator?.cancel()
		scrollAnimator = ObjectAnimator.ofInt(this, "animateValue", 0, scrollOffsetX).apply {
			this?.duration = animDuration.toLong()
			this?.start()
			this?.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationCancel(animation: Animator) {
					previousAnimatedValue = 0
					updateCurrentPosition()
				}

				override fun onAnimationEnd(animation: Animator) {
					previousAnimatedValue = 0
					updateCurrentPosition()
				}
			})
		}
	}

	/**
	 * 动画时长计算
	 *
	 * @param dx      x方向滚动距离
	 * @param avgSpeed 速度
	 */
	private fun computeAnimDuration(dx: Int, avgSpeed: Float): Int {
		// Half the fraction of a card to travel, plus half of minFlingVelocity over speed, times
		// 300 ms. Example: dx 70, cardWidth 100, speed 1000, minFlingVelocity 50 gives (0.35 +
		// 0.025) × 300 = 112 ms. A zero speed drops the second term, so one full card takes 150
		// ms.
		val a = 0.5f * dx / cardWidth
		val b = if (avgSpeed > 0) 0.5f * minFlingVelocity / avgSpeed else 0f
		return ((a + b) * animationDuration).toInt()
	}

	/**
	 * 循环滚动
	 */
	private fun scrollLooped(recycler: RecyclerView.Recycler, delta: Int): Int {
		// Scraps every child, advances scrollOffset, then rebuilds three consecutive indices
		// around scrollOffset / cardWidth.
		detachAndScrapAttachedViews(recycler)
		var pos: Int
		var item: View?
		scrollOffset += delta

		// remove view which <0 or >rightBound
		val count = getChildCount()
		for (i in 0 until count) {
			val child = getChildAt(i)
			if (child != null && isOutOfBounds(child, delta)) {
				removeAndRecycleView(child, recycler)
			}
		}
		// Without a measured card no index can be derived, so only scrollOffset advances.
		if (cardWidth <= 0) return delta
		// create new view when empty space from left or right starting fill
		if (scrollOffset >= getItemCount() * cardWidth) {
			// With 5 items and cardWidth 100, offset 500 becomes 0 and -500 becomes 0.
			scrollOffset -= getItemCount() * cardWidth
		} else if (scrollOffset <= -getItemCount() * cardWidth) {
			scrollOffset += getItemCount() * cardWidth
		}
		val pendingViews: MutableList<View> = ArrayList()
		val startIndex = scrollOffset / cardWidth
		var leftIndex = startIndex - 1
		val rightIndex = startIndex + 1
		var i = leftIndex
		while (i <= rightIndex) {
			try {
				// Indices outside 0 until itemCount map back into range: with 5 items, -1 becomes
				// 4, 5 becomes 0, and -6 becomes 10 - 6 = 4. An exception while fetching a view
				// drops that index from pendingViews.
				item = if (i < -getItemCount()) {
					// left boundary
					pos = getItemCount() * 2 + i
					recycler.getViewForPosition(pos)
				} else if (i < 0) {
					// left boundary
					pos = getItemCount() + i
					recycler.getViewForPosition(pos)
				} else if (i >= getItemCount()) {
					// right boundary
					pos = i - getItemCount()
					recycler.getViewForPosition(pos)
				} else {
					pos = i
					recycler.getViewForPosition(pos)
				}
				pendingViews.add(item)
			} catch (e: Exception) {
			}
			i++
		}

		// Views are added from right to left. List index j places a card in slot j - 1, so the
		// cards sit one card plus spacing to the left, at the current position, and one to the
		// right.
		var j = pendingViews.size - 1
		while (j >= 0) {
			item = pendingViews[j]
			val lp = item.layoutParams
			lp.width = cardWidth
			lp.height = cardHeight
			item.layoutParams = lp
			measureChildWithMargins(item, 0, 0)
			addView(item)
			leftIndex = j - 1
			layoutDecoratedWithMargins(item, 0, 0, cardWidth, cardHeight)
			// The fraction of a card already scrolled past: offset 250 with cardWidth 100 gives
			// 2.5 - 2 = 0.5, so every card shifts 50 px left. For -250 it is -0.5, a 50 px shift
			// right.
			val offsetFraction = scrollOffset * 1.0f / cardWidth - scrollOffset / cardWidth
			item.translationX = (leftIndex) * cardWidth * 1.0f + (leftIndex) * config.spacing - offsetFraction * cardWidth
			j--
		}
		return delta
	}

	/**
	 * 不循环滚动
	 */
	private fun scrollBounded(recycler: RecyclerView.Recycler, delta: Int): Int {
		// Refuses a move that would take scrollOffset below 0 or past (itemCount - 1) × cardWidth,
		// returning 0 so RecyclerView sees nothing consumed. With 5 items and cardWidth 100 the
		// limit is 400.
		if (scrollOffset + delta < 0 || (scrollOffset + delta + 0f) / cardWidth > getItemCount() - 1) {
			return 0
		}
		detachAndScrapAttachedViews(recycler)
		var pos: Int
		var item: View?
		scrollOffset += delta
		val count = getChildCount()
		for (i in 0 until count) {
			val child = getChildAt(i)
			if (child != null && isOutOfBounds(child, delta)) {
				removeAndRecycleView(child, recycler)
			}
		}
		if (cardWidth <= 0) return delta
		// The window runs from one index before the current card to one after, clamped to the
		// adapter; offset 250 gives indices 1 to 3, added from the highest down.
		var startIndex = scrollOffset / cardWidth
		if (startIndex > getItemCount() - 1) {
			startIndex = getItemCount() - 1
		} else if (startIndex < 0) {
			startIndex = 0
		}
		var endIndex = startIndex + 1
		if (endIndex >= getItemCount() - 1) {
			endIndex = getItemCount() - 1
		}
		startIndex = if (startIndex > 0) startIndex - 1 else 0
		var i = endIndex
		while (i >= startIndex) {
			pos = i
			item = recycler.getViewForPosition(pos)
			measureChildWithMargins(item, 0, 0)
			addView(item)
			layoutDecoratedWithMargins(item, 0, 0, cardWidth, cardHeight)
			val offsetFraction = scrollOffset * 1.0f / cardWidth - scrollOffset / cardWidth
			// Each card is placed by its distance from the current index minus the scrolled
			// fraction; spacing is not added on this path.
			item.translationX = (pos - scrollOffset / cardWidth) * cardWidth * 1.0f - offsetFraction * cardWidth
			i--
		}
		return delta
	}

	override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
		return dispatchScroll(recycler, dx)
	}

	override fun scrollToPosition(position: Int) {
		// Ignores positions past the last item, or calls made before a card is measured, and
		// animates rather than jumping. From offset 250 with cardWidth 100, position 4 animates by
		// (4 - 2) × 100 = 200 px.
		if (position > getItemCount() - 1 || cardWidth <= 0) return
		val offset = (position - scrollOffset / cardWidth) * cardWidth
		animateScrollBy(computeAnimDuration(abs(offset), 0f), offset)
	}

	/**
	 * Once a card has a positive size, the RecyclerView is measured to exactly one card and the
	 * passed size is ignored.
	 */
	override fun setMeasuredDimension(width: Int, height: Int) {
		if (cardWidth > 0 && cardHeight > 0) {
			super.setMeasuredDimension(cardWidth, cardHeight)
		} else {
			super.setMeasuredDimension(width, height)
		}
	}

	/**
	 * Resets scrolling and clears layoutCompleted, so the next onLayoutCompleted reruns the
	 * first-layout pass and restarts auto-play.
	 */
	override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
		layoutCompleted = false
		scrollOffset = 0
	}

	override fun onAttachedToWindow(view: RecyclerView?) {
		super.onAttachedToWindow(view)
		// Setting these replaces any touch and fling listener already on the RecyclerView;
		// auto-play resumes only if a layout has finished.
		view?.setOnTouchListener(touchListener)
		view?.setOnFlingListener(flingListener)
		if (layoutCompleted) {
			scheduleAutoScroll()
		}
	}

	override fun canAutoScroll(): Boolean {
		return getItemCount() > 1 && config.looping
	}

	override fun onAutoScrollStep() {
		// Each step animates one card forward and then posts the next step.
		animateScrollBy(computeAnimDuration(abs(cardWidth), 0f), cardWidth)
		scheduleAutoScroll()
	}

	override fun canScrollDirection(direction: Int): Boolean {
		return if (direction < 0) {
			// A negative direction means toward earlier items.
			currentPosition > 0
		} else {
			currentPosition < getItemCount() - 1
		}
	}

	override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
		if (getItemCount() <= 0 || state.isPreLayout()) return
		// Animation-driven scrolls have no recycler of their own and use this cached one. All
		// cards take the size measured from the view for position 0.
		cachedRecycler = recycler
		detachAndScrapAttachedViews(recycler)
		val view = recycler.getViewForPosition(0)
		measureChildWithMargins(view, 0, 0)
		cardWidth = view.measuredWidth
		cardHeight = view.measuredHeight
		if (cardWidth > 0 && cardHeight > 0) {
			minFlingVelocity = ViewConfiguration.get(view.context).scaledMinimumFlingVelocity
			dispatchScroll(recycler, 0)
		}
	}

	override fun onLayoutCompleted(state: RecyclerView.State?) {
		super.onLayoutCompleted(state)
		if (getItemCount() <= 0) return
		// Runs once per adapter: lays the cards out again from the cached recycler and starts
		// auto-play.
		if (!layoutCompleted) {
			if (cachedRecycler != null) {
				dispatchScroll(cachedRecycler!!, 0)
			}
			layoutCompleted = true
			scheduleAutoScroll()
		}
	}

	override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
		val heightMode = View.MeasureSpec.getMode(heightSpec)
		var height = View.MeasureSpec.getSize(heightSpec)
		// For an AT_MOST height, the first item's decorated height is measured once while children
		// exist and is cached. It is capped by the parent limit, and the spec is turned into
		// EXACTLY.
		if (heightMode == View.MeasureSpec.AT_MOST) {
			if (wrapContentSize == 0 && getChildCount() > 0) {
				val scrap = recycler.getViewForPosition(0)
				measureChildWithMargins(scrap, 0, 0)
				wrapContentSize = getDecoratedMeasuredHeight(scrap)
			}
			if (wrapContentSize < height) height = wrapContentSize
			// 转为 EXACTLY 模式的测量规格
			height = height and 0x3fffffff or View.MeasureSpec.EXACTLY
		}
		super.onMeasure(recycler, state, widthSpec, height)
	}

	override fun canScrollHorizontally(): Boolean {
		return true
	}

	override fun canScrollVertically(): Boolean {
		return false
	}

	@SuppressLint("AnimatorKeep")
	fun setAnimateValue(value: Int) {
		// The animator passes absolute values; only the change since the previous frame is
		// scrolled, so the values 0, 40 and 100 scroll by 40 and then by 60.
		animatedValue = value
		val delta = animatedValue - previousAnimatedValue
		if (cachedRecycler != null) {
			dispatchScroll(cachedRecycler!!, delta)
		}
		previousAnimatedValue = animatedValue
	}

}
