/*
 * Flexbox layout manager that places items in rows, wrapping onto new lines. It never scrolls
 * vertically itself, leaving scrolling to its container.
 */
package com.belvitro.obridex.ui.commodity

import androidx.fragment.app.FragmentActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

internal class ServicesLayoutManager(
    activity: FragmentActivity
) : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
