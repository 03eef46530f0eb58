/*
 * Binds a coupon strip: a root background built from the state's title, and a nested RecyclerView
 * whose spacing and layout depend on the state's position. Three spacing decorations are created
 * lazily once per provider and reused across binds. Each bind removes all three before adding one,
 * so decorations never stack on a reused RecyclerView. The nested adapter is attached only when it
 * differs from the current one; otherwise it is told to refresh.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/**
 * 优惠券列表
 */
class GeneralCouponProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {
    /**
     * Cached per provider instance. Created on first bind with the context available then, and
     * shared by every holder this provider binds.
     */
    private var wideDecoration: SpacingItemDecoration? = null
    private var narrowDecoration: SpacingItemDecoration? = null
    private var spacedDecoration: SpacingItemDecoration? = null

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val bean = data.any
            if (bean is ItemCardState) {
                val mClRoot: ConstraintLayout = helper.getView(R.id.csl_bg)
                // All four corner radii are 0, so the background is a plain rectangle drawn from
                // bean.title.
                mClRoot.background = DrawableUtils.createRectWithCorners(context, bean.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
                val mRecyclerView: RecyclerView = helper.getView(R.id.rv)
                val wideDecoration = wideDecoration ?: SpacingItemDecoration(21, DensityUtils.dpToPx(context, 8f)).also { this.wideDecoration = it }
                val narrowDecoration = narrowDecoration ?: SpacingItemDecoration(2, DensityUtils.dpToPx(context, 4f)).also { this.narrowDecoration = it }
                val spacedDecoration = spacedDecoration ?: SpacingItemDecoration(2, DensityUtils.dpToPx(context, 10f)).also { this.spacedDecoration = it }
                // Removing a decoration that is not attached does nothing, so all three are
                // removed unconditionally before the one for this position is added.
                mRecyclerView.removeItemDecoration(wideDecoration)
                mRecyclerView.removeItemDecoration(narrowDecoration)
                mRecyclerView.removeItemDecoration(spacedDecoration)
                // Position 1 uses the 10dp decoration with no padding. Position 2 uses the 4dp
                // decoration with 6dp horizontal padding. Any other value uses the 8dp decoration.
                // All three branches hide v_shape.
                when (bean.position) {
                    1 -> {
                        mRecyclerView.setPadding(0, 0, 0, 0)
                        mRecyclerView.addItemDecoration(spacedDecoration)
                        helper.setGone(R.id.v_shape, true)
                    }

                    2 -> {
                        mRecyclerView.setPadding(
                            DensityUtils.dpToPx(context, 6f),
                            0,
                            DensityUtils.dpToPx(context, 6f),
                            0
                        )
                        mRecyclerView.addItemDecoration(narrowDecoration)
                        helper.setGone(R.id.v_shape, true)
                    }

                    else -> {
                        mRecyclerView.setPadding(0, 0, 0, 0)
                        mRecyclerView.addItemDecoration(wideDecoration)
                        helper.setGone(R.id.v_shape, true)
                    }
                }
                if (bean.primaryAdapter != null) {
                    // When the same adapter comes back, the existing layout manager is kept and
                    // only a refresh is requested. A new adapter gets a new manager first.
                    if (mRecyclerView.adapter != bean.primaryAdapter) {
                        // Position 2 gives a vertical grid with bean.position, that is 2, spans;
                        // any other position gives a horizontal list.
                        mRecyclerView.layoutManager =
                            if (bean.position == 2) GridLayoutManager(
                                context,
                                bean.position
                            ) else LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        mRecyclerView.adapter = bean.primaryAdapter
                    } else {
                        bean.primaryAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_coupon_layout
    }

}
