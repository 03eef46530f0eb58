/*
 * Runs a withdrawal screen that reads the account type from the launching intent, loads the debit
 * bank list, and then loads either month award info (type 21) or the assets and withdrawal rules
 * (other types). Each successful load refreshes the shown available amount and threshold state,
 * and showWithdrawalInfo then fetches the saved bank accounts, which decides between the
 * saved-account list and the manual bank entry form. On the withdraw button, validateInput checks
 * amount, threshold and bank fields, and submitWithdrawal builds one of four request payloads from
 * the same shared state. A successful submit closes the screen.
 */
package com.belvitro.obridex.ui.coins

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.WithdrawalBankAdapter
import com.belvitro.obridex.bean.BankAccountBean
import com.belvitro.obridex.bean.DebitBankBean
import com.belvitro.obridex.bean.GroundMonthBean
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.bean.WithdrawalInfo
import com.belvitro.obridex.utils.NumberFormatter as AmountFormatter
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.DebitCardListDialog
import com.belvitro.obridex.weight.edittext.BankCardNoEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter as Router

/**
 * Lifecycle hooks are overrides of BaseActivity, and clicks on views registered with this activity
 * as listener arrive in widgetClick.
 */
class WithdrawalActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var headerTipsView: TextView? = null
    private var amountTitleView: TextView? = null
    private var amountValueView: TextView? = null
    private var amountTipsView: TextView? = null
    private var bankTitleView: TextView? = null

    private var bankRecyclerView: RecyclerView? = null
    private var addBankView: TextView? = null
    private var addBankClickView: View? = null
    private var bankListGroup: Group? = null

    private var bankNameLayout: ConstraintLayout? = null
    private var bankNameLabel: TextView? = null
    private var bankNameValueView: TextView? = null
    private var bankAccountLabel: TextView? = null
    private var bankAccountEdit: BankCardNoEditText? = null
    private var firstNameLabel: TextView? = null
    private var firstNameEdit: EditText? = null
    private var lastNameLabel: TextView? = null
    private var lastNameEdit: EditText? = null
    private var emailLabel: TextView? = null
    private var emailEdit: EditText? = null
    private var editBankGroup: Group? = null

    private var helpView: TextView? = null
    private var thresholdView: TextView? = null
    private var withdrawButton: TextView? = null

    /**
     * Filled by loadAssetsInfo for every type except 21; supplies both the available amount shown
     * and the account number and amount sent by CashierApi.applyWithdrawal.
     */
    private var assetsInfo: WithdrawalAssetsBean? = null
    /**
     * Loaded only for account type 21, whose canWithDrawAmt takes the place of
     * assetsInfo.availableAmount in display, threshold check and validation.
     */
    private var groundMonthInfo: GroundMonthBean? = null
    /**
     * True only after loadBankAccounts received a non-empty list; validateInput and
     * submitWithdrawal use it to choose between the saved-account path and the manual bank form.
     */
    private var hasBankAccounts = false
    /**
     * Set in showWithdrawalInfo when the available amount is below the sill amount; validateInput
     * blocks submission on it, except for type 2 with a positive noThresholdChance.
     */
    private var limitReached = false
    private var bankAdapter: WithdrawalBankAdapter? = null
    private var debitCardDialog: DebitCardListDialog? = null
    /**
     * Bank chosen in the debit card dialog; used only on the manual entry path, and its dicttypeId
     * keeps the dialog's chosen mark after the list reloads.
     */
    private var selectedDebitBank: DebitBankBean? = null
    /**
     * Defaults to the first saved account after each list load and changes on item click; cleared
     * when the user switches to adding a new bank.
     */
    private var selectedBankAccount: BankAccountBean? = null
    private var withdrawalInfo: WithdrawalInfo? = null
    /**
     * Taken from withdrawalInfo, with 0 when missing; for account type 2 a positive value shows
     * the threshold tip and lets validateInput skip the sill check.
     */
    private var noThresholdChance = 0
    /**
     * Updated only when the limit is reached, so it holds the last sill amount seen below which
     * withdrawal is blocked; used in the type 2 toast.
     */
    private var sillAmount: String? = null
    /**
     * Stays -1 when the intent carries no acctType, and then loadAssetsInfo and loadWithdrawalInfo
     * send nothing; 2 and 21 switch texts, data sources and APIs.
     */
    private var accountType = -1
    /**
     * When true, the record link in the title bar is hidden.
     */
    private var hideRecord = false

    override fun releaseResources() {

    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        headerTipsView = findViewById(R.id.tv_header_tips)
        amountTitleView = findViewById(R.id.tv_amount_title)
        amountValueView = findViewById(R.id.tv_amount_value)
        amountTipsView = findViewById(R.id.tv_amount_tips)
        bankTitleView = findViewById(R.id.tv_bank_title)
        addBankView = findViewById(R.id.tv_add_bank)
        addBankClickView = findViewById(R.id.v_add_bank_click)
        bankListGroup = findViewById(R.id.group_bank_list)
        bankNameLayout = findViewById(R.id.ctl_bank_name)
        bankNameLabel = findViewById(R.id.tv_bank_name)
        bankNameValueView = findViewById(R.id.tv_bank_name_value)
        bankAccountLabel = findViewById(R.id.tv_bank_account)
        bankAccountEdit = findViewById(R.id.et_bank_account_value)
        firstNameLabel = findViewById(R.id.tv_first_name)
        firstNameEdit = findViewById(R.id.et_first_name_value)
        lastNameLabel = findViewById(R.id.tv_last_name)
        lastNameEdit = findViewById(R.id.et_last_name_value)
        emailLabel = findViewById(R.id.tv_email)
        emailEdit = findViewById(R.id.et_email_value)
        editBankGroup = findViewById(R.id.group_edit_bank)
        helpView = findViewById(R.id.tv_help)
        thresholdView = findViewById(R.id.tv_threshold)
        withdrawButton = findViewById(R.id.tv_withdrawal)
        bankRecyclerView = findViewById(R.id.rv_bank)

        // The adapter starts with no data; loadBankAccounts later supplies the list through
        // setList.
        bankRecyclerView?.layoutManager = LinearLayoutManager(this)
        bankAdapter = WithdrawalBankAdapter(null)
        bankRecyclerView?.adapter = bankAdapter

        // The dialog starts empty and gets its banks from loadDebitBanks.
        debitCardDialog = DebitCardListDialog()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, title: String?) {
                // Ignores a repeated tap on the same title bar view so the screen is not finished
                // or navigated twice.
                if (ClickUtil.getInstance().isRepeatClick(v)) {
                    return
                }
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // Passes the current account type so the record list matches this withdrawal
                    // screen.
                    Router.getInstance()
                        .build("/home/mine/cash_rewards/withdrawal/list")
                        .withInt("acctType", accountType)
                        .navigation()
                }
            }
        })

        addBankClickView?.setOnClickListener(this@WithdrawalActivity)
        bankNameLayout?.setOnClickListener(this@WithdrawalActivity)

        helpView?.setOnClickListener(this@WithdrawalActivity)
        withdrawButton?.setOnClickListener(this@WithdrawalActivity)

        // Acts as a single choice list: only the tapped row keeps isSelect, and a full refresh
        // redraws both the old and the new selected rows.
        bankAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            bankAdapter?.data?.forEachIndexed { index, bankAccountBean ->
                bankAccountBean.isSelect = index == position
            }
            bankAdapter?.notifyDataSetChanged()

            // getOrNull yields null for a position outside the data, and validateInput then
            // refuses to submit without a message.
            selectedBankAccount = bankAdapter?.data?.getOrNull(position)
        }

        // A null choice is ignored, so the earlier selection and label stay as they were.
        debitCardDialog?.setOnBankChosenListener {
            if (it != null) {
                selectedDebitBank = it
                bankNameValueView?.text = it.configName
            }
        }
    }

    override fun initParams() {
        // Each text comes from getLanguageString given a resource id and a key.
        titleBar?.centerTextView?.text = getLanguageString(
            R.string.withdrawal,
            "member\$cash_info\$withdrawal_title"
        )
        titleBar?.rightTextView?.text = getLanguageString(
            R.string.withdrawal_list, "assets_record"
        )

        amountTitleView?.text = getLanguageString(R.string.amount, "payment_result_Amount")
        bankTitleView?.text = getLanguageString(R.string.bank_info, "assets_bankAccountInfo")
        addBankView?.text = getLanguageString(R.string.assets_addBankAccount, "assets_addBankAccount")

        bankNameLabel?.text = getLanguageString(
            R.string.bank_title,
            "member\$cash_info\$withdrawal_bank_name"
        )
        bankNameValueView?.hint = getLanguageString(R.string.card_select, "assets_select")
        bankAccountLabel?.text = getLanguageString(
            R.string.bank_account,
            "member\$cash_info\$withdrawal_bank_account"
        )
        bankAccountEdit?.hint = getLanguageString(
            R.string.bank_account_hint,
            "member\$cash_info\$input_bank_account"
        )

        firstNameLabel?.text = getLanguageString(
            R.string.first_name_title,
            "member\$cash_info\$withdrawal_first_name"
        )
        firstNameEdit?.hint = getLanguageString(
            R.string.first_name_hint,
            "member\$cash_info\$enter_first_name"
        )

        lastNameLabel?.text = getLanguageString(
            R.string.last_name_title,
            "member\$cash_info\$withdrawal_last_name"
        )
        lastNameEdit?.hint = getLanguageString(
            R.string.last_name_hint,
            "member\$cash_info\$enter_last_name"
        )

        emailLabel?.text = getLanguageString(R.string.email_withdrawal, "CashRewards_Withdrawal_Email")
        emailEdit?.hint = getLanguageString(R.string.email_hint_withdrawal, "CashRewards_Withdrawal_Email_Hint")

        helpView?.text = getLanguageString(
            R.string.help, "assets_help"
        )
    }

    override fun initData() {
        // Without extras, accountType stays -1 and hideRecord stays false.
        intent.extras?.let {
            accountType = it.getInt("acctType", -1)
            hideRecord = it.getBoolean("hide_record", false)
        }

        // The debit bank list is loaded for every type so the dialog is ready whenever the manual
        // form is used.
        loadDebitBanks()
        // account type 21 takes its withdrawable amount from GroundMonthBean
        if (accountType == 21) {
            loadGroundMonthInfo()
        }else {
            // The assets and withdrawal info requests run side by side; whichever finishes second
            // sees both values when it calls showWithdrawalInfo, so the threshold check uses
            // complete data.
            loadAssetsInfo()
            loadWithdrawalInfo()
        }
        // Account type 2 gets its own button label; all other types use the general withdrawal
        // title.
        withdrawButton?.text = if (accountType == 2) {
            getLanguageString(R.string.cash_reward_withdrawal_btn_title, "cashWithDraw_withDrawApply_btnTitle")
        } else {
            getLanguageString(
                R.string.withdrawal,
                "member\$cash_info\$withdrawal_title"
            )
        }

        // INVISIBLE rather than GONE keeps the right text's space in the title bar.
        titleBar?.rightTextView?.visibility = if (hideRecord) View.INVISIBLE else View.VISIBLE
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.v_add_bank_click -> {
                // Switches to the manual bank form; clearing these makes validateInput and
                // submitWithdrawal use the typed bank fields instead of a saved account.
                hasBankAccounts = false
                selectedBankAccount = null
                bankListGroup?.visibility = View.GONE
                editBankGroup?.visibility = View.VISIBLE
            }

            R.id.ctl_bank_name -> {
                // Opens the dialog filled by loadDebitBanks; a choice arrives in the listener set
                // in initListeners.
                debitCardDialog?.showFromActivity(this, "bank")
            }

            R.id.tv_help -> {
                // Passes the help URL from withdrawalInfo; the help view is only visible when that
                // URL is non-empty.
                Router.getInstance()
                    .build("/home/h5/default_web")
                    .withString("url", withdrawalInfo?.helpDocumentUrl)
                    .navigation()
            }

            R.id.tv_withdrawal -> {
                // Submission happens only when every check passes; each failing check shows its
                // own toast, except a missing saved account.
                if (validateInput()) {
                    submitWithdrawal()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_withdrawal_layout
    }

    @SuppressLint("SetTextI18n")
    private fun showWithdrawalInfo(withdrawalInfo: WithdrawalInfo?) {
        if (!TextUtils.isEmpty(withdrawalInfo?.noticeContent)) {
            headerTipsView?.text = withdrawalInfo?.noticeContent
            headerTipsView?.visibility = View.VISIBLE
        } else {
            headerTipsView?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(withdrawalInfo?.helpDocumentUrl)) {
            helpView?.visibility = View.VISIBLE
        } else {
            helpView?.visibility = View.GONE
        }

        // The "{T}" placeholder in the tip text is replaced by the formatted sill amount.
        amountTipsView?.text = getLanguageString(
            R.string.withdrawal_limit_tips,
            "withdraw_limit_tip"
        ).replace("{T}", AmountFormatter.formatMoney(withdrawalInfo?.sillAmount))

        // Same source choice as showAvailableAmount: month award amount for type 21, assets amount
        // otherwise.
        val availableAmount = if (accountType == 21) {
            groundMonthInfo?.canWithDrawAmt
        } else {
            assetsInfo?.availableAmount
        }
        val amount = DecimalUtils.parseFloat(availableAmount)
        val limitAmount = DecimalUtils.parseFloat(withdrawalInfo?.sillAmount)

        // Example: available 30 and sill 50 give limitReached true, with the tip shown unless type
        // is 2; available 80 hides the tip and clears limitReached.
        if (amount < limitAmount) {
            if (amount > 0 && accountType != 2) {
                amountTipsView?.visibility = View.VISIBLE
            } else {
                amountTipsView?.visibility = View.GONE
            }
            limitReached = true
            // Kept for the threshold toast in validateInput.
            sillAmount = withdrawalInfo?.sillAmount
        } else {
            amountTipsView?.visibility = View.GONE
            limitReached = false
        }

        noThresholdChance = withdrawalInfo?.noThresholdChance ?: 0
        if (accountType == 2 && noThresholdChance > 0) {
            val thresholdText = getLanguageString(
                R.string.cash_withdrawal_threshold_tips,
                "cashTithdraw_withdrawLimit_tip"
            )
            // The text must contain exactly one "{T}"; e.g. "You have {T} chances" splits into
            // "You have " and " chances", with the chance count inserted between them at size 15,
            // colored and bold. Otherwise the text is left unset while the view is still shown.
            val split = thresholdText.split("{T}")
            if (split.size == 2) {
                thresholdView?.text = ""
                thresholdView?.append(split.first())

                thresholdView?.let {
                    val chanceText = SpannableUtils.sizeText(
                        this@WithdrawalActivity,
                        withdrawalInfo?.noThresholdChance.toString(), 15
                    )
                    SpannableUtils.setColor(this@WithdrawalActivity, chanceText, R.color._FFF34602)
                    it.append(SpannableUtils.bold(chanceText))
                }
                thresholdView?.append(split.last())
            }
            thresholdView?.visibility = View.VISIBLE
        } else {
            thresholdView?.visibility = View.GONE
        }

        // Every call reloads the saved accounts, which resets the selection to the first account.
        loadBankAccounts()
    }

    private fun loadAssetsInfo() {
        // Without an account type there is no assets request.
        if (accountType == -1) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CashierApi.getWithdrawalAssets(accountType)!!,
                object : ResultListener<ResponseHandler<WithdrawalAssetsBean>> {
                    override fun onSuccess(
                        response: ResponseInfo,
                        resultValue: ResponseHandler<WithdrawalAssetsBean>
                    ) {
                        dismissProgressDialog()

                        // Data is stored and shown only when handleServerError returns true.
                        if (resultValue.handleServerError()) {
                            assetsInfo = resultValue.data
                            // Refreshes both the amount and the threshold state, since the
                            // threshold comparison depends on this amount.
                            showAvailableAmount(assetsInfo, groundMonthInfo)
                            showWithdrawalInfo(withdrawalInfo)
                        }
                    }

                    override fun onFailure(he: HttpException, msg: String?) {
                        showNetFailure(he)
                        dismissProgressDialog()
                    }
                })
        )
    }

    private fun loadGroundMonthInfo() {
        // Month award info only applies to account type 21.
        if (accountType != 21) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getMonthAwardInfo(),
                object :
                    ResultListener<ResponseHandler<GroundMonthBean>> {
                    override fun onSuccess(
                        response: ResponseInfo,
                        resultValue: ResponseHandler<GroundMonthBean>
                    ) {
                        dismissProgressDialog()

                        if (resultValue.handleServerError()) {
                            groundMonthInfo = resultValue.data
                            showAvailableAmount(assetsInfo, groundMonthInfo)
                            // For type 21 withdrawalInfo is not loaded in initData, so this passes
                            // whatever value it holds.
                            showWithdrawalInfo(withdrawalInfo)
                        }
                    }

                    override fun onFailure(he: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(he)
                    }
                })
        )
    }

    private fun showAvailableAmount(assetsBean: WithdrawalAssetsBean?, groundMonthBean: GroundMonthBean?) {
        // Type 21 reads canWithDrawAmt from the month award data; all others read availableAmount
        // from the assets data.
        val availableAmountValue = if (accountType == 21) {
            groundMonthBean?.canWithDrawAmt
        }else {
            assetsBean?.availableAmount
        }

        amountValueView?.text = NumberFormatter.formatMoney(availableAmountValue)
    }

    private fun loadBankAccounts() {
        // The progress dialog is dismissed in both callbacks below.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CashierApi.getBankAccountList()!!,
                object : ResultListener<ResponseHandler<List<BankAccountBean>>> {
                    override fun onSuccess(
                        response: ResponseInfo,
                        resultValue: ResponseHandler<List<BankAccountBean>>
                    ) {
                        dismissProgressDialog()

                        if (resultValue.handleServerError()) {
                            val accounts = resultValue.data
                            // A null or empty list clears the adapter and leads to the manual
                            // entry form.
                            if (accounts.isNullOrEmpty()) {
                                bankAdapter?.setList(null)
                                hasBankAccounts = false
                            } else {
                                // The first account is preselected so the user can submit without
                                // tapping a row.
                                accounts.forEachIndexed { index, bankAccountBean ->
                                    bankAccountBean.isSelect = index == 0
                                }
                                selectedBankAccount = accounts[0]
                                bankAdapter?.setList(accounts)
                                hasBankAccounts = true
                            }

                            // Exactly one of the two groups is visible: the saved-account list or
                            // the manual bank form.
                            if (hasBankAccounts) {
                                bankListGroup?.visibility = View.VISIBLE
                                editBankGroup?.visibility = View.GONE
                            } else {
                                bankListGroup?.visibility = View.GONE
                                editBankGroup?.visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun onFailure(he: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(he)
                    }
                })
        )
    }

    private fun loadDebitBanks() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CashierApi.getDebitBankList()!!,
                object : ResultListener<ResponseHandler<List<DebitBankBean>>> {
                    override fun onSuccess(
                        response: ResponseInfo,
                        resultValue: ResponseHandler<List<DebitBankBean>>
                    ) {
                        dismissProgressDialog()

                        if (resultValue.handleServerError()) {
                            // Marks the bank whose dicttypeId matches the current choice, so the
                            // dialog shows the earlier selection after reloading.
                            resultValue.data?.forEach {
                                it.isChoose = it.dicttypeId == selectedDebitBank?.dicttypeId
                            }
                            // The dialog receives a mutable copy of the response list.
                            debitCardDialog?.setBanks(resultValue.data?.toMutableList())
                        }
                    }

                    override fun onFailure(he: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(he)
                    }
                })
        )
    }

    private fun loadWithdrawalInfo() {
        // Without an account type there is no withdrawal info request.
        if (accountType == -1) {
            return
        }
        // This dialog is dismissed in both callbacks below.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CashierApi.getWithdrawalInfo(accountType)!!,
                object :
                    ResultListener<ResponseHandler<WithdrawalInfo>> {
                    override fun onSuccess(
                        response: ResponseInfo,
                        resultValue: ResponseHandler<WithdrawalInfo>
                    ) {
                        dismissProgressDialog()

                        if (resultValue.handleServerError()) {
                            withdrawalInfo = resultValue.data
                            showAvailableAmount(assetsInfo, groundMonthInfo)
                            showWithdrawalInfo(withdrawalInfo)
                        }
                    }

                    override fun onFailure(he: HttpException, msg: String?) {
                        // Even when the info request fails, the saved accounts are still loaded so
                        // the bank area is filled.
                        loadBankAccounts()
                        dismissProgressDialog()
                        showNetFailure(he)
                    }
                })
        )
    }

    /**
     * Shared by every payload built in submitWithdrawal.
     */
    private val requestCallback = object : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(
            response: ResponseInfo,
            resultValue: ResponseHandler<*>
        ) {
            dismissProgressDialog()

            if (resultValue.handleServerError()) {
                // Type 2 shows its own success toast and opens the invite screen; other types show
                // the general toast and post event code 1070 through EventPoster.
                if (accountType == 2) {
                    showToast(
                        getLanguageString(
                            R.string.apply_withdraw_success_cash_tips,
                            "cash_reward_apply_cashWithdraw_success"
                        )
                    )
                    Router.getInstance().build("/home/cash/invite").navigation()
                } else {
                    showToast(
                        getLanguageString(
                            R.string.apply_withdraw_success_tips,
                            "member\$cash_info\$apply_withdraw_success"
                        )
                    )
                    EventPoster.postWhat(1070)
                }
                // The screen closes only after a successful submission; on a server error it stays
                // open for another try.
                finish()
            }
        }

        override fun onFailure(he: HttpException, msg: String?) {
            dismissProgressDialog()
            showNetFailure(he)
        }
    }

    private fun submitWithdrawal() {
        showProgressDialog()
        // Four payloads: CustomerApi for type 21 and CashierApi otherwise, each with either a
        // saved account number or manually typed bank details.
        val params = if (accountType == 21) {
            if (hasBankAccounts) {
                // With a saved account only its account number is sent; all bank detail arguments
                // are null.
                CustomerApi.requestWithdraw(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    selectedBankAccount?.acctNo
                )
            } else {
                // Manual entry sends the chosen bank's configValue, configName and dicttypeId, the
                // card number with all spaces removed, and trimmed names and email.
                CustomerApi.requestWithdraw(
                    selectedDebitBank?.configValue,
                    selectedDebitBank?.configName,
                    selectedDebitBank?.dicttypeId,
                    bankAccountEdit?.text?.toString()?.replace(" ", ""),
                    lastNameEdit?.text?.toString()?.trim(),
                    firstNameEdit?.text?.toString()?.trim(),
                    emailEdit?.text?.toString()?.trim(),
                    null
                )
            }
        } else {
            if (hasBankAccounts) {
                // The amount sent is the whole available amount from assetsInfo.
                CashierApi.applyWithdrawal(
                    assetsInfo?.acctNo,
                    assetsInfo?.availableAmount,
                    null,
                    null,
                    null,
                    null,
                    null,
                    selectedBankAccount?.acctNo
                )
            } else {
                // Unlike the type 21 path, only the bank's dicttypeId identifies the chosen bank
                // here.
                CashierApi.applyWithdrawal(
                    assetsInfo?.acctNo,
                    assetsInfo?.availableAmount,
                    selectedDebitBank?.dicttypeId,
                    bankAccountEdit?.text?.toString()?.replace(" ", ""),
                    lastNameEdit?.text?.toString()?.trim(),
                    firstNameEdit?.text?.toString()?.trim(),
                    emailEdit?.text?.toString()?.trim(),
                    null
                )
            }
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                params!!,
                requestCallback
            )
        )
    }

    /**
     * Checks run in order: amount, threshold, then bank data, and the first failure shows its
     * toast and returns false. For type 2, amount 0 gives the no-amount toast; amount 30 with sill
     * 50 and no chances gives the threshold toast, while one chance lets it pass.
     */
    private fun validateInput(): Boolean {
        val availableAmount =
            if (accountType == 21) {
                groundMonthInfo?.canWithDrawAmt
            }else {
                assetsInfo?.availableAmount
            }
        val amount = DecimalUtils.parseFloat(availableAmount)
        if (accountType == 2) {
            if (amount <= 0) {
                showToast(
                    getLanguageString(
                        R.string.cash_withdrawal_amount_cash_tips,
                        "cash_reward_withDraw_noAvailableAmount_tip"
                    )
                )
                return false
            }
            if (noThresholdChance <= 0) {
                if (limitReached) {
                    showToast(
                        getLanguageString(
                            R.string.cash_withdrawal_amount_limit_cash_tips,
                            "cash_reward_cashWithdraw_thresholdLimit_tip"
                        ).replace("{T}", NumberFormatter.formatMoney(sillAmount)))
                    return false
                }
            }
        } else {
            // The limit is checked before zero, so with sill 50 an amount of 0 gives the limit
            // toast; the zero toast appears only when the sill amount is not above zero.
            if (limitReached) {
                showToast(
                    getLanguageString(
                        R.string.cash_withdrawal_amount_limit_tips,
                        "cash_withdrawal_amount_limit_tips"
                    )
                )
                return false
            } else if (amount == 0f) {
                showToast(
                    getLanguageString(
                        R.string.cash_withdrawal_amount_tips,
                        "cash_withdrawal_amount_tips"
                    )
                )
                return false
            }
        }

        if (hasBankAccounts) {
            // A missing saved account stops submission without any message.
            if (selectedBankAccount == null) {
                return false
            }
        } else {
            // Manual entry requires a bank, card number, first name, last name and email, checked
            // in this order.
            if (selectedDebitBank == null) {
                showToast(
                    getLanguageString(
                        R.string.choose_bank,
                        "member\$cash_info\$withdrawal_choose_bank"
                    )
                )
                return false
            }
            if (TextUtils.isEmpty(bankAccountEdit?.text?.toString()?.trim())) {
                showToast(
                    getLanguageString(
                        R.string.bank_account_hint,
                        "member\$cash_info\$input_bank_account"
                    )
                )
                return false
            }
            if (TextUtils.isEmpty(firstNameEdit?.text?.toString()?.trim())) {
                showToast(
                    getLanguageString(
                        R.string.first_name_hint,
                        "member\$cash_info\$enter_first_name"
                    )
                )
                return false
            }
            if (TextUtils.isEmpty(lastNameEdit?.text?.toString()?.trim())) {
                showToast(
                    getLanguageString(
                        R.string.last_name_hint,
                        "member\$cash_info\$enter_last_name"
                    )
                )
                return false
            }
            val email = emailEdit?.text?.toString()
            // An empty email and a badly formed one show the same message.
            if (TextUtils.isEmpty(email?.trim())) {
                showToast(
                    getLanguageString(
                        R.string.invalid_email,
                        "member_cash_invalidEmail"
                    )
                )
                return false
            }
            // email cannot be null here, because TextUtils.isEmpty returns true for null and the
            // check above would have returned.
            if (!ValidateUtils.isValidEmail(email!!.trim())) {
                showToast(
                    getLanguageString(
                        R.string.invalid_email,
                        "member_cash_invalidEmail"
                    )
                )
                return false
            }
        }

        return true
    }
}
