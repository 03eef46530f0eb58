package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.adapters.OrderBtnAdapter
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser as TextHelper
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.parseDateTime
import com.belvitro.obridex.weight.CountdownTextTimer
import com.thaifintech.obridex.R

/**
 * Shows one order's detail. bindOrderDetail fills the header, address or virtual-goods panels and
 * the status section from orderDetail, and does nothing while orderDetail is null.
 */
class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private lateinit var tvOrderStatus: TextView //订单标题状态
    private lateinit var ivOrderImg: ImageView //订单标题状态图片
    private lateinit var countdownTextView: TextView
    private lateinit var tvJoinGroupTips: TextView
    private lateinit var tvOrderTime: TextView //订单时间Content
    private lateinit var cslShipping: ConstraintLayout
    private lateinit var estimatedTimeContent: TextView
    private lateinit var channelContent: TextView
    private lateinit var logisticsTextView: TextView
    private lateinit var groupViewAddress: Group
    private lateinit var tvModify: TextView //修改按钮
    private lateinit var orderRemarkText: TextView
    private lateinit var infoTextView: TextView
    private lateinit var labelTextView: TextView
    private lateinit var valueTextView: TextView
    private lateinit var topLayout: LinearLayout
    private lateinit var middleLayout: LinearLayout
    private lateinit var bottomLayout: LinearLayout
    private var orderId: String = ""

    private lateinit var cslAddress: ConstraintLayout //收货信息
    private lateinit var tvAddressName: TextView
    private lateinit var tvAddressPhone: TextView
    private lateinit var tvAddress: TextView //收货地址

    private lateinit var tvRechargeNumber: TextView // 充值号码 显示
    //游戏
    private lateinit var cslGame: ConstraintLayout //游戏信息
    private lateinit var tvGameEmail: TextView //邮箱
    private lateinit var tvGameSerial: TextView //序列号
    private lateinit var tvGamePin: TextView //PIN
    private lateinit var tvGameDate: TextView //到期时间

    private lateinit var couponTextView: TextView

    private var orderDetail: OrderDetailBean? = null //订单详情信息
    private lateinit var buttonAdapter: OrderBtnAdapter
    private var countDownTimer: CountdownTextTimer? = null//倒计时

    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail() {
        orderDetail?.let { orderDetail ->

            //        默认显示用户信息
            if (!(orderDetail.shippingType == 5
                        || orderDetail.shippingType == 16
                        || orderDetail.shippingType == 32)
            ) {
                tvAddressName.text = orderDetail.customerName + ""
                // The "66-" prefix is removed before display, so "66-812345678" shows as
                // "812345678". A null phone leaves the field empty.
                tvAddressPhone.text = orderDetail.phone?.replace("66-", "")
                // Each address part goes through nullToEmpty, so a missing part leaves an extra
                // space instead of printing "null".
                tvAddress.text = "${TextHelper.nullToEmpty(orderDetail.doorNo)} ${TextHelper.nullToEmpty(orderDetail.district)}" +
                    " ${TextHelper.nullToEmpty(orderDetail.city)} ${TextHelper.nullToEmpty(orderDetail.province)}"
                cslAddress.visibility = View.VISIBLE
            } else {
                if (orderDetail.shippingType == 16) {
                    //充值号码
                    tvRechargeNumber.visibility = View.VISIBLE
                    // The text is cleared first because the label and the colored value are both
                    // appended. Without this, binding again would add a second copy.
                    tvRechargeNumber.text = ""
                    tvRechargeNumber.append("${getLanguageString(R.string.recharge_number, "commodity_RechargeCenter_Number")}: ")
                    // For type 16 the phone field holds the recharge number. The !! on the next
                    // line throws if phone is null, so this branch needs a non-null phone.
                    val number = orderDetail.phone?.replace("66-", "")?.formatWithSpaces()
                    tvRechargeNumber.append(SpannableUtils.colorText(this, number!!, R.color._FF333333))
                } else if (orderDetail.shippingType == 32) {
                    //游戏
                    cslGame.visibility = View.VISIBLE
                    //邮箱
                    if (!TextUtils.isEmpty(orderDetail.phone)) {
                        tvGameEmail.text = ""
                        tvGameEmail.append(
                            "${getLanguageString(R.string.game_code_email, "order_order_game_code_email")}: "
                        )
                        tvGameEmail.append(SpannableUtils.colorText(this, orderDetail.phone, R.color._FF333333))
                        tvGameEmail.visibility = View.VISIBLE
                    }
                    //序列号
                    if (!TextUtils.isEmpty(orderDetail.codSerialNoGame)) {
                        tvGameSerial.text = ""
                        tvGameSerial.append(
                            "${getLanguageString(R.string.game_serial_no, "order_order_game_serial_no")}: "
                        )
                        tvGameSerial.append(
                            SpannableUtils.colorText(this, orderDetail.codSerialNoGame, R.color._FF333333)
                        )
                        tvGameSerial.visibility = View.VISIBLE
                    }
                    //Pin
                    if (!TextUtils.isEmpty(orderDetail.codPinNoGame)) {
                        tvGamePin.text = ""
                        tvGamePin.append("${getLanguageString(R.string.game_pin_no, "order_order_game_pin_no")}: ")
                        tvGamePin.append(SpannableUtils.colorText(this, orderDetail.codPinNoGame, R.color._FF333333))
                        tvGamePin.visibility = View.VISIBLE
                    }
                    //到期时间
                    if (!TextUtils.isEmpty(orderDetail.datExpiredGame)) {
                        tvGameDate.text = ""
                        tvGameDate.append(
                            "${getLanguageString(R.string.game_expired_time, "order_order_game_expired_time")}: "
                        )
                        // The expiry is parsed with dateTimeFormat and then shown in slash date
                        // form.
                        tvGameDate.append(
                            SpannableUtils.colorText(
                                this, DateUtil.ops.formatDateSlash(
                                    DateUtil.ops.parseTimestamp(
                                        orderDetail.datExpiredGame, DateUtil.ops.dateTimeFormat
                                    )
                                ), R.color._FF333333
                            )
                        )
                        tvGameDate.visibility = View.VISIBLE
                    }
                }
                cslAddress.visibility = View.GONE
            }

            when (orderDetail.orderStatus) {
                // orderStatus values are single bit flags (0x01, 0x02, 0x04, 0x08, 0x10, 0x20,
                // 0x40) plus 0x18. An unmatched value leaves the title and image unchanged.
                0x01 -> {
                    tvOrderStatus.text = getLanguageString(R.string.tv_cancle, "order\$order\$did_cancel_label")
                    ivOrderImg.setImageResource(R.drawable.ic_cancelled_order)
                }
                0x02 -> {
                    ivOrderImg.setImageResource(R.drawable.ic_to_pay_order)
                    // flgDepositType "1" means the deposit stage: it counts down to
                    // orderExpireTime_F. Type "2" shows the final-payment window instead, and any
                    // other value is a normal unpaid order.
                    tvOrderStatus.text = if (orderDetail.depositInfo?.flgDepositType == "1") {
                        val endTime = DateUtil.ops.parseTimestamp(
                            orderDetail.orderExpireTime_F,
                            DateUtil.ops.dateTimeFormat
                        )
                        val currentTime = DateUtil.ops.parseTimestamp(
                            orderDetail.serverTime_F,
                            DateUtil.ops.dateTimeFormat
                        )
                        // The countdown is the server's end time minus the server's current time,
                        // so the device clock has no effect. For example, an expiry at 10:30:00
                        // with serverTime 10:00:00 gives 1,800,000 ms, ticking every 1000 ms.
                        val paymentTime: Long = endTime - currentTime
                        // This branch starts a timer without cancelling an earlier one, unlike the
                        // plain unpaid branch.
                        countDownTimer = CountdownTextTimer(this, tvOrderTime, paymentTime, 1000).apply { start() }
                        getLanguageString(R.string.deposit_wait_payment, "order_order_deposit_wait_payment")
                    } else if (orderDetail.depositInfo?.flgDepositType == "2") {
                        tvOrderTime.visibility = View.VISIBLE
                        // The {T} placeholder is replaced with "start ~ end" of the final-payment
                        // window, each in day-month-time form.
                        tvOrderTime.text = getLanguageString(R.string.goods_final_time, "order_detail_desposit_goods_final_time").replace(
                            "{T}",
                            "${DateUtil.ops.formatDayMonthTime(DateUtil.ops.parseTimestamp(orderDetail.depositInfo.expiredStartTime, DateUtil.ops.dateTimeFormat))} ~ ${DateUtil.ops.formatDayMonthTime(
                                DateUtil.ops.parseTimestamp(orderDetail.depositInfo.expiredEndTime, DateUtil.ops.dateTimeFormat)
                            )}"
                        )
                        getLanguageString(R.string.final_wait_payment, "order_order_final_wait_payment")
                    } else {
                        // Any running countdown is cancelled before a new one starts, so two
                        // timers never write to tvOrderTime at once.
                        countDownTimer?.let { globalCountDownTimer -> globalCountDownTimer.cancel() }
                        // No countdown starts only when paymentMethod is "16" and paymentStatus is
                        // 0x02. Every other combination counts down to expiry.
                        if (orderDetail.paymentMethod != "16" || (orderDetail.paymentMethod == "16" && orderDetail.paymentStatus != 0x02)) {
                            val currentTime = orderDetail.serverTime_F.parseDateTime()
                            val endTime = orderDetail.orderExpireTime_F.parseDateTime()
                            val paymentTime: Long = endTime - currentTime
                            countDownTimer = CountdownTextTimer(this, tvOrderTime, paymentTime, 1000).apply { start() }
                        }
                        getLanguageString(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
                    }
                }
                0x04 -> {
                    M4()
                    tvOrderStatus.text = getLanguageString(R.string.wait_group, "order_waitGroup")
                    ivOrderImg.setImageResource(R.drawable.ic_to_be_group)
                    tvJoinGroupTips.text = getLanguageString(R.string.wait_group_tips, "order_waitGroup_tip")
                    tvJoinGroupTips.visibility = View.VISIBLE
                }
                0x08 -> {
                    ivOrderImg.setImageResource(R.drawable.ic_to_ship_order)
                    // A non-empty pickId means a pickup order, which takes priority over the risk
                    // check.
                    if (!TextUtils.isEmpty(orderDetail.pickId)) {
                        tvOrderStatus.text = getLanguageString(R.string.wait_pickup, "order_wait_pickup")
                    } else {
                        // Risk types "2" and "4" are shown as under review, with an explanatory
                        // line and a different icon.
                        if (orderDetail.riskType == "2" || orderDetail.riskType == "4") {
                            tvOrderStatus.text = getLanguageString(R.string.wait_view, "order_common_waitView")
                            tvOrderTime.text = getLanguageString(R.string.risk_order_tips, "order_detail_riskOrder_tips")
                            tvOrderTime.visibility = View.VISIBLE
                            ivOrderImg.setImageResource(R.drawable.ic_to_risk_order)
                        } else {
                            tvOrderStatus.text = getLanguageString(R.string.tv_un_shipment, "order\$order\$wait_post_label")
                        }
                    }
                }
                0x10 -> {
                    tvOrderStatus.text = getLanguageString(R.string.unReceiving, "order\$order\$wait_receive_label")
                    ivOrderImg.setImageResource(R.drawable.ic_to_receive_order)
                    // Statuses 0x10, 0x20 and 0x40 each pass orderId to k4.
                    k4(orderId)
                }
                0x18 -> {
                    // The key passed here ends with a trailing space.
                    tvOrderStatus.text = getLanguageString(R.string.wait_activate, "order_order_wait_activation_label ")
                    ivOrderImg.setImageResource(R.drawable.ic_to_activate)
                }
                0x20 -> {
                    // commentStatus 0x01 controls both the title and the icon, so the two are
                    // checked separately and must stay in step.
                    tvOrderStatus.text = if (orderDetail.commentStatus == 0x01) {
                        getLanguageString(R.string.wait_comment, "order_common_waitComment")
                    } else {
                        getLanguageString(R.string.deal_close, "order\$order\$transaction_completed")
                    }
                    ivOrderImg.setImageResource(if (orderDetail.commentStatus == 0x01) R.drawable.ic_to_review_order else R.drawable.ic_completed_order)
                    k4(orderId)
                }
                0x40 -> {
                    tvOrderStatus.text = getLanguageString(R.string.part_of_the_shipment, "order\$order\$did_post_partialy_label")
                    ivOrderImg.setImageResource(R.drawable.ic_to_receive_order)
                    k4(orderId)
                }
            }
            // The shipping card appears only for statuses above 0x10: 0x18, 0x20 and 0x40.
            cslShipping.visibility = if (orderDetail.orderStatus > 0x10) View.VISIBLE else View.GONE

            // The server sends these flags as strings. Only the exact lowercase "y" shows the
            // view.
            tvModify.visibility =
                if (orderDetail.bolAllowModifyAddress == "y") View.VISIBLE else View.GONE
            groupViewAddress.visibility =
                if (orderDetail.bolHasAuditAddress == "y") View.VISIBLE else View.GONE
        }
    }

    private fun openAgreementList(activity: OrderDetailActivity, view: View) {
        // The agreement page opens only when the order has a non-empty orderId, which is passed as
        // the orderId query parameter.
        if (!TextUtils.isEmpty(activity.orderDetail?.orderId)) {
            PageUtils.openInWeb(activity, "${NetConfig.m1Url}/m/agreementlist?orderId=${activity.orderDetail?.orderId}",)
        }
    }
}
