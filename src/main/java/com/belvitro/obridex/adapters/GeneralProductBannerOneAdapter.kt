/*
 * Binds each DataValueBean to the first product banner style. It loads a 360-pixel-wide WebP image
 * and fills the title, installment marker and discount. The bold price shows the installment
 * amount or the full price depending on isShowStage2(). A sold-out overlay marks invalid goods
 * first, then out-of-stock goods.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

/**
 *Describe: 公共横幅1广告适配器
 */
class GeneralProductBannerOneAdapter(private val fragment: BaseFragment, list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_product_banner_one_ap_layout, list) {
    override fun convert(holder: BaseViewHolder, data: DataValueBean) {
        // 360 px wide, WebP, quality 80, the same request as the other banner adapters.
        val imgUrl = ImageLoader.resolveImageUrl(
            data.mobileImgUrl,
            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(fragment, imgUrl, holder.getView(R.id.iv_img))
        //商品信息
        holder.setText(R.id.tv_title,data.title)
            .setGone(R.id.tv_period, !data.isShowStage2())
            .setText(R.id.tv_discount, "-" + data.itemOffRate)
            .setGone(R.id.tv_discount, data.itemOffRate == null)
        //价格
        holder.getView<TextView>(R.id.tv_price).run {
            //判断价格展示模式
            if (data.isShowStage2()){
                //分期价格
                TextFormatHelper.appendPriceParts(this, data.installmentAmt,20,24)
            }else{
                //非分期价格
                TextFormatHelper.appendPriceParts(this, data.price,20,24)
            }
            //设置字体粗体
            TextStyleHelper.setBold(this,true)
        }
        //判断商品的状态
        if (data.bolStatus == "2") {
            //失效
            holder.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
        }else if (data.isStock == "n") {
            //缺货
            holder.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
        }else{
            // Reached only when bolStatus isn't "2" and isStock isn't "n". The invalid check is
            // first, so an item that is both gets the invalid tag. Hiding resets overlays on
            // recycled holders.
            holder.setGone(R.id.csl_sold_out, true)
        }
    }
}
