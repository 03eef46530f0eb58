/*
 * Renders the order and after-sale screen as one mixed list. Each ItemTypeCarrier's itemType picks
 * the provider that binds it, and all eight providers receive the same activity. Clicks on the
 * right button and the shop area are reported through the adapter's child-click callback rather
 * than handled here.
 */
package com.belvitro.obridex.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.AfterSaleMoreProvider
import com.belvitro.obridex.adapters.provider.AfterSaleSingleProvider
import com.belvitro.obridex.adapters.provider.EmptyOrderListProvider
import com.belvitro.obridex.adapters.provider.EmptyOrderSearchResultProvider
import com.belvitro.obridex.adapters.provider.OrderListMoreProvider
import com.belvitro.obridex.adapters.provider.OrderListSingleProvider
import com.belvitro.obridex.adapters.provider.OrderRecommendProductProvider
import com.belvitro.obridex.adapters.provider.ShoppingCartTitleProvider
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class OrderListRvAdapter(mActivity: BaseActivity, list: MutableList<ItemTypeCarrier>?) : BaseProviderMultiAdapter<ItemTypeCarrier>(list) {
    init {
        // These ids are registered here so that taps on them in any provider's rows reach the
        // host's child-click listener.
        addChildClickViewIds(R.id.tv_right_btn, R.id.ll_shop)
        addItemProvider(OrderListSingleProvider(mActivity))
        addItemProvider(OrderListMoreProvider(mActivity))
        addItemProvider(AfterSaleSingleProvider(mActivity))
        addItemProvider(AfterSaleMoreProvider(mActivity))
        addItemProvider(ShoppingCartTitleProvider(mActivity))
        addItemProvider(OrderRecommendProductProvider(mActivity))
        addItemProvider(EmptyOrderListProvider(mActivity))
        addItemProvider(EmptyOrderSearchResultProvider(mActivity))
    }

    /**
     * The carrier's own itemType is returned unchanged, so each carrier's value needs a registered
     * provider of that type.
     */
    override fun getItemType(data: List<ItemTypeCarrier>, position: Int): Int {
        return data[position].itemType
    }

    // every item type except 6 spans the full width of a staggered grid
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder.itemViewType != 6) {
            val lp: ViewGroup.LayoutParams? = holder.itemView.layoutParams
            // Only staggered-grid layout params carry a span setting; under any other layout
            // manager the row is left unchanged.
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
                val p: StaggeredGridLayoutManager.LayoutParams = lp
                p.isFullSpan = true
            }
        }
    }
}
