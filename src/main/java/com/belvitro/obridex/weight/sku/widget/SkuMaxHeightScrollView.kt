/*
 * NestedScrollView subclass whose shorter constructors chain to the three-argument one, passing
 * null attributes and zero default style; the nested-scrolling override only forwards to the
 * superclass.
 */
package com.belvitro.obridex.weight.sku.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

open class SkuMaxHeightScrollView : NestedScrollView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        super.setNestedScrollingEnabled(enabled)
    }
}
