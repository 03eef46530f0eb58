/*
 * Binds a community home banner row by attaching the adapter carried in a LiveRemindRow to the
 * row's nested RecyclerView, which is driven by a GalleryBannerLayoutManager, with an
 * IndicatorView showing one dot per item. Setup runs only when the nested list is not already
 * showing that adapter, so rebinding the same row keeps its current layout manager and position.
 * After setup, the layout manager's scroll callback keeps the indicator's selected dot in step.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.dp
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

/**
 * 社区首页banner
 */
class CommunityHomeBannerProvider(mFragment: BaseFragment) : BaseItemProvider<LiveRemindRow>() {

    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_community_home_banner_layout
    }

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        try {
            val mRecyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv)
            val indicatorCiv = helper.getView<IndicatorView>(R.id.civ_indicator)
            if (item.adapter == null) return
            // convert runs on every bind, so this identity check stops each rebind of the same row
            // from installing a fresh layout manager.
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
                bannerLayoutManager.setScrollAction { index: Int, indicatorSize: Int ->
                    indicatorCiv.setIndicatorSizeAndIndex(indicatorSize, index)
                }
            }
        } catch (e: Throwable) {
        }
    }
}
