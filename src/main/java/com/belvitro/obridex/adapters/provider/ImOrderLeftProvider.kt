/*
 * Binds an incoming order message in the customer chat: a timestamp, the shop's name and avatar,
 * and an order card with item count, first item title and picture, price and status. convert reads
 * a ChatSessionData row. When the order detail is missing, it asks the hosting
 * CustomerChatActivity to fetch it and stops, up to three times per message as counted in
 * retryCounts. Once the order is present, the card is filled and orderStatus chooses the status
 * text and which of two view groups shows. formatChatTime turns epoch seconds into a relative
 * label, and sumQuantity totals item quantities.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar
import java.util.IdentityHashMap

/**
 * 订单消息左边气泡
 */
class ImOrderLeftProvider : BaseItemProvider<CustomerChatRow>() {

    /**
     * The names are resolved once when the provider is built; index 0 is Monday and index 6 is
     * Sunday, matching the shift in formatChatTime.
     */
    private var weekdayNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday,"common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday,"common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday,"common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday,"common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday,"common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday,"common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday,"common_date_Sunday"))
    /**
     * Tries per message; a message keeps its count, so after three misses it is not asked again.
     */
    private val retryCounts = IdentityHashMap<ChatSessionData, Int>()

    override fun convert(helper: BaseViewHolder, item: CustomerChatRow) {
        // Rows that do not hold ChatSessionData are left unbound.
        if (item.any !is ChatSessionData) {
            return
        }
        val position = helper.layoutPosition
        // The first thumb shows only on the first data row: with one header, layoutPosition 1
        // gives 1 - 1 = 0 and keeps it visible, while any later row hides it.
        helper.setGone(R.id.first_thumb, position - (getAdapter()?.headerLayoutCount ?: 0) != 0)
        val data = item.any as ChatSessionData
        val chatUser = data.chatUser
        val isEnabled = data.isEnabled
        // duration is used as epoch seconds, and a missing user gives 0. isEnabled hides both the
        // time label and the second thumb, but the time text is still set.
        val duration = chatUser?.duration ?: 0L
        helper.setGone(R.id.tv_chat_time, !isEnabled)
            .setGone(R.id.second_thumb, !isEnabled)
            .setText(R.id.tv_chat_time, formatChatTime(duration))
        //店铺信息
        val imInitiate = data.initiateData
        helper.setText(R.id.tv_store_name, UrlParser.nullToEmpty(imInitiate?.shopName))
        val headIv = helper.getView<ImageView>(R.id.iv_header)
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(
                imInitiate?.shopFaceUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ),
            headIv,
            R.drawable.ic_personal_profile
        )

        //订单信息
        val first = data.first
        // Anything other than an OrderDetailBean in first counts as not yet loaded.
        var orderInfo: OrderDetailBean? = first as? OrderDetailBean
        // The cap of 3 stops endless refresh calls. After three misses for this message, binding
        // goes on with a null order and the order views stay untouched.
        val tries = retryCounts[data] ?: 0
        if (orderInfo == null && tries < 3) {
            // The count rises before the host check, so binds under other hosts also use up tries
            // and proceed to the card after three.
            retryCounts[data] = tries + 1
            val text = chatUser?.textElem?.text
            val detailId = UrlParser.extractDetailId(text)
            // When the context is not a CustomerChatActivity, the bind ends here with nothing
            // requested.
            val activity = context as? CustomerChatActivity ?: return
            // The position passed is the data index, with the header count subtracted as in the
            // first-thumb check, and the message itself is passed too.
            activity.callRefreshOrder(
                detailId,
                msgInfo = data,
                position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
            )
            // Returning here leaves the order card views as they were for this bind.
            return
        }
        // A null order, once tries run out, or an order with no items skips the whole card.
        if (!orderInfo?.arrayStartParent.isNullOrEmpty()) {
            val firstOrderItem = orderInfo?.arrayStartParent?.firstOrNull()
            // The total line shows the general label followed by the quantity summed over all
            // items, while title and picture come only from the first item.
            helper.setText(
                R.id.tv_total,
                "${LocalizedStrings.getString2(R.string.general, "order\$order\$general_label")} ${sumQuantity(orderInfo?.arrayStartParent)}"
            )
                .setText(R.id.tv_commodity_name, UrlParser.nullToEmpty(firstOrderItem?.title))
                .setText(
                    R.id.tv_price,
                    NumberFormatter.formatMoney(orderInfo?.chargeAmount)
                )
                .setText(
                    R.id.tv_special_total,
                    "${LocalizedStrings.getString2(R.string.general, "order\$order\$general_label")}: "
                )
                .setText(
                    R.id.tv_special_price,
                    NumberFormatter.formatMoney(orderInfo?.chargeAmount, false)
                )
            val picIv = helper.getView<ImageView>(R.id.iv_commodity_pic)
            ImageLoader.loadUrl(
                context,
                ImageLoader.resolveImageUrl(
                    firstOrderItem?.urlMobile,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                picIv
            )
            // getViewOrNull tolerates layouts without a status view; the status text is then
            // skipped, but the record text and groups still change.
            val tvStatus = helper.getViewOrNull<TextView>(R.id.tv_status)
            // Statuses 1, 2, 16, 32 and 64 show the order-record text with group_normal visible
            // and group_special gone; 8 shows the payment-success text with the groups swapped.
            // Any other value leaves the status text and groups as last bound.
            when (orderInfo?.orderStatus) {
                1 -> {
                    tvStatus?.text =
                        LocalizedStrings.getString2(R.string.tv_cancle,"order\$order\$did_cancel_label")
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_record,"common_im_order_record")
                    )
                        .setGone(R.id.group_normal, false)
                        .setGone(R.id.group_special, true)
                }
                2 -> {
                    tvStatus?.text =
                        LocalizedStrings.getString2(R.string.tv_un_fukuan,"order\$order\$wait_pay_label")
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_record,"common_im_order_record")
                    )
                        .setGone(R.id.group_normal, false)
                        .setGone(R.id.group_special, true)
                }
                8 -> {
                    tvStatus?.text =
                        LocalizedStrings.getString2(R.string.tv_un_shipment,"order\$order\$wait_post_label")
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_payment_success,"common_im_order_payment_success")
                    )
                        .setGone(R.id.group_normal, true)
                        .setGone(R.id.group_special, false)
                }
                16 -> {
                    tvStatus?.text =
                        LocalizedStrings.getString2(R.string.unReceiving,"order\$order\$wait_receive_label")
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_record,"common_im_order_record")
                    )
                        .setGone(R.id.group_normal, false)
                        .setGone(R.id.group_special, true)
                }
                32 -> {
                    tvStatus?.text =
                        LocalizedStrings.getString2(R.string.deal_close,"order\$order\$transaction_completed")
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_record,"common_im_order_record")
                    )
                        .setGone(R.id.group_normal, false)
                        .setGone(R.id.group_special, true)
                }
                64 -> {
                    tvStatus?.text =
                        LocalizedStrings.getString2(R.string.part_of_the_shipment,"order\$order\$did_post_partialy_label")
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_record,"common_im_order_record")
                    )
                        .setGone(R.id.group_normal, false)
                        .setGone(R.id.group_special, true)
                }
            }
        }
    }

    /**
     * Sums every item's quantity; null items or quantities count as 0, and an item whose
     * conversion throws is skipped. For example, quantities 2, null and 3 give 5.
     */
    private fun sumQuantity(list: List<OrderItemDataListBean?>?): Int {
        var result = 0
        list?.forEach {
            try {
                result += it?.quantity?.toInt() ?: 0
            } catch (e: Exception) {
            }
        }
        return result
    }

    /**
     * The input is seconds since the epoch, multiplied by 1000 for Calendar, and any exception
     * yields an empty string.
     */
    private fun formatChatTime(second: Long): String {
        return try {
            val calendarNow = Calendar.getInstance()
            val calendarInput = Calendar.getInstance()
            calendarInput.timeInMillis = second * 1000
            // The day difference is used only within the same year and month; across a month
            // boundary, such as now the 2nd and the message on the 30th of the previous month, the
            // full date form is used.
            val issSameMonth =
                calendarNow.get(Calendar.YEAR) == calendarInput.get(Calendar.YEAR) && calendarNow.get(
                    Calendar.MONTH
                ) == calendarInput.get(Calendar.MONTH)
            if (issSameMonth) {
                // A difference of 0 gives the time only, 1 gives yesterday plus the time, and 2 to
                // 6 give the weekday plus the time; anything else, including a negative value for
                // a future time, gives date and minute.
                when (calendarNow.get(Calendar.DAY_OF_MONTH) - calendarInput.get(Calendar.DAY_OF_MONTH)) {
                    0 -> DateUtil.formatSecondsHourMinute(second)
                    1 -> LocalizedStrings.getString2(R.string.date_yesterday,"common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(
                        second
                    )
                    2, 3, 4, 5, 6 -> {
                        // Calendar weeks start on Sunday, the name list starts on Monday
                        val week = (calendarInput.get(Calendar.DAY_OF_WEEK) + 5) % 7
                        weekdayNames[week] + " " + DateUtil.formatSecondsHourMinute(
                            second
                        )
                    }
                    else -> DateUtil.formatSecondsDateMinute(second)
                }
            } else {
                DateUtil.formatSecondsDateMinute(second)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Items of type 1011 are routed to this provider by the multi-type adapter.
     */
    override val itemViewType: Int = 1011
    override val layoutId: Int = R.layout.module_provider_im_message_left_order_layout
}
