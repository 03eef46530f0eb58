package com.belvitro.obridex.utils

import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * A product picture flying into the cart: it moves from [start] to [target] (screen positions),
 * shrinking and fading on the way.
 */
class CartFlyAnimation(start: IntArray, target: IntArray) : AnimationSet(false) {
    init {
        val dx = (target[0] - start[0]).toFloat()
        val dy = (target[1] - start[1]).toFloat()
        val move = TranslateAnimation(0f, dx, 0f, dy)
        move.interpolator = AccelerateInterpolator()
        val scale = ScaleAnimation(1f, 0.1f, 1f, 0.1f)
        val fade = AlphaAnimation(1f, 0.3f)
        addAnimation(scale)
        addAnimation(move)
        addAnimation(fade)
        duration = 600L
        fillAfter = false
    }
}
