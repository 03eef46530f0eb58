/*
 * Binds the header row of a bundle in a check list: a localized tag, the bundle's name, its
 * formatted payment amount and its quantity.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CheckListItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * 套装头部（标签、名称、价格、数量）
 */
class PackageHeaderProvider : BaseItemProvider<CheckListItem>() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.module_recycle_item_check_list_package_header_layout

    /**
     * Rows whose any is not an ItemListBean are left unchanged; otherwise the quantity gets an "x"
     * prefix, so suitQuantity 3 shows "x3".
     */
    override fun convert(helper: BaseViewHolder, item: CheckListItem) {
        (item.any as? ItemListBean)?.let {
            helper.setText(
                R.id.tv_tips,
                LocalizedStrings.instance.getString2(R.string.package_tag, "goods_goodsPackage_tag")
            )
                .setText(R.id.tv_title, it.suitName)
                .setText(R.id.tv_price, NumberFormatter.formatMoney(it.suitPaymentAmt))
                .setText(R.id.tv_num, "x${it.suitQuantity}")
        }

    }
}
