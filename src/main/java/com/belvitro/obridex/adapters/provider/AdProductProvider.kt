/*
 * Binds an ad product row under the view type the caller passes in: the shared binding from
 * BaseProductProvider runs first, then these ad-specific visibility settings are applied over it.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * Describe: 广告商品数据
 */
class AdProductProvider(mFragment: BaseFragment, private var viewType: Int) : BaseProductProvider<CartItem>(mFragment) {

    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, data: CartItem) {
        super.convert(helper, data)
        helper.setGone(R.id.iv_car, false).setGone(R.id.tv_ad, true)

        val adGoods = data.any
        // The tv_ad_cart tag shows only when adpid is exactly "1"; any other value, null included,
        // hides it.
        if (adGoods is GoodsDataListBean) {
            //隐藏加车按钮Tag
            helper.setGone(R.id.tv_ad_cart, !(adGoods.adpid == "1"))
        }
    }
}
