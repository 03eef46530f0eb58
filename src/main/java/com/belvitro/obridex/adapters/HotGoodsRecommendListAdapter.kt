/*
 * Binds recommended goods rows with an image, the spuName, a wrapping list of tags, the reason
 * text and a like count. The background drawable is chosen by the row's position: one named for
 * top corners on the first row, one named for bottom corners on the last row, and a plain one in
 * between. Each bind gives the tag list a new HotGoodsTagAdapter and a wrapping
 * FlexboxLayoutManager. Only the like icon is registered for child clicks.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.FlexWrap
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HotGoodsDetailBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Hot goods recommend list
 */
class HotGoodsRecommendListAdapter(
    private val mFragment: BaseFragment,
    list: MutableList<HotGoodsDetailBean>?
): BaseQuickAdapter<HotGoodsDetailBean, BaseViewHolder>(
    R.layout.module_recycle_item_hot_goods_recommend_item_layout,
    list
) {

    init {
        addChildClickViewIds(R.id.iv_like)
    }

    /**
     * Created on first use, this single decoration instance is then added to the tag list of every
     * row that this adapter binds.
     */
    private var decoration: SpacingItemDecoration? = null

    override fun convert(holder: BaseViewHolder, item: HotGoodsDetailBean) {
        val layoutRoot = holder.getView<ConstraintLayout>(R.id.cl_layout)
        val imgView = holder.getView<ImageView>(R.id.iv_image)
        val titleTv = holder.getView<TextView>(R.id.tv_title)
        val tagListRv = holder.getView<RecyclerView>(R.id.rv_tag)
        val commentTv = holder.getView<TextView>(R.id.tv_comment)
        val likeTv = holder.getView<TextView>(R.id.tv_like)
        val pos = holder.adapterPosition
        // Example: with 5 rows, row 0 gets the top-corner shape, row 4 the bottom-corner shape and
        // rows 1 to 3 the plain shape. A list with one row matches pos == 0 first, so that row
        // gets only the top-corner shape.
        if (pos == 0) {
            layoutRoot.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
        } else if (pos == data.size - 1) {
            layoutRoot.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
        } else {
            layoutRoot.setBackgroundResource(R.drawable.shape_solid_ffffff)
        }

        ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.imageUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), imgView)
        titleTv.text = item.spuName
        if (item.labels != null && item.labels!!.isNotEmpty()) {
            tagListRv.visibility = View.VISIBLE
            if (decoration == null) {
                decoration =
                    SpacingItemDecoration(5, DensityUtils.dpToPx(context, 3f))
                tagListRv.addItemDecoration(decoration!!)
            } else {
                tagListRv.removeItemDecoration(decoration!!)
                tagListRv.addItemDecoration(decoration!!)
            }
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexWrap = FlexWrap.WRAP
            tagListRv.layoutManager = layoutManager
            tagListRv.adapter = HotGoodsTagAdapter(item.labels)
        } else {
            tagListRv.visibility = View.GONE
        }
        commentTv.text = item.reason
        // When keepNum is above zero, the compact form of the number replaces {T} in the localized
        // like string. Zero or a negative value hides the view.
        if (item.keepNum > 0) {
            likeTv.visibility = View.VISIBLE
            likeTv.text = LocalizedStrings.instance.getString2(R.string.like_style, "goodsRanking_hotGoods_like")
                .replace("{T}", NumberFormatter.formatCompact(item.keepNum))
        } else {
            likeTv.visibility = View.GONE
        }
    }

}
