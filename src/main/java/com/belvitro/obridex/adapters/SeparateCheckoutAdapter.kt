/*
 * Binds one checkout row per ClassifyCalcListBean: shop name, a labelled item count, a labelled
 * total formatted by NumberFormatter.formatMoney, and a localized settle button. Taps on
 * tv_check_out reach the adapter's child-click listener, so the host can react to each row
 * separately.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ClassifyCalcListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class SeparateCheckoutAdapter(list: MutableList<ClassifyCalcListBean>?) : BaseQuickAdapter<ClassifyCalcListBean, BaseViewHolder>(R.layout.module_item_recycle_separate_checkout_layout, list) {
    init {
        addChildClickViewIds(R.id.tv_check_out)
    }
    override fun convert(helper: BaseViewHolder, item: ClassifyCalcListBean) {
        // Each label comes from LocalizedStrings.getString2 given a resource id and a $-separated
        // key, and the value follows it after ": ".
        helper.setText(R.id.tv_name, item.shopName)
            .setText(R.id.tv_quantity,
                LocalizedStrings.getString2(R.string.buy_quantity,"commodity\$commodity_detail\$buy_number") + ": " + item.itemNum)
            .setText(R.id.tv_total_title,
                LocalizedStrings.getString2(R.string.total_price,"ShoppingCart\$cart_public\$total") + ": ")
            .setText(R.id.tv_total_content, NumberFormatter.formatMoney(item.totalAmount))
            .setText(R.id.tv_check_out, LocalizedStrings.getString2(R.string.settlemen,"ShoppingCart\$cart_list\$settlement"))
    }
}
