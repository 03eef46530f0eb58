/*
 * Turns an ItemCardState's adapter into a stacked card carousel that loops and scrolls by itself,
 * with a scroll indicator under it. convert takes the state from the wrapper. Only when its
 * primaryAdapter differs from the one already on the RecyclerView does it build a
 * StackCardLayoutManager config, attach that and the adapter, and link the indicator views to the
 * list. Exceptions are printed, and the row stays however far the bind got.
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
import com.belvitro.widget.layoutmanager.StackCardLayoutManager
import com.belvitro.widget.utils.IndicatorAidUtils
import com.thaifintech.obridex.R

class BannerTwoProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {
    /** 布局             */
    override val layoutId: Int = R.layout.module_recycle_item_general_banner_two_layout

    override val itemViewType: Int = viewType

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val cState = data.any
            // A null payload or any other type returns before a view is touched.
            if (cState == null || cState !is ItemCardState) return
            val recyclerView = helper.getView<RecyclerView>(R.id.rv)
            // The identity check makes a rebind with the same adapter skip the whole setup, so the
            // layout manager, its position and the indicator wiring are not rebuilt each time the
            // row comes back on screen.
            if (cState.primaryAdapter != null && recyclerView.adapter != cState.primaryAdapter) {
                val config: StackCardLayoutManager.Config = StackCardLayoutManager.Config()
                config.scale = 0.9f
                // Capped at 3: a position of 2 gives 2 visible cards, and a position of 7 gives 3.
                config.visibleCount = if (cState.position < 3) cState.position else 3
                config.initialPosition = 0
                // 12dp is converted to pixels for the current screen density.
                config.itemSpacing = DensityUtils.dpToPx(context, 12f)
                config.scaleFactor = 1.5f
                config.enabled = true
                config.looping = true // 开启无限循环
                config.autoScrollDelay = 3000 // 停留3秒自动滚动
                config.scaleEnabled = true
                config.direction = StackCardLayoutManager.StackDirection.RIGHT
                recyclerView.setLayoutManager(StackCardLayoutManager(config))
                recyclerView.adapter = cState.primaryAdapter

                val indicatorBackground = helper.getView<View>(R.id.v_indicator_bg)
                val indicatorView = helper.getView<View>(R.id.v_indicator)

                // The indicator is linked only inside the new-adapter branch, so it is wired once
                // per adapter change. Its last argument is 20dp converted to pixels.
                IndicatorAidUtils.addScrollIndicator(
                    recyclerView,
                    indicatorBackground,
                    indicatorView,
                    DensityUtils.dpToPx(context, 20f)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
