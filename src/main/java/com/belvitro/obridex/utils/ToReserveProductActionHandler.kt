/*
 * Callback for a SelectionState whose adapter is a GeneralReserveProductAdapter: sets the row at
 * count to color "n" when selected, "y" otherwise, and redraws the list.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.adapters.GeneralReserveProductAdapter
import com.belvitro.obridex.model.SelectionState

/**
 * 根据选中状态切换条目的标记，并刷新列表
 */
internal val ToReserveProductActionHandler: (SelectionState) -> Unit = { actBean ->
    (actBean.adapter as? GeneralReserveProductAdapter)?.let { adapter ->
        adapter.getItemOrNull(actBean.count)?.apply {
            color = if (actBean.isSelected) "n" else "y"
        }
        adapter.notifyDataSetChanged()
    }
}
