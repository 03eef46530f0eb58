/*
 * Formats a family number as it is typed. The dashes are stripped, the characters are uppercased
 * and dashes are inserted after the fourth and tenth characters, and then the cursor is placed
 * after the typed text or at the deletion point. beforeTextChanged stores either the insertion end
 * or the deletion start, and onTextChanged reads whichever is not -1 to pick the cursor position.
 * formatEnabled is false during the rewrite, so the callbacks that setText triggers skip both the
 * bookkeeping and the formatting.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import com.belvitro.widget.view.edittext.ClearEditText

class FamilyNumEditText : ClearEditText {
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

    private fun formatFamilyNum(number: String): String {
        val sb = StringBuilder()
        val pNumber = number.replace("-", "") //去掉已有的分隔符
        val length = pNumber.length
        for (i in 0 until length) {
            val c = pNumber[i]
            // Dashes follow indices 3 and 9, making groups of four, six and the rest:
            // "12345678901" becomes "1234-567890-1", and a ten-character input becomes
            // "1234-567890-" with a trailing dash.
            if (i == 3 || i == 9) {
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
            // A zero replacement length marks a pure deletion.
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
                    val formatCardNumber =  formatFamilyNum(number)  //对EditText输入的文字进行过滤，之后作为显示文字
                    if (deletePosition == -1) {
                        if (insertEnd == s!!.length) {
                            // Typing the fourth character after "123" gives insertEnd 4 and the
                            // formatted text "1234-", so dvalue is 1 and the cursor lands at 5.
                            val dvalue = formatCardNumber.length - s.length    //value差值，然后得出光标应该在的位置
                            if (insertEnd + dvalue <= formatCardNumber.length) {
                                setText(formatCardNumber)
                                setSelection(insertEnd + dvalue)    //输入文本时主动调用此方法，光标移动到其有效位置。
                            }
                        } else if (insertEnd < formatCardNumber.length) {
                            if (insertEnd - 1 >= 0) {
                                // For an insertion in the middle, a dash right before the
                                // insertion end moves the cursor one place further, past the
                                // separator.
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
                        // The cursor is clamped because removing characters can make the text
                        // shorter than the old index.
                        if (deletePosition <= formatCardNumber.length) {
                            setSelection(deletePosition)//删除文本时主动调用此方法，光标移动到其有效位置。
                        } else {
                            setSelection(formatCardNumber.length)
                        }
                    }
                }
                super.onTextChanged(s, start, before, count)
                formatEnabled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Restores the flag after any failure so later edits are still formatted.
            formatEnabled = true
        }
    }

}
