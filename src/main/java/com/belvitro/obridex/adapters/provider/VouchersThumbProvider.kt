/*
 * Supplies the voucher thumb row. Item type 1019 maps to a fixed layout, and convert binds
 * nothing, so every such row shows its layout exactly as inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.VouchersItem
import com.thaifintech.obridex.R

class VouchersThumbProvider() : BaseItemProvider<VouchersItem>() {

    override val layoutId: Int get() {
        return R.layout.module_provider_vouchers_thumb_layout
    }

    override val itemViewType: Int get() {
        return 1019
    }

    override fun convert(helper: BaseViewHolder, item: VouchersItem) {

    }
}
