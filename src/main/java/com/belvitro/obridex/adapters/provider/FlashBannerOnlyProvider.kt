/*
 * Binds a standalone banner row from an ItemConfig: its adapter goes into the row's nested
 * RecyclerView, driven by an auto-playing GalleryBannerLayoutManager with a 10.dp item gap. An
 * IndicatorView shows one dot per item, is hidden for fewer than two items, and follows the page
 * through the layout manager's scroll callback. All setup happens only when the nested list is not
 * already on that adapter.
 */
package com.belvitro.obridex.adapters.provider

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.dp
import com.belvitro.obridex.model.ItemConfig
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

/**
 * banner
 */
class FlashBannerOnlyProvider : BaseItemProvider<ItemConfig>() {

    /**
     * The multi-type adapter routes rows whose type resolves to 1 to this provider.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.module_item_flash_banner_only_layout
    }

    override fun convert(helper: BaseViewHolder, item: ItemConfig) {
        val mRecyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv)
        val indicatorCiv = helper.getView<IndicatorView>(R.id.civ_indicator)
        if (item.adapter == null) return
        // Rebinding with the same adapter skips setup, which keeps the current layout manager
        // instead of replacing it on every bind.
        if (mRecyclerView?.adapter != item.adapter) {
            val config = GalleryBannerLayoutManager.Config().apply {
                this.sideItemScale = 1f
                this.autoPlay = true
                this.itemSpace = 10.dp.toInt()
                sideSpace = 0
                this.autoPlayInterval = 4000
            }
            val bannerLayoutManager =
                GalleryBannerLayoutManager(config)
            mRecyclerView?.layoutManager = bannerLayoutManager
            mRecyclerView?.adapter = item.adapter
            val currentSize = item.adapter?.data?.size ?: 0
            //根据data大小设置IndicatorView小圆点数量
            indicatorCiv.setIndicatorSizeAndIndex(currentSize, 0)
            // For example, three items show three dots, while one item hides the indicator.
            indicatorCiv.isVisible = currentSize > 1
            bannerLayoutManager.setScrollAction { index: Int, indicatorSize: Int ->
                indicatorCiv.setIndicatorSizeAndIndex(indicatorSize, index)
            }
        }
    }
}
