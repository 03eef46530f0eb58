/*
 * Extends the platform ClipDrawable so that any Exception thrown by its draw is caught and
 * dropped, and that frame simply skips the clipped content.
 */
package com.belvitro.obridex.weight.view

import android.graphics.Canvas
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable

/**
 * 安全版ClipDrawable：捕获所有draw时的异常
 */
class SafeClipDrawable(drawable: Drawable?, gravity: Int, orientation: Int)
    : ClipDrawable(drawable, gravity, orientation) {
    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (e: Exception) {
            // 忽略所有异常，避免渲染时崩溃
        }
    }
}
