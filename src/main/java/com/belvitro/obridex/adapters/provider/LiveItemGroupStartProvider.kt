/*
 * Marks the first row of a live notice group. It binds exactly like LiveNoticeProvider, then hides
 * the divider and sets a different background drawable on the row container.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class LiveItemGroupStartProvider(mActivity: BaseActivity) : LiveNoticeProvider(mActivity) {

    override val itemViewType: Int get() {
        return 1026
    }

    override fun convert(helper: BaseViewHolder, data: LiveNoticeItem) {
        super.convert(helper, data)
        helper.setGone(R.id.divider, true).setBackgroundResource(R.id.ctl_live_item, R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
    }


}
