/*
 * A bottom-sheet dialog fragment for paying by card, either with a saved card picked from a list
 * or with a new card typed into number, holder name, expiry and CVV fields. onAttach reads the
 * bank list, an earlier pay choice and tip image URLs from the arguments. onCreateView binds the
 * views, attaches watchers and listeners, and then restores the earlier choice. Every edit, focus
 * change, list tap and verification result calls refreshConfirmState, which enables confirm only
 * when the active source (list selection or form) is complete. The card number is checked with the
 * server when its field loses focus. Confirm passes a CashierCardPayBean to the listener set
 * through setOnPayListener and then dismisses.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.ui.dialog.ImageTipsDialog
import com.belvitro.obridex.adapters.CashierBankCardListAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.CashierBasicMsgBean
import com.belvitro.obridex.bean.CashierCardBean
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog.OnConfirmListener
import com.belvitro.obridex.weight.edittext.BankCardNoEditText
import com.belvitro.widget.view.edittext.ClearEditText
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.util.ResourceHelper

class CashierBankCardDialog : BaseDialogFragment() {

    /**
     * Its isSelected state is the save-card checkbox value, written to the bean as storeCard "y"
     * or "n".
     */
    private var saveCardCheck: ImageView? = null

    /**
     * A selected position of -1 means no saved card is chosen, so the new-card form is the active
     * payment source.
     */
    private var cardListAdapter: CashierBankCardListAdapter? = null

    /**
     * Filled in onAttach before the view exists, because initView passes it to the adapter's
     * constructor.
     */
    private var bankList: java.util.ArrayList<CashierBasicMsgBean.BankBean>? = null
    /**
     * The previous choice, reapplied by restoreSavedCard; a non-empty xrefNo marks it as a saved
     * card rather than a typed one.
     */
    private var payBean: com.belvitro.obridex.model.CashierCardPayBean? = null
    private var payListener: PayListener? = null


    /**
     * Returns null on the same conditions isInputValid rejects, so confirm yields no bean for an
     * incomplete form. Spaces are removed from the number, so "4111 1111 1111 1111" becomes
     * "4111111111111111".
     */
    private fun buildPayBean(): com.belvitro.obridex.model.CashierCardPayBean? {
        val no = cardNumberEdit?.text?.toString()?.trim()?.replace(" ", "")
        val name = cardNameEdit?.text?.toString()?.trim()
        val time = cardTimeEdit?.text?.toString()?.trim()
        val cvv = cvvEdit?.text?.toString()?.trim()
        if (no.isNullOrEmpty() || name.isNullOrEmpty() ||
            time.isNullOrEmpty() || cvv.isNullOrEmpty() || cvv.length != 3 || !cardVerified
        ) {
            return null
        }

        return com.belvitro.obridex.model.CashierCardPayBean().apply {
            cardNo = no
            cardHolderName = name
            // Expiry is entered as "month/year"
            val split = time?.split("/")
            // For "05/2027" the split gives ["05", "2027"]; text without a slash leaves the whole
            // string as month and a null year.
            month = split?.getOrNull(0)
            year = split?.getOrNull(1)
            this.cvv = cvv
            storeCard = if (saveCardCheck!!.isSelected) "y" else "n"
            // Holds the bank id from the last successful verifyCard, or from a restored bean.
            dictBankNo = bankNo
        }
    }

    /**
     * Besides setting labels, this wires every click listener and finally restores the saved
     * choice. It must run after initView, because it uses the bound views and the adapter created
     * there.
     */
    @SuppressLint("SetTextI18n")
    private fun setupTexts() {

        titleView?.text = getLanguageString(R.string.cashier_pay_debit_card, "payment_pop_debitCard")
        confirmButton?.text = getLanguageString(R.string.btn_confirm, "cart_button_ok")

        newCardTitle?.text = getLanguageString(R.string.add_bank, "payment_pop_addCardTitle")

        val cardNoStr = getLanguageString(R.string.card_number, "assets_cardNumber")
        cardNumberTitle?.text = cardNoStr
        cardNumberEdit?.hint = cardNoStr

        val cardNoNameStr = getLanguageString(R.string.card_account_name, "payment_pop_cardAccountName")
        cardNameTitle?.text = cardNoNameStr
        cardNameEdit?.hint = cardNoNameStr

        val cardTimeStr = getLanguageString(R.string.card_expiration, "assets_expiredDate")
        cardTimeTitle?.text = cardTimeStr
        cardTimeEdit?.hint = cardTimeStr


        // CVV uses the same fixed label for both the title and the hint.
        cvvTitle?.text = "CVV"
        cvvEdit?.hint = "CVV"


        saveCardTitle?.text = getLanguageString(R.string.save, "payment_pop_saveCard")

        idCardNumError?.text = getLanguageString(R.string.cashier_input_error_tips, "payment_input_errTips")

        cardTips?.text = getLanguageString(R.string.cashier_pay_debit_card_tips, "payment_pop_saveCardTips")

        // Tapping the transparent area around the sheet closes the dialog without paying.
        blankView?.setOnClickListener {
            dismiss()
        }
        saveCardCheck?.setOnClickListener {
            onSaveCardClick(it)
        }
        cardTimeEdit?.setOnClickListener {
            // A tap that ClickUtil reports as a fast repeat is ignored, so the picker doesn't open
            // twice.
            if (!ClickUtil.getInstance().isFastClick(it)) {
                showDatePicker(cardTimeEdit)
            }
        }
        // Tapping a row selects that saved card as the payment source.
        cardListAdapter?.setOnItemClickListener { adapter, view, position ->
            onAdapterItemClick(adapter, view, position)
        }
        cardListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onAdapterChildClick(adapter, view, position)
        }
        timeArrow?.setOnClickListener {
            if (!ClickUtil.getInstance().isFastClick(it)) {
                showTipDialog(timeTipUrl)
            }
        }
        cvvArrow?.setOnClickListener {
            if (!ClickUtil.getInstance().isFastClick(it)) {
                showTipDialog(cvvTipUrl)
            }
        }
        // Fires when inputs inside a list row change, such as that card's expiry or CVV, so the
        // button state follows them.
        cardListAdapter?.setChangeListener {
            refreshConfirmState()
        }
        confirmButton?.setOnClickListener {
            if (!ClickUtil.getInstance().isFastClick(it)) {
                // A saved card from the list takes precedence over the new-card form
                if (cardListAdapter?.getSelectedPosition() != -1) {
                    // If the adapter can't build a bean, onPay isn't called, but the dialog still
                    // closes below.
                    cardListAdapter?.buildCardPayBean()?.let { bean ->
                        payListener?.onPay(bean)
                    }
                } else {
                    buildPayBean()?.let { bean ->
                        payListener?.onPay(bean)
                    }
                }
                // Dismissal runs whether or not a bean was produced.
                dismiss()
            }
        }
        // Runs last so the adapter exists and the watchers are attached. Its setText calls then
        // pass through those watchers.
        restoreSavedCard()
    }


    private var bankRecyclerView: RecyclerView? = null


    private var titleView: TextView? = null
    private var confirmButton: TextView? = null


    private var blankView: View? = null


    private var newCardTitle: TextView? = null
    private var cardNumberTitle: TextView? = null
    /**
     * Its text is always read with spaces stripped before validation or sending.
     */
    private var cardNumberEdit: BankCardNoEditText? = null
    private var idCardNumLine: View? = null
    /**
     * Shown when server verification fails; its visibility also decides the underline colour on
     * focus changes.
     */
    private var idCardNumError: TextView? = null

    private var cardNameTitle: TextView? = null
    private var cardNameEdit: ClearEditText? = null
    private var idCardNameLine: View? = null

    private var cardTimeTitle: TextView? = null
    private var cardTimeEdit: ClearEditText? = null
    private var idCardTimeLine: View? = null

    private var cvvTitle: TextView? = null
    private var cvvEdit: ClearEditText? = null
    private var cvvLine: View? = null


    private var saveCardTitle: TextView? = null


    private var cardTips: TextView? = null


    private var timeArrow: ImageView? = null
    private var cvvArrow: ImageView? = null


    /**
     * True only after a successful server check or a restored typed card; any edit to the card
     * number resets it.
     */
    private var cardVerified = false


    /**
     * Same rules as buildPayBean. For example, a CVV of "12" fails the length check, and a
     * complete form still fails until the card is verified.
     */
    private fun isInputValid(): Boolean {
        val no = cardNumberEdit?.text?.toString()?.trim()?.replace(" ", "")
        val name = cardNameEdit?.text?.toString()?.trim()
        val time = cardTimeEdit?.text?.toString()?.trim()
        val cvv = cvvEdit?.text?.toString()?.trim()
        return !(no.isNullOrEmpty() || name.isNullOrEmpty() || time.isNullOrEmpty() || cvv.isNullOrEmpty() || cvv.length != 3) && cardVerified
    }

    /**
     * Uses the form when no list row is selected, and otherwise asks the adapter whether the
     * chosen card's own inputs are complete. isSelected and isEnabled are set together so the
     * button's look matches whether it can be clicked.
     */
    private fun refreshConfirmState() {
        val ok = if (cardListAdapter?.getSelectedPosition() == -1) {
            isInputValid()
        } else {
            cardListAdapter?.isCardInputValid()!!
        }
        if (ok) {
            confirmButton?.isSelected = true
            confirmButton?.isEnabled = true
        } else {
            confirmButton?.isSelected = false
            confirmButton?.isEnabled = false
        }
    }


    /**
     * They stay empty unless the arguments supply them; showTipDialog does nothing for an empty or
     * null URL.
     */
    private var timeTipUrl: String? = ""
    private var cvvTipUrl: String? = ""


    @SuppressLint("NotifyDataSetChanged")
    private fun verifyCard(cardNo: String) {
        // Cleared first so that a failed request leaves no bank id from an earlier number.
        bankNo = ""
        addHttpHandler(
            HttpManager.getInstance()
                .post(CashierApi.getCardInfo(cardNo)!!,
                    object : ResultListener<ResponseHandler<CashierCardBean>> {
                        override fun onFailure(e: HttpException, msg: String?) {
                            // A network failure counts as unverified, which keeps confirm disabled
                            // for the form.
                            cardVerified = false
                            showNetFailure(e)
                            refreshConfirmState()
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<CashierCardBean>
                        ) {

                            // The card counts as verified only when the response status reports
                            // success.
                            cardVerified = resultData.status.isSuccess()
                            idCardNumError?.let {
                                it.visibility = if (cardVerified) {
                                    context?.let {
                                        idCardNumLine?.setBackgroundColor(
                                            ResourceHelper.getColor(it, R.color._FFE6E6E6)
                                        )
                                    }
                                    View.INVISIBLE
                                } else {
                                    context?.let {
                                        idCardNumLine?.setBackgroundColor(
                                            ResourceHelper.getColor(it, R.color._FFDD4137)
                                        )
                                    }
                                    View.VISIBLE
                                }
                            }
                            // Taken from the response data whatever the status; it is null when
                            // the response has no data.
                            bankNo = resultData.data?.dictBankNo
                            context?.let {
                                idCardNumLine?.setBackgroundColor(
                                    if (cardVerified) ResourceHelper.getColor(
                                        it,
                                        R.color._FFE6E6E6
                                    ) else ResourceHelper.getColor(
                                        it,
                                        R.color._FFDD4137
                                    )
                                )
                            }
                            refreshConfirmState()
                        }

                    })
        )

    }

    /**
     * The bank id sent as dictBankNo with a typed card.
     */
    private var bankNo: String? = ""


    /**
     * The optional parameters carry card-number names but receive each field's own title. Only the
     * card-number field passes a line and an error view, so for the other fields the colour
     * changes find null views and do nothing.
     */
    private fun bindTextWatcher(
        editText: EditText?,
        cardNumberTitle: TextView? = null,
        idCardNumLine: View? = null,
        idCardNumError: View? = null
    ) {

        editText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit to the number makes the earlier verification stale, so confirm stays
                // off until the card is rechecked.
                val text = s?.toString()?.trim()
                if (editText == cardNumberEdit) {
                    cardVerified = false
                }
                context?.let {
                    // The title is hidden while the field is empty, because setupTexts gives the
                    // hint the same text.
                    if (text?.length == 0) {
                        cardNumberTitle?.visibility = View.INVISIBLE
                    } else {
                        cardNumberTitle?.visibility = View.VISIBLE
                    }
                }
                refreshConfirmState()
            }
        })
        editText?.setOnFocusChangeListener { view, hasFocus ->
            if (context != null) {
                if (hasFocus) {
                    // Focusing any form field clears the list selection, which switches confirm to
                    // checking the form.
                    cardListAdapter?.toggleSelection(-1)
                    // The underline stays red while the error label is shown and grey otherwise;
                    // both focus branches apply the same rule.
                    if (idCardNumError != null && idCardNumError.isShown) {
                        idCardNumLine?.setBackgroundColor(
                            ResourceHelper.getColor(context!!, R.color._FFDD4137)
                        )
                    } else {
                        idCardNumLine?.setBackgroundColor(
                            ResourceHelper.getColor(context!!, R.color._FFE6E6E6)
                        )
                    }


                } else {
                    if (idCardNumError != null && idCardNumError.isShown) {
                        idCardNumLine?.setBackgroundColor(
                            ResourceHelper.getColor(context!!, R.color._FFDD4137)
                        )
                    } else {
                        idCardNumLine?.setBackgroundColor(
                            ResourceHelper.getColor(context!!, R.color._FFE6E6E6)
                        )
                    }

                }
            }
            refreshConfirmState()
            // The card number is verified with the server once the field loses focus
            if (editText == cardNumberEdit) {
                val cardNo = cardNumberEdit?.text?.toString()?.trim()?.replace(" ", "")
                // Only a non-empty number triggers the check, and only when focus leaves the
                // field.
                if (!hasFocus && !cardNo.isNullOrEmpty()) {
                    verifyCard(cardNo)
                }
            }
        }
    }

    /**
     * For a saved card, it copies the stored month, year and CVV into every row whose xrefNo
     * matches and selects the last matching index. For a typed card, it refills the form instead.
     */
    private fun restoreSavedCard() {


        payBean?.let { payBean ->
            if (!TextUtils.isEmpty(payBean.xrefNo)) {
                var selectedPosition = -1

                cardListAdapter?.data?.forEachIndexed { index, it ->
                    if (it.xrefNo == payBean.xrefNo) {
                        it.tempMonth = payBean.month
                        it.tempYear = payBean.year
                        it.cvv = payBean.cvv
                        selectedPosition = index
                    }
                }
                // If no row matches, for example because the card is no longer listed, nothing is
                // selected and the form stays active.
                if (selectedPosition != -1) {
                    cardListAdapter?.toggleSelection(selectedPosition)
                }

            } else {
                cardNumberEdit?.setText(payBean.cardNo)
                cardNameEdit?.setText(payBean.cardHolderName)
                // Rebuilds the "month/year" text that buildPayBean splits again on confirm.
                cardTimeEdit?.setText(payBean.month + "/" + payBean.year)
                cvvEdit?.setText(payBean.cvv)
                saveCardCheck!!.isSelected = payBean.storeCard == "y"
                bankNo = payBean.dictBankNo
                // Must come after the setText calls, because the card-number watcher resets
                // cardVerified to false when the text changes.
                cardVerified = true
            }

            refreshConfirmState()
        }

    }

    interface Action {
        fun run()
    }

    /**
     * Adapts a Kotlin function to PayListener, so callers can pass a lambda.
     */
    class LambdaPayListener(
        private val action: (com.belvitro.obridex.model.CashierCardPayBean) -> Unit
    ) : PayListener {
        override fun onPay(bean: com.belvitro.obridex.model.CashierCardPayBean) {
            action.invoke(bean)
        }
    }

    /**
     * Replaces any earlier listener; onPay is called only from the confirm button.
     */
    fun setOnPayListener(acton: (com.belvitro.obridex.model.CashierCardPayBean) -> Unit) {
        payListener = LambdaPayListener(acton)
    }

    interface PayListener {
        fun onPay(bean: com.belvitro.obridex.model.CashierCardPayBean)
    }



    /**
     * Writes the picker's display value (values), not standardValues, into the field; buildPayBean
     * later splits that text on "/".
     */
    class DatePickListener(private val text: EditText?) : OnConfirmListener {


        override fun onConfirm(values: String, standardValues: String) {
            text?.setText(values)
        }

    }

    /**
     * Preselects whatever the field already holds. It serves both the form's expiry field and the
     * expiry fields inside list rows.
     */
    fun showDatePicker(cardTimeEdit: EditText?) {
        SelectDateBottomDialog().apply {
            setTitle(this@CashierBankCardDialog.getLanguageString(R.string.auth_life_end, "identity_ImprovePoints_LifeEndTime"))
            setRange(30, SelectDateBottomDialog.SpanType.BACKWARD, false)
            setSelectedDate(cardTimeEdit?.text?.toString()?.trim())
            setOnConfirmListener(
                DatePickListener(
                    cardTimeEdit
                )
            )
            showFromFragment(
                this@CashierBankCardDialog,
                "SelectDateBottomDialog"
            )
        }
    }

    /**
     * Does nothing for an empty or null URL, or when the fragment has no activity.
     */
    private fun showTipDialog(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            activity?.let {
                ImageTipsDialog(it, url).show()
            }
        }
    }

    /**
     * Reads arguments here, before onCreateView, so the bank list is ready when initView builds
     * the adapter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            bankList = it.getParcelableArrayList<CashierBasicMsgBean.BankBean>("bank_list")
            payBean =
                it.getSerializable("extra_key_bean") as? com.belvitro.obridex.model.CashierCardPayBean
            // Comma-separated list; entries 1 and 2 are the expiry and CVV tip images
            val mobileNoteUrls = it.getString("mobileNoteUrls", "")
            // For "a,b,c" this gives "b" for expiry and "c" for CVV. The default "" splits to
            // [""], which leaves both tip URLs null.
            mobileNoteUrls?.split(",")?.let {
                timeTipUrl = it.getOrNull(1)
                cvvTipUrl = it.getOrNull(2)
            }
        }
    }

    /**
     * Binds every view and attaches the watchers. Confirm starts disabled, since nothing is valid
     * until the first refresh.
     */
    private fun initView(view: View?) {
        blankView = view?.findViewById(R.id.v_blank)
        bankRecyclerView = view?.findViewById(R.id.rv)

        titleView = view?.findViewById(R.id.tv_title)
        confirmButton = view?.findViewById(R.id.tv_confirm)


        newCardTitle = view?.findViewById(R.id.tv_new_card_title)

        cardNumberTitle = view?.findViewById(R.id.tv_card_number_title)
        cardNumberEdit = view?.findViewById(R.id.et_card_number_value)
        idCardNumLine = view?.findViewById(R.id.v_id_card_num_line)
        idCardNumError = view?.findViewById(R.id.tv_id_card_num_error)

        cardNameTitle = view?.findViewById(R.id.tv_card_name_title)
        cardNameEdit = view?.findViewById(R.id.et_card_name_value)
        idCardNameLine = view?.findViewById(R.id.v_id_card_name_line)
        val idCardNameError = view?.findViewById<TextView>(R.id.tv_id_card_name_error)

        cardTimeTitle = view?.findViewById(R.id.tv_card_time_title)
        cardTimeEdit = view?.findViewById(R.id.et_card_time_value)
        idCardTimeLine = view?.findViewById(R.id.v_id_card_time_line)
        val idCardTimeError = view?.findViewById<TextView>(R.id.tv_id_card_time_error)

        cvvTitle = view?.findViewById(R.id.tv_card_cvv_title)
        cvvEdit = view?.findViewById(R.id.et_card_cvv_value)
        cvvLine = view?.findViewById(R.id.v_id_card_cvv_line)
        val idCardCVVError = view?.findViewById<TextView>(R.id.tv_id_card_cvv_error)

        saveCardTitle = view?.findViewById(R.id.tv_save_card_title)
        saveCardCheck = view?.findViewById(R.id.iv_save_card)

        cardTips = view?.findViewById(R.id.tv_card_tips)

        timeArrow = view?.findViewById(R.id.iv_card_time_value)
        cvvArrow = view?.findViewById(R.id.iv_card_cvv_value)

        TextStyleHelper.setFakeBold(titleView, true)
        TextStyleHelper.setFakeBold(confirmButton, true)

        // Only the card-number field gets an underline and an error label to recolour.
        bindTextWatcher(cardNumberEdit, cardNumberTitle, idCardNumLine, idCardNumError)
        bindTextWatcher(cardNameEdit, cardNameTitle)
        bindTextWatcher(cardTimeEdit, cardTimeTitle)
        bindTextWatcher(cvvEdit, cvvTitle)

        saveCardCheck?.isSelected = false

        // The adapter is created only while an activity is attached; otherwise cardListAdapter
        // stays null and every call through it is skipped.
        activity?.let {
            bankRecyclerView?.layoutManager = LinearLayoutManager(activity)
            cardListAdapter = CashierBankCardListAdapter(this, bankList)
            bankRecyclerView?.adapter = cardListAdapter
        }
        confirmButton?.isEnabled = false


    }

    /**
     * initView must precede setupTexts, which needs the bound views and the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_bank_card_layout, container, false)

        initView(view)
        setupTexts()


        return view
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun onSaveCardClick(view: View) {

        saveCardCheck?.isSelected = !view.isSelected
        cardListAdapter?.toggleSelection(-1)
        refreshConfirmState()
    }

    /**
     * Handles taps on child views inside a row. The expiry field opens the date picker writing
     * into that row's field, and the two icons open the matching tip image.
     */
    private fun onAdapterChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        when (view.id) {
            R.id.et_card_time_value -> {
                if (view is ClearEditText) {
                    showDatePicker(view)
                }
            }
            R.id.iv_card_cvv_value -> {
                showTipDialog(cvvTipUrl)
            }
            R.id.iv_card_time_value -> {
                showTipDialog(timeTipUrl)
            }
        }
    }

    /**
     * Selects the tapped row, then rechecks confirm against that card's inputs.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onAdapterItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        cardListAdapter?.toggleSelection(position)
        refreshConfirmState()
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * The dialog window exists by onStart, so it is sized here: full width and height, pinned to
     * the bottom, with a translucent status bar made transparent on API 21 and above.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            val params = window?.attributes
            params?.gravity = Gravity.BOTTOM
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = params
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window?.statusBarColor = Color.TRANSPARENT
            }
        }
    }


}
