/*
 * Shows an editable form for an existing after-sale request and sends the edited request back to
 * the server. The saved AfterSaleEditBean arrives in the launching intent and is read in
 * initViews. initParams then sets titles, labels and which view groups are visible from the
 * request's type, and initData fills the fields, image lists and goods fragment from it. submit
 * posts the edited values. Most views and state used here, such as statusValue, refundType,
 * bankCode and the image adapters, are inherited from AfterSaleBaseActivity, and a successful
 * update opens the detail screen for the same id and closes this one.
 */
package com.belvitro.obridex.ui.aftersale

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.AfterSaleEditBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.DialogBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.utils.DecimalUtils
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem
import app.http.client.HttpManager
import org.json.JSONArray

class AfterSaleEditActivity : AfterSaleBaseActivity() {

    /**
     * Saved request being edited, read from the "extra_key_bean" extra; it stays null when the
     * intent carries no extras, and every read of it below then yields null.
     */
    private var afterSaleBean: AfterSaleEditBean? = null
    /**
     * Order item ids of the request, rebuilt in initData from items with a non-empty orderItemId
     * and passed with the order id to calculateRefundAmount.
     */
    private var itemIds: JSONArray? = null

    override fun initViews() {
        // The bean is read before super.initViews() so it is already set for any setup the base
        // class performs from there.
        intent?.extras?.let {
            afterSaleBean = it.getParcelable("extra_key_bean")
        }
        super.initViews()
    }

