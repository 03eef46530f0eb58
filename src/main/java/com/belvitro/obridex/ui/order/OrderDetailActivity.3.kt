package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.journeyapps.barcodescanner.k_2
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.adapters.OrderDetailImgAdapter
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private lateinit var tvCopy: TextView
    private lateinit var ivPickupQr: ImageView
    private lateinit var tvPickupCode: TextView
    private lateinit var tvPickupCode2: TextView
    private lateinit var groupUnUse: Group
    private lateinit var groupUse: Group
    private lateinit var tvPickShopName: TextView
    private lateinit var tvPickShopTime: TextView
    private lateinit var tvPickShopAddress: TextView
    private lateinit var tvPickerName: TextView
    private lateinit var tvPickerPhone: TextView
    private lateinit var tvOrderNotesContent: TextView
    private lateinit var llOrderNotes: LinearLayout
    private lateinit var tvOrderTypeContent: TextView
    private lateinit var llOrderType: LinearLayout
    private lateinit var tvOrderNumContent: TextView
    private lateinit var tvOrderPayContent: TextView
    private lateinit var tvPaymentContent: TextView
    private lateinit var tvFirstPriceContent: TextView
    private lateinit var firstPriceLayout: LinearLayout
    private lateinit var tvStageContent: TextView
    private lateinit var tvChannelContent: TextView
    private lateinit var tvPayTimeContent: TextView
    private lateinit var llPayTime: LinearLayout
    private lateinit var llDistribution: LinearLayout
    private lateinit var tvSendTimeContent: TextView
    private lateinit var llSendTime: LinearLayout
    private lateinit var tvCancelTimeContent: TextView
    private lateinit var llCancelTime: LinearLayout
    private lateinit var llEstimatedTime: LinearLayout
    private lateinit var tvEstimatedTimeContent: TextView
    private lateinit var llEstimatedTimeTips: LinearLayout
    private var payVoucherLayout: LinearLayout? = null
    private var memoLayout: LinearLayout? = null
    private var memoContent: TextView? = null
    private var appealLayout: LinearLayout? = null
    private var appealStatusText: TextView? = null
    private var appealMemoLayout: LinearLayout? = null
    private var appealMemoText: TextView? = null
    private lateinit var tvRefundDes: TextView
    private lateinit var tvRefundNum: TextView
    private var imgAdapter: OrderDetailImgAdapter? = null
    private var orderDetail: OrderDetailBean? = null

    @SuppressLint("SetTextI18n")
    private fun fillOrderInfo() {
        orderDetail?.let { data ->
            tvOrderNumContent.text = data.orderId
            tvOrderPayContent.text = DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.orderSubmitTime_F, DateUtil.defaultPattern()))
            data.paymentRecord?.let {
                // Only payment type 2 (installment) shows the down-payment and term rows; every
                // other type, and a missing payment record, keeps them hidden.
                if (it.paymentType == 2) {
                    // Rows are hidden first so they stay hidden if any text lookup below fails;
                    // they are shown again only after all three texts are set.
                    setPaymentRowsVisible(false)
                    tvPaymentContent.text = getLanguageString(R.string.payment_stage, "member${'$'}home${'$'}installment_pay")
                    // Shows the down-payment amount, then the ratio as a whole percent in
                    // parentheses; a ratio of 0.3 with amount 300 gives "300  (30%)". The
                    // emptiness check is on the number's string form, so a numeric ratio always
                    // takes the percent branch.
                    tvFirstPriceContent.text = "${NumberFormatter.formatMoney(it.emiDownpaymentAmt)}  (${if (TextUtils.isEmpty(it.emiDownpaymentRat.toString())) "" else "${(it.emiDownpaymentRat * 100).toInt()}%"})"
                    tvStageContent.text = "${it.installmentTerm}${(getLanguageString(R.string.period, "order${'$'}order${'$'}period_label"))}"
                    setPaymentRowsVisible(true)
                } else {
                    setPaymentRowsVisible(false)
                }
            } ?: run {
                setPaymentRowsVisible(false)
            }

            val memoBean = data.arrayMemo?.firstOrNull()
            if (memoBean != null && !TextUtils.isEmpty(memoBean.memo)) {
                tvOrderNotesContent.text = memoBean.memo
                llOrderNotes.visibility = View.VISIBLE
            } else {
                llOrderNotes.visibility = View.GONE
            }
            when {
                data.orderType == 3 ->{
                    tvChannelContent.text = getLanguageString(R.string.order_tcion, "order_common_Tcoin")
                }
                data.paymentMethod == "1" -> {
                    tvChannelContent.text = "COD"
                }
                data.paymentMethod == "4" -> {
                    tvChannelContent.text = getLanguageString(R.string.offline_pay, "order${'$'}order${'$'}offline_pay")
                }
                data.paymentMethod == "16" -> {
                    tvChannelContent.text = getLanguageString(R.string.bank_transfer, "order_order_bank_transfer")
                }
                data.paymentMethod == "8" -> {
                    tvChannelContent.text = getLanguageString(R.string.cash, "order${'$'}order${'$'}cash")
                }
                (data.paymentMethod == "2" || data.paymentMethod == "32") -> {
                    // Methods "2" and "32" share one label unless the payment record marks an
                    // installment, in which case the installment label is used instead.
                    if (data.paymentRecord?.paymentType == 2) {
                        tvChannelContent.text = getLanguageString(R.string.message_installment, "message_common_installment")
                    } else{
                        tvChannelContent.text = getLanguageString(R.string.online_pay, "order${'$'}order${'$'}online_pay")
                    }
                }
            }
            // Only order types 3 and 4 set the row visible; for other types the row keeps its
            // layout visibility.
            when(data.orderType){
                3 -> {
                    tvOrderTypeContent.text = getLanguageString(R.string.tcoin_mall, "order_common_tcoinMall")
                    llOrderType.visibility = View.VISIBLE

                }
                4 -> {
                    tvOrderTypeContent.text = getLanguageString(R.string.one_discount, "order_common_oneDiscount")
                    llOrderType.visibility = View.VISIBLE
                }
            }
            // The formatted time is always written; a raw time of 0 is treated as "not paid yet"
            // and hides the row instead of blanking the text.
            tvPayTimeContent.text =
                DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.paymentTime_F, DateUtil.defaultPattern()))
            // This only hides the row; it never sets it visible again, so a refill with a nonzero
            // time relies on the row's initial visibility.
            if (data.paymentTime == 0L) {
                llPayTime.visibility = View.GONE
            }

            llDistribution.visibility = View.GONE
            tvSendTimeContent.text =
                DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.deliveryTime_F, DateUtil.defaultPattern()))
            if (data.deliveryTime == 0L) {
                llSendTime.visibility = View.GONE
            }
            tvCancelTimeContent.text =
                DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(data.cancleTime_F, DateUtil.defaultPattern()))
            // The cancel-time row appears only for status 1, regardless of whether a cancel time
            // is present.
            llCancelTime.visibility = if (orderDetail?.orderStatus == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (!TextUtils.isEmpty(data.datExpectShipTime)) {
                tvEstimatedTimeContent.text = data.datExpectShipTime
                llEstimatedTime.visibility = View.VISIBLE
                llEstimatedTimeTips.visibility = View.VISIBLE
            } else {
                llEstimatedTime.visibility = View.GONE
                llEstimatedTimeTips.visibility = View.GONE
            }
            // Adapter gets the list even when null or empty so previously shown vouchers are
            // cleared; the section is hidden in that case.
            imgAdapter?.setNewInstance(data.payVoucherUrls)
            payVoucherLayout?.visibility = if (data.payVoucherUrls?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (!data.payMemo.isNullOrBlank()) {
                memoContent?.text = data.payMemo
                memoLayout?.visibility = View.VISIBLE
            } else {
                memoLayout?.visibility = View.GONE
            }
            // Appeal status "4" shows the failed label and "8" the success label; any other value,
            // including null, hides both appeal rows. The memo row is hidden when the memo is
            // blank.
            when (data.appealStatus) {
                "4" -> {
                    appealStatusText?.text = getLanguageString(R.string.auth_point_apply_failed, "identity${'$'}common${'$'}auth_apply_failed")
                    appealMemoText?.text = data.appealMemo
                    appealLayout?.visibility = View.VISIBLE
                    appealMemoLayout?.visibility = if (data.appealMemo.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                "8" -> {
                    appealStatusText?.text = getLanguageString(R.string.auth_point_apply_success, "identity${'$'}common${'$'}auth_apply_already")
                    appealMemoText?.text = data.appealMemo
                    appealLayout?.visibility = View.VISIBLE
                    appealMemoLayout?.visibility = if (data.appealMemo.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                else -> {
                    appealLayout?.visibility = View.GONE
                    appealMemoLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Copies the order id only when it is non-empty; nothing is copied and no toast appears
     * otherwise.
     */
    private fun copyOrderId(view: View) {
        orderDetail?.let {
            if (!TextUtils.isEmpty(it.orderId)) {
                (getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                    ClipData.newPlainText("", orderDetail?.orderId)
                )
                showToast(getLanguageString(R.string.copy_success, "common${'$'}share${'$'}copy_success"))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillPickupInfo() {
        orderDetail?.let { data ->
            when(data.orderStatus){
                8 -> {
                    if (!TextUtils.isEmpty(data.pickId)) {
                        groupUnUse.visibility = View.VISIBLE
                        groupUse.visibility = View.GONE
                        val bm: Bitmap? = k_2.b(data.pickId)
                        ImageLoader.loadBitmap(this, bm, ivPickupQr)
                        tvPickupCode.text = formatPickupCode(data.pickId)
                    }
                }
                32 -> {
                    if (!TextUtils.isEmpty(data.pickId)) {
                        groupUnUse.visibility = View.GONE
                        groupUse.visibility = View.VISIBLE
                        // Assigning the flag replaces all existing paint flags rather than adding
                        // to them.
                        tvPickupCode2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        tvPickupCode2.text = data.pickId?.let { formatPickupCode(it) }
                    }
                }
            }

            tvPickShopName.text = data.storeName
            tvPickShopTime.text = "${getLanguageString(R.string.pick_up_time, "order_pick_up_shop_business_hours")}: ${data.storeServiceTime}"
            // Missing address parts become empty strings, so the address never contains "null",
            // though empty parts leave extra spaces.
            tvPickShopAddress.text = "${getLanguageString(R.string.pick_up_address, "order_pick_up_shop_address")}: ${UrlParser.nullToEmpty(data.doorNo)} " +
                    "${UrlParser.nullToEmpty(data.district)} ${UrlParser.nullToEmpty(data.city)} ${UrlParser.nullToEmpty(data.province)}"
            tvPickerName.text = "${data.customerName}"
            // Removes the "66-" prefix wherever it occurs; a null phone yields "(null)".
            tvPickerPhone.text = "(${data.phone?.replace("66-","")})"
        }
    }

    /**
     * Opens the snapshot page for this order only when an order id exists.
     */
    private fun openOrderSnapshot(view: View) {
        orderDetail?.let {
            if (!TextUtils.isEmpty(it.orderId)){
                PageUtils.openUrl(this, "${NetConfig.m1Url}/m/order/snapshot?orderId=${orderDetail?.orderId}")
            }
        }
    }
}
