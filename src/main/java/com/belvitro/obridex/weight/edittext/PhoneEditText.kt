/*
 * Formats a phone number with spaces as digits are typed and keeps the cursor where the user was
 * editing. beforeTextChanged records whether a change is a deletion or an insertion and where it
 * happened. onTextChanged then reformats the whole text and places the cursor from that record.
 * The formatEnabled flag keeps the setText calls made there from being reformatted again.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import com.belvitro.widget.view.edittext.ClearEditText

/**
 * 手机号输入框，输入时按空格分组格式化显示
 */
class PhoneEditText : ClearEditText {
    // 删除操作时的光标位置
    private var deletePos = -1
    // 插入操作后的结束位置
    private var insertEnd = -1
    // 是否允许格式化
    private var formatEnabled = true

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // The nested setText in onTextChanged arrives here with the flag cleared, so the positions
        // recorded for the user's edit are kept.
        if (formatEnabled) {
            if (after == 0) {
                //删除操作
                deletePos = start
                insertEnd = -1
            } else {
                // For an insertion, insertEnd is the raw position just after the inserted text.
                insertEnd = start + after
                deletePos = -1
            }
            super.beforeTextChanged(s, start, count, after)
        }
    }

    override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (!formatEnabled) {
                return
            }
            // Cleared before setText so the nested before, on and after callbacks skip formatting
            // and the parent's handling.
            formatEnabled = false
            var formatText: String
            if (!TextUtils.isEmpty(chars)) {
                formatText = formatPhone(chars.toString())
                if (deletePos == -1) {
                    // 最后插入一个字符
                    if (insertEnd == chars!!.length) {
                        // Typing "5" after "081 234" gives raw "081 2345" with insertEnd 8; the
                        // formatted "081 234 5" is one longer, so the cursor goes to 9.
                        val postion = formatText.length - chars.length
                        if (insertEnd + postion <= formatText.length) {
                            setText(formatText)
                            setSelection(insertEnd + postion)
                        }
                    } else {
                        // For a mid-text insertion, the cursor moves one further when formatting
                        // put a space just before it.
                        if (insertEnd < formatText.length) {
                            if (insertEnd - 1 >= 0) {
                                // 判断前一位是否为空格，在前面插入字符
                                if (formatText[insertEnd - 1].toString() == " ") {
                                    setText(formatText)
                                    setSelection(insertEnd + 1)
                                } else {
                                    setText(formatText)
                                    setSelection(insertEnd)
                                }
                            } else {
                                setText(formatText)
                                setSelection(insertEnd)
                            }
                        }
                    }
                } else {
                    setText(formatText)
                    // The formatted text can be shorter than the deletion position, so the cursor
                    // is clamped to its length.
                    if (deletePos <= formatText.length) {
                        setSelection(deletePos)
                    } else {
                        setSelection(formatText.length)
                    }
                }
            }
            super.onTextChanged(chars, start, before, count)
            formatEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Restored on failure as well, so later edits are still formatted.
            formatEnabled = true
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        if (formatEnabled) {
            super.afterTextChanged(editable)
        }
    }

    /**
     * 格式化手机号，即加空格
     */
    private fun formatPhone(phoneNumber:String): String {
        // The leading-zero check looks at the first raw character, before non-digits are removed.
        val startZero = phoneNumber.first().toString() == "0"
        val resultDigits = Regex("[^\\d]+").replace(phoneNumber, "")
        val result = StringBuilder()
        for ((index, c) in resultDigits.withIndex()) {
            if (startZero) {
                // With a leading zero, spaces go before digit indexes 3 and 6 ("0812345678"
                // becomes "081 234 5678"); otherwise they go before 2 and 5 ("812345678" becomes
                // "81 234 5678").
                if (index == 3 || index == 6) {
                    result.append(" ")
                    result.append(c)
                } else {
                    result.append(c)
                }
            } else {
                if (index == 2 || index == 5) {
                    result.append(" ")
                    result.append(c)
                } else {
                    result.append(c)
                }
            }
        }
        return result.toString()
    }

}
