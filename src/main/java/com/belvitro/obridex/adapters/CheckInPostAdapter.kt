/*
 * Binds share-post backgrounds. Each row shows the check-in day label and value, a formatted date,
 * a title line, a content line and a background image loaded from the item's picUrl. The day and
 * date are shared by all rows and come from setDayAndDate, so they must be set before rows bind in
 * order to appear.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CheckInConfigBean
import com.belvitro.obridex.format.DateUtil
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CheckInPostAdapter(data: MutableList<CheckInConfigBean.SignBackgroundListBean>?) : BaseQuickAdapter<CheckInConfigBean.SignBackgroundListBean, BaseViewHolder>(R.layout.module_recycle_check_in_post_item_layout, data) {

    private var dayValue: String? = null
    private var date: String? = null
    /**
     * The title and content strings are split on {D} once, when the adapter is built, and row n
     * takes segment n. For example, "A{D}B" gives row 0 "A", row 1 "B" and every later row no
     * text.
     */
    var titleParts = LocalizedStrings.getString2(R.string.checkin_share_post_title, "checkin_share_post_title").split("{D}")
        private set
    private var contentParts = LocalizedStrings.getString2(R.string.checkin_share_post_content, "checkin_share_post_content").split("{D}")

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CheckInConfigBean.SignBackgroundListBean) {
        val tvDayTitle: TextView? = holder.getViewOrNull(R.id.tv_day_title)
        val tvDayValue: TextView? = holder.getViewOrNull(R.id.tv_day_value)
        val tvDate: TextView? = holder.getViewOrNull(R.id.tv_date)
        val tvTitle: TextView? = holder.getViewOrNull(R.id.tv_title)
        val tvContent: TextView? = holder.getViewOrNull(R.id.tv_content)
        val ivPic: ImageView? = holder.getViewOrNull(R.id.iv_pic)

        tvDayTitle?.let { it.text = LocalizedStrings.getString2(R.string.check_in_day, "member\$checkin\$day") }
        tvDayValue?.let { it.text = dayValue }
        tvDate?.let { it.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(date, DateUtil.dateTimeFormat)) }

        tvTitle?.let { it.text = titleParts.getOrNull(holder.layoutPosition) }
        tvContent?.let { it.text = contentParts.getOrNull(holder.layoutPosition) }
        // picUrl is resolved with a fixed query suffix before the image is loaded into iv_pic.
        var pic = ImageLoader.resolveImageUrl(item.picUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80")
        ImageLoader.loadUrl(context, pic, ivPic)
    }

    /**
     * Only stores the values; rows that are already bound show them after their next bind.
     */
    fun setDayAndDate(day: String?, date: String?) {
        dayValue = day
        this.date = date
    }
}
