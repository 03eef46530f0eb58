/*
 * Renders an outgoing chat text message in a multi-type list. convert takes a ChatSessionData from
 * the row, sets which separator and time views show, and loads the avatar. It then rebuilds the
 * message text, splitting it into clickable link spans and emoji-parsed segments. formatTime turns
 * the second-based timestamp into a relative label using weekdayNames, which is filled once when
 * the provider is built. The status icon follows chatSession.second when that is an Int, and the
 * user's status otherwise.
 */
package com.belvitro.obridex.adapters.provider

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.utils.FaceEmojiUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter
import java.util.Calendar

class ChatRightTextProvider : BaseItemProvider<CustomerChatRow>() {

    /**
     * A different year or month gets the full date form, the same day gets hour and minute, the
     * day before gets the yesterday prefix, and two to six days back gets a weekday name. Only the
     * day of month is compared. A message on the 13th read on the 15th gives 2 and a weekday
     * label. A day later in the month than today gives a negative number and falls to the full
     * date. Any exception yields an empty string.
     */
    private fun formatTime(timestamp: Long): String {
        return try {
            val now = Calendar.getInstance()
            val target = Calendar.getInstance()
            
            // timestamp is in seconds
            target.timeInMillis = timestamp * 1000L
            
            if (now.get(Calendar.YEAR) != target.get(Calendar.YEAR) || 
                now.get(Calendar.MONTH) != target.get(Calendar.MONTH)) {
                return DateUtil.formatSecondsDateMinute(timestamp)
            }

            return when (val diffDay = now.get(Calendar.DATE) - target.get(Calendar.DATE)) {
                0 -> DateUtil.formatSecondsHourMinute(timestamp)
                1 -> LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsDateMinute(timestamp)
                in 2..6 -> {
                    // Worked index: Sunday is 1, so (1 + 5) % 7 = 6, the last entry; Monday is 2,
                    // which gives 0, the first.
                    val dayOfWeek = target.get(Calendar.DAY_OF_WEEK)
                    // Calendar counts from Sunday (1), the name list starts on Monday
                    weekdayNames.get((dayOfWeek + 5) % 7) + " " + DateUtil.formatSecondsDateMinute(timestamp)
                }
                else -> DateUtil.formatSecondsDateMinute(timestamp)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Turns the view about its centre 3,600,000 degrees over 10,000,000 ms, which is one full turn
     * per second at a steady rate, restarting forever. Any animation left from an earlier binding
     * is cleared first.
     */
    private fun rotateLoading(loadingView: View?) {
        loadingView?.clearAnimation()
        val rotate = RotateAnimation(0f, (360 * 10000).toFloat(), Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = (10000 * 1000).toLong()
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        rotate.repeatMode = Animation.RESTART
        loadingView?.animation = rotate
    }

    // Localized weekday names, Monday first
    private val weekdayNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    )

    override fun convert(
        helper: BaseViewHolder,
        data: CustomerChatRow
    ) {
        // Rows whose payload is not a ChatSessionData get nothing bound.
        val any = data.any
        if (any !is ChatSessionData) {
            return
        }

        val adapterPosition = helper.layoutPosition
        // The first thumb shows only on the first data row. With one header, layoutPosition 1
        // minus 1 is 0, so it shows there and is hidden on every later row.
        helper.setGone(R.id.first_thumb, adapterPosition - (getAdapter()?.headerLayoutCount ?: 0) != 0)

        val chatSession = any
        val chatData = chatSession.chatUser
        val textElem = chatData?.textElem
        val isTimeEnable = chatSession.isEnabled
        // A missing chat user or duration falls back to 0, which is in 1970 and so takes
        // formatTime's full-date branch.
        val serverTime = chatData?.duration ?: 0L
        val timeStr = formatTime(serverTime)
        
        // A false isEnabled hides both the time label and second_thumb, though the time text is
        // still set.
        helper.setGone(R.id.tv_chat_time, !isTimeEnable)
            .setGone(R.id.second_thumb, !isTimeEnable)
        helper.setText(R.id.tv_chat_time, timeStr)

        val ivHeader = helper.getView<ImageView>(R.id.iv_header)
        val initiateData = chatSession.initiateData
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(
                initiateData?.clientFaceUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivHeader, R.drawable.ic_personal_profile
        )
        
        val mTvContent = helper.getView<TextView>(R.id.tv_message)
        mTvContent.isLongClickable = false
        // onMessageLongClick returns true, so a long press on the message is consumed here.
        mTvContent.setOnLongClickListener { view ->
            return@setOnLongClickListener onMessageLongClick(view)
        }
        // Clearing is needed because the segments below are appended; otherwise a recycled view
        // would keep the previous message's text.
        mTvContent.text = ""
        mTvContent.movementMethod = LinkMovementMethod.getInstance()
        
        // Each returned piece is appended in order, and a null result leaves the message empty.
        val urlList = TextFormatHelper.splitAtUrls(UrlParser.nullToEmpty(textElem?.text), ArrayList())

        urlList?.let {
            for (str in it) {
                // A piece beginning with "http" becomes a coloured link that opens the in-app web
                // route with that piece as its url; every other piece is parsed for face emoji.
                if (str.startsWith("http")) {
                    val ss: SpannableString =
                        SpannableUtils.makeClickableText(str, object : SpannableUtils.ClickCallback {
                            override fun onSpanClick(view: View) {
                                val route = ARouter.getInstance().build("/home/h5/default_web")
                                route.withString("url", str)
                                route.navigation()
                            }
                        })
                    SpannableUtils.setColor(context, ss, R.color._FF3777DD)
                    mTvContent.append(ss)
                } else {
                    mTvContent.append(FaceEmojiUtils.parseFaceHtml(context, str))
                }
            }
        }

        val ivStatus = helper.getView<ImageView>(R.id.iv_msg_status)
        val third = chatSession.second
        // An Int in chatSession.second takes priority. 1 shows the spinning loading icon, 2 hides
        // the icon, 3 shows the failure icon, and any other Int leaves the icon as it was.
        if (third is Int) {
            when (third) {
                1 -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_loading)
                    rotateLoading(ivStatus)
                    ivStatus.visibility = View.VISIBLE
                }
                2 -> {
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.GONE
                }
                3 -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.VISIBLE
                }
            }
        } else {
            // Without that Int, the status field drives the same three states, and any other
            // value, including a null user, shows the failure icon.
            when (chatData?.status) {
                1 -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_loading)
                    rotateLoading(ivStatus)
                    ivStatus.visibility = View.VISIBLE
                }
                2 -> {
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.GONE
                }
                3 -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.VISIBLE
                }
                else -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onMessageLongClick(v: View): Boolean {
        // Consume the long click so nothing else happens
        return true
    }

    override val itemViewType: Int
        get() = 1023

    override val layoutId: Int
        get() = R.layout.module_provider_im_message_right_text_layout
}
