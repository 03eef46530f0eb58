/*
 * Binds a robot guide message in the chat list: the shop's name and avatar, a relative timestamp,
 * and guide questions laid out five per page in a horizontal ViewPager2 with an indicator. convert
 * filters the questions, splits them into pages, sets a fresh ImGuideAdapter and sizes the pager
 * to 36dp per question. When there is more than one page, an IndicatorPageListener kept in the
 * pager's tag moves the indicator and resizes the pager on each page change. The old callback is
 * removed before a new one is registered.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.ImGuideAdapter
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.ArrayList
import java.util.Calendar

/**
 * 机器人聊天引导问题样式
 */
class ImGuideProvider(private val activity: BaseActivity) : BaseItemProvider<CustomerChatRow>() {

    override val itemViewType: Int
        get() = 1007

    override val layoutId: Int
        get() = R.layout.module_provider_im_message_left_qa_layout

    /**
     * Ordered Monday first, so index 0 is Monday and 6 is Sunday; the strings are resolved once,
     * when the provider is built.
     */
    private val weekdayNames = arrayListOf(
        LocalizedStrings.getString2(R.string.date_monday, "common_date_Monday"), // 周一
        LocalizedStrings.getString2(R.string.date_tuesday, "common_date_Tuesday"), // 周二
        LocalizedStrings.getString2(R.string.date_wednesday, "common_date_Wednesday"), // 周三
        LocalizedStrings.getString2(R.string.date_thursday, "common_date_Thursday"), // 周四
        LocalizedStrings.getString2(R.string.date_friday, "common_date_Friday"), // 周五
        LocalizedStrings.getString2(R.string.date_saturday, "common_date_Saturday"), // 周六
        LocalizedStrings.getString2(R.string.date_sunday, "common_date_Sunday")  // 周日
    )

    /**
     * Takes a timestamp in seconds and picks a format from the day-of-month difference within the
     * current month; another month or year gets the full date, and any exception yields an empty
     * string.
     */
    private fun formatMessageTime(timestamp: Long): String {
        return try {
            val now = Calendar.getInstance()
            val msgTime = Calendar.getInstance().apply {
                timeInMillis = 1000 * timestamp
            }

            // 判断是否是同一年同月
            val isSameYear = now[Calendar.YEAR] == msgTime[Calendar.YEAR]
            val isSameMonth = now[Calendar.MONTH] == msgTime[Calendar.MONTH]

            // 如果不是同一年同月，直接显示完整日期
            if (!isSameYear || !isSameMonth) return DateUtil.formatSecondsDateMinute(timestamp)

            // 计算日期差值
            val dayDiff = now[Calendar.DAY_OF_MONTH] - msgTime[Calendar.DAY_OF_MONTH]
            // Example: today the 15th with a message on the 12th gives 3, so a weekday label; a
            // Wednesday has DAY_OF_WEEK 4, and (4 + 5) % 7 = 2 selects Wednesday. A message dated
            // later in the month than today gives a negative difference and the full date.
            when (dayDiff) {
                0 -> {
                    // 今天，只显示时间
                    DateUtil.formatSecondsHourMinute(timestamp)
                }

                1 -> {
                    // 昨天
                    "${LocalizedStrings.getString2(R.string.date_yesterday, "common_im_time_yesterday")} ${
                        DateUtil.formatSecondsHourMinute(
                            timestamp
                        )
                    }"
                }

                in 2..6 -> {
                    // 2到6天前，显示星期+时间
                    val weekDay = msgTime[Calendar.DAY_OF_WEEK]
                    // DAY_OF_WEEK从周日(1)开始，列表从周一开始
                    "${weekdayNames[(weekDay + 5) % 7]} ${DateUtil.formatSecondsHourMinute(timestamp)}"
                }

                else -> {
                    // 其他日期，显示完整日期
                    DateUtil.formatSecondsDateMinute(timestamp)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Keeps the provider so it can call the private setPagerHeight with the counts fixed at bind
     * time.
     */
    private class IndicatorPageListener(
        private val indicator: IndicatorView?,
        private val provider: ImGuideProvider,
        private val pager: ViewPager2,
        private val itemCount: Int,
        private val pageCount: Int
    ) : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            indicator?.setIndicatorIndex(position)
            provider.setPagerHeight(pager, itemCount, pageCount, position)
        }
    }

    /**
     * Gives the pager 36dp per visible question: 5 on every page but the last, the remainder on
     * the last; with 12 questions in 3 pages, pages 0 and 1 get 5 rows and page 2 gets 12 - 2*5 =
     * 2.
     */
    private fun setPagerHeight(pager: ViewPager2?, itemCount: Int, pageCount: Int, pageIndex: Int) {
        if (pager == null) return
        val layoutParams = pager.layoutParams
        if (pageIndex < pageCount - 1) {
            layoutParams?.height = DensityUtils2.dpToPx(36) * 5 // 非最后一页，高度为5个item
        } else {
            layoutParams.height =
                DensityUtils2.dpToPx(36) * (itemCount - (pageCount - 1) * 5) // 最后一页的高度
        }
        // Assigning layoutParams back is what makes the pager apply the new height.
        pager.layoutParams = layoutParams
    }

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        if (data.any !is MsgInfo) return
        // Subtracting header views makes the first data row index 0, and only that row shows
        // first_thumb.
        val index = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        helper.setGone(R.id.first_thumb, index != 0)

        val chatSessionData = data.any as MsgInfo
        val chatUser = chatSessionData.chatUser
        val isGuideSend = chatSessionData.enabled
        // chatUser.duration is used as the message time in seconds, and 0 when there is no
        // chatUser; enabled decides whether the time and second_thumb show.
        val unReadNumStr = chatUser?.duration ?: 0L
        //根据enabled字段判断是否显示时间
        val waitVisibility = isGuideSend
        helper.setGone(R.id.tv_chat_time, !waitVisibility).setGone(R.id.second_thumb, !waitVisibility)
            .setText(R.id.tv_chat_time, formatMessageTime(unReadNumStr))
        val mInitiateData = chatSessionData.initiateData
        helper.setText(R.id.tv_store_name, UrlParser.nullToEmpty(mInitiateData?.shopName))
            .setText(
                R.id.tv_qa_tips,
                LocalizedStrings.getString2(R.string.im_qa_guide_tips, "store_im_robot_guide_message_tips")
            )

        val iv = helper.getView<ImageView>(R.id.iv_header)
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(
                mInitiateData?.shopFaceUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), iv, R.drawable.ic_personal_profile
        )

