/*
 * Lists district entries by name and colors each one by its isSelect flag. One color marks the
 * selected entry and another marks the rest.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import app.util.ResourceHelper
import com.thaifintech.obridex.R

/**
 * 地区 适配器
 */
class DistrictAdapter(list: MutableList<DictionaryBean>? = null) :
    BaseQuickAdapter<DictionaryBean, BaseViewHolder>(R.layout.module_recycle_item_choose_address_layout, list) {


    override fun convert(helper: BaseViewHolder, item: DictionaryBean) {
        helper.setText(R.id.tv_content_address, item.dictName)
        // Both branches set a color, so a recycled row never keeps the previous entry's highlight.
        if (!item.isSelect) {
            helper.setTextColor(
                R.id.tv_content_address, ResourceHelper.getColor(
                    context!!, R.color._FF414141
                )
            )
        } else {
            helper.setTextColor(
                R.id.tv_content_address, ResourceHelper.getColor(
                    context!!, R.color._FFF34602
                )
            )
        }
    }
}
