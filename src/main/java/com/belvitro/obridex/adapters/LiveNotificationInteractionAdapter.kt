/*
 * Binds each interaction record into a notification row showing the initiator's avatar, VIP badge
 * and name, a target thumbnail with a play icon, a fixed "started live" caption, the target title
 * and a relative creation time. Both image loads go through ImageLoader.resolveImageUrl with the
 * same resize suffix, and the thumbnail source is picked per item. The init block registers the
 * avatar as a child-click view, so the host's child-click listener, not the row's item click,
 * receives avatar taps.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class LiveNotificationInteractionAdapter(
    private var mActivity: BaseActivity,
    list: MutableList<InteractionInfoListBean>?
) :
    BaseQuickAdapter<InteractionInfoListBean, BaseViewHolder>(
        R.layout.module_recycle_live_notification_interaction_item_layout,
        list
    ) {

    init {
        // Without this registration, taps on the avatar are not delivered to the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.iv_header)
    }

    override fun convert(holder: BaseViewHolder, item: InteractionInfoListBean) {
        // Subtracting headerLayoutCount turns the adapter position into a data index, so only the
        // last data row loses its divider; for example, with one header and 3 items the last row
        // has layoutPosition 3, and 3 - 1 = 2 equals data.size - 1.
        holder.setGone(R.id.line, (holder.layoutPosition - headerLayoutCount) == (data.size - 1))
        (holder.getView<ImageView>(R.id.iv_header)).apply {
            ImageLoader.loadUrl(
                mActivity,
                ImageLoader.resolveImageUrl(
                    item.initiatorPicUrl,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                this
            )
        }
        // Only an auth type of exactly 0 hides the badge; any other value shows it.
        holder.setGone(R.id.iv_vip, item.initiatorAuthType == 0)
        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.initiatorName))
        (holder.getView<ImageView>(R.id.iv_play)).apply {
            // The play icon is loaded on every bind and then shown or hidden, so a recycled row
            // always ends up with the right visibility.
            ImageLoader.loadResource(mActivity, R.drawable.ic_play_evaluation, this)
        }
        // TextUtils.isEmpty counts null as empty, so a missing video URL hides the icon just as an
        // empty one does.
        holder.setGone(R.id.iv_play, TextUtils.isEmpty(item.targetVidioUrl))
        // The thumbnail prefers the video URL and falls back to the image URL
        (holder.getView<ImageView>(R.id.iv_detail)).apply {
            ImageLoader.loadUrl(
                mActivity,
                ImageLoader.resolveImageUrl(
                    if (!TextUtils.isEmpty(item.targetVidioUrl)) item.targetVidioUrl else item.targetImgUrl,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                this
            )
        }
        holder.getView<TextView>(R.id.tv_detail)?.apply {
            // The caption is the same localized string on every row and does not depend on the
            // item.
            text = LocalizedStrings.getString2(
                R.string.interaction_started_live,
                "message_start_live"
            )
        }
        holder.getView<TextView>(R.id.tv_content)?.apply {
            text = UrlParser.nullToEmpty(item.targetTitle)
        }
        // datCreate is passed to DateTimeUtils.getRelativeTime as it stands, and the formatted
        // result is shown.
        holder.setText(R.id.tv_time, DateTimeUtils.getRelativeTime(item.datCreate))
    }
}
