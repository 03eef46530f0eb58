/*
 * A bottom-sheet dialog fragment that collects a phone number and an email address for paying at a
 * store counter, with both fields optionally prefilled from the fragment arguments, and up to two
 * counter-service images. Arguments are read in onAttach and views are looked up in onCreateView.
 * onViewCreated then sets the localized texts, loads the images and wires the listeners, and only
 * after that fills the fields. Each text change runs HintWatcher, which shows or hides the
 * floating label and updates the confirm button's selected state, while focus changes recolor the
 * underline. Confirm validates both fields and paints each failure red with an error hint. On
 * success it passes the normalized phone and the trimmed email to the listener and dismisses.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class CashierPayAtStoreDialog: BaseDialogFragment() {

    /**
     * Prefill values from the arguments; each stays null when the bundle or its key is absent.
     */
    private var phone: String? = null
    private var email: String? = null
    private var mobileNoteUrls: String? = null
    /**
     * Set only through setConfirmListener; while it is null, a valid confirm still dismisses
     * without reporting the values.
     */
    private var confirmListener: ConfirmListener? = null

    private var blankView: View? = null
    private var titleView: TextView? = null
    private var phoneView: TextView? = null
    private var phoneEt: EditText? = null
    private var phoneLine: View? = null
    private var phoneErrorHintView: TextView? = null
    private var emailView: TextView? = null
    private var emailEt: EditText? = null
    private var emailLine: View? = null
    private var emailErrorHintView: TextView? = null
    private var counterServicesTitleView: TextView? = null
    private var bankCounterServicesTitleView: TextView? = null
    private var tipsCounterServicesView: TextView? = null
    private var ivCounterServices: ImageView? = null
    private var ivBankCounterServices: ImageView? = null
    private var confirmView: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read here, before onCreateView and onViewCreated, so phone and email are
        // ready when onViewCreated puts them into the fields.
        val bundle = arguments
        if (null != bundle) {
            phone = bundle.getString("phone",null)
            email = bundle.getString("email",null)
            mobileNoteUrls = bundle.getString("mobileNoteUrls",null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_pay_at_store_layout, container, false)
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        phoneView = view?.findViewById(R.id.tv_phone)
        phoneEt = view?.findViewById(R.id.et_phone)
        phoneLine = view?.findViewById(R.id.v_line_phone)
        phoneErrorHintView = view?.findViewById(R.id.tv_phone_error_hint)
        emailView = view?.findViewById(R.id.tv_email)
        emailEt = view?.findViewById(R.id.et_email)
        emailLine = view?.findViewById(R.id.v_line_email)
        emailErrorHintView = view?.findViewById(R.id.tv_email_error_hint)
        counterServicesTitleView = view?.findViewById(R.id.tv_title_counter_services)
        bankCounterServicesTitleView = view?.findViewById(R.id.tv_title_bank_counter_services)
        tipsCounterServicesView = view?.findViewById(R.id.tv_tips_counter_services)
        ivCounterServices = view?.findViewById(R.id.iv_counter_services)
        ivBankCounterServices = view?.findViewById(R.id.iv_bank_counter_services)
        confirmView = view?.findViewById(R.id.tv_confirm)
        return view
    }

    override fun onStart() {
        super.onStart()
        val mDialog = dialog
        mDialog?.let {
            val window = it.window
            window?.let {
                val mLayoutParams = it.attributes
                mLayoutParams.gravity = Gravity.BOTTOM
                // -1 is MATCH_PARENT, so the window fills the screen and the layout places the
                // sheet itself. The translucent-status flag and the transparent status bar let the
                // window draw behind the status bar.
                mLayoutParams?.width = -1
                mLayoutParams?.height = -1
                it.attributes = mLayoutParams
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Window.statusBarColor exists only from Lollipop on, so older devices get only
                // the translucent flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    it.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.cashier_pay_counter, "payment_pop_counter")
        val phoneString = getLanguageString(R.string.phone_number, "member\$setting\$phone_label")
        phoneView?.text = phoneString
        phoneEt?.hint = phoneString
        val emailTipsString = getLanguageString(R.string.account_email_address, "member\$set_email\$email_address")
        emailView?.text = emailTipsString
        emailEt?.hint = emailTipsString
        counterServicesTitleView?.text = getLanguageString(R.string.cashier_pay_counter_service, "payment_pop_counterServices")
        bankCounterServicesTitleView?.text = getLanguageString(R.string.cashier_pay_counter_bank_service, "payment_pop_counterBankServices")
        val errorTipsString = getLanguageString(R.string.cashier_input_error_tips, "payment_input_errTips")
        phoneErrorHintView?.text = errorTipsString
        emailErrorHintView?.text = errorTipsString
        confirmView?.text = getLanguageString(R.string.btn_confirm, "cart_button_ok")
        TextStyleHelper.setFakeBold(confirmView, true)
        // The URL list is comma-separated and index 0 is not used. For "a,b,c", b goes to the
        // counter-services image and c to the bank image; for "a,b" only the first image loads,
        // and a single URL loads nothing.
        if(!TextUtils.isEmpty(mobileNoteUrls)) {
            val imgUrls = mobileNoteUrls?.split(",")
            imgUrls?.getOrNull(1)?.let {
                // The same image-processing suffix is passed with each URL to
                // ImageLoader.resolveImageUrl.
                ImageLoader.loadUrl(this,
                    ImageLoader.resolveImageUrl(
                        it,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), ivCounterServices, 0
                )
            }
            imgUrls?.getOrNull(2)?.let {
                ImageLoader.loadUrl(this,
                    ImageLoader.resolveImageUrl(
                        it,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), ivBankCounterServices, 0
                )
            }
        }

        activity?.let { act ->
            tipsCounterServicesView?.text = ""
            tipsCounterServicesView?.append("* ")
            tipsCounterServicesView?.append(SpannableUtils.colorText(act, getLanguageString(R.string.cashier_pay_counter_tips, "payment_pop_counterTips"), R.color._FF999999))

            phoneEt?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if(hasFocus) {
                    phoneLine?.setBackgroundColor(ResourceHelper.getColor(act, R.color._FFE6E6E6))
                    phoneErrorHintView?.visibility = View.GONE
                }
            }
            emailEt?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if(hasFocus) {
                    emailLine?.setBackgroundColor(ResourceHelper.getColor(act, R.color._FFE6E6E6))
                    emailErrorHintView?.visibility = View.GONE
                }
            }
        }

        // Tapping v_blank closes the dialog without calling the listener.
        blankView?.setOnClickListener {
            dismiss()
        }

        bindFocus(phoneView, phoneEt, phoneLine, phoneErrorHintView)
        bindFocus(emailView, emailEt, emailLine, emailErrorHintView)

        confirmView?.setOnClickListener {
            // Turning focusable off clears focus from both fields, and turning focus-in-touch-mode
            // on makes them focusable again. This runs before the repeat-click check, so even a
            // rejected repeat click drops focus and fires the blur branch of the focus listeners.
            phoneEt?.isFocusable = false
            phoneEt?.isFocusableInTouchMode = true
            emailEt?.isFocusable = false
            emailEt?.isFocusableInTouchMode = true
            if(ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            // Both validators run before either result is checked, so a press with both fields bad
            // shows both error hints at once rather than stopping at the phone.
            val isPhoneOk = isPhoneValid()
            val isEmailOk = isEmailValid()
            if(!isPhoneOk || !isEmailOk) return@setOnClickListener
            val phoneStr = phoneEt?.text?.toString()?.trim()
            // The listener gets the normalized phone, not the typed text; the email is passed only
            // trimmed.
            val phoneNumber = ValidateUtils.normalizePhone(phoneStr)
            val email = emailEt?.text?.toString()?.trim()
            confirmListener?.onConfirm(phoneNumber, email)
            dismiss()
        }
        // 预填已有值
        phoneEt?.setText(phone)
        // Filling the fields after bindFocus fires HintWatcher, so the labels and the confirm
        // state match the prefilled values. A null value leaves the field empty.
        emailEt?.setText(email)
    }

    /**
     * 给输入框绑定 Hint 标签显隐，并监听编辑状态下分割线的颜色变化
     * @param hintView 浮动显示的 Hint 标签
     * @param editText 输入框
     * @param line 底部分割线
     * @param errorHint 错误提示
     */
    private fun bindFocus(hintView: TextView?, editText: EditText?, line: View?, errorHint: View?) {
        // The watcher is added, not swapped in, so every text change updates this field's label
        // and the shared confirm button.
        editText?.addTextChangedListener(HintWatcher(editText, hintView, this))
        editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus hides the error hint, so the line turns dark while editing. The
                // hint shows again only if the next confirm fails validation.
                errorHint?.visibility = View.GONE
                if (errorHint != null && errorHint.isShown) {
                    line?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    line?.setBackgroundColor(getColorCompat(R.color._FF333333))
                }
            } else {
                // On blur the line stays red while the error hint is shown, and otherwise returns
                // to light grey.
                if (errorHint != null && errorHint.isShown) {
                    line?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    line?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
                }
            }
        }
    }

    /**
     * Keeps a reference to the dialog so every edit can refresh the confirm button, which depends
     * on both fields.
     */
    private class HintWatcher(
        private val editText: EditText?,
        private val label: TextView?,
        private val dialog: CashierPayAtStoreDialog
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // The field text is trimmed, so whitespace-only input counts as empty: "   " hides the
            // label.
            val text = editText?.text?.toString()?.trim()
            if (TextUtils.isEmpty(text)) {
                // INVISIBLE keeps the label's space, so the field does not shift when the label
                // appears.
                label?.visibility = View.INVISIBLE
            } else {
                label?.visibility = View.VISIBLE
            }
            dialog.updateConfirmButton()
        }
    }

    /**
     * A failed check sets the red line and the error hint. A passing check leaves both alone,
     * because the focus listener clears them when the user edits again.
     */
    private fun isEmailValid(): Boolean {
        val email = emailEt?.text?.toString()?.trim()
        if (TextUtils.isEmpty(email) || !ValidateUtils.isValidEmail(email)) {
            emailLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            emailErrorHintView?.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * The phone counts as valid when ValidateUtils.normalizePhone returns a non-empty result for
     * the trimmed input. Empty input or any input it normalizes to empty fails and is marked red.
     */
    private fun isPhoneValid(): Boolean {
        val phoneStr = phoneEt?.text?.toString()?.trim()
        val phoneNumber = ValidateUtils.normalizePhone(phoneStr)
        if(TextUtils.isEmpty(phoneNumber)) {
            phoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            phoneErrorHintView?.visibility = View.VISIBLE
            return false
        } else {
            return true
        }
    }

    /**
     * Only the selected state changes, which drives styling: the button still takes clicks, and
     * the click handler decides by validation. For example, phone "0812" with email " " gives not
     * selected.
     */
    private fun updateConfirmButton() {
        val phoneEmpty = phoneEt?.text?.toString()?.trim().isNullOrEmpty()
        val emailEmpty = emailEt?.text?.toString()?.trim().isNullOrEmpty()
        val enabled = !phoneEmpty && !emailEmpty
        confirmView?.isSelected = enabled
    }

    /**
     * Wraps the lambda in a ConfirmListener; a later call replaces the earlier listener.
     */
    fun setConfirmListener(action: (phone: String?, email: String?) -> Unit) {
        this.confirmListener = object : ConfirmListener {
            override fun onConfirm(phone: String?, email: String?) {
                action.invoke(phone, email)
            }
        }
    }

    /**
     * Gives the dialog its bottom-sheet theme; onStart then sizes the window.
     */
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Receives the normalized phone and the trimmed email after both pass validation.
     */
    interface ConfirmListener {
        fun onConfirm(phone: String?, email: String?)
    }
}
