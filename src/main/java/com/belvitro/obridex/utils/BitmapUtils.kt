package com.belvitro.obridex.utils

import android.view.View
import android.widget.ImageView

/**
 * Picks the state of a level-list image (or a level-list background) by its level: the callers pass
 * the step, index, tag or VIP level the drawable of the view has an item for.
 */
object BitmapUtils {

    fun setStepState(view: ImageView, state: Int) {
        view.setImageLevel(state)
    }

    fun setLineState(view: View, state: Int) {
        view.background?.level = state
    }

    fun setIndexIcon(view: ImageView, index: Int) {
        view.setImageLevel(index)
    }

    fun setIconState(view: ImageView, state: Int) {
        view.setImageLevel(state)
    }

    fun setTagIcon(view: ImageView, tag: Int) {
        view.setImageLevel(tag)
    }

    fun setTagImage(view: ImageView, tag: Int) {
        view.setImageLevel(tag)
    }

    fun setVipImage(view: ImageView, level: Int) {
        view.setImageLevel(level)
    }

    fun setLabelIcon(view: ImageView, level: Int) {
        view.setImageLevel(level)
    }
}
