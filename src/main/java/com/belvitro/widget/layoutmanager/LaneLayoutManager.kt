/*
 * Lays out adapter items in horizontal lanes stacked top to bottom and scrolls them to the left.
 * onLayoutChildren opens lanes down the available height, and each lane starts with one item
 * placed at the right edge. Each scroll appends items to lanes whose last view is nearing the
 * right edge, recycles lanes' leftmost views once they pass the left edge, and then shifts every
 * child left. All lanes draw from the one currentPosition counter, so adapter positions go in
 * order to whichever lane asks next. Lane records hold child indices, which must stay in step with
 * every addView and removal.
 */
package com.belvitro.widget.layoutmanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class LaneLayoutManager : RecyclerView.LayoutManager() {
    /**
     * Called from the recycling step when few unplaced items remain, and only while
     * isLoadMoreEnabled is set.
     */
    interface LoadMoreListener {
        fun onLoadMore()
    }

    /**
     * end is the x of the right edge of the lane's last view; endLayoutIndex and startLayoutIndex
     * are the child indices of its last and first attached views, or noPosition.
     */
    data class Lane(var end: Int, var endLayoutIndex: Int, var startLayoutIndex: Int)

    private val noPosition = -1
    /**
     * Next adapter position to place, shared by all lanes; it rises by one for each view attached.
     */
    private var currentPosition = 0
    /**
     * The newest lane's view from fillLanes; the next lane is stacked below its bottom.
     */
    private var lastView: View? = null

    private var lanes = mutableListOf<Lane>()

    private var verticalSpacing = 5
    private var horizontalSpacing = 3

    /**
     * The start index assumes the view is appended after children holding consecutive positions:
     * with the first child at position 4 and start 7, it is child index 3.
     */
    private fun newLane(start: Int): Lane {
        // The lane starts one horizontalSpacing before getWidth(), so adding the spacing back at
        // placement puts the first view's left edge exactly at getWidth().
        return Lane(-horizontalSpacing + getWidth(), noPosition, computeLaneStart(start))
    }

    /**
     * Cleared each time the listener is called, so the owner must set it again to hear about the
     * next batch.
     */
    private var isLoadMoreEnabled = false
    private var loadMoreListener: LoadMoreListener? = null

    fun setVerticalSpacing(spacing: Int) {
        verticalSpacing = spacing
    }

    fun setHorizontalSpacing(spacing: Int) {
        horizontalSpacing = spacing
    }

    fun setLoadMoreListener(listener: LoadMoreListener?) {
        loadMoreListener = listener
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        isLoadMoreEnabled = enabled
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally(): Boolean = true

    /**
     * Existing children are not detached, so lanes kept from an earlier pass stay and new lanes go
     * below them.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (getItemCount() <= 0) return
        fillLanes(recycler, lanes)
    }

    private fun fillLanes(recycler: RecyclerView.Recycler?, lanes: MutableList<Lane>) {
        // The first lane of this pass goes below the last lane kept (at paddingTop when there is none).
        lastView = lanes.lastOrNull()?.let { findLaneView(it) }
        // the remaining space is measured again after every new lane
        while (canFillMore(getHeight() - getLastLaneBottom(lanes))) {
            val addedLaneSize = addItemToNewLane(recycler, lanes)
            // -1 means the next item did not fit below the last lane or could not be obtained, so
            // filling stops; any other returned height only serves as a flag here.
            if (addedLaneSize == -1) break
        }
    }

    /**
     * Filling needs both room below the last lane and items not yet placed.
     */
    private fun canFillMore(scrollDistance: Int): Boolean = scrollDistance > 0 && currentPosition in 0 until getItemCount()

    // offset of the given position from the position of the first attached child
    private fun computeLaneStart(start: Int): Int =
        start - (getChildAt(0)?.let { (it.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition } ?: 0)

    private fun addItemToNewLane(recycler: RecyclerView.Recycler?, lanes: MutableList<Lane>): Int {
        try {
            if (currentPosition !in 0 until getItemCount()) return -1
            val view = recycler?.getViewForPosition(currentPosition) ?: return -1
            measureChildWithMargins(view, 0, 0)
            val params = view.layoutParams as? RecyclerView.LayoutParams
            val margin = if (params == null) 0 else params.topMargin + params.bottomMargin
            // The first lane adds no spacing or margins; later lanes add both to the decorated
            // height.
            val viewHeight = (if (lastView != null) verticalSpacing + margin else 0) + getDecoratedMeasuredHeight(view)

            val scrollDistance = getHeight() - getLastLaneBottom(lanes) - viewHeight
            // A lane opens only if the view fits strictly: with height 1000, last bottom 900 and
            // viewHeight 100 the result is 0, and no lane is added.
            if (scrollDistance > 0) {
                lanes.add(newLane(currentPosition))
                addView(view)
                val currentLane = lanes.last()
                val startingLaneEnd = currentLane.end + horizontalSpacing
                val startingTop = if (lastView == null) paddingTop else lastView!!.bottom + verticalSpacing
                val w: Int = view.measuredWidth
                val h: Int = view.measuredHeight
                layoutDecorated(view, startingLaneEnd, startingTop, startingLaneEnd + w, startingTop + h)
                // This sets end to the view's right edge: width 1080 and spacing 3 give end 1077
                // and the view's left edge at 1080; with w 200 the end becomes 1280.
                currentLane.end += startingLaneEnd + w - currentLane.end
                // addView appended the view, so it is the last child.
                currentLane.endLayoutIndex = getChildCount() - 1

                currentPosition++
                lastView = view
                return viewHeight
            }
            return -1
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Delegates to scrollLanesBy, which reports the whole dx as consumed.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int = scrollLanesBy(dx, recycler)

    private fun findLaneView(lane: Lane) = getChildAt(lane.endLayoutIndex)

    /**
     * Returns Int.MIN_VALUE for a missing view.
     */
    private fun getEndWithMargin(view: View?): Int {
        view ?: return Int.MIN_VALUE
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        return getDecoratedRight(view) + layoutParams.rightMargin
    }

    /**
     * Unlike addItemToNewLane, this does no vertical room check; the view joins the lane after its
     * right end.
     */
    private fun addItemToLane(recycler: RecyclerView.Recycler?, lane: Lane) {
        try {
            if (currentPosition !in 0 until getItemCount()) return
            val view = recycler?.getViewForPosition(currentPosition) ?: return
            measureChildWithMargins(view, 0, 0)
            addView(view)

            // get the left of the lane
            val startingLaneEnd = lane.end + horizontalSpacing

            // align with the top of the lane's last view
            val topView = findLaneView(lane)
            val startingTop = if (topView == null) paddingTop else topView.top
            val w: Int = view.measuredWidth
            val h: Int = view.measuredHeight
            layoutDecorated(
                view,
                startingLaneEnd,
                startingTop,
                startingLaneEnd + w,
                (startingTop + h),
            )
            // Sets end to the new view's right edge, as in addItemToNewLane.
            lane.end += startingLaneEnd + w - lane.end
            lane.endLayoutIndex = getChildCount() - 1

            currentPosition++
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With width 1080, a lane ending at 1100 and a distance of 30 gives 1070, which is below 1080,
     * so the lane gets another item.
     */
    private fun isLaneOnScreen(lane: Lane, distance: Int): Boolean {
        val farthestChildSide: Int = getEndWithMargin(findLaneView(lane))
        return farthestChildSide - distance < getWidth()
    }

    private fun isOffScreen(view: View?, distance: Int): Boolean = getEndWithMargin(view) - distance < 0

    private fun scrollLanesBy(scrollDistance: Int, recycler: RecyclerView.Recycler?): Int {

        if (getChildCount() == 0 || scrollDistance == 0)
            return 0

        // offsetChildrenHorizontal moves views without updating Lane.end, so ends are read back
        // from the views before anything is appended.
        updateLaneEnds(lanes)

        val distance = abs(scrollDistance)

        // Each lane receives at most one item per scroll call.
        for (i in lanes.indices) {
            val lane = lanes[i]

            if (isLaneOnScreen(lane, distance)) {
                addItemToLane(recycler, lane)
            }
        }
        // Recycling is checked before the offset and uses the same distance, so a view goes once
        // its right edge would pass x = 0 after this scroll.
        recycleOffScreenLanes(lanes, distance, recycler)

        offsetChildrenHorizontal(-distance)

        return scrollDistance //consumed
    }

    private fun recycleOffScreenLanes(lanes: MutableList<Lane>, distance: Int, recycler: RecyclerView.Recycler?) {
        recycler ?: return
        for (i in lanes.indices) {
            val lane = lanes[i]
            // Only the lane's leftmost view is tested, so each lane loses at most one view per
            // call.
            val viewToRemove = getChildAt(lane.startLayoutIndex)
            if (viewToRemove != null && isOffScreen(viewToRemove, distance)) {
                val laneTop = viewToRemove.top
                removeAndRecycleView(viewToRemove, recycler)
                // Removing a child moves every later child index down by one.
                shiftLaneIndices(lanes, lane.startLayoutIndex)
                // The lane's start index moves to its next view, the next child on the lane's top:
                // lanes only get a view while their end is on screen, so the children do not take
                // turns lane by lane.
                lane.startLayoutIndex = (lane.startLayoutIndex until getChildCount()).firstOrNull { getChildAt(it)?.top == laneTop } ?: noPosition
            }
        }

        try {
            // Fires once currentPosition is within 10 of getItemCount().
            if (isLoadMoreEnabled && getItemCount() - currentPosition <= 10) {
                // Cleared before the call, so later scrolls do not fire it again until it is
                // re-enabled.
                isLoadMoreEnabled = false
                loadMoreListener?.onLoadMore()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Indices equal to start are left unchanged; the caller resets that lane's start index.
     */
    private fun shiftLaneIndices(lanes: MutableList<Lane>, start: Int) {
        for (i in lanes.indices) {
            val currentLane = lanes[i]
            if (currentLane.startLayoutIndex > start) currentLane.startLayoutIndex--
            if (currentLane.endLayoutIndex > start) currentLane.endLayoutIndex--
        }
    }

    /**
     * Without lanes this gives 0, so fillLanes then measures the whole height as free.
     */
    fun getLastLaneBottom(lanes: List<Lane>): Int =
        lanes.lastOrNull()?.let { findLaneView(it)?.bottom } ?: 0

    private fun updateLaneEnds(lanes: MutableList<Lane>) {
        for (i in lanes.indices) {
            val childView = findLaneView(lanes[i])
            childView ?: continue
            lanes[i].end = getEndWithMargin(childView)
        }
    }

    /**
     * Lane ends are refreshed only at the start of each scroll, before the offset, so this check
     * sees the ends from before the latest shift; with no lanes it reports finished.
     */
    fun isLayoutFinished(): Boolean {
        if (lanes.isEmpty()) {
            return true
        }
        // every item is laid out and every lane has scrolled to the left edge
        return currentPosition == getItemCount() && lanes.all { it.end <= 2 }
    }
}
