/*
 * Confirms the final payment of a deposit order. The order id and a parcelable payment are read
 * from the intent extras, and that payment is fed into the address, stages, product and total
 * fragments. The screen then shows the amount owed plus either an installment summary or a tip.
 * Installment choices come back as events 1078 and 1084; these update orderInfo and pick the
 * matching simulation before the stages fragment is refreshed. Placing an order runs a fixed
 * chain: submitOrder builds the installment request, getUserMessage decides whether a transaction
 * password is needed, checkTransactionPassword verifies it, createOrder confirms the order, and
 * requestCashier opens a cashier unless the order is free. A guide overlay over the stages area is
 * driven by a global layout listener and closed by hideMaskLayer, and finish also goes through
 * hideMaskLayer while the overlay is visible.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import app.util.JsonBuilder
import lib.statusbar.util.StatusBarUtils
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.account.widget.dialog.EnterPaymentPsdDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.bean.CheckTransactionPasswordBean
import com.belvitro.obridex.bean.DepositCreateBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.FinalPaymentInfo
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.base.BaseOrderConfirmActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.WatchManUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.math.BigDecimal

/*
* 首付尾款确认下单页
* */
class DepositFinalOrderConfirmActivity: BaseOrderConfirmActivity() {

    /**
     * Set in initData and handed out by getStatusBarHeight; it stays 0 until initData runs.
     */
    private var statusBarHeight: Int = 0
    /**
     * Created in initViews. Several of its fields hold values set by this class: totalPrice holds
     * the "y"/"n" installment flag, couponPrice holds installmentFlag, shippingFee holds
     * installmentId, payType holds the down-pay rate and discount holds the term.
     */
    private var orderInfo: FinalPaymentInfo? = null
    /**
     * Assigned only in submitOrder and read by createOrder, so createOrder must not run before
     * submitOrder has built it.
     */
    private lateinit var installmentInfoReq: JsonBuilder
    private var nestedScrollView: NestedScrollView? = null
    private var statusView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var addressFragment: OrderConfirmAddressFragment? = null

    private var stagesFragment: StagesFragment? = null
    private var productFragment: DepositProductFragment? = null
    private var totalFragment: OrderTotalFragment? = null

    private var totalTitleView: TextView? = null
    private var totalAmountView: TextView? = null
    private var availablePointsView: TextView? = null
    private var placeOrderView: TextView? = null
    private var tipsView: TextView? = null
    private var paymentLayout: LinearLayout? = null
    private var paymentLine1View: TextView? = null
    private var paymentLine2View: TextView? = null
    /**
     * Created once in initViews and reused, so showMaskLayer and hideMaskLayer always add and
     * remove the same instance.
     */
    private var maskLayerFragment: OrderConfirmMaskLayerFragment? = null
    private var guideLayout: FrameLayout? = null

    override fun initViews() {
        // A fresh holder is made on every initViews. If the intent carries no extras, orderId and
        // payment stay null.
        orderInfo = FinalPaymentInfo()
        intent.extras?.let {
            orderInfo?.orderId = it.getString("orderId", null)
            orderInfo?.payment = it.getParcelable("finalPayment")
        }

        nestedScrollView = findViewById(R.id.nested_scroll_view)
        statusView = findViewById(R.id.view_status)
        titleBar = findViewById(R.id.title_bar)
        totalTitleView = findViewById(R.id.tv_total_title)
        totalAmountView = findViewById(R.id.tv_total_amount)
        availablePointsView = findViewById(R.id.tv_available_points)
        placeOrderView = findViewById(R.id.tv_place_order)
        tipsView = findViewById(R.id.tv_tips)
        paymentLayout = findViewById(R.id.ll_payment)
        paymentLine1View = findViewById(R.id.tv_payment_line1)
        paymentLine2View = findViewById(R.id.tv_payment_line2)
        guideLayout = findViewById(R.id.fl_guide)

        // Keeps an existing overlay instance instead of making a second one.
        if (maskLayerFragment == null) {
            maskLayerFragment = OrderConfirmMaskLayerFragment()
        }

        // These four fragments come from the layout returned by getLayoutId. The casts are
        // non-nullable, so that layout must declare each id with the matching fragment type.
        addressFragment = supportFragmentManager.findFragmentById(R.id.fragment_multi_address) as OrderConfirmAddressFragment
        stagesFragment = supportFragmentManager.findFragmentById(R.id.fragment_stages) as StagesFragment
        productFragment = supportFragmentManager.findFragmentById(R.id.fragment_product_list) as DepositProductFragment
        totalFragment = supportFragmentManager.findFragmentById(R.id.fragment_order_total) as OrderTotalFragment
    }

