/*
 * Wraps StaggeredGridLayoutManager so that exceptions thrown while the scroll state changes or
 * during vertical scrolling are printed and do not propagate.
 */
package com.belvitro.widget.layoutmanager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class CustomStaggeredGridLayoutManager : StaggeredGridLayoutManager {

	override fun onScrollStateChanged(position: Int) {
		try {
			super.onScrollStateChanged(position)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun scrollVerticallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
		return try {
			super.scrollVerticallyBy(dx, recycler, state)
		} catch (e: Exception) {
			e.printStackTrace()
			// A failed scroll reports 0 pixels consumed.
			0
		}
	}

	constructor(context: Context?, attrs: AttributeSet?, spanCount: Int, orientation: Int) : super(context, attrs, spanCount, orientation)
	constructor(spanCount: Int, orientation: Int) : super(spanCount, orientation)
}
