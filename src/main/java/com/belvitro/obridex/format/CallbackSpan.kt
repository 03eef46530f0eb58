/*
 * A ClickableSpan that forwards clicks to an optional ClickCallback and does nothing when the
 * callback is null; updateDrawState leaves the paint untouched, so the text keeps its normal look.
 */
package com.belvitro.obridex.format

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class CallbackSpan(private val callback: SpannableUtils.ClickCallback?) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (callback != null) {
            callback.onSpanClick(widget)
        }
    }

    public override fun updateDrawState(ds: TextPaint) {
        // 不调用 super，文字不显示链接的下划线和颜色
    }

}
