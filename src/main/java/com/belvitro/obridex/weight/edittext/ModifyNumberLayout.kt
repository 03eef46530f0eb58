/*
 * Builds a horizontal quantity stepper in code: a minus image, a numeric edit field and a plus
 * image, configured from styled attributes. Every change to the field's text goes through one
 * watcher. The watcher swaps each button between its normal and disabled drawable, comparing
 * against 1 and the limit, and reports positive values to the change listener. Clicks rewrite the
 * text by one step, and losing focus corrects blank or too-large input; both report an operation
 * code to the operate listener. The field's height is matched once to the tallest icon during the
 * first measure.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.util.ResourceHelper
import app.view.children.childrenSequence
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import kotlin.math.max

class ModifyNumberLayout : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        // Each disabled drawable falls back to its normal drawable when that attribute is absent,
        // and each id falls back to a freshly generated view id; text size and field width default
        // to 13sp and 25dp.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.ModifyNumberLayout)
        rightButtonId = array.getResourceId(2, View.generateViewId())
        rightDrawable = array.getDrawable(1)
        rightDisabledDrawable = array.getDrawable(0) ?: rightDrawable
        leftButtonId = array.getResourceId(5, View.generateViewId())
        leftDrawable = array.getDrawable(4)
        leftDisabledDrawable = array.getDrawable(3) ?: leftDrawable
        editId = array.getResourceId(9, View.generateViewId())
        editTextSize = array.getDimension(10, DensityUtils2.sp2px(13).toFloat())
        editTextColor = array.getColor(8, ResourceHelper.getColor(context, R.color._FF4C4C4C))
        editWidth = array.getDimension(11, DensityUtils2.dp2px(25).toFloat())
        editBackground = array.getDrawable(7)
        editable = array.getBoolean(6, true)
        array.recycle()

        // initViews must run before setupListeners, because the listeners are attached to the
        // views it creates.
        initViews()
        setupListeners()
    }

    private var leftView: AppCompatImageView? = null
    private var editText: AppCompatEditText? = null
    private var rightView: AppCompatImageView? = null
    /**
     * Only setCurNum writes this; getCurNum reads the field and falls back to curNum when the
     * field holds no number.
     */
    private var curNum = 1

    @Suppress("PrivatePropertyName")
    private var leftButtonId = 0
    private var leftDrawable: Drawable? = null
    private var leftDisabledDrawable: Drawable? = null

    @Suppress("PrivatePropertyName")
    private var rightButtonId = 0
    private var rightDrawable: Drawable? = null
    private var rightDisabledDrawable: Drawable? = null

    @Suppress("PrivatePropertyName")
    private var editId = 0
    private var editTextSize = 0f
    private var editTextColor = 0
    private var editWidth = 0f
    private var editBackground: Drawable? = null
    private var editable = true

    private var maxIconHeight = 0  // 最大图标高度
    private var needMeasure = true     // 计算一次
    /**
     * Upper bound for the value, checked by the watcher, the plus click and the focus-loss
     * correction; the field's length filter still lets up to 4 digits be typed before that
     * correction.
     */
    private var limit = 999

    private var modifyListener: NumChangeListener? = null
    private var operateListener:NumberOperateListener? = null

    private fun initViews() {
        orientation = HORIZONTAL

        leftView = AppCompatImageView(context).apply {
            id = leftButtonId
            setImageDrawable(leftDrawable)
            val itemW = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams = itemW
        }
        addView(leftView)

        editText = AppCompatEditText(context).apply {
            id = editId
            setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize)
            setBackground(editBackground)
            setTextColor(editTextColor)
            gravity = Gravity.CENTER

            val numberFilter = NumberInputFilter()
            // LengthFilter runs first and caps the text at 4 characters, so a typed value reaches
            // at most 9999 until focus loss clamps it to limit.
            filters = arrayOf(InputFilter.LengthFilter(4), numberFilter)
            inputType = InputType.TYPE_CLASS_NUMBER
            imeOptions=EditorInfo.IME_ACTION_DONE
            // Only focusability depends on editable; the plus and minus clicks still change the
            // value.
            isFocusable = editable
            isFocusableInTouchMode = editable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setTextCursorDrawable(R.drawable.shape_edit_cursor)
            }
            layoutParams = LayoutParams(editWidth.toInt(), LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DensityUtils2.dp2px(1)
                rightMargin = DensityUtils2.dp2px(1)
            }
            setPadding(0,0,0,0)
        }
        addView(editText)

        rightView = AppCompatImageView(context).apply {
            id = rightButtonId
            setImageDrawable(rightDrawable)
            val itemW = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams = itemW
        }
        addView(rightView)
    }

    /**
     * Listeners are attached from the constructor, so a layout built only in code also gets the
     * watcher, clicks and initial value.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private fun setupListeners() {
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Blank text counts as 0. With limit 999: "1" shows the disabled minus icon and
            // reports 1, "999" shows the disabled plus icon and reports 999, and blank shows the
            // disabled minus icon and reports nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val correctV = s?.toString()
                val num = if (correctV.isNullOrBlank()) "0".toInt() else s.toString().toInt()
                if (num <= 1) {
                    leftView?.setImageDrawable(leftDisabledDrawable)
                } else {
                    leftView?.setImageDrawable(leftDrawable)
                }

                if (num >= limit) {
                    rightView?.setImageDrawable(rightDisabledDrawable)
                } else {
                    rightView?.setImageDrawable(rightDrawable)
                }
                if (num > 0) {
                    modifyListener?.onNumChanged(num)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Clearing focus here starts the focus-loss correction below; returning false leaves the
        // default handling of the action in place.
        editText?.setOnEditorActionListener { _, actionId, _->
            if (actionId== EditorInfo.IME_ACTION_DONE){
                editText?.clearFocus()
            }
            false
        }

        editText?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Each setText here passes through the watcher again. With limit 10, "25" becomes
                // "10" with a toast, then onInputFinished(10) and onOperate(3) follow; blank
                // becomes "1" with no toast.
                var correctV: String? = editText?.text?.toString()
                if (correctV.isNullOrBlank()) {
                    editText?.setText("1")
                    correctV = "1"
                } else if (correctV.toInt() > limit) {
                    correctV =limit.toString()
                    editText?.setText(correctV)
                    ToastManagerUtils.showToast(
                        LocalizedStrings.getString2(
                            R.string.buy_limit_tips,
                            "goods_buyLimit_tips"
                        )
                    )
                }
                operateListener?.onInputFinished(correctV.toInt())
                operateListener?.onOperate(3)
            }
        }
        // Called after the watcher is attached, so the initial "1" already sets the icons: minus
        // disabled, and plus normal while limit is above 1.
        setCurNum(1)

        // Minus never goes below 1 and does nothing on blank text, yet onOperate(2) is reported on
        // every click.
        leftView?.setOnClickListener {
            val cn = editText?.text?.toString()
            if (!cn.isNullOrBlank()) {
                val v = cn.toInt()
                if (v > 1) {
                    editText?.setText("${v - 1}")
                }
            }

            operateListener?.onOperate(2)
        }
        // Plus stops at limit with a toast, and onOperate(1) is reported on every click, including
        // blank text and the limit case.
        rightView?.setOnClickListener {
            val cn = editText?.text?.toString()
            if (!cn.isNullOrBlank()) {
                val v = cn.toInt()
                if (v < limit) {
                    editText?.setText("${v + 1}")
                } else {
                    ToastManagerUtils.showToast(
                        LocalizedStrings.getString2(
                            R.string.buy_limit_tips,
                            "goods_buyLimit_tips"
                        )
                    )
                }
            }
            operateListener?.onOperate(1)
        }
    }


    /**
     * On the first pass only, each child is measured and the tallest image height becomes the
     * field's height so the field lines up with the icons; later passes keep that height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (needMeasure) {
            needMeasure = false
            for (c in this.childrenSequence()) {
                measureChildWithMargins(c, widthMeasureSpec, 0, heightMeasureSpec, 0)
                if (c is AppCompatImageView) {
                    maxIconHeight = max(maxIconHeight, c.measuredHeight)
                }
            }
            val lp = editText?.layoutParams
            if (lp != null) {
                lp.height = maxIconHeight
            }
            editText?.layoutParams = lp
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Only focusability changes; the buttons keep working.
     */
    fun setIsInput(canInput: Boolean) {
        editText?.isFocusable = canInput
        editText?.isFocusableInTouchMode = canInput
    }

    fun setIsOperate(operable: Boolean) {
        if (operable) {
            leftView?.isEnabled = true
            rightView?.isEnabled = true
            // Setting the trimmed text again fires the watcher, which restores each icon according
            // to the current value.
            editText?.setText(editText?.text?.toString()?.trim())
        } else {
            leftView?.isEnabled = false
            rightView?.isEnabled = false
            // These disabled drawables stay until the next text change, when the watcher sets the
            // icons from the value again.
            leftView?.setImageDrawable(leftDisabledDrawable)
            rightView?.setImageDrawable(rightDisabledDrawable)
        }
    }

    fun getCurNum():Int{
        return editText?.text?.toString()?.toIntOrNull() ?: curNum
    }

    fun setCurNum(num: Int) {
        curNum = num
        // setText runs the watcher, so the icons update and the change listener fires when num is
        // positive.
        editText?.setText(num.toString())
    }

    fun getLimit():Int{
        return limit
    }

    fun setLimit(limitNum: Int) {
        // Icons are not refreshed here; they follow the new limit from the next text change on.
        limit = limitNum
    }

    /**
     * The first lambda receives operation codes (1 plus, 2 minus, 3 focus loss) and the second the
     * corrected value on focus loss; OperateActionListener takes them in the reverse order.
     */
    fun setOnFinishInputChangeListener(actionOperate:(Int)->Unit={}, action:(Int)->Unit={}) {
        operateListener = OperateActionListener(action, actionOperate)
    }

    fun setOnModifyNumChangeListener(onChangeNum:(Int)->Unit) {
        modifyListener = NumChangeListenerImpl(onChangeNum)
    }

    private class OperateActionListener(val input: (Int) -> Unit, val operate: (Int) -> Unit) :
        NumberOperateListener {
        override fun onInputFinished(num: Int) {
            input(num)
        }

        override fun onOperate(type: Int) {
            operate(type)
        }

    }

    private class NumChangeListenerImpl(val listener: (Int) -> Unit) : NumChangeListener {
        override fun onNumChanged(num: Int) {
            listener(num)
        }
    }

    interface NumChangeListener {
        fun onNumChanged(num: Int)
    }

    interface NumberOperateListener {
        fun onInputFinished(num: Int)
        fun onOperate(type: Int)
    }

    /**
     * Declared inner so the filter reads the current limit of the enclosing layout.
     */
    inner class NumberInputFilter : InputFilter {

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {

            return when {
                // With a limit of 0 or less, every edit, including a deletion whose source is
                // empty, is replaced by "0".
                limit <= 0 -> {
                    "0"
                }
                // A "0" typed as the first character is turned into "1", so the value cannot start
                // with a zero.
                dstart == 0 && "0" == source -> {
                    "1"
                }
                else -> {
                    source
                }
            }
        }

    }
}
