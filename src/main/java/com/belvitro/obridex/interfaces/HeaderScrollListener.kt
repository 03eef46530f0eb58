/*
 * Slides a header view up by as much as threshold pixels as the RecyclerView nears the end of its
 * content. When scrolling stops part way, it scrolls the list so the header ends fully shown or
 * fully shifted. onScrolled sets translationY and records the shift in translationOffset, which
 * onScrollStateChanged reads. Nothing happens until setHeaderView supplies a view.
 */
package com.belvitro.obridex.interfaces

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class HeaderScrollListener : RecyclerView.OnScrollListener() {

    private var headerView: View? = null

    private var translationOffset = 0f
    private var threshold = 0
    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Snaps only a partial shift; e.g. with threshold 90, an offset of 30 scrolls back by
            // 30 and an offset of 60 scrolls on by 30.
            if (translationOffset > 0f && translationOffset < threshold) {
                if (translationOffset <= threshold / 2){
                    recyclerView.smoothScrollBy(0, -translationOffset.toInt())
                }else{
                    recyclerView.smoothScrollBy(0, (threshold - translationOffset).toInt())
                }
            }
        }
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        headerView?.apply {
            if (threshold == 0) {
                // Computed with integer math while still 0: a height of 56 gives 90, and a height
                // of 0 leaves it 0, so it is tried again on the next scroll.
                threshold = height * 45 / 28
            }
            val offset = recyclerView.computeVerticalScrollOffset()
            val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
            // Distance left to the bottom minus threshold; the header starts moving once the list
            // is within twice threshold of its end.
            val temp = range - threshold - offset
            if (temp <= threshold) {
                val tempTransY = temp - threshold
                if (tempTransY <= -threshold) {
                    // At or past the full shift, the header is held one pixel short of -threshold.
                    translationY = -threshold.toFloat() + 1
                    translationOffset = threshold.toFloat()
                } else {
                    if (tempTransY + 1 > 0) {
                        translationY = tempTransY.toFloat()
                    } else {
                        translationY = tempTransY.toFloat() + 1
                    }
                    translationOffset = abs(tempTransY.toFloat())
                }
            } else {
                translationY = 0f
                translationOffset = 0f
            }
        }
    }
}
