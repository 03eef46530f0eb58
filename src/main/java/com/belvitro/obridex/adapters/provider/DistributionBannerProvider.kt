/*
 * Binds the distribution home banner row from a BaseViewHolderItem, whose adapter is placed in the
 * row's nested RecyclerView under a GalleryBannerLayoutManager with 10.dp item spacing and
 * auto-play. An IndicatorView is sized from the adapter's data count and then updated through the
 * layout manager's scroll callback. All of this runs only when the nested list is not yet on the
 * item's adapter.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.dp
import com.belvitro.obridex.model.BaseViewHolderItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

/**
 * 分销首页banner
 */
class DistributionBannerProvider(mFragment: BaseFragment) :
    BaseItemProvider<BaseViewHolderItem>() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.module_recycle_item_distribution_home_banner_layout

    override fun convert(helper: BaseViewHolder, item: BaseViewHolderItem) {
        // An Exception thrown during lookup or setup is printed and the row keeps whatever it had,
        // while an Error still propagates since only Exception is caught.
        try {
            val mRecyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv)
            val indicatorCiv = helper.getView<IndicatorView>(R.id.civ_indicator)
            if (item.adapter == null) return
            // Skipping setup when the adapters match keeps the existing layout manager and scroll
            // position across rebinds.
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
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
