/*
 * Shows a full-height bottom sheet where the user enters a phone number and an email, picks one
 * bank from a list, and hands all three to a listener. onAttach copies the arguments into fields,
 * onCreateView only looks up views, and onViewCreated fills texts, wires the list and input
 * listeners, restores the preselected bank and writes the initial phone and email last. Text
 * watchers and selection taps both call refreshConfirm, which keeps the confirm button's selected
 * look in step with the inputs. A confirm tap runs both validators and calls the listener and
 * dismisses only when both pass and a bank is chosen.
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
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CashierBankAdapter
import com.belvitro.obridex.bean.CashierMethodsBranchBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import app.util.ResourceHelper
import com.thaifintech.obridex.R

/**
 * 收银台-手机银行付款 Dialog
 * 包含: 手机号码输入、Email输入、银行卡列表(单选)、确定按钮
 */
class CashierMobileBankDialog : BaseDialogFragment() {

    /**
     * Receives the phone after normalizePhone, the trimmed email and the chosen bank, only after
     * confirm has passed validation.
     */
    interface BankSelectListener {
        fun onBankSelected(phone: String?, email: String?, bankBean: CashierMethodsBranchBean?)
    }

    private var blankView: View? = null

    private var titleView: TextView? = null
    private var phoneLabel: TextView? = null
    private var phoneInput: EditText? = null
    private var phoneLine: View? = null
    private var phoneErrorView: TextView? = null
    private var emailLabel: TextView? = null
    private var emailInput: EditText? = null
    private var emailLine: View? = null
    private var emailErrorView: TextView? = null
    private var bankListView: RecyclerView? = null
    private var confirmButton: TextView? = null

    /**
     * Stays null until setSelectListener is called; with no listener, a valid confirm still
     * dismisses the dialog.
     */
    private var listener: BankSelectListener? = null
    private var initialPhone: String? = null
    private var initialEmail: String? = null
    /**
     * The bank confirm hands to the listener. It is set by a row or check tap and by the
     * preselection loop, and is never cleared.
     */
    private var selectedBank: CashierMethodsBranchBean? = null

    /**
     * Branch number from the "select_id" argument; onViewCreated selects the list item whose
     * payWayBranchNo equals it.
     */
    private var selectedId: String? = null
    private var bankItems: ArrayList<CashierMethodsBranchBean>? = null
    private var bankAdapter: CashierBankAdapter? = null

    /**
     * Wraps the lambda in a BankSelectListener; a later call replaces the earlier listener.
     */
    fun setSelectListener(action: (phone: String?, email: String?, bankBean: CashierMethodsBranchBean?) -> Unit) {
        this.listener = LambdaBankSelectListener(action)
    }

