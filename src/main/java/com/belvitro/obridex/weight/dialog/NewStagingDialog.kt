/*
 * Presents a bottom-sheet dialog where the user picks a down-payment ratio and an installment term
 * for a product, and shows the resulting amounts. onAttach reads the staging and quota beans from
 * the arguments and builds the option lists before onCreateView binds them to two grid adapters.
 * Clicking a ratio rebuilds the term list for that ratio. Every change flows through
 * refreshStagingInfo, which updates the amount texts and reports the pair to the StagingListener.
 * The bottom button either registers a stock reminder or hands the confirmed choice, plus the
 * asynchronously fetched auth status, to the listener.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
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
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.RatioAdapter
import com.belvitro.obridex.adapters.provider.PaymentsAdapter
import com.belvitro.obridex.bean.CalculateQuotaBean
import com.belvitro.obridex.bean.StagingTransmitBean
import com.belvitro.obridex.model.SelectOption
import com.belvitro.obridex.model.StatusFlag
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem
import java.math.BigDecimal
import java.util.ArrayList

class NewStagingDialog : BaseDialogFragment(),View.OnClickListener {

    /**
     * Set by the host through setListener; all callbacks are skipped while it is null.
     */
    private var listener: StagingListener? = null

    /**
     * Holds the staging options read in onAttach; every other step reads it and none rebuilds it.
     */
    private var stagingData: StagingTransmitBean? = null
    private var quotaData: CalculateQuotaBean? = null

    private var downPaymentRatioList: RecyclerView? = null
    private var paymentsList: RecyclerView? = null
    private var perMonthAmountText: TextView? = null
    private var periodText: TextView? = null
    private var raisedTipsText: TextView? = null

    private var downPaymentAmountText: TextView? = null
    private var monthlyPaymentAmountText: TextView? = null
    private var serviceFreeText: TextView? = null

    /**
     * Read from the arguments; onClick logs the button tap but does not confirm while this is
     * true.
     */
    private var isVacation = false
    /**
     * When true, the bottom action button is made invisible, so neither a reminder nor a
     * confirmation can be triggered.
     */
    private var isDeposit = false

    /**
     * Backs the ratio adapter. Selection is kept in alias as "y" or "n", selected holds the
     * flgPlus flag, and value holds the recommended logo.
     */
    private var ratioItems: ArrayList<SelectOption>? = null
    /**
     * Backs the term adapter. Selection is kept in unit as "y" or "n", and enabled marks an
     * interest-free term. The list is replaced whenever the ratio changes.
     */
    private var paymentItems: ArrayList<StatusFlag>? = null

    private var selectedRatio: SelectOption? = null
    private var selectedPayment: StatusFlag? = null

    /**
     * Filled only by the queryAuthStatus response, so it is still null if the user confirms before
     * that request returns.
     */
    private var authStatus: AuthApplyStatusBean? = null
    /**
     * Created on the first tracked selection and sent as the extra of the "tppl" event in onClick.
     */
    private var trackingExtra: JumpExtraBean? = null

    fun setListener(listener: StagingListener) {
        this.listener = listener
    }

    interface StagingListener {
        /**
         * Fired from refreshStagingInfo once for each stored entry that matches both the chosen
         * ratio and the chosen term.
         */
        fun onStagingSelected(downPayment: String?, downPaymentAmt: String?, installmentAmt: String?, installmentTerm: Int?, flgFree: String?)
        fun onStagingConfirmed(downPayment: String?, installmentTerm: Int?, authStatus: AuthApplyStatusBean?)
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    /**
     * The option lists are built here, before onCreateView runs, because bindViews passes them
     * straight to the adapters.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            stagingData = bundle.getParcelable<StagingTransmitBean>("stagingTransmitData")
            quotaData = bundle.getParcelable<CalculateQuotaBean>("raisedInfo")
            isVacation = bundle.getBoolean("isVacation", false)
            isDeposit = bundle.getBoolean("isDeposit", false)
        }
        // Runs even without arguments; the lists then stay empty because stagingData is null.
        initStagingData()
    }

    private fun queryAuthStatus() {
        // A user without a token gets no request, so authStatus stays null for them.
        if (SettingsStore.getInstance().hasUserToken()) {
            addHttpHandler(
                AuthRequests.queryCardApplyStatus().request(
                    { _: ResponseInfo, resultData: ResponseHandler<AuthApplyStatusBean> ->
                        if (resultData.handleError(null)) {
                            // The result is stored only when handleError returns true; otherwise
                            // authStatus keeps its earlier value.
                            authStatus = resultData.data
                        }
                    })
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshStagingInfo() {
        // Matches the ratio by name and the term by code. With no match, the texts keep their
        // previous values and the listener is not called.
        stagingData?.stagingList?.filter { it.downPayment == selectedRatio?.name }?.forEach { ratio ->
            ratio.stageList?.filter { it.installmentTerm == selectedPayment?.code }?.forEach { payment ->
                downPaymentAmountText?.text = NumberFormatter.formatMoney(ratio.downPaymentAmt)
                monthlyPaymentAmountText?.text = NumberFormatter.formatMoney(payment.installmentAmt)
                perMonthAmountText?.text = NumberFormatter.formatMoney(payment.installmentAmt)
                // For example, term 12 gives "x12" followed by the localized months word.
                periodText?.text = "x" + payment.installmentTerm + getLanguageString(R.string.months, "commodity\$commodity_detail\$months")
                // The "y" flag on the term picks the interest-free label; any other value shows
                // the service-fee label.
                serviceFreeText?.text = if ("y" == payment.flgFree) {
                    "(" + getLanguageString(R.string.installment_flag_free, "goods_interestFree_tag") + ")"
                } else {
                    "(" + getLanguageString(R.string.inc_service_fee, "commodity\$commodity_detail\$service_free") + ")"
                }
                // Called on every refresh, including the first one in bindViews, so the host hears
                // the initial choice without any user click.
                listener?.onStagingSelected(ratio.downPayment, ratio.downPaymentAmt, payment.installmentAmt, payment.installmentTerm, payment.flgFree)
            }
        }
    }

    private fun submitRemind() {
        // A product without an id cannot be subscribed to, so the call ends silently.
        if (TextUtils.isEmpty(stagingData?.itemId)) {
            return
        }
        // A typRemind of -1 also ends the call without a request; the value is passed to the
        // server as is.
        if (stagingData?.typRemind == -1) {
            return
        }
        // The progress dialog is dismissed in both callbacks, so it cannot stay on screen once a
        // response arrives.
        showProgressDialog()
        addHttpHandler(
                HttpManager.getInstance().post(ShopApiRequests.addArrivalNotice(stagingData?.itemId, stagingData!!.typRemind),
                        object : ResultListener<ResponseHandler<*>> {
                            // Failure is reported as a network failure, not as the success toast.
                            override fun onFailure(exp: HttpException, errorMsg: String?) {
                                dismissProgressDialog()
                                showNetFailure(exp)
                            }

                            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                                dismissProgressDialog()
                                // The response body is not inspected; any successful HTTP result
                                // shows the success toast.
                                showToast(getLanguageString(R.string.commodity_remind_set_reminder_successful, "commodity_set_reminder_successful"))
                            }
                        })
        )
    }

    private fun addTrackingData(key: String, value: String) {
        if (trackingExtra == null) {
            trackingExtra = JumpExtraBean()
        }
        // Repeated calls with the same key are passed on to addDataToArray, which handles them as
        // it defines.
        trackingExtra?.addDataToArray(key, value)
    }

    private fun initStagingData() {
        ratioItems = ArrayList()
        stagingData?.stagingList?.forEach { item ->
            val ratioItem = SelectOption()
            ratioItem.name = item.downPayment
            // 如果指定了默认选中的首付比例
            val initRation = stagingData?.initRation
            // Without initRation no ratio is preselected, so selectedRatio stays null and the term
            // list built below comes from whichever entry matches a null name.
            if (!TextUtils.isEmpty(initRation)) {
                ratioItem.alias = if (item.downPayment == initRation) {
                    selectedRatio = ratioItem
                    "y"
                } else "n"
            } else {
                ratioItem.alias = "n"
            }
            // A ratio is flagged only when flgPlus is exactly "y"; null or empty counts as not
            // flagged.
            ratioItem.selected = !TextUtils.isEmpty(item.flgPlus) && "y" == item.flgPlus
            ratioItem.value = item.recommendedLogo
            ratioItems?.add(ratioItem)
        }
        paymentItems = ArrayList()
        // Terms come only from the entry of the preselected ratio, using the first match if
        // several entries share a name.
        stagingData?.stagingList?.find { it.downPayment == selectedRatio?.name }?.stageList?.forEach { payment ->
            val enumerateItem = StatusFlag()
            enumerateItem.code = payment.installmentTerm.toInt()
            // An initialTerm of 0 means no default term, so every term starts with "n" and
            // selectedPayment stays null.
            if (stagingData?.initialTerm != 0) {
                // 指定了默认选中的期数
                enumerateItem.unit = if (payment.installmentTerm == stagingData?.initialTerm) {
                    selectedPayment = enumerateItem
                    "y"
                } else "n"
            } else {
                enumerateItem.unit = "n"
            }
            enumerateItem.enabled = "y" == payment.flgFree
            paymentItems?.add(enumerateItem)
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun bindViews(view: View?) {
        view?.apply {
            val titleText = findViewById<TextView>(R.id.tv_title)
            // An itemType of "8" shows the special-quota title; any other value, including null,
            // shows the normal title.
            titleText?.text = if ("8" == stagingData?.itemType) {
                getLanguageString(R.string.special_quota_installment, "goods_goodsDetail_specialStage_title")
            } else {
                getLanguageString(R.string.installment_title, "commodity\$commodity_detail\$stage_title")
            }
            val bottomSheetView = findViewById<View>(R.id.v_blank)
            val closeIcon = findViewById<ImageView>(R.id.iv_close)
            bottomSheetView?.setOnClickListener(this@NewStagingDialog)
            closeIcon?.setOnClickListener(this@NewStagingDialog)

            perMonthAmountText = findViewById<TextView>(R.id.tv_amt_per_month)
            // These initial texts come from initialAmt and initialTerm. refreshStagingInfo below
            // overwrites them only when a ratio and term pair matches.
            perMonthAmountText?.text = NumberFormatter.formatMoney(stagingData?.initialAmt)

            periodText = findViewById<TextView>(R.id.tv_period)
            periodText?.text = "x" + stagingData?.initialTerm + getLanguageString(R.string.months, "commodity\$commodity_detail\$months")

            val downPaymentAmtTitle = findViewById<TextView>(R.id.tv_title_down_payment)
            downPaymentAmtTitle?.text = getLanguageString(R.string.downpayment, "commodity\$commodity_detail\$downpayment")

            downPaymentAmountText = findViewById(R.id.tv_amt_down_payment)
            // If no entry matches initRation, the down-payment text keeps its layout default until
            // a ratio is clicked.
            stagingData?.stagingList?.find { it.downPayment == stagingData?.initRation }?.let {
                downPaymentAmountText?.text = NumberFormatter.formatMoney(it.downPaymentAmt)
            }

            val monthlyPaymentAmountTitle = findViewById<TextView>(R.id.tv_title_monthly_payment)
            monthlyPaymentAmountTitle?.text = getLanguageString(R.string.monthly_payment, "commodity\$commodity_detail\$month_payment")

            monthlyPaymentAmountText = findViewById(R.id.tv_amt_monthly_payment)
            monthlyPaymentAmountText?.text = NumberFormatter.formatMoney(stagingData?.initialAmt)
            serviceFreeText = findViewById(R.id.tv_title_service_free)

            val downPaymentRatioTitle = findViewById<TextView>(R.id.tv_down_payment_ration_title)
            downPaymentRatioTitle?.text = getLanguageString(R.string.down_payment_ration, "order\$order\$downpayment_ratio")

            val paymentsTitle = findViewById<TextView>(R.id.tv_payments_title)
            paymentsTitle?.text = getLanguageString(R.string.payments, "commodity\$commodity_detail\$stage_period")

            downPaymentRatioList = findViewById<RecyclerView>(R.id.rv_down_payment_ration)
            // Both grids show four options per row.
            val downPaymentRatioLayoutManager = GridLayoutManager(this@NewStagingDialog.context, 4)
            downPaymentRatioList?.layoutManager = downPaymentRatioLayoutManager
            val ratioAdapter = RatioAdapter(ratioItems)
            downPaymentRatioList?.adapter = ratioAdapter

            paymentsList = findViewById<RecyclerView>(R.id.rv_payments)
            val paymentsLayoutManager = GridLayoutManager(this@NewStagingDialog.context, 4)
            paymentsList?.layoutManager = paymentsLayoutManager
            val paymentsAdapter = PaymentsAdapter(paymentItems)
            paymentsList?.adapter = paymentsAdapter

            // Must run after the text views above are found, or its updates would write to null
            // fields and be lost.
            refreshStagingInfo()
            raisedTipsText = findViewById(R.id.tv_raised_tips)
            // The tip appears only when flgShow is "y", with the new available limit colored in
            // place of the {T} tag.
            if ("y" == quotaData?.flgShow) {
                this@NewStagingDialog.context?.let {
                    SpanTextFormatter.setTextWithConfigArray(
                            raisedTipsText,
                            LocalizedStrings.getString2(R.string.raised_purchase_to_get, "raised_purchase_to_get"),
                            ChangeTagItem("{T}", NumberFormatter.formatMoney(quotaData?.availableLimitNew), ResourceHelper.getColor(it, R.color._FF333333)))
                }
                raisedTipsText?.visibility = View.VISIBLE
            } else {
                raisedTipsText?.visibility = View.GONE
            }
            if (stagingData != null) {
                val payInstallments = findViewById<TextView>(R.id.tv_pay_in_installments)
                // The isDeposit check comes before typRemind, so a deposit item hides the button
                // whatever its reminder type.
                if (isDeposit) {
                    payInstallments?.visibility = View.INVISIBLE
                } else {
                    payInstallments?.apply {
                        // Types 1 (out of stock) and 2 (not yet on shelves) both turn the button
                        // into a reminder request. Users without a token are routed to the login
                        // page instead.
                        if (1 == stagingData?.typRemind) {
                            text = getLanguageString(R.string.commodity_remind_out_of_stock, "commodity_button_out_of_stock")
                            setBackgroundResource(R.drawable.shape_gradient_f3a002_f5b539_corners_dp_24)
                            setOnClickListener {
                                if (SettingsStore.getInstance().hasUserToken()) {
                                    submitRemind()
                                } else {
                                    ARouter.getInstance().build("/home/login/login").navigation()
                                }
                            }
                        } else if (2 == stagingData?.typRemind) {
                            text = getLanguageString(R.string.commodity_remind_the_shelves, "commodity_button_the_shelves")
                            setBackgroundResource(R.drawable.shape_gradient_f3a002_f5b539_corners_dp_24)
                            setOnClickListener {
                                if (SettingsStore.getInstance().hasUserToken()) {
                                    submitRemind()
                                } else {
                                    ARouter.getInstance().build("/home/login/login").navigation()
                                }
                            }
                        } else {
                            text = getLanguageString(R.string.pay_in_installments, "commodity\$commodity_detail\$Installment_buy")
                            setBackgroundResource(R.drawable.shape_gradient_orange_corners_24dp)
                            setOnClickListener(this@NewStagingDialog)
                            // In vacation mode the button is dimmed but still clickable; onClick
                            // then logs the tap and returns.
                            alpha = if (isVacation) 0.4f else 1.0f
                        }
                        visibility = View.VISIBLE
                    }
                }
            }
            // Repeated clicks on the same view are ignored through ClickUtil.
            ratioAdapter.setOnItemChildClickListener { _, view, position ->
                if (!ClickUtil.getInstance().isRepeatClick(view)) {
                    val item = ratioAdapter.data[position]
                    ratioAdapter.data.forEach {
                        // Selection is decided by name, so every option sharing the clicked name
                        // is marked "y".
                        if (it.name == item.name) {
                            it.alias = "y"
                            selectedRatio = item
                        } else {
                            it.alias = "n"
                        }
                    }
                    ratioAdapter.notifyDataSetChanged()
                    // For example, name "0.3" parses to 0.3, and moving the point two places gives
                    // 30, logged as "30%".
                    addTrackingData(
                            "tpdp",
                            java.math.BigDecimal(DecimalUtils.parseDouble(item.name).toString()).movePointRight(2).toInt().toString() + "%"
                    )
                    // The previously chosen term stays selected if the new ratio offers it;
                    // otherwise the first term is selected.
                    paymentItems = ArrayList()
                    stagingData?.stagingList?.filter { it.downPayment == item.name }?.forEach {
                        it.stageList?.forEach { item ->
                            paymentItems?.add(
                                StatusFlag(
                                    item.installmentTerm.toInt(),
                                    if (item.installmentTerm == selectedPayment?.code) "y" else "n",
                                    "y" == item.flgFree
                                )
                            )
                        }
                        // 若没有选中的期数，默认选中第一个
                        if (paymentItems?.isNotEmpty() == true) {
                            // Checked once for each staging entry carrying this ratio name, after
                            // its terms have been added.
                            if (paymentItems!!.none { "y" == it.unit }) {
                                paymentItems?.firstOrNull()?.unit = "y"
                                selectedPayment = paymentItems?.firstOrNull()
                            }
                        }
                    }
                    // Replaces the adapter data, so the term click handler below then reads the
                    // new list.
                    paymentsAdapter.setList(paymentItems)
                    refreshStagingInfo()
                }
            }
            paymentsAdapter.setOnItemChildClickListener { _, view, position ->
                if (!ClickUtil.getInstance().isRepeatClick(view)) {
                    // Marks every option with the clicked code and stores the clicked item as
                    // selectedPayment before refreshing the amounts.
                    val item = paymentsAdapter.data[position]
                    paymentsAdapter.data.forEach {
                        if (it.code == item.code) {
                            it.unit = "y"
                            selectedPayment = item
                        } else {
                            it.unit = "n"
                        }
                    }
                    paymentsAdapter.notifyDataSetChanged()
                    // Logs the term as its plain number, for example "12".
                    addTrackingData("tptm", item.code.toString())
                    refreshStagingInfo()
                }
            }
            // Started last, once the views are bound; the answer arrives asynchronously and only
            // sets authStatus.
            queryAuthStatus()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to the container here; the dialog attaches it.
        val rootView = inflater.inflate(R.layout.dialog_staging_info_layout, container, false)
        bindViews(rootView)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the window settings are applied again after the dialog is
        // restored.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // The window covers the whole screen; the v_blank view fills the area outside the
                // sheet, and tapping it closes the dialog.
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            attributes = layoutParams
            // Makes the status bar translucent, and clears its color on Lollipop and later, so the
            // sheet's backdrop can extend behind it.
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close, R.id.v_blank -> {
                dismiss()
            }

            R.id.tv_pay_in_installments -> {
                // The event is logged before the vacation and ratio checks, so taps that end up
                // confirming nothing are still recorded.
                AnalysisLogFileUtils.logBusinessEventDefault(
                    "tppl",
                    PageAnalyzer.getFragmentTitle(this),
                    PageAnalyzer.getFragmentRoute(this),
                    null,
                    null,
                    null,
                    PageAnalyzer.getFragmentPageId(this),
                    PageAnalyzer.getFragmentKey(this),
                    extra = trackingExtra
                )
                if (isVacation) {
                    return
                }
                // Without a chosen ratio the tap does nothing further; a missing term is passed on
                // as null.
                if (TextUtils.isEmpty(selectedRatio?.name)) {
                    return
                } else {
                    // The ratio is sent rounded half-up to two decimals; for example, "0.3"
                    // becomes "0.30".
                    listener?.onStagingConfirmed(
                        BigDecimal(selectedRatio?.name).setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                        selectedPayment?.code,
                        authStatus
                    )
                }
            }
        }
    }
}
