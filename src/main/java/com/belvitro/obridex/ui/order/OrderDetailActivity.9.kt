package com.belvitro.obridex.ui.order

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.OrderBtnAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderLogisticsBean
import com.belvitro.obridex.model.TextStyleConfig
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.formatDateTimeSeconds
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import g.b.a.a.b.a
import app.http.client.HttpManager

/**
 * Line numbers with a pickup view, button list and paged goods are rebuilt from scratch on every
 * successful detail load.
 */
class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private var orderId: String = ""

    /**
     * Splits the text into groups of four with one space between groups, e.g. "123456789" becomes
     * "1234 5678 9". Null or empty input returns "", so the final non-null assertion always holds.
     */
    private fun formatWithSpaces(str: String?): String {
        var result1 = str
        if (!TextUtils.isEmpty(str)) {
            try {
                StringBuilder().apply {
                    str?.forEachIndexed { index, c ->
                        if (index % 4 == 0 && index > 0) {
                            append(" ")
                        }
                        append(c)
                    }
                    result1 = toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            result1 = ""
        }
        return result1!!
    }

    private var tvAddress: TextView? = null
    private var tvGameEmail: TextView? = null
    private var tvOrderTime: TextView? = null
    private var orderNumContent: TextView? = null
    private var orderNoTextView: TextView? = null
    private var orderTypeTitle: TextView? = null
    private var orderTypeContent: TextView? = null
    private var sendTimeLayout: LinearLayout? = null
    private var logisticsTextView:TextView? = null
    private var addressTextView:TextView? = null
    private var productList: RecyclerView? = null
    private var firstPriceLayout: LinearLayout? = null
    private var discountTextView: TextView? = null
    private var couponTextView: TextView? = null
    private var depositTextView: TextView? = null
    private var tvOrderStatus: TextView? = null
    private var channelTitle: TextView? = null
    private var paymentNote:TextView? = null
    private var orderDetail: OrderDetailBean? = null
    private var distributionLayout: LinearLayout? = null
    private var buttonAdapter: OrderBtnAdapter? = null

    /**
     * Returns an empty list for status 4, and for order type 14 in status 8. The caller then hides
     * the whole button bar. Each entry's code tells the click handler which action to run, and
     * payload carries the order it acts on.
     */
    private fun buildButtonList(orderDetailBean: OrderDetailBean): MutableList<TextStyleConfig> {
        return mutableListOf<TextStyleConfig>().apply {
            val orderStatus = orderDetailBean.orderStatus
            if (orderStatus == 4) {
                return@apply
            }
            if (orderDetailBean.orderType == 14 && orderStatus == 8) {
                return@apply
            }
            when (orderStatus) {
                8 -> {
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_refund,
                            "order_common_batchRefund"
                        )
                    })
                    // This reads the orderDetail field, not the parameter. getOrderDetail assigns
                    // the field before calling this, so both refer to the same order.
                    if (orderDetail?.paymentMethod == "1") {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 9
                            text = getLanguageString(
                                R.string.cancel_order,
                                "order\$order\$cancel_order"
                            )
                        })
                    }
                }
                16 -> {
                    if (orderDetailBean.paymentMethod != "1") {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 5
                            text = getLanguageString(
                                R.string.confirm_receipt,
                                "order_order_confirm_receipt"
                            )
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_apply,
                            "order_order_batch_apply"
                        )
                    })
                }
                24 -> {
                    // As in status 8, this reads the orderDetail field. Activation is offered only
                    // when shipping type is 64 and the service was applied for ("y").
                    if (orderDetail?.shippingType ==  64 && orderDetail?.isApplyService == "y"){
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 11
                            text = getLanguageString(
                                R.string.auth_activation_now,
                                "identity_face_ActivationNow"
                            )
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_refund,
                            "order_common_batchRefund"
                        )
                    })
                }
                32 -> {
                    // When commentStatus is 1 the evaluation button takes the highlighted style,
                    // and the rebuy button below stays plain. Otherwise the rebuy button is
                    // highlighted, so exactly one button carries the accent.
                    if (orderDetailBean.commentStatus == 1) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 7
                            text = getLanguageString(
                                R.string.evaluation,
                                "evaluation\$common\$evaluation"
                            )
                            // Shows "+score" next to the label, e.g. "+5". A null or blank score
                            // shows no subtext.
                            subtext = orderDetailBean.commentScore.let {
                                if (it.isNullOrBlank()) {
                                    ""
                                } else {
                                    "+" + orderDetailBean.commentScore
                                }
                            }
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        // Order type 3 maps to code 2 with the exchange-again text. Every other
                        // type maps to code 1 with the pay-again text. Statuses 32, 64 and 1 share
                        // this mapping.
                        code = if (orderDetailBean.orderType == 3) 2 else 1
                        text = if (orderDetailBean.orderType == 3) {
                            getLanguageString(
                                R.string.exchange_again,
                                "order_common_exchangeAgain"
                            )
                        } else {
                            getLanguageString(
                                R.string.again_pay,
                                "order\$order\$try_pay_again"
                            )
                        }
                        if (orderDetailBean.commentStatus != 1) {
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        }
                    })
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_apply,
                            "order_order_batch_apply"
                        )
                    })
                }
                64 -> {
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = if (orderDetailBean.orderType == 3) 2 else 1
                        text = if (orderDetailBean.orderType == 3) {
                            getLanguageString(
                                R.string.exchange_again,
                                "order_common_exchangeAgain"
                            )
                        } else {
                            getLanguageString(
                                R.string.again_pay,
                                "order\$order\$try_pay_again"
                            )
                        }
                        iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                        textColor = R.color._FFF34602
                    })
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        code = 10
                        text = getLanguageString(
                            R.string.batch_apply,
                            "order_order_batch_apply"
                        )
                    })
                }
                1 -> {
                    // Order type 14 gets no rebuy button here, but it can still be deleted.
                    if (orderDetailBean.orderType != 14) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = if (orderDetailBean.orderType == 3) 2 else 1
                            text = if (orderDetailBean.orderType == 3) {
                                getLanguageString(
                                    R.string.exchange_again,
                                    "order_common_exchangeAgain"
                                )
                            } else {
                                getLanguageString(
                                    R.string.again_pay,
                                    "order\$order\$try_pay_again"
                                )
                            }
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    add(TextStyleConfig().apply {
                        payload = orderDetailBean
                        text = getLanguageString(
                            R.string.del_order,
                            "order\$order\$delete_order_label"
                        )
                        code = 8
                    })
                }
                2 -> {
                    // This is equivalent to hiding the pay button only when paymentMethod is "16"
                    // and paymentStatus is 2 at the same time. Any other combination shows it.
                    if (orderDetailBean.paymentMethod != "16" ||
                        (orderDetailBean.paymentMethod == "16" && orderDetailBean.paymentStatus != 2)
                    ) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 3
                            text = getLanguageString(
                                R.string.pay,
                                "order\$order\$payment"
                            )
                            iconRes = R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                            textColor = R.color._FFF34602
                        })
                    }
                    // Order type 14 cannot be cancelled from this screen while awaiting payment.
                    if (orderDetailBean.orderType != 14) {
                        add(TextStyleConfig().apply {
                            payload = orderDetailBean
                            code = 9
                            text = getLanguageString(
                                R.string.cancel_order,
                                "order\$order\$cancel_order"
                            )
                        })
                    }
                }
            }
        }
    }

    private fun buyAgain(orderId: String) {
        addHttpHandler(HttpManager.HttpClient.getInstance().execute(
            ShopApiRequests.buyAgain(
                orderId,
                buildRequestHandler(4)
            ),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    // The event is posted only when the server reports success. A server-side
                    // error is left to handleServerError.
                    if (resultData.handleServerError()) {
                        EventPoster.postWhatWithObj(0x401, 3)
                    }
                }
            })
        )
    }

    private fun callPhone(phone: String?) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. NEW_TASK lets the dialer start as its own task.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun cancelOrder(orderId: String, orderStatus: String? = null, returnOrderId: String? = null) {
        // The progress dialog is dismissed on both the failure and success paths, so it never
        // stays on screen after the request ends.
        showProgressDialog()
        addHttpHandler(HttpManager.HttpClient.getInstance().execute(
            ShopApiRequests.cancelOrderMaintenance(orderId, orderStatus, returnOrderId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        toast(getLanguageString(R.string.successful_operation,"common\$common\$operate_success_label"))
                        EventPoster.postWhat(0x404)
                        // This screen is closed before routing to the order list, so going back
                        // does not return to a detail page for an order that was just cancelled.
                        // The 0x404 event lets other listeners refresh.
                        finish()
                        a.d().a("/home/order/order_list").A()
                    }
                }
            })
        )
    }

    /**
     * 删除订单
     */
    private fun deleteOrder(orderId: String) {
        showProgressDialog()
        addHttpHandler(HttpManager.HttpClient.getInstance().execute(
            ShopApiRequests.deleteOrder(orderId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        toast(getLanguageString(R.string.del_operation,"order\$order\$delete_success"))
                        EventPoster.postWhat(0x404)
                        // As with cancel, the page closes before the list opens, because the
                        // deleted order can no longer be shown.
                        finish()
                        a.d().a("/home/order/order_list").A()
                    }
                }
            })
        )
    }

    private fun getLogistics(orderId: String?) {
        // An empty or null id returns without any request, which is what makes the non-null
        // assertion below hold.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        addHttpHandler(HttpManager.HttpClient.getInstance().execute(
            ShopApiRequests.queryLogistics(orderId!!),
            object : ResultListener<ResponseHandler<OrderLogisticsBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<OrderLogisticsBean>
                ) {
                    // If the result check fails, the shipping panel keeps whatever visibility it
                    // already had.
                    if (resultData.checkResult(null)) {
                        val bean = resultData.data
                        // The panel is shown only when there is a latest description. A response
                        // with a date but no description hides it.
                        if (bean != null && !TextUtils.isEmpty(bean.newestDesc)) {
                            tvShippingTitle.text = bean.newestDesc
                            tvShippingTime.text = formatDateTimeSeconds(bean.newestDate)
                            cslShipping.visibility = View.VISIBLE
                        } else {
                            cslShipping.visibility = View.GONE
                        }
                    }
                }
            })
        )
    }

    private fun getOrderDetail(orderId: String) {
        addHttpHandler(HttpManager.HttpClient.getInstance().execute(
            ShopApiRequests.queryOrderDetail(orderId),
            object : ResultListener<ResponseHandler<OrderDetailBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<OrderDetailBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val bean = resultData.data
                        if (bean != null) {
                            // Clears items and header views before the rebuild, so a repeated load
                            // does not stack duplicate headers onto the product list.
                            productAdapter?.setNewInstance(null)
                            productAdapter?.removeAllHeaderView()
                            // Must be assigned before the init calls and buildButtonList, because
                            // they read this field rather than the local bean.
                            orderDetail = bean
                            initOrderStatusView()
                            initAddressView()
                            // The pickup view and pickup code are built only when a pickup id is
                            // present.
                            if (!TextUtils.isEmpty(bean.pickId)) {
                                initPickUpView()
                                initPickUpCode()
                            }
                            initProductList()
                            initPriceView()
                            initOrderInfoView()
                            initPaymentView()
                            val buttons = buildButtonList(bean)
                            // An empty button list hides the bar instead of leaving an empty strip
                            // on screen.
                            if (buttons.isNotEmpty()) {
                                buttonAdapter?.setNewInstance(buttons)
                                buttonLayout?.visibility = View.VISIBLE
                            } else {
                                buttonLayout?.visibility = View.GONE
                            }
                            if (bean.bolShare == "y") {
                                // shares the parent order when there is one
                                initShareView(
                                    if (!TextUtils.isEmpty(bean.orderParentId)) bean.orderParentId else orderId
                                )
                            }
                            // The goods paging restarts from page 1 on every detail reload.
                            currentPage = 1
                            loadGoodsPage(currentPage)
                        }
                    }
                }
            })
        )
    }

    private fun onAppealClick(view: View){
        val postcard = a.d().a("/home/order/order_appeal")
        // Uses the orderId field of this screen, not an id taken from the loaded bean.
        postcard.T("order_id", orderId)
        postcard.A()
    }

}
