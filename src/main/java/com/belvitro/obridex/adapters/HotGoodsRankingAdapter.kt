/*
 * Fills each ranking row with a product image and the bean's localized class name. The adapter
 * sets no click handling of its own.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.HotGoodsRankingBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * HOT Product List Adapter
 */
class HotGoodsRankingAdapter(private val mActivity: BaseActivity, list: MutableList<HotGoodsRankingBean>?) :
    BaseQuickAdapter<HotGoodsRankingBean, BaseViewHolder>(R.layout.module_recycle_item_hot_goods_ranking_item_layout, list) {

    override fun convert(holder: BaseViewHolder, item: HotGoodsRankingBean) {
        val productImg = holder.getView<ImageView>(R.id.iv_product)
        val titleTv = holder.getView<TextView>(R.id.tv_title)

        // The image URL is built from imgUrl plus a resize suffix with w_180. The other adapters
        // here use 1080, 240 or 90.
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), productImg)
        titleTv.text = item.classNameLocal
    }

}
