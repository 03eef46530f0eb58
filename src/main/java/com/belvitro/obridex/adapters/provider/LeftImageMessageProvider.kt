/*
 * Binds an incoming image message in a chat list: shop avatar and name, an optional time label,
 * and the image sized to its aspect ratio. convert reads a ChatSessionData payload and formats its
 * chatUser duration through formatTime. It takes the image from the element's path, or else from
 * the last entry of its image list. The bitmap is fetched through Glide first so its size can set
 * the view's dimensions, then loaded into that view through ImageLoader with a tap that opens a
 * preview. A tag on the item view ties each pending load to the row that started it.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import java.util.Calendar

class LeftImageMessageProvider : BaseItemProvider<CustomerChatRow>() {
    /**
     * Localized weekday names in order from Monday to Sunday. formatTime maps Calendar.DAY_OF_WEEK
     * onto these indexes.
     */
    private var weekNames = arrayListOf(
        LocalizedStrings.getString2(
            R.string.date_monday,
            "common_date_Monday"
        ),
        LocalizedStrings.getString2(
            R.string.date_tuesday,
            "common_date_Tuesday"
        ),
        LocalizedStrings.getString2(
            R.string.date_wednesday,
            "common_date_Wednesday"
        ),
        LocalizedStrings.getString2(
            R.string.date_thursday,
            "common_date_Thursday"
        ),
        LocalizedStrings.getString2(
            R.string.date_friday,
            "common_date_Friday"
        ),
        LocalizedStrings.getString2(
            R.string.date_saturday,
            "common_date_Saturday"
        ),
        LocalizedStrings.getString2(
            R.string.date_sunday,
            "common_date_Sunday"
        ))

    /**
     * Takes seconds since the epoch. Within the current year and month it compares the day of the
     * month. The same day gives hour and minute, one day back gives the yesterday label plus the
     * time, and two to six days back give the weekday name plus the time. Anything else in that
     * month, later days included, gives date and minute, as do other months or years. Any
     * exception yields an empty string.
     */
    private fun formatTime(timeSecond: Long): String {
        var time = ""
        try {
            val nowDate = Calendar.getInstance()
            val otherDate = Calendar.getInstance()
            otherDate.timeInMillis = timeSecond * 1000
            if (nowDate.get(Calendar.YEAR) == otherDate.get(Calendar.YEAR) && nowDate.get(Calendar.MONTH) == otherDate.get(
                    Calendar.MONTH
                )
            ) { //同年同月内的
                val day = nowDate.get(Calendar.DAY_OF_MONTH) - otherDate.get(Calendar.DAY_OF_MONTH)
                when (day) {
                    0 -> {
                        time = DateUtil.formatSecondsHourMinute(timeSecond)
                    }

                    1 -> {
                        var prefixText = LocalizedStrings.getString2(R.string.date_yesterday,"common_im_time_yesterday")
                        time = prefixText + " " + DateUtil.formatSecondsHourMinute(timeSecond)
                    }

                    2, 3, 4, 5, 6 -> {
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (code + 5) % 7 maps
                        // Monday (2) to index 0 and Sunday (1) to index 6.
                        val code = otherDate.get(Calendar.DAY_OF_WEEK)
                        // DAY_OF_WEEK 从周日开始，列表从周一开始
                        time = weekNames[(code + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(timeSecond)
                    }

                    else -> {
                        time = DateUtil.formatSecondsDateMinute(timeSecond)
                    }
                }
            } else {
                time = DateUtil.formatSecondsDateMinute(timeSecond)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return time
    }

    override fun convert(helper: BaseViewHolder, item: CustomerChatRow) {
        if (item.any !is MsgInfo) {
            return
        }
        /** 内容 */
        val currentItemPosition = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        // The top spacer is shown only on the first data row, counted after subtracting the header
        // views.
        helper.setGone(R.id.first_thumb, currentItemPosition != 0)

        val dataBean = item.any as MsgInfo
        val userBean = dataBean.chatUser
        // A missing chatUser gives 0. formatTime places that outside the current year, so it is
        // shown as date and minute.
        val addTime = userBean?.duration ?: 0L
        val isTime = dataBean.isEnabled

        // isEnabled controls both the time label and the second spacer.
        helper.setGone(R.id.tv_chat_time, !isTime)
            .setGone(R.id.second_thumb, !isTime)

        helper.setText(R.id.tv_chat_time, formatTime(addTime))

        val initDataBean = dataBean.initiateData
        /** 店铺名称 */
        helper.setText(
            R.id.tv_store_name,
            UrlParser.nullToEmpty(initDataBean?.shopName)
        )
        /** 头像 */
        val ivHeader = helper.getView<ImageView>(R.id.iv_header)
        // The shop avatar URL is combined with a resize and format query, then loaded as a circle
        // with a default profile drawable.
        val avatarUrl = ImageLoader.resolveImageUrl(
            initDataBean?.shopFaceUrl,
            "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
        )
        ImageLoader.loadCircle(context, avatarUrl, ivHeader, R.drawable.ic_personal_profile)
        val imageElem = userBean?.imageElem
        /** 图片列表 */
        val imageList = imageElem?.imageList
        /** 图片路径 */
        var imagePath = imageElem?.path
        // The element's own path is preferred. The last entry of imageList is used only when that
        // path is empty.
        if (TextUtils.isEmpty(imagePath) && !imageList.isNullOrEmpty()) {
            imagePath = imageList.lastOrNull()?.url
        }
        // Tags the row view with this item so the async callback can tell whether the view has
        // since been rebound to another message.
        helper.itemView.setTag(R.id.iv_message, item)
        ImageLoader.requestManagerFor(context)?.asBitmap()?.load(imagePath)
            ?.into(object : SimpleTarget<Bitmap>() {
                private fun openImagePreview(path: String?, view: View) {
                    // Ignores repeat taps filtered by ClickUtil, then opens the image preview
                    // route with this single path at index 0.
                    if (ClickUtil.getInstance().isRepeatClick(view)) {
                        return
                    }
                    val request = ARouter.getInstance().build("/home/products/details/image")
                    request.withInt("index", 0)
                    request.withStringArrayList("urlList", arrayListOf(path))
                    request.navigation()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Drops a bitmap that arrives after the holder was rebound to a different
                    // item, so the load does not resize and fill the wrong row.
                    if (helper.itemView.getTag(R.id.iv_message) !== item) {
                        return
                    }
                    val context = context
                    val imageWidthF = resource.width.toFloat()
                    val imageHeightF = resource.height.toFloat()
                    // Sizing uses 200dp for the long side. Portrait (ratio < 1) gets a height of
                    // 200dp and a scaled width, so a 100x200 bitmap gets half of 200dp as its
                    // width. Landscape gets a width of 200dp and a height of width/ratio, so
                    // 400x200 gets half of 200dp as its height. A square keeps its pixel counts
                    // used as dp, each side capped at 200dp once it reaches 200.
                    val imageRatio = imageWidthF / imageHeightF

                    var viewWidth: Int = DensityUtils.dpToPx(context, imageWidthF)
                    var viewHeight: Int = DensityUtils.dpToPx(context, imageHeightF)

                    if (imageRatio < 1f) {
                        viewHeight = DensityUtils.dpToPx(context, 200f)
                        viewWidth = (viewHeight * imageRatio).toInt()
                    } else if (imageRatio == 1f) {
                        if (imageWidthF >= 200) {
                            viewWidth = DensityUtils.dpToPx(context, 200f)
                        }
                        if (imageHeightF >= 200) {
                            viewHeight = DensityUtils.dpToPx(context, 200f)
                        }
                    } else if (imageRatio > 1f) {
                        viewWidth = DensityUtils.dpToPx(context, 200f)
                        viewHeight = (viewWidth / imageRatio).toInt()
                    }
                    // The image view may be absent from the layout, so every use below tolerates
                    // null.
                    val ivGiveImage = helper.getViewOrNull<ImageView>(R.id.iv_message)
                    val params = ivGiveImage?.layoutParams
                    params?.width = viewWidth
                    params?.height = viewHeight
                    ivGiveImage?.layoutParams = params

                    // The fetched bitmap only supplies dimensions. The image shown is loaded again
                    // through ImageLoader into the resized view.
                    ImageLoader.loadUrl(
                        context, imagePath,
                        ivGiveImage
                    )

                    ivGiveImage?.setOnClickListener { view -> openImagePreview(imagePath, view) }
                }
            })
    }

    override val itemViewType: Int get() {
        return 1022
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_im_message_left_image_layout
    }
}
