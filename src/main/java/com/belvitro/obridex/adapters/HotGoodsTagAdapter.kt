/*
 * Renders each tag string as the text of one view; the recommend list uses it as the nested
 * adapter for its tags.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class HotGoodsTagAdapter(list: MutableList<String>?):
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_recycle_item_hot_goods_tag_layout, list) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
    }
}
