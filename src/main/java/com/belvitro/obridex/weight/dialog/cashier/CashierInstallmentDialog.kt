/*
 * A bottom-sheet dialog lets the user pick a down payment rate and an installment term for an
 * order, shows the resulting amounts, and reports the pair once the agreement box is ticked.
 * onAttach reads the order and quota beans from the arguments, onCreateView binds the views, and
 * onViewCreated fills the labels, builds the agreement links, preselects a rate and term, and
 * wires the two grid adapters. The two selection fields, selectedDownPay and selectedInstallment,
 * are the state that the click handlers change, updatePriceViews renders and the confirm button
 * hands to the caller. Callers register listeners through the setters before the dialog shows,
 * because every listener call is skipped while its field is null.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CashierInstallmentAdapter
import com.belvitro.obridex.adapters.CashierInstallmentMoAdapter
import com.belvitro.obridex.bean.CalculateQuotaBean
import com.belvitro.obridex.bean.CashierBasicMsgBean
import com.belvitro.obridex.bean.CashierDownPayBean
import com.belvitro.obridex.bean.CashierDownPayBean.DownPayInstallBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.DownPaySelectListener
import com.belvitro.obridex.interfaces.EmptyCallback
import com.belvitro.obridex.interfaces.PairCallback
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CashierInstallmentDialog : BaseDialogFragment() {
    /**
     * Filled from the arguments in onAttach, before any view code runs; it stays null when the
     * "quota_bean" argument is absent.
     */
    private var quotaBean: CalculateQuotaBean? = null
    /**
     * The order drives nearly everything: product and available amounts, agreement type and URL,
     * the down payment rates with their term lists, and any saved plan.
     */
    private var orderBean: CashierBasicMsgBean.OrderBean? = null
    /**
     * Initial state of the agreement checkbox, applied in onViewCreated; it is false when there
     * are no arguments or no "extra_key_flag".
     */
    private var preChecked = false
    private var blankView: View? = null
    private var titleView: TextView? = null
    private var amountLabel: TextView? = null
    private var amountNumView: TextView? = null
    private var availableLabel: TextView? = null
    private var availableNumView: TextView? = null
    private var payLabel: TextView? = null
    private var payNumView: TextView? = null
    private var monthlyLabel: TextView? = null
    private var incLabel: TextView? = null
    private var monthlyNumView: TextView? = null
    private var moLabel: TextView? = null
    private var paymentLabel: TextView? = null
    private var paymentRecycler: RecyclerView? = null
    private var monthlyPayLabel: TextView? = null
    private var monthlyPayRecycler: RecyclerView? = null
    private var checkedIcon: ImageView? = null
    private var agreementView: TextView? = null
    private var confirmView: TextView? = null

    /**
     * Current down payment choice, set by the preselection in onViewCreated and by clicks on the
     * payment grid; it stays null if no rate matches.
     */
    private var selectedDownPay: CashierDownPayBean? = null
    /**
     * Current term choice; it must belong to selectedDownPay's simulationResponseList, which the
     * payment click handler keeps true by reselecting from the new list.
     */
    private var selectedInstallment: DownPayInstallBean? = null
    /**
     * Receives ("tpdp", percent rate) and ("tptm", term) events; the agreement checkbox also
     * reports under "tptm", with "true" or "false" as the value.
     */
    private var businessEventListener: PairCallback? = null
    private var installmentSelectListener: DownPaySelectListener? = null
    private var agreementPromptListener: EmptyCallback? = null

    /**
     * The arguments are read here, so they are in place before onCreateView and onViewCreated use
     * them; a missing bundle leaves every field at its default.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            quotaBean = it.getParcelable("quota_bean")
            orderBean = it.getParcelable("extra_key_bean")
            preChecked = it.getBoolean("extra_key_flag", false)
        }
    }

    fun setBusinessEventListener(listener: (String, String) -> Unit) {
        businessEventListener = object : PairCallback {
            override fun onResult(business: String, value: String) {
                listener(business, value)
            }
        }
    }

    /**
     * The wrapper drops calls whose term is null, so the supplied lambda only ever gets a non-null
     * term.
     */
    fun setInstallmentSelectListener(listener: (CashierDownPayBean, DownPayInstallBean) -> Unit) {
        installmentSelectListener = object : DownPaySelectListener {
            override fun onDownPaySelected(downPayBean: CashierDownPayBean, installBean: DownPayInstallBean?) {
                installBean?.let { listener(downPayBean, it) }
            }
        }
    }

    /**
     * Invoked when confirm is tapped while the agreement checkbox is not selected; the dialog then
     * stays open.
     */
    fun setAgreementPromptListener(listener: () -> Unit) {
        agreementPromptListener = object : EmptyCallback {
            override fun onEmpty() {
                listener()
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_installment_layout, container, false)
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        amountLabel = view?.findViewById(R.id.tv_amount)
        amountNumView = view?.findViewById(R.id.tv_amount_num)
        availableLabel = view?.findViewById(R.id.tv_available)
        availableNumView = view?.findViewById(R.id.tv_available_num)
        payLabel = view?.findViewById(R.id.tv_pay)
        payNumView = view?.findViewById(R.id.tv_pay_num)
        monthlyLabel = view?.findViewById(R.id.tv_monthly)
        incLabel = view?.findViewById(R.id.tv_inc)
        monthlyNumView = view?.findViewById(R.id.tv_monthly_num)
        moLabel = view?.findViewById(R.id.tv_mo)
        paymentLabel = view?.findViewById(R.id.tv_payment)
        paymentRecycler = view?.findViewById(R.id.rv_payment)
        monthlyPayLabel = view?.findViewById(R.id.tv_monthly_pay)
        monthlyPayRecycler = view?.findViewById(R.id.rv_monthly_pay)
        checkedIcon = view?.findViewById(R.id.iv_checked)
        agreementView = view?.findViewById(R.id.tv_agreement)
        confirmView = view?.findViewById(R.id.tv_confirm)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Sizing needs the dialog's window, so the method returns without changes if either is
        // unavailable.
        val dialog = dialog ?: return
        val window: Window = dialog.window ?: return
        val params = window.attributes
        // Bottom gravity with a full-size window and a transparent status bar; blankView fills the
        // area outside the content and acts as the tap-to-close target.
        params.gravity = android.view.Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.cashier_installment, "payment_installmentPlan")
        amountLabel?.text = getLanguageString(R.string.stage_amount, "payment_canStageAmount")
        payLabel?.text = getLanguageString(R.string.first_price, "order\$order\$downpayment_amount")
        monthlyLabel?.text = getLanguageString(R.string.cashier_month_pay, "payment_monthRepayment")
        incLabel?.text = getLanguageString(R.string.cashier_inc_interest, "payment_Inc_interest")
        paymentLabel?.text = getLanguageString(R.string.first_price, "order\$order\$downpayment_ratio")
        monthlyPayLabel?.text = getLanguageString(R.string.stage_no, "payment_installmentPop_termTitle")
        confirmView?.text = getLanguageString(R.string.ok, "cart_button_ok")

        // Applied before any listener is set, so this initial state sends no event.
        checkedIcon?.isSelected = preChecked

        amountNumView?.text = NumberFormatter.formatMoney(orderBean?.productAmount, false)
        // When flgShow is "y", the separate number is hidden and the new available limit is
        // inserted into the label at "{T}" instead.
        val flgShow = quotaBean?.flgShow == "y"
        if (flgShow) {
            availableNumView?.visibility = View.GONE
            availableLabel?.text = getLanguageString(R.string.raised_purchase_order_to_get, "raised_purchase_order_to_pay")
                .replace("{T}", NumberFormatter.formatMoney(quotaBean?.availableLimitNew))
        } else {
            availableNumView?.visibility = View.VISIBLE
            availableLabel?.text = "${getLanguageString(R.string.available_points, "member\$home\$left_credit_points")}:"
            availableNumView?.text = NumberFormatter.formatMoney(orderBean?.availableLimit, false)
        }

        // Both grids get four columns and the same spacing; if the fragment has no context yet, no
        // layout manager or decoration is set.
        context?.let { ctx ->
            paymentRecycler?.layoutManager = GridLayoutManager(ctx, 4)
            monthlyPayRecycler?.layoutManager = GridLayoutManager(ctx, 4)
            paymentRecycler?.addItemDecoration(SpacingItemDecoration(55, DensityUtils.dpToPx(ctx, 10F)))
            monthlyPayRecycler?.addItemDecoration(SpacingItemDecoration(55, DensityUtils.dpToPx(ctx, 10F)))
        }

        val agreeText = ChangeTagItem(
            "{T1}",
            getLanguageString(R.string.i_agree, "ShoppingCart\$order_confirmation\$i_agree"),
            getColorCompat(R.color._FF666666)
        )
        // Installment type "2" shows two links with fixed paths on NetConfig.m1Url; any other type
        // shows one agreement link.
        if (orderBean?.installmentType == "2") {
            val protocolTitle = getLanguageString(
                R.string.order_installment_agreement,
                "ShoppingCart\$order_confirmation\$stage_protocol"
            )
            val motorbikeTag = ChangeTagItem(
                "{T2}",
                protocolTitle,
                getColorCompat(R.color._FF3777DD)
            ).apply {
                listener = object : ChangeTagItem.ClickListener {
                    override fun onClick(v: View?) {
                        val title = getLanguageString(R.string.order_installment_agreement, "ShoppingCart\$order_confirmation\$stage_protocol")
                        val url = NetConfig.m1Url + "/m/motorbikeAgreement"
                        ARouter.getInstance().build("/home/h5/default_web")
                            .withString("url", url)
                            .withString("urlTitle", title)
                            .navigation()
                    }
                }
            }
            val agreementTitle = getLanguageString(
                R.string.installment_payment_protocol,
                "ShoppingCart_order_confirmation_installment_payment_protocol"
            )
            val agreementTag = ChangeTagItem(
                "{T3}",
                agreementTitle,
                getColorCompat(R.color._FF3777DD)
            ).apply {
                listener = object : ChangeTagItem.ClickListener {
                    override fun onClick(v: View?) {
                        val title = getLanguageString(R.string.installment_payment_protocol, "ShoppingCart_order_confirmation_installment_payment_protocol")
                        val url = NetConfig.m1Url + "/m/motorbikeProtocol"
                        ARouter.getInstance().build("/home/h5/default_web")
                            .withString("url", url)
                            .withString("urlTitle", title)
                            .navigation()
                    }
                }
            }
            // Each {Tn} in the template is replaced by the tag carrying the same key, with that
            // tag's color and click handler.
            SpanTextFormatter.setTextWithConfigArray(agreementView, "{T1} {T2}, {T3}", agreeText, motorbikeTag, agreementTag)
        } else {
            val protocolTitle = getLanguageString(
                R.string.order_installment_agreement,
                "ShoppingCart\$order_confirmation\$stage_protocol"
            )
            val protocolTag = ChangeTagItem(
                "{T2}",
                protocolTitle,
                getColorCompat(R.color._FF3777DD)
            ).apply {
                listener = object : ChangeTagItem.ClickListener {
                    override fun onClick(v: View?) {
                        val title = getLanguageString(R.string.order_installment_agreement, "ShoppingCart\$order_confirmation\$stage_protocol")
                        // A null or empty agreementUrl from the order falls back to the default
                        // agreement path on NetConfig.m1Url.
                        val url = if (TextUtils.isEmpty(orderBean?.agreementUrl)) {
                            NetConfig.m1Url + "/m/agreement"
                        } else {
                            orderBean?.agreementUrl
                        }
                        ARouter.getInstance().build("/home/h5/default_web")
                            .withString("url", url)
                            .withString("urlTitle", title)
                            .navigation()
                    }
                }
            }
            SpanTextFormatter.setTextWithConfigArray(agreementView, "{T1} {T2}", agreeText, protocolTag)
        }

        // The payment grid lists every down payment rate, whatever its status; the term grid
        // starts empty and is only filled once a rate is selected.
        val paymentAdapter = CashierInstallmentAdapter(null)
        paymentRecycler?.adapter = paymentAdapter
        paymentAdapter.setNewInstance(orderBean?.downPayRateInfos)
        val monthlyAdapter = CashierInstallmentMoAdapter(null)
        monthlyPayRecycler?.adapter = monthlyAdapter

        // Copied to a local val so the checks below can use it as non-null.
        val billBean = orderBean
        if (billBean != null) {
            var selectedIndex = -1
            // A fresh choice is made when the installment flag is "3", the order was not created
            // as an installment, or no saved parameters exist; otherwise the saved plan is
            // restored.
            if (
                billBean.installmentFlag == "3"
                || billBean.createOrderIsInstallment != "y"
                || billBean.installmentParamDTO == null
            ) {
                // No saved plan: preselect the first available down payment and the last available term
                run loop@{
                    // return@loop leaves the whole run block, so the first rate with status "y"
                    // wins; if none has it, selectedIndex stays -1 and selectedDownPay stays null.
                    billBean.downPayRateInfos?.indices?.forEach { index ->
                        val bean = billBean.downPayRateInfos?.get(index)
                        if (bean?.status == "y") {
                            selectedDownPay = bean
                            selectedIndex = index
                            return@loop
                        }
                    }
                }
                // getOrNull(-1) yields null, so nothing is picked when no rate was found. The
                // reversed search takes the last available term: for terms 3 "y", 6 "y", 12 "n" it
                // picks 6.
                billBean.downPayRateInfos?.getOrNull(selectedIndex)?.simulationResponseList?.reversed()?.firstOrNull {
                    it.status == "y"
                }?.let { selectedInstallment = it }
            } else {
                // Restore the down payment rate and term saved with the order
                run loop@{
                    billBean.downPayRateInfos?.indices?.forEach { index ->
                        val bean = billBean.downPayRateInfos?.get(index)
                        // Both rates go through DecimalUtils.parseDouble before comparison rather
                        // than being compared as strings; the restored rate is taken whatever its
                        // status.
                        if (DecimalUtils.parseDouble(bean?.downPayRate) == DecimalUtils.parseDouble(billBean.installmentParamDTO?.downPayRate)) {
                            selectedDownPay = bean
                            selectedIndex = index
                            return@loop
                        }
                    }
                }
                val downPayBean = billBean.downPayRateInfos?.getOrNull(selectedIndex)
                val installmentParam = billBean.installmentParamDTO
                // The saved term is matched by installmentId within the restored rate's list, also
                // without checking status.
                downPayBean?.simulationResponseList?.firstOrNull {
                    it.installmentId == installmentParam?.installmentId
                }?.let { selectedInstallment = it }
            }

            // The term grid shows the list of the selected rate, or nothing when no rate was
            // selected.
            var selectedInstallmentList =  billBean.downPayRateInfos?.getOrNull(selectedIndex)?.simulationResponseList

            // The adapters get the ids of the selected rate and term to mark them; a null id marks
            // nothing.
            paymentAdapter.selectedId = selectedDownPay?.id
            monthlyAdapter.setNewInstance(selectedInstallmentList)
            monthlyAdapter.selectedId = selectedInstallment?.installmentId
        }

        // Runs once here for the initial pair; every later selection change calls it again.
        updatePriceViews()

        // Clicks on rates whose status is not "y" are ignored. The "tpdp" event fires before the
        // selection and the term list change.
        paymentAdapter.setOnItemClickListener { _, _, position ->
            val target = paymentAdapter.data.getOrNull(position)
            if (target?.status == "y") {
                businessEventListener?.onResult("tpdp", target.percentRate)
                paymentAdapter.selectedId = target.id
                selectedDownPay = target
                monthlyAdapter.setNewInstance(target.simulationResponseList)

                // Keep the previously chosen term if the new down payment offers it
                var matched = false
                // The term length is kept across rates. Example: 12 months chosen at one rate; the
                // new rate's list has a 12-month entry with status "y", so that entry, with its
                // own id, becomes the selection.
                run loop@{
                    target.simulationResponseList?.forEach { inner ->
                        if (inner.status == "y" && inner.installmentTerm == selectedInstallment?.installmentTerm) {
                            matched = true
                            selectedInstallment = inner
                            monthlyAdapter.selectedId = inner.installmentId
                            updatePriceViews()
                            return@loop
                        }
                    }
                }

                // If no term of the same length is available, the selection moves to an entry with
                // status "y" from the new list. If the list has none, no term stays selected.
                if (!matched) {
                    selectedInstallment = null
                    // return@forEach only skips to the next element, so every entry is checked and
                    // the last one with status "y" ends selected: for 3 "y", 6 "y", 12 "n" that is
                    // 6.
                    target.simulationResponseList?.forEach { inner ->
                        if (inner.status == "y") {
                            selectedInstallment = inner
                            return@forEach
                        }
                    }
                    monthlyAdapter.selectedId = selectedInstallment?.installmentId
                    updatePriceViews()
                }
            }
        }

        // Only terms with status "y" can be chosen; the term length is reported before the
        // selection changes.
        monthlyAdapter.setOnItemClickListener { _, _, position ->
            val target = monthlyAdapter.data.getOrNull(position)
            if (target?.status == "y") {
                businessEventListener?.onResult("tptm", target.installmentTerm)
                monthlyAdapter.selectedId = target.installmentId
                selectedInstallment = target
                updatePriceViews()
            }
        }

        // Toggling reports the new state as "true" or "false" to the business listener;
        // checkAgreement sets the same state without an event.
        checkedIcon?.setOnClickListener {
            it.isSelected = !it.isSelected
            businessEventListener?.onResult("tptm", it.isSelected.toString())
        }

        // Since cancelling by back press or by an outside touch is disabled, this tap and confirm
        // are the two ways the user closes the dialog.
        blankView?.setOnClickListener { dismiss() }

        // With the box ticked, the pair is reported only if both parts are non-null, yet the
        // dialog closes either way; unticked, only the prompt listener runs.
        confirmView?.setOnClickListener {
            if (checkedIcon?.isSelected == true) {
                val selectedDown = selectedDownPay
                val selectedInstall = selectedInstallment
                if (selectedDown != null && selectedInstall != null) {
                    installmentSelectListener?.onDownPaySelected(selectedDown, selectedInstall)
                }
                dismiss()
            } else {
                agreementPromptListener?.onEmpty()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePriceViews() {
        payLabel?.text = "${getLanguageString(R.string.first_price, "order\$order\$downpayment_amount")}(${selectedDownPay?.percentRate})"
        payNumView?.text = NumberFormatter.formatMoney(selectedDownPay?.downPaymentAmount, false)
        monthlyNumView?.text = NumberFormatter.formatMoney(selectedInstallment?.installmentAmt, false)
        moLabel?.text = "x${selectedInstallment?.installmentTerm} mo."
    }

    /**
     * Lets a caller tick the agreement box without a click, for example after handling the prompt;
     * no business event is sent.
     */
    fun checkAgreement() {
        checkedIcon?.isSelected = true
    }

    /**
     * Not cancellable by the back key; together with the next override, closing depends on
     * blankView or the confirm button.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }
}
