/*
 * Collects a four-character verification code, one character per EditText, with a matching
 * indicator View under each box. The list codes is the single record of what was entered: the text
 * watcher appends to it, the delete-key listener removes its last entry, and both then call
 * syncEditTexts() to rewrite the four fields from it. syncEditTexts() either moves focus to the
 * next empty box through setFocus() or, once four characters are held, hides the keyboard and
 * passes the joined code to the finish listener. The focus listener sends any focus gain back
 * through setFocus(), so the cursor always sits on the slot that codes.size points at.
 */
package com.belvitro.account.widget.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.thaifintech.obridex.R

class VerificationCodeView : LinearLayout {

    private var firstCodeEdit: EditText? = null

    private var secondCodeEdit: EditText? = null

    private var thirdCodeEdit: EditText? = null

    private var fourthCodeEdit: EditText? = null

    private var firstIndicator: View? = null

    private var secondIndicator: View? = null

    private var thirdIndicator: View? = null

    private var fourthIndicator: View? = null

    private var inputMethodManager: InputMethodManager? = null

    private var onInputFinishListener: OnInputFinishListener? = null

    /**
     * Entered characters in order, one per box and never more than four; each field's text is
     * derived from this list, not the other way round.
     */
    private val codes = arrayListOf<String>()

    // Cleared while syncEditTexts() rewrites the fields, so the watcher ignores those changes
    private var textChangeEnabled = true

    constructor(context: Context?) : super(context) {

        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        initViews()
    }

