/*
 * Shows dictionary entries as tappable rows. Each row has the entry's dictName, an arrow and a
 * divider line, and the divider is hidden only on the last data row.
 */
package com.belvitro.auth.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

class IndustrySelectAdapter(list: MutableList<DictionaryBean>?) :
    BaseQuickAdapter<DictionaryBean, BaseViewHolder>(
        R.layout.module_recycle_item_industry_select_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: DictionaryBean) {
        val mTvTitle = holder.getView<TextView>(R.id.tv_title)
        val mIvArrow = holder.getView<ImageView>(R.id.iv_arrow)
        val mVLine = holder.getView<View>(R.id.v_line)
        mTvTitle.text = item.dictName
        // The arrow is set visible on every bind, whatever the entry.
        mIvArrow.visibility = View.VISIBLE
        // With 5 items, positions 0–3 show the divider and position 4 hides it. The line is also
        // set visible in the other branch, so recycled views stay correct.
        if (holder.layoutPosition >= data.size - 1) { //最后一个节点
            mVLine.visibility = View.GONE
        } else {
            mVLine.visibility = View.VISIBLE
        }
    }
}
