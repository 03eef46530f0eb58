/*
 * Binds redeemable goods rows. Each row shows the image, title, discount and market price. It then
 * shows either an instalment block with a per-month amount or a plain price block, and a selection
 * checkbox whose taps reach the owner as child clicks. The original sell price appears struck
 * through and only when the bean allows it.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.RedeemGoodsListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 兑换商品列表 adapter
 */
class RedeemGoodsAdapter constructor(mFragment: Fragment, list: MutableList<RedeemGoodsListBean>?) : BaseQuickAdapter<RedeemGoodsListBean, BaseViewHolder>(R.layout.module_recycle_item_redeem_goods_layout, list) {

    private var fragment: Fragment

    init {
        fragment = mFragment
        // Registers iv_select so taps on it go to the adapter's child click listener, not the row
        // click.
        addChildClickViewIds(R.id.iv_select)
    }

    override fun convert(holder: BaseViewHolder, item: RedeemGoodsListBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val ivSmallBanner = holder.getView<ImageView>(R.id.iv_small_banner)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.itemMobilePic,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            ),
            ivImg
        )

        // The small banner is hidden on every row.
        ivSmallBanner.visibility = View.GONE

        // A null discount string is concatenated to "-" but the view is then hidden.
        // installmentAmt decides the layout: empty hides the unit price, "/mo." and the stage
        // block and shows csl_unStage, and non-empty does the reverse.
        holder.setText(R.id.tv_discount,"-" + item.amtItemDiscountStr)
            .setGone(R.id.tv_discount, item.amtItemDiscountStr == null)
            .setGone(R.id.tv_original_price, !item.isShowOriginal())
            .setGone(R.id.tv_original_price1, !item.isShowOriginal())
            .setText(R.id.tv_title,item.itemSubTitle)
            .setText(R.id.tv_price,NumberFormatter.formatMoney(item.itemMarketPrice))
            .setText(R.id.tv_price1,NumberFormatter.formatMoney(item.itemMarketPrice))
            .setText(R.id.tv_unit_price,NumberFormatter.formatMoney(item.installmentAmt))
            .setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
            .setText(R.id.tv_period,"/mo.")
            .setGone(R.id.tv_period, TextUtils.isEmpty(item.installmentAmt))

            .setGone(R.id.csl_unStage, !TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))

            .setText(R.id.tv_num,"x1")
            .setImageResource(R.id.iv_select, if(item.selectStatus =="y")R.drawable.ic_select_pressed else R.drawable.ic_select_normal)
        // 带删除线

        holder.getView<TextView>(R.id.tv_original_price).let {
            // Setting flags replaces the paint flags with strike-through plus anti-alias. Both
            // original-price views get the same sell price.
            it.paint.isAntiAlias = true
            it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            it.text = NumberFormatter.formatMoney(item.itemSellPrice)
        }
        holder.getView<TextView>(R.id.tv_original_price1).let {
            it.paint.isAntiAlias = true
            it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            it.text = NumberFormatter.formatMoney(item.itemSellPrice)
        }
    }
}
