/*
 * Watches one of ChangePostActivity's three inputs. After each edit it shows the field's title
 * only when the trimmed text is not empty, then asks the activity whether the whole form is filled
 * and sets the next button's selected and enabled states to match.
 */
package com.belvitro.account.ui.change

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

class InputTextWatcher(
    private val input: EditText,
    private val titleView: TextView?,
    private val activity: ChangePostActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Reads the EditText rather than s, and because the text is trimmed, input of only spaces
        // counts as empty and hides the title.
        val value = input.text?.toString()?.trim()
        if (TextUtils.isEmpty(value)) {
            titleView?.visibility = View.INVISIBLE
        } else {
            titleView?.visibility = View.VISIBLE
        }

        val ready = ChangePostActivity.isSubmitReady(activity)
        ChangePostActivity.getNextView(activity)?.isSelected = ready
        ChangePostActivity.getNextView(activity)?.isEnabled = ready
    }
}
