/*
 * Adds a sold-out overlay for GoodsDataListBean rows on top of the base product binding; the
 * layout is inherited from BaseProductProvider and the view type comes from the constructor.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class GeneralSoldOutProductProvider(mFragment: BaseFragment, private val viewType: Int):
    BaseProductProvider<TypedWrapper>(mFragment) {

    override val itemViewType: Int
        get() = viewType


    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        // The base binding runs first; the code below only touches csl_sold_out and tv_sold_out.
        super.convert(helper, data)
        val t = data.any
        if (t is GoodsDataListBean) {
            val bean = t
            // A bolStatus of "2" takes precedence, so the invalid tag shows even when isStock is
            // also "n".
            if (bean.bolStatus == "2") {
                helper.setGone(R.id.csl_sold_out, false)
                    //设置失效商品显示
                    .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
            }else{
                if (bean.isStock == "n"){
                    helper.setGone(R.id.csl_sold_out, false)
                        .setText(
                            R.id.tv_sold_out,
                            LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
                        )
                }else {
                    // Any isStock value other than "n" hides the overlay, so a recycled row cannot
                    // keep a stale tag.
                    helper.setGone(R.id.csl_sold_out, true)
                }
            }
        }

    }

}
