/*
 * Binds the shop vacation notice of the product list as view type 7. It shows the same
 * shop_vacation_tips text as the new-arrival row but uses its own layout.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.HeaderFooterItem
import com.thaifintech.obridex.R

class ShopVacationProvider : BaseItemProvider<HeaderFooterItem>() {

    override val layoutId: Int
        get() = R.layout.module_provider_product_list_shop_vacation_layout

    override fun convert(helper: BaseViewHolder, item: HeaderFooterItem) {
        // The text is set only when tv_tips exists in the layout. The item is not read.
        helper.getViewOrNull<TextView>(R.id.tv_tips)?.text = LocalizedStrings.getString2(R.string.shop_vacation_tips, "shop_vacation_tips")
    }

    override val itemViewType: Int
        get() = 7
}
