/*
 * Binds one product card per DataValueBean: an image from mobileImgUrl, an optional discount
 * badge, the price, either an installment block or the original price, and a sold-out overlay.
 * Each view is set for both states on every bind, so a recycled row never keeps the previous
 * item's visibility.
 */
package com.belvitro.obridex.adapters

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

class HomeSideCommodityAdapter(private var mFragment: BaseFragment, data: MutableList<DataValueBean>?)
    : BaseQuickAdapter<DataValueBean, BaseViewHolder>(R.layout.module_recycle_item_home_side_commodity_layout, data) {

    override fun convert(helper: BaseViewHolder, item: DataValueBean) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        // The suffix asks for a 240-wide WebP image at quality 80, and the load is started through
        // mFragment.
        val commodityImg = ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
        ImageLoader.loadUrl(mFragment, commodityImg, ivImg)
        // The badge text is built even when itemOffRate is null (giving "-null"), but the same
        // chain hides the badge in that case. isShowStage shows exactly one of the installment
        // group and the original price.
        helper.setText(R.id.tv_discount, "-" + item.itemOffRate)
            .setGone(R.id.tv_discount, (item.itemOffRate == null))
            .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))
            .setGone(R.id.group_stage, !item.isShowStage)
            .setGone(R.id.tv_original_price, item.isShowStage)
        val unitPrice = helper.getView<TextView>(R.id.tv_unit_price)
        // Both price views get their spans on every bind, whether visible or not.
        // HomeSubsidyAdapter names 10 and 14 as the decimal and integer sizes.
        TextFormatHelper.setPriceSpans(unitPrice, item.installmentAmt, 10, 14)
        val originalPrice = helper.getView<TextView>(R.id.tv_original_price)
        TextFormatHelper.setPriceSpans(originalPrice, item.price, 10, 14)
        // An invalid listing takes priority over stock. With bolStatus "2" and isStock "n", the
        // overlay shows the invalid label, not the out-of-stock one.
        if (item.bolStatus == "2") {
            helper.setGone(R.id.csl_sold_out, false)
                .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.invalid_tag,"ShoppingCart\$cart_list\$Invalid_tag"))
        } else {
            if (item.isStock == "n") {
                helper.setGone(R.id.csl_sold_out, false)
                    .setText(R.id.tv_sold_out, LocalizedStrings.getString2(R.string.out_of_stock,"ShoppingCart\$cart_public\$stockout_tag"))
            } else {
                helper.setGone(R.id.csl_sold_out, true)
            }
        }
    }
}
