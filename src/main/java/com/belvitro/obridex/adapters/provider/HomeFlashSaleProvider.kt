/*
 * Binds the home flash-sale block, whose TypedWrapper carries an ItemCardState in any. Each bind
 * loads a fixed background image, sets the "ending in" title, and reports exposure when the
 * state's payload is a GoodsDetailItem. It then attaches two adapters held by the state: a
 * three-column grid in rv_tab and a horizontal list in rv. Each adapter is reassigned only when it
 * differs from the one already set, so rebinding the same state does not rebuild layout managers
 * or reset the lists. A single SpacingItemDecoration instance, created once per provider, is
 * shared by every row this provider binds.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页-闪购模块
 */
class HomeFlashSaleProvider(private val fragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>(){
    /**
     * Built once in init with dp2px(10) as its pixel spacing argument, and added to any rv that
     * has no decoration yet.
     */
    private var decoration: SpacingItemDecoration


    init {
        decoration = SpacingItemDecoration(21, DensityUtils2.dp2px(10))
    }

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_new_flash_two_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val item = data.any
            // Any other payload type leaves the row as it was last bound.
            if (item is ItemCardState) {
                val iv_bg = helper.getView<ImageView>(R.id.iv_bg)
                ImageLoader.loadResource(fragment, R.drawable.ic_block_new_flash_bg, iv_bg)
                // A trailing space is appended after the localized text.
                helper.setText(R.id.tv_time_title, "${LocalizedStrings.getString2(
                    R.string.flash_end_in,
                    "home\$home_flashList\$ending_in"
                )} ")
                val tmpData = item.payload
                if (tmpData is GoodsDetailItem) {
                    // Exposure is tracked on the payload's content with the "Channel2_" prefix,
                    // and only for a GoodsDetailItem payload.
                    ExposureTracker.track(tmpData.content, helper, "Channel2_")
                }
                val recyclerView = helper.getView<RecyclerView>(R.id.rv_tab)
                val primaryAdapter = item.primaryAdapter
                if (primaryAdapter != null) {
                    if (recyclerView.adapter != primaryAdapter) {
                        // A new GridLayoutManager is created only together with a new adapter,
                        // never on a rebind with the same one.
                        recyclerView.layoutManager = GridLayoutManager(context, 3)
                        recyclerView.adapter = primaryAdapter
                    }
                }
                val recyclerView2 = helper.getView<RecyclerView>(R.id.rv)
                // Without this check, every rebind of a recycled holder would add the decoration
                // again and the spacing would stack. Note that any decoration already present,
                // even a different one, also skips this add.
                if (recyclerView2.itemDecorationCount <= 0) {
                    recyclerView2.addItemDecoration(decoration)
                }
                val secondaryAdapter = item.secondaryAdapter
                if (secondaryAdapter != null) {
                    if (recyclerView2.adapter != secondaryAdapter) {
                        recyclerView2.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        recyclerView2.adapter = secondaryAdapter
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
