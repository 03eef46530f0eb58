/*
 * Binds one shopping message card: image, time, title, subtitle, body, a details link and a
 * support-chat button. Each optional part is shown only when its field is non-empty, and the
 * subtitle falls back to the content. Taps on the chat button or the whole card go out through the
 * child-click listener. Any exception while binding is printed and dropped, so a failing row stays
 * partly filled and does not crash the list.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.MessageListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ShoppingMessageAdapter(private val mActivity: BaseActivity, list: MutableList<MessageListBean>?) :
    BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.module_item_message_shopping_layout, list){


    init {
        // Both ids must be registered here for their clicks to reach setOnItemChildClickListener.
        addChildClickViewIds(R.id.tv_msg_chat, R.id.ctl_msg)
    }


    override fun convert(holder: BaseViewHolder, item: MessageListBean) {
        try {
            val tvMsgTime = holder.getViewOrNull<TextView>(R.id.tv_msg_time)
            val tvMsgTitle = holder.getViewOrNull<TextView>(R.id.tv_msg_title)
            val tvMsgSubTitle = holder.getViewOrNull<TextView>(R.id.tv_msg_subtitle)
            val tvMsgContent = holder.getViewOrNull<TextView>(R.id.tv_msg_content)
            val ivMsgPic = holder.getViewOrNull<ImageView>(R.id.iv_msg_pic)
            val tvMsgChat = holder.getViewOrNull<TextView>(R.id.tv_msg_chat)
            val tvMsgDetail = holder.getViewOrNull<TextView>(R.id.tv_msg_details)
            //图片
            ImageLoader.loadUrl(mActivity,
                ImageLoader.resolveImageUrl(item.mobilePic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                ivMsgPic,
                R.drawable.pic_order_message_old)

            tvMsgTime?.text = item.longShowTime
            tvMsgTitle?.text = item.title
            // Both button labels are set on every bind, even when the buttons end up hidden.
            tvMsgChat?.text = LocalizedStrings.getString2(R.string.service_online_support, "customerService_button_support")
            tvMsgDetail?.text = LocalizedStrings.getString2(R.string.message_see_details, "message_common_detail")
            //副标题
            if (!TextUtils.isEmpty(item.subTitle)) {
                tvMsgSubTitle?.text = item.subTitle
                tvMsgSubTitle?.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(item.content)) {
                tvMsgSubTitle?.text = item.content
                tvMsgSubTitle?.visibility = View.VISIBLE
            } else {
                tvMsgSubTitle?.visibility = View.GONE
            }
            //详情
            if (!TextUtils.isEmpty(item.content)) {
                tvMsgContent?.text = item.content
                tvMsgContent?.visibility = View.VISIBLE
                tvMsgDetail?.visibility = View.VISIBLE
            } else {
                tvMsgContent?.visibility = View.GONE
                tvMsgDetail?.visibility = View.GONE
            }
            //客户信息
            if (!TextUtils.isEmpty(item.customerInfo)) {
                tvMsgChat?.visibility = View.VISIBLE
            } else {
                tvMsgChat?.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
