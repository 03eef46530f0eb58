/*
 * Binds image URLs as up to six thumbnails and puts an "N+" mask on the sixth when the list is
 * longer. getDefItemCount derives both the cap and moreCount from the data size.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommodityOptionsAdapter(private var activity: FragmentActivity, list: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.module_recycle_commodity_options_item_layout,
        list
    ) {

    private var moreCount: Int = 0
    private var visibleCount = 1

    /**
     * Nine images give 6 rows and moreCount 3, so position 5 shows "3+". Exactly six images give
     * moreCount 0 and no mask.
     */
    override fun getDefItemCount(): Int {
        if (data.size >= 6) {
            moreCount = data.size - 6
            visibleCount = 6
            return 6
        } else {
            moreCount = 0
            visibleCount = super.getDefItemCount()
            return super.getDefItemCount()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: String) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val ivMask = holder.getViewOrNull<ImageView>(R.id.iv_mask)
        val tvMore = holder.getViewOrNull<TextView>(R.id.tv_more)
        ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivPic)
        // Other rows reset both views to GONE because holders are recycled.
        if (holder.layoutPosition == visibleCount - 1 && moreCount > 0) {
            tvMore?.text = "${moreCount}+"
            ivMask?.visibility = View.VISIBLE
            tvMore?.visibility = View.VISIBLE
        } else {
            ivMask?.visibility = View.GONE
            tvMore?.visibility = View.GONE
        }
    }
}
