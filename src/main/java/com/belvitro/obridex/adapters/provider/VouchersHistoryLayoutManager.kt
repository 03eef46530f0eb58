/*
 * Lays out label chips left to right, wrapping onto new lines, and reports that it cannot scroll
 * vertically.
 */
package com.belvitro.obridex.adapters.provider

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class VouchersHistoryLayoutManager(context: Context) : FlexboxLayoutManager(context, RecyclerView.HORIZONTAL,FlexWrap.WRAP) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
