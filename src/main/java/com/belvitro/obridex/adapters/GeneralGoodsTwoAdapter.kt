/*
 * Binds each DataValueBean to the second goods-card style. Thumbnail, discount, price-mode switch,
 * original prices and sold-out overlay are filled as in GeneralGoodsThreeAdapter, with a different
 * layout and larger price arguments. This style also shows a star rating and its number, both
 * using one fallback for missing scores.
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
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *Describe: 公共商品卡片样式2
 */
class GeneralGoodsTwoAdapter(private val fragment: BaseFragment, list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_ap_goods_two_layout, list) {
    override fun convert(helper: BaseViewHolder, data: DataValueBean) {
        // Same 240 px WebP, quality 80 request as the third card style.
        val imgUrl = ImageLoader.resolveImageUrl(
            data.mobileImgUrl,
            "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(fragment, imgUrl, helper.getView(R.id.iv_img))
        // The "-null" text from a null itemOffRate is never visible because the view is hidden in
        // the same chain; isShowStage2() shows exactly one of csl_stage and csl_unStage.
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
            // An empty string rather than a hidden view keeps recycled rows from showing an old
            // market price.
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
            // 12 and 18 here, against 10 and 12 in GeneralGoodsThreeAdapter; the installment and
            // plain views use the same pair.
            TextFormatHelper.appendPriceParts(this,data.installmentAmt, 12, 18)//分期价格
        }
        helper.getView<TextView>(R.id.tv_price1).apply {
            TextFormatHelper.appendPriceParts(this,data.price, 12, 18)//非分期价格
        }
        //设置评分
        helper.getView<RatingStarView>(R.id.rsv_express_packaging).run {
            // Scores of zero or below, such as an unrated 0.0, show as a full 5.0; a score of 4.3
            // shows as 4.3.
            setRating(if (data.codCommentScore > 0f) data.codCommentScore else 5.0f)
        }
        // Uses the same fallback as the star bar so the label and stars agree: a score of 0 prints
        // the literal "5.0", and 4.3 prints "4.3".
        helper.setText(R.id.tv_express_packaging_number,
            if (data.codCommentScore > 0f) data.codCommentScore.toString() else "5.0")
        //判断商品的状态
        if (data.bolStatus == "2") {
            //失效
            helper.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
        } else if (data.isStock == "n") {
            //缺货
            helper.setGone(R.id.csl_sold_out,false).setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
        } else {
            // Only when the item is neither invalid ("2") nor out of stock ("n"); invalid wins
            // when both hold. Hiding clears any overlay kept by a recycled holder.
            helper.setGone(R.id.csl_sold_out, true)
        }
    }
}
