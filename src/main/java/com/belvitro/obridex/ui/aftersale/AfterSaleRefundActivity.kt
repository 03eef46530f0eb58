/*
 * Drives an after-sale application screen for an order, built on AfterSaleBaseActivity. It reads
 * an OrderAfterSaleBean from the launching intent and uses its count field as the after-sale type
 * (1 to 4): this picks which inherited views are shown and which titles they get. initData turns
 * the order items into a JSON array of item ids. That array and the order id feed the
 * refund-amount calculation and, later, the submit request. submit sends the form fields from the
 * inherited views and, on success, opens the after-sale detail page and closes this screen.
 */
package com.belvitro.obridex.ui.aftersale

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.thaifintech.obridex.R
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.utils.JsonUtils
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem
import org.json.JSONArray

/**
 * description: 退款 申请售后（兼容 退款-退货退款 申请维修）
 */
class AfterSaleRefundActivity : AfterSaleBaseActivity() {

    /**
     * Order and after-sale data passed in under "extra_key_bean". It is null when the extra is
     * missing, and every later afterSaleBean?. access then yields null.
     */
    private var afterSaleBean: OrderAfterSaleBean? = null
    /**
     * Order item ids the application covers. It stays null when maxQuantity is not 0, 1 or 2, or
     * when the bean is absent, and is sent as is to both the amount calculation and submit.
     */
    private var afterSaleItemIds: JSONArray?= null

