/*
 * Centers a chosen item of a horizontal RecyclerView with a smooth scroll, and carries one saved
 * LayoutManager state between strips. scrollToTab checks the position, then after 100 ms builds a
 * fresh CenterSmoothScroller and starts it. saveScrollState and restoreScrollState share the
 * single scrollState field.
 */
package com.belvitro.obridex.utils.tab

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * @Description: RecyclerView有效期标签滚动工具类
 */
open class TabScrollHelper {

    private var smoothScroller: CenterSmoothScroller? = null

    // 内部类定义：滚动时将目标项居中
    inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Ignores snapPreference and returns the offset that puts the item's center on the list's
         * center: an item at 100..200 in a box of 0..400 gives 200 - 150 = 50.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            return boxCenter - viewCenter
        }
    }

    constructor(mActivity: BaseActivity) {
        smoothScroller = CenterSmoothScroller(mActivity)
    }

    /**
     * Falls back to the application context when the fragment has none; if that is also null,
     * scrollToTab does nothing.
     */
    constructor(mFragment: BaseFragment) {
        mFragment.context?.run {
            smoothScroller = CenterSmoothScroller(this)
        }?:let {
            ObridexApp.app?.run {
                smoothScroller = CenterSmoothScroller(this)
            }
        }
    }

    private fun scrollToPosition(position: Int, linearLayoutManager: RecyclerView.LayoutManager) {
        // The field holds the scroller made for this call, so other strips keep their own scroll.
        smoothScroller?.targetPosition = position
        (linearLayoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
    }

    /**
     * Holds the last state saved from any strip; restoring before any save does nothing.
     */
    private var scrollState: Parcelable? = null

    // 保存滚动状态
    fun saveScrollState(recyclerView: RecyclerView?) {
        scrollState = recyclerView?.layoutManager?.onSaveInstanceState()
    }

    fun restoreScrollState(view: View) {
        (view as? RecyclerView)?.let { recyclerView ->
            scrollState?.run {
                recyclerView.layoutManager?.onRestoreInstanceState(this)
            }
        }
    }

    fun scrollToTab(position: Int, rv: RecyclerView) {
        if (smoothScroller == null || position < 0) return
        (rv.layoutManager as? LinearLayoutManager)?.run {
            // Positions at or past the item count are dropped before the delay.
            if (position >= itemCount) return
            rv.postDelayed({
                smoothScroller = CenterSmoothScroller(rv.context)
                scrollToPosition(position, this)
            }, 100)
        }
    }
}