    override fun initParams() {
        super.initParams()

        // The type code picks the layout. Refund keeps the operate group and may show the
        // received-goods status row. The other three hide that row and fix statusValue to "y", and
        // replace and repair swap the operate group for the customer address. A code outside 1 to
        // 4 leaves all these views as they were.
        val afterSaleType = DecimalUtils.parseInt(afterSaleBean?.flgType)

        when (afterSaleType) {
            1 -> { //refund
                giftTipsText?.visibility = View.GONE
                titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_refund, "order_afterSale_TypeRefund")
                reasonTitle?.text = getLanguageString(R.string.after_sale_refund_reason, "order_afterSale_RefundReason")
                // For orderStatus "8" the status question is hidden and statusValue is fixed to
                // "n", so submit sends "n" without the user choosing.
                if (afterSaleBean?.orderStatus == "8") {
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
            2 -> { //return and refund
                // The gift tip appears when at least one item carries a non-empty giftList; the
                // loop stops at the first such item.
                var hasGift = false
                afterSaleBean?.itemList?.let {
                    for (item in it) {
                        if (!item.giftList.isNullOrEmpty()) {
                            hasGift = true
                            break
                        }
                    }
                }
                if (hasGift) {
                    giftTipsText?.visibility = View.VISIBLE
                    giftTipsText?.text = getLanguageString(R.string.after_sale_return_gift_tips, "order_afterSale_ReturnGiftTips")
                } else {
                    giftTipsText?.visibility = View.GONE
                }
                statusValue = "y"
                titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_return_refund, "order_afterSale_TypeReturn")
                reasonTitle?.text = getLanguageString(R.string.after_sale_return_reason, "order_afterSale_ReturnReason")
                statusLayout?.visibility = View.GONE
                statusBlankView?.visibility = View.GONE

                bankGroup?.visibility = View.GONE
                operateGroup?.visibility = View.VISIBLE
                addressGroup?.visibility = View.GONE
            }
            3 -> { //replace
                var hasGift = false
                afterSaleBean?.itemList?.let {
                    for (item in it) {
                        if (!item.giftList.isNullOrEmpty()) {
                            hasGift = true
                            break
                        }
                    }
                }
                if (hasGift) {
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
                // The escaped dollar signs keep the fallback key literal instead of starting
                // string templates.
                addressTitle?.text = "${getLanguageString(R.string.receive_address, "member\$home\$shipping_addresses")}:"

                val phone = afterSaleBean?.phone
                // The phone follows three spaces with every "66-" removed, e.g. "66-812345678"
                // shows as "812345678"; an empty or null phone adds nothing after the spaces.
                nameText?.text = "${afterSaleBean?.customerName}   ${if (TextUtils.isEmpty(phone)) "" else phone?.replace("66-", "")}"
                // Door number, district, city and province are joined with single spaces, each
                // passed through nullToEmpty first.
                addressText?.text = "${UrlParser.nullToEmpty(afterSaleBean?.doorNo)} " +
                        "${UrlParser.nullToEmpty(afterSaleBean?.district)} " +
                        "${UrlParser.nullToEmpty(afterSaleBean?.city)} " +
                        UrlParser.nullToEmpty(afterSaleBean?.province)
            }
            4 -> { //maintenance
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
                addressTitle?.text = "${getLanguageString(R.string.receive_address, "member\$home\$shipping_addresses")}:"

                val phone = afterSaleBean?.phone
                nameText?.text = "${afterSaleBean?.customerName}   ${if (TextUtils.isEmpty(phone)) "" else phone?.replace("66-", "")}"
                addressText?.text = "${UrlParser.nullToEmpty(afterSaleBean?.doorNo)} " +
                        "${UrlParser.nullToEmpty(afterSaleBean?.district)} " +
                        "${UrlParser.nullToEmpty(afterSaleBean?.city)} " +
                        UrlParser.nullToEmpty(afterSaleBean?.province)
            }
        }
        // Pairs the "{T}" marker appended to the labels below with the optional suffix text and
        // the _FF999999 colour, and is handed to SpanTextFormatter for each label.
        val changeTag = ChangeTagItem("{T}",
                " (${getLanguageString(R.string.after_sale_refund_select, "order_afterSale_RefundOptional")})", getColorCompat(R.color._FF999999))
        // This local recomputes the type code and shadows the inherited refundType property that
        // initData sets from payType; only refund (1) and return-refund (2) get the refund-method
        // and bank labels.
        val refundType = DecimalUtils.parseInt(afterSaleBean?.flgType)
        if (refundType == 1 || refundType == 2) {
            typeTitle?.text = getLanguageString(R.string.after_sale_return_type, "order_afterSale_RefundType")
            typeText?.text = getLanguageString(R.string.after_sale_return_type_balance, "order_afterSale_RefundTypeBalance")

            bankTitle?.text = getLanguageString(R.string.after_sale_refund_bank, "order_afterSale_RefundBank")
            bankCardText?.text = getLanguageString(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")
            bankCardEdit?.hint = getLanguageString(R.string.after_sale_refund_bank_card_hint, "order_afterSale_RefundBankCardHint")
            bankImageText?.text = getLanguageString(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage")
            val payImageContent = "${getLanguageString(R.string.after_sale_refund_pay_title, "order_afterSale_RefundPayImage")}{T}"
            SpanTextFormatter.setTextWithConfigArray(payImageText, payImageContent, changeTag)
            val descriptionContent = "${getLanguageString(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}{T}"
            SpanTextFormatter.setTextWithConfigArray(descriptionText, descriptionContent, changeTag)

            bankText?.hint = getLanguageString(R.string.auth_select, "order_afterSale_RefundSelect")
        } else {
            val descriptionContent = "${getLanguageString(R.string.after_sale_refund_description, "order_afterSale_RefundDescription")}{T}"
            SpanTextFormatter.setTextWithConfigArray(descriptionText, descriptionContent, changeTag)
        }
    }

    /**
     * Parsed from flgType again on every read, so it follows the current bean.
     */
    override val afterSaleType: Int? get() {
        return DecimalUtils.parseInt(afterSaleBean?.flgType)
    }

    /**
     * The reason type comes from the order status string, not from the after-sale type.
     */
    override val refundReasonType: Int? get() {
        return DecimalUtils.parseInt(afterSaleBean?.orderStatus)
    }

    override fun initData() {
        // Any exception in the steps below is only printed, and every step after it is skipped,
        // including the refund calculation and bank list load at the end.
        try {
            itemIds = JSONArray()
            afterSaleBean?.itemList?.let {
                for (item in it) {
                    if (!TextUtils.isEmpty(item.orderItemId)) {
                        itemIds?.put(item.orderItemId)
                    }
                }
            }
            // 选商品
            val typeFragment = CompoundTypeFragment()
            // isChecked is true unless the request is marked partial with flgIsPart "y". For a
            // single-item request the request's chargeAmount is copied onto that item, while
            // multi-item requests keep their per-item amounts.
            val typeBean = OrderAfterSaleBean()
            typeBean.orderItems = afterSaleBean?.itemList
            typeBean.isChecked = afterSaleBean?.flgIsPart != "y"
            if (!typeBean.orderItems.isNullOrEmpty()) {
                if (typeBean.orderItems?.size == 1) {
                    typeBean.orderItems?.getOrNull(0)?.chargeAmount = afterSaleBean?.chargeAmount
                }
            } else {
                typeBean.orderItem?.chargeAmount = afterSaleBean?.chargeAmount
            }
            typeBean.applyTime = afterSaleBean?.returnAmount
            typeBean.maxQuantity = 1
            val bundle = Bundle()
            bundle.putParcelable("extra_key_bean", typeBean)
            typeFragment.arguments = bundle
            // The goods fragment replaces whatever is in fl_goods, so running initData again swaps
            // in a fresh fragment rather than stacking one.
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_goods, typeFragment)
                commit()
            }

            // payType sets the refund method that submit sends: 1 gives bank transfer (refundType
            // 1) with the bank fields shown, 2 gives balance (2), and any other result gives
            // refund to the original route (4) with its sub-text shown.
            when (DecimalUtils.parseInt(afterSaleBean?.payType)) {
                1 -> {
                    refundType = 1
                    typeText?.text = getLanguageString(R.string.after_sale_return_type_bank, "order_afterSale_RefundTypeBank")
                    typeSubText?.visibility = View.GONE

                    bankGroup?.visibility = View.VISIBLE
                }
                2 -> {
                    refundType = 2
                    typeText?.text = getLanguageString(R.string.after_sale_return_type_balance, "order_afterSale_RefundTypeBalance")
                    typeSubText?.visibility = View.GONE

                    bankGroup?.visibility = View.GONE
                }
                else -> {
                    refundType = 4
                    typeText?.text = getLanguageString(R.string.after_sale_return_type_origin, "order_afterSale_RefundTypeGoBack")
                    typeSubText?.visibility = View.VISIBLE

                    bankGroup?.visibility = View.GONE
                }
            }

            val statusList = ArrayList<DialogBean>()
            statusList.add(DialogBean("y", getLanguageString(R.string.after_sale_refund_status_yes, "order_afterSale_RefundStatusYes")))
            statusList.add(DialogBean("n", getLanguageString(R.string.after_sale_refund_status_not, "order_afterSale_RefundStatusNot")))
            this.statusList = statusList
            // statusValue takes the saved flgReceive as is. The label shows the "yes" entry only
            // for exactly "y", so null or any other value displays the "not" entry while
            // statusValue keeps the raw value.
            statusValue = afterSaleBean?.flgReceive
            if (statusValue == "y") {
                statusText?.text = statusList[0].content
            } else {
                statusText?.text = statusList[1].content
            }
            reasonText?.text = afterSaleBean?.txtReasonDict
            // The reason list and dialog are cleared, leaving only the saved reason id and text in
            // place.
            reasonList = null
            reasonValue = afterSaleBean?.reasonDictId
            amountEdit?.setText(afterSaleBean?.returnAmount)
            reasonDialog = null
            contentEdit?.setText(afterSaleBean?.txtReason)
            val bankCardInfo = afterSaleBean?.bankCardInfo
            bankCardInfo?.let {
                bankCode = it.bankDictId
                bankText?.text = it.bankName
                bankCardEdit?.setText(it.bankCardNo)

                // A saved bank image is used only when both its full path and relative path are
                // non-empty.
                if (!it.bankImgPath1.isNullOrEmpty() && !it.bankImgRelativePath1.isNullOrEmpty()) {
                    val bankImage = UploadImageBean(it.bankImgRelativePath1, it.bankImgPath1)
                    // replaces the last item of the list with the saved image
                    bankImageAdapter?.data?.let { data ->
                        bankImageAdapter?.removeAt(data.size - 1)
                    }
                    bankImageAdapter?.addData(bankImage)
                }
                if (!it.userPaymentImage.isNullOrEmpty() && !it.userPaymentImageRelative.isNullOrEmpty()) {
                    val logisticsImage = UploadImageBean(it.userPaymentImageRelative, it.userPaymentImage)
                    // Same replace-last-item pattern as the bank image, applied to the payment
                    // proof image.
                    payImageAdapter?.data?.let { data ->
                        payImageAdapter?.removeAt(data.size - 1)
                    }
                    payImageAdapter?.addData(logisticsImage)
                }
            }

            // Collects up to six saved request images in slot order, skipping any slot missing
            // either path; each UploadImageBean takes the relative path first and the full path
            // second.
            val imageList = ArrayList<UploadImageBean>()
            if (!afterSaleBean?.allImage1.isNullOrEmpty() && !afterSaleBean?.image1.isNullOrEmpty()) {
                imageList.add(UploadImageBean(afterSaleBean?.image1, afterSaleBean?.allImage1))
            }
            if (!afterSaleBean?.allImage2.isNullOrEmpty() && !afterSaleBean?.image2.isNullOrEmpty()) {
                imageList.add(UploadImageBean(afterSaleBean?.image2, afterSaleBean?.allImage2))
            }
            if (!afterSaleBean?.allImage3.isNullOrEmpty() && !afterSaleBean?.image3.isNullOrEmpty()) {
                imageList.add(UploadImageBean(afterSaleBean?.image3, afterSaleBean?.allImage3))
            }
            if (!afterSaleBean?.allImage4.isNullOrEmpty() && !afterSaleBean?.image4.isNullOrEmpty()) {
                imageList.add(UploadImageBean(afterSaleBean?.image4, afterSaleBean?.allImage4))
            }
            if (!afterSaleBean?.allImage5.isNullOrEmpty() && !afterSaleBean?.image5.isNullOrEmpty()) {
                imageList.add(UploadImageBean(afterSaleBean?.image5, afterSaleBean?.allImage5))
            }
            if (!afterSaleBean?.allImage6.isNullOrEmpty() && !afterSaleBean?.image6.isNullOrEmpty()) {
                imageList.add(UploadImageBean(afterSaleBean?.image6, afterSaleBean?.allImage6))
            }
            if (imageList.isNotEmpty()) {
                // With all six slots filled, the adapter's last item is dropped and its data is
                // replaced by the six images. With fewer, they are inserted at index 0 ahead of
                // the existing items, e.g. two saved images take positions 0 and 1.
                if (imageList.size >= 6) {
                    imageAdapter?.data?.let { data ->
                        imageAdapter?.removeAt(data.size - 1)
                    }
                    imageAdapter?.setNewInstance(imageList)
                } else {
                    imageAdapter?.addData(0, imageList)
                }
            }
            // Runs after itemIds is built, since the calculation takes those ids together with the
            // order id.
            calculateRefundAmount(afterSaleBean?.orderId, itemIds)
            loadUserBankList(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun submit() {
        // Spaces are removed before comparing, so "1234 5678" matches a saved cardNo of "12345678"
        // and newBankCard becomes "n". An empty list or no match leaves "y".
        val bankAccount = bankCardEdit?.text?.toString()?.replace(" ", "")
        var newBankCard = "y"
        if (!userBankList.isNullOrEmpty()) {
            for (item in userBankList!!) {
                if (bankAccount == item.cardNo) {
                    newBankCard = "n"
                    break
                }
            }
        }
        // The button stays disabled while the request is in flight and is re-enabled in both
        // callbacks, which blocks duplicate submissions.
        submitText?.isEnabled = false
        // Commas are stripped from the amount, e.g. "1,250.00" is sent as "1250.00", and the card
        // number is sent without spaces; the call is handed to addHttpHandler.
        addHttpHandler(HttpManager.getInstance().post(
                ShopRequests.updateAfterSale(afterSaleBean?.afterSaleId, statusValue, reasonValue,
                        amountEdit?.text?.toString()?.replace(",", ""), refundType, bankCode,
                        bankText?.text?.toString()?.trim(), bankCardEdit?.text?.toString()?.replace(" ", ""),
                        newBankCard, bankImageAdapter?.data, payImageAdapter?.data, contentEdit?.text?.toString()?.trim(),
                        imageAdapter?.data, afterSaleBean?.phone
                ),
                object : ResultListener<ResponseHandler<*>> {
                    // A network failure closes the progress dialog, shows the error and leaves the
                    // form open so the user can retry.
                    override fun onFailure(e: HttpException, text: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        submitText?.isEnabled = true
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<*>) {
                        dismissProgressDialog()
                        submitText?.isEnabled = true
                        // Only when handleServerError returns true does the screen post event 1107
                        // with true, open the detail route with the same afterSaleId and finish.
                        // Otherwise the user stays on the form with the button enabled.
                        if (resp.handleServerError()) {
                            EventPoster.postWhatWithObj(1107, true)
                            val request = ARouter.getInstance().build("/home/after_sale/detail")
                            request.withString("afterSaleId", afterSaleBean?.afterSaleId)
                            request.navigation()

                            finish()
                        }
                    }
                }))
    }

    override fun releaseResources() {

    }

}
