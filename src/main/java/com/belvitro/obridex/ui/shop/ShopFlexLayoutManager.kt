package com.belvitro.obridex.ui.shop

import androidx.fragment.app.FragmentActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class ShopFlexLayoutManager(context: FragmentActivity) :
    FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
    // Reports this scroll direction as unavailable for the labels list.
    override fun canScrollVertically(): Boolean = false
}
