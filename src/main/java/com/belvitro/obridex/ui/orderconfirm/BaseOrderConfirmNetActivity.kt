/*
 * Places an order from a confirmation screen and routes the user to payment, leaving all screens
 * and dialogs to abstract hooks that subclasses implement. queryUserMsg stores the order request,
 * address and coupon, then fetches user info. If a transaction password is set, the subclass asks
 * for it and checkTransPwd verifies it. Otherwise, or once the password is accepted, createOrder
 * submits the stored fields, and handleOrderResult sends the result to openCashier or to a payment
 * result route. queryUserMsg must run before createOrder, because createOrder only reads fields
 * that queryUserMsg and checkTransPwd write. The other query methods fetch data for the screen and
 * pass it straight to the matching show hook.
 */
package com.belvitro.obridex.ui.orderconfirm

import com.alibaba.android.arouter.launcher.ARouter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.account.widget.dialog.EnterPaymentPsdDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.CheckTransactionPasswordBean
import com.belvitro.obridex.bean.CreateOrderBean
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.OrderConfirmReqParam
import com.belvitro.obridex.bean.OrderSimuReqParam
import com.belvitro.obridex.bean.PayResultBean
import com.belvitro.obridex.bean.ServiceItemBean
import com.belvitro.obridex.bean.TcoinRuleBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.ui.base.BaseOrderConfirmActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.WatchManUtils
import com.belvitro.obridex.weight.dialog.ToPayOrderDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import app.util.JsonBuilder

/**
 * Subclasses supply the abstract show hooks. This class only issues requests, keeps order state
 * between calls and navigates.
 */
abstract class BaseOrderConfirmNetActivity : BaseOrderConfirmActivity() {
    /**
     * The request param, address and coupon fields are written only by queryUserMsg and read by
     * createOrder, so they stay null until queryUserMsg has run.
     */
    private var orderConfirmReqParam: OrderConfirmReqParam? = null
    private var addressInfo: JsonBuilder? = null
    private var couponInfo: JsonBuilder? = null
    /**
     * Stored only after the server accepts the password in checkTransPwd. It stays null when the
     * user has no transaction password, and createOrder sends whatever value is held.
     */
    private var password: String? = null
    /**
     * Only the pay click in the 106007 dialog changes this to 2. Nothing here sets it back, so
     * every later createOrder in this activity keeps sending 2.
     */
    private var payMode = 1 //1default 2direct
    /**
     * Set from a successful createOrder response or through setOrderParentId. handleOrderResult
     * falls back to it when no sub-order ids are present.
     */
    private var orderParentId: String? = null



