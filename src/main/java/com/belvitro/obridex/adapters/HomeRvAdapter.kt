/*
 * Drives a multi-type home list by registering item providers, each of which binds one item type.
 * getItemType reads the type straight from each model's itemType, and BaseProviderMultiAdapter
 * hands the item to the provider registered for that type. Which providers exist depends on mode,
 * fixed at construction: four are always added, mode 0 adds the main home sections, and mode 1
 * adds store, search and classify-title providers. As an ItemListener the adapter tints a view
 * white and later clears it, and onKey reports type-27 positions. In a staggered grid every item
 * except type 0 stretches across all columns.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.input.ItemListener
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.EmptyHomeTabProvider
import com.belvitro.obridex.adapters.provider.FourGridProvider
import com.belvitro.obridex.adapters.provider.HomeBannerGridProvider
import com.belvitro.obridex.adapters.provider.HomeBannerProvider
import com.belvitro.obridex.adapters.provider.HomeClassifyStoreProvider
import com.belvitro.obridex.adapters.provider.HomeClassifyTitleProvider
import com.belvitro.obridex.adapters.provider.HomeFlashProvider
import com.belvitro.obridex.adapters.provider.HomeImageOneHotSpotProvider
import com.belvitro.obridex.adapters.provider.HomeImageProvider
import com.belvitro.obridex.adapters.provider.HomeLineProvider
import com.belvitro.obridex.adapters.provider.HomeLiveProvider
import com.belvitro.obridex.adapters.provider.HomeMarketingProvider
import com.belvitro.obridex.adapters.provider.HomeNavProvider
import com.belvitro.obridex.adapters.provider.HomeProductTabProvider
import com.belvitro.obridex.adapters.provider.HomeRankProvider
import com.belvitro.obridex.adapters.provider.HomeSearchProvider
import com.belvitro.obridex.adapters.provider.HomeSideImageProvider
import com.belvitro.obridex.adapters.provider.HomeSlideCommodityProvider
import com.belvitro.obridex.adapters.provider.HomeSlideCommodityJumpProvider
import com.belvitro.obridex.adapters.provider.HomeSubsidyProvider
import com.belvitro.obridex.adapters.provider.HomeTabCommodityProvider
import com.belvitro.obridex.adapters.provider.HomeTitleProvider
import com.belvitro.obridex.adapters.provider.HomeColoredTitleProvider
import com.belvitro.obridex.adapters.provider.HomeTitleTwoImageFourProvider
import com.belvitro.obridex.adapters.provider.HomeTopCommodityProvider
import com.belvitro.obridex.adapters.provider.HomeTwoGridProvider
import com.belvitro.obridex.adapters.provider.ImageOneProvider
import com.belvitro.obridex.adapters.provider.ImageRecyclerItemProvider
import com.belvitro.obridex.adapters.provider.ProductPagerProvider
import com.belvitro.obridex.adapters.provider.SoldOutProductProvider
import com.belvitro.obridex.model.ItemTypeHolder as HomeItemModel
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class HomeRvAdapter(mFragment: BaseFragment, private val mode:Int, list: MutableList<HomeItemModel>?) : BaseProviderMultiAdapter<HomeItemModel>(list),ItemListener {

    private val fragment: BaseFragment = mFragment

    init {
        // Registering these ids lets taps on such child views, inside any provider's layout, reach
        // the adapter's item-child click listener.
        addChildClickViewIds(R.id.tv_shop, R.id.tv_more, R.id.cv_one, R.id.cv_two, R.id.cv_three)
        addItemProvider(HomeLineProvider())
        addItemProvider(SoldOutProductProvider(mFragment))
        addItemProvider(EmptyHomeTabProvider(mFragment))
        addItemProvider(HomeBannerProvider(mFragment))
        // Any mode other than 0 or 1 gets only the four common providers, so only those four item
        // types have a provider.
        when(mode) {
            0 -> {
                addItemProvider(HomeNavProvider(mFragment))
                addItemProvider(ImageRecyclerItemProvider(mFragment))
                addItemProvider(HomeTitleProvider(mFragment))
                addItemProvider(HomeColoredTitleProvider(mFragment))
                addItemProvider(HomeTabCommodityProvider(mFragment))
                addItemProvider(HomeSlideCommodityJumpProvider(mFragment))
                addItemProvider(HomeSlideCommodityProvider(mFragment))
                addItemProvider(HomeFlashProvider(mFragment))
                addItemProvider(HomeTitleTwoImageFourProvider(mFragment))
                addItemProvider(ImageOneProvider(mFragment))
                addItemProvider(HomeImageProvider(mFragment))
                addItemProvider(HomeTopCommodityProvider(mFragment))
                addItemProvider(HomeLiveProvider(mFragment))
                addItemProvider(HomeMarketingProvider(mFragment))
                // Providers from here on receive an explicit number alongside the fragment; 27,
                // given to HomeProductTabProvider, is the same value onKey checks.
                addItemProvider(FourGridProvider(mFragment,26))
                addItemProvider(HomeProductTabProvider(mFragment,27))
                addItemProvider(ProductPagerProvider(mFragment,30))
                addItemProvider(HomeImageOneHotSpotProvider(mFragment,28))
                addItemProvider(HomeBannerGridProvider(mFragment,31))
                addItemProvider(HomeTwoGridProvider(mFragment,32))
                addItemProvider(HomeSideImageProvider(mFragment,33))
                addItemProvider(HomeSubsidyProvider(mFragment,34))
                addItemProvider(HomeRankProvider(mFragment,35))
            }
            1 -> {
                addItemProvider(HomeClassifyStoreProvider(mFragment,29))
                addItemProvider(HomeSearchProvider(mFragment))
                addItemProvider(HomeClassifyTitleProvider(mFragment))
            }
        }
    }

    private fun setWhiteBackground(view: View) {
        view.setBackgroundColor(Color.WHITE)
    }

    private fun clearBackground(view: View) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onItemClick(v: View) {
        // 设置背景颜色为白色
        v?.post {
            setWhiteBackground(v)
        }
    }

    override fun onItemLongClick(v: View) {
        //清除白色背景色
        v?.postDelayed({ clearBackground(v) }, 100)
    }

    override fun onKey(v: Int): Boolean {
        // True only when the item at adapter position v has type 27; the argument is treated as a
        // position.
        return getItemViewType(v) == 27
    }

    override fun getItemType(data: List<HomeItemModel>, position: Int): Int {
        // Position must be a valid index into data; the type comes from the model itself.
        return data[position].itemType
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Type 0 items keep a single column in a StaggeredGridLayoutManager, and every other type
        // spans the full width. Under any other layout manager the params are of another class and
        // nothing changes.
        if (holder.itemViewType != 0) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

}
