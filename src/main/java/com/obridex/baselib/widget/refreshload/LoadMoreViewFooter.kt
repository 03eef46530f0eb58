package com.obridex.baselib.widget.refreshload

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.thaifintech.obridex.R

/**
 * A list footer showing that more is loading: a small spinner and "Loading…"; the screen shows and
 * hides it.
 */
class LoadMoreViewFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val size = (16 * resources.displayMetrics.density).toInt()
        addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall), LayoutParams(size, size))
        val textView = TextView(context)
        textView.setText(R.string.framework_load_more_loading)
        textView.setTextColor(0xFF999999.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.marginStart = size / 2
        addView(textView, textParams)
    }
}
