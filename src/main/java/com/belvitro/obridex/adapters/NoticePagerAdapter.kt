/*
 * Binds live-broadcast notice cards with an image, a name, a tag, detail text and a remind button.
 * The button's selected state and label follow the bean. Taps on the card and on the button are
 * reported through the adapter's child click listener.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class NoticePagerAdapter(list: MutableList<LiveNoticeBean>) :
    BaseQuickAdapter<LiveNoticeBean, BaseViewHolder>(R.layout.module_recycle_live_notice_item_layout, list) {
    override fun convert(holder: BaseViewHolder, item: LiveNoticeBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        // The image URL is taken from statusText, with a suffix that asks for a 90-wide WebP at
        // quality 80.
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.statusText, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImg)
        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.reason))
            .setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.notice, "liveBroadcast_status_notice"))
            .setText(R.id.tv_detail, UrlParser.nullToEmpty(item.imageUrl))
        val tvRemind = holder.getViewOrNull<TextView>(R.id.tv_remind)
        // Only the exact value "y" counts as already set. Any other value, null included, leaves
        // the button unselected with the remind label.
        if (item.typeName == "y") {
            tvRemind?.isSelected = true
            tvRemind?.text = LocalizedStrings.getString2(R.string.live_notice_already_set, "live_notice_already_set")
        } else {
            tvRemind?.isSelected = false
            tvRemind?.text = LocalizedStrings.getString2(R.string.live_notice_remind, "")
        }
        // Visibility is set on every bind, apart from the selected state chosen above.
        tvRemind?.isVisible = item.isCanCancel
    }

    init {
        // Registering both ids lets a child click listener on this adapter tell a card tap from a
        // remind tap.
        addChildClickViewIds(R.id.ctl_notice, R.id.tv_remind)
    }
}
