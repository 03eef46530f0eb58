package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.DebitBankBean
import com.belvitro.obridex.bean.DebitCardDetailBean
import com.belvitro.obridex.bean.DebitMatchBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.LuhnChecker
import com.belvitro.obridex.weight.dialog.DebitCardListDialog
import com.belvitro.obridex.weight.dialog.SelectCardTimeBottomDialog
import com.belvitro.obridex.weight.edittext.BankCardNoEditText
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * @description  添加银行卡和编辑银行卡
 */
class EditBankActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null

    //银行名称
    private var bankNameLayout: ConstraintLayout? = null
    private var bankNameTitle: TextView? = null
    private var bankNameValue: TextView? = null
    //卡号
    private var cardNumberTitle: TextView? = null
    private var cardNumberEdit: BankCardNoEditText? = null
    //户名
    private var accountNameTitle: TextView? = null
    private var accountNameEdit: EditText? = null
    //过期时间
    private var expirationLayout: ConstraintLayout? = null
    private var expirationTitle: TextView? = null
    private var expirationValue: TextView? = null
    //tips和操作按钮
    private var tipsView: TextView? = null
    private var confirmView: TextView? = null

    private var debitCardListDialog: DebitCardListDialog? = null
    //选择年月
    private var cardTimeDialog: SelectCardTimeBottomDialog? = null

    //银行卡唯一标识(只有编辑的时候才有)
    private var xrefNo: String? = null

    //类型 0-新增 1-编辑
    private var type = 0

    private var bankList = arrayListOf<DebitBankBean>()

    private var selectedBank: DebitBankBean? = null
    private var monthExp: String? = null
    private var yearExp: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_edit_bank_layout
    }

    override fun initViews() {
        intent?.extras?.let {
            type = it.getInt("type", 0)
            xrefNo = it.getString("xrefNo", null)
        }

        titleBar = findViewById(R.id.title_bar)
        bankNameLayout = findViewById(R.id.ctl_bank_name)
        bankNameTitle = findViewById(R.id.tv_bank_name_title)
        bankNameValue = findViewById(R.id.tv_bank_name_value)
        cardNumberTitle = findViewById(R.id.tv_card_number_title)
        cardNumberEdit = findViewById(R.id.et_card_number_value)
        accountNameTitle = findViewById(R.id.tv_account_name_title)
        accountNameEdit = findViewById(R.id.et_account_name_value)
        expirationLayout = findViewById(R.id.ctl_expiration)
        expirationTitle = findViewById(R.id.tv_expiration_title)
        expirationValue = findViewById(R.id.tv_expiration_value)
        tipsView = findViewById(R.id.tv_tips)
        confirmView = findViewById(R.id.tv_confirm)

        debitCardListDialog = DebitCardListDialog()
        cardTimeDialog = SelectCardTimeBottomDialog()
    }

    override fun initListeners() {
        titleBar?.getLeftImageButton()?.setOnClickListener {
            onBackClick(it)
        }
        // In edit mode the bank row gets no click listener, and the card number and holder name
        // fields are disabled. Only the expiration date can be changed.
        bankNameLayout?.setOnClickListener(if (type == 1) null else this)
        cardNumberEdit?.isEnabled = type != 1
        accountNameEdit?.isEnabled = type != 1
        expirationLayout?.setOnClickListener(this)

        debitCardListDialog?.setOnBankChosenListener {
            selectedBank = it
            bankNameValue?.text = it?.configName
            updateConfirmButton(false)
        }

        // An empty time string leaves the shown text alone, but the month and year are overwritten
        // either way. This means expirationValue can stay non-empty while monthExp or yearExp is
        // empty.
        cardTimeDialog?.setOnTimeSelectedListener { time, m, y ->
            if (!TextUtils.isEmpty(time)) {
                expirationValue?.text = time
            }
            monthExp = m
            yearExp = y
            updateConfirmButton(false)
        }

        cardNumberEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only non-empty text triggers a re-check. Clearing the field leaves the button in
            // whatever state it was in until another field changes.
            override fun afterTextChanged(editable: Editable?) {
                if (!TextUtils.isEmpty(editable)) {
                    updateConfirmButton(false)
                }
            }

        })

        // Matching runs only when focus leaves the field, which avoids one request per keystroke.
        cardNumberEdit?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Spaces are removed before checking and lookup, so grouped input such as "1234
                // 5678 ..." is treated as plain digits.
                val cardNumber = cardNumberEdit?.text?.toString()?.replace(" ", "")
                // An invalid number only shows a toast. The bank lookup below still runs, and the
                // confirm button depends on the length check, not on the Luhn check.
                if (!LuhnChecker.isValid(cardNumber)) {
                    showToast(getLanguageString(R.string.card_invalid_tips,
                            "assets_invalidBankCardNumber"))
                }

                // 调用接口获取卡的具体数据
                matchBankByCardNumber(cardNumber)

            }
        }

        accountNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (!TextUtils.isEmpty(editable)) {
                    updateConfirmButton(false)
                }
            }

        })
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = if (type == 1)
            getLanguageString(R.string.edit_bank, "assets_editBankCard")
        else getLanguageString(R.string.add_bank, "assets_addNewBankCard")

        bankNameTitle?.text = getLanguageString(R.string.bank_title,
                "member\$cash_info\$withdrawal_bank_name")
        bankNameValue?.hint = getLanguageString(R.string.card_select,
                "assets_select")

        cardNumberTitle?.text = getLanguageString(R.string.card_number,
                "assets_cardNumber")
        cardNumberEdit?.hint = getLanguageString(R.string.card_number_tips,
                "assets_cardNumber_tips")

        accountNameTitle?.text = getLanguageString(R.string.card_account_name,
                "assets_accountName")
        accountNameEdit?.hint = getLanguageString(R.string.card_account_name_tips,
                "assets_enterAccountName")
        expirationTitle?.text = getLanguageString(R.string.card_expiration,
                "assets_expiredDate")
        expirationValue?.hint = getLanguageString(R.string.card_select,
                "assets_select")
        tipsView?.text = getLanguageString(R.string.card_tips,
                "assets_bankCardDetailSafeTip")
        confirmView?.text = getLanguageString(R.string.confirm,
                "common\$common\$sure")
    }

    override fun initData() {
        if (type == 1) {
            // 这里需要调用接口获取详情数据
            loadCardDetail()
        } else {
            // 如果是新增， 则加载所有银行
            loadBankList()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ctl_bank_name -> {
                debitCardListDialog?.updateBanks(bankList)
                debitCardListDialog?.showFromActivity(this, "debit_bank")
            }
            R.id.ctl_expiration -> {
                // The dialog is created in initViews. This recreates it only if it is null.
                if (null == cardTimeDialog) {
                    cardTimeDialog = SelectCardTimeBottomDialog()
                }
                cardTimeDialog?.setInitialDate(expirationValue?.text?.toString())
                cardTimeDialog?.showFromActivity(this, "card_time_select")
            }
            R.id.tv_confirm -> {
                // The form is validated again with tips turned on, so a stale button state cannot
                // submit bad input.
                if (updateConfirmButton(true)) {
                    if (type == 1) {
                        submitEditedBankCard()
                    } else {
                        submitNewBankCard()
                    }
                }
            }
        }
    }

    override fun releaseResources() {

    }

    /**
     * @description  返回键
     */
    private fun onBackClick(v: View) {
        // Repeated taps are ignored so finish is not called twice.
        if (!ClickUtil.getInstance().isRepeatClick(v)) {
            finish()
        }
    }

    // region 编辑相关
    /**
     * 加载银行卡详情数据
     */
    private fun loadCardDetail() {
        // Without xrefNo in edit mode, nothing is loaded and the form stays empty.
        if (xrefNo.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getDebitCardDetail(xrefNo)!!,
                object : ResultListener<ResponseHandler<DebitCardDetailBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DebitCardDetailBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            fillCardDetail(resultData.data)
                        }
                    }
                }))
    }

    @SuppressLint("SetTextI18n")
    private fun fillCardDetail(data: DebitCardDetailBean?) {
        data?.let {
            // The bank is built from the card detail and marked chosen, so updateConfirmButton's
            // first check passes in edit mode without a bank list.
            selectedBank = DebitBankBean(it.dictBankNo, it.bankName, it.cardLogo, true)
            bankNameValue?.text = it.bankName
            cardNumberEdit?.setText(it.cardNo)
            accountNameEdit?.setText(it.cardHolderName)
            monthExp = it.monthExp
            yearExp = it.yearExp
            // The month is zero-padded to build "MM/yyyy" text, for example monthExp "7" and
            // yearExp "2026" give "07/2026".
            if (!TextUtils.isEmpty(monthExp) && !TextUtils.isEmpty(yearExp)) {
                val month = formatExpirationMonth(monthExp!!)
                expirationValue?.text = "$month/$yearExp"
            }
        }
        // Called even when data is null, so the button reflects the empty form.
        updateConfirmButton(false)
    }

    /**
     * 提交编辑
     */
    private fun submitEditedBankCard() {
        val params = hashMapOf<String, String?>()
        // The edit request sends only the holder name and expiry, keyed by xrefNo. The bank and
        // card number cannot be changed here.
        params["xrefNo"] = xrefNo
        params["cardHolderName"] = accountNameEdit?.text?.toString()
        params["yearExp"] = yearExp
        params["monthExp"] = monthExp
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CashierApi.editBankCardInfo(params as HashMap<String, String>)!!,
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // Event code 1140 is posted after a successful edit or add, and then
                            // the screen closes.
                            EventPoster.postWhat(1140)
                            finish()
                        }
                    }
                }))
    }
    // endregion

    // region 新增相关
    /**
     * @description  加载借记行列表
     */
    private fun loadBankList() {
        // 调用接口请求所有列表数据，加载成功后，将列表保持
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getDebitBankList()!!,
                object : ResultListener<ResponseHandler<List<DebitBankBean>>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<DebitBankBean>>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.forEach {
                                // Entries are marked chosen if they match a bank already selected.
                                // Before any selection, selectedBank is null, so nothing is marked
                                // chosen. Items are appended to bankList, so calling this again
                                // would create duplicates.
                                it.isChoose = it.dicttypeId == selectedBank?.dicttypeId
                                bankList.add(it)
                            }
                            // The dialog gets the raw response list here. On click it is also
                            // given bankList through updateBanks.
                            debitCardListDialog?.setBanks(resultData.data?.toMutableList())
                        }
                    }
                }))
    }

    /**
     * @description  根据卡号匹配银行信息
     */
    private fun matchBankByCardNumber(cardNumber: String?) {
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getDebitMatchInfo(cardNumber)!!,
                object : ResultListener<ResponseHandler<DebitMatchBean>> {
                    // A failed lookup still selects "other" so the bank field is filled. The
                    // progress dialog is not touched here, because this request never shows it.
                    override fun onFailure(e: HttpException, msg: String?) {
                        selectOtherBank()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DebitMatchBean>) {
                        // handleError(null) is used instead of handleServerError(), so a
                        // server-side error here leads to the "other" bank rather than the usual
                        // error handling.
                        if (resultData.handleError(null)) {
                            val matchBean = resultData.data
                            bankList.forEach { it ->
                                it.isChoose = false
                            }
                            // A matched bank must exist in the bank list loaded earlier. In edit
                            // mode that list is never loaded, so a match there always falls
                            // through to selectOtherBank, which then finds nothing to select.
                            val existBean = bankList.firstOrNull { matchBean?.dictBankNo == it.dicttypeId }
                            if (null == existBean) {
                                selectOtherBank()
                            } else {
                                existBean.isChoose = true
                                selectedBank = DebitBankBean(existBean.dicttypeId,
                                        existBean.configName, existBean.configValue, true)
                                bankNameValue?.text = existBean.configName
                            }
                        } else {
                            selectOtherBank()
                        }
                    }
                }))
    }

    /**
     * @description  选中"其他"银行
     */
    private fun selectOtherBank() {
        // All entries are cleared first, so at most one bank is marked chosen once the "other"
        // entry is set.
        for (bean in bankList) {
            bean.isChoose = false
        }
        for (bean in bankList) {
            // The "other" entry is found by this fixed id. If the list has no such entry,
            // selectedBank and the bank name shown stay as they were, after every entry has been
            // unselected.
            if (bean.dicttypeId == "bank-list-other") {
                bean.isChoose = true
                selectedBank = DebitBankBean(bean.dicttypeId, bean.configName, bean.configValue, true)
                bankNameValue?.text = bean.configName
                break
            }
        }
    }

    /**
     * @description  更新按钮显示状态
     */
    private fun updateConfirmButton(tips: Boolean): Boolean {
        if (null == selectedBank) {
            if (tips) showToast(getLanguageString(R.string.card_enter_bank_tips,
                    "member_cash_info_selectBankAccountWarn"))
            confirmView?.isSelected = false
            confirmView?.setOnClickListener(null)
            return false
        }
        val cardNumber = cardNumberEdit?.text?.toString()
        if (TextUtils.isEmpty(cardNumber)) {
            if (tips) showToast(getLanguageString(R.string.card_number_tips,
                    "assets_cardNumber_tips"))
            confirmView?.isSelected = false
            confirmView?.setOnClickListener(null)
            return false
        } else {
            val length = cardNumberEdit?.text?.toString()?.replace(" ", "")?.length ?: 0
            // The check counts characters with spaces removed and needs at least 16. For example,
            // "1234 5678 9012 345" has 15 characters and fails.
            if (length < 16) {
                if (tips) showToast(getLanguageString(R.string.card_number_tips,
                        "assets_cardNumber_tips"))
                confirmView?.isSelected = false
                confirmView?.setOnClickListener(null)
                return false
            }
        }
        val accountName = accountNameEdit?.text?.toString()
        if (TextUtils.isEmpty(accountName)) {
            if (tips) showToast(getLanguageString(R.string.card_account_name_tips,
                    "assets_enterAccountName"))
            confirmView?.isSelected = false
            confirmView?.setOnClickListener(null)
            return false
        }
        val expiration = expirationValue?.text?.toString()
        // Only the shown text is checked, not monthExp or yearExp, so the request can still send
        // empty expiry values.
        if (TextUtils.isEmpty(expiration)) {
            if (tips) showToast(getLanguageString(R.string.card_select_expiration_tips,
                    "member_cash_info_selectBankExpirationWarn"))
            confirmView?.isSelected = false
            confirmView?.setOnClickListener(null)
            return false
        }
        confirmView?.isSelected = true
        confirmView?.setOnClickListener(this)
        return true
    }

    /**
     * @description 提交新增的银行卡
     */
    private fun submitNewBankCard() {
        val params = hashMapOf<String, String?>()
        params["dictBankNo"] = selectedBank?.dicttypeId
        // The card number is sent with its spaces removed. The holder name is sent exactly as
        // typed.
        params["cardNo"] = cardNumberEdit?.text?.toString()?.replace(" ", "")
        params["cardHolderName"] = accountNameEdit?.text?.toString()
        params["yearExp"] = yearExp
        params["monthExp"] = monthExp
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CashierApi.openBankAccount(params as HashMap<String, String>)!!,
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            EventPoster.postWhat(1140)
                            finish()
                        }
                    }
                }))
    }

    /**
     * Pads a single-digit month to two digits: "3" becomes "03", while "12" is returned unchanged.
     * Any value that is not below 10 is returned exactly as given.
     */
    private fun formatExpirationMonth(month: String): String {
        val num = DecimalUtils.parseInt(month)
        return if (num < 10) {
            "0$num"
        } else {
            month
        }
    }

    // endregion
}
