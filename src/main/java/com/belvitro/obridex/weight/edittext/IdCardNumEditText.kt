/*
 * Formats an ID card number as it is typed. The dashes are stripped, the characters are uppercased
 * and dashes are inserted after the third and tenth characters, and the cursor is placed after the
 * typed text or at the deletion point. beforeTextChanged stores the insertion end or the deletion
 * start, and onTextChanged uses it for the cursor. formatEnabled stays false during the rewrite to
 * skip the nested callbacks. A change that arrives without focus also passes the formatted text to
 * updateRecordCount once.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import com.belvitro.widget.view.edittext.ClearEditText

class IdCardNumEditText : ClearEditText {
    /**
     * Start index of the last deletion, or -1 after an insertion.
     */
    private var deletePosition = -1
    /**
     * Index just after the last inserted text, or -1 after a deletion.
     */
    private var insertEnd = -1
    private var formatEnabled = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun formatIdCardNum(number: String): String {
        val sb = StringBuilder()
        val pNumber = number.replace("-", "") //去掉已有的分隔符
        val length = pNumber.length
        for (i in 0 until length) {
            val c = pNumber[i]
            // Dashes follow indices 2 and 9, making groups of three, seven and the rest:
            // "1234567890123" becomes "123-4567890-123", and "123" becomes "123-".
            if (i == 2 || i == 9) {
                sb.append(c.uppercaseChar()).append("-")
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
            // Records whether this change arrives while the view has no focus, for example text
            // set from code.
            unfocusedInput = !hasFocus()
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


    /**
     * Current text trimmed of surrounding whitespace; the dashes stay in it.
     */
    val textValue : String
        get() = text.toString().trim()

    /**
     * True when the latest edit came in without focus; cleared once updateRecordCount has been
     * called for that edit.
     */
    private var unfocusedInput = true
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (formatEnabled){
                formatEnabled = false
                if (!TextUtils.isEmpty(s)) {    //TextUtils.isEmpty(CharSequence str) 判断str是否为null或空字符串
                    val number = s.toString()
                    val formatCardNumber =  formatIdCardNum(number)  //对EditText输入的文字进行过滤，之后作为显示文字
                    if (deletePosition == -1) {
                        if (insertEnd == s!!.length) {
                            // Typing the third character after "12" gives insertEnd 3 and the
                            // formatted text "123-", so dvalue is 1 and the cursor moves to 4.
                            val dvalue = formatCardNumber.length - s.length    //value差值，然后得出光标应该在的位置
                            if (insertEnd + dvalue <= formatCardNumber.length) {
                                setText(formatCardNumber)
                                setSelection(insertEnd + dvalue)    //输入文本时主动调用此方法，光标移动到其有效位置。
                            }
                        } else if (insertEnd < formatCardNumber.length) {
                            if (insertEnd - 1 >= 0) {
                                // A dash just before the insertion end pushes the cursor one place
                                // past it.
                                if(formatCardNumber[insertEnd - 1].toString() == "-" ){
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
                        // The cursor is clamped to the text length when the deletion index is
                        // beyond the shorter formatted text.
                        if (deletePosition <= formatCardNumber.length) {
                            setSelection(deletePosition)//删除文本时主动调用此方法，光标移动到其有效位置。
                        } else {
                            setSelection(formatCardNumber.length)
                        }
                    }
                    // Runs once per unfocused change, with the formatted text; the nested setText
                    // calls skip beforeTextChanged, so they cannot set the flag again.
                    if (unfocusedInput){
                        unfocusedInput = false
                        updateRecordCount(formatCardNumber)
                    }
                }
                super.onTextChanged(s, start, before, count)
                formatEnabled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Restores the flag after any failure so formatting resumes on the next edit.
            formatEnabled = true
        }
    }

}
