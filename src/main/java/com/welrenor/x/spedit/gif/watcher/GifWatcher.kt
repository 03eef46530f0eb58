package com.welrenor.x.spedit.gif.watcher

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.NoCopySpan
import android.text.SpanWatcher
import android.text.Spannable
import android.text.style.ImageSpan
import android.view.View

/**
 * Watches the spans of a text: an image span whose drawable animates (a GIF) gets this view as its
 * drawable callback, so each new frame redraws the view, and starts playing.
 */
class GifWatcher(private val view: View) : SpanWatcher, NoCopySpan, Drawable.Callback {

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
        val drawable = (what as? ImageSpan)?.drawable ?: return
        if (drawable is Animatable) {
            drawable.callback = this
            drawable.start()
        }
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
        val drawable = (what as? ImageSpan)?.drawable ?: return
        if (drawable is Animatable) {
            drawable.stop()
            drawable.callback = null
        }
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
    }

    override fun invalidateDrawable(who: Drawable) {
        view.invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        view.postDelayed(what, `when` - android.os.SystemClock.uptimeMillis())
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        view.removeCallbacks(what)
    }
}
