/*
 * Decides, for each touch gesture, whether the parent may take it over. On down the list claims
 * the gesture. A move that is mostly vertical and at least 30 px long hands the gesture to the
 * parent and keeps it there until the gesture ends. Other moves are treated as horizontal: the
 * list keeps them while it can still scroll in the drag direction and releases them at the edge.
 * Vertical LinearLayoutManagers and unknown layout managers always release.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import kotlin.math.abs

/**
 * 1、控制横向滚动 如果手指横向滑动时会到最左或者最右 让上级不要拦截  内部自己滑动，这时手指滑动到最左或者最右 则通知上级拦截时间 且本届拦截时间
 *
 */

class ProductRecycleView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    private var downX = 0f
    private var downY = 0f

    /**
     * 判断是否为竖直滚动的标志
     */
    private var isVerticalScroll = false

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Claimed at once so the parent can't take the first moves before the direction is
                // known.
                parent?.requestDisallowInterceptTouchEvent(true)
                downX = e.x
                downY = e.y
                isVerticalScroll = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isVerticalScroll) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                    // Returns without calling super, so once a gesture is vertical this view no
                    // longer passes moves to its own handling.
                    return true
                }
                val deltaX = e.x - downX
                val deltaY = e.y - downY
                //竖直滚动
                if (abs(deltaY) > abs(deltaX)) {
                    // The threshold is in pixels, because e.x and e.y are; a drag of dy 20 and dx
                    // 5 is mostly vertical but not yet past it.
                    if (abs(deltaY) >= 30f) {
                        isVerticalScroll = true
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                }
                val layoutManager = layoutManager
                if (layoutManager is CustomBaseLayoutManager) {
                    // If canAutoScroll is true, the gesture stays with this view whatever the
                    // direction.
                    if (layoutManager.canAutoScroll()) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    else if (layoutManager.canScrollDirection(if (deltaX >= 0) -1 else 1)) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    else {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                else if (layoutManager is LinearLayoutManager) {
                    if (layoutManager.orientation == RecyclerView.VERTICAL) {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                    else if (canScrollHorizontally(if (deltaX >= 0) -1 else 1)) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    else {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                else {
                    // Layout managers of any other kind always let the parent intercept.
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            else -> {
                // Covers up, cancel and every other action: the vertical flag is reset and the
                // parent is blocked again.
                isVerticalScroll = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(e)
    }

}
