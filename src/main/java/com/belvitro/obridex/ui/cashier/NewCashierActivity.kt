/*
 * Drives the checkout screen for one parent order, from loading the order to submitting the
 * payment and routing to the next page. initData reads the order id and starts the notice request
 * and the basic-info request; on success, loadBasicMessage starts loadPayMethods and
 * bindBasicMessage fills the amount, account-deduction and installment views. Picking a method in
 * selectPayMethod opens a channel dialog whose callbacks write the shared fields
 * selectPayBranchNo, selectJumpType and cardPayBean and mark payNowText selected. A pay-now click
 * only proceeds once payNowText is selected and any required installment agreement is accepted; it
 * then runs confirmPayment and submitPayment, or the card quick-payment path, and each of these
 * finishes the activity after navigating. Choosing cash-on-delivery saves the amount and
 * installment view state in the saved* fields, and leaving it restores them; B2B orders swap in
 * fragments instead of the method list.
 */
package com.belvitro.obridex.ui.cashier

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import app.http.client.HttpManager
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.obridex.adapters.CashierMethodsAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.CalculateQuotaBean
import com.belvitro.obridex.bean.CancelReasonBean
import com.belvitro.obridex.bean.CashierApplyBean
import com.belvitro.obridex.bean.CashierBasicMsgBean
import com.belvitro.obridex.bean.CashierDownPayBean
import com.belvitro.obridex.bean.CashierExtraMsgBean
import com.belvitro.obridex.bean.CashierMethodsBean
import com.belvitro.obridex.bean.CashierMethodsBranchBean
import com.belvitro.obridex.bean.CashierNoticeBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.CashierCardPayBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.cashier.b2b.B2BOfflineCertificateFragment
import com.belvitro.obridex.ui.cashier.b2b.B2BOfflineFragment
import com.belvitro.obridex.ui.cashier.b2b.B2BOnlineFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.WatchManUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.AgreementDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierActivityDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierBankCardDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierBonusDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierInstallmentDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierInternetBankDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierMobileBankDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierNoticeDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierPayAtStoreDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierRetainDialog
import com.belvitro.obridex.weight.dialog.cashier.CashierUserMsgDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import lib.view.callback.AttachListener
import lib.view.tag.ChangeTagItem
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.net.URLEncoder

class NewCashierActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var noticeLayout: ConstraintLayout? = null
    private var noticeText: TextView? = null
    private var cashierImage: ImageView? = null
    private var amountLabel: TextView? = null
    private var amountText: TextView? = null
    private var securityText: TextView? = null
    private var blankView: View? = null
    private var installmentLayout: ConstraintLayout? = null
    private var installmentText: TextView? = null
    private var turnImage: ImageView? = null
    private var tipsLayout: ConstraintLayout? = null
    private var tipsText: TextView? = null
    private var planLayout: ConstraintLayout? = null
    private var payLabel: TextView? = null
    private var payAmountText: TextView? = null
    private var monthlyLabel: TextView? = null
    private var incText: TextView? = null
    private var monthlyAmountText: TextView? = null
    private var moText: TextView? = null
    private var methodsLabel: TextView? = null
    private var methodsList: RecyclerView? = null
    private var methodsGroup: Group? = null
    private var cashLayout: ConstraintLayout? = null
    private var cashLabel: TextView? = null
    private var cashText: TextView? = null
    private var bonusLayout: ConstraintLayout? = null
    private var bonusText: TextView? = null
    private var checkedImage: ImageView? = null
    private var cashGroup: Group? = null
    /**
     * Its isSelected flag is the gate for paying: the channel dialogs set it true once a branch,
     * card or contact set is chosen, and the pay-now handler ignores taps while it is false.
     */
    var payNowText: TextView? = null
    private var offlineLayout: ConstraintLayout? = null
    private var offlineText: TextView? = null
    private var slipLayout: ConstraintLayout? = null
    private var slipCancelText: TextView? = null
    private var slipConfirmText: TextView? = null
    private var methodsAdapter: CashierMethodsAdapter? = null
    private var parentOrderId: String? = null
    /**
     * Taken from the launching intent; when true, both give-up paths in onBackPressed open the
     * order list before finishing.
     */
    var backOrderList = false
    /**
     * First notice from loadNotice; the notice-bar click returns early while it is null.
     */
    private var notice: CashierNoticeBean? = null
    private var order: CashierBasicMsgBean.OrderBean? = null
    private var quota: CalculateQuotaBean? = null
    /**
     * Parsed from the JSON strings in quitPayReasonList; stays null when the server sends no
     * reasons, which makes onBackPressed fall back to the simple confirmation dialog.
     */
    private var cancelReasons: ArrayList<CancelReasonBean>? = null
    private var payDeadline: String? = null
    private var serverTime: String? = null
    private var orderIdList: List<String>? = null
    private var shopId: String? = null

    /**
     * True only for installment flags "1" and "3" on an order whose identity is not expired; the
     * plan dialog, the toggle and the agreement gate all check it first.
     */
    private var installmentEnabled = false
    /**
     * Becomes true when the order was created with installment or the user accepts an
     * AgreementDialog; pay-now with the installment toggle on is blocked until it is true.
     */
    var installmentConfirmed = false
    /**
     * True when the server allows account deduction and the available balance parses above zero;
     * used to bring the deduction row back after leaving cash-on-delivery.
     */
    private var acctUsable = false
    private var merchantNo: String? = null
    /**
     * Forwarded to the result and QR pages; set in bindBasicMessage from the merchant number.
     */
    private var payScene: String? = null
    /**
     * Full order amount from the order bean; it is the base amount when the identity is expired,
     * when cash-on-delivery is chosen or when installment is switched off.
     */
    private var orderPayAmount: String? = null

    /**
     * Id of the chosen installment plan; sent only when the installment toggle is visible and
     * selected, and cleared when the toggle is switched off.
     */
    private var installmentId: String? = null
    /**
     * Amount currently charged before any deduction; bindInstallment, the plan dialog,
     * cash-on-delivery and the installment toggle each overwrite it.
     */
    private var transAmount: String? = null
    /**
     * Set only when account deduction is usable; subtracted in computePayAmount and sent with the
     * apply request.
     */
    private var acctAvailableAmount: String? = null

    //payor info
    private var cardHolderName: String? = null
    private var custMobile: String? = null
    private var custMail: String? = null
    private var bankCardList: List<CashierBasicMsgBean.BankBean>? = null
    /**
     * Branch chosen in the latest channel dialog; null for methods without branches such as
     * cash-on-delivery, card or pay-at-store.
     */
    var selectPayBranchNo: String? = null
    /**
     * Jump type of the chosen branch or method; "2" makes submitPayment open the easy-pay web page
     * and then hand the redirect URL to another app.
     */
    var selectJumpType: String? = null
    /**
     * Card or contact data collected by the channel dialogs and sent with the apply request; null
     * for bank-only channels.
     */
    var cardPayBean: CashierCardPayBean? = null

    /**
     * Base amount saved on entering cash-on-delivery and restored on leaving it.
     */
    private var savedPayAmount: String? = null
    /**
     * True while cash-on-delivery is the chosen method; keeps the save and restore in
     * selectPayMethod to one pass per switch, so picking cash-on-delivery twice does not overwrite
     * the saved state.
     */
    private var codSelected = false
    /**
     * Snapshot of whether the installment block, its plan row and its tips row were visible before
     * cash-on-delivery hid them.
     */
    private var savedInstallmentVisible = false
    private var savedPlanSelected = false
    private var savedTipsVisible = false

    private var bonusAvailableAmount: String? = null
    /**
     * Server value turned into a percentage label for the bonus dialog.
     */
    private var bonusUseScale: String? = null

    /**
     * Lazily built analytics payload; until the first addExtraData call it stays null and the
     * business events get a null extra.
     */
    private var jumpExtra: JumpExtraBean? = null

    //--------------------------Bread Buried functions Start-----------------------------//
    /**
     * 记录埋点所需的业务参数
     */
    private fun addExtraData(type: String?, data: String?) {
        // Created on first use, so later calls append to the same bean and every logged event
        // carries all values gathered so far, such as the "pm" method id and the installment
        // dialog's event pairs.
        if (jumpExtra == null) {
            jumpExtra = JumpExtraBean()
        }
        jumpExtra?.addDataToArray(type, data)
    }
    //--------------------------Bread Buried functions End-----------------------------//

    /**
     * 提交支付申请
     */
    private fun submitPayment(
        paymentType: String?,
        branchNo: String?,
        cardBean: CashierCardPayBean?,
        paymentToken: String?
    ) {
        // Card payments through the quick-payment channel skip the apply request here and go
        // through verifyCardPayment, which can lead to startCreditCardPay.
        if (paymentType == "card_payment" && cardBean?.channelCode == "2c2p-quick-payment") {
            //快捷支付走单独的校验流程
            verifyCardPayment(paymentType, branchNo, cardBean, paymentToken)
            return
        }
        // A hidden deduction row counts as "n" even if its check image is still selected;
        // cash-on-delivery hides the row, so no deduction is sent for it.
        val ifUseAcct = if (cashGroup?.visibility == View.VISIBLE) {
            if (checkedImage?.isSelected == true) "y" else "n"
        } else "n"
        // Same rule for installment: the layout must be visible and the toggle selected.
        // Cash-on-delivery keeps the layout visible but unselects the toggle, so "n" is sent.
        val ifUseStaging = if (installmentLayout?.visibility == View.VISIBLE) {
            if (turnImage?.isSelected == true) "y" else "n"
        } else "n"
        // The apply request carries the branch, card data, deduction flag and amount, installment
        // flag and plan id, plus the optional device token; the progress dialog opened by the
        // pay-now click is dismissed on both callbacks.
        addHttpHandler(HttpManager.getInstance().post(CashierApi.applyCashier(parentOrderId, paymentType, branchNo, cardBean, ifUseAcct, acctAvailableAmount, ifUseStaging, installmentId, paymentToken)!!, object : ResultListener<ResponseHandler<CashierApplyBean>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CashierApplyBean>) {
                dismissProgressDialog()
                if (resultData.status.isSuccess) {
                    // Cash-on-delivery needs no redirect: success opens the order list with
                    // indexPage "2" and closes the cashier.
                    if (paymentType == "cod_payment") {
                        val postcard = ARouter.getInstance().build("/home/order/order_list")
                        postcard.withString("indexPage", "2")
                        postcard.navigation()
                        finish()
                        return
                    }
                    // A success reply without data returns here and leaves the cashier open with
                    // no navigation.
                    val data = resultData.data ?: return
                    //这里需要判断是否直接跳到业务端的结果页
                    if (data.isJumpResultPage == "y") {
                        val postcard = ARouter.getInstance().build("/home/payment/payment_result")
                        postcard.withStringArrayList("orderIdList", data.orderIdList?.let { ArrayList(it) })
                        postcard.withStringArrayList("invoiceNoList", data.invoiceNoList?.let { ArrayList(it) })
                        postcard.withString("payScene", payScene)
                        postcard.withString("isFree", "y")
                        postcard.navigation()
                        finish()
                        return
                    }
                    // With no system redirect URL the next page depends on the payment type; with
                    // one, the whole apply bean goes to the web cashier in the else branch further
                    // down.
                    if (TextUtils.isEmpty(data.sysRedirectURl)) {
                        when (paymentType) {
                            "qr_payment" -> {
                                val postcard = ARouter.getInstance().build("/home/main/product/prompt_pay")
                                postcard.withStringArrayList("orderIdList", data.orderIdList?.let { ArrayList(it) })
                                postcard.withStringArrayList("invoiceNoList", data.invoiceNoList?.let { ArrayList(it) })
                                postcard.withParcelableArrayList("keyValueList", data.dataList?.let { ArrayList(it) })
                                postcard.withString("payScene", payScene)
                                postcard.navigation()
                                finish()
                            }
                            else -> if (selectJumpType == "2") { //跳转类型为2时提交之后唤起App
                                if (data.invoiceNoList != null) {
                                    try {
                                        val url = Uri.parse(NetConfig.payUrl + "/m/easypay").buildUpon()
                                        url.appendQueryParameter("orderIdList", JSON.toJSONString(data.orderIdList))
                                        url.appendQueryParameter("invoiceNoList", JSON.toJSONString(data.invoiceNoList))
                                        url.appendQueryParameter("merchantNo", merchantNo)
                                        val postcard = ARouter.getInstance().build("/home/h5/default_web")
                                        postcard.withString("url", url.toString())
                                        postcard.navigation()
                                        finish()
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.redirectURL))
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else if (!TextUtils.isEmpty(data.redirectURL)) {
                                // Builds a form-encoded body from dataList, encoding only the
                                // values as UTF-8. Example: [(a, "1 2"), (b, null)] gives
                                // "a=1+2&b=&", and the trimming step below turns it into
                                // "a=1+2&b=".
                                var postData = ""
                                if (data.dataList != null) {
                                    for (item in data.dataList!!) {
                                        // A null value becomes an empty string before encoding, so
                                        // the key is still sent.
                                        postData = (postData + item.key + '=' + URLEncoder.encode((if (item.value != null) item.value else "") + "", "UTF-8")
                                                + '&')
                                    }
                                }
                                // Removes the trailing '&' left by the loop; an empty or null
                                // dataList leaves postData as "".
                                if (postData.isNotEmpty()) {
                                    postData = postData.substring(0, postData.length - 1)
                                }
                                // The web cashier gets the redirect URL, the form body and
                                // backType "1".
                                val postcard = ARouter.getInstance().build("/home/main/product/cashier")
                                postcard.withString("redirectURL", data.redirectURL)
                                postcard.withString("urlParameter", postData)
                                postcard.withStringArrayList("orderIdList", data.orderIdList?.let { ArrayList(it) })
                                postcard.withStringArrayList("invoiceNoList", data.invoiceNoList?.let { ArrayList(it) })
                                postcard.withString("payScene", payScene)
                                postcard.withString("backType", "1")
                                postcard.navigation()
                                finish()
                            }
                        }
                    } else {
                        // The server's merchant number wins; the one from the basic info fills in
                        // only when the reply has none.
                        if (TextUtils.isEmpty(data.merchantNo)) {
                            data.merchantNo = merchantNo
                        }
                        // A system redirect sends the whole apply bean as a parcelable with
                        // backType "4".
                        val postcard = ARouter.getInstance().build("/home/main/product/cashier")
                        postcard.withString("redirectURL", data.sysRedirectURl)
                        postcard.withParcelable("apply_bean_msg", data)
                        postcard.withString("backType", "4")
                        postcard.navigation()
                        finish()
                    }
                    return
                }
                // A failed status never closes the cashier: reply "20094" shows the under-age
                // dialog and any other code goes to the generic server-error handler.
                if (resultData.status.replyCode == "20094") {
                    showUnderAgeRiskFailedDialog()
                } else {
                    resultData.handleServerError()
                }
            }
        }))
    }

    /**
     * 信用卡快捷支付前的校验
     */
    private fun verifyCardPayment(
        paymentType: String?,
        branchNo: String?,
        cardBean: CashierCardPayBean?,
        paymentToken: String?
    ) {
        // Recomputes the deduction and installment flags from the views with the same visibility
        // rules as submitPayment.
        val ifUseAcct = if (cashGroup?.visibility == View.VISIBLE) {
            if (checkedImage?.isSelected == true) "y" else "n"
        } else "n"
        val ifUseStaging = if (installmentLayout?.visibility == View.VISIBLE) {
            if (turnImage?.isSelected == true) "y" else "n"
        } else "n"
        // Only installment payments need the device risk check; its success leads to
        // startCreditCardPay, and its failures mirror the apply request, including the under-age
        // reply.
        if (ifUseStaging == "y") {
            //分期
            addHttpHandler(HttpManager.getInstance().post(CashierApi.checkDeviceRisk(parentOrderId, paymentType, branchNo, cardBean, ifUseAcct, acctAvailableAmount, ifUseStaging, installmentId, paymentToken)!!, object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    dismissProgressDialog()
                    if (resultData.status.isSuccess) {
                        startCreditCardPay(paymentType, branchNo, cardBean)
                    } else if (resultData.status.replyCode == "20094") {
                        showUnderAgeRiskFailedDialog()
                    } else {
                        resultData.handleServerError()
                    }
                }
            }))
            return
        }
        // Without installment there is no request, so the progress dialog opened by pay-now is
        // closed here before the card page opens.
        dismissProgressDialog()
        startCreditCardPay(paymentType, branchNo, cardBean)
    }

    /**
     * 绑定订单相关的基本信息
     */
    @SuppressLint("SetTextI18n")
    private fun bindBasicMessage(resultData: CashierBasicMsgBean?) {
        // A null body leaves every field and view as it was.
        resultData ?: return
        //放弃支付的原因列表
        resultData.quitPayReasonList?.let {
            if (it.isNotEmpty()) {
                cancelReasons = ArrayList<CancelReasonBean>().also { rs ->
                    for (jsonString in it) {
                        rs.add(JSON.parseObject(jsonString, CancelReasonBean::class.java))
                    }
                }
            }
        }
        payDeadline = resultData.payDeadLineTime
        serverTime = resultData.serverTime
        orderIdList = resultData.orderIdList
        shopId = resultData.shopId
        merchantNo = resultData.merchantNo
        //跳转参数
        payScene = if (resultData.merchantNo == "M10000002") "2" else "1"
        //payor info
        bankCardList = resultData.bankCardList
        cardHolderName = resultData.cardHolderName
        custMail = resultData.custMail
        // Removes every "66-" substring from the mobile number, e.g. "66-812345678" becomes
        // "812345678"; the result prefills the contact dialogs.
        custMobile = resultData.custMobile?.replace("66-", "")
        /**
         * init data
         */
        transAmount = resultData.transAmount
        order = resultData.payActivityDataDTO
        quota = resultData.raisetheAmtInfo
        orderPayAmount = order?.orderPayAmount
        //订单基本信息
        if (order?.isICExpired == "y") {
            amountText?.text = NumberFormatter.formatMoney(orderPayAmount, false)
        } else {
            amountText?.text = NumberFormatter.formatMoney(transAmount, false)
        }

        //支付账户-红利：是否展示红利信息
        bonusAvailableAmount = resultData.bonusAvailableAmount
        bonusUseScale = resultData.bonusUseScale
        //支付账户：是否展示额度信息
        val acctAmount = DecimalUtils.parseFloat(resultData.acctAvailableAmount)
        if (resultData.canUseAcct == "y" && acctAmount > 0) {
            cashGroup?.visibility = View.VISIBLE
            acctUsable = true
            acctAvailableAmount = resultData.acctAvailableAmount
            if (DecimalUtils.parseFloat(bonusAvailableAmount) > 0) {
                bonusLayout?.visibility = View.VISIBLE
                bonusText?.text = NumberFormatter.formatMoney(bonusAvailableAmount)
            } else {
                bonusLayout?.visibility = View.GONE
            }
        } else {
            bonusLayout?.visibility = View.GONE
            cashGroup?.visibility = View.GONE
            acctUsable = false
        }
        // Renders the balance as "( <bold amount> <available> )" from the raw server value.
        if (acctUsable) {
            cashText?.text = ""
            cashText?.append("( ")
            cashText?.append(SpannableUtils.boldText(NumberFormatter.formatMoney(resultData.acctAvailableAmount)))
            cashText?.append(" " + getLanguageString(R.string.available, "ShoppingCart\$order_confirmation\$available") + " )")
        }
        // Pay-now text is set once from the plain amount here; bindInstallment refreshes it again
        // when a default plan is bound.
        updatePayNowText()
        //信用分期：判断是否展示分期计划、切换按钮
        installmentConfirmed = false
        resultData.payActivityDataDTO?.let { it2 ->
            if (it2.isICExpired == "y") {
                installmentEnabled = false
                installmentLayout?.visibility = View.VISIBLE
                tipsLayout?.visibility = View.VISIBLE
                planLayout?.visibility = View.GONE
                turnImage?.isSelected = false
                tipsText?.text = getLanguageString(R.string.cashier_order_identity, "payment_installment_flag8Tips")
            } else {
                // Flags "1" and "3" allow installment. "3" shows a credit warning with the toggle
                // off; "1" shows the plan only when the order was created with installment,
                // otherwise the installment warning.
                when (it2.installmentFlag) {
                    "1", "3" -> {
                        installmentEnabled = true
                        installmentLayout?.visibility = View.VISIBLE
                        if (it2.installmentFlag == "3") {
                            tipsLayout?.visibility = View.VISIBLE
                            planLayout?.visibility = View.GONE
                            turnImage?.isSelected = false
                            tipsText?.text = getLanguageString(R.string.cashier_credit_warn, "payment_installment_flag3Tips")
                        } else {
                            tipsLayout?.visibility = View.GONE
                            planLayout?.visibility = View.VISIBLE
                            turnImage?.isSelected = true
                            if (it2.createOrderIsInstallment == "y") {
                                installmentConfirmed = true
                                bindInstallment(it2)
                            } else {
                                tipsLayout?.visibility = View.VISIBLE
                                planLayout?.visibility = View.GONE
                                turnImage?.isSelected = false
                                tipsText?.text = getLanguageString(R.string.cashier_installment_warn, "payment_installment_flag1Tips")
                            }
                        }
                    }
                    "4" -> {
                        installmentEnabled = false
                        installmentLayout?.visibility = View.VISIBLE
                        tipsLayout?.visibility = View.VISIBLE
                        planLayout?.visibility = View.GONE
                        turnImage?.isSelected = false
                        tipsText?.text = getLanguageString(R.string.cashier_order_threshold, "payment_installment_flag4Tips")
                    }
                    "5" -> {
                        installmentEnabled = false
                        installmentLayout?.visibility = View.VISIBLE
                        tipsLayout?.visibility = View.VISIBLE
                        planLayout?.visibility = View.GONE
                        turnImage?.isSelected = false
                        tipsText?.text = getLanguageString(R.string.cashier_order_installment, "payment_installment_flag5Tips")
                    }
                    "6" -> {
                        installmentEnabled = false
                        installmentLayout?.visibility = View.VISIBLE
                        tipsLayout?.visibility = View.VISIBLE
                        planLayout?.visibility = View.GONE
                        turnImage?.isSelected = false
                        turnImage?.isEnabled = false
                        tipsText?.text = getLanguageString(R.string.cashier_order_credit, "payment_installment_flag6Tips")
                    }
                    else -> {
                        installmentEnabled = false
                        installmentLayout?.visibility = View.GONE
                        turnImage?.isSelected = false
                    }
                }
            }
            // The switch icon's visibility comes only from flgSwitchPayPlan, whichever installment
            // branch ran above.
            if (it2.flgSwitchPayPlan == "y") {
                turnImage?.visibility = View.VISIBLE
            } else {
                turnImage?.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定信用分期的相关信息
     */
    @SuppressLint("SetTextI18n")
    private fun bindInstallment(order: CashierBasicMsgBean.OrderBean) {
        // Without a server-chosen plan, the default is the first down-payment option whose status
        // is "y", and within it the first month simulation whose status is "y".
        val installmentBean = order.installmentParamDTO
        if (installmentBean == null) {
            var bean: CashierDownPayBean? = null
            var index = -1
            val downPayInfos = order.downPayRateInfos
            if (downPayInfos != null) {
                for ((i, item) in downPayInfos.withIndex()) {
                    if (item.status == "y") {
                        bean = item
                        index = i
                        break
                    }
                }
            }
            // If no option has status "y" the index stays -1, getOrNull returns null, and both the
            // plan id and the transaction amount end up null.
            val b = order.downPayRateInfos?.getOrNull(index)
            val monthBean = b?.simulationResponseList?.filterNotNull()?.firstOrNull { item ->
                item.status == "y"
            }
            installmentId = monthBean?.installmentId
            // The charged amount becomes the option's actual pay amount, and the headline amount
            // shows the same value.
            transAmount = bean?.actualPayAmount
            amountText?.text = NumberFormatter.formatMoney(bean?.actualPayAmount, false)
            // The rate is multiplied by 100 and truncated, e.g. "0.25" gives "25%" and "0.333"
            // gives "33%".
            val downRate = (DecimalUtils.parseDouble(bean?.downPayRate) * 100).toInt().toString() + "%"
            // ChangeTagItem pairs the {T} marker in the label with the grey arrow drawable.
            val imageGap = ChangeTagItem("{T}", getDrawableCompat(R.drawable.ic_right_gray_2))
            SpanTextFormatter.setTextWithConfigArray(payLabel, getLanguageString(R.string.first_price, "order\$order\$downpayment_amount") + "(" + downRate + ") {T}", imageGap)
            payAmountText?.text = NumberFormatter.formatMoney(bean?.downPaymentAmount, false)
            monthlyAmountText?.text = NumberFormatter.formatMoney(monthBean?.installmentAmt, false)
            // Term suffix, e.g. term 12 gives "x12 mo.".
            moText?.text = "x" + monthBean?.installmentTerm + " mo."
            updatePayNowText()
        } else {
            installmentId = installmentBean.installmentId
            val downRate = (DecimalUtils.parseDouble(installmentBean.downPayRate) * 100).toInt().toString() + "%"
            val imageGap = ChangeTagItem("{T}", getDrawableCompat(R.drawable.ic_right_gray_2))
            SpanTextFormatter.setTextWithConfigArray(payLabel, getLanguageString(R.string.first_price, "order\$order\$downpayment_amount") + "(" + downRate + ") {T}", imageGap)
            payAmountText?.text = NumberFormatter.formatMoney(installmentBean.downPaymentAmount, false)
            monthlyAmountText?.text = NumberFormatter.formatMoney(installmentBean.installmentAmt, false)
            moText?.text = "x" + installmentBean.term + " mo."
        }
    }

    /**
     * Shows the pay-now label followed by the formatted result of computePayAmount, so it follows
     * every amount, deduction or installment change that calls it.
     */
    @SuppressLint("SetTextI18n")
    private fun updatePayNowText() {
        val payNowStr = getLanguageString(R.string.pay_now, "bill\$MonthDetail\$pay_right_now") + " " + NumberFormatter.formatMoney(computePayAmount())
        payNowText?.text = payNowStr
    }

    /**
     * 选择支付方式
     */
    private fun selectPayMethod(bean: CashierMethodsBean) {
        // Entering and leaving cash-on-delivery are handled first, then the per-method dialog
        // logic below runs for every pick.
        if (bean.payWayNo == "cod_payment") {
            if (!codSelected) {
                codSelected = true
                // Saves the base amount before switching to the full order amount. Example: an
                // installment base of 7000 on a 10000 order saves 7000 and shows 10000.
                savedPayAmount = if (order?.isICExpired == "y") orderPayAmount else transAmount
                amountText?.text = NumberFormatter.formatMoney(orderPayAmount, false)
                transAmount = orderPayAmount
                // When the installment block was visible it stays visible, but both its tips and
                // plan rows are hidden and the toggle is unselected, which makes submitPayment
                // send no installment.
                savedInstallmentVisible = installmentLayout != null && installmentLayout!!.visibility == View.VISIBLE
                if (savedInstallmentVisible) {
                    savedPlanSelected = planLayout?.visibility == View.VISIBLE
                    savedTipsVisible = tipsLayout?.visibility == View.VISIBLE
                    installmentLayout?.visibility = View.VISIBLE
                    tipsLayout?.visibility = View.GONE
                    planLayout?.visibility = View.GONE
                    turnImage?.isSelected = false
                } else {
                    installmentLayout?.visibility = View.GONE
                }
                // Hiding the deduction rows makes submitPayment send no account deduction for
                // cash-on-delivery.
                bonusLayout?.visibility = View.GONE
                cashGroup?.visibility = View.GONE
                updatePayNowText()
            }
        } else {
            // Leaving cash-on-delivery restores the saved amount, the toggle state and the row
            // visibility in reverse.
            if (codSelected) {
                codSelected = false
                amountText?.text = NumberFormatter.formatMoney(savedPayAmount, false)
                transAmount = savedPayAmount
                if (savedInstallmentVisible) {
                    installmentLayout?.visibility = View.VISIBLE
                    turnImage?.isSelected = savedPlanSelected
                    if (savedPlanSelected) {
                        planLayout?.visibility = View.VISIBLE
                    } else {
                        planLayout?.visibility = View.GONE
                    }
                    if (savedTipsVisible) {
                        tipsLayout?.visibility = View.VISIBLE
                    } else {
                        tipsLayout?.visibility = View.GONE
                    }
                } else {
                    installmentLayout?.visibility = View.GONE
                }
                // The deduction row comes back only if the basic info allowed it.
                if (acctUsable) {
                    cashGroup?.visibility = View.VISIBLE
                } else {
                    bonusLayout?.visibility = View.GONE
                    cashGroup?.visibility = View.GONE
                }
                updatePayNowText()
            }
        }
        // Each branch either marks the method ready by setting payNowText selected or opens a
        // dialog whose callback does so after writing the shared selection fields.
        when (bean.payWayNo) {
            "atm_payment" -> {
                // A previous pick kept on the bean is restored and the method counts as ready at
                // once; otherwise the dialog is prefilled from the basic-info contacts and pay-now
                // stays disabled until a branch is confirmed.
                val dialog = CashierMobileBankDialog()
                val bundle = Bundle()
                if (bean.cardPayBean != null) {
                    selectPayBranchNo = bean.selectPayBranchNo
                    selectJumpType = bean.selectJumpType
                    cardPayBean = bean.cardPayBean
                    bundle.putString("phone", bean.cardPayBean?.mobile)
                    bundle.putString("email", bean.cardPayBean?.email)
                    bundle.putString("select_id", bean.selectPayBranchNo)
                    payNowText?.isSelected = true
                } else {
                    bundle.putString("phone", custMobile)
                    bundle.putString("email", custMail)
                    payNowText?.isSelected = false
                }
                // The branch list is passed only when it is non-empty.
                if (bean.branchDataDTOList != null && bean.branchDataDTOList!!.isNotEmpty()) {
                    bundle.putParcelableArrayList("bank_list", ArrayList(bean.branchDataDTOList!!))
                }
                dialog.arguments = bundle
                dialog.setSelectListener { phone: String?, email: String?, mBean: CashierMethodsBranchBean? ->
                    selectPayBranchNo = mBean?.payWayBranchNo
                    selectJumpType = mBean?.jumpType
                    cardPayBean = CashierCardPayBean()
                    cardPayBean!!.mobile = phone
                    cardPayBean!!.email = email
                    // The pick is also stored on the bean, so reopening this method restores the
                    // same branch and contacts.
                    bean.cardPayBean = cardPayBean
                    bean.selectPayBranchNo = mBean?.payWayBranchNo
                    bean.selectJumpType = mBean?.jumpType
                    payNowText?.isSelected = true
                }
                dialog.showFromActivity(this, "CashierMobileBankDialog")
            }
            "online_banking" -> {
                // With branches, the method is ready only if a branch was picked before; without
                // branches, the method itself acts as the branch and is ready at once.
                if (!bean.branchDataDTOList.isNullOrEmpty()) {
                    payNowText?.isSelected = !TextUtils.isEmpty(bean.selectPayBranchNo)
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("bank_list", ArrayList(bean.branchDataDTOList!!))
                    if (!TextUtils.isEmpty(bean.selectPayBranchNo)) {
                        bundle.putString("select_id", bean.selectPayBranchNo)
                        selectPayBranchNo = bean.selectPayBranchNo
                        selectJumpType = bean.selectJumpType
                        cardPayBean = null
                    }
                    val dialog = CashierInternetBankDialog()
                    dialog.arguments = bundle
                    dialog.setOnBankSelected { bankBean: CashierMethodsBranchBean? ->
                        selectPayBranchNo = bankBean?.payWayBranchNo
                        selectJumpType = bankBean?.jumpType
                        cardPayBean = null
                        bean.selectPayBranchNo = bankBean?.payWayBranchNo
                        bean.selectJumpType = bankBean?.jumpType
                        payNowText?.isSelected = true
                    }
                    dialog.showFromActivity(this, "CashierInternetBankDialog")
                } else {
                    selectPayBranchNo = bean.payWayBranchNo
                    cardPayBean = null
                    selectJumpType = bean.jumpType
                    payNowText?.isSelected = true
                }
            }
            "cod_payment" -> {
                // Cash-on-delivery has no branch or card data and is ready immediately.
                selectPayBranchNo = null
                cardPayBean = null
                selectJumpType = bean.jumpType
                payNowText?.isSelected = true
            }
            "overthecounter_payment" -> {
                val dialog = CashierPayAtStoreDialog()
                val bundle = Bundle()
                // A previous contact pick makes the method ready. Otherwise it is ready only when
                // the basic info has both a mobile number and an email, and the dialog can still
                // change them.
                if (bean.cardPayBean != null) {
                    selectPayBranchNo = null
                    selectJumpType = bean.jumpType
                    cardPayBean = CashierCardPayBean()
                    cardPayBean!!.mobile = bean.cardPayBean?.mobile
                    cardPayBean?.email = bean.cardPayBean?.email
                    bundle.putString("phone", bean.cardPayBean?.mobile)
                    bundle.putString("email", bean.cardPayBean?.email)
                    payNowText?.isSelected = true
                } else {
                    bundle.putString("phone", custMobile)
                    bundle.putString("email", custMail)
                    if (!TextUtils.isEmpty(custMobile) && !TextUtils.isEmpty(custMail)) {
                        selectPayBranchNo = null
                        selectJumpType = bean.jumpType
                        cardPayBean = CashierCardPayBean()
                        cardPayBean!!.mobile = custMobile
                        cardPayBean?.email = custMail
                        payNowText?.isSelected = true
                    } else {
                        payNowText?.isSelected = false
                    }
                }
                bundle.putString("mobileNoteUrls", bean.mobileNoteUrls)
                dialog.arguments = bundle
                dialog.setConfirmListener { phone: String?, email: String? ->
                    selectPayBranchNo = null
                    selectJumpType = bean.jumpType
                    cardPayBean = CashierCardPayBean()
                    cardPayBean?.mobile = phone
                    cardPayBean?.email = email
                    payNowText?.isSelected = true
                }
                dialog.showFromActivity(this, "CashierPayAtStoreDialog")
            }
            "card_payment_my" -> {
                // The shared contact dialog decides readiness, using no branch.
                showUserMsgDialog(bean, null, "card_payment_my")
            }
            "qr_payment" -> {
                // Follows the same rules as online banking and uses the same bank dialog under its
                // own tag.
                if (!bean.branchDataDTOList.isNullOrEmpty()) {
                    payNowText?.isSelected = !TextUtils.isEmpty(bean.selectPayBranchNo)
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("bank_list", ArrayList(bean.branchDataDTOList!!))
                    if (!TextUtils.isEmpty(bean.selectPayBranchNo)) {
                        bundle.putString("select_id", bean.selectPayBranchNo)
                        selectPayBranchNo = bean.selectPayBranchNo
                        selectJumpType = bean.selectJumpType
                        cardPayBean = null
                    }
                    val dialog = CashierInternetBankDialog()
                    dialog.arguments = bundle
                    dialog.setOnBankSelected { bankBean: CashierMethodsBranchBean? ->
                        selectPayBranchNo = bankBean?.payWayBranchNo
                        selectJumpType = bankBean?.jumpType
                        cardPayBean = null
                        bean.selectPayBranchNo = bankBean?.payWayBranchNo
                        bean.selectJumpType = bankBean?.jumpType
                        payNowText?.isSelected = true
                    }
                    dialog.showFromActivity(this, "CashierQrBankDialog")
                } else {
                    selectPayBranchNo = bean.payWayBranchNo
                    cardPayBean = null
                    selectJumpType = bean.jumpType
                    payNowText?.isSelected = true
                }
            }
            "tru_payment" -> {
                // Like cash-on-delivery, this method needs no branch or card data.
                selectPayBranchNo = null
                cardPayBean = null
                selectJumpType = bean.jumpType
                payNowText?.isSelected = true
            }
            "card_payment" -> {
                val dialog = CashierBankCardDialog()
                val bundle = Bundle()
                // A card entered earlier is passed back to the dialog and counts as ready;
                // otherwise pay-now waits for the dialog's pay callback.
                if (bean.cardPayBean != null) {
                    selectPayBranchNo = null
                    selectJumpType = bean.jumpType
                    cardPayBean = bean.cardPayBean
                    bundle.putSerializable("extra_key_bean", bean.cardPayBean)
                    payNowText?.isSelected = true
                } else {
                    payNowText?.isSelected = false
                }
                // Saved cards are handed over as clones with month, year and cvv cleared.
                if (!bankCardList.isNullOrEmpty()) {
                    val list = ArrayList<CashierBasicMsgBean.BankBean>()
                    for (sBean in bankCardList!!) {
                        val tBean = sBean.clone()
                        tBean.tempMonth = ""
                        tBean.tempYear = ""
                        tBean.cvv = ""
                        list.add(tBean)
                    }
                    bundle.putParcelableArrayList("bank_list", list)
                }
                bundle.putString("mobileNoteUrls", bean.mobileNoteUrls)
                dialog.arguments = bundle
                // The entered card is kept on both the activity and the bean, so reopening this
                // method restores it.
                dialog.setOnPayListener { cardBean: CashierCardPayBean ->
                    selectPayBranchNo = null
                    selectJumpType = bean.jumpType
                    cardPayBean = cardBean
                    bean.cardPayBean = cardBean
                    payNowText?.isSelected = true
                }
                dialog.showFromActivity(this, "CashierBankCardDialog")
            }
            "wallet_payment_my", "online_banking_my" -> {
                // For these methods picking a branch does not make them ready; the contact dialog
                // opened after the pick sets readiness.
                if (!bean.branchDataDTOList.isNullOrEmpty()) {
                    payNowText?.isSelected = !TextUtils.isEmpty(bean.selectPayBranchNo)
                    val bundle = Bundle()
                    bundle.putString("title", bean.payWayName)
                    bundle.putParcelableArrayList("bank_list", ArrayList(bean.branchDataDTOList!!))
                    if (!TextUtils.isEmpty(bean.selectPayBranchNo)) {
                        bundle.putString("select_id", bean.selectPayBranchNo)
                        selectPayBranchNo = bean.selectPayBranchNo
                        selectJumpType = bean.selectJumpType
                        cardPayBean = null
                    }
                    val dialog = CashierInternetBankDialog()
                    dialog.arguments = bundle
                    dialog.setOnBankSelected { bankBean: CashierMethodsBranchBean? ->
                        //WALLET_MY和ONLINE_MY支付方式，选择渠道之后要收集手机号邮箱
                        showUserMsgDialog(bean, bankBean, bean.payWayNo)
                    }
                    dialog.showFromActivity(this, "CashierInternetBankDialog")
                } else {
                    selectPayBranchNo = bean.payWayBranchNo
                    cardPayBean = null
                    selectJumpType = bean.jumpType
                    payNowText?.isSelected = true
                }
            }
        }
    }

    /**
     * The base is the order amount when the identity is expired and the transaction amount
     * otherwise. When deduction applies, the base and the available balance go to
     * DecimalUtils.subtractDecimal; otherwise the base is returned, or "" if it is null.
     */
    private fun computePayAmount(): String {
        return if (acctUsable && cashGroup?.visibility == View.VISIBLE && checkedImage?.isSelected == true) {
            if (order?.isICExpired == "y") DecimalUtils.subtractDecimal(orderPayAmount, acctAvailableAmount) else
                DecimalUtils.subtractDecimal(transAmount, acctAvailableAmount)
        } else {
            (if (order?.isICExpired == "y") orderPayAmount else transAmount) ?: ""
        }
    }

    /**
     * Logs the "payn" event with the gathered analytics extras before submitting. Only the listed
     * method codes lead to submitPayment, which uses the selection fields filled by the channel
     * dialogs.
     */
    private fun confirmPayment(payType: String?, paymentToken: String? = null) {
        AnalysisLogFileUtils.logBusinessEvent("payn",
            PageAnalyzer.getPageTitle(this),
            PageAnalyzer.getActivityRoute(this),
            pageId = PageAnalyzer.getPageId(this),
            msgId = PageAnalyzer.getActivityKey(this),
            extra = jumpExtra)
        when (payType) {
            "atm_payment",
            "online_banking",
            "cod_payment",
            "overthecounter_payment",
            "card_payment_my",
            "qr_payment",
            "wallet_payment_my",
            "tru_payment",
            "online_banking_my",
            "card_payment" -> submitPayment(payType, selectPayBranchNo, cardPayBean, paymentToken)
        }
    }

    /**
     * Used for B2B orders, whose payment runs in fragments instead of the installment block.
     */
    private fun hideInstallmentLayout() {
        installmentLayout?.visibility = View.GONE
    }


    /**
     * A position no longer in the adapter's data returns without doing anything.
     */
    private fun onPayMethodChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currAdapter = methodsAdapter
        if (currAdapter != null) {
            // getOrNull guards against a stale position.
            val bean = currAdapter.data.getOrNull(position) ?: return
            when (view.id) {
                // Records the method code for analytics and moves the adapter's selection before
                // selectPayMethod runs, because the toggle and pay-now handlers read
                // selectedPosition.
                R.id.cl_layout, R.id.iv_checked -> {
                    //payway_no -> atm_payment,cod_payment,overthecounter_payment,qr_payment,card_payment
                    addExtraData("pm", bean.payWayNo)
                    //update select method
                    methodsAdapter?.selectedPosition = position
                    selectPayMethod(bean)
                }
                // The activity tag opens the method's promotion details only when the method
                // carries activity data.
                R.id.tv_active -> {
                    if (bean.payActivityDataDTO != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("extra_key_bean", bean.payActivityDataDTO)
                        val dialog = CashierActivityDialog()
                        dialog.arguments = bundle
                        dialog.showFromActivity(this, "CashierActivityDialog")
                    }
                }
            }
        }
    }

    /**
     * Only the quick-payment card channel continues; every other call returns without effect.
     */
    private fun startCreditCardPay(paymentType: String?, branchNo: String?, cardBean: CashierCardPayBean?) {
        if (paymentType != "card_payment" || cardBean == null || cardBean.channelCode != "2c2p-quick-payment") return
        // Flags are read from the views at this moment with the same rules as submitPayment.
        val ifUseAcct = if (cashGroup?.visibility == View.VISIBLE) {
            if (checkedImage?.isSelected == true) "y" else "n"
        } else "n"
        val ifUseStaging = if (installmentLayout?.visibility == View.VISIBLE) {
            if (turnImage?.isSelected == true) "y" else "n"
        } else "n"
        val extraBean = CashierExtraMsgBean()
        extraBean.unionBusinessNo = parentOrderId
        extraBean.xrefNo = cardBean.xrefNo
        extraBean.dictBankNo = cardBean.dictBankNo
        extraBean.storeCard = cardBean.storeCard
        extraBean.cardHolderName = cardBean.cardHolderName
        extraBean.custMobile = cardBean.mobile
        extraBean.custMail = cardBean.email
        extraBean.cardNo = cardBean.cardNo
        extraBean.year = cardBean.year
        extraBean.month = cardBean.month
        extraBean.cvv = cardBean.cvv
        extraBean.payWayNo = paymentType
        extraBean.payWayBranchNo = branchNo

        // The deduction amount is sent only with "y", and the plan id only when installment is
        // "y".
        extraBean.ifUseAcct = ifUseAcct
        if (ifUseAcct == "y") {
            extraBean.acctDeductionAmount = acctAvailableAmount
        }
        extraBean.ifUseStaging = ifUseStaging
        if (ifUseStaging == "y") {
            extraBean.installmentId = installmentId
        }
        extraBean.merchantNo = merchantNo

        // Opens the in-app card page under payUrl with the extra bean and backType "2", then
        // closes the cashier.
        val postcard = ARouter.getInstance().build("/home/main/product/cashier")
        postcard.withString("redirectURL", NetConfig.payUrl + "/m/creditcard/apppay")
        postcard.withParcelable("extra_bean_msg", extraBean)
        postcard.withString("backType", "2")
        postcard.navigation()
        finish()
    }


    private fun setMethodsGroupVisible(visible: Boolean) {
        if (visible) {
            methodsGroup?.visibility = View.VISIBLE
        } else {
            methodsGroup?.visibility = View.GONE
        }
    }

    /**
     * A null order id is still sent as-is; the progress dialog is dismissed on failure or on an
     * error status, and otherwise left for loadPayMethods to dismiss.
     */
    private fun loadBasicMessage() {
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getCashierBaseInfo(parentOrderId)!!, object : ResultListener<ResponseHandler<CashierBasicMsgBean>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CashierBasicMsgBean>) {
                // Proceeds only when handleServerError() returns true; the method request is
                // started first and the order data is bound right after.
                if (resultData.handleServerError()) {
                    loadPayMethods()
                    bindBasicMessage(resultData.data)
                    // Channel order type "2" is B2B: installment is hidden and the fragment shown
                    // is online (3, reaching the else branch) when flgBigPayMethod is 2, and
                    // offline transfer (1) otherwise.
                    if (order?.flgChannelOrderType == "2") {
                        hideInstallmentLayout()
                        showB2BFragment(if (order?.flgBigPayMethod == 2) 3 else 1)
                    }
                    // The expired-identity dialog is skipped for flag "1" orders not created with
                    // installment; for those the installment block already shows the
                    // expired-identity tip.
                    if (order?.installmentFlag != "1" || order?.createOrderIsInstallment == "y") {
                        if (order?.isICExpired == "y") {
                            showIdentityExpiredDialog()
                        }
                    }
                } else {
                    dismissProgressDialog()
                }
            }
        }))
    }

    /**
     * Failures are ignored, so the notice bar simply stays hidden.
     */
    private fun loadNotice() {
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getCashierNotices()!!, object : ResultListener<ResponseHandler<List<CashierNoticeBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<CashierNoticeBean>>) {
                if (resultData.handleError(null)) {
                    val dataList = resultData.data
                    if (dataList != null) {
                        // Only the first notice is shown; an empty list returns and leaves the bar
                        // hidden.
                        val bean = dataList.getOrNull(0) ?: return
                        notice = bean
                        noticeLayout?.visibility = View.VISIBLE
                        noticeText?.text = bean.noticeContent
                    }
                }
            }
        }))
    }

    /**
     * The method list is replaced, not appended, each time the request succeeds.
     */
    private fun loadPayMethods() {
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getPayMethods(parentOrderId)!!, object : ResultListener<ResponseHandler<List<CashierMethodsBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<CashierMethodsBean>>) {
                if (resultData.handleServerError()) {
                    val dataList = resultData.data
                    if (dataList != null) {
                        methodsAdapter?.setNewInstance(null)
                        methodsAdapter?.addData(dataList)
                        // The first method is selected automatically and goes through
                        // selectPayMethod, so a dialog-based first method, e.g. mobile banking,
                        // opens its dialog as soon as the list loads.
                        if (dataList.isNotEmpty()) {
                            methodsAdapter?.selectedPosition = 0
                            selectPayMethod(dataList.first())
                        }
                    }
                }
                // Dismissed whatever the status, ending the progress dialog opened in initData.
                dismissProgressDialog()
            }
        }))
    }

    private fun showIdentityExpiredDialog() {
        val dialog = TitledPointsDialog(
            this,
            getLanguageString(R.string.tip, "common\$common\$dialog_title"),
            getLanguageString(R.string.identity_point_expired, "identity_improve_points_IdentityExpired"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.identity_point_update, "identity_improve_points_Update")
        )
        // Both callbacks dismiss the dialog and close the cashier, so the order cannot be paid
        // from here while the identity is expired.
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(view: View) {
                finish()
                dialog.dismiss()
            }
            override fun onViewLongClick(view: View) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    /**
     * card_payment_my has no branch; the branch-based methods take their branch from the bank
     * dialog's pick and store it on the bean.
     */
    private fun showUserMsgDialog(bean: CashierMethodsBean, branchBean: CashierMethodsBranchBean?, payWayNo: String?) {
        val dialog = CashierUserMsgDialog()
        val bundle = Bundle()
        bundle.putString("title", bean.payWayName)
        // A contact set entered earlier is copied into a fresh card bean and counts as ready; the
        // dialog is still prefilled from the basic info.
        if (bean.cardPayBean != null) {
            if (payWayNo == "card_payment_my") {
                selectPayBranchNo = null
                selectJumpType = bean.jumpType
            } else {
                selectPayBranchNo = branchBean?.payWayBranchNo
                selectJumpType = branchBean?.jumpType
                bean.selectPayBranchNo = branchBean?.payWayBranchNo
                bean.selectJumpType = branchBean?.jumpType
            }
            cardPayBean = CashierCardPayBean()
            cardPayBean?.cardHolderName = bean.cardPayBean?.cardHolderName
            cardPayBean?.mobile = bean.cardPayBean?.mobile
            cardPayBean?.email = bean.cardPayBean?.email
            bundle.putString("name", cardHolderName)
            bundle.putString("email", custMail)
            bundle.putString("phone", custMobile)
            payNowText?.isSelected = true
        } else {
            bundle.putString("name", cardHolderName)
            bundle.putString("email", custMail)
            bundle.putString("phone", custMobile)
            // Without an earlier entry the method is ready only when name, email and mobile are
            // all known from the basic info.
            if (!TextUtils.isEmpty(cardHolderName) && !TextUtils.isEmpty(custMail) && !TextUtils.isEmpty(custMobile)) {
                selectPayBranchNo = null
                selectJumpType = bean.jumpType
                cardPayBean = CashierCardPayBean()
                cardPayBean?.cardHolderName = cardHolderName
                cardPayBean?.email = custMail
                cardPayBean?.mobile = custMobile
                payNowText?.isSelected = true
            } else {
                payNowText?.isSelected = false
            }
        }
        dialog.arguments = bundle
        // Submitting builds a new card bean from the form and stores it on the method bean, so
        // reopening the method restores it.
        dialog.setSubmitCallback { name: String?, email: String?, mobile: String? ->
                if (payWayNo == "card_payment_my") {
                    selectPayBranchNo = null
                    selectJumpType = bean.jumpType
                } else {
                    selectPayBranchNo = branchBean?.payWayBranchNo
                    selectJumpType = branchBean?.jumpType
                    bean.selectPayBranchNo = branchBean?.payWayBranchNo
                    bean.selectJumpType = branchBean?.jumpType
                }
                //生成cardBean，提交时带上，用来调用支付接口
                cardPayBean = CashierCardPayBean()
                cardPayBean?.cardHolderName = name
                cardPayBean?.mobile = mobile
                cardPayBean?.email = email
                bean.cardPayBean = cardPayBean
                payNowText?.isSelected = true
        }
        dialog.showFromActivity(this, "CashierUserMsgDialog")
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        noticeLayout = findViewById(R.id.cl_notice)
        noticeText = findViewById(R.id.tv_notice)
        cashierImage = findViewById(R.id.iv_cashier)
        amountLabel = findViewById(R.id.tv_amount)
        amountText = findViewById(R.id.tv_amount_num)
        securityText = findViewById(R.id.tv_security)
        blankView = findViewById(R.id.v_blank)
        installmentLayout = findViewById(R.id.cl_installment)
        installmentText = findViewById(R.id.tv_installment)
        turnImage = findViewById(R.id.iv_turn)
        tipsLayout = findViewById(R.id.cl_tips)
        tipsText = findViewById(R.id.tv_tips)
        planLayout = findViewById(R.id.cl_plan)
        payLabel = findViewById(R.id.tv_pay)
        payAmountText = findViewById(R.id.tv_pay_num)
        monthlyLabel = findViewById(R.id.tv_monthly)
        incText = findViewById(R.id.tv_inc)
        monthlyAmountText = findViewById(R.id.tv_monthly_num)
        moText = findViewById(R.id.tv_mo)
        methodsLabel = findViewById(R.id.tv_methods)
        methodsList = findViewById(R.id.rv_list)
        methodsGroup = findViewById(R.id.group_methods)
        cashLayout = findViewById(R.id.cl_cash)
        cashLabel = findViewById(R.id.tv_cash)
        cashText = findViewById(R.id.tv_cash_num)
        bonusLayout = findViewById(R.id.cl_bonus)
        bonusText = findViewById(R.id.tv_bonus)
        cashText = findViewById(R.id.tv_cash_num)
        checkedImage = findViewById(R.id.iv_checked)
        cashGroup = findViewById(R.id.group_cash)
        payNowText = findViewById(R.id.tv_pay_now)
        offlineLayout = findViewById(R.id.cl_offline)
        offlineText = findViewById(R.id.tv_offline)
        slipLayout = findViewById(R.id.cl_slip)
        slipCancelText = findViewById(R.id.tv_slip_cancel)
        slipConfirmText = findViewById(R.id.tv_slip_confirm)
        TextStyleHelper.setFakeBold(installmentText, true)
        TextStyleHelper.setFakeBold(payNowText, true)
        TextStyleHelper.setFakeBold(offlineText, true)
        TextStyleHelper.setFakeBold(slipCancelText, true)
        TextStyleHelper.setFakeBold(slipConfirmText, true)

        //init method list
        methodsList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter starts empty; loadPayMethods fills it.
        methodsAdapter = CashierMethodsAdapter(this, null)
        //add item decoration
        methodsList?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(this, 10f)))
        // Removing the animator means row rebinds after selection changes run without change
        // animations.
        methodsList?.itemAnimator = null
        methodsList?.adapter = methodsAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                // While the certificate fragment is shown, the left button goes back to the
                // offline-transfer fragment; otherwise it runs onBackPressed with its retention
                // dialogs. Any exception also falls back to onBackPressed.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    try {
                        val fragment = supportFragmentManager.findFragmentByTag("certificate")
                        if (fragment is B2BOfflineCertificateFragment) {
                            showB2BFragment(1)
                        } else {
                            onBackPressed()
                        }
                    } catch (e: Exception) {
                        onBackPressed()
                    }
                }
            }
        })
        // The ids of these views are the ones handled in widgetClick.
        noticeLayout?.setOnClickListener(this)
        turnImage?.setOnClickListener(this)
        planLayout?.setOnClickListener(this)
        bonusLayout?.setOnClickListener(this)
        checkedImage?.setOnClickListener(this)
        payNowText?.setOnClickListener(this)
        offlineText?.setOnClickListener(this)
        slipCancelText?.setOnClickListener(this)
        slipConfirmText?.setOnClickListener(this)
        // Child clicks inside method rows go to onPayMethodChildClick.
        methodsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onPayMethodChildClick(adapter, view, position)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.cashier_title, "payment_homeTitle")
        // Label reads like "Amount(<currency>)".
        amountLabel?.text = getLanguageString(R.string.amount, "payment_result_Amount") + "(" + getString(R.string.currency) + ")"
        securityText?.text = getLanguageString(R.string.cashier_security, "payment_protectionTips")
        installmentText?.text = getLanguageString(R.string.cashier_installment, "payment_installmentPlan")

        val imageGap = ChangeTagItem("{T}", getDrawableCompat(R.drawable.ic_right_gray_2))
        // The down-payment label starts without a rate; bindInstallment or the plan dialog later
        // add the "(25%)" style rate.
        SpanTextFormatter.setTextWithConfigArray(payLabel, getLanguageString(R.string.first_price, "order\$order\$downpayment_amount") + " {T}", imageGap)
        SpanTextFormatter.setTextWithConfigArray(monthlyLabel, getLanguageString(R.string.cashier_month_pay, "payment_monthRepayment") + " {T}", imageGap)
        incText?.text = getLanguageString(R.string.cashier_inc_interest, "payment_Inc_interest")
        methodsLabel?.text = getLanguageString(R.string.payment_mode, "order\$order\$pay_method_label")
        cashLabel?.text = getLanguageString(R.string.cash, "ShoppingCart\$order_confirmation\$cash_deduction") + ":"
        payNowText?.text = getLanguageString(R.string.pay_now, "bill\$MonthDetail\$pay_right_now")
    }

    /**
     * Reruns the pay-now click path, so all of its gates (agreement, selection, token) apply
     * again.
     */
    override fun onFaceMotionLimitChanged(isLimit: Boolean) {
        payNowText?.let { widgetClick(it) }
    }

    /**
     * Reply 20094: the payer failed the under-age risk check. The cashier stays open and the
     * payer is told why the payment was refused.
     */
    private fun showUnderAgeRiskFailedDialog() {
        val dialog = TitledTipsDialog(
            this,
            getLanguageString(R.string.tip, "common\$common\$dialog_title"),
            getLanguageString(R.string.cashier_under_age_risk_failed, "payment_underAge_riskFailed")
        )
        // Skips showing a window on an activity that is finishing or destroyed, where the window
        // token is no longer valid.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    //--------------------------B2B Functions-----------------------------//
    fun showB2BFragment(type: Int) {
        // All B2B fragments get the same deadline, server time, bank info, full amount and order
        // ids; a null id list becomes an empty one.
        val args = Bundle()
        args.putString("deadline_time", payDeadline)
        args.putString("sys_time", serverTime)
        args.putParcelable("b2b_bank_info", order?.b2bBankCardInfo)
        args.putString("payment_amt", orderPayAmount)
        args.putStringArrayList("order_id_list", ArrayList(orderIdList ?: ArrayList()))
        when (type) {
            // Type 2 shows the certificate fragment under the "certificate" tag, which the back
            // button and the slip confirm button look up, and swaps the bottom area to
            // cancel/confirm.
            2 -> {
                blankView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                val fragment = B2BOfflineCertificateFragment()
                fragment.arguments = args
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fl_content, fragment, "certificate")
                transaction.commit()
                setMethodsGroupVisible(false)
                cashLayout?.visibility = View.GONE
                offlineLayout?.visibility = View.GONE
                slipLayout?.visibility = View.VISIBLE
                slipCancelText?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
                slipConfirmText?.text = getLanguageString(R.string.ok, "cart_button_ok")
            }
            // Type 1 shows offline transfer with the offline button, hiding the method list and
            // the deduction row.
            1 -> {
                blankView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
                val fragment = B2BOfflineFragment()
                fragment.arguments = args
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fl_content, fragment)
                transaction.commit()
                setMethodsGroupVisible(false)
                cashLayout?.visibility = View.GONE
                offlineLayout?.visibility = View.VISIBLE
                slipLayout?.visibility = View.GONE
                offlineText?.text = getLanguageString(R.string.b2b_offline_transfer, "b2b_payMethod_offlineTransfer")
            }
            else -> {
                // Any other type, including 3, shows the online fragment and brings the method
                // list and the deduction row back.
                blankView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
                val fragment = B2BOnlineFragment()
                fragment.arguments = args
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fl_content, fragment)
                transaction.commit()
                setMethodsGroupVisible(true)
                cashLayout?.visibility = View.VISIBLE
                offlineLayout?.visibility = View.GONE
                slipLayout?.visibility = View.GONE
            }
        }
    }
    //--------------------------B2B Functions-----------------------------//

    override fun initData() {
        // A missing extra leaves the order id null and backOrderList false.
        intent?.extras?.let {
            parentOrderId = it.getString("parent_order_id", null)
            backOrderList = it.getBoolean("back_order_list", false)
        }
        ImageLoader.loadResource(this, R.drawable.ic_cashier_bg, cashierImage)
        queryFaceActivate()
        loadNotice()
        // Opened before the basic-info request; dismissed by the failure paths there or by
        // loadPayMethods.
        showProgressDialog()
        loadBasicMessage()
    }

    override fun onBackPressed() {
        val cancelReasonList = cancelReasons
        // Without server reasons a simple dialog is shown: the click callback keeps the user
        // paying, the long-click callback gives up.
        if (cancelReasonList == null || cancelReasonList.isEmpty()) {
            val dialog = PointsDialog(this, getLanguageString(R.string.cashier_pay_give_up, "payment_back_popTips"),
                getLanguageString(R.string.give_up, "common_discard"), getLanguageString(R.string.cashier_pay_continue, "payment_buttom_pay"))
            dialog.setOperateListener(object : ViewActionListener {
                override fun onViewClick(view: View) {
                    dialog.dismiss()
                }

                // Give up: optionally open the order list, then close the cashier.
                override fun onViewLongClick(view: View) {
                    dialog.dismiss()
                    if (backOrderList) {
                        ARouter.getInstance().build("/home/order/order_list").navigation()
                    }
                    finish()
                }
            })
            dialog.show()
        } else {
            // With reasons, the retain dialog gets the shop, order, deadline and reason list;
            // "copa" is logged when the user stays and "cole" when the user leaves.
            val dialog = CashierRetainDialog()
            val bundle = Bundle()
            bundle.putString("shop_id", shopId)
            bundle.putString("order_id", parentOrderId)
            bundle.putString("deadline_time", payDeadline)
            bundle.putString("sys_time", serverTime)
            bundle.putParcelableArrayList("reason_list", ArrayList(cancelReasonList))
            bundle.putStringArrayList("order_id_list", orderIdList?.let { ArrayList(it) })
            dialog.arguments = bundle
            dialog.setOperateListener(object : ViewActionListener {
                override fun onViewClick(view: View) {
                    AnalysisLogFileUtils.logBusinessEvent("copa",
                            PageAnalyzer.getPageTitle(this@NewCashierActivity),
                            PageAnalyzer.getActivityRoute(this@NewCashierActivity),
                            pageId = PageAnalyzer.getPageId(this@NewCashierActivity),
                            msgId = PageAnalyzer.getActivityKey(this@NewCashierActivity),
                            extra = jumpExtra)
                    dialog.dismiss()
                }

                override fun onViewLongClick(view: View) {
                    AnalysisLogFileUtils.logBusinessEvent("cole",
                            PageAnalyzer.getPageTitle(this@NewCashierActivity),
                            PageAnalyzer.getActivityRoute(this@NewCashierActivity),
                            pageId = PageAnalyzer.getPageId(this@NewCashierActivity),
                            msgId = PageAnalyzer.getActivityKey(this@NewCashierActivity),
                            extra = jumpExtra)
                    dialog.dismiss()
                    if (backOrderList) {
                        ARouter.getInstance().build("/home/order/order_list").navigation()
                    }
                    finish()
                }
            })
            dialog.showFromActivity(this, "CashierRetain")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.cl_notice -> {
                // Nothing opens until loadNotice has stored a notice.
                notice ?: return
                val bundle = Bundle()
                bundle.putParcelable("extra_key_bean", notice)
                val dialog = CashierNoticeDialog()
                dialog.arguments = bundle
                dialog.showFromActivity(this, "CashierNoticeDialog")
            }
            // The plan dialog opens only when installment is allowed and the order is loaded; it
            // gets the quota info, the order and whether the agreement is already accepted.
            R.id.cl_plan -> if (installmentEnabled && order != null) {
                val bundle = Bundle()
                bundle.putParcelable("quota_bean", quota)
                bundle.putParcelable("extra_key_bean", order)
                bundle.putBoolean("extra_key_flag", installmentConfirmed)
                val dialog = CashierInstallmentDialog()
                dialog.arguments = bundle
                dialog.setInstallmentSelectListener { bean, monthBean ->
                    installmentId = monthBean.installmentId
                    transAmount = bean.actualPayAmount
                    amountText?.text = NumberFormatter.formatMoney(transAmount, false)
                    turnImage?.isSelected = true
                    tipsLayout?.visibility = View.GONE
                    planLayout?.visibility = View.VISIBLE
                    val imageGap = ChangeTagItem("{T}", getDrawableCompat(R.drawable.ic_right_gray_2))
                    // Here the rate comes ready-formatted from the option's percentRate instead of
                    // being computed as in bindInstallment.
                    SpanTextFormatter.setTextWithConfigArray(payLabel, getLanguageString(R.string.first_price, "order\$order\$downpayment_amount") +
                            "(" + bean.percentRate + ") {T}", imageGap)
                    payAmountText?.text = NumberFormatter.formatMoney(bean.downPaymentAmount, false)
                    monthlyAmountText?.text = NumberFormatter.formatMoney(monthBean.installmentAmt, false)
                    moText?.text = "x" + monthBean.installmentTerm + " mo."
                    updatePayNowText()
                }
                // Accepting the agreement shown from the plan dialog sets installmentConfirmed,
                // which clears the pay-now gate.
                dialog.setAgreementPromptListener {
                    val bean = order
                    val agreementDialog = AgreementDialog(this, bean?.installmentType == "2")
                    agreementDialog.setListener(object : AttachListener {
                        override fun onAttached(tag: View) {
                            installmentConfirmed = true
                        }

                        override fun onDetached(tag: View) {}
                    })
                    agreementDialog.show()
                }


                //--------------------------Bread Buried functions Start-----------------------------//
                dialog.setBusinessEventListener { eventKey, eventValue -> addExtraData(eventKey, eventValue) }

                //--------------------------Bread Buried functions End-----------------------------//
                dialog.showFromActivity(this, "CashierInstallmentDialog")
            }
            R.id.iv_turn -> {
                // The toggle does nothing while the identity is expired.
                if (order?.isICExpired == "y") return
                val currAdapter = methodsAdapter
                if (currAdapter != null) {
                    val bean = currAdapter.data.getOrNull(currAdapter.selectedPosition)
                    // Installment cannot be switched while cash-on-delivery is the selected
                    // method; a warning toast is shown instead.
                    if (bean?.payWayNo == "cod_payment") {
                        showToast(getLanguageString(R.string.cashier_cod_warn, "payment_installment_flag7Tips"))
                        return
                    }
                    // Only flags "1" and "3" react. Switching off clears the plan id and returns
                    // to the full order amount; switching on opens the plan dialog, and the toggle
                    // becomes selected only once a plan is chosen there.
                    if (installmentEnabled && (order?.installmentFlag == "1" || order?.installmentFlag == "3")) {
                        if (view.isSelected) {
                            installmentId = null
                            view.isSelected = !view.isSelected
                            planLayout?.visibility = View.GONE
                            tipsLayout?.visibility = View.VISIBLE
                            tipsText?.text = getLanguageString(R.string.cashier_installment_warn, "payment_installment_flag1Tips")
                            amountText?.text = NumberFormatter.formatMoney(orderPayAmount, false)
                            transAmount = orderPayAmount
                            updatePayNowText()
                        } else {
                            planLayout?.let { widgetClick(it) }
                        }
                    }
                }
            }
            R.id.iv_checked -> {
                // Toggles account deduction; computePayAmount then subtracts or stops subtracting
                // the balance from the shown amount.
                view.isSelected = !view.isSelected
                updatePayNowText()
            }
            R.id.cl_bonus -> {
                val dialog = CashierBonusDialog()
                val bundle = Bundle()
                bundle.putString("bonus_value", bonusAvailableAmount)
                // Ratio label from the integer value, e.g. "30" gives "30%".
                bundle.putString("bonus_ratio", DecimalUtils.parseInt(bonusUseScale).toString() + "%")
                dialog.arguments = bundle
                dialog.showFromActivity(this, "CashierBonus")
            }
            R.id.tv_offline -> showB2BFragment(2)
            R.id.tv_pay_now -> {
                //检查分期协议是否同意
                if (installmentEnabled && turnImage?.isSelected == true && !installmentConfirmed) {
                    val dialog = AgreementDialog(this, order?.installmentType == "2")
                    dialog.setListener(object : AttachListener {
                        override fun onAttached(tag: View) {
                            installmentConfirmed = true
                        }

                        override fun onDetached(tag: View) {}
                    })
                    dialog.show()
                    return
                }
                // A tap with no ready channel does nothing; the method comes from the adapter's
                // current selection.
                if (view.isSelected) {
                    val currAdapter = methodsAdapter ?: return
                    val bean = currAdapter.data.getOrNull(currAdapter.selectedPosition) ?: return
                    val payType = bean.payWayNo
                    if (!TextUtils.isEmpty(payType)) {
                        showProgressDialog()
                        /**
                         * 执行确认支付之前插入提交日志
                         */
                        AnalysisLogFileUtils.logSubmitBusiness("rp")
                        // With flag 4 enabled a device token is fetched first; confirmPayment runs
                        // whatever successResult is, with the token as returned.
                        if (WatchManUtils.isFlagEnabled(4)) {
                            WatchManUtils.getToken(1000) { successResult: Boolean, paymentToken: String? ->
                                confirmPayment(payType, paymentToken)
                            }
                        } else {
                            confirmPayment(payType)
                        }
                    }
                }
            }
            R.id.tv_slip_cancel -> onBackPressed()
            // Confirm on the certificate slip asks the certificate fragment to upload; exceptions
            // are swallowed.
            R.id.tv_slip_confirm -> try {
                val fragment = supportFragmentManager.findFragmentByTag("certificate")
                if (fragment is B2BOfflineCertificateFragment) {
                    fragment.uploadCertificate()
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun getPageId(): String {
        return "new_cashier"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_cashier
    }

    /**
     * No resources are held here that need releasing.
     */
    override fun releaseResources() {
    }
}
