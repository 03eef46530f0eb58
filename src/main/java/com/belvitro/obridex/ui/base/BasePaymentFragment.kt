/*
 * Checks an order's payment status with the server and sends the user down the matching path: the
 * paid hook, the payment result page, a "processing" prompt, a full-payment prompt, an installment
 * plan picker or the order merge step. orderCheck posts checkOrderPayment and branches on the
 * returned status. Most confirm buttons lead to prepareInstallmentRequest, which builds a
 * ModifyInstallmentReqBean for modifyInstallment to post. A successful modify, and statuses 3
 * (non-atm/counter/QR pay ways) and 9, end in showMergeDialog, which calls onPaymentOrdersSelected
 * either at once or after the merge dialog. Each request is registered through addHttpHandler, and
 * subclasses react only through the two open hooks.
 */
package com.belvitro.obridex.ui.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CheckOrderPaymentBean
import com.belvitro.obridex.bean.DownPayRateInfoListBean
import com.belvitro.obridex.bean.InstallmentInfoBean
import com.belvitro.obridex.bean.ModifyInstallmentReqBean
import com.belvitro.obridex.weight.dialog.OrderMergeDialog
import com.belvitro.obridex.weight.dialog.PaymentPlanDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import java.util.ArrayList

abstract class BasePaymentFragment : BaseFragment() {

    /**
     * Hook for status 1 (order already paid); the default does nothing, so a subclass must
     * override it to react.
     */
    open fun onOrderAlreadyPaid() {}

    /**
     * Last step of every path that ends in showMergeDialog; it receives the chosen order ids plus
     * the flgZeroDownPayment and installmentId taken from the check response (null when that
     * response had no data). The default does nothing.
     */
    open fun onPaymentOrdersSelected(orderIds: ArrayList<String>, flgZeroDownPayment: String?, installmentId: String?) {}

