/*
 * Binds the brand filter row (view type 1023) by passing its view holder to the hosting
 * BrandActivity's tab helper, which fills the row itself. In any other activity the row is left as
 * inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AdapterTypedItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.brand.BrandActivity
import com.thaifintech.obridex.R

class BrandFilterProvider(private var mActivity: BaseActivity) : BaseItemProvider<AdapterTypedItem>() {
    override val itemViewType: Int get() = 1023

    override val layoutId: Int get() = R.layout.module_view_brand_filter_layout

    override fun convert(helper: BaseViewHolder, data: AdapterTypedItem) {
        // The item data is not used, and if tabHelper is still null the row stays unbound.
        if(mActivity is BrandActivity){
            (mActivity as BrandActivity).tabHelper?.bindLayoutHolder(helper)
        }

    }
}
