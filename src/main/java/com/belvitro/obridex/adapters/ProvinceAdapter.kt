/*
 * Lists address dictionary entries by dictName and colours each one by its own isSelect flag: the
 * accent colour when the flag is set, and dark grey otherwise.
 */
package com.belvitro.obridex.adapters

import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

class ProvinceAdapter(list: MutableList<DictionaryBean>? = null) :
    BaseQuickAdapter<DictionaryBean, BaseViewHolder>(R.layout.module_recycle_item_choose_address_layout, list) {
    override fun convert(helper: BaseViewHolder, item: DictionaryBean) {
        //显示名
        helper.setText(R.id.tv_content_address,item.dictName)
        // Both branches set a colour, so a recycled row never keeps a stale highlight. Several
        // rows can be highlighted at once, because the flag lives on each bean.
        if (!item.isSelect) {
            helper.setTextColor(R.id.tv_content_address, ResourceHelper.getColor(context, R.color._FF414141))
        } else {
            helper.setTextColor(R.id.tv_content_address, ResourceHelper.getColor(context, R.color._FFF34602))
        }

    }


}
