/*
 * Callbacks for touch down, move, up, cancel and scroll, plus two getters the caller queries for a
 * maximum offset and the touch slop.
 */
package com.belvitro.obridex.interfaces

import android.view.MotionEvent

interface TouchListener {

    fun onTouchDown(event: MotionEvent?, isLeft: Boolean)
    fun onTouchMove(event: MotionEvent?)
    fun onTouchUp(event: MotionEvent?, keepCurrentPosition: Boolean)
    fun onTouchCancel()

    fun onScroll(event: MotionEvent?, distanceX: Int, distanceY: Int)

    fun getMaxOffset(): Int
    fun getTouchSlop(): Int
}
