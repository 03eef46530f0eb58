/*
 * Binds each recommended goods item into a product card: it loads a resized image, fills in the
 * discount label, title and prices, and switches between an installment layout and a plain price
 * layout depending on whether an installment amount is present. A struck-through original price is
 * shown only when the market price exceeds the selling price. Taps on the product frame reach the
 * host through the child-click listener. Any exception while binding is caught and printed, so one
 * bad item does not abort the list.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**缺货推荐适配器
 */
class ShortageRecommendAdapter(list: MutableList<GoodsDataListBean>?) :
    BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(
        R.layout.module_recycle_item_shortage_recommend_layout,
        list
    ) {

    init {
        // Taps on fl_product are only reported to the host's child-click listener because the view
        // is registered here.
        addChildClickViewIds(R.id.fl_product)
    }

    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        try {
            val iv = helper.getView<ImageView>(R.id.iv_img)
            ImageLoader.loadUrl(
                context,
                ImageLoader.resolveImageUrl(
                    item.mobileImgUrl,
                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                ),
                iv,
                R.color._FFF7F7F7
            )
            helper.getView<ImageView>(R.id.iv_small_banner).visibility = View.GONE
            // The tv_original_price visibility set here from isShowOriginal is overwritten by the
            // price comparison below, so that comparison decides its final state. When
            // installmentAmt is empty, the unit price, period and csl_stage are hidden and
            // csl_unStage is shown; when it is non-empty, the reverse holds. Either way exactly
            // one of the two price layouts is visible.
            helper.setText(R.id.tv_discount, "${item.itemOffRate} off")
                .setGone(R.id.tv_discount, item.itemOffRate == null)
                .setGone(R.id.tv_original_price, !(item.isShowOriginal))
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))
                .setText(R.id.tv_price1, NumberFormatter.formatMoney(item.price))
                .setText(R.id.tv_unit_price, NumberFormatter.formatMoney(item.installmentAmt))
                .setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
                .setText(
                    R.id.tv_period, "/" + LocalizedStrings.instance.getString2(
                        R.string.stage_month,
                        "home\$home\$stage_month"
                    )
                )
                .setGone(R.id.tv_period, TextUtils.isEmpty(item.installmentAmt))
                .setGone(R.id.csl_unStage, !(TextUtils.isEmpty(item.installmentAmt)))
                .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))
            // The assignment makes strike-through the only paint flag of the view.
            // tv_original_price and tv_original_price1 get identical styling and text.
            helper.getView<TextView>(R.id.tv_original_price).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            helper.getView<TextView>(R.id.tv_original_price).text =
                NumberFormatter.formatMoney(item.marketPrice)
            helper.getView<TextView>(R.id.tv_original_price1).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            helper.getView<TextView>(R.id.tv_original_price1).text =
                NumberFormatter.formatMoney(item.marketPrice)
            // For example, a marketPrice of "1200" against a price of "999" shows both
            // struck-through prices. Equal values such as "999" and "999" hide both.
            if (DecimalUtils.parseFloat(item.marketPrice) <= DecimalUtils.parseFloat(
                    item.price
                )
            ) {
                helper.getView<TextView>(R.id.tv_original_price).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_original_price1).visibility = View.GONE
            } else {
                helper.getView<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_original_price1).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
