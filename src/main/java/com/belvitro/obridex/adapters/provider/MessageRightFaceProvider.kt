/*
 * Binds a chat message row whose body is a face sticker, using a ChatSessionData wrapped in a
 * CustomerChatRow. Each bind sets the sender avatar, an optional time header, the sticker image
 * and a delivery-status icon. The sticker is found by name in face configuration lists read from
 * the hosting CustomerChatActivity, so no lookup happens when the context is anything else.
 * Delivery status comes from data.second when it is an Int and otherwise from the chat user's
 * status. The sending state spins the status icon through startRotation.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

class MessageRightFaceProvider : BaseItemProvider<CustomerChatRow>() {
    /**
     * Index 0 is Monday and index 6 is Sunday, and formatTime maps Calendar's DAY_OF_WEEK onto
     * this order. The strings are resolved once, when the provider is constructed.
     */
    private val weekdayNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    )

    /**
     * st is in seconds, hence the multiplication by 1000. Any exception yields an empty string.
     */
    private fun formatTime(st: Long): String {
        try {
            // 获取当前日期和时间
            val currentDate = Calendar.getInstance()
            val inputDate = Calendar.getInstance().apply { timeInMillis = st * 1000 }

            // 同年同月时，按相差天数显示
            if (currentDate.get(Calendar.YEAR) == inputDate.get(Calendar.YEAR)
                && currentDate.get(Calendar.MONTH) == inputDate.get(Calendar.MONTH)){
                // Only dates in the same year and month reach this line, so diff is a plain
                // day-of-month difference. A future day this month gives a negative diff and, like
                // 7 or more days back, falls through to the full date.
                val diff = currentDate.get(Calendar.DAY_OF_MONTH) - inputDate.get(Calendar.DAY_OF_MONTH)
                // A diff of 0 shows only the time, 1 shows the yesterday label, and 2 to 6 show
                // the weekday name. For example, a Wednesday has DAY_OF_WEEK 4, and (4 + 5) % 7 =
                // 2 selects weekdayNames[2], Wednesday. Sunday gives (1 + 5) % 7 = 6.
                when(diff){
                    0 -> return DateUtil.formatSecondsHourMinute(st)
                    // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), while weekdayNames starts
                    // at Monday, so the index is shifted to match.
                    1 -> return LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(st)
                    in 2..6 -> return weekdayNames[(inputDate.get(Calendar.DAY_OF_WEEK) + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(st)
                }
            }
            //其他情况，则返回全时间
            return DateUtil.formatSecondsDateMinute(st)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Rotating 3,600,000 degrees over 10,000,000 ms gives 360 degrees per second. The linear
     * interpolator keeps the speed constant, and the infinite repeat restarts the cycle. The 0.5
     * relative pivots spin the view about its centre.
     */
    private fun startRotation(view: View?) {
        // 清除之前的动画，避免重叠
        view?.clearAnimation()
        val rotate = RotateAnimation(
            0f, 360f * 10000, // 0到3600000度
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 10000 * 1000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
        view?.animation = rotate
    }


    override val itemViewType: Int get() {
        return 1012
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_im_message_right_face_layout
    }

    override fun convert(helper: BaseViewHolder, item: CustomerChatRow) {
        if (item.any !is MsgInfo) return
        // first_thumb shows only on the first data row. The header count is subtracted so that
        // position 0 means the first message, not the first header.
        helper.setGone(R.id.first_thumb, helper.layoutPosition - (getAdapter()?.headerLayoutCount ?:0) != 0)
        val data = item.any as MsgInfo
        val chatUser = data.chatUser
        val text = chatUser?.textElem
        // isEnabled decides whether the time label and second_thumb show. A missing chatUser makes
        // the time 0.
        val isTime = data.isEnabled
        val time = chatUser?.duration ?: 0L
        helper.setGone(R.id.tv_chat_time, !isTime)
            .setGone(R.id.second_thumb, !isTime)
        helper.setText(R.id.tv_chat_time, formatTime(time))

        //头像
        val header = helper.getView<ImageView>(R.id.iv_header)
        val initiateData = data.initiateData
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(
                initiateData?.clientFaceUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ),
            header,
            R.drawable.ic_personal_profile
        )
        //消息内容 face表情
        val ivMessage = helper.getView<ImageView>(R.id.iv_message)
        val faceText = text?.text
        var faceUrl = ""
        // If the context is not a CustomerChatActivity, faceConfigList is null and faceUrl keeps
        // its initial value.
        val chatActivity = context as? CustomerChatActivity
        val faceConfigList = chatActivity?.obridexList
        if (faceConfigList != null) {
            // The search stops at the first entry, in any group, whose faceName equals the message
            // text, so later duplicates are ignored.
            for (subList in faceConfigList) {
                var _isFind = false
                for (item in subList) {
                    // 检查 faceName 是否相同
                    if (faceText == item.faceName) {
                        faceUrl = item.faceUrl
                        _isFind = true
                        break // 找到后立即退出内部循环
                    }
                }
                if (_isFind)
                    break // 找到后立即退出外部循环
            }
        }
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                faceUrl,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            ),
            ivMessage,
            R.color._FFE5E5E5
        )

        //本地数据状态  1=发送中  2=发送成功 3=发送失败
        //服务端数据状态 1=发送中  2=发送成功 3=发送失败
        val statusView = helper.getView<ImageView>(R.id.iv_msg_status)
        val second = data.second
        // When data.second is an Int, it alone decides the icon and chatUser.status is not
        // consulted.
        if (second is Int){
            when(second){
                1 -> {
                    statusView.setImageResource(R.drawable.ic_msg_loading)
                    // The loading icon spins only in state 1. States 2 and 3 clear any running
                    // animation, so a reused view stops rotating.
                    startRotation(statusView)
                    statusView.visibility = View.VISIBLE
                }
                2 -> {
                    statusView.clearAnimation()
                    statusView.visibility = View.GONE
                }
                3 -> {
                    statusView.setImageResource(R.drawable.ic_msg_fail)
                    statusView.clearAnimation()
                    statusView.visibility = View.VISIBLE
                }
            }
        }else{
            val status = chatUser?.status
            when(status){
                1 -> {
                    statusView.setImageResource(R.drawable.ic_msg_loading)
                    startRotation(statusView)
                    statusView.visibility = View.VISIBLE
                }
                2 -> {
                    statusView.clearAnimation()
                    statusView.visibility = View.GONE
                }
                3 -> {
                    statusView.setImageResource(R.drawable.ic_msg_fail)
                    statusView.clearAnimation()
                    statusView.visibility = View.VISIBLE
                }
                else -> {
                    statusView.setImageResource(R.drawable.ic_msg_fail)
                    statusView.clearAnimation()
                    statusView.visibility = View.VISIBLE
                }
            }
        }
    }

}
