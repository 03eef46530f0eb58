/*
 * Runs the repayment screen. It reads the payable amount, the card id and two flags from the
 * intent extras, and shows the amount in a read-only field that the user can unlock to enter a
 * partial payment. The input field's focus-loss listener and the confirm click both validate the
 * entered value and share the canSubmit and currentAmount state. A valid amount goes to
 * applyRepayment, whose response opens either the native cashier or a web cashier with a query
 * string built from the returned parameters. initViews must fill the view fields before initParams
 * and initData use them.
 */
package com.belvitro.obridex.ui.billing

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.ApplyRepaymentBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.interfaces.DecimalTextWatcher
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class RepaymentActivity:BaseActivity() {

    private var rootLayout: ConstraintLayout? = null
    private var titleBar: CommonTitleBar? = null
    private var paymentTitleView: TextView? = null
    private var paymentValueInput: EditText? = null
    private var modifyText: TextView? = null
    private var payableText: TextView? = null
    private var tipsText: TextView? = null
    private var confirmText: TextView? = null

    /**
     * Kept as received, so it may hold the currency text and commas. Every numeric comparison
     * strips it first.
     */
    private var amount: String? = null//应付金额
    /**
     * Starts as amount in initData and is replaced on each focus loss. openCashier sends this
     * value, not the field text.
     */
    private var currentAmount: String? = null//当前输入金额
    private var cardId: String? = null
    private var mergedBill = false//是否合并账单
    private var noModify = false//不允许修改金额
    /**
     * Starts true, so confirming the untouched full amount passes this gate. Only the focus-loss
     * branches and the confirm checks change it.
     */
    private var canSubmit = true//是否允许提交


    /**
     * Returns null for null or empty input. Otherwise it removes every occurrence of the localized
     * currency string and every comma, so "1,250.00" becomes "1250.00".
     */
    private fun stripCurrencyAndCommas(s: String?): String? {
        return if (TextUtils.isEmpty(s)) {
            null
        } else s?.replace(LocalizedStrings.getString2(R.string.currency), "")
            ?.replace(",", "")
    }

    /**
     * Returns silently when there is no amount, or when a non-merged bill has no card id.
     * Otherwise it shows progress, sends the request and dismisses progress on both success and
     * network failure.
     */
    private fun openCashier() {
        val money = stripCurrencyAndCommas(currentAmount)
        if (TextUtils.isEmpty(money)) {
            return
        }
        if (!mergedBill && TextUtils.isEmpty(cardId)) {
            return
        }
        showProgressDialog()
        // A merged bill sends a null card id, so the backend is not tied to one card.
        val closeCardId = if (!mergedBill) cardId else null
        CmisRequests.applyRepayment(
            closeCardId, 1, getPayType(), money!!, 2, IpAddressUtil.getIpAddress2(this)
        ).request(
            ResponseHandler<ApplyRepaymentBean>(), { _, resultData ->
                dismissProgressDialog()
                // A non-success status, or success with null data, only dismisses the dialog and
                // leaves the user on this screen.
                if (resultData.status.isSuccess) {
                    val data = resultData.data
                    data?.let {
                        AnalysisLogFileUtils.reportData("pa")
                        AnalysisLogFileUtils.logSubmitBusiness("pa")
                        // "y" selects the native cashier, which needs only the parent order id.
                        if (data.nativeStatus == "y") {
                            val postcard = ARouter.getInstance().build("/home/main/product/new_cashier")
                            postcard.withString("parent_order_id", data.parentOrderId)
                            postcard.navigation()
                            finish()
                        } else {
                            val requestUrl = data.requestUrl
                            val isEmpty =
                                data.parameterList == null || data.parameterList?.isEmpty() == true
                            // Builds "name=value&" pairs and always appends terminalType last. For
                            // example, parameters cashierId=7 and token=ab give
                            // "cashierId=7&token=ab&terminalType=Android".
                            var paramUrl = ""
                            var cashierId = ""
                            if (!isEmpty) {
                                for (bean in data.parameterList!!) {
                                    paramUrl += bean!!.parameterName + "=" + bean.parameterValue + "&"
                                    // The cashierId value is also passed separately. If it is
                                    // absent, an empty string is sent.
                                    if (bean.parameterName == "cashierId") {
                                        cashierId = bean.parameterValue
                                    }
                                }
                            }
                            paramUrl = paramUrl + "terminalType" + "=" + "Android"
                            // When requestUrl is empty, nothing is navigated and the activity
                            // stays open with the dialog already dismissed.
                            if (!TextUtils.isEmpty(requestUrl)) {
                                SettingsStore.getInstance().setPayType("2")
                                val postcard =
                                    ARouter.getInstance().build("/home/main/product/cashier")
                                postcard.withString("redirectURL", requestUrl)
                                postcard.withString("urlParameter", paramUrl)
                                postcard.withString("cashierId", cashierId)
                                postcard.navigation()
                                finish()
                            }
                        }
                    }
                }
            }, { e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            }).apply { addHttpHandler(this) }
    }

    /**
     * 合并账单用8
     * 不能修改金额用2
     * 其余1
     */
    private fun getPayType():Int{
        // mergedBill is checked first, so a merged bill gets 8 even when noModify is also set.
        return  if (mergedBill){
            8
        }else if (noModify){
            2
        }else{
            1
        }
    }

    override fun initViews() {
        // With no extras, amount and cardId stay null and both flags stay false.
        intent?.extras?.let {
            amount = it.getString("amount",null)
            cardId = it.getString("cardId",null)
            mergedBill = it.getBoolean("isMergedBill",false)
            noModify = it.getBoolean("noModify",false)
        }


        rootLayout = findViewById(R.id.ctl_root)
        titleBar = findViewById(R.id.title_bar)
        paymentTitleView = findViewById(R.id.tv_payment_title)
        paymentValueInput = findViewById(R.id.et_payment_value)
        modifyText = findViewById(R.id.tv_modify)
        payableText = findViewById(R.id.tv_payable)
        tipsText = findViewById(R.id.tv_tips)
        confirmText = findViewById(R.id.tv_confirm)
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun initListeners() {
        titleBar?.getLeftImageButton()?.setOnClickListener {
            finish()
        }
        modifyText?.setOnClickListener(this)
        confirmText?.setOnClickListener(this)
        paymentValueInput?.run {
            // Focus gain strips the formatting so typing is not disturbed. Focus loss validates,
            // formats and locks the field again.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    tipsText?.visibility = View.GONE
                    //输入框获取焦点，防止金额自动格式化影响输入效果。
                    val et = paymentValueInput?.text
                    paymentValueInput?.setText(stripCurrencyAndCommas(et?.toString()))
                } else {
                    val et_payment_value = paymentValueInput?.text
                    val s = stripCurrencyAndCommas(et_payment_value?.toString())
                    var formatMoneyString = s
                    // Classifies the entered value against amount. With amount "1,500.00": 0 shows
                    // the zero tip and becomes "0.00"; 50 shows the below-100 tip; 100 to 1500 is
                    // accepted; 1600 shows the over-payable tip. A negative value blocks
                    // submission without a tip.
                    val dVal = DecimalUtils.parseDouble(s)
                    if (dVal < 0) {
                        canSubmit = false
                    } else if (dVal == 0.toDouble()) {
                        tipsText?.text=getLanguageString(R.string.bill_zero_tip,"bill\$payment\$input_tips")
                        tipsText?.visibility = View.VISIBLE
                        canSubmit = false
                        formatMoneyString = "0.00"
                    } else if (dVal >= 100 && dVal <= DecimalUtils
                            .parseDouble(stripCurrencyAndCommas(amount))
                    ) {
                        canSubmit = true //————金额在100到应还款之间可以还款
                        // An unparsable or empty entry is stored and shown as "0.00".
                        if (formatMoneyString == null) {
                            formatMoneyString = "0.00"
                        }
                    } else if (dVal > 0 && dVal < 100) {
                        tipsText?.text=getLanguageString(R.string.bill_input_less_tip,"bill_payment_inputLessTips")
                        tipsText?.visibility = View.VISIBLE
                        canSubmit = false
                        if (formatMoneyString == null) {
                            formatMoneyString = "0.00"
                        }
                    } else {
                        tipsText?.text = getLanguageString(R.string.over_bill_payable,"bill\$payment\$super_tips")
                        tipsText?.visibility = View.VISIBLE
                        canSubmit = false
                        if (formatMoneyString == null) {
                            formatMoneyString = "0.00"
                        }
                    }
                    // Keeps the unformatted value for openCashier, while the field shows the
                    // formatted money text.
                    currentAmount = formatMoneyString
                    paymentValueInput?.setText(NumberFormatter.formatMoney(stripCurrencyAndCommas(formatMoneyString)))
                    // Re-locks the field so only the modify button can reopen it.
                    paymentValueInput?.isFocusable = false
                    paymentValueInput?.isFocusableInTouchMode = false
                    paymentValueInput?.isCursorVisible = false
                }
            }
            // The watcher receives the EditText itself, so it can act on the field's own text.
            addTextChangedListener(DecimalTextWatcher(this))
        }
        // Making the root focusable and taking focus pulls focus off the input, which fires the
        // focus-loss validation. Returning false lets the touch continue.
        rootLayout?.setOnTouchListener(View.OnTouchListener { _, _ ->
            rootLayout?.run {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            false
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.pay,"bill\$payment\$title")
        paymentTitleView?.text = getLanguageString(R.string.pay,"bill\$payment\$title") //"付款金额"
        modifyText?.text = getLanguageString(R.string.modify_amount,"bill\$BillStage\$modifiedAmount") //"修改金额"
        // Appends the formatted payable amount to the localized label.
        payableText?.text = getLanguageString(R.string.can_pay,"bill\$payment\$Payable") + NumberFormatter.formatMoney(amount) //"您最多可以还款"
        confirmText?.text = getLanguageString(R.string.confirm_pay,"bill\$payment\$Confirm") //"确认付款"
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        currentAmount = amount
        paymentValueInput?.run {
            // The field starts showing the full payable amount, read-only with no cursor.
            setText(NumberFormatter.formatMoney(stripCurrencyAndCommas(currentAmount)))
            isFocusable = false
            isFocusableInTouchMode = false
            isCursorVisible = false
        }
        // When amount is at most 100, the accepted range of 100 up to amount leaves nothing to
        // choose, so the modify button is hidden. It is also hidden when noModify is set.
        if (DecimalUtils
                .parseDouble(stripCurrencyAndCommas(amount)) <= 100 || noModify ) {
            modifyText?.visibility = View.GONE
        } else {
            modifyText?.visibility = View.VISIBLE
        }
        // The payable line is shown only for a positive amount.
        if (DecimalUtils
                .parseDouble(stripCurrencyAndCommas(amount)) > 0
        ) {
            payableText?.visibility = View.VISIBLE
        } else {
            payableText?.visibility = View.GONE
        }
    }

    override fun widgetClick(v: View) {
        when (v.id){
            R.id.tv_confirm -> {
                // Moving focus to the root first can trigger the input's focus-loss validation, so
                // canSubmit and currentAmount are refreshed before the checks below.
                rootLayout?.isFocusable = true
                rootLayout?.isFocusableInTouchMode = true
                rootLayout?.requestFocus()
                paymentValueInput?.isCursorVisible = false
                val dVal = DecimalUtils
                    .parseDouble(stripCurrencyAndCommas(paymentValueInput?.text?.toString()))
                // Re-checks only the upper bound, negatives and zero. Values below 100 are blocked
                // through canSubmit, which the focus-loss branch set.
                if (dVal > DecimalUtils
                        .parseDouble(stripCurrencyAndCommas(amount))
                ) {
                    tipsText?.text = getLanguageString(R.string.over_bill_payable,"bill\$payment\$super_tips")
                    tipsText?.visibility = View.VISIBLE
                    canSubmit = false
                } else if (dVal < 0) {
                    canSubmit = false
                } else if (dVal == 0.toDouble()) {
                    tipsText?.text=getLanguageString(R.string.bill_zero_tip,"bill\$payment\$input_tips")
                    tipsText?.visibility = View.VISIBLE
                    canSubmit = false
                } else if (canSubmit) {
                    openCashier()
                }
                // The return exits widgetClick when the input method service is unavailable.
                // Otherwise the keyboard is hidden using the root's window token.
                rootLayout?.run {
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                            ?: return
                    imm.hideSoftInputFromWindow(windowToken, 0)
                }
            }
            R.id.tv_modify -> {
                // Unlocks the field and puts the cursor at the end of the current text.
                paymentValueInput?.run {
                    //切换输入框焦点
                    isFocusable = true
                    isFocusableInTouchMode = true
                    isCursorVisible = true
                    requestFocus()
                    setSelection(length())
                }
            }
        }

    }

    override fun getLayoutId() = R.layout.module_activity_repayment_layout

    override fun releaseResources() {

    }
}
