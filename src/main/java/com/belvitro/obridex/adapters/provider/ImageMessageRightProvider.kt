/*
 * Binds an image chat message on the right side: an optional time label, the avatar, an image
 * sized from its decoded bitmap, and a send-status icon. convert reads a ChatSessionData from
 * data.any. It first fetches the image as a bitmap to choose display dimensions, then resizes and
 * loads the view only if the holder still shows the same row, which a tag set before the request
 * confirms. formatMessageTime turns a timestamp in seconds into today, yesterday, weekday or
 * full-date text, and a click on the image opens an image detail route.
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
import com.belvitro.obridex.bean.TempImageElem
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

/**
 * 图片消息 右布局
 */
class ImageMessageRightProvider : BaseItemProvider<CustomerChatRow>() {

    override val itemViewType: Int get() = 1021

    override val layoutId: Int get() = R.layout.module_provider_im_message_right_image_layout

    /**
     * Ordered Monday to Sunday; formatMessageTime maps Calendar.DAY_OF_WEEK onto this order.
     */
    private var weekNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"),
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"),
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"),
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"),
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"),
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"),
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    )

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        // Rows that carry no ChatSessionData are left as they are.
        if (data.any !is ChatSessionData) {
            return
        }
        val layoutPosition = helper.layoutPosition
        val header = getAdapter()?.headerLayoutCount ?: 0
        // Subtracting the header count gives the data index, so only the first message row (serial
        // 0) shows first_thumb.
        val serial = layoutPosition - header
        helper.setGone(R.id.first_thumb, !(0 == serial))
        val chatSession = data.any as ChatSessionData
        val chatMessage = chatSession.chatUser
        // enabled decides whether this message shows the time label and second_thumb.
        val isTimeRecord = chatSession.enabled
        // A missing message gives a timestamp of 0, which formatMessageTime formats as a full
        // date.
        val duration = chatMessage?.duration ?: 0L
        helper.setGone(R.id.tv_chat_time, !isTimeRecord).setGone(R.id.second_thumb, !isTimeRecord)
        helper.setText(R.id.tv_chat_time, formatMessageTime(duration))
        // 头像
        val ivHeader = helper.getView<ImageView>(R.id.iv_header)
        val body = chatSession.initiateData
        val clientFaceUrl = body?.clientFaceUrl
        ImageLoader.loadCircle(context, ImageLoader.resolveImageUrl(clientFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivHeader, R.drawable.ic_personal_profile)
        // 消息内容
        val imageElem = chatMessage?.imageElem
        // The row object is tagged on the item view so the asynchronous bitmap callback can tell
        // whether this holder has since been rebound to another row.
        helper.itemView.setTag(R.id.iv_message, data)
        // The bitmap is loaded only to read its pixel size; the visible image is loaded later with
        // loadUrl, once the view has been resized.
        ImageLoader.requestManagerFor(context)?.asBitmap()?.load(imageElem?.path)?.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A reference check: if the tag is now a different row object, the result is
                // dropped.
                if (helper.itemView.getTag(R.id.iv_message) !== data) {
                    return
                }
                val imageWidth = resource.width
                val imageHeight = resource.height
                val ratio = imageWidth.toFloat() / imageHeight.toFloat()
                var width = DensityUtils.dpToPx(context, imageWidth.toFloat())
                var height = DensityUtils.dpToPx(context, imageHeight.toFloat())
                val realScale: Float
                // Example: a 300x600 bitmap has ratio 0.5, so the height becomes 200dp in pixels
                // and the width half of that. An 800x400 bitmap has ratio 2, so the width becomes
                // 200dp and the height half of it.
                if (ratio < 1) {
                    // 宽比高小
                    height = DensityUtils.dpToPx(context, 200f)
                    realScale = ratio
                    width = (height * realScale).toInt()
                } else if (ratio == 1f) {
                    // 宽或高大于等于200时取200dp，否则保持原尺寸
                    if (imageWidth >= 200) {
                        width = DensityUtils.dpToPx(context, 200f)
                    }
                    if (imageHeight >= 200) {
                        height = DensityUtils.dpToPx(context, 200f)
                    }
                } else if (ratio > 1) {
                    // 宽比高大
                    width = DensityUtils.dpToPx(context, 200f)
                    realScale = ratio
                    height = (width / realScale).toInt()
                }
                // Looked up when the bitmap arrives, after convert has returned; the tag check above
                // skips holders that are now showing a different row.
                val ivMessage = helper.getViewOrNull<ImageView>(R.id.iv_message)
                val imageParams = ivMessage?.layoutParams
                imageParams?.width = width
                imageParams?.height = height
                ivMessage?.layoutParams = imageParams
                // The same path is loaded into the view after its layout params are set, so it
                // draws at the chosen size.
                ImageLoader.loadUrl(context, imageElem?.path, ivMessage, 0)
                // The click opens the detail route with this message's image path only.
                ivMessage?.setOnClickListener { v: View? -> openImageDetails(imageElem, v!!) }
            }
        })
        // 消息状态
        val ivMessageStatus = helper.getView<ImageView>(R.id.iv_msg_status)
        // A local Int status in chatSession.second takes precedence over the message's own status:
        // 1 shows a spinning loader, 3 a failure icon, and 2 hides the icon. Other Int values
        // change nothing here.
        val localStatus = chatSession.second
        if (localStatus != null && localStatus is Int) {
            when (localStatus) {
                1 -> {
                    ivMessageStatus.setImageResource(R.drawable.ic_msg_loading)
                    startRotation(ivMessageStatus)
                    ivMessageStatus.visibility = View.VISIBLE
                }
                3 -> {
                    ivMessageStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivMessageStatus.clearAnimation()
                    ivMessageStatus.visibility = View.VISIBLE
                }
                2 -> {
                    ivMessageStatus.clearAnimation()
                    ivMessageStatus.visibility = View.GONE
                }
            }
        } else {
            // Used when there is no local Int status; a null or unknown message status falls to
            // the else branch and shows the failure icon.
            when (chatMessage?.status) {
                1 -> {
                    ivMessageStatus.setImageResource(R.drawable.ic_msg_loading)
                    startRotation(ivMessageStatus)
                    ivMessageStatus.visibility = View.VISIBLE
                }
                2 -> {
                    ivMessageStatus.clearAnimation()
                    ivMessageStatus.visibility = View.GONE
                }
                3 -> {
                    ivMessageStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivMessageStatus.clearAnimation()
                    ivMessageStatus.visibility = View.VISIBLE
                }
                else -> {
                    ivMessageStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivMessageStatus.clearAnimation()
                    ivMessageStatus.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 启动旋转动画
     */
    private fun startRotation(view: View?) {
        view?.clearAnimation()
        // A 3,600,000-degree turn over 10,000,000 ms, with linear interpolation and infinite
        // restart, keeps the icon spinning at a steady rate; any earlier animation is cleared
        // first.
        val animation = RotateAnimation(0F, 3600000F,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f)
        animation.duration = 10000000
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = -1
        animation.repeatMode = Animation.RESTART
        view?.animation = animation
    }

    private fun openImageDetails(imageElem: TempImageElem?, view: View) {
        // Repeated clicks on the same view are ignored, so the detail screen is not opened twice.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // Passes index 0 and a one-element urlList, so the detail screen shows just this image.
        val postcard = ARouter.getInstance().build("/home/products/details/image")
        postcard.withInt("index", 0)
        val urlList = arrayListOf(imageElem?.path)
        postcard.withStringArrayList("urlList", urlList)
        postcard.navigation()
    }

    // 格式化消息日期
    private fun formatMessageTime(timestamp: Long): String {
        var result: String
        try {
            val currentCalendar = Calendar.getInstance()
            val messageCalendar = Calendar.getInstance()
            // The timestamp is in seconds and is converted to milliseconds for Calendar.
            messageCalendar.setTimeInMillis(timestamp.times(1000))
            // Relative labels are used only when the year and month match the current date;
            // otherwise a full date and minute are shown.
            result = if (currentCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) && (currentCalendar.get(Calendar.MONTH) == messageCalendar.get(Calendar.MONTH))) {
                // The day-of-month difference picks the label: 0 gives the time only, 1 gives
                // yesterday plus the time, 2 to 6 give the weekday plus the time, and anything
                // else gives the full date.
                when (currentCalendar.get(Calendar.DATE) - messageCalendar.get(Calendar.DATE)) {
                    0 -> DateUtil.formatSecondsHourMinute(timestamp)
                    1 -> "${LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday")} ${DateUtil.formatSecondsHourMinute(timestamp)}"
                    2, 3, 4, 5, 6 -> {
                        // Example: Sunday is 1, so (1 + 5) % 7 = 6 picks the last entry; Monday is
                        // 2, so (2 + 5) % 7 = 0 picks the first.
                        val weekDay = messageCalendar.get(Calendar.DAY_OF_WEEK)
                        // DAY_OF_WEEK 以周日为 1，weekNames 从周一开始
                        "${weekNames[(weekDay + 5) % 7]} ${DateUtil.formatSecondsHourMinute(timestamp)}"
                    }
                    else -> DateUtil.formatSecondsDateMinute(timestamp)
                }
            } else {
                DateUtil.formatSecondsDateMinute(timestamp)
            }
        } catch (e: Exception) {
            // Any formatting exception leaves the time label blank.
            result = ""
            e.printStackTrace()
        }
        return result
    }

}
