/*
 * Runs a chain of three requests behind a progress dialog on whichever of the given activity or
 * fragment is non-null: check an access token, create an order from the returned token, then open
 * a cashier for that order's sub-orders and navigate to a cashier screen. Each step registers its
 * request handler with the activity and fragment and, on success, hands the caller's action to the
 * next step, so the action runs once the chain stops. A network failure at any step dismisses the
 * dialog and shows the failure there.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderThirdBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.request
import api.request.CustomerRequestFactory

object PageAccessUtils {

    /**
     * On a successful check, result.data becomes the access token and thirdOrderId is passed as
     * the channel of createOrderByThird; the dialog stays up until that chain calls back.
     */
    fun checkAccessToken(activity: BaseActivity?, fragment: BaseFragment?, thaiAccessToken: String?, thirdOrderId: String?) {

        activity?.showProgressDialog()
        fragment?.showProgressDialog()

        val httpHandler = CustomerRequestFactory.checkAccessTokenRequest(thaiAccessToken).request(
            ResponseHandler<String>(),
            onSuccess = { _, result ->
                if (result.handleServerError()) {
                    createOrderByThird(activity, fragment, result.data, thirdOrderId) {
                            activity?.dismissProgressDialog()
                            fragment?.dismissProgressDialog()
                    }
                } else {
                    activity?.dismissProgressDialog()
                    fragment?.dismissProgressDialog()
                }
            },
            onFailure = { exception, _ ->
                activity?.dismissProgressDialog()
                activity?.showNetFailure(exception)
                fragment?.dismissProgressDialog()
                fragment?.showNetFailure(exception)
            }
        )
        // Both calls are null-safe, so passing only one of activity or fragment is enough; with
        // both null the request is still sent but nothing shows progress or errors.
        activity?.addHttpHandler(httpHandler)
        fragment?.addHttpHandler(httpHandler)
    }


    fun createOrderByThird(activity: BaseActivity?, fragment: BaseFragment?, accessToken: String?, channel: String?, action: () -> Unit) {

        val httpHandler = ShopRequests.createThirdOrder(accessToken, channel).request(
            ResponseHandler<OrderThirdBean>(),
            onSuccess = { _, result ->
                if (result.handleServerError()) {
                    val thirdBean = result.data
                    // Only a successful response with data goes on to the cashier step, which
                    // takes over the action; returning here keeps action from also running now. A
                    // server error or null data ends the chain with action.
                    if (thirdBean != null) {
                        cashierOpen(activity, fragment, thirdBean.subOrderList, action)
                        return@request
                    }
                }
                action()
            },
            onFailure = { e, _ ->
                activity?.dismissProgressDialog()
                activity?.showNetFailure(e)
                fragment?.dismissProgressDialog()
                fragment?.showNetFailure(e)
                action()
            }
        )
        activity?.addHttpHandler(httpHandler)
        fragment?.addHttpHandler(httpHandler)
    }

    private fun cashierOpen(activity: BaseActivity?, fragment: BaseFragment?, subOrderList: List<String>, action: () -> Unit) {
        var ipAddr: String? = null
        // The fragment takes precedence: when it is given but has no context, ipAddr stays null
        // even if an activity is present.
        if (fragment != null) {
            val context = fragment.context
            if (context != null) {
                ipAddr = IpAddressUtil.getIpAddress2(context)

            }
        } else if (activity != null) {
            ipAddr = IpAddressUtil.getIpAddress2(activity)

        }
        val httpHandler = ShopApiRequests.openCashier(subOrderList, ipAddr, null, null).request(
                ResponseHandler<NewCashierBean>(),
                onSuccess = { _, result ->
                    activity?.dismissProgressDialog()
                    fragment?.dismissProgressDialog()
                    if (result.handleServerError()) {
                        val dataResult = result.data
                        if (dataResult != null) {
                            AnalysisLogFileUtils.reportData("pa")
                            AnalysisLogFileUtils.logSubmitBusinessDefault("pa")
                            // A nativeStatus of exactly "y" opens the native cashier route with
                            // only the parent order id; any other value, including null, takes the
                            // web cashier path below.
                            if (dataResult.nativeStatus == "y") {
                                ARouter.getInstance().build("/home/main/product/new_cashier").apply {
                                    withString("parent_order_id", dataResult.parentOrderId)
                                    navigation()
                                }
                            } else {
                                val redirectURL = dataResult.redirectURL
                                var urlParameter = ""
                                // Parameters come from the first dataList entry only, each ending
                                // in '&' so terminalType can follow; with B1, C1 and en the result
                                // is businessNo=B1&cashierId=C1&language=en&terminalType=Android,
                                // and with no entries just terminalType=Android.
                                if (dataResult.dataList != null && dataResult.dataList!!.isNotEmpty()) {
                                    urlParameter =  urlParameter + "businessNo=" + dataResult.dataList!!.get(0).businessNo + "&"
                                    urlParameter = "$urlParameter" +"cashierId"+"=" + dataResult.dataList!!.get(0).cashierId + "&"
                                    urlParameter = "$urlParameter" +"language"+"=" + dataResult.dataList!!.get(0).language + "&"
                                }
                                urlParameter = "$urlParameter" +"terminalType"+"=Android"
                                // TextUtils.isEmpty is true for null or empty, so without a
                                // redirect URL no screen opens, though action still runs.
                                if (!TextUtils.isEmpty(redirectURL)) {
                                    ARouter.getInstance().build("/home/main/product/cashier").apply {
                                        withString("redirectURL", redirectURL)
                                        withString("urlParameter", urlParameter)
                                        // This reads the first dataList entry again; with a null
                                        // or empty dataList no cashierId is passed.
                                        withString("cashierId", dataResult.dataList?.firstOrNull()?.cashierId)
                                        withInt("channel",1)
                                        navigation()
                                    }
                                }
                            }
                        }
                    }
                    action()
                },
                onFailure = { e, _ ->
                    activity?.dismissProgressDialog()
                    activity?.showNetFailure(e)
                    fragment?.dismissProgressDialog()
                    fragment?.showNetFailure(e)
                    action()
                }
            )
        activity?.addHttpHandler(httpHandler)
        fragment?.addHttpHandler(httpHandler)
    }
}
