/*
 * Binds a product cell from the DataValueBean inside an ObjectHolder: image, discount badge,
 * prices, title and a sold-out overlay, shown in either the staged or the unstaged price layout. A
 * value of any other type leaves the holder unchanged. The view type given at construction also
 * controls sizing: cells of type 2 are made a quarter of the screen row wide.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ObjectHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralGoodsCellProvider constructor(private val mFragment : BaseFragment, override val itemViewType: Int) : BaseItemProvider<ObjectHolder>() {

    override val layoutId: Int get() = R.layout.module_recycle_item_general_goods_layout


    override fun convert(helper: BaseViewHolder, data: ObjectHolder) {
        when (data.value) {
            is DataValueBean -> { // 商品
                val data = data.value as? DataValueBean
                val imgView = (helper.getView(R.id.iv_img) as? ImageView)
                ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(data?.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), imgView)
                // The badge is hidden when itemOffRate is null. isShowStage2 shows exactly one of
                // csl_stage and csl_unStage, and a null bean counts as false.
                helper.setText(R.id.tv_discount, "-${data?.itemOffRate}").setGone(R.id.tv_discount, data?.itemOffRate == null)
                    .setGone(R.id.csl_stage, !(data?.isShowStage2() ?: false))
                    .setGone(R.id.csl_unStage, (data?.isShowStage2() ?: false))
                // The title is shown only when isHiddenTitle is exactly "n"; null or any other
                // value hides it.
                helper.setText(R.id.tv_price, NumberFormatter.formatMoney(data?.price))
                    .setText(R.id.tv_title, data?.title).setGone(R.id.tv_title, data?.isHiddenTitle != "n")

                val originPriceTv = (helper.getView(R.id.tv_original_price) as? TextView)
                originPriceTv?.run {
                    // Assigning flags replaces every paint flag with strike-through, so
                    // anti-aliasing is set again next. The text is cleared when the original price
                    // is not shown, so a reused cell drops its old price.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                    text = if(data?.isShowOriginal() == true) NumberFormatter.formatMoney(data.marketPrice) else ""
                }
                // The second original-price view gets the same treatment, so whichever price
                // layout is visible shows the same market price.
                val originPriceTv2 = (helper.getView(R.id.tv_original_price1) as? TextView)
                originPriceTv2?.run {
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                    text = if(data?.isShowOriginal() == true) NumberFormatter.formatMoney(data.marketPrice) else ""
                }

                (helper.getView(R.id.tv_unit_price) as? TextView)?.run {
                    TextFormatHelper.setCurrencyPriceSpans(this, data?.installmentAmt, 10, 12, false)
                }
                (helper.getView(R.id.tv_price1) as? TextView)?.run {
                    TextFormatHelper.setCurrencyPriceSpans(this, data?.price, 10, 12, false)
                }

                when {
                    // 无效
                    data?.bolStatus == "2" -> {
                        // An invalid item (bolStatus "2") takes priority over out of stock. When
                        // neither applies, the overlay is hidden so a reused cell does not keep
                        // it.
                        helper.setGone(R.id.csl_sold_out, false)
                            .setText(R.id.tv_sold_out, LocalizedStrings.getString(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
                    }
                    // 无货
                    data?.isStock == "n" -> {
                        helper.setGone(R.id.csl_sold_out, false)
                            .setText(R.id.tv_sold_out, LocalizedStrings.getString(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
                    }
                    else -> helper.setGone(R.id.csl_sold_out, true)
                }

                if (itemViewType == 2) {
                    val layoutParams = helper.itemView.layoutParams
                    // Four cells with five gaps of 10 dp: on a 1080 px screen at density 3, 10 dp
                    // is 30 px, giving (1080 − 150) / 4, about 232 px. Other view types keep the
                    // width set in the layout.
                    layoutParams.width = (DeviceInfo.getInstance().width - DensityUtils.dpToPx(context, 10f)*5)/4
                    helper.itemView.layoutParams = layoutParams
                }
            }

            else -> return
        }
    }
}
