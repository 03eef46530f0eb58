/*
 * Shows a live notice date row. When the item's payload is a String it is written into the date
 * view, and any other payload leaves the view unchanged.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeItem
import com.thaifintech.obridex.R

/**
 *直播预告日期提供商
 *
 */
class LiveNoticeDateProvider : BaseItemProvider<LiveNoticeItem>() {
    override val layoutId: Int = R.layout.module_provider_live_notice_date_layout
    override val itemViewType: Int = 1024

    override fun convert(helper: BaseViewHolder, data: LiveNoticeItem) {
        if (data.any != null && data.any is String) {
            val text = data.any as String
            helper.setText(R.id.tv_date, UrlParser.nullToEmpty(text))
        }
    }

}