    override fun initListeners() {
        // 返回
        titleBar?.leftImageButton?.setOnClickListener { showQuitConfirmDialog() }
        // 首付分期提示
        tipsView?.setOnClickListener(this)

        // The click is routed through widgetClick by way of the activity's own listener.
        placeOrderView?.setOnClickListener(this)

        // Drives onScrollOffsetChanged, which shows the sticky payment summary or tip as the user
        // scrolls.
        bindScrollListener(nestedScrollView, statusView, titleBar)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        totalTitleView?.text = "${getLanguageString(R.string.sum_owing, "ShoppingCart\$order_confirmation\$payment")}:"
        placeOrderView?.text = getLanguageString(R.string.place_order, "ShoppingCart\$order_confirmation\$create_order")
    }

    override fun getLayoutId() = R.layout.module_activity_deposit_order_confirm_layout

    override fun releaseResources() {
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Sizes the spacer view to the status bar height, so content under a translucent status
        // bar is not hidden.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val layoutParams = statusView?.layoutParams
        layoutParams?.height = statusBarHeight
        statusView?.layoutParams = layoutParams

        // 1023 is passed to the product fragment as given.
        productFragment?.setOrderStatus(1023)
        productFragment?.setData(orderInfo?.payment)

        // The address fragment is put in mode 3 before the final-payment address is bound.
        addressFragment?.updateMultiType(3)
        val payment = orderInfo?.payment
        addressFragment?.bindFinalAddress(payment?.receiverAddress)

        // 分期信息
        val installmentSimulationInfo = payment?.installmentSimulationInfo
        orderInfo?.setIgnoredNote(payment?.installmentDef)
        // 是否分期
        orderInfo?.totalPrice = if (!TextUtils.isEmpty(payment?.installmentType)) {
            payment?.installmentType
        } else if (installmentSimulationInfo != null) {
            "y"
        } else {
            "n"
        }
        // updateInstallmentView switches on this code ("1" to "8").
        orderInfo?.couponPrice = payment?.installmentFlag
        // Sent later as installmentId in submitOrder, and sent as an empty string when blank.
        orderInfo?.shippingFee = installmentSimulationInfo?.installmentId

        // Must run after totalPrice and couponPrice are set, because updateInstallmentView on the
        // next line reads them.
        stagesFragment?.updateFromPayment(payment, false, false)
        // 金额信息
        updateInstallmentView()

        totalFragment?.setSelectedType(1)
        totalFragment?.updateItemCount(DecimalUtils.parseInt(payment?.itemInfo?.quantity))
        totalFragment?.bindData(payment, null)

        // The total is rounded half-up to two decimals before formatting, so 12.345 becomes 12.35.
        totalAmountView?.text = NumberFormatter.formatMoney(BigDecimal(payment?.orderTotalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
        availablePointsView?.text = "${getLanguageString(R.string.available_points, "ShoppingCart\$order_confirmation\$Available_points")}: ${NumberFormatter.formatMoney(payment?.creditCardAmount, false)}"

        // The listener fires after every layout pass of the address fragment's tree until it
        // removes itself or hideMaskLayer removes it.
        addressFragment?.view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * On each layout pass it reads the stages fragment's current top. While the guide flag is set,
     * it either shows the overlay at that offset or moves an overlay that is already visible. Once
     * the flag is false, it unregisters itself.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val guideTopOffset = stagesFragment?.view?.top
            if (SettingsStore.getInstance().isShownOrderGuide()) {
                // The stages view may not exist yet; the next layout pass tries again.
                if (guideTopOffset == null) return
                if (maskLayerFragment?.isVisible != true) showMaskLayer(guideTopOffset) else maskLayerFragment?.setTopHeight(guideTopOffset)
            } else {
                addressFragment?.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * The listener is removed and the flag cleared first, so a later layout pass cannot show the
     * overlay again. Only then are the fragment and its container removed, and the address
     * fragment is asked to handle a missing address.
     */
    fun hideMaskLayer() {
        addressFragment?.view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        SettingsStore.getInstance().setIsShownOrderGuide(false)
        maskLayerFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
        }
        guideLayout?.visibility = View.GONE
        addressFragment?.handleMissingAddress()
    }

    fun getOrderInfo(): FinalPaymentInfo? = orderInfo

    fun getStatusBarHeight(): Int = statusBarHeight

    /**
     * Only events 1078 and 1084 are handled; all others are ignored.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1078 -> {
                if (eventMsg.any is String) {
                    // 更改首付
                    val payType = (eventMsg.any as String).toDouble()
                    orderInfo?.payType = (payType / 100).toString()

                    refreshInstallmentSimulation()
                } else if (eventMsg.any is Int) {
                    // 更改分期
                    val discount = eventMsg.any as Int
                    // An Int payload is the chosen term, stored as text in discount.
                    orderInfo?.discount = discount.toString()

                    refreshInstallmentSimulation()
                }
            }
            1084 -> {
                // Event 1084 turns installment on before the simulation is chosen again.
                orderInfo?.totalPrice = "y"
                refreshInstallmentSimulation()
            }
        }
    }

    /**
     * First sets the simulation's term from discount. It then finds the first down-pay rate whose
     * value equals payType as a number (so "0.3" matches "0.30") and, inside that rate, the first
     * simulation with the same term. If no rate matches, the selected rate and simulation stay as
     * they were, but term is still updated.
     */
    fun refreshInstallmentSimulation() {
        // 存在不使用分期的情况
        val installmentSimulationInfo = orderInfo?.payment?.installmentSimulationInfo
        // Runs before the search, because the inner loop compares each simulation against this
        // term.
        installmentSimulationInfo?.term = DecimalUtils.parseInt(orderInfo?.discount)
        for (item in installmentSimulationInfo?.downPayRateInfoList.orEmpty()) {
            if (DecimalUtils.parseDouble(orderInfo?.payType) == DecimalUtils.parseDouble(item.downPayRate)) {
                installmentSimulationInfo?.selectDownPayRate = item
                for (simulationItem in item.simulationResponseList.orEmpty()) {
                    if (installmentSimulationInfo?.term == simulationItem.installmentTerm) {
                        installmentSimulationInfo?.installmentSimulation = simulationItem
                        break
                    }
                }
                break
            }
        }
        // With no simulation info the stages fragment rebuilds its options from the payment;
        // otherwise it only re-reads the new selection.
        if (installmentSimulationInfo == null) {
            // 重载选项
            stagesFragment?.initPaymentState(orderInfo?.payment)
        } else {
            // 重新赋值
            stagesFragment?.refreshPaymentState(orderInfo?.payment)
        }
    }

    fun hideAvailablePoints() {
        availablePointsView?.visibility = View.GONE
    }

    fun updateAvailablePointsVisibility() {
        // The points line is shown only when creditCardAmount parses to a value above zero.
        if (DecimalUtils.parseDouble(orderInfo?.payment?.creditCardAmount) > 0.0) {
            availablePointsView?.visibility = View.VISIBLE
        } else {
            availablePointsView?.visibility = View.GONE
        }
    }

    fun updateInstallmentView() {
        // Nothing beyond hiding happens unless installment is on ("y").
        if (orderInfo?.totalPrice == "y") {
            // An expired identity flag takes priority over every couponPrice code and hides the
            // payment summary.
            if (!TextUtils.isEmpty(orderInfo?.payment?.isICExpired) && "y" == orderInfo?.payment?.isICExpired) {
                tipsView?.text = getLanguageString(R.string.identity_point_expired, "identity_improve_points_IdentityExpired")
                tipsView?.visibility = View.VISIBLE
                paymentLayout?.visibility = View.GONE
                return
            }

            // Only code "1" builds the summary text. Codes "2" to "8" each show their own tip and
            // hide the summary, and any other value only hides the summary. For "1" the summary's
            // visibility is left to onScrollOffsetChanged.
            when (orderInfo?.couponPrice) {
                "1" -> {
                    // The text is cleared first because later lines append to it, so repeated
                    // calls do not stack.
                    paymentLine1View?.text = ""
                    paymentLine1View?.append("${getLanguageString(R.string.downpayment, "commodity\$commodity_detail\$downpayment")}: ")
                    paymentLine1View?.append(SpannableUtils.bold(SpannableUtils.colorText(this, NumberFormatter.formatMoney(orderInfo?.payTime), R.color._FF333333)))
                    paymentLine1View?.append(",")

                    // Builds text such as "Monthly payment: <remark> x 12 <period>(inc. service
                    // fee)", where 12 comes from discount.
                    paymentLine2View?.text = ""
                    paymentLine2View?.append("${getLanguageString(R.string.monthly_payment, "commodity\$commodity_detail\$month_payment")}: ")
                    paymentLine2View?.append(SpannableUtils.bold(SpannableUtils.colorText(this, NumberFormatter.formatMoney(orderInfo?.remark), R.color._FF333333)))
                    paymentLine2View?.append(" x ")
                    paymentLine2View?.append("${orderInfo?.discount} ${getLanguageString(R.string.stage_month, "commodity\$commodity_detail\$period")}")
                    paymentLine2View?.append(SpannableUtils.colorText(this, "(${getLanguageString(R.string.inc_service_fee, "commodity\$commodity_detail\$service_free")})", R.color._FFBBBBBB))

                    tipsView?.visibility = View.GONE
                }
                "2" -> {
                    tipsView?.text = getLanguageString(R.string.apply_now_tips, "ShoppingCart\$order_confirmation\$piont_apply_tips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                "3" -> {
                    tipsView?.text = getLanguageString(R.string.insufficient_choose_again, "ShoppingCart\$order_confirmation\$no_point_select_stage_tips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                "4" -> {
                    tipsView?.text = getLanguageString(R.string.less_amt_200_tips, "ShoppingCart\$order_confirmation\$less_amt_pay_full_tips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                "5" -> {
                    tipsView?.text = getLanguageString(R.string.unavailable_items_tips, "ShoppingCart\$order_confirmation\$no_stage_goods_pay_full_tips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                "6" -> {
                    tipsView?.text = getLanguageString(R.string.insufficient_choose_again_2, "ShoppingCart\$order_confirmation\$no_point_no_stage_select_tips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                "7" -> {
                    tipsView?.text = getLanguageString(R.string.freeze_points_tips, "ShoppingCart\$order_confirmation\$point_frozen_select_tips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                "8" -> {
                    tipsView?.text = getLanguageString(R.string.inactive_points_tips, "cart_orderConfirm_creditActivationTips")
                    tipsView?.visibility = View.VISIBLE

                    paymentLayout?.visibility = View.GONE
                }
                else -> {
                    paymentLayout?.visibility = View.GONE
                }
            }
        } else {
            tipsView?.visibility = View.GONE
            paymentLayout?.visibility = View.GONE
        }
    }


    /**
     * Applies only while installment is on. For code "1", the payment summary shows once scrollY
     * reaches the stages fragment's top and hides above it. For other codes, the tip does the
     * same.
     */
    override fun onScrollOffsetChanged(scrollY: Int) {
        if (orderInfo?.totalPrice == "y") {
            if (orderInfo?.couponPrice == "1") {
                // With no stages fragment or view, visibility is left unchanged.
                val fragment = stagesFragment ?: return
                val top = fragment.view?.top ?: return
                if (scrollY >= top) {
                    paymentLayout?.visibility = View.VISIBLE
                } else {
                    paymentLayout?.visibility = View.GONE
                }
                return
            }
        }

        // This part runs only when couponPrice is not "1", because the block above returns for
        // "1".
        if (orderInfo?.totalPrice == "y") {
            if (orderInfo?.couponPrice != "1") {
                val top = stagesFragment?.view?.top
                if (top != null) {
                    if (scrollY >= top) {
                        tipsView?.visibility = View.VISIBLE
                    } else {
                        tipsView?.visibility = View.GONE
                    }
                }
                return
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_tips -> {
                onTipsClick()
            }
            R.id.tv_place_order -> {
                submitOrder()
            }
        }
    }

    /**
     * Scrolls to the stages fragment. Posting it lets any pending layout finish first, so the
     * view's top is current when it is read.
     */
    private fun onTipsClick() {
        val stages = stagesFragment ?: return
        val viewTop = stages.view ?: return
        nestedScrollView?.post {
            nestedScrollView?.scrollTo(0, viewTop.top)
            tipsView?.visibility = View.GONE
        }
    }

    private fun submitOrder() {
        // A new builder is made on each submit so values from an earlier attempt do not linger.
        // For a non-installment order it stays empty.
        installmentInfoReq = JsonBuilder()
        if (orderInfo?.totalPrice == "y") {
            // An installment order is blocked with a toast until orderInfo.checked is true.
            if (orderInfo?.checked != true) {
                showToast(getLanguageString(R.string.order_confirm_installment_agreement_tips, "order_confirmation_installment_agreement_tips"))
                return
            }

            installmentInfoReq.put("downPayAmt", orderInfo?.payTime)
            installmentInfoReq.put("downPayRate", orderInfo?.payType)
            installmentInfoReq.put("installmentAmt", orderInfo?.remark)
            // A blank installmentId is sent as an empty string rather than null.
            installmentInfoReq.put("installmentId", if (!TextUtils.isEmpty(orderInfo?.shippingFee)) orderInfo?.shippingFee else "")
            installmentInfoReq.put("isInstallment", orderInfo?.totalPrice)
            installmentInfoReq.put("term", orderInfo?.discount)
        }

        // Next step of the chain; getUserMessage decides whether a password is needed before
        // createOrder.
        getUserMessage()
    }

    fun showEnterPsdDialog() {
        // 弹出输入密码框
        val enterDialog = EnterPaymentPsdDialog()
        // A completed entry goes straight to checkTransactionPassword together with this dialog,
        // so the dialog can be dismissed once the server answers.
        enterDialog.setOnInputCompleteListener { password ->
            checkTransactionPassword(password, enterDialog)
        }
        enterDialog.setOnForgetClickListener {
            enterDialog.dismiss()
            // "Forgot" closes the dialog and starts the reset-password identity check for the
            // stored account.
            checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount, action = { verifySecurityIdentity(it) })
        }
        enterDialog.setOnDismissAction {
            // Hides the keyboard 200 ms after the dialog closes; nothing happens if the current
            // thread has no looper.
            val looper = Looper.myLooper() ?: return@setOnDismissAction
            val myHandler = Handler(looper)
            myHandler.postDelayed( { hideSoftInput() }, 200)
        }
        enterDialog.showFromActivity(this, "psd")
    }

    private fun checkTransactionPassword(password: String?, fragment: BaseDialogFragment?) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.checkTransactionPassword(password.orEmpty()), object : ResultListener<ResponseHandler<CheckTransactionPasswordBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckTransactionPasswordBean>) {
                // The password dialog is dismissed on every server reply; on a network failure it
                // stays open.
                fragment?.dismiss()
                if (resultData.status.isSuccess) {
                    // When WatchManUtils flag 3 is on, a token is fetched (1000 is passed as
                    // given) and sent with the order. The progress dialog stays up until
                    // createOrder's own reply.
                    if (WatchManUtils.isFlagEnabled(3)) {
                        WatchManUtils.getToken(1000) { _, token ->
                            createOrder(password, token)
                        }
                    } else {
                        createOrder(password, null)
                    }
                } else if ("20174" == resultData.status.replyCode) { // 校验交易密码, 剩余次数
                    dismissProgressDialog()
                    val checkTransactionPasswordBean = resultData.data
                    // "{T}" in the text is replaced with the remaining attempts from the reply.
                    val pointsDialog = PointsDialog(this@DepositFinalOrderConfirmActivity,
                            getLanguageString(R.string.input_residue_tips, "as_txnPwd_inputResidueTips").replace("{T}", checkTransactionPasswordBean?.residueDegree.toString(), false),
                            getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget"),
                            getLanguageString(R.string.reset_input, "as_txnPwd_resetInput"))

                    pointsDialog.setOperateListener(object : ViewActionListener {
                        // onViewClick reopens the password dialog for another try; onViewLongClick
                        // starts the reset-password flow.
                        override fun onViewClick(v: View) {
                            pointsDialog.dismiss()
                            showEnterPsdDialog()
                        }

                        override fun onViewLongClick(v: View) {
                            pointsDialog.dismiss()
                            checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount, action = { verifySecurityIdentity(it) })
                        }
                    })
                    pointsDialog.show()
                } else if ("20752" == resultData.status.replyCode) { // 交易密码输入错误次数已经超限，请x分钟后重试
                    dismissProgressDialog()
                    // The locked dialog is shown only when the reply carries timeSecond.
                    resultData.data?.timeSecond?.let {
                        showPwdLockedDialog(it)
                    }
                } else {
                    dismissProgressDialog()
                    // Any other reply code is left to handleServerError.
                    resultData.handleServerError()
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    private fun getUserMessage() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getUserBasicInfo(), object : ResultListener<ResponseHandler<UserMessageBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<UserMessageBean>) {
                // handleServerError returns true for a successful reply; only then is the user
                // data used.
                if (resultData.handleServerError()) {
                    val userMessageBean = resultData.data

                    if (userMessageBean != null) {
                        SessionCacheHelper.handleWakeupMessage(userMessageBean)
                        // A user with a transaction password must enter it, or see the locked
                        // dialog if it is locked. A user without one goes straight to createOrder
                        // with a null password.
                        if ("y" == userMessageBean.txnPasswordFlag) { // 已经设置了交易密码
                            dismissProgressDialog()
                            if ("y" == userMessageBean.txnPwdLockedFlag) { // 交易密码锁住状态
                                showPwdLockedDialog(userMessageBean.timeSecond)
                            } else {
                                // 输入交易密码
                                showEnterPsdDialog()
                            }
                        } else {
                            // Same token step as in checkTransactionPassword, but with no
                            // password.
                            if (WatchManUtils.isFlagEnabled(3)) {
                                WatchManUtils.getToken(1000) { _, token ->
                                    createOrder(null, token)
                                }
                            } else {
                                createOrder(null, null)
                            }
                        }
                    }
                } else {
                    dismissProgressDialog()
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    /**
     * Rounds the lock time up to whole minutes. For example, 125 s is 2 min with 5 s left over, so
     * 3 is shown; 120 s gives exactly 2.
     */
    private fun showPwdLockedDialog(timeSecond: Long) {
        val totalSecond = timeSecond
        val remainingSecond: Long = totalSecond % 60
        val minute = totalSecond / 60
        val totalMinute = if (remainingSecond > 0) {
            minute + 1
        } else {
            minute
        }

        val pointsDialog = PointsDialog(this@DepositFinalOrderConfirmActivity,
                getLanguageString(R.string.security_edit_limit_ttips, "as_txnPwd_pwdEditLimitTips").replace("{T}", totalMinute.toString(), false),
                getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget"),
                getLanguageString(R.string.ok_2, "common\$common\$sure"))

        pointsDialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                pointsDialog.dismiss()
            }

            override fun onViewLongClick(v: View) {
                pointsDialog.dismiss()
                checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount, action = { verifySecurityIdentity(it) })
            }
        })
        pointsDialog.show()
    }

    /**
     * Opens the cashier for the given order ids, sending the device IP. The progress dialog
     * started by createOrder is dismissed on any reply.
     */
    private fun requestCashier(orderIdList: ArrayList<String>) {
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.openCashier(orderIdList, IpAddressUtil.getIpAddress2(this), null, null), object : ResultListener<ResponseHandler<NewCashierBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCashierBean>) {
                dismissProgressDialog()

                if (resultData.handleServerError()) {
                    val cashierBean = resultData.data
                    if (cashierBean != null) {
                        AnalysisLogFileUtils.reportData("pa")
                        AnalysisLogFileUtils.logSubmitBusiness("pa")
                        // A native cashier is opened by parent order id; otherwise a web cashier
                        // is opened with a redirect URL.
                        if ("y" == cashierBean.nativeStatus) {
                            ARouter.getInstance().build("/home/main/product/new_cashier")
                                    .withString("parent_order_id", cashierBean.parentOrderId).navigation()
                            finish()
                        } else {
                            val redirectURL: String? = cashierBean.redirectURL
                            var parameter = ""
                            // Only the first entry is used. It gives, for example,
                            // "businessNo=B1&cashierId=C1&language=en&terminalType=Android"; with
                            // no entries the string is just "terminalType=Android".
                            if (cashierBean.dataList != null && cashierBean.dataList.isNotEmpty()) {
                                val data = cashierBean.dataList[0]
                                parameter += "businessNo=" + data.businessNo + "&"
                                parameter += "cashierId=" + data.cashierId + "&"
                                parameter += "language=" + data.language + "&"
                            }
                            parameter += "terminalType=Android"
                            // With an empty redirectURL, nothing is opened and the activity stays
                            // on screen.
                            if (!TextUtils.isEmpty(redirectURL)) {
                                ARouter.getInstance().build("/home/main/product/cashier")
                                        .withString("redirectURL", redirectURL)
                                        .withString("urlParameter", parameter)
                                        .withString("cashierId", cashierBean.dataList?.firstOrNull()?.cashierId).withInt("channel", 1).navigation()
                                finish()
                            }
                        }
                    }
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    /**
     * Sends the installment request built by submitOrder, with the password and token, which may
     * each be null.
     */
    private fun createOrder(walletPassword: String?, securityToken: String?) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(ShopRequests.confirmDepositOrder(orderInfo?.orderId, installmentInfoReq, walletPassword, securityToken), object : ResultListener<ResponseHandler<DepositCreateBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DepositCreateBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // Events 1044 and 1037 are posted on every successful confirmation, before any
                    // navigation.
                    EventPoster.postWhat(1044)
                    EventPoster.postWhat(1037)
                    val orderCreateBean = resultData.data
                    // A free order skips the cashier and opens the payment result with this
                    // screen's orderId and payScene "1".
                    if (!TextUtils.isEmpty(orderCreateBean?.isFree) && "y" == orderCreateBean?.isFree) {
                        ARouter.getInstance().build("/home/payment/payment_result")
                                .withStringArrayList("orderIdList", arrayListOf(orderInfo?.orderId))
                                .withString("payScene", "1").withString("isFree", "y").navigation()
                        finish()
                    } else {
                        // 去支付
                        val bean = resultData.data
                        // Otherwise the cashier is opened with the order id from the reply, and
                        // nothing happens if the reply has none.
                        if (bean?.orderId != null) {
                            requestCashier(arrayListOf(bean.orderId))
                        }
                    }
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    override fun finish() {
        // While the guide overlay is visible, finishing only closes the overlay; a second call
        // then closes the activity.
        if (maskLayerFragment?.isVisible == true) {
            hideMaskLayer()
        } else {
            super.finish()
        }
    }

    /**
     * The top offset is passed to the overlay fragment as argument "top", and the fragment
     * replaces whatever fl_guide holds.
     */
    fun showMaskLayer(scrollTop: Int) {
        guideLayout?.visibility = View.VISIBLE
        val bundle = Bundle()
        bundle.putInt("top", scrollTop)
        // Setting arguments can throw once the fragment's state has been saved; the exception is
        // swallowed and the fragment keeps its earlier arguments.
        try {
            maskLayerFragment?.arguments = bundle
        } catch (e: Exception) {

        }
        maskLayerFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_guide, it)
            transaction.commit()
        }
    }
}
