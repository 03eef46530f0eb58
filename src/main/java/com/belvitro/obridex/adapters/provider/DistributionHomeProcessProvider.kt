/*
 * Supplies view type 5 for BaseViewHolderItem rows by inflating the distribution home process
 * layout; convert binds no data, so each row shows only what that layout defines.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.BaseViewHolderItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class DistributionHomeProcessProvider(mFragment: BaseFragment):
    BaseItemProvider<BaseViewHolderItem>() {

    override val itemViewType: Int
        get() = 5

    override val layoutId: Int
        get() = R.layout.module_recycle_item_distribution_home_process_layout

    override fun convert(helper: BaseViewHolder, data: BaseViewHolderItem) {
    }

}
