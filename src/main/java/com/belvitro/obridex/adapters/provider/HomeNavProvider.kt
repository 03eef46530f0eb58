/*
 * Binds the home navigation block under view type 3 from an ItemCardState. The background's top
 * corners use expandedPrice and its bottom corners use price, and the state's adapter is hosted in
 * a two-row horizontal grid. A scroll indicator is shown and linked to the list only when the
 * adapter holds more than 10 items. The list setup and the indicator decision run only when the
 * attached adapter differs from the state's.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.widget.utils.IndicatorAidUtils
import com.thaifintech.obridex.R

class HomeNavProvider(mFragment: BaseFragment): BaseItemProvider<ItemTypeHolder>() {
    override val itemViewType: Int get() {
        return 3
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_home_navcion_layout
    }

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val dataObj = data.any
            if(dataObj is ItemCardState) {
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg) // 背景
                val vBg = helper.getView<View>(R.id.v_indicator_bg) // 指示器背景
                val vIndicator = helper.getView<View>(R.id.v_indicator) // 指示器
                // expandedPrice supplies the top-left and top-right radii, and price supplies the
                // bottom ones.
                val background = DrawableUtils.createRectWithCorners(
                    context,
                    dataObj.title,
                    topLeft = dataObj.expandedPrice, topRight = dataObj.expandedPrice,
                    bottomRight = dataObj.price, bottomLeft = dataObj.price
                )
                cslBg?.background = background
                // 构建列表数据
                val adapter = dataObj.primaryAdapter
                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                if (adapter != null && rv?.adapter != adapter) {
                    // A span count of 2 with HORIZONTAL orientation fills two rows and scrolls
                    // sideways.
                    rv?.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                    rv?.adapter = adapter
                    // 判断滑动指示器逻辑
                    val size = adapter.data.size
                    // For example, 12 items show and link the indicator, while 10 items hide it.
                    // INVISIBLE keeps the indicator's space in the layout.
                    if (size > 10) {
                        vBg.visibility = View.VISIBLE
                        vIndicator.visibility = View.VISIBLE
                        IndicatorAidUtils.linkIndicator(rv, vBg, vIndicator)
                    } else {
                        vBg.visibility = View.INVISIBLE
                        vIndicator.visibility = View.INVISIBLE
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

}
