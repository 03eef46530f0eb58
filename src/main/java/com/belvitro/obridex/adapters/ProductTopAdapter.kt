/*
 * Binds at most three ranking lists to vertical cards, each with a rank badge, a cover image, a
 * list title and a metric line. getDefItemCount limits how many rows exist, and convert picks the
 * badge from the row position. The item's type string chooses the localized metric label and the
 * value taken from dataObject. The label and a ChangeTagItem, which pairs the {T} token with the
 * value at 12dp, go to SpanTextFormatter to fill tv_title.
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

class ProductTopAdapter(mActivity: BaseActivity, list: MutableList<ProductRankBean.ItemBean>?) :
    BaseQuickAdapter<ProductRankBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_item_product_top_layout,
        list
    ) {

    private val activity: BaseActivity = mActivity

    /**
     * Only the reported count is capped, and data is left intact. With 5 items this returns 3, so
     * items past index 2 are never bound. With 2 items it returns the base count.
     */
    override fun getDefItemCount(): Int {
        if (data.isNotEmpty() && data.size > 3) return 3
        return super.getDefItemCount()
    }

    override fun convert(holder: BaseViewHolder, item: ProductRankBean.ItemBean) {
        // Positions 1 and 2 get the second and third badges. Position 0, and any other position,
        // gets the first badge.
        val resourceId = when (holder.layoutPosition) {
            1 -> R.drawable.ic_rank_two
            2 -> R.drawable.ic_rank_three
            else -> R.drawable.ic_rank_one
        }

        val ivImg = holder.getView<ImageView>(R.id.iv_img)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),
            ivImg
        )

        holder.setImageResource(R.id.iv_tag, resourceId)
            .setText(R.id.tv_name, item.title)

        val tvTitle = holder.getView<TextView>(R.id.tv_title)

        var name = ""
        var value = ""

        // Types "2" and "5" share the comment metric. Any unlisted type leaves both name and value
        // empty, so tv_title is set from an empty label.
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
                // Discount is the only value formatted as money, from cutPrice. The other cases
                // show strings already formatted on dataObject, or "" when dataObject or the field
                // is null.
                value = NumberFormatter.formatMoney(item.dataObject?.cutPrice)
            }

            "4" -> {
                name = LocalizedStrings.getString2(R.string.top_title_trend, "goodsSearch_topList_title_trend")
                value = item.dataObject?.cartTotalFat ?: ""
            }
        }

        val config = ChangeTagItem("{T}", value, true)
        config.textSize = DensityUtils2.dp(12)
        SpanTextFormatter.setTextWithConfigArray(tvTitle, name, config)
    }
}
