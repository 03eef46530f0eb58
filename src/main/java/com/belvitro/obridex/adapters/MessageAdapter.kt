/*
 * Binds rows of the message centre list. Each row gets a title, time and content, an icon, and an
 * unread marker that is either a dot or a numeric badge. noticeClass picks the branch: "128" uses
 * a fixed local icon, and other classes take the icon from noticeImg JSON or from noticeIconUrl.
 * Classes "8" and "16" also replace the content text and show unread counts instead of a dot.
 * Every branch sets both the dot and the badge, so recycled rows never keep the previous row's
 * marker.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.MessageListBean
import com.belvitro.obridex.format.UrlParser.nullToEmpty
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class MessageAdapter(private val activity: FragmentActivity, data: MutableList<MessageListBean>?) : BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.module_item_new_message_layout, data) {
    init {
        // The whole row is registered as a child click target, so row taps arrive through the
        // child click listener.
        addChildClickViewIds(R.id.ctl_root)
    }

    override fun convert(holder: BaseViewHolder, info: MessageListBean) {
        // Subtracting headerLayoutCount turns the adapter position into a data index, and only the
        // last data row hides its divider. For example, with 1 header and 5 messages, the last row
        // has layoutPosition 5, and 5 − 1 = 4 equals 5 − 1, so its line is gone.
        holder.setGone(R.id.line, holder.layoutPosition - headerLayoutCount == data.size - 1)
        val ivPic = holder.getView<ImageView>(R.id.iv_message_pic)
        // Default content. The "128" branch keeps it, and the other branch may overwrite
        // tv_content.
        holder.setText(R.id.tv_title, info.title.orEmpty())
                .setText(R.id.tv_time, info.shortShowTime)
                .setText(R.id.tv_content, info.content.orEmpty())
        if (info.noticeClass == "128") {
            ImageLoader.loadResource(activity, R.drawable.ic_feed_message, ivPic)
            //消息状态，只有未读显示小红点
            if (info.noticeStatus == "16") { //未读
                holder.setVisible(R.id.view_dot, true).setGone(R.id.tv_unread_num, true)
            } else { //已读
                holder.setGone(R.id.view_dot, true).setGone(R.id.tv_unread_num, true)
            }
        } else {
            // A malformed noticeImg does not break binding: a parse exception yields an empty
            // object, so getString("mobile") finds nothing. The safe call also covers a null parse
            // result.
            var bodyObj: JSONObject? = null
            try {
                bodyObj = JSON.parseObject(info.noticeImg)
            } catch (error: Exception) {
                bodyObj = JSONObject()
            }
            if (info.noticeClass == "2") {
                // Class "2" reads the image URL from the "mobile" field of the parsed JSON and
                // requests a 90-pixel-wide WebP.
                val resizeUrl = ImageLoader.resolveImageUrl(bodyObj?.getString("mobile"),   "?x-oss-process=image/resize,w_90/format,webp/quality,q_80")
                ImageLoader.loadUrl(activity, resizeUrl, ivPic, R.drawable.pic_order_message_old)
            } else {
                val resizeUrl = ImageLoader.resolveImageUrl(info.noticeIconUrl)
                ImageLoader.loadUrl(activity, resizeUrl, ivPic)
            }
            //不同的类型显示不同的内容
            when (info.noticeClass) {
                "8" -> holder.setText(R.id.tv_content, info.subTitle.orEmpty())
                "16" -> {
                    // For class "16", the preview depends on imNoticeType: text shows the message
                    // text, and image or any other type shows a localized placeholder.
                    val imNoticeType = info.imNoticeType
                    if (imNoticeType == "text") {
                        holder.setText(R.id.tv_content, info.contentBean?.msgContent?.text.orEmpty())
                    } else if (imNoticeType == "image") {
                        holder.setText(R.id.tv_content, LocalizedStrings.getString(R.string.im_image, "message_common_im_image"))
                    } else {
                        holder.setText(R.id.tv_content, LocalizedStrings.getString(R.string.im_other, "message_common_im_others"))
                    }
                }

                else ->
                    holder.setText(R.id.tv_content, info.content.orEmpty())
            }
            //消息状态，只有未读显示小红点
            if (info.noticeClass == "8" || info.noticeClass == "16") {
                // The numeric badge is used only when the unread amount parses to a non-zero
                // value. For example, "3" shows a badge reading 3, and "0" hides both markers. The
                // dot stays hidden for these classes.
                if (info.noticeStatus == "16") { //未读
                    if (DecimalUtils.parseInt(info.unreadNewsAmount) == 0) {
                        holder.setGone(R.id.tv_unread_num, true).setGone(R.id.view_dot, true)
                    } else {
                        holder.setText(R.id.tv_unread_num, info.unreadNewsAmount).setVisible(R.id.tv_unread_num, true).setGone(R.id.view_dot, true)
                    }
                } else { //已读
                    holder.setGone(R.id.tv_unread_num, true).setGone(R.id.view_dot, true)
                }
            } else {
                // All other classes use a plain dot, and the count badge always stays hidden.
                if (info.noticeStatus == "16") { //未读
                    holder.setVisible(R.id.view_dot, true).setGone(R.id.tv_unread_num, true)
                } else { //已读
                    holder.setGone(R.id.view_dot, true).setGone(R.id.tv_unread_num, true)
                }
            }
        }
    }
}
