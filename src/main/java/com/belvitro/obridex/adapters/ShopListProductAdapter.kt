/*
 * Binds one product tile in a shop's grid with only an image and a price. The image URL gets a
 * resize suffix, with no placeholder, and the price goes through TextFormatHelper.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @Description  全部商品
 */
class ShopListProductAdapter(private var mActivity: BaseActivity, list: MutableList<GoodsDataListBean>?) :
    BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_recycle_item_shop_list_product_layout, list){


    override fun convert(holder: BaseViewHolder, item: GoodsDataListBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(
            item.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // The values 10 and 14 are passed to setPriceSpans, which lays out the price text.
        TextFormatHelper.setPriceSpans(tvPrice, item.price, 10, 14)
    }
}
