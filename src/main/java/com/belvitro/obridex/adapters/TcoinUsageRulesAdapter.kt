/*
 * Binds a sectioned list. Header rows put their data's text into tv_head and ordinary rows put
 * theirs into tv_item, both by calling toString on the item's data.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.SectionItemBean
import com.thaifintech.obridex.R

class TcoinUsageRulesAdapter protected constructor() :
    BaseSectionQuickAdapter<SectionItemBean, BaseViewHolder>(0) {
    override fun convertHeader(helper: BaseViewHolder, item: SectionItemBean) {
        // Only items flagged as headers get their text set here.
        if (item.isHeader) {
            helper.setText(R.id.tv_head, item.data.toString())
        }
    }

    override fun convert(holder: BaseViewHolder, item: SectionItemBean) {
        holder.setText(R.id.tv_item, item.data.toString())
    }
}
