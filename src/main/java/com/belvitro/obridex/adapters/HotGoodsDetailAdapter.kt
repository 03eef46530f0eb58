/*
 * Multi-type list that picks a provider for each row from that item's own type field and lays the
 * rows out for a staggered grid. Two providers are registered in init, one for titles and one for
 * goods detail. When a holder is attached, every row whose type is not 1002 is stretched across
 * all grid columns.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.GoodsDetailTitleProvider
import com.belvitro.obridex.adapters.provider.HotGoodsDetailProvider
import com.belvitro.obridex.model.DataAdapterItem
import com.belvitro.obridex.ui.base.BaseActivity

class HotGoodsDetailAdapter(private val mActivity: BaseActivity, list: MutableList<DataAdapterItem>?) :
    BaseProviderMultiAdapter<DataAdapterItem>(list) {

    init {
        addItemProvider(GoodsDetailTitleProvider())
        addItemProvider(HotGoodsDetailProvider(mActivity))
    }

    override fun getItemType(data: List<DataAdapterItem>, position: Int): Int {
        return data[position].type
    }

    /**
     * Only StaggeredGridLayoutManager params carry isFullSpan, so under any other layout manager
     * the row is left as it is.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // every item type except 1002 spans the full width
        if (holder.itemViewType != 1002) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

}
