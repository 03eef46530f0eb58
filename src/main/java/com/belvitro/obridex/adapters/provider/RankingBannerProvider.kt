/*
 * Binds the ranking banner row. When item.adapter differs from the list's current adapter, it
 * installs a GalleryBannerLayoutManager that autoplays every 3000 ms with 10 dp item spacing, no
 * side scaling and no side space. It then sets the adapter and attaches a scroll indicator to the
 * two indicator views with a 20 dp value. A null adapter leaves the row unchanged.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.AdapterDataItem
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.utils.IndicatorAidUtils
import com.thaifintech.obridex.R

/**
 * 排行榜轮播条
 */
class RankingBannerProvider : BaseItemProvider<AdapterDataItem>() {
    override val itemViewType: Int
        get() = 1001

    override val layoutId: Int
        get() = R.layout.module_recycle_item_ranking_banner_layout

    override fun convert(helper: BaseViewHolder, item: AdapterDataItem) {
        val rv_list = helper.getView<RecyclerView>(R.id.rv_list)
        val v_indicator_bg = helper.getView<View>(R.id.v_indicator_bg)
        val v_indicator = helper.getView<View>(R.id.v_indicator)
        val adapter = item.adapter
        if (adapter != null) {
            // This guard also keeps addScrollIndicator from being attached again when the row is
            // rebound with the same adapter. A different adapter does call it again on the same
            // views.
            if (rv_list.adapter != adapter) {
                val config = GalleryBannerLayoutManager.Config().apply {
                    this.autoPlay = true
                    // dpToPx scales by the context's display density; for example, 10 dp on a
                    // density of 3.0 gives 30 px.
                    this.itemSpace = DensityUtils.dpToPx(context, 10f)
                    this.sideItemScale=1.0f
                    this.sideSpace=0
                    this.autoPlayInterval=3000
                }
                rv_list.layoutManager = GalleryBannerLayoutManager(config)
                rv_list.adapter = adapter
                IndicatorAidUtils.addScrollIndicator(rv_list, v_indicator_bg, v_indicator, DensityUtils.dpToPx(context, 20f))
            }
        }
    }
}
