/*
 * Binds section cards, each hosting its own nested list. A card's header is either an image loaded
 * from tag or the text title. A "more" link shows only when the card's jump has a non-empty url,
 * and is styled to match the header type. item.adapter is attached to an inner RecyclerView. Taps
 * on tv_more are reported as child clicks, so the screen that owns this adapter handles them. The
 * fragment is handed to ImageLoader on every image load.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ShopCardInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class GeneralTabFourAdapter(mFragment: BaseFragment, list: MutableList<ShopCardInfo>?) :
    BaseQuickAdapter<ShopCardInfo, BaseViewHolder>(R.layout.module_recycle_item_general_tab_four_layout, list) {
    private val fragment = mFragment

    init {
        // Without this registration, taps on tv_more would not reach the base adapter's
        // child-click listener.
        addChildClickViewIds(R.id.tv_more)
    }

    override fun convert(holder: BaseViewHolder, item: ShopCardInfo) {
        val ivTitle = holder.getView<ImageView>(R.id.iv_title)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvMore = holder.getView<TextView>(R.id.tv_more)
        val llMore = holder.getView<LinearLayout>(R.id.ll_more)
        val ivMore = holder.getView<ImageView>(R.id.iv_more)
        tvMore.text = LocalizedStrings.getString2(R.string.check_more,  "home\$home\$home_more")
        // A non-empty tag means an image header. In that case the title text is hidden, and the
        // more link uses white text, a white arrow and a rounded dark background.
        if (!TextUtils.isEmpty(item.tag)) {
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.tag, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivTitle)
            tvTitle.visibility = View.GONE
            ivTitle.visibility = View.VISIBLE
            if (item.jump != null && !item.jump?.url.isNullOrEmpty()) {
                tvMore.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
                ivMore.setImageResource(R.drawable.ic_more_white_2)
                llMore.setBackgroundResource(R.drawable.shape_solid_30333333_corners_25dp)
                llMore.visibility = View.VISIBLE
            } else {
                llMore.visibility = View.GONE
            }
        } else {
            // Text-header branch: the title shows and the image hides. The more link uses gray
            // text, a gray arrow and a transparent background.
            tvTitle.text = item.title
            tvTitle.visibility = View.VISIBLE
            ivTitle.visibility = View.GONE
            if (item.jump != null && !item .jump?.url.isNullOrEmpty()) {
                tvMore.setTextColor(ResourceHelper.getColor(context, R.color._FFB3B3B3))
                ivMore.setImageResource(R.drawable.ic_gray_more)
                llMore.setBackgroundColor(Color.TRANSPARENT)
                llMore.visibility = View.VISIBLE
            } else {
                llMore.visibility = View.GONE
            }
        }
        val rv = holder.getView<RecyclerView>(R.id.rv)
        // The layout manager and adapter are replaced only when the inner list is not already
        // showing this card's adapter, so rebinding the same card keeps its inner list as it is. A
        // null item.adapter leaves whatever adapter the recycled view had before.
        if (item.adapter != null && rv.adapter != item.adapter) {
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = item.adapter
        }
    }
}
