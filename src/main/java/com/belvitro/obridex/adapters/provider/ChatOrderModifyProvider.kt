/*
 * Binds the left-side order-modify chat card for rows whose payload is a ChatSessionData. The card
 * is filled in steps: the header, timestamp and shop avatar come first, then the order detail
 * attached to the message. When that detail is missing, the provider asks CustomerChatActivity to
 * fetch it and stops there. It counts those requests per message object in retryCounts, so at most
 * three fetches are made before the card gives up on the order fields. Once the detail is present,
 * the item count, price, receiver and address are drawn from the first and from all order items.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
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
 * Renders the order-modify chat card for view type 1010; retryCounts keeps the tries per message.
 */
class ChatOrderModifyProvider : BaseItemProvider<CustomerChatRow>() {

    /**
     * Keyed by object identity, not equals, so a freshly built ChatSessionData with the same
     * content starts again at zero tries; nothing in this class removes entries.
     */
    private val retryCounts = IdentityHashMap<ChatSessionData, Int>()
    /**
     * Listed Monday first and indexed by (DAY_OF_WEEK + 5) % 7, since Calendar's week starts on
     * Sunday (1); a Sunday maps to index 6, the Sunday label.
     */
    private var weekdayNames: ArrayList<String> = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    )

    /**
     * Must match the view type the adapter gives these rows, or this provider is never picked.
     */
    override val itemViewType: Int get() = 1010

    override val layoutId: Int get() = R.layout.module_provider_im_message_left_order_modify_layout

    override fun convert(helper: BaseViewHolder, item: CustomerChatRow) {
        val type = item.any
        // Rows carrying any other payload are left exactly as the recycled or freshly inflated
        // view was.
        if (type !is ChatSessionData) {
            return
        }

        // Shows first_thumb only on the first data row: with one header, layoutPosition 1 minus
        // headerLayoutCount 1 gives 0, so it is visible there and gone on every other row.
        helper.setGone(R.id.first_thumb, helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0) != 0)
        val bean = type
        val message = bean.chatUser
        // Read as seconds, because formatChatTime multiplies it by 1000; a missing chat user gives
        // 0.
        val addTime = message?.duration ?: 0L

        var hasChatTime = false
        // The time label and second_thumb appear only for sessions flagged isEnabled, though the
        // time text is set either way.
        if (bean.isEnabled) {
            hasChatTime = true
        }

        helper.setGone(R.id.tv_chat_time, !hasChatTime)
            .setGone(R.id.second_thumb, !hasChatTime)
            .setText(R.id.tv_chat_time, formatChatTime(addTime))
            .setText(R.id.tv_store_name, UrlParser.nullToEmpty(bean.initiateData?.shopName))

        val iv = helper.getView<ImageView>(R.id.iv_header)
        // The resize query is appended to the shop avatar URL, and ic_personal_profile is the
        // placeholder drawable.
        ImageLoader.loadCircle(context, ImageLoader.resolveImageUrl(bean.initiateData?.shopFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), iv, R.drawable.ic_personal_profile)

        val detailData = bean.first
        var detailBean : OrderDetailBean? = null
        // Any other type stored in first counts as not loaded.
        if (detailData is OrderDetailBean){
            detailBean = detailData
        }
        // Order details not loaded yet: ask the chat screen to fetch them, at most three times in a row
        val tries = retryCounts[bean] ?: 0
        if (detailBean == null && tries < 3) {
            // The count rises before the fetch, so a context that is not CustomerChatActivity
            // still uses up a try. On the fourth bind with no detail, control falls through to the
            // null check below and returns without a fetch.
            retryCounts[bean] = tries + 1
            val orderId = UrlParser.extractDetailId(message?.textElem?.text)
            val activity = context as? CustomerChatActivity ?: return
            // The position passed is corrected for header rows in the same way as the first_thumb
            // check.
            activity.callRefreshOrder(orderId, msgInfo = bean, position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0))
            // Nothing below runs on this pass, so the order fields are not set until a later bind
            // finds the detail.
            return
        }
        // With no items there is nothing to show for the order, so the order fields are not
        // filled.
        if (detailBean?.arrayStartParent == null) {
            return
        }
        val arrayStartParent = detailBean.arrayStartParent
        if (arrayStartParent.isNullOrEmpty()) {
            return
        }
        val firstParent = arrayStartParent[0]
        // Total is the summed quantity over every item, while the name and picture come from the
        // first item only; quantities "2", "3" and "x" show 5.
        helper.setText(R.id.tv_total, LocalizedStrings.getString2(R.string.general, "order\$order\$general_label") + " " + sumQuantity(detailBean.arrayStartParent))
            .setText(R.id.tv_commodity_name, UrlParser.nullToEmpty(firstParent.title))
            .setText(R.id.tv_total_price, NumberFormatter.formatMoney(detailBean.chargeAmount))
            .setText(R.id.tv_name, LocalizedStrings.getString2(R.string.receive_man_title, "address\$edit_address\$receiver_label") + ": " + detailBean.customerName)
            .setText(R.id.tv_phone, LocalizedStrings.getString2(R.string.phone_number_title, "address\$edit_address\$phone_label") + ": " + detailBean.phone)
            .setText(R.id.tv_address_title, LocalizedStrings.getString2(R.string.auth_address, "order_pick_up_shop_address") + ": ")
            .setText(R.id.tv_address_content, detailBean.district + " " + detailBean.city + " " + detailBean.province)

        val pic = helper.getView<ImageView>(R.id.iv_commodity_pic)
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(firstParent.urlMobile, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), pic)

        helper.setText(R.id.tv_tran_record, LocalizedStrings.getString2(R.string.im_modify_address_tips, "store_im_modify_address_tips"))
    }

    /**
     * Each quantity string that fails to parse, null included, is skipped rather than failing the
     * whole sum.
     */
    private fun sumQuantity(list: List<OrderItemDataListBean>): Int {
        var total = 0
        list.forEach { item ->
            try {
                // 将字符串转换为整数并累加
                total += Integer.parseInt(item.quantity)
            } catch (e: Exception) {
            }
        }
        return total
    }

    /**
     * Takes a time in epoch seconds and picks a format by how far it is from now: a full date and
     * minute for another month or year, or for anything more than six days back; the time alone
     * for today; "yesterday" plus the time; or a weekday name plus the time.
     */
    private fun formatChatTime(time: Long): String {
        try {
            val nowCal = Calendar.getInstance()

            val itemCal = Calendar.getInstance()
            itemCal.timeInMillis = time * 1000

            // Day differences are only meaningful inside one calendar month, so a message from the
            // 30th of last month shows a full date even on the 1st.
            if (nowCal[Calendar.YEAR] != itemCal[Calendar.YEAR] ||
                nowCal[Calendar.MONTH] != itemCal[Calendar.MONTH]
            ) {
                return DateUtil.formatSecondsDateMinute(time)
            }

            // Example: today is the 10th and the message is from the 7th, so the difference is 3
            // and the weekday branch is taken. A future timestamp gives a negative difference and
            // falls to the full date.
            val diffDay = nowCal[Calendar.DAY_OF_MONTH] - itemCal[Calendar.DAY_OF_MONTH]
            return when (diffDay) {
                0 -> DateUtil.formatSecondsHourMinute(time)
                1 -> {
                    LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(time)
                }
                2, 3, 4, 5, 6 -> {
                    val weekday = itemCal[Calendar.DAY_OF_WEEK]
                    // As in the yesterday branch, a space separates the weekday and the time.
                    weekdayNames[(weekday + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(time)
                }
                else -> {
                    DateUtil.formatSecondsDateMinute(time)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when formatting threw, so the time label is shown empty.
        return ""
    }

}
