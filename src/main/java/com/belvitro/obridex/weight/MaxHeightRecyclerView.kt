/*
 * A RecyclerView whose measured height can be capped by a styled attribute, and which can stop its
 * parent from intercepting its touches. Both settings are read once in the constructors that take
 * attributes; the context-only constructor leaves both off.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.thaifintech.obridex.R.styleable as StyleableAttrs

class MaxHeightRecyclerView: RecyclerView {
    private var maxHeight = 0
    private var requestParentTouch = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context:Context, attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableAttrs.MaxHeightRecyclerView)
        // match_parent and wrap_content come back as negative values; those values and the default
        // 0 all fail the maxHeight > 0 check, leaving the height unlimited.
        maxHeight = typedArray.getLayoutDimension(1, maxHeight)
        requestParentTouch = typedArray.getBoolean(0, false)
        typedArray.recycle()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (requestParentTouch) {
            // Sent on every event while the flag is on, so a scrolling parent never takes this
            // list's gestures.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        try {
            var heightSpec1 = heightSpec
            if (maxHeight > 0) {
                // Replaces the parent's spec outright: with maxHeight = 300 the list measures up
                // to 300 px, and shorter content wraps.
                heightSpec1 = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
            super.onMeasure(widthSpec, heightSpec1)
        } catch (e: Exception) {
            e.printStackTrace()
            // Logs and then rethrows, so measure failures still propagate.
            throw e
        }
    }
}
