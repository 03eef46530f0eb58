/*
 * Binds a row made of a horizontal tab strip over a vertical goods list, both driven by adapters
 * carried on the ItemCardState inside the TypedWrapper. The provider only attaches these nested
 * adapters and paints the two rounded backgrounds. It owns one spacing decoration, created on the
 * first bind and reused for every row it binds afterwards. View type 50 switches to a variant that
 * hides the separator and passes a literal colour string instead of title.
 */
package com.belvitro.obridex.adapters.provider

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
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
 * tab商品列表
 */
class GeneralTabGoodsOneProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {
    /**
     * Shared by every row this provider binds and built lazily on the first convert call.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_tab_goods_one_layout

    override fun convert(holder: BaseViewHolder, data: TypedWrapper) {
        // Exceptions are logged; a failed bind leaves the row partly updated.
        try {
            val item = data.any
            if (item is ItemCardState) {
                // For view type 50 the line is always hidden and the shape is hidden once position
                // exceeds 5, so position 6 hides it and position 5 keeps it.
                holder.setGone(R.id.v_line, viewType == 50)
                    .setGone(R.id.v_shape, viewType == 50 && item.position > 5)

                val bg = holder.getView<ConstraintLayout>(R.id.csl_bg)
                val rvTab = holder.getView<RecyclerView>(R.id.rv_tab)
                // Only the top corners are rounded here, using expandedPrice; the goods list below
                // supplies the bottom corners from price.
                bg.background = DrawableUtils.createRectWithCorners(context, if (viewType == 50) "#00FFFFFF" else item.title, topLeft = item.expandedPrice, topRight = item.expandedPrice, bottomRight = 0f, bottomLeft = 0f)
                // Swapping only when the adapter differs keeps a rebind of the same row from
                // resetting the strip's layout manager and scroll; a null primaryAdapter leaves
                // whatever adapter the strip already had.
                if (item.primaryAdapter != null && rvTab.adapter != item.primaryAdapter) {
                    rvTab.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rvTab.adapter = item.primaryAdapter
                }
                if (itemDecoration == null) {
                    itemDecoration =
                        SpacingItemDecoration(
                            40,
                            DensityUtils.dpToPx(context, 12f)
                        )
                }
                val rv: RecyclerView = holder.getView(R.id.rv)
                rv.background = DrawableUtils.createRectWithCorners(context, item.title, topLeft = 0f, topRight = 0f, bottomRight = item.price, bottomLeft = item.price)
                // Removing before adding stops the shared decoration from being registered twice
                // on a rebound view, which would apply its spacing twice.
                rv.removeItemDecoration(itemDecoration!!)
                rv.addItemDecoration(itemDecoration!!)
                // Without a secondaryAdapter the goods list is hidden instead of showing a stale
                // adapter.
                if (item.secondaryAdapter != null) {
                    if (rv.adapter != item.secondaryAdapter) {
                        rv.layoutManager = LinearLayoutManager(context)
                        rv.adapter = item.secondaryAdapter
                    }
                    rv.visibility = View.VISIBLE
                } else {
                    rv.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Log.e("GeneralTabGoodsOneProvider", "convert failed", e)
        }
    }

}
