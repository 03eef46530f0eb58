/*
 * Provides a voucher code entry row with an apply button and an inline error tip. A TextWatcher
 * keeps voucherCode as the trimmed input, enables the button only while that code is non-empty and
 * resets the error look when the field empties. The button forwards to the listener built by
 * setOnApplyClickListener, which hands the current code to the caller. The caller reports failures
 * back through setError, which either shows the tip under the field or a toast.
 */
package com.belvitro.obridex.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils

class EnterVoucherView : FrameLayout {

    private var bgView: View? = null
    private var codeInput: ClearEditText? = null
    private var applyButton: TextView? = null
    private var tipsText: TextView? = null

    private var applyClickListener: OnClickListener? = null

    /**
     * Trimmed copy of the input, updated on every text change; input made only of spaces becomes
     * empty, so whitespace alone never enables apply.
     */
    private var voucherCode = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.module_item_enter_voucher_layout, this, true)
        bgView = findViewById(R.id.v_bg)
        codeInput = findViewById(R.id.et_code)
        applyButton = findViewById(R.id.tv_apply)

        tipsText = findViewById(R.id.tv_tips)

        refreshTexts()

        // Starts disabled because the field is empty until the first text change.
        applyButton?.isEnabled = false

        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                voucherCode = if (charSequence == null) "" else {
                    charSequence.toString().trim()
                }
                applyButton?.isEnabled = !TextUtils.isEmpty(voucherCode)

                // Emptying the field, including through setNull, removes the red border and hides
                // the tip.
                if (TextUtils.isEmpty(voucherCode)) {
                    resetErrorState()
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        // Keep the parent from intercepting touches while the input is pressed
        codeInput?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            } else if (MotionEvent.ACTION_UP == event.action) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            false
        }
        // Returning true marks every keyboard editor action as handled, so the IME action key
        // triggers nothing further.
        codeInput?.setOnEditorActionListener { v, actionId, event ->
            true
        }
        // Does nothing until setOnApplyClickListener has installed applyClickListener.
        applyButton?.setOnClickListener { v ->
            applyClickListener?.onClick(v)
        }
    }

    /**
     * Reapplies the localized hint, button label and default tip; setError overwrites the tip text
     * for known codes, and this call restores the default one.
     */
    fun refreshTexts() {
        codeInput?.hint = LocalizedStrings.getString(
            R.string.get_voucher_hint, "member_coupon_GetVoucherHint"
        )
        applyButton?.text = LocalizedStrings.getString(
            R.string.get_voucher_apply, "member_coupon_GetVoucherApply"
        )
        tipsText?.text = LocalizedStrings.getString(
            R.string.get_voucher_error, "member_coupon_GetVoucherError"
        )
    }

    fun resetErrorState() {
        tipsText?.visibility = View.GONE

        bgView?.setBackgroundResource(R.drawable.shape_stroke_cccccc_0_5dp_solid_ffffff_corners_19dp)
    }

    /**
     * The red border is set before any branch, so it stays even when the message goes to a toast,
     * and only resetErrorState removes it. A null code, or any code outside the five listed, shows
     * the generic server error toast, while the listed codes show their localized message in the
     * tip below the field.
     */
    fun setError(errorCode: String?) {
        bgView?.setBackgroundResource(R.drawable.shape_stroke_dd4137_1dp_solid_ffffff_corners_20dp)

        if (errorCode == null) {
            ToastManagerUtils.showToast(
                LocalizedStrings.getString(
                    R.string.server_error_tips,
                    "common\$common\$common_error"
                )
            )
            return
        }

        when(errorCode){
            "600319",
            "600321",
            "600322",
            "600333",
            "600336" -> {
                tipsText?.text = LocalizedStrings.getErrorMessage(errorCode)
                tipsText?.visibility = View.VISIBLE
            }
            else ->{
                ToastManagerUtils.showToast(
                    LocalizedStrings.getString(
                        R.string.server_error_tips,
                        "common\$common\$common_error"
                    )
                )
            }
        }
    }

    /**
     * Setting empty text fires the TextWatcher, which clears voucherCode, disables apply and
     * resets the error state.
     */
    fun setNull() {
        codeInput?.setText("")
    }

    /**
     * Each call replaces the previous action; the empty check repeats the button's enabled rule,
     * so action always receives a non-empty trimmed code.
     */
    fun setOnApplyClickListener(action: (View, String?) -> Unit) {
        applyClickListener = OnClickListener { v ->
            if (!TextUtils.isEmpty(voucherCode)) {
                action(v, voucherCode)
            }
        }
    }

}
