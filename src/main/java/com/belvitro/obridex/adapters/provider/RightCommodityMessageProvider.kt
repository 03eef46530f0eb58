/*
 * Binds an outgoing chat bubble that carries a product card: separators, the sender avatar, the
 * product title, price and image, and a send-status icon. When a row has no product yet, convert
 * asks the hosting CustomerChatActivity to resolve one from the message text. A counter shared by
 * all rows of this provider instance caps those lookups. formatMessageTime turns the seconds
 * timestamp into a relative label, and startLoadingAnimation spins the status icon while a message
 * is pending.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

class RightCommodityMessageProvider : BaseItemProvider<CustomerChatRow>() {
    override val layoutId: Int
        get() = R.layout.module_provider_im_message_right_commodity_layout

    override val itemViewType: Int
        get() = 1016

    // Limits how often a commodity link from the message text is resolved until a product is shown
    private var commodityShowCount = 0

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        if(data.any !is MsgInfo) return
        // Position among data rows with adapter headers skipped; first_thumb shows only at index
        // 0.
        val index = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        helper.setGone(R.id.first_thumb,index!=0)
        val chatData = data.any as MsgInfo
        val msgItem = chatData.chatUser
        // enabled decides whether this row shows its time label and second_thumb. The timestamp is
        // read from duration in seconds, and is 0 when the user data is missing.
        val isFirst = chatData.enabled
        val tsInSeconds = msgItem?.duration ?: 0L
        helper.setGone(R.id.tv_chat_time, !isFirst)
            .setGone(R.id.second_thumb, !isFirst)
            .setText(R.id.tv_chat_time, formatMessageTime(tsInSeconds))
        val ivHeader = helper.getView<ImageView>(R.id.iv_header)
        val conversation = chatData.initiateData
        // Requests the avatar resized to width 90 as WebP, with ic_personal_profile passed as the
        // default image.
        val url = ImageLoader.resolveImageUrl(
            conversation?.clientFaceUrl,
            "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
        )
        ImageLoader.loadCircle(context, url, ivHeader, R.drawable.ic_personal_profile)
        val commodityItem = chatData.first as? SkuDataBean
        if (commodityItem != null) {
            // Binding a product resets the counter, so later product-less rows get three fresh
            // lookup attempts.
            commodityShowCount = 0
            helper.setText(
                R.id.tv_commodity, UrlParser.nullToEmpty(commodityItem.itemTitle)
            ).setText(
                R.id.tv_price, NumberFormatter.formatMoney(commodityItem.skuPrice)
            )
            val ivCommodity = helper.getView<ImageView>(R.id.iv_commodity)
            val url1 = ImageLoader.resolveImageUrl(
                commodityItem.imageUrl,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(context, url1, ivCommodity)
        } else {
            // The counter is not tied to any row: after three product-less binds with no product
            // bound in between, the fourth bind and those after it skip the lookup.
            if(commodityShowCount < 3){
                commodityShowCount += 1
                val url = msgItem?.textElem?.text
                if(!url.isNullOrEmpty() && !TextUtils.isEmpty(url)) {
                    val index2 = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
                    // Links containing "/s/" go to sendShortUrlMessage. For any other link, the
                    // detail id is extracted and passed to callQueryCommodityAndReply. Both calls
                    // get the row index, and nothing is sent when the context is not a
                    // CustomerChatActivity.
                    if(url.contains("/s/")) (context as? CustomerChatActivity)?.sendShortUrlMessage(
                        url,chatData,index2,true
                    ) else {
                        val commodityId = UrlParser.extractDetailId(url)
                        (context as? CustomerChatActivity)?.callQueryCommodityAndReply(commodityId,null,chatData,index2)
                    }
                }

            }
        }
        val ivStatus = helper.getView<ImageView>(R.id.iv_msg_status)
        // An Int in second overrides the message's own status: 1 means loading, 2 hides the icon,
        // and 3 means failed. Any other Int leaves the icon as the recycled view had it.
        if(chatData.second is Int){
            when (chatData.second) {
                1-> {
                    ivStatus.setImageResource(R.drawable.ic_msg_loading)
                    startLoadingAnimation(ivStatus)
                    ivStatus.visibility = View.VISIBLE
                }

                2-> {
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.GONE
                }
                3 -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.VISIBLE
                }
            }
        }else{
            // Without that override the message status decides, and any value other than 1 or 2,
            // null included, shows the failure icon.
            when (msgItem?.status) {
                1-> {
                    ivStatus.setImageResource(R.drawable.ic_msg_loading)
                    startLoadingAnimation(ivStatus)
                    ivStatus.visibility = View.VISIBLE
                }

                2-> {
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.GONE
                }
                else -> {
                    ivStatus.setImageResource(R.drawable.ic_msg_fail)
                    ivStatus.clearAnimation()
                    ivStatus.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Resolved once when the provider is constructed, in Monday-first order: index 0 is Monday and
     * index 6 is Sunday.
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

    private fun formatMessageTime(timestampInSeconds: Long): String {
        return try {
            val calendar = Calendar.getInstance()
            val msgCal = Calendar.getInstance()
            msgCal.timeInMillis = timestampInSeconds * 1000

            // Only messages from the current calendar month get a relative label. For example, a
            // message from the last day of the previous month, viewed on the 1st, shows the full
            // date, not "yesterday".
            if (calendar.get(Calendar.YEAR) == msgCal.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == msgCal.get(Calendar.MONTH)
            ) {
                // A timestamp later in the month than now gives a negative difference, which falls
                // to the full-date branch.
                val daysDiff = calendar.get(Calendar.DAY_OF_MONTH) - msgCal.get(Calendar.DAY_OF_MONTH)
                when (daysDiff) {
                    0 -> DateUtil.formatSecondsHourMinute(timestampInSeconds)
                    1 -> { LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(timestampInSeconds) }
                    2, 3, 4, 5, 6 -> {
                        // For example, Sunday (1) maps to (1+5)%7 = 6, Monday (2) to 0, and
                        // Saturday (7) to 5.
                        val dayOfWeek = msgCal.get(Calendar.DAY_OF_WEEK)
                        // DAY_OF_WEEK starts at Sunday (1), the name list at Monday
                        weekdayNames[(dayOfWeek + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(timestampInSeconds)
                    }
                    else -> DateUtil.formatSecondsDateMinute(timestampInSeconds)
                }
            } else {
                DateUtil.formatSecondsDateMinute(timestampInSeconds)
            }
        } catch (e: Exception) {
            // Any formatting failure leaves the time label empty instead of aborting the bind.
            e.printStackTrace()
            ""
        }
    }

    private fun startLoadingAnimation(view: View?) {
        view?.clearAnimation()
        // Turns 3,600,000 degrees over 10,000,000 ms around the view centre, which is 360 degrees
        // per second at a constant rate, restarting without end. The clear beforehand drops any
        // spin already attached.
        val rotateAnimation = RotateAnimation(
            0f, 1000f * 3600,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 10_000_000L
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
        view?.animation = rotateAnimation
    }
}