    override fun initViews() {
        // Read before calling super.initViews(), so that anything the base class does from there
        // already finds the bean set.
        afterSaleBean = this.intent?.extras?.getParcelable("extra_key_bean")

        super.initViews()
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        super.initParams()

        // 售后类型：1 退款，2 退货退款，3 换货，4 维修
        when (afterSaleBean?.count) {
            1 -> {
                giftTipsText?.visibility = View.GONE
                titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_refund, "order_afterSale_TypeRefund")
                reasonTitle?.text = getLanguageString(R.string.after_sale_refund_reason, "order_afterSale_RefundReason")
                // A reason type of 8 hides the status row and fixes statusValue at "n". Any other
                // type leaves the row visible, and statusValue keeps whatever the user or base
                // class sets.
                if (afterSaleBean?.type == 8) {
                    statusLayout?.visibility = View.GONE
                    statusBlankView?.visibility = View.GONE
                    statusValue = "n"
                } else {
                    statusLayout?.visibility = View.VISIBLE
                    statusBlankView?.visibility = View.VISIBLE
                }
                bankGroup?.visibility = View.GONE
                operateGroup?.visibility = View.VISIBLE
                addressGroup?.visibility = View.GONE
            }
            2 -> {
                if (afterSaleBean != null && afterSaleBean!!.isCanCancel) {
                    giftTipsText?.visibility = View.VISIBLE
                    giftTipsText?.text = getLanguageString(R.string.after_sale_return_gift_tips,"order_afterSale_ReturnGiftTips")
                } else {
                    giftTipsText?.visibility = View.GONE
                }
                // Return-refund, exchange and repair always send "y" as the status, since their
                // status row is hidden.
                statusValue = "y"
                titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_return_refund, "order_afterSale_TypeReturn")
                reasonTitle?.text = getLanguageString(R.string.after_sale_return_reason, "order_afterSale_ReturnReason")
                statusLayout?.visibility = View.GONE
                statusBlankView?.visibility = View.GONE
                bankGroup?.visibility = View.GONE
                operateGroup?.visibility = View.VISIBLE
                addressGroup?.visibility = View.GONE
            }
            3 -> {
                if (afterSaleBean != null && afterSaleBean!!.isCanCancel) {
                    giftTipsText?.visibility = View.VISIBLE
                    giftTipsText?.text = getLanguageString(R.string.after_sale_replace_gift_tips, "order_afterSale_ReplaceGiftTips")
                } else {
                    giftTipsText?.visibility = View.GONE
                }
                statusValue = "y"
                titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_replace, "order_afterSale_TypeReplace")
                reasonTitle?.text = getLanguageString(R.string.after_sale_replace_reason, "order_afterSale_ReplaceReason")
                statusLayout?.visibility = View.GONE
                statusBlankView?.visibility = View.GONE
                tipsText?.visibility = View.GONE
                bankGroup?.visibility = View.GONE
                operateGroup?.visibility = View.GONE
                addressGroup?.visibility = View.VISIBLE
                addressTitle?.text = getLanguageString(R.string.receive_address, "member\$home\$shipping_addresses") + ":"
                // Shows reasonText, then three spaces, then the description with every "66-"
                // removed. An empty or null description leaves only reasonText and the spaces.
                nameText?.text = "${afterSaleBean?.reasonText}   ${if (TextUtils.isEmpty(afterSaleBean?.description)) "" else afterSaleBean?.description?.replace("66-", "")}"
                addressText?.text = afterSaleBean?.remark
            }
            4 -> {
                giftTipsText?.visibility = View.GONE
                statusValue = "y"
                titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_repair, "order_afterSale_TypeMaintain")
                reasonTitle?.text = getLanguageString(R.string.after_sale_repair_reason, "order_afterSale_maintainReason")
                statusLayout?.visibility = View.GONE
                statusBlankView?.visibility = View.GONE
                tipsText?.visibility = View.GONE
                bankGroup?.visibility = View.GONE
                operateGroup?.visibility = View.GONE
                addressGroup?.visibility = View.VISIBLE
                addressTitle?.text = getLanguageString(R.string.receive_address, "member\$home\$shipping_addresses") + ":"
                nameText?.text = "${afterSaleBean?.reasonText}   ${if (TextUtils.isEmpty(afterSaleBean?.description)) "" else afterSaleBean?.description?.replace("66-", "")}"
                addressText?.text = afterSaleBean?.remark
            }
        }

        // Pairs the "{T}" tag with a bracketed optional label in grey. The label texts below end
        // in "{T}" and pass this item to SpanTextFormatter.
        val cti = ChangeTagItem(
            "{T}",
            " (${getLanguageString(R.string.after_sale_refund_select,"order_afterSale_RefundOptional")})",
            getColorCompat(R.color._FF999999)
        )

        // Only refund (1) and return-refund (2) get the refund-type, bank and payment-image
        // labels. Exchange and repair set only the description label.
        if (afterSaleBean?.count == 1 || afterSaleBean?.count == 2) {
            typeTitle?.text = getLanguageString(R.string.after_sale_return_type, "order_afterSale_RefundType")
            typeText?.text = getLanguageString(R.string.after_sale_return_type_balance,"order_afterSale_RefundTypeBalance")
            bankTitle?.text = getLanguageString(R.string.after_sale_refund_bank, "order_afterSale_RefundBank")
            bankCardText?.text = getLanguageString(R.string.after_sale_refund_bank_card,"order_afterSale_RefundBankCard")
            bankCardEdit?.hint = getLanguageString(R.string.after_sale_refund_bank_card_hint, "order_afterSale_RefundBankCardHint" )
            bankImageText?.text = getLanguageString(R.string.after_sale_refund_bank_title,"order_afterSale_RefundBankImage")
            SpanTextFormatter.setTextWithConfigArray(payImageText,
                    "${getLanguageString(R.string.after_sale_refund_pay_title, "order_afterSale_RefundPayImage")}{T}", cti)
            SpanTextFormatter.setTextWithConfigArray(descriptionText,
                    "${getLanguageString(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}{T}", cti)
            bankText?.hint = getLanguageString(R.string.auth_select, "order_afterSale_RefundSelect")
        } else {
            SpanTextFormatter.setTextWithConfigArray(descriptionText,
                    "${getLanguageString(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}{T}", cti)
        }
    }

    override fun initData() {
        // Any exception while collecting ids is logged and dropped, so the fragment and amount
        // calculation below still run. This includes a null orderItem hitting !! in the
        // maxQuantity 2 case. In that case afterSaleItemIds is left as whatever was built so far,
        // possibly empty.
        try {
            // The isChecked branches collect ids by the same rules; which one runs depends only on
            // isChecked being exactly true.
            when {
                afterSaleBean?.isChecked == true -> {
                    when (afterSaleBean?.maxQuantity) {
                        // maxQuantity 0 takes just the single orderItem's id. If orderItem is null
                        // the array stays empty.
                        0 -> {
                            afterSaleItemIds = JSONArray()
                            afterSaleBean?.orderItem?.let {
                                afterSaleItemIds?.put(it.orderItemId)
                            }
                        }
                        // maxQuantity 1 walks orderItems in order. A suit (itemType 4) is replaced
                        // by the ids parsed from its suitItemListStr. For example, items A (id 10)
                        // and suit B holding 21 and 22 give [10, 21, 22].
                        1 -> {
                            afterSaleItemIds = JSONArray()
                            afterSaleBean?.orderItems?.forEach {
                                if (it.itemType == 4) {
                                    JsonUtils.parseList(it.suitItemListStr ,
                                        OrderItemDataListBean::class.java)?.forEach { item ->
                                        afterSaleItemIds?.put(item.orderItemId) ?: return@forEach
                                    }
                                } else {
                                    afterSaleItemIds?.put(it.orderItemId) ?: return@forEach
                                }
                            }
                        }
                        // maxQuantity 2 uses one orderItem. If its suit list parses to null or
                        // empty, its own id is used; otherwise only the suit members' ids are
                        // used.
                        2 -> {
                            afterSaleItemIds = JSONArray()
                            afterSaleBean?.orderItem!!.let {  orderItem ->
                                val suitList = JsonUtils.parseList(orderItem.suitItemListStr,
                                    OrderItemDataListBean::class.java)
                                if (suitList.isNullOrEmpty()) {
                                    afterSaleItemIds?.put(orderItem.orderItemId)
                                } else {
                                    suitList.forEach{
                                        afterSaleItemIds?.put(it.orderItemId) ?: return@forEach
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    when (afterSaleBean?.maxQuantity) {
                        0 -> {
                            afterSaleItemIds = JSONArray()
                            afterSaleBean?.orderItem?.let {
                                afterSaleItemIds?.put(it.orderItemId)
                            }
                        }
                        1 -> {
                            afterSaleItemIds = JSONArray()
                            afterSaleBean?.orderItems?.forEach {
                                when {
                                    it.itemType == 4 -> {
                                        JsonUtils.parseList(it.suitItemListStr ,
                                            OrderItemDataListBean::class.java)?.forEach { item ->
                                            afterSaleItemIds?.put(item.orderItemId)?: return@forEach
                                        }
                                    }
                                    else -> {
                                        afterSaleItemIds?.put(it.orderItemId) ?: return@forEach
                                    }
                                }
                            }
                        }
                        2 -> {
                            afterSaleItemIds = JSONArray()
                            afterSaleBean?.orderItem!!.let {  orderItem ->
                                val suitList = JsonUtils.parseList(orderItem.suitItemListStr,
                                    OrderItemDataListBean::class.java)
                                if (suitList.isNullOrEmpty()) {
                                    afterSaleItemIds?.put(orderItem.orderItemId)
                                } else {
                                    suitList.forEach{
                                        afterSaleItemIds?.put(it.orderItemId) ?: return@forEach
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The goods fragment receives the same extras as this activity, so it sees the same bean.
        val fragment = CompoundTypeFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_goods, fragment).commit()
        // 计算可退金额
        calculateRefundAmount(afterSaleBean?.orderId, afterSaleItemIds)
        // Fetches the saved bank cards into userBankList, which submit checks against.
        loadUserBankList(true)
    }

    override fun submit() {
        // Spaces are stripped so a card typed in groups, such as "1234 5678", compares equal to
        // the stored cardNo "12345678".
        val account = bankCardEdit?.text?.toString()?.replace(" ", "")
        // "y" asks the server to add the card as a new bank account. It becomes "n" only when the
        // account exactly matches a saved card's cardNo.
        var isAddBank = "y"
        // The labelled run lets the first match leave the forEach at once instead of checking the
        // remaining cards.
        run outsideLoop@{
            if (!userBankList.isNullOrEmpty()) {
                userBankList!!.forEach {
                    if (account == it.cardNo) {
                        isAddBank = "n"
                        return@outsideLoop
                    }
                }
            }
        }
        // Disabled until the request answers, so repeated taps cannot send duplicate applications.
        // Both callbacks turn it back on.
        submitText?.isEnabled = false
        // Registering the call through addHttpHandler ties it to the base activity's handler
        // tracking.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.submitAfterSaleAddition(
                    afterSaleBean?.count, afterSaleBean?.orderId, afterSaleItemIds, statusValue, reasonValue, amountEdit?.text?.toString()?.replace(",",""), refundType,  bankCode, bankText?.text?.toString()?.trim(),
                    account, isAddBank, bankImageAdapter?.data, payImageAdapter?.data, contentEdit?.text?.toString()?.trim(), imageAdapter?.data, afterSaleBean?.description
                ),
                object : ResultListener<ResponseHandler<String>> {
                    // On failure the form stays open with its input intact, so the user can retry.
                    override fun onFailure(e: HttpException, strMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        submitText?.isEnabled = true
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                        dismissProgressDialog()
                        submitText?.isEnabled = true
                        // Navigation and closing happen only when handleServerError() returns
                        // true. Otherwise the screen stays with the button re-enabled.
                        if (resultData.handleServerError()) {
                            // 申请售后成功的话刷新一下数据
                            EventPoster.postWhatWithObj(1107, true)
                            val route = ARouter.getInstance().build("/home/after_sale/detail")
                            // The response data is passed as the id of the newly created
                            // after-sale record for the detail page.
                            route.withString("afterSaleId", resultData.data)
                            route.navigation()
                            // Finishing after navigation removes the filled form from the back
                            // stack.
                            finish()
                        }
                    }
                }
            )
        )
    }

    /**
     * Exposes the bean's count to the base class as the after-sale type, or null when there is no
     * bean.
     */
    override val afterSaleType: Int? get() {
        return afterSaleBean?.count
    }

    /**
     * Exposes the bean's type as the refund reason type. This is the same field that hides the
     * status row when it equals 8.
     */
    override val refundReasonType: Int? get() {
        return afterSaleBean?.type
    }

    override fun releaseResources() {

    }
}
