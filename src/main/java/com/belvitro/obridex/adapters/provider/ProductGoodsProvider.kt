/*
 * Adds shop-group visibility on top of the product row binding inherited from BaseProductProvider.
 * The caller supplies the view type.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class ProductGoodsProvider(mActivity: BaseActivity,private val viewType:Int) :
    BaseProductProvider<HeaderFooterItem>(mActivity) {

    override val itemViewType: Int get() {
        return viewType
    }

    override fun convert(helper: BaseViewHolder, item: HeaderFooterItem) {
        // The base binding runs first, so the visibility set below overrides it for group_shop.
        super.convert(helper, item)

        val goodsInfo = item.any
        if (goodsInfo is GoodsDataListBean) {
            // Inside this branch isShowShop is true, so group_shop is hidden only when codShopName
            // is empty. When isShowShop is false, this method leaves group_shop alone.
            if(goodsInfo.isShowShop){
                helper.setGone(R.id.group_shop,!goodsInfo.isShowShop || TextUtils.isEmpty(goodsInfo.codShopName))
            }
        }
    }
    
}
