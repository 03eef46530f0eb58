/*
 * Fills the single line of the shop vacation notice row with a localized message; the item's data
 * is not read.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.TypedDataItem
import com.thaifintech.obridex.R

/**
 * 店铺休假提示
 */
class ShopCategoryVacationTipsProvider : BaseItemProvider<TypedDataItem>() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.module_provider_shop_provider_vacation_layout

    override fun convert(helper: BaseViewHolder, item: TypedDataItem) {
        // getViewOrNull lets a layout without tv_tips bind without failing, in which case nothing
        // is set.
        val tips = helper.getViewOrNull<TextView>(R.id.tv_tips)
        tips?.text = LocalizedStrings.getString2(R.string.shop_vacation_tips, "shop_vacation_tips")
    }

}
