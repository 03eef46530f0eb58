/*
 * Shows the empty-state row of the brand home list as view type 1021. It fills tv_empty with the
 * no_commodity text from LocalizedStrings.getString2 and never reads the row's data.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.AdapterTypedItem
import com.thaifintech.obridex.R

class BrandEmptyProvider : BaseItemProvider<AdapterTypedItem>() {

    override val layoutId: Int
        get() = R.layout.module_provider_brand_empty_layout

    override fun convert(helper: BaseViewHolder, data: AdapterTypedItem) {
        helper.setText(R.id.tv_empty, LocalizedStrings.getString2(R.string.no_commodity, "brand_home_empty_hint"))
    }

    override val itemViewType: Int
        get() = 1021
}
