/*
 * Binds at most three ranking lists to horizontal cards that show a rank badge, a cover image, the
 * item price and a metric line. Unlike the vertical card, this one shows the price from item.price
 * formatted as money instead of a title. It also uses the horizontal badge drawables and a 14dp
 * size for the value. Otherwise the type string chooses the metric label and value in the same
 * way, and SpanTextFormatter combines them into tv_title.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ProductRankBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.ImageLoader
import lib.view.tag.ChangeTagItem

class ProductTopHorizontalAdapter(
    mActivity: BaseActivity,
    list: MutableList<ProductRankBean.ItemBean>?
) :
    BaseQuickAdapter<ProductRankBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_item_product_top_horizontal_layout,
        list
    ) {

    private val activity: BaseActivity = mActivity

    /**
     * Caps the number of rows at three without trimming data. For example, 4 items give 3 rows,
     * and 1 item gives the base count.
     */
    override fun getDefItemCount(): Int {
        if (data.isNotEmpty() && data.size > 3) return 3
        return super.getDefItemCount()
    }

    override fun convert(holder: BaseViewHolder, item: ProductRankBean.ItemBean) {
        // Positions 1 and 2 map to the second and third horizontal badges; position 0 and anything
        // else map to the first.
        val resourceId = when (holder.layoutPosition) {
            1 -> R.drawable.ic_rank_two_horizontal
            2 -> R.drawable.ic_rank_three_horizontal
            else -> R.drawable.ic_rank_one_horizontal
        }

        val ivImg = holder.getView<ImageView>(R.id.iv_img)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),
            ivImg
        )

        // The price goes through the same money formatter as the discount value below.
        holder.setImageResource(R.id.iv_tag, resourceId)
            .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))

        val tvTitle = holder.getView<TextView>(R.id.tv_title)

        var name = ""
        var value = ""

        // Types "2" and "5" share the comment label. Any other type leaves name and value as "",
        // which yields an empty tv_title.
        when (item.type) {
            "1" -> {
                name = LocalizedStrings.getString2(R.string.top_title_hot_sale, "goodsSearch_topList_title_hotSale")
                value = item.dataObject?.salesTotalFat ?: ""
            }

            "2", "5" -> {
                name = LocalizedStrings.getString2(R.string.top_title_comment, "goodsSearch_topList_title_comment")
                value = item.dataObject?.commentTotalFat ?: ""
            }

            "3" -> {
                name = LocalizedStrings.getString2(R.string.top_title_discount, "goodsSearch_topList_title_discount")
                // Only the discount case formats a number. The other cases copy strings from
                // dataObject and fall back to "" when it is null.
                value = NumberFormatter.formatMoney(item.dataObject?.cutPrice)
            }

            "4" -> {
                name = LocalizedStrings.getString2(R.string.top_title_trend, "goodsSearch_topList_title_trend")
                value = item.dataObject?.cartTotalFat ?: ""
            }
        }

        // The {T} token is paired with the value at 14dp, two dp larger than in the vertical card.
        val config = ChangeTagItem("{T}", value, true)
        config.textSize = DensityUtils2.dp(14)
        SpanTextFormatter.setTextWithConfigArray(tvTitle, name, config)

    }
}
