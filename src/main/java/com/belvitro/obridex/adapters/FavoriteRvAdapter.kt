/*
 * Lays out a favorites list in which each item's type field selects one of four row providers: a
 * favorite item, an empty-favorites row, a section title and recommended goods. Taps on the shop
 * and cart views go to the child click listener. When rows sit in a staggered grid, every row
 * except recommended goods is stretched across all columns.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.EmptyFavoritesProvider
import com.belvitro.obridex.adapters.provider.FavoriteItemProvider
import com.belvitro.obridex.adapters.provider.FavoriteRecommendGoodsProvider
import com.belvitro.obridex.adapters.provider.StaggerProductTitleProvider
import com.belvitro.obridex.bean.FavoriteItemBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class FavoriteRvAdapter(mActivity: BaseActivity, list: MutableList<FavoriteItemBean>) :
    BaseProviderMultiAdapter<FavoriteItemBean>(list) {
    init {
        addChildClickViewIds(R.id.tv_shop)
        addChildClickViewIds(R.id.iv_car)
        addItemProvider(FavoriteItemProvider(mActivity))
        addItemProvider(EmptyFavoritesProvider())
        addItemProvider(StaggerProductTitleProvider())
        addItemProvider(FavoriteRecommendGoodsProvider(mActivity))
    }

    override fun getItemType(data: List<FavoriteItemBean>, position: Int): Int {
        return data[position].type
    }

    /**
     * Runs each time a row is attached, so a recycled holder has its span set again for its
     * current type.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // every type except 1022 spans the full row of the staggered grid
        if (holder.itemViewType != FavoriteItemBean.RECOMMAND_GOODS) {
            val lp = holder.itemView.layoutParams
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }
}
