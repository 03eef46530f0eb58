/*
 * Handles clicks on new-arrival goods rows of type SHOP_NEW_ARRIVAL_GOODS, and inherits its layout
 * and binding from BaseProductProvider. Clicking a GoodsDataListBean builds an ARouter postcard
 * for the "/home/products/details/new" route. The postcard carries the item id, the image URL and
 * a JumpAnalysisBean that holds sourcePage.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.belvitro.obridex.ui.base.BaseFragment

class NewArrivalProductProvider(fragment: BaseFragment, private var sourcePage: String? = null) : BaseProductProvider<ShopNewArrivalItemBean>(fragment) {

    override val itemViewType: Int get() {
        return ShopNewArrivalItemBean.SHOP_NEW_ARRIVAL_GOODS
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: ShopNewArrivalItemBean, position: Int) {
        val bean = data.any
        // If the row wraps any other value, the click does nothing.
        if (bean is GoodsDataListBean) {
            val postcard = ARouter.getInstance().build("/home/products/details/new")
            postcard.withString("itemId", bean.itemId)
            postcard.withString("item_pic", bean.mobileImgUrl)
            // sourcePage is null unless it was given at construction.
            postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, sourcePage))
            postcard.navigation()
        }
    }
}
