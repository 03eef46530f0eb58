/*
 * A LiveNoticeProvider variant under view type 1025 that keeps the parent's binding and only
 * changes the item's look.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class LiveItemSingleProvider(mActivity: BaseActivity) : LiveNoticeProvider(mActivity) {

    override val itemViewType: Int
        get() = 1025

    override fun convert(helper: BaseViewHolder, data: LiveNoticeItem) {
        // The parent runs first so that hiding the divider and swapping the ctl_live_item
        // background afterwards override whatever it set.
        super.convert(helper, data)
        helper.setGone(R.id.divider, true)
        helper.setBackgroundResource(R.id.ctl_live_item,R.drawable.shape_solid_ffffff_corners_10dp)
    }
}
