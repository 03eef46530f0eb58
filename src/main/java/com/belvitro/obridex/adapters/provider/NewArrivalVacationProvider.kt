/*
 * Binds the shop vacation notice row of the new-arrival list under the view type constant declared
 * on ShopNewArrivalItemBean, filling tv_tips with the shop_vacation_tips text.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.thaifintech.obridex.R

class NewArrivalVacationProvider : BaseItemProvider<ShopNewArrivalItemBean>() {

    override val layoutId: Int
        get() = R.layout.module_provider_shop_new_arrival_vacation_layout

    override fun convert(helper: BaseViewHolder, item: ShopNewArrivalItemBean) {
        // getViewOrNull turns a layout without tv_tips into a no-op rather than an error. The item
        // is never read.
        helper.getViewOrNull<TextView>(R.id.tv_tips)?.text = LocalizedStrings.getString2(R.string.shop_vacation_tips, "shop_vacation_tips")
    }

    override val itemViewType: Int
        get() = ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_VACATION
}
