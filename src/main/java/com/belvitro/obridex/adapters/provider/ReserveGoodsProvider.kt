/*
 * Binds a reserve-goods block from an ItemCardState: a background with per-corner rounding and a
 * nested list whose layout depends on the block's position. Every exception, including a failed
 * view cast, is caught and ignored, which can leave the row partly bound.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.widget.layoutmanager.StickBannerLayoutManager
import com.thaifintech.obridex.R

class ReserveGoodsProvider constructor(mFragment : BaseFragment, private val itemType: Int) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() = itemType

    override val layoutId: Int get() = R.layout.module_recycle_item_general_reserve_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val any = item.any
            if (any is ItemCardState) {
                (helper.getView(R.id.csl_bg) as ConstraintLayout).background = DrawableUtils.createRectWithCorners(context, any.title, topLeft = any.expandedPrice, topRight = any.expandedPrice, bottomRight = any.price, bottomLeft = any.price)

                val recyclerView = (helper.getView(R.id.rv) as RecyclerView)
                if (any.primaryAdapter != null) {
                    // The layout is rebuilt only when the adapter changes. Position 0 or 1 gets a
                    // vertical list with 10 dp side padding. Position 2 or higher gets a
                    // StickBannerLayoutManager with no list padding, 10 dp side padding inside the
                    // manager, and autoplay off.
                    if (recyclerView.adapter != any.primaryAdapter) {
                        if (any.position <= 1) {
                            recyclerView.setPadding(DensityUtils2.dp(10), 0, DensityUtils2.dp(10), 0)
                            recyclerView.layoutManager = LinearLayoutManager(context)
                        } else {
                            recyclerView.setPadding(0, 0, 0, 0)
                            val mFirstLayoutManager = StickBannerLayoutManager().apply {
                                setSidePadding(DensityUtils2.dp(10))
                                setAutoPlay(false)
                            }
                            recyclerView.layoutManager = mFirstLayoutManager
                        }
                        recyclerView.adapter = any.primaryAdapter
                    }
                }
            }
        }catch (ex : Exception){}
    }
}
