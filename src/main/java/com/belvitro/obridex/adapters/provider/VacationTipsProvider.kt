/*
 * Shows the shop vacation notice by setting tv_tips to a localized message, with the view type
 * supplied by the constructor. getViewOrNull lets a layout without tv_tips bind without error.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.TypedWrapper
import com.thaifintech.obridex.R

class VacationTipsProvider(override val itemViewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    override val layoutId: Int
        get() = R.layout.module_provider_shop_vacation_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        val tvTips = helper.getViewOrNull<TextView>(R.id.tv_tips)
        tvTips?.text = LocalizedStrings.getString2(R.string.shop_vacation_tips, "shop_vacation_tips")
    }
}
