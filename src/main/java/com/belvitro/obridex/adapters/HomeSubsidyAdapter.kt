/*
 * Binds a subsidy product tile from HomeMarketingBean: a resized main picture, a sold-count line,
 * and the market price drawn with separate integer and decimal sizes.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HomeMarketingBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeSubsidyAdapter(private var mFragment: BaseFragment, data: MutableList<HomeMarketingBean>?) :
    BaseQuickAdapter<HomeMarketingBean, BaseViewHolder>(R.layout.module_recycle_item_home_subsidy_item_layout, data) {

    override fun convert(holder: BaseViewHolder, item: HomeMarketingBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val commodityImg = ImageLoader.resolveImageUrl(item.itemPicMainUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
        ImageLoader.loadUrl(mFragment, commodityImg, ivImg)

        // The parsed count drives both the text and the visibility. For goodsNumTotal "1500", the
        // line reads formatCompact(1500), a space and the localized sold label. At zero or below,
        // setVisible(false) makes the line invisible while it keeps its space.
        val num = DecimalUtils.parseInt(item.goodsNumTotal)
        holder.setText(R.id.tv_num, NumberFormatter.formatCompact(num) + " " + LocalizedStrings.getString2(R.string.sold,"home_home_sold"))
            .setVisible(R.id.tv_num, num > 0)

        val price = holder.getView<TextView>(R.id.tv_price)
        // The named arguments give the meaning of the 10 and 14 that other adapters pass by
        // position: the decimal part is drawn at 10 and the integer part at 14.
        TextFormatHelper.setPriceSpans(price, item.marketPrice, decimalSize = 10, integerSize = 14)
    }
}
