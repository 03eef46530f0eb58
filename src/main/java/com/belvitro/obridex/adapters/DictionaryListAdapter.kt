/*
 * Shows dictionary entries by name, with the display format fixed once per adapter by
 * dictionaryType.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

/**
 * 字典展示
 * */
class DictionaryListAdapter(private val dictionaryType: String, dictData: MutableList<DictionaryBean>?) :
    BaseQuickAdapter<DictionaryBean, BaseViewHolder>(R.layout.module_recycle_item_dictionary_list_layout, dictData) {

    override fun convert(helper: BaseViewHolder, item: DictionaryBean) {
        // Only this exact type appends the sequence: name "A" with seq 3 shows "A/3". Every other
        // type shows dictName alone.
        if (dictionaryType == "extra_value_dictionary_school") {
            helper.setText(R.id.tv_name, item.dictName + "/" + item.seq)

        } else {
            helper.setText(R.id.tv_name, item.dictName)

        }
    }
}
