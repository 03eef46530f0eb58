/*
 * Supplies a static bottom section for a recharge center list under view type 1026; its content
 * comes entirely from the layout, so binding does nothing.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.DataItem
import com.thaifintech.obridex.R

class RechargeCenterBottomProvider : BaseItemProvider<DataItem>() {

    override val itemViewType: Int get() {
        return 1026
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_recharge_center_view_bottom_layout
    }

    override fun convert(helper: BaseViewHolder, data: DataItem) {

    }
}
