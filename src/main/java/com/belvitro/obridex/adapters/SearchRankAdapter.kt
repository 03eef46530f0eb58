/*
 * Shows the hot-search ranking. The first row carries the list heading and the last row shows a
 * trailing thumb view. Each row has a picture, a rank badge, a title, a popularity line and an
 * optional logo label. Every view is looked up with getViewOrNull and updated with safe calls, so
 * layouts lacking a view still bind.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HotSearchBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class SearchRankAdapter(
    private val activity: BaseActivity,
    list: MutableList<HotSearchBean>?
) : BaseQuickAdapter<HotSearchBean, BaseViewHolder>(
    R.layout.module_recycler_item_search_rank_layout,
    list
) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: HotSearchBean) {
        val tvListTitle = holder.getViewOrNull<TextView>(R.id.tv_list_title)
        val ivHotSearchPic = holder.getViewOrNull<ImageView>(R.id.iv_hot_search_pic)
        val tvRank = holder.getViewOrNull<TextView>(R.id.tv_rank)
        val tvHotSearchTitle = holder.getViewOrNull<TextView>(R.id.tv_hot_search_title)
        val ivHotSearchLabel = holder.getViewOrNull<ImageView>(R.id.iv_hot_search_label)
        val tvHotSearchValue = holder.getViewOrNull<TextView>(R.id.tv_hot_search_value)
        val vThumb = holder.getViewOrNull<View>(R.id.v_thumb)

        // The heading is visible only on the first data row, counted after subtracting header
        // rows. It is set GONE everywhere else so recycled holders don't keep it.
        if ((holder.layoutPosition - headerLayoutCount) == 0) {
            tvListTitle?.visibility = View.VISIBLE
        } else {
            tvListTitle?.visibility = View.GONE
        }
        tvListTitle?.text =
            LocalizedStrings.getString2(R.string.search_hot, "goods_search_hot_list")

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.codImgageUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            ivHotSearchPic
        )
        // The rank comes from the item's own index, not its position. Index 0 shows "1".
        tvRank?.text = (item.index + 1).toString() + ""
        // Indexes 0, 1 and 2 each get their own badge and share one text color. Any other index,
        // for example 5 showing "6", gets pic_hot_search_4 and a different color.
        when (item.index) {
            0 -> {
                tvRank?.setBackgroundResource(R.drawable.pic_hot_search_1)
                tvRank?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF6F6F6))
            }

            1 -> {
                tvRank?.setBackgroundResource(R.drawable.pic_hot_search_2)
                tvRank?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF6F6F6))
            }

            2 -> {
                tvRank?.setBackgroundResource(R.drawable.pic_hot_search_3)
                tvRank?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF6F6F6))
            }

            else -> {
                tvRank?.setBackgroundResource(R.drawable.pic_hot_search_4)
                tvRank?.setTextColor(ResourceHelper.getColor(activity, R.color._FFB57941))
            }
        }
        tvHotSearchTitle?.text = UrlParser.nullToEmpty(item.txtSearchTitle)
        // The text is cleared before appending, because a recycled holder would otherwise keep
        // adding to its old text.
        tvHotSearchValue?.text = ""
        tvHotSearchValue?.append(
            LocalizedStrings.getString2(
                R.string.search_popularity_value,
                "search_popularity_value"
            )
        )
        tvHotSearchValue?.append(" ")
        // A null or empty search total is shown as a bold "0".
        tvHotSearchValue?.append(
            SpannableUtils.boldText(
                if (!TextUtils.isEmpty(item.codSearchTotalNum)) item.codSearchTotalNum else "0"
            )
        )
        // Visibility depends on whether codLogoUrl resolves to a non-empty string with the
        // 180-wide suffix. The image itself then loads with the 90-wide suffix.
        if (!TextUtils.isEmpty(
                ImageLoader.resolveImageUrl(
                    item.codLogoUrl,
                    "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                )
            )
        ) {
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(item.codLogoUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                ivHotSearchLabel
            )
            ivHotSearchLabel?.visibility = View.VISIBLE
        } else {
            ivHotSearchLabel?.visibility = View.GONE
        }
        // The thumb view shows only under the last data row.
        vThumb?.visibility =
            if ((holder.layoutPosition - headerLayoutCount) == data.size - 1) View.VISIBLE else View.GONE
    }
}
