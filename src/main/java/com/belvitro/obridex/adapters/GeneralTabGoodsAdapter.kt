/*
 * Binds a goods list row: image, discount badge, title, prices, a divider and an availability
 * overlay. isShowStage2 chooses which of two price blocks is visible, csl_stage or csl_unStage.
 * Both blocks' prices and both struck-through original prices are filled on every bind, so
 * whichever block shows is current. The overlay is chosen by bolStatus first, then by isStock.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.ImageView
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

class GeneralTabGoodsAdapter(mFragment: BaseFragment, list: MutableList<DataValueBean>?) :
    BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_general_tab_goods_layout, list) {

    private val fragment = mFragment


    override fun convert(helper: BaseViewHolder, item: DataValueBean) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            url = ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            view = ivImg
        )

        // A null itemOffRate would render as "-null", so the badge is hidden in that case. The
        // divider is hidden only on the last data row. Subtracting the header count gives the data
        // index: with one header and 5 items, layoutPosition 5 is index 4, the last, so it has no
        // line.
        helper.setText(R.id.tv_discount, "-${item.itemOffRate}")
            .setGone(R.id.tv_discount, item.itemOffRate == null)

            .setGone(R.id.csl_stage, !item.isShowStage2())
            .setGone(R.id.csl_unStage, item.isShowStage2())
            .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))
            .setText(R.id.tv_title, item.title)
            .setVisible(R.id.line, helper.layoutPosition - headerLayoutCount != data.size - 1)

        val originPriceView = helper.getView<TextView>(R.id.tv_original_price)
        // Assigning flags replaces all the paint's flags with strike-through alone. That drops
        // anti-aliasing, which is why it is turned back on on the next line.
        originPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
        originPriceView.paint.isAntiAlias = true // 抗锯齿
        // When the original price should not show, the text is set to an empty string rather than
        // hiding the view.
        originPriceView.text = if (item.isShowOriginal()) NumberFormatter.formatMoney(item.marketPrice) else ""

        val originPriceView1 = helper.getView<TextView>(R.id.tv_original_price1)
        originPriceView1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
        originPriceView1.paint.isAntiAlias = true // 抗锯齿
        originPriceView1.text = if (item.isShowOriginal()) NumberFormatter.formatMoney(item.marketPrice) else ""

        val priceView = helper.getView<TextView>(R.id.tv_unit_price)
        // The installment amount goes into tv_unit_price and the plain price into tv_price1, both
        // with the same two size arguments.
        TextFormatHelper.setPriceSpans(priceView, item.installmentAmt, 12, 18)
        val priceView1 = helper.getView<TextView>(R.id.tv_price1)
        TextFormatHelper.setPriceSpans(priceView1, item.price, 12, 18)
        // bolStatus "2" shows the invalid tag even when stock is also "n". isStock "n" shows out
        // of stock. Every other case hides the overlay, which a recycled row needs.
        if (item.bolStatus == "2") {
            helper.setGone(R.id.csl_sold_out, false)
                .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
        } else if (item.isStock == "n") {
            helper.setGone(R.id.csl_sold_out, false)
                .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
        } else {
            helper.setGone(R.id.csl_sold_out, true)
        }

    }
}
