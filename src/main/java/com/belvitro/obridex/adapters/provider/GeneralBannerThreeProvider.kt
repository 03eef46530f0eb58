/*
 * Binds an auto-playing banner row. When the wrapped payload is an ItemCardState with a
 * primaryAdapter, the RecyclerView gets a GalleryBannerLayoutManager, that adapter and a scroll
 * indicator. The view type comes from the constructor, so the same layout can be registered under
 * whatever type the caller passes.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.utils.IndicatorAidUtils
import com.thaifintech.obridex.R

class GeneralBannerThreeProvider(mFragment: BaseFragment, type: Int) :
    BaseItemProvider<TypedWrapper>() {
    private val viewType = type
    override val itemViewType: Int
        get() = viewType
    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_banner_three_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val tem = data.any
            if (tem is ItemCardState) {
                val rv = helper.getView<RecyclerView>(R.id.rv)
                if (null != tem.primaryAdapter) {
                    // The whole setup runs only when the adapter changes. Rebinding the same data
                    // therefore neither builds a new layout manager nor calls addScrollIndicator
                    // again on the same list.
                    if (rv.adapter != tem.primaryAdapter) {
                        val config = GalleryBannerLayoutManager.Config()
                        config.sideItemScale = 1.0f
                        config.autoPlay = true
                        config.itemSpace = DensityUtils.dpToPx(context, 10f)
                        config.sideSpace = DensityUtils.dpToPx(context, 27f)
                        // The interval is passed to the layout manager as given; its meaning is
                        // set by GalleryBannerLayoutManager.
                        config.autoPlayInterval = 3000
                        rv.layoutManager = GalleryBannerLayoutManager(config)
                        rv.adapter = tem.primaryAdapter

                        val background = helper.getView<View>(R.id.v_indicator_bg)
                        val indicator = helper.getView<View>(R.id.v_indicator)
                        IndicatorAidUtils.addScrollIndicator(
                            rv, background, indicator,
                            DensityUtils.dpToPx(context, 20f)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure during binding is printed, and the row keeps whatever state it reached
            // before the exception.
            e.printStackTrace()
        }
    }
}
