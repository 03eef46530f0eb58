/*
 * Reuses LiveNoticeProvider's binding under view type 1028 and then adjusts two views. setGone
 * with false keeps the divider shown, and the item container's background is replaced with a fixed
 * drawable. Both steps run after super.convert so they override whatever the parent set on those
 * views.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class LiveItemProvider(activity: BaseActivity) : LiveNoticeProvider(activity) {
    override val itemViewType: Int
        get() = 1028

    override fun convert(helper: BaseViewHolder, data: LiveNoticeItem) {
        super.convert(helper, data)
        helper.setGone(R.id.divider, false)
        helper.setBackgroundResource(R.id.ctl_live_item, R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
    }
}
