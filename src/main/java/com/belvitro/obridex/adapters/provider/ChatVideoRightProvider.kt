/*
 * Binds a right-side video message row in a chat list: a relative timestamp, an avatar, a video
 * cover sized from the loaded bitmap, and a send-status icon, with a tap on the cover opening a
 * player route. convert drives everything: it reads the ChatSessionData payload and formats the
 * time through formatMessageTime. It tags the cover ImageView with the video element before the
 * asynchronous bitmap load, and the load callback resizes and wires the view only if that tag
 * still matches. Status comes from an Int second field when present, otherwise from the user's
 * status, and startRotateAnimation spins the loading icon.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TempVideoElem
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

class ChatVideoRightProvider : BaseItemProvider<CustomerChatRow>() {
    /**
     * Resolved once when the provider is built, Monday first; formatMessageTime indexes it by
     * shifting Calendar's DAY_OF_WEEK value.
     */
    private val weekdays: ArrayList<String> = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    )

    /**
     * The adapter routes rows whose item type is 1019 to this provider.
     */
    override val itemViewType: Int get() {
        return 1019
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_im_message_right_video_layout
    }

    /**
     * The time is in seconds. For example, 1700000000 becomes 1700000000000 ms. On any exception the
     * result is an empty string.
     */
    private fun formatMessageTime(seconds: Long): String {
        try {
            val now = Calendar.getInstance()
            val target = Calendar.getInstance()
            target.timeInMillis = seconds * 1000

            // Relative labels are used only when the year and month match now; any other month
            // gets the full date-and-minute form, even for the previous day across a month
            // boundary.
            return if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR) && now.get(Calendar.MONTH) == target.get(
                    Calendar.MONTH
                )
            ) {
                // This is a difference of day-of-month numbers, so a future time in the same month
                // gives a negative value and lands in else.
                when (now.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH)) {
                    0 -> DateUtil.formatSecondsHourMinute(seconds)
                    1 -> LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(seconds)
                    // Two to six days back shows a weekday name; a Sunday target has DAY_OF_WEEK
                    // 1, so (1 + 5) % 7 = 6 and weekdays[6] is Sunday; Monday is 2, giving index
                    // 0.
                    2, 3, 4, 5, 6 -> {
                        // weekdays starts on Monday, Calendar.DAY_OF_WEEK starts on Sunday
                        weekdays[(target.get(Calendar.DAY_OF_WEEK) + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(seconds)
                    }
                    else -> {
                        DateUtil.formatSecondsDateMinute(seconds)
                    }
                }
            } else {
                DateUtil.formatSecondsDateMinute(seconds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun startRotateAnimation(view: View?) {
        // Clearing first drops any animation left on a recycled view.
        view?.clearAnimation()
        // 360 * 10000 degrees over 1000 * 10000 ms is one full turn per second, kept constant by
        // the linear interpolator and pivoting on the view's center.
        val rotateAnimation = RotateAnimation(
            0f, 360f * 10000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 1000 * 10000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART

        view?.animation = rotateAnimation
    }

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        if (data.any is ChatSessionData) {
            // Adapter position minus header rows gives the data index; first_thumb shows only on
            // the first data row.
            val pos = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
            helper.setGone(R.id.first_thumb, pos != 0)

            val itemData = data.any as ChatSessionData
            val item = itemData.chatUser
            val isKeepSession = itemData.isEnabled
            // duration is passed to formatMessageTime as a seconds timestamp; a missing user gives
            // 0, which falls in another year and renders in the full date form.
            val showTime = item?.duration ?: 0L

            // The time label and second_thumb are both hidden when isEnabled is false, though the
            // time text is still set below.
            helper.setGone(R.id.tv_chat_time, !isKeepSession)
                .setGone(R.id.second_thumb, !isKeepSession)

            val time = formatMessageTime(showTime)
            helper.setText(R.id.tv_chat_time, time)

            val ivHeader = helper.getView<ImageView>(R.id.iv_header)
            val initData = itemData.initiateData
            ImageLoader.loadCircle(
                context, ImageLoader.resolveImageUrl(
                    initData?.clientFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                ), ivHeader, R.drawable.ic_personal_profile
            )

            val video = item?.videoElem
            // Tags the cover with this row's video element so the asynchronous bitmap callback can
            // tell whether the view was rebound to another row in the meantime.
            helper.getView<ImageView>(R.id.iv_message).setTag(R.id.iv_message, video)

            // 封面
            ImageLoader.requestManagerFor(context)?.asBitmap()?.load(video?.snapShotPath)?.into(
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val width = resource.width
                        val height = resource.height
                        val dpWidth = width.toFloat()
                        val dpHeight = height.toFloat()
                        val ratio = dpWidth / dpHeight
                        var w = DensityUtils.dpToPx(context, dpWidth)
                        var h = DensityUtils.dpToPx(context, dpHeight)
                        // Sizing keeps the aspect ratio: a 300x600 bitmap (ratio 0.5) gets a
                        // height of 200 dp in px and width h * 0.5; an 800x400 bitmap (ratio 2)
                        // gets a width of 200 dp and height w / 2. The starting values treat the
                        // pixel sizes as dp.
                        if (ratio < 1) {
                            h = DensityUtils.dpToPx(context, 200f)
                            w = (h * ratio).toInt()
                        } else if (ratio == 1f) {
                            // A square image is capped at 200 dp only when it is at least 200.
                            if (width >= 200) {
                                w = DensityUtils.dpToPx(context, 200f)
                            }
                            if (height >= 200) {
                                h = DensityUtils.dpToPx(context, 200f)
                            }
                        } else if (ratio > 1) {
                            w = DensityUtils.dpToPx(context, 200f)
                            h = (w / ratio).toInt()
                        }

                        val ivMessage = helper.getView<ImageView>(R.id.iv_message)
                        // A stale callback: the view now shows another message, so resizing or
                        // wiring it here would disturb that row.
                        if (ivMessage.getTag(R.id.iv_message) !== video) {
                            return
                        }
                        val lp = ivMessage.layoutParams
                        lp.width = w
                        lp.height = h

                        ivMessage.layoutParams = lp

                        // Once the size is fixed, the cover is loaded again, straight into the
                        // view; the click opens the player for this row's video.
                        ImageLoader.loadUrl(context, video?.snapShotPath, ivMessage, 0)
                        ivMessage.setOnClickListener { openVideo(video, it) }
                    }
                })

            val ivStatus = helper.getView<ImageView>(R.id.iv_msg_status)
            // 发送失败  发送中
            val second = itemData.second
            // An Int second takes precedence over the user's status: 1 spins the loading icon, 2
            // hides it, 3 shows the failure icon, and any other Int leaves whatever the view
            // showed before.
            when (second) {
                is Int -> {
                    when (second) {
                        1 -> {
                            ivStatus.setImageResource(R.drawable.ic_msg_loading)
                            startRotateAnimation(ivStatus)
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
                }
                else -> {
                    // In this branch a null or unknown status also shows the failure icon, unlike
                    // the Int branch.
                    when (item?.status) {
                        1 -> {
                            ivStatus.setImageResource(R.drawable.ic_msg_loading)
                            startRotateAnimation(ivStatus)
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
        }
    }

    private fun openVideo(videoPath: TempVideoElem?, it: View) {
        // Drops repeated taps on the same view, as judged by ClickUtil.
        if (ClickUtil.instance.isRepeatClick(it)) {
            return
        }
        // 跳转至视频播放页面
        val videoPlayRequest = ARouter.getInstance().build("/home/main/customer/chat/video")
        // A null video element puts a null videoUrl extra on the route.
        videoPlayRequest.withString("videoUrl", videoPath?.videoPath)
        videoPlayRequest.navigation()
    }
}
