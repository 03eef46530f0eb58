/*
 * Shows a full-screen bottom-sheet dialog on the cashier page that collects a name, email and
 * phone, prefilled from the fragment arguments read in onAttach. onViewCreated finds the views,
 * sets localized labels, and attaches a TextChangeWatcher and a focus listener to each field. Only
 * then does it fill the fields, so the watchers run on the prefilled values. Each text change
 * re-runs isFormValid, which only requires three non-blank fields, to enable the confirm button. A
 * confirm click runs validateInputs for format checks and, on success, passes the trimmed values,
 * with the phone normalized, to the callback from setSubmitCallback and dismisses.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.content.Context
import android.graphics.Color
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
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 收银台页 信息校验弹框
 */
class CashierUserMsgDialog : BaseDialogFragment() {

    /**
     * Prefill values from the arguments bundle; each stays null when the bundle or its key is
     * absent.
     */
    private var title: String? = null
    private var name: String? = null
    private var email: String? = null
    private var phone: String? = null

    /**
     * View references, null until onViewCreated finds them; the watcher and the validators read
     * them through safe calls.
     */
    private var etName: EditText? = null
    private var vNameLine: View? = null
    private var tvNameError: TextView? = null
    private var etEmail: EditText? = null
    private var vEmailLine: View? = null
    private var tvEmailError: TextView? = null
    private var etPhone: EditText? = null
    private var vPhoneLine: View? = null
    private var tvPhoneError: TextView? = null
    private var tvConfirm: TextView? = null

    /**
     * Set through setSubmitCallback; when null, a valid confirm still dismisses without delivering
     * the values.
     */
    private var submitCallback: SubmitCallback? = null

    interface SubmitCallback {
        fun onSubmit(name: String?, email: String?, phone: String?)
    }

