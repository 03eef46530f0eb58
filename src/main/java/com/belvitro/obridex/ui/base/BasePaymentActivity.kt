/*
 * Checks an order's payment state with the server and sends the user to the next step. That step
 * is a result screen, a retry or pay-in-full prompt, an installment plan picker, an order-merge
 * dialog or payment itself. orderCheck posts the check and branches on the returned status. Most
 * branches end in submitInstallment, which posts a modify-installment request and, on success,
 * calls showMergeDialog. showMergeDialog hands the final order ids, zero-down flag and installment
 * id to onPaymentReady for subclasses to act on. Every request is registered through
 * addHttpHandler from the base activity.
 */
package com.belvitro.obridex.ui.base

import com.alibaba.android.arouter.launcher.ARouter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.bean.CheckOrderPaymentBean
import com.belvitro.obridex.bean.DownPayRateInfoListBean
import com.belvitro.obridex.bean.InstallmentInfoBean
import com.belvitro.obridex.bean.ModifyInstallmentReqBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.weight.dialog.OrderMergeDialog
import com.belvitro.obridex.weight.dialog.PaymentPlanDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * Subclasses get the outcome only through the two open hooks, and both do nothing by default.
 */
abstract class BasePaymentActivity : BaseCustomerActivity() {

    /**
     * End point of every path that reaches showMergeDialog: it receives a single order id when
     * there is nothing to merge, or the ids returned by OrderMergeDialog's confirm action.
     */
    open fun onPaymentReady(orderIds: ArrayList<String>, flgZeroDownPayment: String?, installmentId: String?) {
    }

    /**
     * Reached only when the check returns status 1.
     */
    open fun onPaymentPending() {
    }

