package com.belvitro.account.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Six-box PIN field of the transaction-password and identity screens: a number field drawn as a
 * row of boxes, a dot in each box that holds a digit. When the sixth digit is typed the listener
 * gets the whole entry; clearing the field (setText("")) does not call it.
 */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface TextInputListener {
        fun onTextInput(text: String)
    }

    private val length = 6
    private var inputListener: TextInputListener? = null
    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = Color.parseColor("#FFDDDDDD")
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FF333333")
    }
    private val box = RectF()

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(length))
        isCursorVisible = false
        setTextColor(Color.TRANSPARENT)
        background = null
        minHeight = (48 * density).toInt()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (text.length == length) {
                    inputListener?.onTextInput(text)
                }
            }
        })
    }

    fun setInputListener(listener: TextInputListener?) {
        inputListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // The caret always stays after the last digit.
        val end = text?.length ?: 0
        if (selStart != end || selEnd != end) {
            setSelection(end)
            return
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onDraw(canvas: Canvas) {
        val gap = 8 * density
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        val size = minOf((w - gap * (length - 1)) / length, h)
        val top = paddingTop + (h - size) / 2
        val count = text?.length ?: 0
        for (i in 0 until length) {
            val left = paddingLeft + i * (size + gap)
            box.set(left, top, left + size, top + size)
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint)
            if (i < count) {
                canvas.drawCircle(box.centerX(), box.centerY(), size / 8, dotPaint)
            }
        }
    }
}
