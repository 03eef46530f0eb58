/*
 * Binds numeric items as 1-based labels, and the item equal to selectedIndex shows the v_index
 * marker in place of its number.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * 索引
 */
class CommodityIndexAdapter protected constructor() :
    BaseQuickAdapter<Any, BaseViewHolder>(0) {

    private var selectedIndex: Int = 0

    public override fun convert(holder: BaseViewHolder, item: Any) {
        // Items must be Numbers, since any other type fails the cast, and decimals are truncated
        // by toInt.
        bindIndex(holder, (item as Number).toInt())
    }

    /**
     * 绑定索引下标
     */
    protected fun bindIndex(helper: BaseViewHolder, i: Int) {
        helper.setText(R.id.tv_index, (i + 1).toString())
            .setGone(R.id.v_index, selectedIndex != i)
            .setGone(R.id.tv_index, selectedIndex == i)
    }
}
