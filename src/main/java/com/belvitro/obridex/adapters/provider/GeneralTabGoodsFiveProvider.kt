/*
 * Binds a card that shows an auto-playing banner with a page indicator above a spacer whose height
 * follows an aspect ratio. convert takes the ItemCardState from the TypedWrapper, paints the card
 * background, sizes the spacer and attaches the card's primaryAdapter to the inner RecyclerView.
 * The banner's layout manager reports scrolling to the IndicatorView. Payloads that are null or
 * not an ItemCardState leave the row unbound.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

class GeneralTabGoodsFiveProvider(mFragment: BaseFragment, override val itemViewType: Int): BaseItemProvider<TypedWrapper>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_tab_goods_five_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        // Any exception during binding is caught and dropped, so the row keeps whatever was set
        // before the failure.
        try {
            data.any?.let {
                if (it is ItemCardState) {
                    helper.getView<ConstraintLayout>(R.id.csl_bg).background = DrawableUtils.createRectWithCorners(context, it.title)
                    val vBlank = helper.getView<View>(R.id.v_img_blank)
                    // With an empty icon the spacer keeps its current layout params, including a
                    // ratio left from an earlier bind of this recycled holder.
                    if (!TextUtils.isEmpty(it.icon)) {
                        val layoutParams = vBlank.layoutParams
                        if (layoutParams is ConstraintLayout.LayoutParams) {
                            // A height of 0 in ConstraintLayout means match constraints, so the
                            // icon string is read as the dimensionRatio and the height is derived
                            // from the width.
                            layoutParams.height = 0
                            layoutParams.dimensionRatio = it.icon
                            vBlank.layoutParams = layoutParams
                        }
                    }
                    val rv = helper.getView<RecyclerView>(R.id.rv)
                    val indicator = helper.getView<IndicatorView>(R.id.civ_indicator)
                    // The banner is rebuilt only when a different adapter is attached, so
                    // rebinding the same card keeps its layout manager, auto-play and indicator
                    // listener running.
                    if (it.primaryAdapter != null && rv.adapter != it.primaryAdapter) {
                        val builder = GalleryBannerLayoutManager.Config()
                        builder.sideItemScale = 1f
                        builder.autoPlay = true
                        builder.itemSpace = 0
                        builder.sideSpace = 0
                        builder.autoPlayInterval = 4000
                        val layoutManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(builder)
                        rv.layoutManager = layoutManager
                        rv.adapter = it.primaryAdapter
                        // it.position is given to the indicator as its size, and later updates
                        // come from the scroll callback.
                        indicator.setIndicatorSize(it.position)
                        // keeps the indicator in sync with the banner position
                        layoutManager.setScrollAction { index, size ->
                            indicator.setIndicatorSizeAndIndex(size, index)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
