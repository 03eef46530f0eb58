/*
 * Binds a list row that holds a nested horizontal RecyclerView of brand categories. The item count
 * comes from data.any and the inner adapter from data.adapter. The grid layout is built only when
 * a different adapter arrives, so rebinding the same item keeps its existing layout manager.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AdapterTypedItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class BrandClassifyProvider(private var activity: BaseActivity): BaseItemProvider<AdapterTypedItem>() {
    override val itemViewType: Int get() {
        return 1024
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_brand_classify_layout
    }

    override fun convert(helper: BaseViewHolder, data: AdapterTypedItem) {
        val total = data.any
        // Rows whose any is not an Int are left unbound.
        if (total != null && total is Int) {
            val classifyRecycler = helper.getView<RecyclerView>(R.id.rv_classify)
            if (data.adapter != null && classifyRecycler?.adapter != data.adapter) {
                classifyRecycler?.setHasFixedSize(true)
                // In a horizontal grid the span count is the number of rows, so 9 or more items
                // give two rows and 8 or fewer give one.
                val layoutManager = if (total > 8) GridLayoutManager(activity, 2) else GridLayoutManager(activity, 1)
                layoutManager.setOrientation(RecyclerView.HORIZONTAL)
                classifyRecycler?.layoutManager = layoutManager
                classifyRecycler?.adapter = data.adapter
            }
        }
    }
}
