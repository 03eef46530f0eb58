/*
 * Keeps a price field reformatted as the user types. beforeTextChanged records where the cursor
 * should land, and onTextChanged reformats the whole text and then restores the cursor. The
 * watching flag is cleared around the programmatic setText, so the callbacks that call fires are
 * neither reformatted nor passed on to the parent class.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.widget.view.edittext.ClearEditText

/**
 * 价格输入框
 */
class PriceEditText : ClearEditText {

    /**
     * -1 means unset. A deletion fills savedSelectionStart and an insertion fills
     * savedSelectionEnd, and each clears the other.
     */
    private var savedSelectionStart = -1
    private var savedSelectionEnd = -1

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val formatPrice = fun(priceTxt: String): String {
        // Commas are stripped first, so text that was already formatted, with a digit added or
        // removed, is formatted again from plain digits.
        val str = priceTxt.replace(",", "")
        return NumberFormatter.formatMoney(str, false)
    }

    /**
     * 是否开启flag（程序自身改写编辑框时不响应格式化处理）
     */
    private var watching = true

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (watching) {
            if (after == 0) { // 删除了字符

                savedSelectionStart = start
                savedSelectionEnd = -1

            } else {

                // For an insertion the cursor should follow the inserted text, so typing one digit
                // at index 3 saves 4.
                savedSelectionEnd = start + after
                savedSelectionStart = -1
            }
            super.beforeTextChanged(s, start, count, after)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {

            if (watching) {

                watching = false
                if (!TextUtils.isEmpty(s)) {
                    val finalText = formatPrice(s.toString())

                    if (savedSelectionStart == -1) {
                        if (savedSelectionEnd == s!!.length) {

                            // 光标按格式化前后的长度差移动

                            val finaltTextLength = finalText.length
                            val originalTextLength = s.length
                            // Example: typing 4 after "123" saves 3 + 1 = 4, the length of "1234".
                            // If formatting gives "1,234", the cursor goes to 4 + (5 - 4) = 5, the
                            // end.
                            val newCursorPos = savedSelectionEnd + (finaltTextLength - originalTextLength)



                            if (newCursorPos <= finalText.length) {
                                setText(finalText)
                                setSelection(newCursorPos)
                            }

                        } else if (savedSelectionEnd < finalText.length) {

                            if (savedSelectionEnd - 1 >= 0) {
                                // The cursor steps past a comma sitting just before the saved
                                // position, so it stays after the typed digit. If the saved
                                // position is at or past the formatted length but is not the old
                                // end, the text is left as typed.
                                if (finalText[savedSelectionEnd - 1].toString() == ",") {


                                    setText(finalText)
                                    setSelection(savedSelectionEnd + 1)

                                } else {
                                    setText(finalText)
                                    setSelection(savedSelectionEnd)
                                }
                            } else {
                                setText(finalText)
                                setSelection(savedSelectionEnd)
                            }
                        }
                    } else {
                        setText(finalText)
                        // For a deletion the cursor returns to where the removed text began,
                        // clamped so setSelection never gets an index past the end.
                        if (savedSelectionStart <= finalText.length) {

                            setSelection(savedSelectionStart)
                        } else {
                            setSelection(finalText.length)
                        }
                    }
                }
                super.onTextChanged(s, start, before, count)
                watching = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Resetting the flag keeps one failed format from switching formatting off for all
            // later edits; super.onTextChanged is skipped for that edit.
            watching = true
        }

    }

    override fun afterTextChanged(s: Editable?) {
        if (watching) {
            super.afterTextChanged(s)
        }
    }
}
