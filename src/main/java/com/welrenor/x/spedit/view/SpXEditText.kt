package com.welrenor.x.spedit.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.NoCopySpan
import android.text.Spannable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.welrenor.x.spedit.gif.watcher.GifWatcher
import com.welrenor.x.spedit.mention.span.BreakableSpan
import com.welrenor.x.spedit.mention.span.IntegratedBgSpan

/**
 * EditText for text with mention/link spans and GIFs: a [BreakableSpan] whose text was edited is
 * dropped, an [IntegratedBgSpan] is deleted as one unit (first delete highlights it, second removes
 * it) and the cursor is kept out of its inside; GIF image spans animate through [GifWatcher].
 */
class SpXEditText : AppCompatEditText {

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUp()
    }

    private fun setUp() {
        val noCopySpans = mutableListOf<NoCopySpan>()
        noCopySpans.add(GifWatcher(this))
        setEditableFactory(object : Editable.Factory() {
            override fun newEditable(source: CharSequence): Editable {
                return SpXSpannableFactory(noCopySpans).newSpannable(source) as Editable
            }
        })
        setText(text)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                for (span in s.getSpans(0, s.length, BreakableSpan::class.java)) {
                    if (span.isBreak(s)) {
                        s.removeSpan(span)
                    }
                }
            }
        })
        setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && deleteIntegrated()
        }
    }

    /** @return true when the delete was taken by an integrated span before the cursor */
    private fun deleteIntegrated(): Boolean {
        val editable = text ?: return false
        val start = selectionStart
        if (start != selectionEnd || start <= 0) {
            return false
        }
        val span = editable.getSpans(start, start, IntegratedBgSpan::class.java)
            .firstOrNull { editable.getSpanEnd(it) == start } ?: return false
        val spanStart = editable.getSpanStart(span)
        if (span.isShow) {
            span.bgSpan?.let { editable.removeSpan(it) }
            span.bgSpan = null
            span.isShow = false
            editable.removeSpan(span)
            editable.delete(spanStart, start)
        } else {
            val bg = BackgroundColorSpan(Color.parseColor("#FFDEDEDE"))
            editable.setSpan(bg, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.bgSpan = bg
            span.isShow = true
        }
        return true
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val editable = text as? Spannable ?: return
        for (span in editable.getSpans(0, editable.length, IntegratedBgSpan::class.java)) {
            if (span.isShow && (selStart != editable.getSpanEnd(span) || selEnd != selStart)) {
                span.bgSpan?.let { editable.removeSpan(it) }
                span.bgSpan = null
                span.isShow = false
            }
        }
        if (selStart != selEnd) {
            return
        }
        val inside = editable.getSpans(selStart, selStart, IntegratedBgSpan::class.java).firstOrNull {
            editable.getSpanStart(it) < selStart && selStart < editable.getSpanEnd(it)
        } ?: return
        setSelection(editable.getSpanEnd(inside))
    }
}
