/*
 * Puts a horizontal ViewPager2 inside a list row and gives it the adapter carried by the
 * ProviderItem. convert sizes the pager from the item's data and swaps adapters only when that
 * adapter changes. On a swap it registers a page callback that scrolls the chosen tab fragment to
 * the top and reports it to HotGoodsActivity. The last bound pager is kept so selectPage can move
 * it.
 */
package com.belvitro.obridex.adapters.provider

import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ProviderItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.home.channel.HotGoodsActivity
import com.belvitro.obridex.ui.home.channel.HotGoodsTabFragment
import com.thaifintech.obridex.R

/**
 * 热门商品推荐容器 Provider
 * 包含一个 ViewPager2，用于切换 Tab
 */
class HotGoodsRecommendProvider(private val activity: BaseActivity) :
    BaseItemProvider<ProviderItem>() {

    /**
     * Stays null until the first convert, and until then selectPage does nothing.
     */
    private var viewPager: ViewPager2? = null

    override val itemViewType: Int
        get() = 1004

    override val layoutId: Int
        get() = R.layout.module_recycle_item_hot_goods_recommend_list_layout

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        val vp = helper.getView<ViewPager2>(R.id.vp_pager)
        vp.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            val height = item.data as? Int
            // item.data is read as a height in pixels, and anything other than a positive Int
            // keeps the layout's own height.
            if (height != null && height > 0) {
                val lp = layoutParams
                lp.height = height
                layoutParams = lp
            }
            offscreenPageLimit = 1
        }

        viewPager = vp

        // Rebinding with the same adapter skips this block, so only one callback stays registered.
        // On a change, the old callback kept in the view tag is unregistered before the new one is
        // added.
        if (vp.adapter != item.provider) {
            (vp.getTag(R.id.vp_pager) as? ViewPager2.OnPageChangeCallback)?.let {
                vp.unregisterOnPageChangeCallback(it)
            }
            vp.adapter = item.provider
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // 通知 Activity 选中某个 Tab
                    item.provider?.let { adapter ->
                        val fragment = adapter.getFragment(position)
                        // Only a HotGoodsTabFragment inside HotGoodsActivity is handled, and
                        // scrollToTop is skipped when shouldIntercept returns true.
                        if (fragment != null && fragment is HotGoodsTabFragment && activity is HotGoodsActivity) {
                            if (!fragment.shouldIntercept()) {
                                fragment.scrollToTop()
                            }
                            activity.selectTab(fragment, position)
                        }
                    }
                }
            }
            vp.setTag(R.id.vp_pager, callback)
            vp.registerOnPageChangeCallback(callback)
        }
    }

    /**
     * 选中指定位置的 Tab
     */
    fun selectPage(position: Int) {
        viewPager?.currentItem = position
    }
}
