/*
 * Binds message list rows: time, title and subtitle texts, a pair of marker views shown only for
 * noticeStatus "16", a shop block shown only when a shop name exists, and an announcement image
 * read from a JSON field. Tapping a row sets the item's status to "32", rebinds it and opens its
 * jump link. The whole bind sits in a try block, so a failing item prints its stack trace and
 * keeps whatever was bound before the failure.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.bean.MessageListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ActivityMessageAdapter(mActivity: BaseActivity, list: MutableList<MessageListBean>?) : BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.module_item_message_activity_layout, list) {
    /**
     * Assigned in init from the constructor argument and used as the context for image loading and
     * page navigation.
     */
    private var activity: BaseActivity

    protected override fun convert(holder: BaseViewHolder, item: MessageListBean) {
        try {
            holder.setText(R.id.tv_msg_time, UrlParser.nullToEmpty(item.longShowTime))
                .setText(R.id.tv_msg_title, UrlParser.nullToEmpty(item.title))
                .setText(R.id.tv_msg_content, UrlParser.nullToEmpty(item.subTitle))
            val iv_msg_pic = holder.getView<ImageView>(R.id.iv_msg_pic)
            val iv_merchant = holder.getView<ImageView>(R.id.iv_merchant)
            val v_news = holder.getView<View>(R.id.v_news)
            val v_news_hide = holder.getView<View>(R.id.v_news_hide)
            val csl_fan = holder.getView<ConstraintLayout>(R.id.csl_fan)
            // Any other status, including null, hides both markers, so recycled rows never keep a
            // stale marker.
            if (item.noticeStatus == "16") {
                v_news.visibility = View.VISIBLE
                v_news_hide.visibility = View.VISIBLE
            } else {
                v_news.visibility = View.GONE
                v_news_hide.visibility = View.GONE
            }
            // A null or empty shopName hides the whole shop block, logo included.
            if (TextUtils.isEmpty(item.shopName)) {
                csl_fan.visibility = View.GONE
            } else {
                csl_fan.visibility = View.VISIBLE
                //店铺logo  低分辨率
                ImageLoader.loadRounded(
                    this.activity, ImageLoader.resolveImageUrl(item.shopLogoUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv_merchant,
                    R.color._FFD8D8D8
                )
                holder.setText(R.id.tv_merchant_name, item.shopName)
            }
            // noticeImg is a JSON object whose "mobile" field holds the image URL. If parsing
            // fails or yields null, a null URL is passed on.
            val parseObject = runCatching { JSON.parseObject(item.noticeImg) }.getOrNull()
            //公告图片
            ImageLoader.loadRounded(
                this.activity, ImageLoader.resolveImageUrl(parseObject?.getString("mobile"), "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv_msg_pic,
                R.color._FFD8D8D8
            )
            // The listener is set again on every bind so it acts on the item bound to this holder
            // now.
            holder.getView<ConstraintLayout>(R.id.ctl_root).setOnClickListener {
                // After this change and the rebind, the status is no longer "16", so both markers
                // are hidden.
                item.noticeStatus = "32"
                notifyItemChanged(holder.layoutPosition)
                // Link choice: an empty jumpLink gives "", a link starting with "http" (which
                // covers "https") is used as is, and anything else is appended to NetConfig.mUrl,
                // as in "/promo" becoming NetConfig.mUrl + "/promo".
                PageUtils.openActivityUrl(
                    this.activity, if (!TextUtils.isEmpty(item.jumpLink)) if (item.jumpLink.startsWith("https") || item.jumpLink.startsWith("http")) item.jumpLink else NetConfig.mUrl + item.jumpLink else ""
                );
            }
        } catch (e: Exception) {
            // Only exceptions thrown while binding reach this catch; the click lambda runs later,
            // outside this try.
            e.printStackTrace()
        }
    }

    init {
        activity = mActivity
    }
}