    private fun hideKeyboard(editText: EditText?) {

        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        if (inputMethodManager != null && editText != null) {

            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    private fun initViews() {

        // attachToRoot is true, so the inflated boxes become children of this LinearLayout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_verification_code, this, true)

        firstCodeEdit = view?.findViewById(R.id.et_first_code)

        secondCodeEdit = view?.findViewById(R.id.et_second_code)

        thirdCodeEdit = view?.findViewById(R.id.et_third_code)

        fourthCodeEdit = view?.findViewById(R.id.et_fourth_code)

        firstIndicator = view?.findViewById(R.id.v_first_code)

        secondIndicator = view?.findViewById(R.id.v_second_code)

        thirdIndicator = view?.findViewById(R.id.v_third_code)

        fourthIndicator = view?.findViewById(R.id.v_fourth_code)

        // One watcher and listener instance serve all four fields, because they act only on codes
        // and never on which field fired.
        val codeTextWatcher = CodeTextWatcher()

        firstCodeEdit?.addTextChangedListener(codeTextWatcher)

        secondCodeEdit?.addTextChangedListener(codeTextWatcher)

        thirdCodeEdit?.addTextChangedListener(codeTextWatcher)

        fourthCodeEdit?.addTextChangedListener(codeTextWatcher)

        val deleteKeyListener = DeleteKeyListener()

        firstCodeEdit?.setOnKeyListener(deleteKeyListener)

        secondCodeEdit?.setOnKeyListener(deleteKeyListener)

        thirdCodeEdit?.setOnKeyListener(deleteKeyListener)

        fourthCodeEdit?.setOnKeyListener(deleteKeyListener)

        val focusChangeListener = FocusChangeListener()

        firstCodeEdit?.onFocusChangeListener = focusChangeListener

        secondCodeEdit?.onFocusChangeListener = focusChangeListener

        thirdCodeEdit?.onFocusChangeListener = focusChangeListener

        fourthCodeEdit?.onFocusChangeListener = focusChangeListener

        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager

        // With codes still empty, this first sync clears every box and focuses the first one.
        syncEditTexts()
    }

    /**
     * Writes codes[i] into box i, or clears it when the list is shorter, and then either finishes
     * or moves focus to the next empty box.
     */
    private fun syncEditTexts() {

        if (codes.size >= 1) {

            val firstCode = codes[0]

            // Skipping a write when the text already matches avoids setText() calls on boxes that
            // are unchanged.
            if (firstCode != firstCodeEdit?.text?.toString()) {

                firstCodeEdit?.setText(firstCode)
            }
        } else {

            firstCodeEdit?.setText("")
        }

        if (codes.size >= 2) {

            val secondCode = codes[1]

            if (secondCode != secondCodeEdit?.text?.toString()) {

                secondCodeEdit?.setText(secondCode)
            }
        } else {

            secondCodeEdit?.setText("")
        }

        if (codes.size >= 3) {

            val thirdCode = codes[2]

            if (thirdCode != thirdCodeEdit?.text?.toString()) {

                thirdCodeEdit?.setText(thirdCode)
            }
        } else {

            thirdCodeEdit?.setText("")
        }

        if (codes.size >= 4) {

            val fourthCode = codes[3]

            if (fourthCode != fourthCodeEdit?.text?.toString()) {

                fourthCodeEdit?.setText(fourthCode)
            }

            // Reached whenever four characters are held, so the listener is called again on every
            // later sync, for example when the user types into the full fourth box and that box is
            // rewritten back to codes[3].
            hideKeyboard(fourthCodeEdit)

            onInputFinishListener?.onInputFinish(getVerificationCode())
        } else {

            // Focus moves before the fourth box is cleared; the fourth box is always emptied here
            // because fewer than four characters exist.
            setFocus()

            fourthCodeEdit?.setText("")
        }
    }

    private fun showKeyboard(editText: EditText?) {

        if (inputMethodManager != null && editText != null) {

            // The request runs in a later pass of the view's message queue rather than during this
            // call, so it follows any requestFocus() made just before.
            editText.post({

                inputMethodManager?.showSoftInput(editText, 0)
            })
        }
    }

    /**
     * Joins whatever is held, so the result can be shorter than four: ["4","7"] gives "47".
     */
    fun getVerificationCode(): String {

        return codes.joinToString(separator = "")
    }

    /**
     * Focuses the box at index codes.size, moves its cursor to the end, marks only its indicator
     * as selected and asks for the keyboard; the four size checks do not overlap.
     */
    fun setFocus() {

        if (codes.size == 0) {

            firstCodeEdit?.apply {

                isFocusable = true

                isFocusableInTouchMode = true

                requestFocus()
            }

            firstCodeEdit?.text?.also {

                firstCodeEdit?.setSelection(it.length)
            }

            firstIndicator?.isSelected = true

            secondIndicator?.isSelected = false

            thirdIndicator?.isSelected = false

            fourthIndicator?.isSelected = false

            showKeyboard(firstCodeEdit)
        }

        if (codes.size == 1) {

            secondCodeEdit?.apply {

                isFocusable = true

                isFocusableInTouchMode = true

                requestFocus()
            }

            secondCodeEdit?.text?.also {

                secondCodeEdit?.setSelection(it.length)
            }

            firstIndicator?.isSelected = false

            secondIndicator?.isSelected = true

            thirdIndicator?.isSelected = false

            fourthIndicator?.isSelected = false

            showKeyboard(secondCodeEdit)
        }

        if (codes.size == 2) {

            thirdCodeEdit?.apply {

                isFocusable = true

                isFocusableInTouchMode = true

                requestFocus()
            }

            thirdCodeEdit?.text?.also {

                thirdCodeEdit?.setSelection(it.length)
            }

            firstIndicator?.isSelected = false

            secondIndicator?.isSelected = false

            thirdIndicator?.isSelected = true

            fourthIndicator?.isSelected = false

            showKeyboard(thirdCodeEdit)
        }

        // Also covers a full list of four, so focus stays on the last box once the code is
        // complete.
        if (codes.size >= 3) {

            fourthCodeEdit?.apply {

                isFocusable = true

                isFocusableInTouchMode = true

                requestFocus()
            }

            fourthCodeEdit?.text?.also {

                fourthCodeEdit?.setSelection(it.length)
            }

            firstIndicator?.isSelected = false

            secondIndicator?.isSelected = false

            thirdIndicator?.isSelected = false

            fourthIndicator?.isSelected = true

            showKeyboard(fourthCodeEdit)
        }
    }

    /**
     * Replaces any earlier listener; passing null stops finish callbacks.
     */
    fun setOnInputFinish(listener: VerificationCodeView.OnInputFinishListener?) {

        this.onInputFinishListener = listener
    }

    /**
     * Wraps the lambda so that both overloads share the one listener field.
     */
    fun setOnInputFinish(action: (String) -> Unit) {

        onInputFinishListener = ActionInputFinishListener(action)
    }

    inner class CodeTextWatcher : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        /**
         * The flag is cleared for the whole handler, so the setText() calls made by
         * syncEditTexts() return here without adding anything.
         */
        override fun afterTextChanged(editable: Editable) {

            if (textChangeEnabled) {

                textChangeEnabled = false

                if (codes.size < 4 && editable.isNotEmpty()) {

                    // Only the first character is kept: pasting "123" into an empty box adds "1",
                    // and the sync that follows rewrites that box to "1" because its text differs.
                    // An empty editable, such as one produced by clearing a box, adds nothing.
                    codes.add(editable.toString().substring(0, 1))
                }

                syncEditTexts()

                textChangeEnabled = true
            }
        }
    }

    inner class DeleteKeyListener : View.OnKeyListener {

        override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {

            // Acts only on the key-down event, so a single press removes one character.
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN) {

                // With nothing entered, false is returned so that the delete key goes on to the
                // field's normal handling.
                if (codes.size > 0) {

                    codes.removeAt(codes.size - 1)

                    syncEditTexts()

                    return true
                }
            }

            return false
        }
    }

    inner class FocusChangeListener : OnFocusChangeListener {

        /**
         * Tapping any box just reruns setFocus(), which moves focus to the slot after the last
         * entered character, so the user cannot edit a middle box directly.
         */
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {

                setFocus()
            }
        }
    }

    interface OnInputFinishListener {

        fun onInputFinish(code: String)
    }

    internal class ActionInputFinishListener(private val action: (String) -> Unit) :
        OnInputFinishListener {

        override fun onInputFinish(code: String) {

            action(code)
        }
    }
}
