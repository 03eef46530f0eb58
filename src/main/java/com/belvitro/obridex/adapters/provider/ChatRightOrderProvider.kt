/*
 * Renders an outgoing chat message that carries an order card, along with its time label, avatar
 * and send-status icon. convert reads the row's ChatSessionData. If the order detail is missing,
 * it asks CustomerChatActivity.callRefreshOrder to fetch it, at most three times per message
 * object; otherwise it fills the card from the order's first item. retryCounts is the only state
 * kept between binds. formatChatTime, sumQuantity and startLoadingAnimation supply the time text,
 * the item total and the spinning send icon.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.ChatMessageItem
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar
import java.util.IdentityHashMap

/**
 * weekDayNames is built once per provider, with Monday at index 0 through Sunday at index 6.
 * retryCounts is keyed by object identity, so two equal-valued message objects each get their own
 * three tries.
 */
class ChatRightOrderProvider : BaseItemProvider<CustomerChatRow>() {
    // 预定义7天的名称
    private val weekDayNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    )

    /**
     * Tries per message; a message keeps its count, so after three misses it is not asked again.
     */
    private val retryCounts = IdentityHashMap<MsgInfo, Int>()


    override val layoutId: Int
        get() = R.layout.module_provider_im_message_right_order_layout

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        // A row whose payload is not ChatSessionData binds nothing. Otherwise first_thumb shows
        // only on the first data row, which is position 0 after subtracting the adapter's header
        // count.
        if (data.any !is MsgInfo) return
        // 设置时间
        helper.setGone(
            R.id.first_thumb, helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0) != 0
        )
        val msgInfo = data.any as MsgInfo
        val chatItem: ChatMessageItem? = msgInfo.chatUser
        // A missing chat item gives 0, which formatChatTime reads as 1970: a different year, so it
        // shows the full date format.
        val duration: Long = chatItem?.duration ?: 0L
        val isShowTime: Boolean = msgInfo.enabled
        // enabled controls whether this message shows a time label, and second_thumb is hidden
        // along with it.
        helper.setGone(R.id.tv_chat_time, !isShowTime).setGone(R.id.second_thumb, !isShowTime)

        helper.setText(R.id.tv_chat_time, formatChatTime(duration))
        val ivHeader: ImageView = helper.getView<ImageView>(R.id.iv_header)
        // The avatar URL is resolved with a w_90 resize suffix, and ic_personal_profile is the
        // placeholder drawable.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                msgInfo.initiateData?.clientFaceUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivHeader, R.drawable.ic_personal_profile
        )
        // The cast is safe: an orderDetail of any other type counts as missing.
        val orderDetail = msgInfo.orderDetail as? OrderDetailBean
        //订单是空的话，需要根据订单的rul再次请求
        val tries = retryCounts[msgInfo] ?: 0
        // The count is raised before the request, so every bind while the order is still missing
        // uses up one try. For example, a bind that finds tries = 3 goes to the else branch. The
        // count rises even when the context is not CustomerChatActivity.
        if (orderDetail == null && tries < 3) {
            retryCounts[msgInfo] = tries + 1
            //获取订单
            val urlStr: String? = chatItem?.textElem?.text
            // The order id is parsed from the message's text element. The position sent to the
            // activity leaves out header rows, the same as the first_thumb check above.
            val orderId = UrlParser.extractDetailId(urlStr)
            (context as? CustomerChatActivity)?.callRefreshOrder(
                orderId, msgInfo = msgInfo,
                position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
            )

        } else {
            // Reached with a null order once the cap is hit; the message is not asked again.
            orderDetail?.let {
                val array = it.arrayStartParent
                // A null or empty item list leaves the card unfilled. Only the first item supplies
                // the title and picture.
                if (array?.isNotEmpty() == true) {
                    val orderSubEntity: OrderItemDataListBean = array[0]
                    // The total adds up quantity across every item, not only the first. The price
                    // is the order-level chargeAmount.
                    helper.setText(
                        R.id.tv_tran_record,
                        LocalizedStrings.getString2(R.string.im_order_record, "common_im_order_record")
                    )
                        .setText(
                            R.id.tv_total,
                            LocalizedStrings.getString2(R.string.general, "order\$order\$general_label") + " ${sumQuantity(array)}"
                        )
                        .setText(
                            R.id.tv_commodity_name,
                            UrlParser.nullToEmpty(orderSubEntity.title)
                        )
                        .setText(
                            R.id.tv_price,
                            NumberFormatter.formatMoney(it.chargeAmount)
                        )
                    val ivCommodityPic = helper.getView<ImageView>(R.id.iv_commodity_pic)
                    // The product picture uses a w_360 resize suffix and, unlike the avatar, has
                    // no placeholder drawable.
                    ImageLoader.loadUrl(
                        context,
                        ImageLoader.resolveImageUrl(
                            orderSubEntity.urlMobile,
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ),
                        ivCommodityPic
                    )
                    val tvStatus = helper.getView<TextView>(R.id.tv_status)
                    // Status codes 1, 2, 8, 16, 32 and 64 each map to one label. Any other value
                    // sets no text on tv_status.
                    when (it.orderStatus) {
                        1 -> tvStatus.text =
                            LocalizedStrings.getString2(R.string.tv_cancle, "order\$order\$did_cancel_label")

                        2 -> tvStatus.text =
                            LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")

                        8 -> tvStatus.text =
                            LocalizedStrings.getString2(R.string.tv_un_shipment, "order\$order\$wait_post_label")

                        16 -> tvStatus.text =
                            LocalizedStrings.getString2(R.string.unReceiving, "order\$order\$wait_receive_label")

                        32 -> tvStatus.text =
                            LocalizedStrings.getString2(R.string.deal_close, "order\$order\$transaction_completed")

                        64 -> tvStatus.text =
                            LocalizedStrings.getString2(
                                R.string.part_of_the_shipment,
                                "order\$order\$did_post_partialy_label"
                            )
                    }
                }
            }
        }

        // sendStatus on the session wins when it is an Int. Any other value, including null, falls
        // back to the chat item's status.
        val ivStatus = helper.getView<ImageView>(R.id.iv_msg_status)
        /**
         * 消息状态1-发送中，2-发送成功，3-发送失败
         */
        when (val sendStatus = msgInfo.sendStatus) {
            is Int -> {
                // In this branch only 1, 2 and 3 change the icon; other integers leave it as it
                // was.
                when (sendStatus) {
                    1 -> { // 发送中
                        ivStatus.setImageResource(R.drawable.ic_msg_loading)
                        startLoadingAnimation(ivStatus)
                        ivStatus.visibility = View.VISIBLE
                    }

                    2 -> { // 发送成功
                        ivStatus.clearAnimation()
                        ivStatus.visibility = View.GONE
                    }

                    3 -> { // 发送失败
                        ivStatus.setImageResource(R.drawable.ic_msg_fail)
                        ivStatus.clearAnimation()
                        ivStatus.visibility = View.VISIBLE
                    }
                }
            }

            else -> {
                // Here any status other than 1 or 2, including a null chat item, shows the failure
                // icon.
                when (chatItem?.status) {
                    1 -> { // 发送中
                        ivStatus.setImageResource(R.drawable.ic_msg_loading)
                        startLoadingAnimation(ivStatus)
                        ivStatus.visibility = View.VISIBLE
                    }

                    2 -> { // 发送成功
                        ivStatus.clearAnimation()
                        ivStatus.visibility = View.GONE
                    }

                    else -> { // 发送失败或其他失败状态
                        ivStatus.setImageResource(R.drawable.ic_msg_fail)
                        ivStatus.clearAnimation()
                        ivStatus.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    override val itemViewType: Int
        get() = 1014

    /**
     * 求和
     */
    private fun sumQuantity(list: List<OrderItemDataListBean>): Int {
        // Each quantity string is parsed on its own. Nulls are skipped and unparsable values are
        // dropped by the empty catch, so "2", "x", null, "3" gives 5.
        var item = 0
        list.forEach {
            try {
                it.quantity?.let { quantity ->
                    item += Integer.parseInt(quantity)
                }
            } catch (_: Exception) {
            }
        }
        return item
    }

    /**
     * 智能格式化聊天时间
     *
     * @param timestamp 秒级时间戳
     * @return 格式化后的时间字符串
     */
    private fun formatChatTime(timestamp: Long): String {
        try {
            // The timestamp is in seconds and is scaled to milliseconds. Both calendars use the
            // default time zone and locale.
            val now = Calendar.getInstance()
            val target = Calendar.getInstance().apply {
                timeInMillis = timestamp * 1000
            }

            // 1. 跨年
            return when {
                now.get(Calendar.YEAR) != target.get(Calendar.YEAR) ->
                    DateUtil.formatSecondsDateMinute(timestamp)
                // 2. 同年处理
                else -> when {
                    // 2.1 同一个月
                    now.get(Calendar.MONTH) == target.get(Calendar.MONTH) -> {
                        // Within the same month, the day difference decides the format. A
                        // difference of 0 gives hour:minute, 1 gives yesterday plus the time, and
                        // 2 to 6 gives the weekday name plus the time. Negative values (a future
                        // time) and 7 or more fall back to the date format. A message from the
                        // last day of the previous month never reads as yesterday, because the
                        // month check fails first. For the weekday, (DAY_OF_WEEK + 5) % 7 maps
                        // Sunday (1) to 6 and Monday (2) to 0.
                        when (now.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH)) {
                            0 -> DateUtil.formatSecondsHourMinute(timestamp)
                            1 -> "${LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday")} ${
                                DateUtil.formatSecondsHourMinute(
                                    timestamp
                                )
                            }"

                            // weekDayNames从周一开始，DAY_OF_WEEK从周日(1)开始
                            2, 3, 4, 5, 6 -> "${weekDayNames[(target.get(Calendar.DAY_OF_WEEK) + 5) % 7]} ${
                                DateUtil.formatSecondsHourMinute(
                                    timestamp
                                )
                            }"

                            else -> DateUtil.formatSecondsDateMinute(timestamp)
                        }
                    }
                    // 2.2 同年不同月
                    else -> DateUtil.formatSecondsDateMinute(timestamp)
                }
            }
        } catch (e: Exception) {
            // Any failure while formatting is logged and gives an empty time label, so binding
            // does not throw.
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 启动加载动画
     */
    private fun startLoadingAnimation(view: View?) {
        // 清除之前的动画
        view?.clearAnimation()
        
        // 创建旋转动画
        val rotateAnimation = RotateAnimation(
            0f, 360f * 10000,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // The icon turns 10,000 times about its own centre over 10,000,000 ms, which is one
            // steady turn per second under the linear interpolator. INFINITE with RESTART starts
            // it over after that span.
            duration = 10000000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
        
        // 应用动画
        view?.animation = rotateAnimation
    }
}
