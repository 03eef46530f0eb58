/*
 * Binds a banner row. When the item carries an adapter, that adapter is shown in a horizontally
 * auto-playing gallery list, and a second horizontal list gets one indicator per banner entry. The
 * two lists are linked only by the gallery layout manager's scroll callback, which moves the
 * indicator selection. A new layout manager, indicator list and indicator adapter are built on
 * every bind, and a null adapter leaves both views untouched.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.CommentCenterBannerIndicatorAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.thaifintech.obridex.R

class CommentCenterBannerProvider(private val activity: BaseActivity) : BaseItemProvider<ItemHolder>() {

    override val layoutId: Int = R.layout.module_provider_comment_center_banner_layout

    override val itemViewType: Int = 0x400

    override fun convert(helper: BaseViewHolder, item: ItemHolder) {

        val rv = helper.getViewOrNull<RecyclerView>(R.id.rv_list)
        val rvIndicator = helper.getViewOrNull<RecyclerView>(R.id.rv_indicator)


        item.apply {
            if (adapter != null) {
                val layoutConfig = GalleryBannerLayoutManager.Config()
                layoutConfig.sideItemScale = 1f
                layoutConfig.autoPlay = true
                layoutConfig.itemSpace = DensityUtils.dpToPx(activity, 10f)
                layoutConfig.sideSpace = 0
                layoutConfig.autoPlayInterval = 3000
                val centerLayoutManager = GalleryBannerLayoutManager(layoutConfig)
                rv?.layoutManager = centerLayoutManager
                rv?.adapter = adapter
                // Indicator entries are just indices, one per banner entry, so three banner
                // entries give [0, 1, 2].
                val indicatorList = mutableListOf<Any>()
                for (i in 0 until adapter!!.data.size) {
                    indicatorList.add(i)
                }
                rvIndicator?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                var indicatorAdapter = CommentCenterBannerIndicatorAdapter(indicatorList)
                rvIndicator?.adapter = indicatorAdapter
                // Each reported scroll sets the indicator selection from the callback's first
                // argument, lastPostion.
                centerLayoutManager.setScrollAction { lastPostion, inNewPosition ->
                    indicatorAdapter.setSelectedPosition(lastPostion)
                }
                // Zero or one entry hides the indicator. Both branches set visibility, so a
                // recycled row never keeps an earlier state.
                if (indicatorList.size <= 1) {
                    rvIndicator?.visibility = View.GONE
                } else {
                    rvIndicator?.visibility = View.VISIBLE
                }
            }

        }
    }
}
