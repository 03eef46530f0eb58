/*
 * Wraps an inflated password field with an eye toggle that switches the text between masked and
 * plain. The hint comes from the view's styled attributes, or later from setHint, and the wrapper
 * exposes simple getter and setter methods for the text. A click handler on the toggle area keeps
 * the transformation method, the eye icon and the passwordHidden flag in step.
 */
package com.belvitro.account.widget.view

import android.content.Context
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.thaifintech.obridex.R

class PwdView : LinearLayout {
    private var editText: EditText? = null
    private var toggleLayout: LinearLayout? = null
    private var eyeIcon: ImageView? = null
    /**
     * True while the text is masked; a tap reveals the text when this is true and masks it when
     * false, then flips the flag.
     */
    private var passwordHidden = true

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs)

    private fun initView(attrs: AttributeSet) {
        val ta = context
            .obtainStyledAttributes(attrs, StyleableAttrs.PwdView)

        // Reads the first attribute of the PwdView styleable as the hint; the TypedArray is
        // recycled right after, so it is not read again.
        val hintText = ta.getString(
            0
        )

        ta.recycle()

        // Inflated without attaching and then added with addView, so the inflated root becomes a
        // single child of this layout.
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_pwd_view, this, false
        )
        editText = view.findViewById(R.id.et_pwd)
        toggleLayout = view.findViewById(R.id.ll_show)
        eyeIcon = view.findViewById(R.id.iv_show)

        addView(view)

        if (!TextUtils.isEmpty(hintText)) {
            editText?.hint = hintText
        }

        toggleLayout?.setOnClickListener {
            if (!passwordHidden) {
                editText?.transformationMethod = PasswordTransformationMethod.getInstance()
                eyeIcon?.setImageResource(R.drawable.ic_password_novisible)
            } else {
                editText?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                eyeIcon?.setImageResource(R.drawable.ic_password_visible)
            }
            // Moves the cursor to the end of the text after the display mode changes.
            editText?.setSelection(editText?.text?.length!!)
            passwordHidden = !passwordHidden
        }
    }

    fun getText(): String {
        // Surrounding whitespace is trimmed from the returned text.
        return editText?.text.toString().trim()
    }

    fun setHint(hint: String?) {
        // A null or empty hint is ignored, so the existing hint stays.
        if (!TextUtils.isEmpty(hint)) {
            editText?.hint = hint
        }
    }

    fun setText(str: String?) {
        // Null leaves the current text unchanged, while an empty string clears it.
        if (null != str) {
            editText?.setText(str)
        }
    }
}
