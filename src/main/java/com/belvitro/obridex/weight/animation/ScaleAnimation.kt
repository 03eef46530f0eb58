/*
 * Supplies the item entrance animation for an adapter: two 400 ms decelerating animators that grow
 * the view's scaleX and scaleY together from fromScale to full size.
 */
package com.belvitro.obridex.weight.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.chad.library.adapter.base.animation.BaseAnimation

/**
 * item动画
 * @param fromScale 刚开始的缩放比例，默认为0.2f
 */
class ScaleAnimation(private val fromScale: Float = 0.2f) : BaseAnimation {
    /**
     * Both axes use the same duration and interpolator, so the view grows evenly, for example from
     * 20% to 100% with the default.
     */
    override fun animators(view: View): Array<Animator> {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", fromScale, 1f)
        scaleX.duration = 400L
        scaleX.interpolator = DecelerateInterpolator()
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", fromScale, 1f)
        scaleY.duration = 400L
        scaleY.interpolator = DecelerateInterpolator()
        return arrayOf(scaleX, scaleY)
    }
}
