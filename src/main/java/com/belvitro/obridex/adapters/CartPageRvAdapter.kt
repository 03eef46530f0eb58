/*
 * Drives the main cart list as a multi-type list, where each CartItem's itemType picks which
 * registered provider builds and binds its row. The constructor registers twelve providers, plus
 * the child-click and long-click ids shared by all their rows. When a row attaches under a
 * StaggeredGridLayoutManager, every type except 333 is stretched across all spans. As a result,
 * only AdProductProvider rows sit side by side in columns.
 */
package com.belvitro.obridex.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.AdProductProvider
import com.belvitro.obridex.adapters.provider.CartChildProductProvider
import com.belvitro.obridex.adapters.provider.CartPageLineProvider
import com.belvitro.obridex.adapters.provider.CartPageShopPackageProductProvider
import com.belvitro.obridex.adapters.provider.CartPageShopProductProvider
import com.belvitro.obridex.adapters.provider.CartShopFullReductionProvider
import com.belvitro.obridex.adapters.provider.CartShopHeaderProvider
import com.belvitro.obridex.adapters.provider.CartTagTitleProvider
import com.belvitro.obridex.adapters.provider.EmptyCartProvider
import com.belvitro.obridex.adapters.provider.EnterVoucherProvider
import com.belvitro.obridex.adapters.provider.InvalidCartTitleProvider
import com.belvitro.obridex.adapters.provider.CartPageRecommendTitleProvider
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class CartPageRvAdapter(fragment: BaseFragment, list: MutableList<CartItem>?) :
    BaseProviderMultiAdapter<CartItem>(list) {
    init {
        // The number given to each provider must equal the itemType of the CartItems it should
        // draw; an itemType with no registered provider has nothing to bind it.
        addItemProvider(CartPageLineProvider(100))
        addItemProvider(CartShopHeaderProvider(555))
        addItemProvider(CartPageShopProductProvider(fragment, 666))
        addItemProvider(CartPageRecommendTitleProvider(444))
        addItemProvider(AdProductProvider(fragment, 333))
        addItemProvider(EnterVoucherProvider(fragment, 888))
        addItemProvider(CartShopFullReductionProvider(fragment, 999))
        addItemProvider(CartChildProductProvider(fragment, 1001))
        addItemProvider(CartPageShopPackageProductProvider(fragment, 1002))
        addItemProvider(EmptyCartProvider(1003))
        addItemProvider(CartTagTitleProvider(1005))
        addItemProvider(InvalidCartTitleProvider(1004))
        // These ids are shared by every provider, so one listener receives clicks from all row
        // types and must tell them apart by position and item type.
        addChildClickViewIds(R.id.iv_select_product, R.id.fl_add, R.id.fl_less, R.id.tv_size,
            R.id.cl_item, R.id.iv_select_shop, R.id.tv_voucher, R.id.tv_activity_more,
            R.id.iv_car, R.id.iv_plus_tag, R.id.iv_plus_arrow,
            R.id.tv_price, R.id.tv_apply, R.id.tv_wish, R.id.tv_delete)
        addChildLongClickViewIds(R.id.cl_item)
    }

    /**
     * A position outside the list, e.g. position 5 of a 5-item list, yields -1 instead of
     * throwing.
     */
    override fun getItemType(data: List<CartItem>, position: Int): Int {
        return data.getOrNull(position)?.itemType?:-1
    }

    /**
     * Span settings are written into the item view's layout params, which the layout manager has
     * assigned by the time the view is attached.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val type = holder.itemViewType
        if (type != 333) {
            val layoutParams = holder.itemView.layoutParams
            // Under any layout manager other than StaggeredGridLayoutManager, this check fails and
            // the row is left unchanged.
            if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                val p = layoutParams
                p.isFullSpan = true
            }
        }
    }
}