        val message = chatSessionData.first
        val guideMsgDetailBean = message as? GuideMsgDetailBean
        val messageList = guideMsgDetailBean?.dataList
        // With no guide list the method returns here, so the pager keeps the adapter and callback
        // from any earlier bind.
        if (messageList.isNullOrEmpty()) return
        val tvClickForDetail = helper.getViewOrNull<TextView>(R.id.tv_click_for_detail)
        val pager = helper.getViewOrNull<ViewPager2>(R.id.vp2)
        val indicator = helper.getViewOrNull<IndicatorView>(R.id.indicator)

        tvClickForDetail?.text =
            LocalizedStrings.getString2(R.string.im_qa_guide_title, "common_im_guide_title")

        val dataList = ArrayList<GuideMsgDetailBean.GuideMsgBean>()
        messageList.forEach {
            // Only questions with templateType "1" or "2" are paged; the rest are dropped.
            if (it.templateType == "1" || it.templateType == "2") {
                dataList.add(it)
            }
        }

        // 按每页五个分组数据
        val pageList = mutableListOf<List<GuideMsgDetailBean.GuideMsgBean>>()
        var pageCount = 1
        val itemCount = dataList.size
        // Up to five questions fit one page; above that pageCount is the rounded-up quotient, e.g.
        // 12 gives (12 + 4) / 5 = 3 pages of 5, 5 and 2. If filtering left none, pageList stays
        // empty, pageCount stays 1 and the height becomes 0.
        if (itemCount in 1..<6) {
            pageList.add(dataList)
        } else if (itemCount > 0) {
            pageCount = (itemCount + 5 - 1) / 5
            for (i in 0 ..< pageCount) {
                val start = i * 5
                val end = (start + 5).coerceAtMost(itemCount)
                pageList.add(dataList.subList(start, end))
            }
        }

        pager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager?.adapter = ImGuideAdapter(activity, pageList)

        indicator?.setIndicatorSize(pageCount)
        setPagerHeight(pager, itemCount, pageCount, 0)
        // The indicator is shown only for multi-page lists; for one page it is hidden.
        (pager?.getTag(R.id.vp2) as? ViewPager2.OnPageChangeCallback)?.let {
            // The previous callback sits in the pager's tag under R.id.vp2; removing it stops a
            // recycled row from resizing with another message's counts.
            pager?.unregisterOnPageChangeCallback(it)
            pager?.setTag(R.id.vp2, null)
        }
        // The new callback is stored in the tag as it is registered, so the next bind can find and
        // remove it.
        if (pageCount > 1) {
            indicator?.visibility = View.VISIBLE
            pager?.registerOnPageChangeCallback(
                IndicatorPageListener(indicator, this, pager, itemCount, pageCount)
                    .also { pager.setTag(R.id.vp2, it) }
            )
        } else {
            indicator?.visibility = View.GONE
        }
    }
}
