/*
 * Binds each GoodsDataListBean into a hot-brand product card by loading a resized image through
 * the stored host, filling the price through TextFormatHelper and building a mixed-size "earn"
 * label. Taps on that label reach the adapter's child click listener. The label is rebuilt from an
 * empty text on every bind, so a recycled holder shows only the current item's amount.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * fun apply: 热销品牌
 **/
open class DistributionHomeHotBrandProductAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_item_recycle_distribution_product_three_layout, list) {

    init {
        // Registers tv_earn as a child click view, so taps on it go to the child click listener
        // instead of the row's item click.
        addChildClickViewIds(R.id.tv_earn)
    }

    private var fragment: BaseFragment? = mFragment
    private var activity: BaseActivity? = null

    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        val imgView = helper.getView<ImageView>(R.id.iv_img)
        fragment?.let {
            // Joins mobileImgUrl with an image-processing query that asks for a 360-wide WebP at
            // quality 80.
            val loadPath = ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(it, loadPath, imgView)
        }

        activity?.let {
            val loadPath = ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(it, loadPath, imgView)
        }

        val priceView = helper.getView<TextView>(R.id.tv_price)
        TextFormatHelper.setPriceSpans(priceView, item.price, 10, 14)

        val earnView = helper.getView<TextView>(R.id.tv_earn)
        // Holders are recycled and the code below only appends, so without this reset the previous
        // row's spans would stay in front of the new ones.
        earnView.text = ""
        // The localized earn text has its "{T}" placeholder removed. The currency symbol and the
        // amount are then appended after it as separate spans.
        earnView.append(
            SpannableUtils.sizeText(
                context,
                LocalizedStrings.getString2(R.string.earn, "distribution_goods_earn")
                    .replace("{T}", ""), 10
            )
        )
        earnView.append(SpannableUtils.sizeText(context, context.getString(R.string.currency), 10))
        var index = 0;
        // Splits the formatted amount at the dot. The first piece is drawn at 14 and each later
        // piece at 10, with its dot put back. For example, "12.50" gives "12" large and ".50"
        // small, and an amount with no dot gives one large piece.
        NumberFormatter.formatMoney(item.cashbackAmount, false).split(".").forEach {
            if (index == 0) {
                earnView.append(SpannableUtils.sizeText(context, it, 14))
            } else {
                earnView.append(SpannableUtils.sizeText(context, ".$it", 10))
            }
            index++
        }
    }

}
