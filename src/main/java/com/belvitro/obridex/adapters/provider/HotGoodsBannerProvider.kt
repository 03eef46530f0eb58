/*
 * Sets up an auto-playing banner in rows of view type 1001. The item's adapter is given a
 * GalleryBannerLayoutManager, and a scroll indicator made of two views is linked to it.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ProviderItem
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.utils.IndicatorAidUtils
import com.thaifintech.obridex.R

/**
 * 大Banner
 */
class HotGoodsBannerProvider : BaseItemProvider<ProviderItem>() {
    override val itemViewType: Int get() {
        return 1001
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_hot_goods_banner_layout
    }

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        val rvBanner = helper.getView<RecyclerView>(R.id.rv_list)
        val v1 = helper.getView<View>(R.id.v_indicator_bg)
        val v2 = helper.getView<View>(R.id.v_indicator)

        // item cannot be null by its Kotlin type, so only the adapter check matters. Without an
        // adapter the list is left untouched.
        if (item != null && item.adapter != null) {
            // The layout manager and the indicator are set up only when the adapter changes, so
            // rebinding the same item does not repeat that setup.
            if (rvBanner.adapter != item.adapter) {
                val cfg = GalleryBannerLayoutManager.Config()
                cfg.sideItemScale = 1f // 前后相邻item占比
                cfg.autoPlay = true
                // The gap between items is 10dp converted to pixels for the current screen.
                cfg.itemSpace = DensityUtils.dpToPx(context, 10f)
                cfg.sideSpace = 0
                cfg.autoPlayInterval = 3000
                val gml = GalleryBannerLayoutManager(cfg)

                rvBanner.layoutManager = gml
                rvBanner.adapter = item.adapter
                // v_indicator_bg and v_indicator are passed together with a length of 20dp
                // converted to pixels.
                IndicatorAidUtils.addScrollIndicator(rvBanner, v1, v2, DensityUtils.dpToPx(context, 20f))
            }
        }
    }

}