    /**
     * With a null or empty id list no request is made and only the progress dialog is closed.
     * Otherwise there are three outcomes: a payment result screen, the native cashier, or the web
     * cashier.
     */
    private fun openCashier(list: ArrayList<String?>?, flgZeroDownPayment: String?, installmentId: String?) {
        if (list.isNullOrEmpty()) {
            dismissProgressDialog()
            return
        }
        // Null ids are filtered out of the request. The route at the invoice branch still receives
        // the unfiltered list.
        addHttpHandler(ShopApiRequests.openCashier(list.filterNotNull(), IpAddressUtil.getIpAddress2(this), flgZeroDownPayment, installmentId)
                .request({ _, resultData: ResponseHandler<NewCashierBean> ->
                    dismissProgressDialog()
                    // The branches run only when handleServerError() returns true. A response with
                    // null data ends here with no navigation.
                    if (resultData.handleServerError()) {
                        val dataResult = resultData.data ?: return@request
                        // A non-empty invoiceNoList takes precedence over nativeStatus, and this
                        // path leaves the activity open.
                        if (!dataResult.invoiceNoList.isNullOrEmpty()) {
                            val routeRequest = ARouter.getInstance().build("/home/payment/payment_result")
                            routeRequest.withStringArrayList("orderIdList", list)
                            routeRequest.withStringArrayList("invoiceNoList", ArrayList(dataResult.invoiceNoList))
                            routeRequest.withString("payScene", "1")
                                    .navigation()
                        } else {
                            // Reporting "pa" happens on both cashier paths, before the native or
                            // web choice is made.
                            AnalysisLogFileUtils.reportData("pa")
                            AnalysisLogFileUtils.logSubmitBusinessDefault("pa")
                            if (dataResult.nativeStatus == "y") {
                                val routeRequest = ARouter.getInstance().build("/home/main/product/new_cashier")
                                routeRequest.withString("parent_order_id", dataResult.parentOrderId)
                                        .withBoolean("back_order_list", true)
                                        .navigation()
                                finish()
                            } else {
                                val redirectURL = dataResult.redirectURL
                                var urlParameter = ""
                                // Only the first dataList entry contributes. For example,
                                // businessNo B1, cashierId C1 and language en give
                                // "businessNo=B1&cashierId=C1&language=en&terminalType=Android".
                                // With no entries the string is just "terminalType=Android".
                                if (dataResult.dataList != null && dataResult.dataList.isNotEmpty()) {
                                    val dataItemBean = dataResult.dataList[0]
                                    urlParameter += "businessNo=" + dataItemBean.businessNo + "&"
                                    urlParameter += "cashierId=" + dataItemBean.cashierId + "&"
                                    urlParameter += "language=" + dataItemBean.language + "&"
                                }
                                urlParameter += "terminalType=Android"
                                // An empty redirect URL ends the handler without navigating or
                                // finishing.
                                if (TextUtils.isEmpty(redirectURL)) return@request
                                // The cashierId extra comes from the first dataList entry and is
                                // null when the list is null or empty.
                                val routeRequest = ARouter.getInstance().build("/home/main/product/cashier")
                                routeRequest.withString("redirectURL", redirectURL)
                                        .withString("urlParameter", urlParameter)
                                        .withString("cashierId", dataResult.dataList?.firstOrNull()?.cashierId)
                                        .withInt("channel", 1)
                                        .navigation()
                                finish()
                            }
                        }
                    }
                }) { e: HttpException, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                })
    }

