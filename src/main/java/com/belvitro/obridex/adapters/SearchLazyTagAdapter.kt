/*
 * Binds each map entry's value as a title row's text. The key is not shown. A null value is shown
 * as the text "null", because toString is called on the nullable value.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class SearchLazyTagAdapter
protected constructor() : BaseQuickAdapter<MutableMap.MutableEntry<String, String?>, BaseViewHolder>(
    0) {
    override fun convert(
        helper: BaseViewHolder,
        item: MutableMap.MutableEntry<String, String?>
    ) {
        helper.setText(
            R.id.tv_title,
            item.value.toString()
        )
    }
}
