/*
 * A RecyclerView meant to sit inside a horizontally paging parent, deciding gesture by gesture
 * whether that parent may intercept touches. On ACTION_DOWN it records the start point and asks
 * the ChildListTouchInterceptor whether the list may handle the gesture. On ACTION_MOVE it
 * classifies the move as horizontal or vertical and sets requestDisallowInterceptTouchEvent to
 * match. Every event still reaches RecyclerView afterwards. The swipe flag and vertical direction
 * are reset on each down, and callers can read them while the gesture runs.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.belvitro.obridex.interfaces.ChildListTouchInterceptor
import androidx.recyclerview.widget.RecyclerView

class VpChildRecyclerView : RecyclerView {

    private var touchDownX = 0f

    private var touchDownY = 0f

    private var allowOperate = false // ViewPager是否允许操作

    private var onIsAllowOperateListener: ChildListTouchInterceptor? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var isHorizontalSwipe = false

    private var verticalDirection = 0


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 手指的滑动方向是否是横向滑动,true为水平方向，false为竖直方向
     */
    fun isHorizontalSwipe() : Boolean{
        return isHorizontalSwipe
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = it.x
                    touchDownY = it.y
                    isHorizontalSwipe = false
                    // With no listener set this is false, so every vertical move lets the parent
                    // intercept.
                    allowOperate = onIsAllowOperateListener?.shouldIntercept() ?: false
                    if (allowOperate) {
                        //如果允许操作，设置不拦截事件，这样事件将继续分发给该viewpager的child view
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    verticalDirection = 0
                }

                MotionEvent.ACTION_MOVE -> {
                    val touchMoveY = it.y
                    val distanceX = Math.abs(it.x - touchDownX)
                    val distanceY = Math.abs(touchMoveY - touchDownY)
                    // Horizontal needs more than half the touch slop, using integer division (slop
                    // 16 gives 8 px), and more X than Y travel; e.g. dx 10, dy 4 counts as
                    // horizontal. Small moves under that threshold fall into the vertical branch
                    // even when mostly sideways.
                    if (distanceX > (touchSlop / 2) && distanceX > distanceY) {
                        // 水平滑动，允许父类拦截事件
                        isHorizontalSwipe = true
                        parent?.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // 竖直滑动，手指向下滑动时，y变大，y_m-y_d>0 ;记作值1；反之为值-1
                        verticalDirection = if (touchMoveY - touchDownY > 0) 1 else -1
                        if (allowOperate) {
                            // canScrollVertically(-1) is true while the list is not yet at its
                            // top.
                            if (canScrollVertically(-1)) {
                                // 列表还能向上滚动，不允许父类拦截事件，由列表自身处理
                                parent?.requestDisallowInterceptTouchEvent(true)
                            } else {
                                // 列表已到顶部：向下滑动交由父类拦截，向上滑动由列表处理
                                parent?.requestDisallowInterceptTouchEvent(touchMoveY <= touchDownY)
                            }
                        } else {
                            parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                else -> {}
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns 0 from ACTION_DOWN until the first move that is not classified as horizontal.
     */
    fun getVerticalDirection() = verticalDirection

    /**
     * 是否允许操作列表
     */
    fun setOnIsAllowOperateListener(onIsAllowOperateListener: ChildListTouchInterceptor?){
        this.onIsAllowOperateListener = onIsAllowOperateListener
    }
}
