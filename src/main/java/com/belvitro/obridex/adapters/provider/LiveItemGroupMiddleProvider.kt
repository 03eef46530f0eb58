/*
 * Reuses LiveNoticeProvider's binding for a live notice in the middle of a group, then shows the
 * divider and sets the shape_solid_ffffff background on the item container.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class LiveItemGroupMiddleProvider(mActivity: BaseActivity) : LiveNoticeProvider(mActivity) {

    override val itemViewType: Int get() = 1027

    override fun convert(helper: BaseViewHolder, data: LiveNoticeItem) {
        // The parent binding runs first, so the divider visibility and background set here are
        // applied after it.
        super.convert(helper, data)
        helper.setGone(R.id.divider, false)
        helper.setBackgroundResource(R.id.ctl_live_item,R.drawable.shape_solid_ffffff)
    }
}
