/*
 * Shows stored order search history, each row displaying the entity's value in tv_search. The
 * adapter only reads value and never writes back to the stored entities.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.greendao.entity.OrderHistoryEntity
import com.thaifintech.obridex.R

class OrderHistorySearchAdapter(list: MutableList<OrderHistoryEntity>?) :
    BaseQuickAdapter<OrderHistoryEntity, BaseViewHolder>(
        R.layout.module_recycle_item_order_history_search_layout,
        list
    ) {

    override fun convert(helper: BaseViewHolder, item: OrderHistoryEntity) {

        // 历史搜索记录
        val tvSearch = helper.getView<TextView>(R.id.tv_search)
        tvSearch.text = item.value

    }

}
