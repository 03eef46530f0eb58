/*
 * A text view whose every constructor installs SpXSpannableFactory carrying a GifWatcher built for
 * this view. Its setText forces the spannable buffer so that factory produces each new text.
 */
package com.welrenor.x.spedit.view

import android.content.Context
import android.text.NoCopySpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.welrenor.x.spedit.gif.watcher.GifWatcher

class SpXTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        val noCopySpans = mutableListOf<NoCopySpan>()
        noCopySpans.add(GifWatcher(this))
        setSpannableFactory(SpXSpannableFactory(noCopySpans))
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // Any requested buffer type, EDITABLE included, is replaced by SPANNABLE, so text always
        // passes through the installed factory.
        super.setText(text, BufferType.SPANNABLE)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val noCopySpans = mutableListOf<NoCopySpan>()
        noCopySpans.add(GifWatcher(this))
        setSpannableFactory(SpXSpannableFactory(noCopySpans))
    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs, defStyleAttr
    ) {
        val noCopySpans = mutableListOf<NoCopySpan>()
        noCopySpans.add(GifWatcher(this))
        setSpannableFactory(SpXSpannableFactory(noCopySpans))
    }
}
