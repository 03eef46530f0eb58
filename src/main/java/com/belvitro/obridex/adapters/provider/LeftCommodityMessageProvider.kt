package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar

/**
 * Binds an incoming commodity chat message (type 1017): the shop's name and avatar and the product
 * card. Until a product is attached, the hosting CustomerChatActivity is asked to resolve the link
 * in the message text, at most three times between shown products, as for outgoing ones.
 */
class LeftCommodityMessageProvider : BaseItemProvider<CustomerChatRow>() {
    override val layoutId: Int
        get() = R.layout.module_provider_im_message_left_commodity_layout

    override val itemViewType: Int
        get() = 1017

    private var commodityShowCount = 0

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        val chatData = data.any as? MsgInfo ?: return
        val index = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        helper.setGone(R.id.first_thumb, index != 0)
        val msgItem = chatData.chatUser
        val showTime = chatData.enabled
        helper.setGone(R.id.tv_chat_time, !showTime)
            .setGone(R.id.second_thumb, !showTime)
            .setText(R.id.tv_chat_time, formatMessageTime(msgItem?.duration ?: 0L))
            .setText(R.id.tv_store_name, UrlParser.nullToEmpty(chatData.initiateData?.shopName))
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(chatData.initiateData?.shopFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            helper.getView<ImageView>(R.id.iv_header),
            R.drawable.ic_personal_profile,
            R.drawable.ic_personal_profile
        )
        val commodityItem = chatData.first as? SkuDataBean
        if (commodityItem != null) {
            commodityShowCount = 0
            helper.setText(R.id.tv_commodity, UrlParser.nullToEmpty(commodityItem.itemTitle))
                .setText(R.id.tv_price, NumberFormatter.formatMoney(commodityItem.skuPrice))
            ImageLoader.loadUrl(
                context,
                ImageLoader.resolveImageUrl(commodityItem.imageUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                helper.getView<ImageView>(R.id.iv_commodity)
            )
        } else if (commodityShowCount < 3) {
            commodityShowCount += 1
            val url = msgItem?.textElem?.text
            if (!TextUtils.isEmpty(url)) {
                val activity = context as? CustomerChatActivity
                if (url!!.contains("/s/")) activity?.sendShortUrlMessage(url, chatData, index, false)
                else activity?.callQueryCommodityAndReply(UrlParser.extractDetailId(url), null, chatData, index)
            }
        }
    }

    /**
     * Today: the time; yesterday: "yesterday" and the time; two to six days back in this month:
     * the weekday and the time; otherwise the date and time. Blank if formatting fails.
     */
    private fun formatMessageTime(seconds: Long): String {
        return try {
            val now = Calendar.getInstance()
            val msg = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
            val sameMonth = now.get(Calendar.YEAR) == msg.get(Calendar.YEAR) && now.get(Calendar.MONTH) == msg.get(Calendar.MONTH)
            when (if (sameMonth) now.get(Calendar.DAY_OF_MONTH) - msg.get(Calendar.DAY_OF_MONTH) else -1) {
                0 -> DateUtil.formatSecondsHourMinute(seconds)
                1 -> LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(seconds)
                2, 3, 4, 5, 6 -> weekdayName(msg.get(Calendar.DAY_OF_WEEK)) + " " + DateUtil.formatSecondsHourMinute(seconds)
                else -> DateUtil.formatSecondsDateMinute(seconds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun weekdayName(dayOfWeek: Int): String = when (dayOfWeek) {
        Calendar.MONDAY -> LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday")
        Calendar.TUESDAY -> LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday")
        Calendar.WEDNESDAY -> LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday")
        Calendar.THURSDAY -> LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday")
        Calendar.FRIDAY -> LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday")
        Calendar.SATURDAY -> LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday")
        else -> LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")
    }
}
