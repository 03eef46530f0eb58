/*
 * Binds a classification card whose data is an ItemCardState inside the holder's payload. The card
 * gets a corner-rounded background built from the state, then a horizontal grid that shows the
 * state's primaryAdapter. The grid has two rows when that adapter holds 10 or more items and one
 * row otherwise. Any exception during binding is logged rather than thrown, so one bad item leaves
 * its row partly bound instead of crashing the list.
 */
package com.belvitro.obridex.adapters.provider

import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class HomeSearchProvider(mFragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {
    /**
     * Created on the first bind and shared by every card this provider binds.
     */
    private var spaceDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int get() {
        return 19
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_home_classify_classification_layout
    }

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val dataAdapterItem = data.any
            if (dataAdapterItem is ItemCardState) {
                // The background takes title as its first argument, expandedPrice for both top
                // corners and price for both bottom corners, using the fields as they stand.
                val clBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                //列表底色
                clBg.background = DrawableUtils.createRectWithCorners(context, dataAdapterItem.title, topRight = dataAdapterItem.expandedPrice,
                    bottomRight = dataAdapterItem.price, topLeft = dataAdapterItem.expandedPrice, bottomLeft = dataAdapterItem.price)
                if (spaceDecoration == null) {
                    spaceDecoration = SpacingItemDecoration(2, DensityUtils.dpToPx(context, 10f))
                }
                // The lookup tolerates a layout without the rv view, and every later step uses a
                // safe call.
                val rvNormal = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // Removing before adding keeps the shared decoration from stacking when a recycled
                // view is bound again.
                rvNormal?.removeItemDecoration(spaceDecoration!!)
                rvNormal?.addItemDecoration(spaceDecoration!!)
                dataAdapterItem.primaryAdapter?.also {
                    // Layout manager and adapter are replaced only when the RecyclerView does not
                    // already hold this adapter, so rebinding the same card skips that rebuild.
                    if (rvNormal?.adapter != it) {
                        val dd: RecyclerView.LayoutManager
                        // With 12 items the grid uses two horizontal rows of 6 columns. With 9
                        // items it uses a single row of 9.
                        if (it.data.size >= 10) {
                            //10条及以上显示2行
                            dd = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                        } else {
                            //否则只显示一行
                            dd = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
                        }
                        rvNormal?.layoutManager = dd
                        rvNormal?.adapter = dataAdapterItem.primaryAdapter
                    }
                }
            }
        } catch (e: Exception) {
            // The failure is logged under the class tag, and the rows that follow are still bound.
            Log.e("HomeSearchProvider", "convert failed", e)
        }

    }
}