    fun orderCheck(orderId: String?) {
        // A null or blank id returns without a request, which lets the later arrayListOf(orderId)
        // calls use orderId as a non-null String.
        if (orderId.isNullOrBlank()) return
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.checkOrderPayment(orderId), object : ResultListener<ResponseHandler<CheckOrderPaymentBean>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckOrderPaymentBean>) {
                // When handleServerError returns false the flow stops here and no hook or dialog
                // runs.
                if (!resultData.handleServerError()) {
                    return
                }
                val bean = resultData.data
                // A null bean gives a null status and falls into the else branch, which still
                // submits a non-installment request with a null invoice number.
                when (bean?.status) {
                    1 -> {
                        onPaymentPending()
                    }

                    // Only these three payWayNo values skip the prompt; any other value, including
                    // a null payInfoResponseDTO, shows the processing dialog instead.
                    3 -> if (bean?.payInfoResponseDTO?.payWayNo == "atm_payment"
                        || bean?.payInfoResponseDTO?.payWayNo == "overthecounter_payment"
                        || bean?.payInfoResponseDTO?.payWayNo == "qr_payment"
                    ) { //虚拟账号、便利店不弹框, 直接进入支付结果页
                        val invoiceNoList = arrayListOf<String>()
                        // The list stays empty when the invoice number is null or empty, so the
                        // result page gets at most one entry.
                        resultData.data?.invoiceNo?.let {
                            if (!TextUtils.isEmpty(it)) {
                                invoiceNoList.add(it)
                            }
                        }
                        val postcard = ARouter.getInstance().build("/home/payment/payment_result")
                        postcard.withStringArrayList("orderIdList", arrayListOf(orderId))
                        postcard.withStringArrayList("invoiceNoList", invoiceNoList)
                        postcard.withString("payScene", "1")
                        postcard.navigation()
                    } else {
                        val dialog = PointsDialog(this@BasePaymentActivity, getLanguageString(R.string.payment_processing_tips, "order_payment_paymentProcessingTips"), getLanguageString(R.string.hold_on, "orderPayment_button_holdOn"),
                            getLanguageString(R.string.payment_again, "order\$common\$payment_again")
                        )
                        // Confirming the retry goes straight to showMergeDialog and does not
                        // repeat the status check.
                        dialog.setOperateListener(RetryPaymentListener(dialog, this@BasePaymentActivity, orderId, resultData))
                        dialog.show()
                    }

                    5 -> {
                        val dialog = PointsDialog(this@BasePaymentActivity, getLanguageString(R.string.stage_payment_selected_tips, "order_stagePayment_selectedTips"), getLanguageString(R.string.cancel, "common\$common\$cancel"),
                            getLanguageString(R.string.to_choose, "orderPayment_button_toChoose")
                        )
                        // Both callbacks dismiss the prompt; only onViewClick goes on to open the
                        // plan picker.
                        dialog.setOperateListener(object : ViewActionListener {
                            override fun onViewClick(v: View) {
                                dialog.dismiss()
                                // Rates whose id matches the default rate are replaced by the
                                // default object, marked checked. For example, rates A, B, C with
                                // default B give [A, checked default, C]. A null rate list gives
                                // an empty picker.
                                val list = ArrayList<DownPayRateInfoListBean>()
                                resultData.data?.downPayRateInfoList?.let {
                                    for (rate in it) {
                                        val defaultInfo = resultData.data?.defaultDownPayRateInfo
                                        // isCheck is set on the server's own bean objects, so the
                                        // marks remain if the same bean is shown again.
                                        if (defaultInfo != null && rate.id == defaultInfo.id) {
                                            defaultInfo.isCheck = true
                                            defaultInfo.simulationResponseList?.let { infoList ->
                                                for (info in infoList) {
                                                    // Inside the default rate, only the simulation entry
                                                    // whose installmentId equals the default
                                                    // simulation's installmentId is checked.
                                                    if (info.installmentId == resultData.data?.defaultSimulationResp?.installmentId) {
                                                        info.isCheck = true
                                                    }
                                                }
                                            }
                                            list.add(defaultInfo)
                                        } else {
                                            list.add(rate)
                                        }
                                    }
                                }
                                val planDialog = PaymentPlanDialog()
                                val bundle = Bundle()
                                bundle.putParcelableArrayList("list", list)
                                bundle.putString("cardLimitAmt", resultData.data?.cardLimitAmt)
                                planDialog.arguments = bundle
                                // The clicked view is ignored.
                                planDialog.setOnPlanSelectedListener { view, flgZeroDownPayment, installmentInfo ->
                                    if (flgZeroDownPayment) {
                                        submitInstallment(planDialog, resultData.data, arrayListOf(orderId), null)
                                    } else {
                                        submitInstallment(planDialog, resultData.data, arrayListOf(orderId), installmentInfo)
                                    }
                                }
                                planDialog.showFromActivity(this@BasePaymentActivity, "PaymentPlanDialog")
                            }

                            override fun onViewLongClick(v: View) {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }

                    6 -> {
                        // Statuses 4, 6, 7 and 8 share this pay-full prompt and differ only in the
                        // tip text; confirming submits a non-installment request.
                        showPayFullDialog(getLanguageString(R.string.stage_payment_pay_full_tips, "order_stagePayment_payFullTips"), orderId, resultData.data)
                    }

                    7, 8 -> {
                        showPayFullDialog(getLanguageString(R.string.stage_payment_freeze_tips, "order_stagePayment_freezeTips"), orderId, resultData.data)
                    }

                    4 -> {
                        showPayFullDialog(getLanguageString(R.string.stage_payment_les_amount_tips, "order_stagePayment_lessAmountTips"), orderId, resultData.data)
                    }

                    9 -> {
                        showMergeDialog(orderId, resultData.data)
                    }

                    else -> {
                        // Status 2, null and any unlisted status submit directly, with no plan
                        // dialog to dismiss afterwards.
                        submitInstallment(null, resultData.data, arrayListOf(orderId), null)
                    }
                }
            }
        }))
    }

    /**
     * Nested rather than inner, so it takes the activity explicitly and reaches the private
     * showMergeDialog through it.
     */
    class RetryPaymentListener(private val dialog: PointsDialog, private val activity: BasePaymentActivity, private val orderId: String, private val resultData: ResponseHandler<CheckOrderPaymentBean>) : ViewActionListener {

        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.showMergeDialog(orderId, resultData.data)
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Confirm submits with null installmentInfo, which submitInstallment turns into isInstallment
     * "n".
     */
    class PayFullListener(private val dialog: PointsDialog, private val activity: BasePaymentActivity, private val bean: CheckOrderPaymentBean?, private val orderId: String) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.submitInstallment(null, bean, arrayListOf(orderId), null)
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    fun showPayFullDialog(tips: String, orderId: String, bean: CheckOrderPaymentBean?) {
        val dialog = PointsDialog(this, tips, getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.payment_method_pay_in_full, "order\$order\$full_payment")
        )
        dialog.setOperateListener(PayFullListener(dialog, this, bean, orderId))
        dialog.show()
    }

    private fun showMergeDialog(orderId: String, bean: CheckOrderPaymentBean?) {
        val mergeOrderList = bean?.orderMergeList
        // Without a bean or a merge list, payment goes ahead for the single order. The flag and
        // installment id are null when the bean is null.
        if (bean == null || mergeOrderList.isNullOrEmpty()) {
            onPaymentReady(arrayListOf(orderId), bean?.flgZeroDownPayment, bean?.installmentId)
            return
        }
        val dialog = OrderMergeDialog()
        val bundle = Bundle()
        bundle.putString("mergeOrderAmount", bean.mergeOrderAmount)
        bundle.putParcelableArrayList("orderMergeList", mergeOrderList)
        dialog.arguments = bundle
        // The ids come from the merge dialog, so they can differ from the orderId passed in.
        dialog.setConfirmAction { orderIds -> onPaymentReady(orderIds, bean.flgZeroDownPayment, bean.installmentId) }
        dialog.showFromActivity(this, "OrderMergeDialog")
    }

    private fun modifyInstallment(bean: ModifyInstallmentReqBean, orderIds: ArrayList<String>, dialog: PaymentPlanDialog?, payBean: CheckOrderPaymentBean?) {
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.modifyInstallment(bean), object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (!resultData.handleServerError()) return
                // Every caller in this file passes a one-element list, so first() is the order
                // being paid. The merge step runs before the plan dialog closes.
                showMergeDialog(orderIds.first(), payBean)
                // The plan dialog is dismissed only after a successful response, so on a failure
                // it stays open for another choice.
                dialog?.dismiss()
            }
        }))
    }

    fun submitInstallment(dialog: PaymentPlanDialog?, bean: CheckOrderPaymentBean?, orderIdList: ArrayList<String>, installmentInfo: InstallmentInfoBean?) {
        val request = ModifyInstallmentReqBean()
        // The installment flag depends only on whether installmentInfo is present: a plan object
        // gives "y", null gives "n".
        request.isInstallment = if (installmentInfo != null) "y" else "n"
        request.invoiceNo = bean?.invoiceNo
        request.orderIdList = orderIdList
        installmentInfo?.let { info ->
            info.cardId = bean?.cardId
            request.installmentInfo = info
        }
        // The same bean is forwarded so that, after success, showMergeDialog can read its merge
        // list and flags.
        modifyInstallment(request, orderIdList, dialog, bean)
    }
}
