/*
 * Binds a goods block laid out three per row, for a view type the caller passes in. convert takes
 * an ItemCardState from the wrapper and builds the container background from its title with all
 * corners square. It then attaches the state's primaryAdapter to a three-column grid. One spacing
 * decoration is built lazily and shared by all rows. Exceptions during binding are caught and
 * printed, so a bad row does not stop the list from binding.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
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
 * 通用商品-每行3个
 */
class GeneralGoodsThreeProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_goods_three_layout
    }

    /**
     * Shared across rows. Using one instance lets removeItemDecoration detach it from a recycled
     * list before it is added again, so the spacing does not stack.
     */
    private var itemDecoration: SpacingItemDecoration? = null
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any
            if (any is ItemCardState) {

                // All four corner radii are 0, giving a plain rectangle built from any.title.
                helper.getView<ConstraintLayout>(R.id.csl_bg).background =
                        DrawableUtils.createRectWithCorners(context, any.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)

                if (itemDecoration == null) {
                    itemDecoration = SpacingItemDecoration(39, 0, DensityUtils.dpToPx(context, 3f), DensityUtils.dpToPx(context, 6f))
                }
                val view = helper.getView<RecyclerView>(R.id.rv)
                itemDecoration?.apply {
                    view.removeItemDecoration(this)
                }
                itemDecoration?.let {
                    view.addItemDecoration(it)
                }
                // The grid and adapter are set only when the list shows a different adapter, so
                // rebinding the same row keeps its grid state. A null primaryAdapter leaves the
                // recycled grid as it was.
                if (any.primaryAdapter != null && view.adapter != any.primaryAdapter) {
                    val gridLayoutManager = GridLayoutManager(context, 3)
                    view.layoutManager = gridLayoutManager
                    view.adapter = any.primaryAdapter
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
