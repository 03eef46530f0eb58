/*
 * Formats a card number while it is typed. It regroups the characters into uppercased blocks of
 * four separated by spaces and moves the cursor so it stays after the typed character or at the
 * point of deletion. beforeTextChanged records whether the edit is an insertion (its end index) or
 * a deletion (its start index), and onTextChanged uses that to choose the cursor position after
 * replacing the text. formatEnabled is cleared while the text is rewritten, so the watcher
 * callbacks fired by setText are skipped and do not format a second time.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import com.belvitro.widget.view.edittext.ClearEditText

class BankCardNoEditText : ClearEditText {
    /**
     * Start index of the last deletion, or -1 when the last edit inserted text.
     */
    private var deletePosition = -1
    /**
     * Index just after the last inserted text, or -1 when the last edit was a deletion.
     */
    private var insertEnd = -1
    private var formatEnabled = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun formatCardNumber(number: String): String {
        val sb = StringBuilder()
        val pNumber = number.replace(" ", "") //去掉已有的空格
        val length = pNumber.length
        for (i in 0 until length) {
            val c = pNumber[i]
            // A space follows every fourth character: "123456" gets a space after index 3 and
            // becomes "1234 56", and an exact multiple of four such as "12345678" becomes "1234
            // 5678 " with a trailing space.
            if (i != 0 && (i + 1) % 4 == 0) {
                sb.append(c.uppercaseChar())
                sb.append(" ")
            } else {
                sb.append(c.uppercaseChar())
            }
        }
        return sb.toString()
    }

    override fun afterTextChanged(s: Editable?) {
        if (formatEnabled) {
            super.afterTextChanged(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (formatEnabled) {
            // after == 0 means characters were only removed.
            if (after == 0) {
                deletePosition = start    //监听删除键，点击删除键（回退键）的index
                insertEnd = -1
            } else {
                insertEnd = start + after    //EditText插入的输入文本的位置index
                deletePosition = -1
            }
            super.beforeTextChanged(s, start, count, after)
        }
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (formatEnabled){
                formatEnabled = false
                if (!TextUtils.isEmpty(s)) {    //TextUtils.isEmpty(CharSequence str) 判断str是否为null或空字符串
                    val number = s.toString()
                    val formatCardNumber =  formatCardNumber(number)  //对EditText输入的文字进行过滤，之后作为显示文字
                    if (deletePosition == -1) {
                        if (insertEnd == s!!.length) {
                            // Typing "4" after "123" gives insertEnd 4 and the formatted text
                            // "1234 ", so dvalue is 1 and the cursor goes to 5, past the new
                            // space.
                            val dvalue = formatCardNumber.length - s.length    //value差值，然后得出光标应该在的位置
                            if (insertEnd + dvalue <= formatCardNumber.length) {
                                setText(formatCardNumber)
                                setSelection(insertEnd + dvalue)    //输入文本时主动调用此方法，光标移动到其有效位置。
                            }
                        } else if (insertEnd < formatCardNumber.length) {
                            if (insertEnd - 1 >= 0) {
                                // For an insertion in the middle, a space just before the
                                // insertion end pushes the cursor one place further, so it does
                                // not sit in front of the separator.
                                if(formatCardNumber[insertEnd - 1].toString() == " " ){
                                    setText(formatCardNumber)
                                    setSelection(insertEnd + 1)    //输入文本时主动调用此方法，光标移动到其有效位置。
                                }else{
                                    setText(formatCardNumber)
                                    setSelection(insertEnd)
                                }
                            } else {
                                setText(formatCardNumber)
                                setSelection(insertEnd)
                            }
                        }
                    } else {
                        setText(formatCardNumber)     //删除文本
                        // Deleting can make the formatted text shorter than the old index, so the
                        // cursor is clamped to the text length.
                        if (deletePosition <= formatCardNumber.length) {
                            setSelection(deletePosition)//删除文本时主动调用此方法，光标移动到其有效位置。
                        } else {
                            setSelection(formatCardNumber.length)
                        }
                    }
                }
                // The parent handler runs only after the rewrite, while formatting is still
                // switched off.
                super.onTextChanged(s, start, before, count)
                formatEnabled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Resets the flag so a failure does not leave formatting switched off for good.
            formatEnabled = true
        }
    }

}
