/*
 * Binds each (date, amount) pair to a result row, sending the first value to tv_date and the
 * second to tv_amount_value, which is set bold on every bind.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

class PaymentResultListAdapter(list: MutableList<Pair<String, String>>?) :
    BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.module_recycle_item_payment_result_list_layout, list) {
    override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvAmount = holder.getView<TextView>(R.id.tv_amount_value)
        TextStyleHelper.setBold(tvAmount, true)
        tvDate.text = item.first
        tvAmount.text = item.second
    }
}
