/*
 * Binds a left-side chat row that shows a face image, and does so only for a ChatSessionData
 * payload. It toggles the thumbs and the time label, fills in the shop name and round avatar, then
 * finds the face image URL by matching the message text against the face lists of a
 * CustomerChatActivity context. formatTime turns the seconds value into a today, yesterday,
 * weekday or date label, and reads weekNames for the weekday case.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

/**
 * @Des IM 表情聊天左侧 provider
 */
class ChatFaceLeftProvider : BaseItemProvider<CustomerChatRow>() {
    /**
     * The multi-type adapter routes rows whose view type is 1013 to this provider.
     */
    override val itemViewType: Int get() = 1013

    override val layoutId: Int get() = R.layout.module_provider_im_message_left_face_layout

    /**
     * These are Monday-first labels, resolved once when the provider is built; formatTime indexes
     * them with a shifted DAY_OF_WEEK.
     */
    private var weekNames: ArrayList<String> =
        arrayListOf(
            LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
            LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
            LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
            LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
            LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
            LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
            LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
        )

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        data.any.also { it ->
            if (it is ChatSessionData) {
                // Subtracting headerLayoutCount gives the index among chat rows. With one header,
                // layout position 1 becomes 0 and first_thumb stays visible, while every later row
                // hides it.
                val position = helper.layoutPosition
                val header = getAdapter()?.headerLayoutCount ?: 0
                // 不是第一个item时隐藏 first_thumb
                val isShowTime = (position - header != 0)
                helper.setGone(R.id.first_thumb, isShowTime)
                val message = it.chatUser
                val text = message?.textElem
                val isShowOther = it.isEnabled
                // duration is read as seconds, since formatTime multiplies it by 1000; a missing
                // message gives 0.
                val time = message?.duration ?: 0L
                // When isEnabled is false the time label and second_thumb are hidden, though the
                // time text is still set.
                helper.setGone(R.id.tv_chat_time, !isShowOther)
                helper.setGone(R.id.second_thumb, !isShowOther)
                    .setText(R.id.tv_chat_time, formatTime(time))
                    .setText(R.id.tv_store_name, UrlParser.nullToEmpty(it.initiateData?.shopName))
                    .also { holder ->
                        val ivHeader = holder.getView<ImageView>(R.id.iv_header)
                        // The avatar request asks for a 90-pixel-wide webp at quality 80, while
                        // the face image below asks for width 1080.
                        ImageLoader.loadCircle(
                            context,
                            ImageLoader.resolveImageUrl(
                                it.initiateData?.shopFaceUrl,
                                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                            ),
                            ivHeader,
                            R.drawable.ic_personal_profile
                        )
                    }.also { holder ->
                        val ivMessage = holder.getView<ImageView>(R.id.iv_message)
                        // url changes only when a faceName equals the message text. The scan never
                        // stops early, so among duplicate names the last match wins.
                        var url = ""
                        val textName = text?.text
                        var activity = context
                        // Face lists live only on CustomerChatActivity, so any other context skips
                        // the lookup and url keeps its initial value.
                        if (activity != null && activity is CustomerChatActivity) {
                            activity.faceList?.forEach { items ->
                                items.forEach { item ->
                                    if (textName == item.faceName) {
                                        url = item.faceUrl
                                    }
                                }
                            }
                        }
                        ImageLoader.loadUrl(
                            context,
                            ImageLoader.resolveImageUrl(
                                url,
                                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                            ),
                            ivMessage,
                           R.color._FFE5E5E5
                        )
                    }
            }
        }
    }

    /**
     * 日期转换为：今天、昨天、星期、日期
     */
    private fun formatTime(timestamp: Long): String {
        try {
            val currentCal = Calendar.getInstance()
            val dataCal = Calendar.getInstance()
            dataCal.timeInMillis = timestamp * 1000
            // Day differences are computed only within the same year and month; any other
            // timestamp gets the date format.
            if (currentCal.get(Calendar.YEAR) == dataCal.get(Calendar.YEAR) && currentCal.get(
                    Calendar.MONTH
                ) == dataCal.get(Calendar.MONTH)
            ) {
                val currentDay = currentCal.get(Calendar.DAY_OF_MONTH)
                val dataDay = dataCal.get(Calendar.DAY_OF_MONTH)
                // Example: if today is the 10th and the message is from the 7th, the difference is
                // 3 and the row gets a weekday label. A later day this month gives a negative
                // value and falls to the date format.
                when (currentDay - dataDay) {
                    0 -> {
                        return DateUtil.formatSecondsHourMinute(timestamp)
                    }
                    1 -> {
                        return "${
                        LocalizedStrings.getString2(
                            R.string.date_yesterday,
                            "common_im_time_yesterday"
                        )
                        } ${DateUtil.formatSecondsHourMinute(timestamp)}"
                    }
                    // Worked index: Wednesday is DAY_OF_WEEK 4, and (4 + 5) % 7 = 2 picks
                    // weekNames[2]; Sunday, which is 1, maps to 6, the last entry.
                    2, 3, 4, 5, 6 -> {
                        // DAY_OF_WEEK starts at Sunday, weekNames at Monday
                        return "${weekNames[(dataCal.get(Calendar.DAY_OF_WEEK) + 5) % 7]} ${
                        DateUtil.formatSecondsHourMinute(
                            timestamp
                        )
                        }"
                    }
                    else -> {
                        return DateUtil.formatSecondsDateMinute(timestamp)
                    }
                }
            } else {
                return DateUtil.formatSecondsDateMinute(timestamp)
            }
        } catch (e: Exception) {
            // Any exception is printed, and the method falls through to return an empty label.
            e.printStackTrace()
        }
        return ""
    }
}
