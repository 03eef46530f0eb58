/*
 * Shows a ranking category title with up to three preview images, and reports taps on the title or
 * on any image as child clicks to whatever child click listener the caller sets. Each bind first
 * hides the image container and all three image slots. It then shows only the slots that have an
 * image at index 0, 1 or 2, so a recycled row never keeps pictures from an earlier item.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.HotGoodsRankingBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * HOT Product List Adapter
 */
class HotGoodsRankingListAdapter(private val mActivity: BaseActivity, list: MutableList<HotGoodsRankingBean>?) :
    BaseQuickAdapter<HotGoodsRankingBean, BaseViewHolder>(R.layout.module_recycle_item_hot_goods_ranking_list_layout, list) {

    init {
        // Registering these ids makes the base adapter send taps on these views to its child click
        // listener instead of the item click listener.
        addChildClickViewIds(R.id.tv_title, R.id.iv_one, R.id.iv_two, R.id.iv_three)
    }

    override fun convert(holder: BaseViewHolder, item: HotGoodsRankingBean) {
        val titleTv = holder.getView<TextView>(R.id.tv_title)
        val clImgContainer = holder.getView<ConstraintLayout>(R.id.cl_image)
        val oneImg = holder.getView<ImageView>(R.id.iv_one)
        val twoImg = holder.getView<ImageView>(R.id.iv_two)
        val threeImg = holder.getView<ImageView>(R.id.iv_three)
        titleTv.text = item.classNameLocal
        clImgContainer.visibility = View.GONE
        oneImg.visibility = View.GONE
        twoImg.visibility = View.GONE
        threeImg.visibility = View.GONE
        // Example: imgs with two entries shows the container, slot one and slot two, and leaves
        // slot three hidden. A null or empty imgs leaves the whole container gone, and entries
        // past index 2 are ignored.
        item.imgs?.forEachIndexed { index, imageBean ->
            when(index) {
                0 -> {
                    clImgContainer.visibility = View.VISIBLE
                    oneImg.visibility = View.VISIBLE
                    ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(imageBean.imgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                        oneImg)
                }
                1 -> {
                    twoImg.visibility = View.VISIBLE
                    ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(imageBean.imgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                        twoImg)
                }
                2 -> {
                    threeImg.visibility = View.VISIBLE
                    ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(imageBean.imgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                        threeImg)
                }
                else -> {}
            }
        }
    }

}
