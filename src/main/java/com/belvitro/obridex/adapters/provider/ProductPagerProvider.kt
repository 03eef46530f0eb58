/*
 * Binds a row holding a ViewPager2 whose page adapter and tab adapter come from an ItemCardState.
 * The pager height is set from the state's count. When a new page adapter arrives, the previous
 * page-change callback, kept as a view tag, is removed before a new one is registered. Tab clicks
 * move the pager, and page changes mark the tab selected and write an analysis event, keeping tabs
 * and pages in step both ways.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.obridex.adapters.ProductTabAdapter
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

internal class ProductPagerProvider(private val fragment: BaseFragment,private val itemType:Int) :
    BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int
        get() = itemType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_product_vp2_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            (data.any as? ItemCardState)?.run {
                val vp2 = helper.getViewOrNull<ViewPager2>(R.id.vp2)
                val layoutParams = vp2?.layoutParams
                // count becomes the pager's LayoutParams height as is. When vp2 is absent, every
                // step below is skipped by the safe calls.
                layoutParams?.height = count
                vp2?.layoutParams = layoutParams
                if (this.adapter != null && vp2?.adapter != this.adapter) {
                    (vp2?.getTag(R.id.vp2) as? ViewPager2.OnPageChangeCallback)?.let {
                        vp2?.unregisterOnPageChangeCallback(it)
                    }
                    vp2?.setTag(R.id.vp2, null)
                    if (primaryAdapter is ProductTabAdapter) {
                        val adapter = primaryAdapter as ProductTabAdapter
                        adapter.setOnItemClickListener { adapter1, view, position ->
                            scrollPager(vp2, adapter1,view,position)
                        }
                        val callback = TabPageChangeListener(adapter,this@ProductPagerProvider)
                        vp2?.registerOnPageChangeCallback(callback)
                        vp2?.setTag(R.id.vp2, callback)
                    }
                    vp2?.adapter = this.adapter
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scrollPager(
        pager: ViewPager2?,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Only the position is used. Moving currentItem to a different page makes ViewPager2
        // report onPageSelected, which updates the tab selection.
        pager?.currentItem = i
    }

    private class TabPageChangeListener(private val adapter: BaseQuickAdapter<*, BaseViewHolder>, private val provider: ProductPagerProvider) :
        ViewPager2.OnPageChangeCallback() {
        /**
         * For example, selecting page 0 logs position 1 with that tab's dictValue and dictLabel.
         * selectItem still runs even when no tab exists at the position.
         */
        override fun onPageSelected(position: Int) {
            val shopDict = (adapter as ProductTabAdapter).getItemOrNull(position)
            if (shopDict != null) {
                AnalysisLogFileUtils.saveEventLog(
                    "hrt",
                    PageAnalyzer.getFragmentName(provider.fragment),
                    null,
                    shopDict.dictValue,
                    position + 1,
                    shopDict.dictLabel
                )
            }
            adapter.selectItem(position)
        }
        
    }
}
