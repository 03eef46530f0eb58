/*
 * Binds the left-side chat row that reports the result of an address-change audit. It fills in the
 * shop name, the avatar and an optional time label, then either asks the hosting
 * CustomerChatActivity to load the audit data or draws a success or failure card from that data.
 * retryCounts limits the reloads for each message object, and formatMessageTime turns the stored
 * timestamp into a relative label.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ImAddressModifyAuditBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar
import java.util.IdentityHashMap

class ChatAddressModifyProvider : BaseItemProvider<CustomerChatRow>() {

    /**
     * Tries per message; a message keeps its count, so after three misses it is not asked again.
     */
    private val retryCounts = IdentityHashMap<MsgInfo, Int>() // 重试标记

    /**
     * Seven localized names ordered Monday to Sunday; only messages two to six days old index into
     * it.
     */
    private var weekdayNames = arrayListOf(LocalizedStrings.getString(R.string.date_monday, "common_date_Monday"), LocalizedStrings.getString(R.string.date_tuesday, "common_date_Tuesday"),
            LocalizedStrings.getString(R.string.date_wednesday, "common_date_Wednesday"), LocalizedStrings.getString(R.string.date_thursday, "common_date_Thursday"),
            LocalizedStrings.getString(R.string.date_friday, "common_date_Friday"), LocalizedStrings.getString(R.string.date_saturday, "common_date_Saturday"),
            LocalizedStrings.getString(R.string.date_sunday, "common_date_Sunday")
        )

    /**
     * Treats the value as seconds, multiplying it by 1000, and compares it with now only within
     * the same year and month, so a message from the 30th of last month gets a full date. On any
     * exception the trace is printed and an empty label is returned.
     */
    private fun formatMessageTime(millis: Long): String {
        try {

            val nowCalendar = Calendar.getInstance()
            val messageCalendar = Calendar.getInstance()
            messageCalendar.timeInMillis = millis * 1000

            return if (nowCalendar[Calendar.YEAR] == messageCalendar[Calendar.YEAR]
                && nowCalendar[Calendar.MONTH] == messageCalendar[Calendar.MONTH]) {
                // A day difference of 0 gives only the time, 1 adds the yesterday prefix and 2 to
                // 6 add a weekday name; a negative value falls to the full date. For example,
                // Sunday has DAY_OF_WEEK 1, and (1 + 5) % 7 = 6 picks the last name; Monday has 2,
                // which picks index 0.
                val dev = nowCalendar[Calendar.DAY_OF_MONTH] - messageCalendar[Calendar.DAY_OF_MONTH]

                when(dev) {
                    0-> DateUtil.formatSecondsHourMinute(millis)
                    1-> LocalizedStrings.getString(R.string.date_yesterday, "common_im_time_yesterday") + " " + DateUtil.formatSecondsHourMinute(millis)
                    // the names start at Monday while DAY_OF_WEEK starts at Sunday
                    2, 3, 4, 5, 6 -> weekdayNames[(messageCalendar[Calendar.DAY_OF_WEEK] + 5) % 7] + " " + DateUtil.formatSecondsHourMinute(millis)
                    else -> DateUtil.formatSecondsDateMinute(millis)

                }
            } else DateUtil.formatSecondsDateMinute(millis)
        }catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    override val itemViewType: Int get() = 1009

    override val layoutId: Int get() = R.layout.module_provider_im_message_left_address_modify_layout

    /**
     * When the item holds no chat session, nothing is bound and a recycled holder keeps its old
     * content.
     */
    override fun convert(helper: BaseViewHolder, item: CustomerChatRow) {
        if (item.any !is MsgInfo) return

        val position = helper.layoutPosition
        // Only the first row after the header rows shows first_thumb.
        helper.setGone(R.id.first_thumb, position - (getAdapter()?.headerLayoutCount ?: 0) != 0)

        val chatSessionData = item.any as MsgInfo
        val data = chatSessionData.chatUser
        // chatUser's duration, or 0 when it is absent, is the value formatted as the message time.
        val createTime = (data?.duration ?: 0L)
        val isShowTimeText = chatSessionData.isEnabled
        helper.setGone(R.id.tv_chat_time, !isShowTimeText).setGone(R.id.second_thumb, !isShowTimeText)
            .setText(R.id.tv_chat_time, formatMessageTime(createTime))
            .setText(R.id.tv_store_name, UrlParser.nullToEmpty(chatSessionData.initiateData?.shopName))

        //头像
        val avatarImageView = helper.getView<ImageView>(R.id.iv_header)
        ImageLoader.loadCircle(context, ImageLoader.resolveImageUrl(chatSessionData.initiateData?.shopFaceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), avatarImageView,
            R.drawable.ic_personal_profile)


        val modifyBean = (chatSessionData.first as? ImAddressModifyAuditBean)
        // With no audit bean, the first three binds raise the count to 1, 2 and 3 and each one
        // requests a reload. The fourth bind finds 3 and draws the card with a null bean, which
        // ends in the failure branch.
        val tries = retryCounts[chatSessionData] ?: 0
        if (modifyBean == null && tries < 3) {
            retryCounts[chatSessionData] = tries + 1
            val orderId = UrlParser.extractOrderId(data?.textElem?.text)
            val act = (context as? CustomerChatActivity)
            // The count rises even when the context is not a CustomerChatActivity. The position
            // excludes the header rows, as it does for first_thumb.
            act?.refreshModifyOrderForAudit(orderId, chatSessionData, helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0))
            return
        }

        val statusTv = helper.getViewOrNull<TextView>(R.id.tv_tran_record)
        val commodityPicImageView = helper.getViewOrNull<ImageView>(R.id.iv_commodity_pic)
        val contentTv = helper.getViewOrNull<TextView>(R.id.tv_content)
        val detailsTv = helper.getViewOrNull<TextView>(R.id.tv_details)

        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(modifyBean?.orderPicUrlMobile, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), commodityPicImageView)
        // Cleared first because the appends below add to whatever a recycled view already shows.
        contentTv?.text = ""
        // Only status "2" counts as success; any other value, or a null bean, shows the failure
        // title and reason.
        if ((modifyBean?.status ?: null) == "2") {
            statusTv?.text = LocalizedStrings.getString(R.string.im_address_modify_success, "store_im_modify_address_apply_success")
            contentTv?.append(LocalizedStrings.getString(R.string.delivery_to, "commodity_address_delivered_to") + ": ${modifyBean?.name}\n")
            contentTv?.append(
                SpannableUtils.colorText(context,
                    "${modifyBean?.phone}, ${modifyBean?.door} ${modifyBean?.districtName} ${modifyBean?.cityName} ${modifyBean?.provName} ${modifyBean?.countryName}",
                    R.color._FF333333) )
        } else {
            statusTv?.text = LocalizedStrings.getString(R.string.im_address_modify_fail, "store_im_modify_address_apply_fail")
            contentTv?.append(LocalizedStrings.getString(R.string.im_address_modify_fail_reason, "store_im_modify_address_apply_fail_tips"))
        }
        detailsTv?.text = LocalizedStrings.getString(R.string.view_detail, "common_share_viewDetail")
    }
}
