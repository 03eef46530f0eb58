/*
 * Binds a flash banner row from an ItemConfig by placing its adapter in the nested RecyclerView
 * under a GalleryBannerLayoutManager with no spacing between items, plus an IndicatorView for the
 * current page. Setup is done once per adapter, because the check on the nested list's current
 * adapter skips it on rebinds. The indicator is hidden unless there are at least two items.
 */
package com.belvitro.obridex.adapters.provider

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemConfig
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

class FlashBannerItemProvider: BaseItemProvider<ItemConfig>() {
    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.module_item_flash_banner_item_layout
    }

    override fun convert(helper: BaseViewHolder, item: ItemConfig) {
        val mRecyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv)
        // getView expects the indicator to exist in the layout, while a missing rv only makes the
        // later ?. calls do nothing; this bind has no try block around it.
        val indicatorCiv = helper.getView<IndicatorView>(R.id.civ_indicator)
        if (item.adapter == null) return
        if (mRecyclerView?.adapter != item.adapter) {
            val config = GalleryBannerLayoutManager.Config().apply {
                this.sideItemScale = 1f
                this.autoPlay = true
                // Items sit edge to edge here, unlike the 10.dp gap used by the other banner
                // providers.
                this.itemSpace = 0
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
            // With one item, or a null data list counted as 0, the indicator is hidden.
            indicatorCiv.isVisible = currentSize > 1
            bannerLayoutManager.setScrollAction { index: Int, indicatorSize: Int ->
                indicatorCiv.setIndicatorSizeAndIndex(indicatorSize, index)
            }
        }
    }
}