    private class LambdaBankSelectListener(
        private val action: (String?, String?, CashierMethodsBranchBean?) -> Unit
    ) : BankSelectListener {
        override fun onBankSelected(phone: String?, email: String?, bankBean: CashierMethodsBranchBean?) {
            action(phone, email, bankBean)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read here, before onCreateView, so the fields are filled by the time
        // onViewCreated uses them; without arguments they all stay null and the adapter is given
        // null.
        arguments?.let { bundle ->
            initialPhone = bundle.getString("phone")
            initialEmail = bundle.getString("email")
            selectedId = bundle.getString("select_id")
            bankItems = bundle.getParcelableArrayList("bank_list")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_mobile_bank_layout, container, false)

        blankView = view?.findViewById(R.id.v_blank)

        titleView = view?.findViewById(R.id.tv_title)

        phoneLabel = view?.findViewById(R.id.tv_phone)
        phoneInput = view?.findViewById(R.id.et_phone)
        phoneLine = view?.findViewById(R.id.v_line_phone)
        phoneErrorView = view?.findViewById(R.id.tv_phone_error_hint)

        emailLabel = view?.findViewById(R.id.tv_email)
        emailInput = view?.findViewById(R.id.et_email)
        emailLine = view?.findViewById(R.id.v_line_email)
        emailErrorView = view?.findViewById(R.id.tv_email_error_hint)

        bankListView = view?.findViewById(R.id.rv_banks)
        confirmButton = view?.findViewById(R.id.tv_confirm)

        return view
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Runs in onStart because the dialog window exists by then; bottom gravity with MATCH_PARENT
     * in both directions makes the sheet cover the screen, and the translucent, transparent status
     * bar lets it draw behind the status bar.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val attrs = window.attributes
        attrs.gravity = Gravity.BOTTOM
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attrs
        //添加沉浸式状态栏的属性
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //设置状态栏的颜色为透明色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.text = getLanguageString(R.string.cashier_pay_atm, "payment_pop_ATM")
        val phoneHint = getLanguageString(R.string.phone_number, "member\$setting\$phone_label")
        phoneLabel?.text = phoneHint
        phoneInput?.hint = phoneHint
        val emailHint = getLanguageString(R.string.account_email_address, "member\$set_email\$email_address")
        emailLabel?.text = emailHint
        emailInput?.hint = emailHint
        val errorHint = getLanguageString(R.string.cashier_input_error_tips, "payment_input_errTips")
        phoneErrorView?.text = errorHint
        emailErrorView?.hint = errorHint
        confirmButton?.text = getLanguageString(R.string.btn_confirm, "cart_button_ok")
        TextStyleHelper.setFakeBold(confirmButton, true)

        // The list is only wired when the fragment has an activity; without one, bankAdapter stays
        // null, preselection is skipped and refreshConfirm keeps the button unselected.
        activity?.let { activity ->
            phoneInput?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    phoneLine?.setBackgroundColor(ResourceHelper.getColor(activity, R.color._FFE6E6E6))
                    phoneErrorView?.visibility = View.GONE
                }
            }
            emailInput?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    emailLine?.setBackgroundColor(ResourceHelper.getColor(activity, R.color._FFE6E6E6))
                    emailErrorView?.visibility = View.GONE
                }
            }

            bankListView?.layoutManager = LinearLayoutManager(activity)
            bankListView?.addItemDecoration(SpacingItemDecoration(6, DensityUtils.dpToPx(activity, 10f)))
            bankAdapter = CashierBankAdapter(activity, bankItems)
            bankAdapter?.setOnItemChildClickListener { _, v, pos ->
                if (ClickUtil.getInstance().isRepeatClick(v)) {
                    return@setOnItemChildClickListener
                }
                // Positions outside the data are ignored.
                val bean = bankAdapter?.data?.getOrNull(pos) ?: return@setOnItemChildClickListener
                // The tv_bank_active view opens CashierActivityDialog with payActivityDataDTO
                // under "extra_key_bean"; a bank without that data does nothing, and this tap
                // leaves the selection unchanged.
                if (v.id == R.id.tv_bank_active) {
                    if (bean.payActivityDataDTO != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("extra_key_bean", bean.payActivityDataDTO)
                        val activityDialog = CashierActivityDialog()
                        activityDialog.arguments = bundle
                        activityDialog.showFromFragment(this, "CashierActivityDialog")
                    }
                } else if (v.id == R.id.iv_bank_check || v.id == R.id.cl_layout) {
                    bankAdapter?.setSelectedPosition(pos)
                    selectedBank = bean
                    refreshConfirm()
                }
            }
            bankListView?.adapter = bankAdapter
        }

        // 初始化选中项
        if (!TextUtils.isEmpty(selectedId)) {
            bankAdapter?.data?.let { data ->
                for ((index, item) in data.withIndex()) {
                    val bean = item as? CashierMethodsBranchBean ?: continue
                    if (bean.payWayBranchNo == selectedId) {
                        bankAdapter?.setSelectedPosition(index)
                        selectedBank = bean
                        refreshConfirm()
                    }
                }
            }
        }

        // Tapping v_blank closes the dialog without calling the listener.
        blankView?.setOnClickListener { dismiss() }
        // Called after the activity block, so its focus and text listeners are the ones left on
        // both inputs.
        bindErrorHint(phoneLabel, phoneInput, phoneLine, phoneErrorView)
        bindErrorHint(emailLabel, emailInput, emailLine, emailErrorView)

        confirmButton?.setOnClickListener { btn ->
            phoneInput?.setFocusable(false)
            phoneInput?.setFocusableInTouchMode(true)
            emailInput?.setFocusable(false)
            emailInput?.setFocusableInTouchMode(true)
            // The repeat-click guard comes after the focus change, so a rejected double tap still
            // clears focus.
            if (ClickUtil.getInstance().isRepeatClick(btn)) {
                return@setOnClickListener
            }
            val phoneValid = isPhoneValid()
            val emailValid = isEmailValid()
            // Both validators are called before the check so phone and email errors are shown
            // together, not just the first one. Without a bank chosen the tap does nothing, as the
            // button's look (refreshConfirm) says.
            if (phoneValid && emailValid && selectedBank != null) {
                // The phone is normalized again so the listener gets the same form isPhoneValid
                // checked; the email is only trimmed.
                val phone = ValidateUtils.normalizePhone(phoneInput?.text?.toString()?.trim())
                listener?.onBankSelected(phone, emailInput?.text?.toString()?.trim(), selectedBank)
                dismiss()
            }
        }

        // Set last, after bindErrorHint, so the text watchers fire: labels show for non-empty
        // values and refreshConfirm runs with the preselected bank already in place.
        phoneInput?.setText(initialPhone)
        emailInput?.setText(initialEmail)
    }

    /**
     * Selected only when trimmed phone and email are both non-empty and the adapter has a
     * selection; a phone of only spaces trims to empty and leaves it unselected. This is only a
     * look, since confirm runs its own checks.
     */
    private fun refreshConfirm() {
        confirmButton?.isSelected = !TextUtils.isEmpty(phoneInput?.text?.toString()?.trim())
                && !TextUtils.isEmpty(emailInput?.text?.toString()?.trim())
                && bankAdapter != null
                && bankAdapter?.getSelectedPosition() != -1
    }

    /**
     * Valid when normalizePhone returns a non-empty string for the trimmed input; otherwise the
     * line turns red and the error text shows until the field gains focus again.
     */
    private fun isPhoneValid(): Boolean {
        val phone = phoneInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(ValidateUtils.normalizePhone(phone))) {
            val activity = context
            if (activity != null) {
                phoneLine?.setBackgroundColor(ResourceHelper.getColor(activity, R.color._FFDD4137))
            }
            phoneErrorView?.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * Valid only when the trimmed email is non-empty and passes isValidEmail; on failure the line
     * turns red and the error shows, as for the phone.
     */
    private fun isEmailValid(): Boolean {
        val email = emailInput?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(email) && ValidateUtils.isValidEmail(email)) {
            return true
        }
        val activity = context
        if (activity != null) {
            emailLine?.setBackgroundColor(ResourceHelper.getColor(activity, R.color._FFDD4137))
        }
        emailErrorView?.visibility = View.VISIBLE
        return false
    }

    /**
     * Adds HintTextWatcher and sets a focus listener that colors the underline: dark while
     * focused, red on losing focus if the error is still shown, light gray otherwise.
     */
    private fun bindErrorHint(label: TextView?, input: EditText?, line: View?, errorView: View?) {
        input?.addTextChangedListener(HintTextWatcher(input, label, this))
        input?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Hiding the error first means a newly focused field never keeps its error text.
                errorView?.visibility = View.GONE
                if (errorView != null && errorView.isShown) {
                    val ctx = context ?: return@OnFocusChangeListener
                    line?.setBackgroundColor(ResourceHelper.getColor(ctx, R.color._FFDD4137))
                } else {
                    val ctx = context ?: return@OnFocusChangeListener
                    line?.setBackgroundColor(ResourceHelper.getColor(ctx, R.color._FF333333))
                }
            } else {
                if (errorView != null && errorView.isShown) {
                    val ctx = context ?: return@OnFocusChangeListener
                    line?.setBackgroundColor(ResourceHelper.getColor(ctx, R.color._FFDD4137))
                } else {
                    val ctx = context ?: return@OnFocusChangeListener
                    line?.setBackgroundColor(ResourceHelper.getColor(ctx, R.color._FFE6E6E6))
                }
            }
        }
    }

    /**
     * On every edit, the label hides with INVISIBLE when the trimmed text is empty, so it keeps
     * its space, and shows otherwise; then the dialog's confirm look is refreshed.
     */
    private class HintTextWatcher(
        private val input: EditText,
        private val hint: TextView?,
        private val dialog: CashierMobileBankDialog
    ) : TextWatcher {
        override fun beforeTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            val text = input.text?.toString()?.trim()
            if (TextUtils.isEmpty(text)) {
                hint?.visibility = View.INVISIBLE
            } else {
                hint?.visibility = View.VISIBLE
            }
            dialog.refreshConfirm()
        }
    }
}
