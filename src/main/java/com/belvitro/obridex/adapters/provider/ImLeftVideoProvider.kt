/*
 * Shows an incoming video message in an IM chat as a left-side row. The row has the shop's avatar
 * and name, an optional time label, and a thumbnail that opens a video player route when tapped.
 * The data's any field must be a ChatSessionData; other rows are left unbound. formatMessageTime
 * turns a time in seconds into today, yesterday, weekday or full-date text, and weekNames supplies
 * the localized weekday names.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.ChatMessageItem
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

/**
 * @Description: Im会话中列表视频聊天内容左显
 */
class ImLeftVideoProvider : BaseItemProvider<CustomerChatRow>() {
    override val itemViewType: Int
        get() = 1020

    override val layoutId: Int
        get() = R.layout.module_provider_im_message_left_video_layout

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        // Non-message rows return here, before any view is touched.
        if (data.any !is MsgInfo) return

        // first_thumb shows only on the first data row, meaning the row whose position minus the
        // header count is 0.
        helper.setGone(R.id.first_thumb, helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0) != 0)

        val itemData = data.any as MsgInfo

        val chatUser: ChatMessageItem? = itemData.chatUser

        // Stays 0 when chatUser is null, and that 0 is then passed to formatMessageTime.
        var lastChatTime = 0L

        val visible = itemData.isEnabled
        if (chatUser != null) {
            lastChatTime = chatUser.duration
        }

        // isEnabled controls both the time label and second_thumb together.
        helper.setGone(R.id.tv_chat_time, !visible)
            .setGone(R.id.second_thumb, !visible)
            .setText(R.id.tv_chat_time, formatMessageTime(lastChatTime))
            .setText(R.id.tv_store_name, UrlParser.nullToEmpty(itemData.initiateData?.shopName))

        val iconChat = helper.getView<ImageView>(R.id.iv_header)
        // The avatar is requested as a 90-pixel-wide WebP, with ic_personal_profile as the
        // fallback image.
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(itemData.initiateData?.shopFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), iconChat, R.drawable.ic_personal_profile)

        val messageView = helper.getView<ImageView>(R.id.iv_message)

        // The listener keeps the chatUser from this bind, so a tap plays the video that was bound
        // to this row.
        messageView.setOnClickListener {
            onVideoClick(chatUser, it)
        }
    }

    // 周一至周日
    private val weekNames = arrayListOf(LocalizedStrings.getString2(R.string.date_monday,"common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday,"common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday,"common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday,"common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday,"common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday,"common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday,"common_date_Sunday"))

    // 格式化消息时间
    private fun formatMessageTime(timestamp: Long): String {
        try {
            val now = Calendar.getInstance()
            val messageTime = Calendar.getInstance()
            // The timestamp is in seconds and is multiplied by 1000 for Calendar's milliseconds.
            messageTime.timeInMillis = timestamp * 1000

            // Only messages from the current year and month get relative labels; everything else
            // uses the full date-and-minute format.
            return when {
                now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR) &&
                        now.get(Calendar.MONTH) == messageTime.get(Calendar.MONTH) -> {
                    // The difference is in day-of-month numbers only. It gives 0 for today, 1 for
                    // yesterday, and 2 to 6 for the weekday name; for example, Wednesday has
                    // DAY_OF_WEEK 4, and (4+5)%7 is 2, which picks weekNames[2]. Negative or
                    // larger differences fall to the full date.
                    when (now.get(Calendar.DAY_OF_MONTH) - messageTime.get(Calendar.DAY_OF_MONTH)) {
                        0 -> DateUtil.formatSecondsHourMinute(timestamp)
                        1 -> "${LocalizedStrings.getString2(R.string.date_yesterday,"common_im_time_yesterday")} ${DateUtil.formatSecondsHourMinute(timestamp)}"
                        // DAY_OF_WEEK 从周日(1)开始，weekNames 从周一开始
                        in 2..6 -> "${weekNames[(messageTime.get(Calendar.DAY_OF_WEEK) + 5) % 7]} ${
                            DateUtil.formatSecondsHourMinute(
                                timestamp
                            )
                        }"
                        else -> DateUtil.formatSecondsDateMinute(timestamp)
                    }
                }
                else -> DateUtil.formatSecondsDateMinute(timestamp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure yields an empty label instead of propagating.
            return ""
        }
    }

    // 播放链接
    private fun onVideoClick(message: ChatMessageItem?, view: View) {
        // Repeated taps are filtered out by ClickUtil so the player route is not opened twice.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        val postcard = ARouter.getInstance().build("/home/main/customer/chat/video")
        // videoUrl is null when the message or its videoElem is missing, and navigation still
        // proceeds.
        postcard.withString("videoUrl", message?.videoElem?.videoPath)
        postcard.navigation()
    }
}