    /**
     * Once any response arrives, the passed dialog is dismissed whatever the result. On success
     * the progress dialog stays up, and createOrder either moves on or closes it on a failure
     * code.
     */
    protected fun checkTransPwd(password: String, dialog: EnterPaymentPsdDialog?) {
        showProgressDialog()
        addHttpHandler(CustomerApi.checkTransactionPassword(password)
                .request({ _, resultData: ResponseHandler<CheckTransactionPasswordBean> ->
                    dialog?.dismiss()
                    if (resultData.status.isSuccess) {
                        this.password = password
                        // When flag 3 is enabled, createOrder runs inside the getToken callback
                        // with the token it delivers. Otherwise it runs at once with no token.
                        if (WatchManUtils.isFlagEnabled(3)) {
                            WatchManUtils.getToken(1000) { _, token ->
                                createOrder(token)
                            }
                        } else {
                            createOrder()
                        }
                    } else if ("20174" == resultData.status.replyCode) {
                        dismissProgressDialog()
                        val dataResult = resultData.data
                        val showResidueTips = getLanguageString(R.string.input_residue_tips, "as_txnPwd_inputResidueTips")
                        val content = showResidueTips.replace("{T}", dataResult?.residueDegree.toString())
                        val hint1 = getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget")
                        val confirm = getLanguageString(R.string.reset_input, "as_txnPwd_resetInput")
                        val pointsDialog = PointsDialog(this, content, hint1, confirm)
                        // onViewClick reopens password entry with no wait time. onViewLongClick
                        // starts the RESET_PAY_PWD flow through checkIsModify and then
                        // verifySecurityIdentity.
                        pointsDialog.setOperateListener(object : ViewActionListener {
                            override fun onViewClick(v: View) {
                                pointsDialog.dismiss()
                                showTransmitPwdDialog()
                            }

                            override fun onViewLongClick(v: View) {
                                pointsDialog.dismiss()
                                checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount, action = { verifySecurityIdentity(it) })
                            }
                        })
                        pointsDialog.show()
                    } else if ("20752" == resultData.status.replyCode) {
                        dismissProgressDialog()
                        val dataResult = resultData.data
                        dataResult?.let { showTransmitPwdDialog(it.timeSecond) }
                    } else {
                        // Any other reply is left to handleServerError after the progress dialog
                        // closes.
                        dismissProgressDialog()
                        resultData.handleServerError()
                    }
                }) { e: HttpException, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                })
    }

    /**
     * Sends the fields stored by queryUserMsg and checkTransPwd, plus payMode and an optional
     * token. On success it creates a fresh uuid, stores orderParentId and posts events 1044 and
     * 1037. With reminder code 600252 it hands off to showActExpirationReminder; otherwise it
     * continues to handleOrderResult.
     */
    protected fun createOrder(token: String? = null) {
        addHttpHandler(ShopApiRequests.createOrder(orderConfirmReqParam, addressInfo, password, payMode, token, couponInfo)
                .request({ _, resultData: ResponseHandler<CreateOrderBean> ->
                    when {
                        resultData.status.isSuccess -> {
                            //建立uuid
                            AnalysisLogFileUtils.getUuid(true)
                            val dataResult = resultData.data ?: return@request
                            this.orderParentId = dataResult.orderParentId
                            EventPoster.postWhat(1044)
                            EventPoster.postWhat(1037)
                            if ("600252" == dataResult.actExpirationReminderCode) {
                                showActExpirationReminder(dataResult)
                            } else {
                                handleOrderResult(dataResult)
                            }
                        }
                        "102046" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            val dataResult = resultData.data ?: return@request
                            if (dataResult.errorItemList.isNullOrEmpty()) return@request
                            showErrorItemsDialog(dataResult.errorItemList)
                        }
                        "103063" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            showPurchaseLimited()
                        }
                        "103062" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            showPurchaseRestricted()
                        }
                        "103006" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            val dataResult = resultData.data ?: return@request
                            if (dataResult.errorItemList.isNullOrEmpty()) return@request
                            showErrorItems(dataResult.errorItemList)
                        }
                        "103079" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            val orderErrorTip = LocalizedStrings.getErrorMessage("103079")
                            showConfirmPayDialog(if (orderErrorTip.isNullOrEmpty()) resultData.status.replyText else orderErrorTip)
                        }
                        "103077" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            showToast(getLanguageString(R.string.new_comer_exclusive, "activity_newComer_title"))
                        }
                        "103178" == resultData.status.replyCode -> {
                            if (SettingsStore.getInstance().hasUserToken()) {
                                ARouter.getInstance().build("/home/order/order_list").navigation()
                            } else {
                                ARouter.getInstance().build("/home/login/login").navigation()
                            }
                            finish()
                        }
                        "106007" == resultData.status.replyCode -> {
                            dismissProgressDialog()
                            val dialog = ToPayOrderDialog()
                            val bundle = Bundle()
                            bundle.putString("to_pay_order_content", resultData.status.replyText)
                            dialog.arguments = bundle
                            dialog.setListener(object : ToPayOrderDialog.OrderActionListener {
                                override fun onPayClick() {
                                    // Switching to 2 and calling createOrder again sends a new
                                    // request, whose reply comes back through this same handler.
                                    payMode = 2
                                    if (WatchManUtils.isFlagEnabled(3)) {
                                        WatchManUtils.getToken(1000) { _, token ->
                                            createOrder(token)
                                        }
                                    } else {
                                        createOrder()
                                    }
                                }

                                // Opens the order list on index "1" without finishing this
                                // activity.
                                override fun onOrderListClick() {
                                    ARouter.getInstance().build("/home/order/order_list")
                                            .withString("indexPage", "1")
                                            .navigation()
                                }
                            })
                            dialog.showFromActivity(this, "pay_direct")
                        }
                        else -> if (!resultData.handleServerError()) {
                            dismissProgressDialog()
                        }
                    }
                }) { e: HttpException, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                })
    }


    /**
     * onlineTime is null by default. checkTransPwd passes timeSecond for reply 20752 and null from
     * the PointsDialog click.
     */
    abstract fun showTransmitPwdDialog(onlineTime: Long? = null)
    abstract fun showOrderSimulation(dataResult: OrderConfirmInitBean?)
    abstract fun showTxnPasswordDialog(data: UserMessageBean)
    abstract fun showActExpirationReminder(dataResult: CreateOrderBean)
    abstract fun showErrorItems(errorItemList: List<ErrorItemListBean>?)
    abstract fun showPurchaseLimited()
    abstract fun showPurchaseRestricted()
    abstract fun showTcoinRule(data: TcoinRuleBean?)
    abstract fun showCartProducts(cartsBean: NewCartsBean?)
    abstract fun showAddressList(list: ArrayList<AddressListBean>?, bean: AddressListBean?, isRefresh: Boolean)


    /**
     * The cases are checked in order. With bolBigPay true, the sub-orders go to the cashier, or a
     * one-element list of orderParentId when there are none; for example, an empty subOrderList
     * with orderParentId "P1" gives openCashier(["P1"]). isFree "y" leads to a payment result.
     * Anything else goes to the cashier with subOrderList, where a null or empty list only closes
     * the progress dialog.
     */
    protected fun handleOrderResult(dataResult: CreateOrderBean) {
        when {
            dataResult.bolBigPay == true -> openCashier(if (!dataResult.subOrderList.isNullOrEmpty()) dataResult.subOrderList else arrayListOf(orderParentId), dataResult.flgZeroDownPayment, dataResult.installmentId)
            dataResult.isFree == "y" -> {
                // With flgInvokeSP371 "y" and non-null sub-orders, the ids are routed as they are.
                // Otherwise a local result is built with payType 1, payStatus 8 and payAmt "0".
                if (dataResult.flgInvokeSP371 == "y" && dataResult.subOrderList != null) {
                    val routeRequest = ARouter.getInstance().build("/home/payment/payment_result")
                    routeRequest.withStringArrayList("orderIdList", dataResult.subOrderList)
                            .withString("payScene", "1")
                            .withString("isFree", "y")
                            .navigation()
                } else {
                    val resultBean = PayResultBean().apply {
                        payType = 1
                        payStatus = 8
                        payAmt = "0"
                        // orderIdList is set only for a non-empty orderParentId, and that check
                        // guarantees the !! below sees a value.
                        if (!TextUtils.isEmpty(orderParentId)) {
                            val list = ArrayList<String>()
                            list.add(orderParentId!!)
                            orderIdList = list
                        }
                    }
                    ARouter.getInstance().build("/home/payment/payment_result")
                            .withParcelable("payResultBean", resultBean)
                            .withString("payScene", "1")
                            .navigation()
                }
                // Both free-order paths finish the activity after navigating.
                finish()
            }
            else -> openCashier(dataResult.subOrderList, dataResult.flgZeroDownPayment, dataResult.installmentId)
        }
    }

    /**
     * The value set through these accessors is the fallback that handleOrderResult uses for
     * big-pay orders without sub-orders.
     */
    fun getOrderParentId(): String? {
        return orderParentId
    }

    fun setOrderParentId(orderParentId: String?) {
        this.orderParentId = orderParentId
    }

    /**
     * The progress dialog is shown on the fragment when one is given, otherwise on the activity.
     * The same target is dismissed later, using dismissProgressDialog2 for the fragment.
     */
    protected fun orderSimulation(param: OrderSimuReqParam?, fragment: BaseDialogFragment?) {
        if (fragment != null) fragment.showProgressDialog() else showProgressDialog()
        addHttpHandler(ShopRequests.queryOrderTrial(param)
                .request({ _, resultData: ResponseHandler<OrderConfirmInitBean> ->
                    if (fragment != null) fragment.dismissProgressDialog2() else dismissProgressDialog()
                    // The hook is called only when handleServerError() returns true, and the data
                    // it receives may still be null.
                    if (resultData.handleServerError()) showOrderSimulation(resultData.data)
                }) { e: HttpException, _ ->
                    if (fragment != null) fragment.dismissProgressDialog2() else dismissProgressDialog()
                    showNetFailure(e)
                })
    }

    /**
     * An address with bolEffective "y" is shown directly, with no request and a null list. No
     * progress dialog is used in either case.
     */
    fun queryAddress(bean: AddressListBean?, isRefresh: Boolean) {
        if (bean != null && bean.bolEffective == "y") {
            showAddressList(null, bean, isRefresh)
            return
        }
        addHttpHandler(ShopApiRequests.requestAddressList(null)!!
                .request({ _, resultData: ResponseHandler<ArrayList<AddressListBean>> ->
                    if (resultData.handleServerError()) showAddressList(resultData.data, null, isRefresh)
                }) { e: HttpException, _ ->
                    showAddressList(null, null, isRefresh)
                    showNetFailure(e)
                })
    }

    /**
     * Each item's cartId is added, followed by the cartIds of its insurance services. For example,
     * item A with services S1 and S2 plus item B gives [A, S1, S2, B]. A null itemList sends an
     * empty list.
     */
    protected fun queryCartProducts(itemList: List<ItemListBean>?, keyCode: String?, cartType: String?) {
        showProgressDialog()
        val cartIds = ArrayList<String>()
        itemList?.forEach { item: ItemListBean ->
            cartIds.add(item.cartId)
            item.insuranceServiceList?.forEach { service: ServiceItemBean ->
                cartIds.add(service.cartId)
            }
        }
        // A null or empty cartType becomes -1, and so does a non-numeric value such as "x",
        // because the parse exception is caught. "2" becomes 2.
        val parseInt = try {
            if (TextUtils.isEmpty(cartType)) {
                -1
            } else {
                cartType!!.toInt()
            }
        } catch (e: Exception) {
            -1
        }
        // The remaining arguments are fixed: 0, "", null, null and "y".
        addHttpHandler(ShopApiRequests.getCartItems(cartIds, keyCode, parseInt, 0, "", null, null, "y")
                .request({ _, resultData: ResponseHandler<NewCartsBean> ->
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        showCartProducts(resultData.data)
                    }
                }) { e: HttpException, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                })
    }

    /**
     * Runs without a progress dialog, and the rule data passed to the hook may be null.
     */
    protected fun queryTcoinRule() {
        addHttpHandler(MmsApi.queryTcoinRule()
                .request({ _, resultData: ResponseHandler<TcoinRuleBean?> ->
                    if (resultData.handleServerError()) showTcoinRule(resultData.data)
                }) { e: HttpException, _ ->
                    showNetFailure(e)
                })
    }

    /**
     * Overwrites the three stored order fields on every call before fetching user info. The
     * progress dialog stays up into createOrder when no password is needed.
     */
    protected fun queryUserMsg(reqParam: OrderConfirmReqParam?, addressInfo: JsonBuilder?, couponInfo: JsonBuilder?) {
        this.orderConfirmReqParam = reqParam
        this.addressInfo = addressInfo
        this.couponInfo = couponInfo
        showProgressDialog()
        addHttpHandler(CustomerApi.getUserBasicInfo()
                .request({ _, resultData: ResponseHandler<UserMessageBean?> ->
                    if (resultData.handleServerError()) {
                        val data = resultData.data ?: return@request
                        // The user data goes to SessionCacheHelper before the password decision is
                        // made.
                        SessionCacheHelper.handleWakeupMessage(data)
                        if (data.txnPasswordFlag == "y") { //已设置txnPassword
                            dismissProgressDialog()
                            showTxnPasswordDialog(data)
                        } else {
                            // Without a transaction password, the order is created at once, and
                            // password keeps whatever value it already holds.
                            if (WatchManUtils.isFlagEnabled(3)) {
                                WatchManUtils.getToken(1000) { _, token ->
                                    createOrder(token)
                                }
                            } else {
                                createOrder()
                            }
                        }
                    } else {
                        // When handleServerError() returns false, the progress dialog is closed
                        // here.
                        dismissProgressDialog()
                    }
                }) { e: HttpException, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                })
    }
}
