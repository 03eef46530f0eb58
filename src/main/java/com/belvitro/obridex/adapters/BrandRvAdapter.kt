/*
 * Multi-type list for a brand page. Each AdapterTypedItem's type picks one of five registered item
 * providers, and taps on the tv_shop and tv_brand_follow views reach the adapter's child-click
 * listener. In a staggered grid, every row spans the full width except view type 1022.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.BrandClassifyProvider
import com.belvitro.obridex.adapters.provider.BrandEmptyProvider
import com.belvitro.obridex.adapters.provider.BrandFilterProvider
import com.belvitro.obridex.adapters.provider.BrandHeaderProvider
import com.belvitro.obridex.adapters.provider.ProductDetailClickProvider
import com.belvitro.obridex.model.AdapterTypedItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class BrandRvAdapter(mActivity: BaseActivity, data: MutableList<AdapterTypedItem>?)
    : BaseProviderMultiAdapter<AdapterTypedItem>(data) {

    private val activity: BaseActivity

    init {
        activity = mActivity

        addChildClickViewIds(R.id.tv_shop)
        addChildClickViewIds(R.id.tv_brand_follow)

        addItemProvider(BrandHeaderProvider(mActivity))
        addItemProvider(BrandClassifyProvider(mActivity))
        addItemProvider(BrandFilterProvider(mActivity))
        addItemProvider(ProductDetailClickProvider(mActivity))
        addItemProvider(BrandEmptyProvider())

    }

    /**
     * The stored type must match the item type of one of the providers registered above.
     */
    override fun getItemType(data: List<AdapterTypedItem>, position: Int): Int {
        return data[position].type
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only rows of type 1022 share the grid's columns. Every other row gets isFullSpan and
        // takes the whole width.
        if (holder.itemViewType != 1022) {
            val lp = holder.itemView.layoutParams
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
                // 处于瀑布流的一个item
                lp.isFullSpan = true
            }
        }
    }
}
