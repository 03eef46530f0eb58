package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * Draws one indicator dot per Int index. A dot is shown selected when its index equals
 * selectedIndex, which starts at 0, so the first dot is highlighted.
 */
class ShopFoldingBannerIndexAdapter protected constructor() : BaseQuickAdapter<Int, BaseViewHolder>(0) {
    private var selectedIndex = 0
    override fun convert(holder: BaseViewHolder, item: Int) {
        bindIndicator(holder, item)
    }

    protected fun bindIndicator(holder: BaseViewHolder, index: Int) {
        holder.getView<View>(R.id.v_index).isSelected = selectedIndex == index
    }
}
