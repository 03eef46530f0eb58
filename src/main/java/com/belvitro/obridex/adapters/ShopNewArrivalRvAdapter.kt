/*
 * Builds a shop's new-arrivals list from ShopNewArrivalItemBean rows, each drawn by one of six
 * providers chosen by the row's type. Only goods rows stay within the columns of a staggered grid.
 * Every other type, such as titles, headers and the vacation notice, is stretched across the full
 * width when attached.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.NewArrivalEmptyHeaderProvider
import com.belvitro.obridex.adapters.provider.NewArrivalProductProvider
import com.belvitro.obridex.adapters.provider.NewArrivalProvider
import com.belvitro.obridex.adapters.provider.NewArrivalTitleProvider
import com.belvitro.obridex.adapters.provider.NewArrivalRecommendTitleProvider
import com.belvitro.obridex.adapters.provider.NewArrivalVacationProvider
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * @Description  店铺新品
 */
class ShopNewArrivalRvAdapter(private val mFragemnt: BaseFragment,
                              list: MutableList<ShopNewArrivalItemBean>?,) :
    BaseProviderMultiAdapter<ShopNewArrivalItemBean>(list) {

    init {
        // Taps on tv_shop in any row go out through the child-click listener.
        addChildClickViewIds(R.id.tv_shop)
        // 注册Holder
        addItemProvider(NewArrivalProvider())
        addItemProvider(NewArrivalTitleProvider())
        // The product provider is given the fragment, which the others do not need.
        addItemProvider(NewArrivalProductProvider(fragment = mFragemnt))
        addItemProvider(NewArrivalEmptyHeaderProvider())
        addItemProvider(NewArrivalRecommendTitleProvider())
        addItemProvider(NewArrivalVacationProvider())
    }

    /**
     * Each row's type must match the itemViewType of one registered provider.
     */
    override fun getItemType(data: List<ShopNewArrivalItemBean>, position: Int): Int {
        return data[position].type
    }

    /**
     * isFullSpan is set on attach, when layout params exist, so headers span the width while goods
     * fill columns.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType != ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_GOODS) {
            val lp = holder.itemView.layoutParams
            // Under any other layout manager the params are not staggered ones, and nothing
            // changes.
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }
}
