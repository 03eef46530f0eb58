/*
 * Returns 0 when the list cannot scroll further up; otherwise returns its computed vertical scroll
 * offset.
 */
package com.belvitro.obridex.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.getScrollOffset(): Int {
    if (!this.canScrollVertically(-1)) return 0
    return this.computeVerticalScrollOffset()
}
