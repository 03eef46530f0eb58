/*
 * Shows an incoming text message in a chat list, for rows of view type 1024. convert unwraps a
 * ChatSessionData and sets the shop avatar and name, the optional timestamp, and the message text.
 * The text is split so that segments starting with "http" become coloured clickable spans and the
 * rest pass through emoji parsing. formatChatTime turns the message's epoch-seconds value into a
 * relative label. A tap on a link opens the web-page route, and long presses on the message are
 * consumed.
 */
package com.belvitro.obridex.adapters.provider

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.utils.FaceEmojiUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.ArrayList
import java.util.Calendar

class ChatLeftTextProvider: BaseItemProvider<CustomerChatRow>() {

    override val itemViewType: Int
        get() = 1024

    override val layoutId: Int
        get() = R.layout.module_provider_im_message_left_text_layout


    /**
     * The list is built once per provider, Monday first; the index maths in formatChatTime depends
     * on this order.
     */
    private val weekdayNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday,"common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday,"common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday,"common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday,"common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday,"common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday,"common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday,"common_date_Sunday")
    )
    /**
     * Takes seconds and multiplies them by 1000. Only the day-of-month is compared, and only
     * within the same year and month. For example, now the 20th and the message on the 17th gives
     * 3, the weekday label. A message on the 31st seen on the 1st of the next month gets the full
     * date, not "yesterday". A future time in the same month gives a negative difference and also
     * the full date. Any exception returns "".
     */
    private fun formatChatTime(time: Long): String {
        try {
            val nowDate = Calendar.getInstance()
            val chatDate = Calendar.getInstance()
            chatDate.timeInMillis = time * 1000

            return if (nowDate.get(Calendar.YEAR) == chatDate.get(Calendar.YEAR) && nowDate.get(Calendar.MONTH) == chatDate.get(Calendar.MONTH)) {
                // 同一个月
                when (nowDate.get(Calendar.DAY_OF_MONTH) - chatDate.get(Calendar.DAY_OF_MONTH)) {
                    // 1、今天
                    0 -> DateUtil.formatSecondsHourMinute(time)
                    // 2、昨天
                    1 -> LocalizedStrings.getString2(R.string.date_yesterday,"common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(time)
                    // 3、2天前 返回星期X
                    2, 3, 4, 5, 6 -> {
                        // Worked numbers: Sunday is 1, and (1 + 5) % 7 = 6 gives the seventh
                        // entry, Sunday; Monday is 2, and 7 % 7 = 0 gives the first entry.
                        val week = chatDate.get(Calendar.DAY_OF_WEEK)
                        // DAY_OF_WEEK 以周日为 1，列表从周一开始
                        weekdayNames[(week + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(time)
                    }
                    // 4、更早
                    else -> DateUtil.formatSecondsDateMinute(time)
                }
            } else DateUtil.formatSecondsDateMinute(time)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        // Rows with no payload, or a payload that is not ChatSessionData, are left unbound.
        val item = (data.any ?: return) as? ChatSessionData ?: return

        // Header rows are subtracted, so first_thumb shows only on the first data row.
        val position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        helper.setGone(R.id.first_thumb, position != 0)

        val chatUserItem = item.chatUser
        val textElem = chatUserItem?.textElem
        // When isEnabled is false, both the time label and second_thumb are hidden.
        val isHost = item.isEnabled
        // A missing duration becomes 0, which is the epoch, in a different year, so the full date
        // is used.
        val timestamp = chatUserItem?.duration ?: 0L
        helper.setGone(R.id.tv_chat_time, !isHost).setGone(R.id.second_thumb, !isHost)
            .setText(R.id.tv_chat_time, formatChatTime(timestamp))
            .setText(
                R.id.tv_store_name, UrlParser.nullToEmpty(item.initiateData?.shopName)
            )

        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(item.initiateData?.shopFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            helper.getView(R.id.iv_header),
            R.drawable.ic_personal_profile
        )


        // The message view is recycled, so its text is cleared before new segments are appended.
        val tv_message = helper.getView<TextView>(R.id.tv_message)
        tv_message.isLongClickable = false
        // The listener returning true marks every long press on the message as handled.
        tv_message.setOnLongClickListener{consumeLongClick(it)}
        tv_message.text = ""
        // LinkMovementMethod is what lets the ClickableSpans below receive taps.
        tv_message.movementMethod = LinkMovementMethod.getInstance()
        val msgText = UrlParser.nullToEmpty(textElem?.text)

        val ar: ArrayList<String> = ArrayList<String>()
        // If the splitter returns null, nothing is appended and the message stays empty.
        TextFormatHelper.splitAtUrls(msgText, ar)?.forEach {
            if(it.startsWith("http")){
                val sp = SpannableUtils.makeClickableText(it, UrlClickListener(it))
                SpannableUtils.setColor(context, sp, R.color._FF3777DD)
                tv_message.append(sp)
            }else{
                tv_message.append(FaceEmojiUtils.parseFaceHtml(context, it))
            }
        }
    }

    /**
     * Always reports the long press as consumed.
     */
    private fun consumeLongClick(view: View): Boolean {
        return true
    }

    /**
     * Each link span holds its own url and opens it through the default web-page route.
     */
    private class UrlClickListener(private val url: String) : SpannableUtils.ClickCallback {
        override fun onSpanClick(widget: View) {
            ARouter.getInstance().build("/home/h5/default_web")
                .withString("url", url).navigation()
        }

    }

}
