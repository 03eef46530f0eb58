package com.welrenor.x.spedit.mention.span

import android.text.style.BackgroundColorSpan

/**
 * A span edited as one unit: the first delete at its end highlights it ([isShow], [bgSpan]), the
 * next delete removes all of it (see SpXEditText).
 */
interface IntegratedBgSpan {
    var isShow: Boolean
    var bgSpan: BackgroundColorSpan?
}
