/*
 * Binds each DataValueBean to a goods card. It loads a 240-pixel-wide WebP thumbnail, fills the
 * discount, title and price, and switches between an installment layout and a plain-price layout
 * using isShowStage2(). Each layout has its own struck-through original-price view, and both are
 * filled the same way. A sold-out overlay covers the card for invalid goods first, then for
 * out-of-stock goods.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *Describe: 公共商品卡片样式3
 */
class GeneralGoodsThreeAdapter(private val fragment: BaseFragment,list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_ap_goods_three_layout, list) {
    override fun convert(helper: BaseViewHolder, data: DataValueBean) {
        // The query asks the image service to resize to 240 px wide, convert to WebP and use
        // quality 80; it goes with the raw mobileImgUrl to resolveImageUrl.
        val imgUrl = ImageLoader.resolveImageUrl(
            data.mobileImgUrl,
            "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(fragment, imgUrl, helper.getView(R.id.iv_img))
        // A null itemOffRate gives the text "-null", but the same chain hides the view. csl_stage
        // and csl_unStage take opposite flags, so exactly one price layout shows.
        helper.setText(R.id.tv_discount, "-" + data.itemOffRate)
            .setGone(R.id.tv_discount, data.itemOffRate == null)
            //判断价格展示模式
            .setGone(R.id.csl_stage, !data.isShowStage2())
            .setGone(R.id.csl_unStage, data.isShowStage2())
            //设置商品信息
            .setText(R.id.tv_price, NumberFormatter.formatMoney(data.price))
            .setText(R.id.tv_title, data.title)
        //设置原价
        helper.getView<TextView>(R.id.tv_original_price).apply {
            //设置删除线
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            //设置抗锯齿
            paint.isAntiAlias = true
            // When isShowOriginal() is false the text is cleared instead of the view being hidden,
            // so a recycled row never keeps the previous item's market price.
            text = if (data.isShowOriginal()) {
                NumberFormatter.formatMoney(data.marketPrice)
            } else {
                ""
            }
        }
        //设置原价
        helper.getView<TextView>(R.id.tv_original_price1).apply {
            //设置删除线
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            //设置抗锯齿
            paint.isAntiAlias = true
            text = if (data.isShowOriginal()) {
                NumberFormatter.formatMoney(data.marketPrice)
            } else {
                ""
            }
        }
        //价格配置
        helper.getView<TextView>(R.id.tv_unit_price).apply {
            // Both price views get the same 10 and 12 arguments so the installment and plain
            // layouts match; only the amount differs (installmentAmt here, price below).
            TextFormatHelper.appendPriceParts(this,data.installmentAmt, 10, 12)//分期价格
        }
        helper.getView<TextView>(R.id.tv_price1).apply {
            TextFormatHelper.appendPriceParts(this,data.price, 10, 12)//非分期价格
        }
        //判断商品的状态
        if (data.bolStatus == "2") {
            //失效
            helper.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
        } else if (data.isStock == "n") {
            //缺货
            helper.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
        } else {
            // Reached only when bolStatus isn't "2" and isStock isn't "n". The invalid check runs
            // first, so an item that is both shows the invalid tag. Hiding here also clears an
            // overlay left on a recycled holder.
            helper.setGone(R.id.csl_sold_out, true)
        }
    }
}
