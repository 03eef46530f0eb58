/*
 * Renders the customer-service welcome bubble, view type 1006, in a chat list. convert reads a
 * ChatSessionData and shows the first thumb only on the first data row. It shows the time and
 * second thumb only when isEnabled is true. The user's duration, read as seconds since the epoch,
 * is turned into a relative label by formatMessageTime using the localized weekday names built
 * once per instance.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.ChatSessionUserBean
import com.thaifintech.obridex.R
import java.util.ArrayList
import java.util.Calendar

class ImQaWelcomeProvider : BaseItemProvider<CustomerChatRow>() {
    /**
     * Resolved once when the provider is created, Monday first, so index 0 is Monday and index 6
     * is Sunday.
     */
    private val weekdayNames = ArrayList<String>().apply {
        add(LocalizedStrings.getString(R.string.date_monday, "common_date_Monday"))
        add(LocalizedStrings.getString(R.string.date_tuesday, "common_date_Tuesday"))
        add(LocalizedStrings.getString(R.string.date_wednesday, "common_date_Wednesday"))
        add(LocalizedStrings.getString(R.string.date_thursday, "common_date_Thursday"))
        add(LocalizedStrings.getString(R.string.date_friday, "common_date_Friday"))
        add(LocalizedStrings.getString(R.string.date_saturday, "common_date_Saturday"))
        add(LocalizedStrings.getString(R.string.date_sunday, "common_date_Sunday"))
    }

    override val layoutId: Int
        get() = R.layout.module_provider_im_message_left_qa_welcome_layout

    override val itemViewType: Int
        get() = 1006

    /**
     * Picks a label by comparing the message date with today within the same year and month: the
     * time only, "yesterday" plus time, a weekday plus time, or a full date.
     */
    private fun formatMessageTime(duration: Long): String {
        try {
            val tmpCurrent = Calendar.getInstance()
            val messageTime = Calendar.getInstance()
            // Seconds are scaled to milliseconds for Calendar.
            messageTime.timeInMillis = duration * 1000
            return if (tmpCurrent[Calendar.YEAR] == messageTime[Calendar.YEAR] &&
                tmpCurrent[Calendar.MONTH] == messageTime[Calendar.MONTH]
            ) {
                // Example: today is the 15th and the message is from the 13th, so the difference
                // is 2 and the label is a weekday name plus the time. A gap of 7 or more days, or
                // a negative one, uses the full date format.
                when (tmpCurrent[Calendar.DATE] - messageTime[Calendar.DATE]) {
                    0 -> DateUtil.formatSecondsHourMinute(duration)
                    1 -> {
                        LocalizedStrings.getString(R.string.date_yesterday, "common_im_time_yesterday") + " " +
                                DateUtil.formatSecondsHourMinute(duration)
                    }
                    2, 3, 4, 5, 6 -> {
                        // Worked values: Monday = 2 gives (2+5)%7 = 0, and Sunday = 1 gives
                        // (1+5)%7 = 6.
                        val i = messageTime[Calendar.DAY_OF_WEEK]
                        // DAY_OF_WEEK counts from Sunday = 1, the name list starts at Monday
                        weekdayNames[(i + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(duration)
                    }
                    else -> DateUtil.formatSecondsDateMinute(duration)
                }
            } else {
                // Messages from another month or year always get the full date format, even if
                // only a day apart.
                DateUtil.formatSecondsDateMinute(duration)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, so the time text becomes empty.
        return ""
    }

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        if (data.any !is MsgInfo) return
        // Header rows are subtracted so that 0 means the first data row. A missing adapter counts
        // as no headers.
        val position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        helper.setGone(R.id.first_thumb, position != 0)
        val bean = data.any as MsgInfo
        val user: ChatSessionUserBean? = bean.chatUser
        val isEnabled = bean.isEnabled
        // A missing user gives 0, which lands in 1970 and so normally takes the full-date branch.
        val duration = user?.duration ?: 0L

        // The time and second thumb are hidden unless isEnabled is exactly true; null also hides
        // them.
        helper.setGone(R.id.tv_chat_time, isEnabled != true)
            .setGone(R.id.second_thumb, isEnabled != true)

        helper.setText(R.id.tv_chat_time, formatMessageTime(duration))

        helper.setText(R.id.tv_qa_tips, LocalizedStrings.getString(R.string.im_qa_tips, "store_im_customer_service_message_tips"))
    }
}
