/*
 * Adapter for a list of strings whose convert binds nothing to its rows.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewCashRewardMainAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(0, data) {
    override fun convert(holder: BaseViewHolder, info: String) {
    }
}
