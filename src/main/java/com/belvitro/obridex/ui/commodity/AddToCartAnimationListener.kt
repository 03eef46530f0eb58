package com.belvitro.obridex.ui.commodity

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import com.thaifintech.obridex.R

/**
 * Description: 加入购物车动画
 */
class AddToCartAnimationListener(
        private val view: View,
        private val group: ViewGroup,
        private val fragment: CommodityFragment
) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        // The flying view is hidden when the animation ends and detached from its group right after,
        // so each add-to-cart leaves no view behind.
        view.visibility = View.GONE
        group.post { group.removeView(view) }
        // The toast is shown only after the animation finishes, and only if the fragment is still
        // active.
        fragment.showToastIfActive(fragment.getLanguageString(R.string.added_to_cart, "commodity\$commodity_detail\$added_to_cart"))
    }

    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
