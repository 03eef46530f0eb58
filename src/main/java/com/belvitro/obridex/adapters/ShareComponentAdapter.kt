/*
 * Binds share option rows from StatusRecord: a title and an image whose drawable resource id is
 * carried in item.count.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.StatusRecord
import com.thaifintech.obridex.R

/**
 * @description: 分享的元组相关控件
 */
class ShareComponentAdapter(list: MutableList<StatusRecord>?) : BaseQuickAdapter<StatusRecord, BaseViewHolder>(R.layout.module_recycle_item_share_component_layout, list) {

    override fun convert(helper: BaseViewHolder, item: StatusRecord) {
        val textView = helper.getView<TextView>(R.id.tv_title)
        // Type 36 clears the text, then builds the title from the earn label with "{T}" removed,
        // followed by item.name in coloured text. The name must be non-null here, or !! throws.
        if (item.type == 36) {
            textView.text=""
            textView.append(LocalizedStrings.getString2(R.string.earn,"distribution_goods_earn").replace("{T}",""))
            textView.append(SpannableUtils.colorText(context, item.name!!, R.color._FFF34602))
        } else textView.text = item.name
        // item.count is used directly as a drawable resource id, so it must hold a valid one.
        helper.setImageResource(R.id.iv_img, item.count)
    }
}
