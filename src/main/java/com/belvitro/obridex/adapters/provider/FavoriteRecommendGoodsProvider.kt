/*
 * Handles taps on favourite-list entries of the RECOMMAND_GOODS type and leaves the binding itself
 * to BaseProductProvider.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.FavoriteItemBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter

/**
 *收藏列表
 * */
class FavoriteRecommendGoodsProvider(mActivity: BaseActivity): BaseProductProvider<FavoriteItemBean>(mActivity) {
    override val itemViewType: Int
        get() = FavoriteItemBean.RECOMMAND_GOODS

    /**
     * Only a GoodsDataListBean payload opens the product detail route, carrying its itemId and
     * mobile image URL; any other payload makes the tap do nothing.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: FavoriteItemBean, i: Int) {
        val any = data.any
        if (any is GoodsDataListBean) {
            val postcard = ARouter.getInstance().build("/home/products/details/new")
            postcard.withString("itemId", any.itemId)
            postcard.withString("item_pic", any.mobileImgUrl)
            postcard.navigation()
        }
    }
}
