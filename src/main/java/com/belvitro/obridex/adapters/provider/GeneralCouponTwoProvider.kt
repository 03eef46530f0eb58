/*
 * Binds a coupon block from an ItemCardState wrapped in a TypedWrapper. It paints a
 * square-cornered background from the state's title, fits the inner list with one shared spacing
 * decoration and side padding, and hosts the state's primary adapter in a three-column grid. A
 * "view all" label is shown only when that adapter is a GeneralCouponAdapter that is not expanded
 * and the state's position is above 6. Rebinding with the already attached adapter only refreshes
 * its items.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.GeneralCouponAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

// 优惠券
class GeneralCouponTwoProvider(mFragment: BaseFragment, viewType: Int): BaseItemProvider<TypedWrapper>() {

    /**
     * Created on the first bind, because the dp conversions need context. The same instance is
     * then shared by every row this provider binds.
     */
    private var itemDecoration: SpacingItemDecoration? = null
    private val viewType = viewType

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_coupon_two_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val dataObj = item.any
            if(dataObj is ItemCardState) {
                val clBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // The state's title is passed to createRectWithCorners with all four corner radii
                // set to 0.
                val background = DrawableUtils.createRectWithCorners(context, dataObj.title, topLeft = 0F, topRight = 0F, bottomRight = 0F, bottomLeft = 0F)
                clBg.background = background
                val rv = helper.getView<RecyclerView>(R.id.rv)
                if(itemDecoration == null) {
                    itemDecoration = SpacingItemDecoration(39,
                            0, DensityUtils.dpToPx(context, 3F), DensityUtils.dpToPx(context, 9F))
                }
                // Removing before adding keeps exactly one copy of the decoration on a recycled
                // RecyclerView. Without the removal, each rebind would stack another spacing.
                rv.removeItemDecoration(itemDecoration!!)
                rv.addItemDecoration(itemDecoration!!)
                // Adds 7dp of horizontal padding on each side, with none at the top or bottom.
                rv.setPadding(DensityUtils.dpToPx(context, 7F), 0, DensityUtils.dpToPx(context, 7F), 0)
                helper.setGone(R.id.v_shape, true)

                if(dataObj.primaryAdapter != null) {
                    // The layout manager and the tv_all state are set up only when a different
                    // adapter is attached.
                    if(rv.adapter != dataObj.primaryAdapter) {
                        rv.layoutManager = GridLayoutManager(context, 3)
                        rv.adapter = dataObj.primaryAdapter
                        // 判断全当逻辑
                        if(dataObj.primaryAdapter is GeneralCouponAdapter && dataObj.position > 6) {
                            val ga = dataObj.primaryAdapter as GeneralCouponAdapter
                            val viewAll = ga.isExpanded
                            helper.setGone(R.id.tv_all, viewAll)
                                .setText(R.id.tv_all, LocalizedStrings.getString2(R.string.view_all, "distribution_income_viewAll"))
                        } else {
                            helper.setGone(R.id.tv_all, true)
                        }
                    } else {
                        // When the adapter is already attached, its items are redrawn in place and
                        // tv_all keeps the visibility it had before.
                        dataObj.primaryAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

}
