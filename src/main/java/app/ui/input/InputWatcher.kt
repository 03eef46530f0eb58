/*
 * Turns text edits and focus changes into numbered reports to a TextChangeCallback, filtered by an
 * integer mode. Either constructor stores the mode and tag; the lambda form wraps the function in
 * Adapter. For mode 1 the instance must be registered as both the text watcher and the focus
 * listener of the same TextView, because the focus callback records the text on entry and reports
 * it on exit.
 */
package app.ui.input

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

class InputWatcher : TextWatcher, View.OnFocusChangeListener {
    private val mode: Int
    private val tag: String
    private val callback: TextChangeCallback?
    private var changeCount = 0
    private var hasFocus = false
    private var lastText: String? = null

    constructor(mode: Int, tag: String, callback: TextChangeCallback?) {
        this.mode = mode
        this.tag = tag
        this.callback = callback
    }

    constructor(mode: Int, tag: String, action: (String, Int, String?) -> Unit) {
        this.mode = mode
        this.tag = tag
        this.callback = Adapter(action)
    }

    fun notifyChanged(source: String?) {
        // The count starts at 0 and never resets, so the first report carries 1; outside calls to
        // this method also advance it.
        changeCount++
        callback?.onInputChanged(tag, changeCount, source)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Any mode other than 0, 1 or 3 reports nothing here.
        when (mode) {
            // Reports every change
            0 -> notifyChanged(s?.toString())

            // Reports a changed text only while the view has no focus
            1 -> if (!hasFocus) {
                val str = s?.toString()
                if (lastText != str) {
                    lastText = str
                    notifyChanged(str)
                }
            }

            // Reports non-empty text only
            3 -> {
                val str = s?.toString()
                if (!TextUtils.isEmpty(str)) {
                    notifyChanged(str)
                }
            }
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (mode == 1) {
            // Example: gaining focus on "ab" stores "ab"; typing "abc" is ignored while focused;
            // losing focus reports "abc" with the next count. Typing back to "ab" before leaving
            // reports nothing.
            if (hasFocus) {
                if (v is TextView) {
                    lastText = v.text.toString()
                }
            } else {
                if (v is TextView) {
                    val text = v.text.toString()
                    if (lastText != text) {
                        lastText = text
                        notifyChanged(text)
                    }
                }
            }
        }
    }

    fun isFocused(): Boolean {
        return hasFocus
    }

    private class Adapter(private val action: (String, Int, String?) -> Unit) : TextChangeCallback {
        override fun onInputChanged(tag: String, count: Int, source: String?) {
            action(tag, count, source)
        }
    }
}
