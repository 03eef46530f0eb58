/*
 * Lets a horizontal scroll view share drags with a scrolling parent: once it has been scrolled
 * away from its left edge, it stops the parent from taking over touches.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class CustomHorizontalScrollView : HorizontalScrollView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * At scrollX 0 the parent may still intercept a down or move, such as a swipe starting at the
     * left edge. Any other action, such as up or cancel, gives interception back to the parent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //根据水平滚动位置设置是否允许父类拦截事件
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (scrollX > 0) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (scrollX > 0) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            else -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
