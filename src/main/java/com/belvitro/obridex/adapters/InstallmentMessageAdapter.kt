/*
 * Binds one installment message row: its time, title, content and a localized "see details" label.
 * Two marker views are shown only for an unread message that was sent with type "2". When the
 * message has a jumpLink, tapping the details text marks the message read, rebinds the row, and
 * opens the link. A relative link gets NetConfig.m1Url in front of it. The whole bind runs inside
 * a try block.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.MessageListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R

class InstallmentMessageAdapter(private val mActivity: BaseActivity, list: MutableList<MessageListBean>?) :
    BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.module_item_message_installment_layout, list) {

    override fun convert(helper: BaseViewHolder, item: MessageListBean) {
        try {
            // nullToEmpty is applied to each text field before it is set.
            helper.setText(R.id.tv_msg_time, UrlParser.nullToEmpty(item.longShowTime))
                .setText(R.id.tv_msg_title, UrlParser.nullToEmpty(item.title))
                .setText(R.id.tv_msg_content, UrlParser.nullToEmpty(item.content))
                .setText(R.id.tv_msg_details, LocalizedStrings.getString2(R.string.message_see_details, ""))
            val v_news = helper.getView<View>(R.id.v_news)
            val v_news_hide = helper.getView<View>(R.id.v_news_hide)
            // The markers are shown only when sentType is "2" and noticeStatus is "16". Because a
            // click sets the status to "32", the next bind hides them.
            if ("2" == item.sentType && "16" == item.noticeStatus) {
                v_news.visibility = View.VISIBLE
                v_news_hide.visibility = View.VISIBLE
            } else {
                v_news.visibility = View.GONE
                v_news_hide.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(item.jumpLink)) {
                // A listener is set on each bind, so a recycled row's details view gets the
                // current item's handler.
                helper.getView<TextView>(R.id.tv_msg_details).setOnClickListener {
                    item.noticeStatus = "32" //已读
                    // 刷新显示已读
                    notifyItemChanged(helper.layoutPosition)
                    val url = if (!TextUtils.isEmpty(item.jumpLink)) {
                        // A link that starts with neither prefix is treated as relative. For
                        // example, "/p/1" becomes NetConfig.m1Url followed by "/p/1".
                        if (!item.jumpLink.startsWith("https")
                            && !item.jumpLink.startsWith("http")
                        ) {
                            NetConfig.m1Url + item.jumpLink
                        } else {
                            item.jumpLink
                        }
                    } else {
                        ""
                    }
                    PageUtils.openActivityUrl(mActivity, url)
                }
                helper.setVisible(R.id.line, true)
                    .setVisible(R.id.tv_msg_details, true)
            } else {
                // Without a jumpLink, both the divider line and the details text are removed from
                // the layout.
                helper.setGone(R.id.line, true)
                    .setGone(R.id.tv_msg_details, true)
            }
        } catch (e: Exception) {
            // An exception stops the binding partway through, so any views not yet set keep what
            // they showed before.
            e.printStackTrace()
        }
    }

}
