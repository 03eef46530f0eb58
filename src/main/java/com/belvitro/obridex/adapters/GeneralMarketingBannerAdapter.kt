/*
 * Banner adapter over a mixed list, inflating whatever layout the caller passes as viewResourceId.
 * A DataValueBean fills a product block with image, installment marker, discount, bold price and a
 * sold-out overlay. A ProductJumpInfo shows only one large image. Items of any other type leave
 * the holder as it was.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 * Describe: 公共营销广告适配器
 */
class GeneralMarketingBannerAdapter(private val fragment: BaseFragment, viewResourceId: Int, data: MutableList<Any>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(viewResourceId, data) {

    /**
     * The type checks decide which branch runs; an item matching neither branch changes no view.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        if (item is DataValueBean) {
            // Both branches set the same pair of views in opposite ways, so a recycled holder
            // shows the right block for either item type.
            holder.setGone(R.id.csl_product, false).setGone(R.id.iv_big_img, true)
            val imgUrl = ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(fragment, imgUrl, holder.getView(R.id.iv_img))
            // tv_period is visible only in installment mode, matching the price chosen below; a
            // null itemOffRate hides the "-null" discount text.
            holder.setGone(R.id.tv_period, !item.isShowStage2())
                .setText(R.id.tv_discount, "-" + item.itemOffRate)
                .setGone(R.id.tv_discount, item.itemOffRate == null)
            //价格
            holder.getView<TextView>(R.id.tv_price).run {
                //设置字体粗体
                TextStyleHelper.setBold(this,true)
                //判断价格展示模式
                if (item.isShowStage2()){
                    //分期价格
                    TextFormatHelper.appendPriceParts(this, item.installmentAmt,40,48)
                }else{
                    //非分期价格
                    TextFormatHelper.appendPriceParts(this, item.price,40,48)
                }
            }
            //判断商品的状态
            if (item.bolStatus == "2") {
                //失效
                holder.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
            }else if (item.isStock == "n") {
                //缺货
                holder.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
            }else{
                // Runs only when bolStatus isn't "2" and isStock isn't "n"; the invalid tag wins
                // when both hold, and hiding clears an overlay left by a previous item.
                holder.setGone(R.id.csl_sold_out, true)
            }
        } else if (item is ProductJumpInfo) {
            // Product views keep their old content and are only hidden, so switching back to a
            // DataValueBean overwrites them in the branch above.
            holder.setGone(R.id.csl_product, true).setGone(R.id.iv_big_img, false)
            // The large image's address comes from ProductJumpInfo.name, with the same 360 px WebP
            // request as the product branch.
            val imgUrl = ImageLoader.resolveImageUrl(
                item.name,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(fragment, imgUrl, holder.getView(R.id.iv_big_img))
        }
    }
}
