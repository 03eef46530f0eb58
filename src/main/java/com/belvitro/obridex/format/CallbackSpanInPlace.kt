/*
 * Behaves the same as CallbackSpan: it forwards clicks to an optional callback and keeps the
 * text's normal paint. SpannableUtils.makeClickable uses this class, while makeClickableText uses
 * CallbackSpan.
 */
package com.belvitro.obridex.format

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class CallbackSpanInPlace(private val callback: SpannableUtils.ClickCallback?) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (callback != null) {
            callback.onSpanClick(widget)
        }
    }

    public override fun updateDrawState(ds: TextPaint) {
        // 不调用 super，文字不显示链接的下划线和颜色
    }

}
