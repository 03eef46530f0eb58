/*
 * Binds a banner row: an auto-playing gallery RecyclerView driven by the adapter the item carries,
 * with a scroll indicator beneath it. The view type comes from the constructor, so one class can
 * serve as several row types. Items whose payload is not ItemCardState are ignored.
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

class GeneralBannerProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    override val layoutId: Int
        get() {
            return R.layout.module_recycle_item_general_banner_one_layout
        }

    override val itemViewType: Int
        get() {
            return viewType
        }

    override fun convert(holder: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any
            if (any is ItemCardState) {
                val rvBanner = holder.getView<RecyclerView>(R.id.rv)
                // Setup runs only when the item brings a non-null adapter different from the
                // current one. Rebinding the same row therefore neither rebuilds the layout
                // manager nor calls addScrollIndicator again.
                if (any.primaryAdapter != null && rvBanner.adapter != any.primaryAdapter) {
                    val config = GalleryBannerLayoutManager.Config()
                    // A side scale of 1 keeps neighbouring pages full size. With zero side space
                    // and 10 dp converted to pixels between items, the banner advances every 3000
                    // ms.
                    config.sideItemScale =
                        1f
                    config.autoPlay = true
                    config.itemSpace = DensityUtils.dpToPx(
                        context,
                        10f
                    )
                    config.sideSpace =
                        0
                    config.autoPlayInterval =
                        3000
                    rvBanner.layoutManager = GalleryBannerLayoutManager(config)
                    rvBanner.adapter = any.primaryAdapter
                    //指示器
                    val indicatorBgView = holder.getView<View>(R.id.v_indicator_bg)
                    val indicatorView = holder.getView<View>(R.id.v_indicator)
                    // Links indicator_bg and indicator to the banner's scrolling, passing 20 dp
                    // converted to pixels as the last argument.
                    IndicatorAidUtils.addScrollIndicator(
                        rvBanner,
                        indicatorBgView,
                        indicatorView,
                        DensityUtils.dpToPx(
                            context,
                            20f
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception during setup is logged, so one bad banner row does not stop the list
            // from binding.
            e.printStackTrace()
        }
    }
}
