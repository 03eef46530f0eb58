/*
 * Binds one product of a combo bundle: a thumbnail, the item name, and the item price formatted as
 * money.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**sku详情页 组合购买 商品 适配器
 */
class SkuComboGoodsAdapter protected constructor() :
    BaseQuickAdapter<ShopDiscountBean.ItemBean, BaseViewHolder>(0) {

    private var activity: FragmentActivity? = null
    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean.ItemBean) {
        val iv = holder.getView<ImageView>(R.id.iv_img)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // The query suffix passed with imgUrl asks the image service for a 90-pixel-wide webp at
        // quality 80 instead of the full-size image. This keeps thumbnail downloads small.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                item.imgUrl,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), iv
        )
        tvTitle.text = item.itemName
        tvPrice.text = NumberFormatter.formatMoney(item.itemPrice)
    }
}
