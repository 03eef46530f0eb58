/*
 * Writes each DictionaryBean's dictName into tv_name. It passes layout id 0 to its base and has
 * only a protected constructor.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

/**
 * 字典adapter
 * */
class DictionaryAdapter protected constructor(): BaseQuickAdapter<DictionaryBean, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: DictionaryBean) {
        helper.setText(R.id.tv_name, item.dictName)
    }
}
