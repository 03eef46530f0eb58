/*
 * Sets up a banner row whose nested RecyclerView pages through the item's own adapter with a
 * GalleryBannerLayoutManager, and keeps an IndicatorView in step with the page index the layout
 * manager reports through its scroll callback. All setup runs once per adapter: rebinding a row
 * that already shows the same adapter changes nothing, and an item with no adapter leaves the row
 * as it was last bound.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

class VipCenterBannerProvider(mActivity: BaseActivity) : BaseItemProvider<TypedAdapterHolder>() {

    override val itemViewType: Int get() = 1004

    override val layoutId: Int get() = R.layout.module_recycle_item_vip_center_banner_layout

    @SuppressLint("SetTextI18n")
    override fun convert(helper: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: TypedAdapterHolder) {
        val recyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv)
        val indicatorCiv = helper.getView<IndicatorView>(R.id.civ_indicator)
        // Comparing against the attached adapter keeps repeated binds of the same item from
        // replacing the layout manager, reattaching the adapter or resetting the indicator.
        if (item.adapter != null && recyclerView?.adapter != item.adapter) {

            val config = GalleryBannerLayoutManager.Config()
            config.sideItemScale = 1f
            config.autoPlay = true    // 开启自动播放
            config.itemSpace = DensityUtils2.dpToPx(10)
            config.sideSpace = 0
            config.autoPlayInterval = 4000  // 自动播放间隔时间

            val layoutManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(config)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = item.adapter

            // Null data counts as 0 pages; with 0 or 1 page the indicator is hidden, otherwise it
            // is shown starting at index 0.
            val count = item.adapter?.data?.size ?: 0
            indicatorCiv.setIndicatorSizeAndIndex(count, 0)
            if (count <= 1) indicatorCiv.visibility = View.GONE else indicatorCiv.visibility = View.VISIBLE

            // 监听 item 回调
            layoutManager.setScrollAction { index, allDataSize ->
                indicatorCiv.setIndicatorSizeAndIndex(allDataSize, index)
            }
        }
    }

}
