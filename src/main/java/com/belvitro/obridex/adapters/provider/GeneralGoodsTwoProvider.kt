/*
 * Binds a shared goods card for an ItemCardState payload. It sets a background built from the
 * item's title, keeps one shared spacing decoration on the inner list, and attaches primaryAdapter
 * in a two-column grid. The view type comes from the constructor, so one class can serve several
 * row types.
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
 * @des 公用商品列表列表
 */
class GeneralGoodsTwoProvider(mFragment: BaseFragment, private val viewType:Int) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_general_goods_two_layout

    private var spaceDecoration: SpacingItemDecoration? = null

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try{
            data.any.also { item ->
                if (item is ItemCardState) {
                    val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                    // All four corner arguments are 0f, so only item.title varies the drawable
                    // from row to row.
                    cslBg.background = DrawableUtils.createRectWithCorners(context, item.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
                    if (spaceDecoration == null) {
                        spaceDecoration = SpacingItemDecoration(38, DensityUtils.dpToPx(context, 10f))
                    }
                    val rv = helper.getView<RecyclerView>(R.id.rv)
                    // Removing before adding keeps exactly one copy of the shared decoration on a
                    // rebound RecyclerView.
                    rv.removeItemDecoration(spaceDecoration!!)
                    rv.addItemDecoration(spaceDecoration!!)
                    // A null primaryAdapter leaves the list as it was, and an unchanged adapter
                    // skips resetting the layout manager.
                    if (item.primaryAdapter != null && rv.adapter != item.primaryAdapter) {
                        rv.layoutManager = GridLayoutManager(context, 2)
                        rv.adapter = item.primaryAdapter
                    }
                }
            }
        }catch (ex:Exception){
            // Failures are printed and swallowed, so the row may stay only partly bound.
            ex.printStackTrace()
        }
    }

}
