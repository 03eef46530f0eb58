/*
 * Binds the community live banner row the same way as the plain community banner: the
 * LiveRemindRow's adapter goes into the nested RecyclerView under a GalleryBannerLayoutManager,
 * and an IndicatorView tracks the page. The wiring happens only when the nested list holds a
 * different adapter, so repeated binds of one row leave the running banner untouched. The
 * indicator also hides itself when there is nothing to page through.
 */
package com.belvitro.obridex.adapters.provider

import androidx.core.view.isVisible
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
 * 社区首页直播banner
 */
class CommunityHomeLiveBannerProvider(mFragment: BaseFragment) :
    BaseItemProvider<LiveRemindRow>() {

    override val itemViewType: Int get() {
        return 8
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_community_live_banner_layout
    }

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        try {
            val mRecyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv)
            val indicatorCiv = helper.getView<IndicatorView>(R.id.civ_indicator)
            if (item.adapter == null) return
            // A changed adapter, for example after the row is recycled for another item, triggers
            // a full rebuild of the layout manager and indicator.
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
                // Dots appear only for two or more items, so a single banner or an empty list
                // shows no indicator.
                indicatorCiv.isVisible = currentSize > 1
                // The callback supplies both an index and a dot count, so each scroll can resize
                // the indicator as well as move its selection.
                bannerLayoutManager.setScrollAction { index: Int, indicatorSize: Int ->
                    indicatorCiv.setIndicatorSizeAndIndex(indicatorSize, index)
                }
            }
        } catch (e: Throwable) {
        }
    }
}
