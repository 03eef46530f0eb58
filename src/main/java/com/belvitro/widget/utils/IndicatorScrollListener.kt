/*
 * Moves the indicator along its track by the fraction scrolled: range 1000, extent 400 and offset
 * 300 give 0.5, so a 40 px indicator on a 200 px track shifts 80 px; nothing moves when the
 * content fits.
 */
package com.belvitro.widget.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 滑动指标计算
 */
class IndicatorScrollListener internal constructor(private val indicatorView: View, private val trackView: View) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val horizontalScrollExtent = recyclerView.computeHorizontalScrollExtent()
        val horizontalScrollRange =
            recyclerView.computeHorizontalScrollRange() - horizontalScrollExtent
        if (horizontalScrollRange > 0) {
            val tracker =
                1f * recyclerView.computeHorizontalScrollOffset() / horizontalScrollRange
            val progressTranslate = tracker * (trackView.width - indicatorView.width)
            indicatorView.translationX = progressTranslate
        }
    }
}
