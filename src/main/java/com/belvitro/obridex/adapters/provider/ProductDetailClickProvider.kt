/*
 * Handles taps on product rows by opening the new product detail route. It passes the goods item's
 * id, its mobile image URL and a JumpAnalysisBean built from null and the brand id. A tap on a row
 * whose payload is not a GoodsDataListBean does nothing.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.AdapterTypedItem
import com.belvitro.obridex.ui.base.BaseActivity

class ProductDetailClickProvider(activity: BaseActivity) :
    BaseProductProvider<AdapterTypedItem>(activity) {
    override val itemViewType: Int
        get() = 1022

    override fun onClick(helper: BaseViewHolder, view: View, data: AdapterTypedItem, position: Int) {
        if (data.any is GoodsDataListBean) {
            val it = data.any as GoodsDataListBean
            val routerBuilder = ARouter.getInstance().build("/home/products/details/new")
            routerBuilder.withString("itemId", it.itemId)
            routerBuilder.withString("item_pic", it.mobileImgUrl)
            routerBuilder.withParcelable(
                "extra_key_analysis_bean", JumpAnalysisBean(
                    null, it.brandId
                )
            )
            routerBuilder.navigation()
        }
    }
}
