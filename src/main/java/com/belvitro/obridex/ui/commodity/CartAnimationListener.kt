package com.belvitro.obridex.ui.commodity

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView

import com.thaifintech.obridex.R

/**
 * Drives the temporary image that flies to the cart. It shows the image when the animation starts
 * and removes it from the overlay when it ends.
 */
class CartAnimationListener(private val view: ImageView, private val group: ViewGroup, private val activity: CommentDetailActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
        // Removing the view keeps copies from piling up on the overlay after repeated add-to-cart
        // taps. It is removed right after the draw pass that ended the animation.
        group.post { group.removeView(view) }
        activity.showToast(activity.getLanguageString(R.string.added_to_cart, "commodity\$commodity_detail\$added_to_cart"))
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
