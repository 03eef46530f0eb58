/*
 * Adds a sold-out overlay to the shared product row. BaseProductProvider binds the common product
 * views first, and then the goods status fields decide whether the overlay shows.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class SoldOutProductProvider(
    fragment: BaseFragment,
) : BaseProductProvider<ItemTypeHolder>(fragment) {

    override val itemViewType: Int get() {
        return 0
    }

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        super.convert(helper, data)
        data.any.let {
            if (it is GoodsDataListBean) {
                // bolStatus "2" is checked before stock, so an item that is both invalid and out
                // of stock shows the invalid tag. setGone with false makes the overlay visible.
                // Payloads that are not GoodsDataListBean leave the overlay as it was.
                if (it.bolStatus == "2") {
                    helper.setGone(R.id.csl_sold_out, false)
                            .setText(R.id.tv_sold_out, LocalizedStrings.instance.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
                } else if (it.isStock == "n") {
                    helper.setGone(R.id.csl_sold_out, false)
                            .setText(R.id.tv_sold_out, LocalizedStrings.instance.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
                } else {
                    helper.setGone(R.id.csl_sold_out, true)
                }
            }
        }
    }
}
