/*
 * Fills a live notice card from the bean: the cover and pusher avatar load under the activity's
 * lifecycle with resize suffixes, texts fill the title, time and pusher name, and the bean drives
 * the remind button's text and selected state. The class is abstract and sets no itemViewType, so
 * each subclass supplies the type it is registered under.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Binds a LiveNoticeBean as a live notice card; other payloads are ignored.
 */
abstract class LiveNoticeProvider(mActivity: BaseActivity) : BaseItemProvider<LiveNoticeItem>() {
    private var activity: BaseActivity = mActivity

    override val layoutId: Int get() {
        return R.layout.module_provider_live_notice_content_layout
    }

    override fun convert(helper: BaseViewHolder, data: LiveNoticeItem) {
        val d = data.any
        if (d is LiveNoticeBean) {
            // The status text is always the upcoming label, whatever the bean holds.
            val localizedStrings = LocalizedStrings.instance
            val ivCover = helper.getView<ImageView>(R.id.iv_live_cover)
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(d.statusText, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                ivCover
            )
            // Title and pusher name go through nullToEmpty, while the time is set from imageUrl
            // directly.
            helper.setText(R.id.tv_live_title, UrlParser.nullToEmpty(d.reason))
                .setText(R.id.tv_live_status, localizedStrings.getString2(R.string.live_notice_upcoming, "live_notice_upcoming"))
                .setText(R.id.tv_live_time, d.imageUrl)
                .setText(R.id.tv_live_pusher_name, UrlParser.nullToEmpty(d.trackingNo))
            val ivHeader = helper.getView<ImageView>(R.id.iv_live_pusher_header)
            ImageLoader.loadCircle(
                activity,
                ImageLoader.resolveImageUrl(d.remark, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                ivHeader
            )
            val tvRemind = helper.getView<TextView>(R.id.tv_live_remind)
            // Only the exact value "y" counts as already set; anything else, including null, shows
            // the remind label unselected.
            if (!TextUtils.isEmpty(d.typeName) && "y" == d.typeName) {
                tvRemind.text = localizedStrings.getString2(R.string.live_notice_already_set, "live_notice_already_set")
                tvRemind.isSelected = true
            } else {
                tvRemind.text = localizedStrings.getString2(R.string.live_notice_remind, "live_notice_remind")
                tvRemind.isSelected = false
            }
            // setVisible hides with INVISIBLE, so the button keeps its space when isCanCancel is
            // false.
            helper.setVisible(R.id.tv_live_remind, d.isCanCancel)
        }
    }
}
