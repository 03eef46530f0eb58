/*
 * Shows the empty-state row of a voucher list under view type 1023 and fills its message with
 * localized text.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.VouchersItem
import com.thaifintech.obridex.R

class EmptyCouponProvider : BaseItemProvider<VouchersItem>() {
    override fun convert(helper: BaseViewHolder, item: VouchersItem) {
        // getViewOrNull lets a layout without tv_empty bind without failing; the text is then
        // simply not set.
        val tvEmpty = helper.getViewOrNull<TextView>(R.id.tv_empty)
        tvEmpty?.text = LocalizedStrings.getString2(R.string.no_coupon_yet, "coupon_empty_tips")
    }

    override val itemViewType: Int get() {
        return 1023
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_vouchers_empty_layout
    }
}
