/*
 * Grows a view from zero height to a fraction of a given maximum over 500 ms. animateHeight works
 * out the fraction and starts an ObjectAnimator on the property curValue, which reflection
 * resolves to setCurValue, so every frame writes a new height into the layout params.
 */
package com.belvitro.obridex.weight.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class AnimPillarView : View {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * @param progress   设置高度百分比的进度条
     * @param totalWidth 有标记的柱子对应的总进度百分比
     */
    fun animateHeight(maxHeight: Int, progress: Long, totalWidth: Long) {
        if (totalWidth <= 0L) return
        // Progress is clamped to the range 0..1 of totalWidth; for example maxHeight 200, progress
        // 30 and totalWidth 120 give 0.25, so the target is 50 px.
        val step = when {
            progress <= 0 -> 0f
            progress > totalWidth -> 1f
            else -> progress * 1.0f / totalWidth
        }
        visibility = VISIBLE
        // Each call animates again from 0, not from the current height.
        val animator = ObjectAnimator.ofInt(this, "curValue", 0, (maxHeight * step).toInt())
        animator.repeatCount = 0
        animator.duration = 500
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    @SuppressLint("AnimatorKeep")
    fun setCurValue(height: Int) {
        val layout = layoutParams
        layout.height = height
        // Reassigning layoutParams requests a new layout; the view must already have layout
        // params, which it gets once it is added to a parent.
        layoutParams = layout
    }
}