    /**
     * Wraps the lambda in a SubmitCallback, replacing any earlier one; it must be set before the
     * user presses confirm or the entered values are dropped.
     */
    fun setSubmitCallback(action: (String?, String?, String?) -> Unit) {
        submitCallback = object : SubmitCallback {
            override fun onSubmit(name: String?, email: String?, phone: String?) {
                action.invoke(name, email, phone)
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The caller must store the values under these exact keys: "title", "name", "email" and
        // "phone".
        arguments?.let {
            title = it.getString("title")
            name = it.getString("name")
            email = it.getString("email")
            phone = it.getString("phone")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.module_dialog_cashier_user_msg_layout,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                val attr = attributes
                // Anchors the window at the bottom and stretches it over the whole screen, with a
                // translucent status bar drawn transparent; taps on the v_blank view dismiss the
                // dialog.
                attr.gravity = Gravity.BOTTOM
                attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
                attr?.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = attr
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vBlank = view.findViewById<View>(R.id.v_blank)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvNameLab = view.findViewById<TextView>(R.id.tv_name)
        etName = view.findViewById(R.id.et_name)
        vNameLine = view.findViewById(R.id.v_name_line)
        tvNameError = view.findViewById(R.id.tv_name_error)
        val tvEmailLab = view.findViewById<TextView>(R.id.tv_email)
        etEmail = view.findViewById(R.id.et_email)
        vEmailLine = view.findViewById(R.id.v_email_line)
        tvEmailError = view.findViewById(R.id.tv_email_error)
        val tvPhoneLab = view.findViewById<TextView>(R.id.tv_phone)
        etPhone = view.findViewById(R.id.et_phone)
        vPhoneLine = view.findViewById(R.id.v_phone_line)
        tvPhoneError = view.findViewById(R.id.tv_phone_error)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        TextStyleHelper.setFakeBold(tvConfirm, true)

        tvTitle?.text = title
        tvNameLab.text = getLanguageString(R.string.name, "member\$account_appeal\$name")
        etName?.hint = getLanguageString(R.string.cashier_name_input, "member\$account_appeal\$name")
        tvNameError?.run {
            text = getLanguageString(R.string.cashier_name_input, "member\$account_appeal\$name")
        }
        tvEmailLab.text =
            getLanguageString(R.string.email_withdrawal, "CashRewards_Withdrawal_Email")
        etEmail?.hint = getLanguageString(
            R.string.email_hint_withdrawal,
            "CashRewards_Withdrawal_Email_Hint"
        )
        tvEmailError?.hint = getLanguageString(
            R.string.email_wrong,
            "member\$change_email\$new_email_format_error"
        )
        tvPhoneLab.text = getLanguageString(R.string.login_phone_number, "member\$set_phone\$phone")
        etPhone?.hint = getLanguageString(R.string.commit_phone_number, "member\$set_phone\$phone_placeholder")
        tvPhoneError?.hint = getLanguageString(
            R.string.phone_number_correct,
            "member\$set_phone\$phone_format_error"
        )

        tvConfirm?.text = getLanguageString(R.string.btn_confirm, "cart_button_ok")
        // Listeners are attached before the fields are filled below, so the prefilled text already
        // goes through each watcher.
        bindValidation(tvNameLab, etName, vNameLine, tvNameError)
        bindValidation(tvEmailLab, etEmail, vEmailLine, tvEmailError)
        bindValidation(tvPhoneLab, etPhone, vPhoneLine, tvPhoneError)

        vBlank?.setOnClickListener { dismiss() }
        tvConfirm?.setOnClickListener {
            // Format checks run only here; an enabled button only means all three fields are
            // non-blank.
            if (validateInputs()) {
                // Values are trimmed; the phone is also passed through
                // ValidateUtils.normalizePhone, which receives null if the phone field was not
                // found.
                submitCallback?.onSubmit(
                    etName?.text?.toString()?.trim(),
                    etEmail?.text?.toString()?.trim(),
                    etPhone?.text?.toString()?.trim().let { ValidateUtils.normalizePhone(it) }
                )
                dismiss()
            }
        }

        // Runs last so each setText fires its watcher and sets the confirm button state from the
        // prefilled values.
        etName?.setText(name)
        etEmail?.setText(email)
        etPhone?.setText(phone)
    }

    /**
     * Shared by all three fields. After each edit it shows or hides the view it was given,
     * depending on whether the trimmed text is empty. It then re-checks the whole form to set the
     * confirm button selected and enabled together.
     */
    class TextChangeWatcher(
        private val editText: EditText,
        private val tvError: TextView?,
        private val dialog: CashierUserMsgDialog
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Reads the EditText rather than s and trims it, so whitespace-only input counts as
            // empty.
            val value = editText.text?.toString()?.trim()
            if (TextUtils.isEmpty(value)) {
                tvError?.visibility = View.INVISIBLE
            } else {
                tvError?.visibility = View.VISIBLE
            }
            val isFilled = dialog.isFormValid()
            dialog.tvConfirm?.setSelected(isFilled)
            dialog.tvConfirm?.setEnabled(isFilled)
        }
    }

    /**
     * Wires one field: the watcher toggles the view given as its second argument, and the focus
     * listener recolours the underline.
     */
    private fun bindValidation(
        label: TextView,
        et: EditText?,
        vLine: View?,
        tvError: View?
    ) {
        et?.addTextChangedListener(TextChangeWatcher(et, label, this))
        // The underline gets _FFDD4137 whenever the error view is shown; otherwise it gets
        // _FF333333 when focused and _FFE6E6E6 when not. isShown also requires visible ancestors,
        // so a GONE error view yields the non-error colours.
        et?.setOnFocusChangeListener { _, hasFocused ->
            if (hasFocused) {
                if (tvError?.isShown == true) {
                    vLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    vLine?.setBackgroundColor(getColorCompat(R.color._FF333333))
                }
            } else {
                if (tvError?.isShown == true) {
                    vLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    vLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
                }
            }
        }
    }

    /**
     * Checks name, email and phone in that order and returns false at the first failure, so later
     * fields keep their earlier error state. For example, an empty name leaves a wrong email
     * unmarked until the name is filled. Each field that passes before that point has its error
     * hidden and its underline reset to _FFE6E6E6.
     */
    private fun validateInputs(): Boolean {
        val inputName = etName?.text?.toString()?.trim()
        if (TextUtils.isEmpty(inputName)) {
            tvNameError?.visibility = View.VISIBLE
            vNameLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            tvNameError?.visibility = View.GONE
            vNameLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }

        val inputEmail = etEmail?.text?.toString()?.trim()
        // Email and phone formats are judged by ValidateUtils; the name only needs to be
        // non-blank.
        if (!ValidateUtils.isValidEmail(inputEmail)) {
            tvEmailError?.visibility = View.VISIBLE
            vEmailLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            tvEmailError?.visibility = View.GONE
            vEmailLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }

        val inputPhone = etPhone?.text?.toString()?.trim()
        if (!ValidateUtils.isValidPhone(inputPhone)) {
            tvPhoneError?.visibility = View.VISIBLE
            vPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            tvPhoneError?.visibility = View.GONE
            vPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }
        return true
    }

    /**
     * Light completeness check run on every keystroke: it returns true only when all three trimmed
     * fields are non-empty, so a name of "  " yields false. It shows no errors and ignores format.
     */
    private fun isFormValid(): Boolean {
        val inputName = etName?.text?.toString()?.trim()
        if (TextUtils.isEmpty(inputName)) {
            return false
        }
        val inputEmail = etEmail?.text?.toString()?.trim()
        if (TextUtils.isEmpty(inputEmail)) {
            return false
        }
        val inputPhone = etPhone?.text?.toString()?.trim()
        if (TextUtils.isEmpty(inputPhone)) {
            return false
        }
        return true
    }
}
