/*
 * Binds each DataValueBean to the sixth product banner style. It works like
 * GeneralProductBannerOneAdapter but shows no title, and passes 40 and 48 for the price. The price
 * is the installment amount or the full price by isShowStage2(), then made bold. An overlay marks
 * invalid goods before out-of-stock ones.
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
 *Describe: 公共横幅6广告适配器
 */
class GeneralProductBannerSixAdapter(private val fragment: BaseFragment, list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_product_banner_six_ap_layout, list) {
    override fun convert(holder: BaseViewHolder, data: DataValueBean) {
        // Same 360 px WebP, quality 80 request used by the other banner styles.
        val imgUrl = ImageLoader.resolveImageUrl(
            data.mobileImgUrl,
            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(fragment, imgUrl, holder.getView(R.id.iv_img))
        //商品信息
        holder.setGone(R.id.tv_period, !data.isShowStage2())
            .setText(R.id.tv_discount, "-" + data.itemOffRate)
            .setGone(R.id.tv_discount, data.itemOffRate == null)
        //价格
        holder.getView<TextView>(R.id.tv_price).run {
            //判断价格展示模式
            if (data.isShowStage2()){
                //分期价格
                TextFormatHelper.appendPriceParts(this, data.installmentAmt,40,48)
            }else{
                //非分期价格
                TextFormatHelper.appendPriceParts(this, data.price,40,48)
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
            // Only for items neither invalid ("2") nor out of stock ("n"), with invalid taking
            // priority when both hold; hiding clears any overlay a recycled holder carried.
            holder.setGone(R.id.csl_sold_out, true)
        }
    }
}
