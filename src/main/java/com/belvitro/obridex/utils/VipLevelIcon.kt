package com.belvitro.obridex.utils

import android.widget.ImageView

/**
 * Shows a voucher's member-level tag: the view's drawable is a level-list and [level] (the
 * member level the voucher is limited to, e.g. 7 or 12) picks the tag drawn.
 */
fun setVipLevelIcon(view: ImageView?, level: Int) {
    view?.setImageLevel(level)
}
