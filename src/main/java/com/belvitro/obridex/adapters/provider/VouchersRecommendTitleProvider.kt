/*
 * Binds the recommend heading row in the vouchers list, using the same localized string key as the
 * shopping cart heading.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.VouchersItem
import com.thaifintech.obridex.R

class VouchersRecommendTitleProvider() : BaseItemProvider<VouchersItem>() {
    override fun convert(helper: BaseViewHolder, item: VouchersItem) {
        // Because of the ?. call, a layout without tv_recommend_title binds without error and sets
        // nothing.
        helper.getViewOrNull<TextView>(R.id.tv_recommend_title)?.text = LocalizedStrings.getString2(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend")
    }

    /**
     * Items of type 1022 are routed to this provider.
     */
    override val itemViewType: Int
        get() = 1022
    override val layoutId: Int
        get() = R.layout.module_provider_vouchers_recommend_title_layout

}
