/*
 * Binds address dictionary entries as a list, showing each dictName and choosing the text color
 * from the entry's isSelect flag.
 */
package com.belvitro.obridex.adapters

import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

class CityAdapter(list: MutableList<DictionaryBean>? = null) :
    BaseQuickAdapter<DictionaryBean, BaseViewHolder>(R.layout.module_recycle_item_choose_address_layout, list) {
    override fun convert(helper: BaseViewHolder, item: DictionaryBean) {
        helper.setText(
            R.id.tv_content_address,
            item.dictName
        )
        // Both branches set a color, one resource for unselected entries and another for selected
        // ones. A recycled row therefore never keeps the previous entry's highlight.
        if (!item.isSelect) {
            helper.setTextColor(
                R.id.tv_content_address,
                ResourceHelper.getColor(context, R.color._FF414141)
            )
        } else {
            helper.setTextColor(
                R.id.tv_content_address,
                ResourceHelper.getColor(context, R.color._FFF34602)
            )
        }
    }
}