    /**
     * 校验订单支付状态
     *  1	已付款		订单已被成功支付
     *  3	未付款		atm/柜台/二维码支付直接跳转结果页(payScene=1)，其他支付方式提示支付处理中
     *  4	剩余金额小于最小下定的金额		提示用户余额不足，请选择立即支付	跳转至全款支付
     *  5	已选择分期支付但仍需提交信息		故需要再选择下定方案和分期方案	弹出分期方案选择
     *  6	已选择分期支付且已提交分期信息		下定方案和分期方案都选完了	弹框提示用户需要全款支付
     *  7,8	订单被冻结/暂停		弹框提示用户	弹窗提示，并询问是否继续支付 -- 点击确定后直接提交付款
     *  9	用户提交了其他待合单订单/订单之前的分期信息丢失，但有其他订单进行分期支付		弹框提示用户需要合单支付
     * @param orderId String?
     */
    fun orderCheck(orderId: String?) {
        // A null or blank id returns without any request; past this check orderId is smart-cast to
        // a non-null String, which the lambdas below rely on.
        if (orderId.isNullOrBlank()) return
        val call = ShopApiRequests.checkOrderPayment(orderId)
        addHttpHandler(
            HttpManager.getInstance().post(
                call,
                object : ResultListener<ResponseHandler<CheckOrderPaymentBean>> {

                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CheckOrderPaymentBean>
                    ) {
                        // When handleServerError returns false the response is dropped here, so no
                        // branch below runs and no hook is called.
                        if (!resultData.handleServerError()) return
                        // A null data object or null status matches none of the numbered cases and
                        // falls to the else branch, which submits a no-installment modification.
                        when (resultData.data?.status) {
                            1 -> {
                                onOrderAlreadyPaid()
                            }
                            3 -> {
                                // 未付款

                                when (resultData.data?.payInfoResponseDTO?.getPayWayNo()) {
                                    "atm_payment", "overthecounter_payment", "qr_payment" -> {
                                        // The list holds the invoice number only when it is
                                        // non-empty; otherwise an empty list is passed to the
                                        // result page.
                                        val invoiceNoArray = arrayListOf<String>()
                                        if (!TextUtils.isEmpty(resultData.data?.invoiceNo)) {
                                            invoiceNoArray.add(resultData.data?.invoiceNo!!)
                                        }
                                        // For atm, counter and QR pay ways the result page opens
                                        // straight away with the single order id and payScene "1",
                                        // and no dialog is shown.
                                        ARouter.getInstance().build("/home/payment/payment_result").run {
                                            withStringArrayList("orderIdList", arrayListOf(orderId))
                                            withStringArrayList("invoiceNoList", invoiceNoArray)
                                            withString("payScene", "1")
                                            navigation()
                                        }
                                    }
                                    else -> {
                                        // If the fragment is no longer attached, activity is null
                                        // and onSuccess returns without showing anything.
                                        val activity = activity ?: return@onSuccess
                                        val dialog = PointsDialog(
                                            activity,
                                            getLanguageString(
                                                R.string.payment_processing_tips,
                                                "order_payment_paymentProcessingTips"
                                            ),
                                            getLanguageString(
                                                R.string.hold_on,
                                                "orderPayment_button_holdOn"
                                            ),
                                            getLanguageString(
                                                R.string.payment_again,
                                                "order\$common\$payment_again"
                                            )
                                        )
                                        // The click callback dismisses and goes straight to
                                        // showMergeDialog with the current check data, without a
                                        // modify-installment request; the long-click callback only
                                        // dismisses.
                                        dialog.setOperateListener(object : ViewActionListener {
                                            override fun onViewClick(view: View) {
                                                dialog.dismiss()
                                                showMergeDialog(
                                                    orderId, resultData.data
                                                )
                                            }

                                            override fun onViewLongClick(view: View) {
                                                dialog.dismiss()
                                            }
                                        })
                                        dialog.show()
                                    }
                                }
                            }
                            // Statuses 4, 6, 7 and 8 all open the same full-payment dialog and
                            // differ only in the tip text; confirming submits a modification with
                            // isInstallment "n".
                            4 -> {
                                showFullPaymentDialog(
                                    getLanguageString(
                                        R.string.stage_payment_les_amount_tips,
                                        "order_stagePayment_lessAmountTips"
                                    ),
                                    orderId,
                                    resultData.data
                                )
                            }
                            5 -> {
                                // As in status 3, a detached fragment gets no dialog.
                                val activity = activity ?: return@onSuccess
                                val dialog = PointsDialog(
                                    activity,
                                    getLanguageString(
                                        R.string.stage_payment_selected_tips,
                                        "order_stagePayment_selectedTips"
                                    ),
                                    getLanguageString(
                                        R.string.cancel,
                                        "common\$common\$cancel"
                                    ),
                                    getLanguageString(
                                        R.string.to_choose,
                                        "orderPayment_button_toChoose"
                                    )
                                )
                                dialog.setOperateListener(
                                    object : ViewActionListener {
                                        override fun onViewClick(view: View) {
                                            dialog.dismiss()
                                            // The plan list keeps the server order but swaps the
                                            // entry whose id matches defaultDownPayRateInfo for
                                            // that default object, marked checked along with its
                                            // simulation whose installmentId matches
                                            // defaultSimulationResp. Example: ids A, B, C with
                                            // default B give [A, default B (checked), C].
                                            val dateList: ArrayList<DownPayRateInfoListBean> =
                                                arrayListOf<DownPayRateInfoListBean>()
                                            resultData.data?.downPayRateInfoList?.forEach {
                                                if (it.id == resultData.data?.defaultDownPayRateInfo?.id) {
                                                    // The default object itself is added, not the list
                                                    // entry with the same id, so the check flags set
                                                    // here are what the plan dialog receives.
                                                    val bean = resultData
                                                        .data?.defaultDownPayRateInfo!!
                                                    bean.isCheck = true
                                                    bean.simulationResponseList?.forEach {
                                                        if (it.installmentId == resultData.data?.defaultSimulationResp?.installmentId) {
                                                            it.isCheck = true
                                                        }
                                                    }
                                                    dateList.add(bean)
                                                } else {
                                                    dateList.add(it)
                                                }
                                            }
                                            // The dialog is passed on so modifyInstallment can
                                            // dismiss it only after the server accepts the change;
                                            // on a network or server error it stays open for
                                            // another choice.
                                            val planDialog = PaymentPlanDialog()
                                            planDialog.arguments = Bundle().apply {
                                                // The dialog reads the prepared plans under "list"
                                                // and the card limit under "cardLimitAmt".
                                                putParcelableArrayList("list", dateList)
                                                putString("cardLimitAmt", resultData.data?.cardLimitAmt)
                                            }
                                            planDialog.setOnPlanSelectedListener { _, isStaged, installmentInfo ->
                                                if (isStaged) {
                                                    prepareInstallmentRequest(planDialog, resultData.data, arrayListOf(orderId), null)
                                                } else {
                                                    prepareInstallmentRequest(
                                                        planDialog,
                                                        resultData.data,
                                                        arrayListOf(orderId),
                                                        installmentInfo
                                                    )
                                                }
                                            }
                                            planDialog.showFromFragment(this@BasePaymentFragment, "PaymentPlanDialog")
                                        }

                                        override fun onViewLongClick(view: View) {
                                            dialog.dismiss()
                                        }
                                    }
                                )
                                dialog.show()
                            }
                            6 -> {
                                showFullPaymentDialog(
                                    getLanguageString(
                                        R.string.stage_payment_pay_full_tips,
                                        "order_stagePayment_payFullTips"
                                    ),
                                    orderId,
                                    resultData.data
                                )
                            }
                            7, 8 -> {
                                showFullPaymentDialog(
                                    getLanguageString(
                                        R.string.stage_payment_freeze_tips,
                                        "order_stagePayment_freezeTips"
                                    ),
                                    orderId,
                                    resultData.data
                                )
                            }
                            // Status 9 goes directly to the merge step without a
                            // modify-installment request.
                            9 -> {
                                showMergeDialog(
                                    orderId, resultData.data
                                )
                            }
                            else -> {
                                // 其余状态按不分期调用分期修改接口
                                prepareInstallmentRequest(
                                    null,
                                    resultData.data,
                                    arrayListOf(orderId),
                                    null
                                )
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * A null bean or an empty merge list skips the dialog and passes only the checked order.
     * Otherwise OrderMergeDialog shows mergeOrderAmount and the merge list; a non-empty list can
     * only come from a non-null bean.
     */
    private fun showMergeDialog(orderId: String, checkOrderPaymentBean: CheckOrderPaymentBean?) {

        val mergeList = checkOrderPaymentBean?.orderMergeList

        if (mergeList.isNullOrEmpty()) {
            onPaymentOrdersSelected(arrayListOf(orderId), checkOrderPaymentBean?.flgZeroDownPayment, checkOrderPaymentBean?.installmentId)
        } else {

            val dialog = OrderMergeDialog()

            val args = Bundle().apply {
                putString("mergeOrderAmount", checkOrderPaymentBean.mergeOrderAmount)
                putParcelableArrayList("orderMergeList", mergeList)
            }

            dialog.arguments = args

            // The ids come from the dialog's confirmation, so they can differ from orderId; the
            // flags still come from the original check response.
            dialog.setConfirmAction { orderIds ->
                onPaymentOrdersSelected(orderIds, checkOrderPaymentBean.flgZeroDownPayment, checkOrderPaymentBean.installmentId)
            }

            dialog.showFromFragment(this, "OrderMergeDialog")
        }

    }

    /**
     * 显示全款支付弹窗
     * @param textTips String
     */
    private fun showFullPaymentDialog(
        textTips: String,
        orderId: String,
        orderData: CheckOrderPaymentBean?
    ) {
        // A detached fragment returns with no dialog.
        val activity = activity ?: return
        val dialog = PointsDialog(
            activity,
            textTips,
            getLanguageString(
                R.string.cancel,
                "common\$common\$cancel"
            ),
            getLanguageString(
                R.string.payment_method_pay_in_full,
                "order\$order\$full_payment"
            )
        )
        dialog.setOperateListener(
            object : ViewActionListener {
                override fun onViewClick(view: View) {
                    dialog.dismiss()
                    // Full payment sends no installment info, so the request carries isInstallment
                    // "n", and there is no plan dialog to dismiss afterwards.
                    prepareInstallmentRequest(null, orderData, arrayListOf(orderId), null)
                }

                override fun onViewLongClick(view: View) {
                    dialog.dismiss()
                }
            }
        )
        dialog.show()
    }

    /**
     * 调用分期修改接口
     */
    private fun prepareInstallmentRequest(
        plan: PaymentPlanDialog?,
        orderBean: CheckOrderPaymentBean?,
        orderIds: ArrayList<String>,
        installmentInfo: InstallmentInfoBean?
    ) {
        // Builds the modify request from the check response's invoiceNo and the given order ids;
        // every caller here passes a one-element list holding the checked order.
        val requestData = ModifyInstallmentReqBean().apply {
            // "y" exactly when installment info is given, so a null installmentInfo always means
            // paying without installments.
            isInstallment = if (installmentInfo != null) "y" else "n"
            invoiceNo = orderBean?.invoiceNo
            orderIdList = orderIds
            if (installmentInfo != null) {
                // Sets cardId on the passed object itself, using the card from the check response,
                // before attaching it to the request.
                installmentInfo.cardId = orderBean?.cardId
                this.installmentInfo = installmentInfo
            }
        }
        modifyInstallment(requestData, orderIds, plan, orderBean)
    }

    private fun modifyInstallment(
        requestData: ModifyInstallmentReqBean,
        orderIds: ArrayList<String>,
        plan: PaymentPlanDialog?,
        orderBean: CheckOrderPaymentBean?
    ) {
        // The request travels unchanged to the server; the response body is not read, only its
        // error state.
        val call = ShopApiRequests.modifyInstallment(requestData)
        addHttpHandler(
            HttpManager.getInstance().post(
                call,
                object : ResultListener<ResponseHandler<*>> {

                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        // On a server error the merge step is skipped and any open plan dialog
                        // stays visible.
                        if (!resultData.handleServerError()) return
                        // first() is the checked order, because every caller builds orderIds from
                        // that single id; the merge step then works from the original check data.
                        showMergeDialog(orderIds.first(), orderBean)
                        // The plan dialog closes only after the merge step has been started, and
                        // only when one was passed in.
                        plan?.dismiss()
                    }
                }
            )
        )
    }

}
