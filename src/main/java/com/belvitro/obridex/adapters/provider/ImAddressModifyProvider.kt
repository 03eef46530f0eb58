/*
 * Renders a chat message of view type 1008 about an address-modify request, showing the shop name,
 * avatar, message time and, once they are known, the order and address details. Those details
 * arrive as an ImAddressModifyApplyBean in bean.first. While they are missing, convert blanks the
 * fields and asks CustomerChatActivity to fetch them for the order id parsed from the message
 * text. It makes at most three such requests per ChatSessionData object, counted in retryCounts.
 * formatMessageTime turns the message's second-based timestamp into a time, yesterday, weekday or
 * full-date label, using weekday names built when the provider is created.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ImAddressModifyApplyBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.im.CustomerChatActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Calendar
import java.util.IdentityHashMap

class ImAddressModifyProvider : BaseItemProvider<CustomerChatRow>() {

    /**
     * Index 0 is Monday and index 6 is Sunday. The names are read once, at construction, so they
     * stay in the language that was active at that moment.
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

    /**
     * Tries per message; a message keeps its count, so after three misses it is not asked again.
     */
    private val retryCounts = IdentityHashMap<ChatSessionData, Int>()

    /**
     * Returns an hour:minute label for the same day, "yesterday" plus the time for a difference of
     * 1, the weekday plus the time for 2 to 6, and a full date otherwise. A different month or
     * year always gives the full date, so a message from yesterday that falls in the previous
     * month shows a full date.
     */
    private fun formatMessageTime(timestamp: Long): String? {
        try {
            val now = Calendar.getInstance()
            val timeToFormat: Calendar = Calendar.getInstance()
            // The input is in seconds, so 1_700_000_000 becomes 1_700_000_000_000 ms.
            timeToFormat.timeInMillis = timestamp * 1000
            return if (now[Calendar.YEAR] === timeToFormat[Calendar.YEAR]) {
                if (now[Calendar.MONTH] === timeToFormat[Calendar.MONTH]) {
                    // Only the day-of-month numbers are compared. For example, today the 10th and
                    // a message on the 7th give 3, which selects the weekday form. A message dated
                    // later in the month than today gives a negative value and falls to the full
                    // date.
                    when (now[Calendar.DATE] - timeToFormat[Calendar.DATE]) {
                        0 -> DateUtil.formatSecondsHourMinute(timestamp)
                        1 -> LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday") +" ${DateUtil.formatSecondsHourMinute(timestamp)}"
                        2, 3, 4, 5, 6 -> {
                            // With Sunday = 1, (1 + 5) % 7 = 6 gives Sunday. With Monday = 2, the
                            // result is 0, which gives Monday.
                            val dayOfWeek = timeToFormat[Calendar.DAY_OF_WEEK]
                            // weekdayNames starts on Monday, DAY_OF_WEEK starts on Sunday
                            weekdayNames[(dayOfWeek + 5) % 7] + " ${DateUtil.formatSecondsHourMinute(timestamp)}"
                        }
                        else -> DateUtil.formatSecondsDateMinute(timestamp)
                    }
                } else {
                    DateUtil.formatSecondsDateMinute(timestamp)
                }
            } else {
                DateUtil.formatSecondsDateMinute(timestamp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached only after a caught exception, because every branch above returns.
        return ""
    }

    override val itemViewType: Int get() {
        return 1008
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_im_message_right_address_modify_layout
    }

    override fun convert(helper: BaseViewHolder, item: CustomerChatRow) {
        if (item.any !is ChatSessionData) {
            return
        }
        // first_thumb is shown only on the first data row, where the position minus the header
        // count equals 0.
        helper.setGone(
            R.id.first_thumb,
            helper.layoutPosition - (if (getAdapter() == null) 0 else getAdapter()!!.headerLayoutCount) != 0
        )
        val bean = item.any as ChatSessionData
        val chatMessage = bean.chatUser
        // bean.isEnabled decides whether the time label and second_thumb appear.
        val isFist = bean.isEnabled
        // A missing chatUser or duration gives a timestamp of 0.
        val timestamp = chatMessage?.duration ?: 0L
        helper.setGone(R.id.tv_chat_time, !isFist)
            .setGone(R.id.second_thumb, !isFist)
            .setText(R.id.tv_chat_time, formatMessageTime(timestamp))
            .setText(R.id.tv_store_name, UrlParser.nullToEmpty(bean.initiateData?.shopName))
        var ivAvatar = helper.getView<ImageView>(R.id.iv_header)
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(
                bean.initiateData?.clientFaceUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ),
            ivAvatar,
            R.drawable.ic_personal_profile
        )
        val dataBean = bean.first as? ImAddressModifyApplyBean
        if (dataBean == null) {
            // The fields are blanked first so that a recycled holder does not keep showing another
            // message's order while the details are loading.
            helper.setText(R.id.tv_total, "").setText(R.id.tv_commodity_name, "")
                .setText(R.id.tv_total_price, "").setText(R.id.tv_name, "")
                .setText(R.id.tv_phone, "").setText(R.id.tv_address_content, "")
                .setImageDrawable(R.id.iv_commodity_pic, null)
            // retryCounts is an IdentityHashMap, so only this exact ChatSessionData object is
            // counted. An equal but different object starts again at 0, and entries are never
            // removed.
            val tries = retryCounts[bean] ?: 0
            if (tries < 3) {
                retryCounts[bean] = tries + 1
                // A null chatMessage passes null text to extractOrderId. The position sent to the
                // activity excludes header rows.
                val orderId = UrlParser.extractOrderId(chatMessage?.textElem?.text);
                (context as? CustomerChatActivity)?.refreshModifyOrderForApply(
                    orderId,
                    bean,
                    helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
                )
                // Returning here leaves the row blank until a later bind finds the details set.
                return
            }
        }
        // After three requests the null case reaches this point and skips it, so the row stays
        // blank.
        if (dataBean != null) {
            // tv_total prefixes the item count with a localized label. The address is written in
            // district, city, province order.
            helper.setText(
                R.id.tv_total,
                "${LocalizedStrings.getString2(R.string.general, "order\$order\$general_label")} ${dataBean.orderItemNum}"
            ).setText(R.id.tv_commodity_name, UrlParser.nullToEmpty(dataBean.orderTitle))
                .setText(
                    R.id.tv_total_price,
                    NumberFormatter.formatMoney(dataBean.orderPaymentAmt)
                ).setText(
                    R.id.tv_name,
                    "${
                        LocalizedStrings.getString2(
                            R.string.receive_man_title,
                            "address\$edit_address\$receiver_label"
                        )
                    }: ${dataBean.name}"
                )
                .setText(
                    R.id.tv_phone,
                    "${
                        LocalizedStrings.getString2(
                            R.string.phone_number_title,
                            "address\$edit_address\$phone_label"
                        )
                    }: ${dataBean.phone}"
                )
                .setText(
                    R.id.tv_address_title,
                    "${
                        LocalizedStrings.getString2(
                            R.string.auth_address,
                            "order_pick_up_shop_address"
                        )
                    }: "
                )
                .setText(
                    R.id.tv_address_content,
                    "${dataBean.districtName} ${dataBean.cityName} ${dataBean.provName}"
                )
            // ivAvatar is reused for the commodity picture, which is requested 360 pixels wide.
            ivAvatar = helper.getView(R.id.iv_commodity_pic)
            ImageLoader.loadUrl(
                context,
                ImageLoader.resolveImageUrl(
                    dataBean.orderPicUrlMobile,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                ivAvatar
            )
            // The apply label is written only once the details are present.
            helper.setText(R.id.tv_tran_record, LocalizedStrings.getString2(R.string.im_address_modify_apply, "store_im_modify_address_apply"))
        }
    }
}
