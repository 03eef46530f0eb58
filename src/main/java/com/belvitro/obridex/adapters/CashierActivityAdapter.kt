/*
 * Lists cashier activity texts, one row per string, each placed unchanged into the row's content
 * text view.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class CashierActivityAdapter(list: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_recycle_item_cashier_activity_layout,list) {


    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tv_content).text = item
    }

}
