/*
 * Flexbox layout manager laying items in wrapping rows. It reports no vertical scrolling, so any
 * scrolling is left to its container.
 */
package com.belvitro.obridex.ui.commodity

import androidx.fragment.app.FragmentActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

internal class TopLayoutManager(
    activity: FragmentActivity
) : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
