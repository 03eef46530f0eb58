/*
 * Shows R.id.view only on the row whose data index, counted without header rows, equals
 * selectedPosition.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class IndicatorAdapter protected constructor() :
    BaseQuickAdapter<Any, BaseViewHolder>(0) {
    private var selectedPosition = 0
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.setVisible(R.id.view, helper.layoutPosition - headerLayoutCount == selectedPosition)
    }

}
