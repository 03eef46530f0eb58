/*
 * Drives a mixed product list whose rows are HeaderFooterItem values. Each row is routed by its
 * itemType to one of nine registered item providers. The activity is handed to those providers
 * whose constructors take it. When a StaggeredGridLayoutManager lays out the list, every row
 * except types 2, 4 and 8 is stretched across all columns as it attaches.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.CartRecommendTitleProvider
import com.belvitro.obridex.adapters.provider.EmptyRecommendTitleProvider
import com.belvitro.obridex.adapters.provider.EmptySearchProvider
import com.belvitro.obridex.adapters.provider.ProductGoodsProvider
import com.belvitro.obridex.adapters.provider.ProductListHeaderProvider
import com.belvitro.obridex.adapters.provider.ProductRankProvider
import com.belvitro.obridex.adapters.provider.ProductRankVerticalProvider
import com.belvitro.obridex.adapters.provider.ShopVacationProvider
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

/**
 * 商品列表为RecyclerView
 */
class ProductListRvAdapter(activity: BaseActivity, data: MutableList<HeaderFooterItem>?) :
    BaseProviderMultiAdapter<HeaderFooterItem>(data) {

    init {
        // Taps on tv_shop and tv_more are reported to the adapter's child-click listener rather
        // than handled here.
        addChildClickViewIds(R.id.tv_shop, R.id.tv_more)
        addItemProvider(EmptySearchProvider(activity))
        addItemProvider(ProductGoodsProvider(activity, 2))
        addItemProvider(ProductGoodsProvider(activity, 4))
        addItemProvider(ProductListHeaderProvider(activity))
        addItemProvider(CartRecommendTitleProvider(activity))
        addItemProvider(EmptyRecommendTitleProvider())
        addItemProvider(ShopVacationProvider())
        addItemProvider(ProductRankProvider(activity, 9))
        addItemProvider(ProductRankVerticalProvider(activity, 8))
    }

    /**
     * The provider is looked up from the item's own itemType, so the type stored in each
     * HeaderFooterItem decides how that row is drawn.
     */
    override fun getItemType(data: List<HeaderFooterItem>, position: Int): Int {
        return data[position].itemType
    }


    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // item types 2, 4 and 8 keep a single span; all others span the full width
        if (holder.itemViewType != 2 &&
            holder.itemViewType != 4 &&
            holder.itemViewType != 8
        ) {
            holder.itemView.layoutParams.let {
                // The type check leaves other layout managers' params untouched; under a staggered
                // grid, isFullSpan makes the row cover every column.
                if (it != null && it is StaggeredGridLayoutManager.LayoutParams) {
                    it.isFullSpan = true
                }
            }
        }
    }
}
