/*
 * Binds an indicator view to a RecyclerView in one of two ways. linkIndicator moves it in
 * proportion to the RecyclerView's own scroll offset. addScrollIndicator sizes the track to one
 * indicator width per item and hands the CustomBaseLayoutManager a scroll action that jumps the
 * indicator by whole positions through setIndicatorPosition.
 */
package com.belvitro.widget.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager

/**
 * Recycler指标工具类
 */
object IndicatorAidUtils {
    /**
     * 绑定一个指标Indicator至RecyclerView，随横向滚动进度位移
     *
     * @param recycler    recycler
     * @param indicatorBg indicator background view.
     * @param indicator   indicator view.
     */
    fun linkIndicator(
        recycler: RecyclerView?,
        indicatorBg: View?,
        indicator: View?
    ) {
        if (recycler != null && indicatorBg != null && indicator != null) {
            // Removes every scroll listener on the RecyclerView, including ones unrelated to the
            // indicator, so only one indicator stays linked.
            recycler.clearOnScrollListeners()
            recycler.addOnScrollListener(IndicatorScrollListener(indicator, indicatorBg))
        }
    }

    /**
     * 按Item数量设置指标宽度并绑定位置回调
     * @param recycler RecyclerView
     * @param indicatorBg 指标外壳View
     * @param indicatorView 指标本身
     * @param indicatorWidth 指标本身宽度
     */
    fun addScrollIndicator(
        recycler: RecyclerView?,
        indicatorBg: View?,
        indicatorView: View?,
        indicatorWidth: Int
    ) {
        val lm = recycler?.layoutManager
        if (indicatorBg != null && indicatorView != null && lm is CustomBaseLayoutManager) {
            val itemCount = lm.itemCount
            // With no items nothing changes, and both views keep their earlier visibility and
            // widths.
            if (itemCount > 0) {
                indicatorBg.visibility = View.VISIBLE
                indicatorView.visibility = View.VISIBLE
                val layoutParams = indicatorBg.layoutParams
                // Five items at an indicatorWidth of 20 make a 100 px track.
                layoutParams.width = indicatorWidth * itemCount
                indicatorBg.layoutParams = layoutParams

                val indicatorLayoutParams = indicatorView.layoutParams
                indicatorLayoutParams.width = indicatorWidth
                indicatorView.layoutParams = indicatorLayoutParams

                lm.setScrollAction { index, size ->
                    setIndicatorPosition(
                        indicatorView,
                        index,
                        size
                    )
                }
            }
        }
    }

    /**
     * 指标View位移调整
     *
     * @param indicator   指标View
     * @param nowSize     当前位置
     * @param maxSize     可滑动的总体位置数
     */
    fun setIndicatorPosition(
        indicator: View?,
        nowSize: Int,
        maxSize: Int
    ) {
        if (indicator == null || nowSize < 0 || maxSize < 0 || nowSize >= maxSize) return
        // Uses the indicator's current laid-out width: position 2 with a 20 px indicator moves it
        // 40 px. Positions outside 0 until maxSize are ignored.
        indicator.translationX = (nowSize * indicator.width).toFloat()
    }
}
