/*
 * Shows quick-navigation recommendations as a title and an icon, one StatusRecord per row.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.StatusRecord
import com.thaifintech.obridex.R

class QuickNavRecommendAdapter(
    list: MutableList<StatusRecord>?
) : BaseQuickAdapter<StatusRecord, BaseViewHolder>(
    R.layout.module_recycle_item_quick_nav_recommend_layout,
    list
) {
    /**
     * The count field is passed to setImageResource, so it must hold a drawable resource id rather
     * than a tally.
     */
    override fun convert(helper: BaseViewHolder, item: StatusRecord) {
        helper.setText(R.id.tv_title, item.name)
            .setImageResource(R.id.iv_img, item.count)
    }
}
