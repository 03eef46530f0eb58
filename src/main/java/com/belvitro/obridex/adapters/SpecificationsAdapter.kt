/*
 * Shows SKU attributes as key/value rows and shortens long keys.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.thaifintech.obridex.R

class SpecificationsAdapter(list: MutableList<SkuAttribute>) : BaseQuickAdapter<SkuAttribute, BaseViewHolder>(
    R.layout.module_recycle_item_specifications_layout, list
) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SkuAttribute) {
        val key = helper.getView<TextView>(R.id.tv_key)
        key.text = UrlParser.nullToEmpty(item.key)
        helper.setText(R.id.tv_value, UrlParser.nullToEmpty(item.value))
        // A key longer than 15 characters keeps its first 15 plus "...", so "Screen resolution"
        // becomes "Screen resoluti...". Values are never shortened.
        if (key.length() > 15) {
            key.text = "${key.text.subSequence(0, 15)}..."
        }
    }


}
