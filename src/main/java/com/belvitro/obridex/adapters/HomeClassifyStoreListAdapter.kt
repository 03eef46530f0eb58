/*
 * Binds a store row by loading the first image of the store's item list as the main picture, the
 * shop logo as a small image, and the shop name as the title.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页分类楼层的店铺列表适配器
 */
class HomeClassifyStoreListAdapter(mFragment: BaseFragment, data: MutableList<RecommendStoreBean>) :
    BaseQuickAdapter<RecommendStoreBean, BaseViewHolder>(R.layout.module_recycle_item_home_classify_store_list_layout, data) {

    private val fragment: BaseFragment = mFragment
    override fun convert(holder: BaseViewHolder, item: RecommendStoreBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        // The first entry of itemImgList is used, and a null or empty list passes null to
        // resolveImageUrl; the suffix requests a 750-pixel-wide webp at quality 70.
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.itemImgList?.firstOrNull(),
                "?x-oss-process=image/resize,w_750/format,webp/quality,q_70"
            ), ivImg
        )

        val ivStoreImg = holder.getView<ImageView>(R.id.iv_store_img)
        // The logo uses a much narrower 120-pixel resize than the main image because it fills a
        // small view.
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.shopLogo,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), ivStoreImg
        )
        holder.setText(R.id.tv_title, item.shopName)

    }
}
