/*
 * Shows the search header row of the distribution home list, view type 1, with a localized hint in
 * its title. The fragment passed to the constructor is not stored or read here.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.BaseViewHolderItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class DistributionSearchProvider(fragment: BaseFragment) : BaseItemProvider<BaseViewHolderItem>() {

    /**
     * Only the title is set, and the item's contents do not affect the row.
     */
    override fun convert(helper: BaseViewHolder, data: BaseViewHolderItem) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.distribution_search_title,
            "distribution_search_tips"))
    }

    override val itemViewType: Int get() = 1
    override val layoutId: Int get() = R.layout.module_recycle_item_distribution_home_search_layout
}
