/*
 * An EditText that, when built from XML attributes, installs input filters for a length cap, emoji
 * replacement and a newline limit. A text watcher recounts the newlines after every change into
 * lineCount, and LineLimitFilter reads that count to reject further newlines once the
 * attribute-set maximum is reached. Emoji handling swaps any inserted chunk that contains a
 * matched character for a single question mark. getFormatText returns a trimmed copy with blank
 * lines collapsed and leaves the field's own text unchanged.
 */
package com.belvitro.widget.view.edittext

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

import com.thaifintech.obridex.R

import java.util.regex.Matcher
import java.util.regex.Pattern

class FilterEditText : EditText {
    /**
     * Running total that countOccurrences adds to across its recursive calls. It must be reset to
     * 0 before each count, as afterTextChanged does.
     */
    private var occurrenceCount = 0
    /**
     * setupFilters overwrites this from the enterLineNum attribute, which defaults to
     * Int.MAX_VALUE. The value 3 remains only for views built without attributes, and no filter
     * reads it in that case.
     */
    private var maxLineNum = 3 //显示规定的行数,小于0屏蔽

    // 当前文本中的换行符数量
    private var lineCount = 0

    /**
     * Built this way, the view gets no filters and no text watcher.
     */
    constructor(context: Context) : super(context, null)
    /**
     * Only this constructor runs setupFilters, so filtering and newline counting exist only for
     * views created through it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupFilters(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs
    )

    /**
     * 累计字符串在另一个字符串中出现的次数
     *
     * @param targetStr    目标字符串
     * @param occurrenceStr 要在目标字符串中累计的字符
     * @return 字符串在目标字符串中出现的次数
     */
    private fun countOccurrences(targetStr: String, occurrenceStr: String): Int {
        if (targetStr.indexOf(occurrenceStr) == -1) {
            return 0
        }

        // Each match adds one to occurrenceCount, then the search continues on the text after that
        // match. The method returns the shared total, not the recursive call's result. For
        // "a\nb\n" the calls see "a\nb\n", then "b\n", then "", which gives 2.
        if (targetStr.indexOf(occurrenceStr) != -1) {
            occurrenceCount++
            countOccurrences(
                targetStr.substring(targetStr.indexOf(occurrenceStr) + occurrenceStr.length),
                occurrenceStr
            )
            return occurrenceCount
        }
        return 0
    }

    /**
     * 设置文本过滤器
     */
    private fun setupFilters(attrs: AttributeSet) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Reset so the recursive count starts from zero. The result is the number of
                // newline characters, not lines, so two lines of text give 1.
                occurrenceCount = 0
                lineCount = countOccurrences(editable.toString(), "\n")
            }
        })

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterEditText)
        // The default, true, means emoji are allowed and EmojiFilter is not installed.
        val isEmoji: Boolean = typedArray.getBoolean(R.styleable.FilterEditText_isEmoji, true)
        maxLineNum = typedArray.getInt(
            R.styleable.FilterEditText_enterLineNum,
            Int.MAX_VALUE
        )
        val textLength: Int = typedArray.getInt(R.styleable.FilterEditText_lengthLimit, 0) //0为不限制
        typedArray.recycle()

        // A negative line limit leaves out LineLimitFilter, and LengthFilter always comes first
        // when present. If emoji are allowed, there is no length limit and the line limit is
        // negative, no branch assigns filters and the field keeps its existing ones.
        if (maxLineNum >= 0) {
            if (!isEmoji && textLength > 0) {
                filters = arrayOf<InputFilter>(
                    LengthFilter(textLength),
                    EmojiFilter(), LineLimitFilter()
                )
            } else if (!isEmoji) {
                filters = arrayOf<InputFilter>(
                    EmojiFilter(), LineLimitFilter()
                )
            } else if (textLength > 0) {
                filters = arrayOf<InputFilter>(
                    LengthFilter(textLength), LineLimitFilter()
                )
            } else {
                filters = arrayOf(
                    LineLimitFilter()
                )
            }
        } else {
            if (!isEmoji && textLength > 0) {
                filters = arrayOf<InputFilter>(
                    LengthFilter(textLength),
                    EmojiFilter()
                )
            } else if (!isEmoji) {
                filters = arrayOf(EmojiFilter())
            } else if (textLength > 0) {
                filters = arrayOf(LengthFilter(textLength))
            }
        }
    }

    /**
     * 表情正则过滤
     */
    inner class EmojiFilter : InputFilter {
        /**
         * Matches characters in the listed surrogate-pair ranges, the U+2600 to U+27FF block, or
         * U+FFFF.
         */
        private val pattern: Pattern = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|\uFFFF",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The whole source is scanned, and one match replaces the entire insertion with "?".
            // Pasting "hi" followed by an emoji therefore inserts only "?". Returning null keeps
            // the input as typed.
            val matcher: Matcher = pattern.matcher(source)
            return if (matcher.find()) {
                "?"
            } else null
        }
    }

    /**
     * 行数限制
     */
    inner class LineLimitFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            //如果有换行符,且已经满足条件(最大行数)了
            if (Pattern.compile("\n")
                    .matcher(source).find() && lineCount >= maxLineNum
            ) {
                // The entire insertion is dropped, including any non-newline characters pasted
                // with it. With maxLineNum 2, the text "a\nb\nc" has lineCount 2, so another Enter
                // is rejected; at lineCount 1 it is accepted. Single Enter presses can reach at
                // most maxLineNum newlines, but one paste with several newlines passes whole.
                return ""
            }
            return null
        }
    }

    /**
     * 获取换行格式化的文本
     */
    fun getFormatText(): String {
        // Trims leading and trailing whitespace first. The replacement then repeats until no
        // "\n\n" remains, because one pass turns "\n\n\n" into "\n\n". For example, "a\n\n\nb"
        // becomes "a\nb".
        val text = editableText.toString().trim()
        val p = Pattern.compile("\n\n")
        var m = p.matcher(text)
        var resultText = text

        while (m.find()) {
            resultText = resultText.replace("\n\n", "\n")
            m = p.matcher(resultText)
        }
        return resultText
    }


}
