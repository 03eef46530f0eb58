/*
 * Shows or hides a separate header view depending on which list rows are on screen, and draws
 * nothing itself. On every draw pass onDrawOver looks through the visible children for ones tagged
 * "sticky" (and "hidden" when hideable is true) and records their adapter positions. It then
 * compares them with the first visible position. The header is visible once the sticky row has
 * scrolled to or past the top, and invisible again once a hidden row has also reached the top.
 */
package com.belvitro.obridex.weight.decoration

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 悬浮粘性头部
 */
class StickyHeaderDecoration(private val view: View?, private val hideable: Boolean = false) :
    RecyclerView.ItemDecoration() {

    /**
     * 当前悬浮的位置
     */
    private var stickyPosition = -1

    /**
     * 当需要隐藏悬浮头部的position
     */
    private var hiddenPosition = -1

    /**
     * Set only in onDrawOver; until the first draw, firstVisiblePosition returns -1.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 获取第一个item无局
     */
    private fun firstVisiblePosition(): Int {
        val manager = recyclerView?.layoutManager
        return when (manager) {
            is LinearLayoutManager -> {
                manager.findFirstVisibleItemPosition()
            }
            is GridLayoutManager -> {
                manager.findFirstVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                // A staggered grid reports one first position per span; only the first span's
                // value is used.
                val positions = manager.findFirstVisibleItemPositions(null)
                if (positions == null || positions.isEmpty()) {
                    -1
                } else {
                    positions[0]
                }
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Any value set here is replaced in the next draw pass in which a sticky child is visible.
     */
    fun setStickyPosition(position: Int) {
        this.stickyPosition = position
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // The !! throws if no adapter is attached, and nothing is done when the list is empty or
        // there is no header view.
        if (parent.adapter!!.itemCount > 0 && view != null) {
            recyclerView = parent
            var hasSticky = false
            var hasHidden = false
            val count = parent.childCount
            for (position in 0 until count) {
                val child = parent.getChildAt(position)
                if (child != null) {
                    when {
                        child.tag == "sticky" -> {
                            // Turns the child's index into an adapter position. For example, if
                            // the first visible position is 5 and the sticky child is child 2,
                            // stickyPosition becomes 7.
                            stickyPosition = firstVisiblePosition() + position
                            // Shows the header early when the sticky row sits at least one row
                            // height below the top; the check after the loop can still change this
                            // in the same pass.
                            if (child.top >= child.height) {
                                view.visibility = View.VISIBLE
                            }
                            hasSticky = true
                        }
                        hideable && child.tag == "hidden" -> {
                            hiddenPosition = firstVisiblePosition() + position
                            hasHidden = true
                        }
                    }
                }
                // The scan stops once every tag it is looking for has been found. Without
                // hideable, only "sticky" counts.
                if (if (hideable) hasSticky && hasHidden else hasSticky) {
                    break
                }
            }
            if (stickyPosition != -1) {
                val firstPosition = firstVisiblePosition()
                if (firstPosition >= stickyPosition) {
                    // With sticky 3 and hidden 6: first visible 6 lies in 4..6, so the header is
                    // hidden; first visible 5 does not, so it is shown. The initial hiddenPosition
                    // of -1 never falls in this range.
                    if (hiddenPosition in stickyPosition + 1..firstPosition) {
                        view.visibility = View.INVISIBLE
                    } else {
                        view.visibility = View.VISIBLE
                    }
                } else {
                    view.visibility = View.INVISIBLE
                }
            }
        }
    }

}
