/*
 * Feeds a RecyclerView with mixed page blocks. Each TypedWrapper carries an itemType, getItemType
 * returns it, and the base adapter hands the row to the provider registered under that number to
 * create and bind it. All but three providers receive the hosting fragment. Under a staggered
 * grid, every row except type 5 is stretched across all columns when attached, so only type-5 rows
 * flow side by side. clearChannelCache is separate from layout and only resets exposure records
 * kept under two key prefixes.
 */
package com.belvitro.obridex.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.BannerTwoProvider
import com.belvitro.obridex.adapters.provider.FlashSaleProvider
import com.belvitro.obridex.adapters.provider.GeneralBannerProvider
import com.belvitro.obridex.adapters.provider.GeneralBannerThreeProvider
import com.belvitro.obridex.adapters.provider.GeneralCouponProvider
import com.belvitro.obridex.adapters.provider.GeneralCouponTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralFlashProvider
import com.belvitro.obridex.adapters.provider.GeneralGoodsProvider
import com.belvitro.obridex.adapters.provider.GeneralGoodsThreeProvider
import com.belvitro.obridex.adapters.provider.GeneralGoodsTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralImageFiveProvider
import com.belvitro.obridex.adapters.provider.GeneralImageFiveTextProvider
import com.belvitro.obridex.adapters.provider.GeneralImageFourProvider
import com.belvitro.obridex.adapters.provider.GeneralImageOneHotSpotProvider
import com.belvitro.obridex.adapters.provider.GeneralImageOneProvider
import com.belvitro.obridex.adapters.provider.GeneralImageProvider
import com.belvitro.obridex.adapters.provider.GeneralImageOneTwoSpaceProvider
import com.belvitro.obridex.adapters.provider.GeneralImageOneOneTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralImageThreeProvider
import com.belvitro.obridex.adapters.provider.GeneralImageTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralMarketingBannerProvider
import com.belvitro.obridex.adapters.provider.GeneralMarketingBannerTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralProductBannerFiveProvider
import com.belvitro.obridex.adapters.provider.GeneralProductBannerTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralSearchProvider
import com.belvitro.obridex.adapters.provider.GeneralSideGoodsOneProvider
import com.belvitro.obridex.adapters.provider.GeneralSideGoodsTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralSpaceProvider
import com.belvitro.obridex.adapters.provider.GeneralTabGoodsFiveProvider
import com.belvitro.obridex.adapters.provider.GeneralTabGoodsFourProvider
import com.belvitro.obridex.adapters.provider.GeneralTabGoodsTwoProvider
import com.belvitro.obridex.adapters.provider.GeneralTitleProvider
import com.belvitro.obridex.adapters.provider.GeneralTopProvider
import com.belvitro.obridex.adapters.provider.GeneralTopTextProvider
import com.belvitro.obridex.adapters.provider.GeneralVideoProvider
import com.belvitro.obridex.adapters.provider.HomeFlashSaleProvider
import com.belvitro.obridex.adapters.provider.MarketingBannerThreeProvider
import com.belvitro.obridex.adapters.provider.NestedRecyclerProvider
import com.belvitro.obridex.adapters.provider.ProductBannerFourProvider
import com.belvitro.obridex.adapters.provider.ProductBannerProvider
import com.belvitro.obridex.adapters.provider.ProductBannerSixProvider
import com.belvitro.obridex.adapters.provider.ProductBannerThreeProvider
import com.belvitro.obridex.adapters.provider.GeneralRecommendTitleProvider
import com.belvitro.obridex.adapters.provider.ReserveGoodsProvider
import com.belvitro.obridex.adapters.provider.SideGoodsThreeProvider
import com.belvitro.obridex.adapters.provider.GeneralSoldOutProductProvider
import com.belvitro.obridex.adapters.provider.TabGoodsProvider
import com.belvitro.obridex.adapters.provider.GeneralTabGoodsOneProvider
import com.belvitro.obridex.adapters.provider.VacationTipsProvider
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.thaifintech.obridex.R

/**
 * A null list makes the base adapter start with an empty list. The fragment is kept for the
 * adapter's whole life and passed to most providers built in init.
 */
class GeneralBlockRvAdapter(private val mFragment: BaseFragment, list: MutableList<TypedWrapper>?) : BaseProviderMultiAdapter<TypedWrapper>(list) {

    init {
        // Taps on any of these view ids, in whichever row layout contains them, go to the
        // adapter's item-child click listener. A listener on this adapter therefore hears from
        // many block types and must tell them apart by view id and position.
        addChildClickViewIds(
            R.id.iv_img1,
            R.id.iv_img2,
            R.id.iv_img3,
            R.id.iv_img4,
            R.id.iv_img5,
            R.id.tv_shop,
            R.id.iv_big_img1,
            R.id.iv_big_img4,
            R.id.iv_big_img,
            R.id.tv_all,
        )
        // Dispatch depends on the number given to each provider, not on the order of registration,
        // and that number has to equal the itemType values in the data. The library keys providers
        // by that number, so registering a number twice would leave only the later provider.
        addItemProvider(GeneralBannerProvider(mFragment,10))
        addItemProvider(BannerTwoProvider(mFragment,11))
        addItemProvider(GeneralBannerThreeProvider(mFragment,12))
        // The same provider class is registered under two numbers (20 and 29), as are several
        // classes below. Two item types then share one row layout and binding, each through its
        // own instance.
        addItemProvider(GeneralImageOneProvider(mFragment,20))
        addItemProvider(GeneralImageOneProvider(mFragment,29))
        addItemProvider(GeneralImageTwoProvider(mFragment,21))
        // 200, 201 and 202 pair with 21, 22 and 23 above, so an item typed either way binds
        // through the same provider class.
        addItemProvider(GeneralImageTwoProvider(mFragment,200))
        addItemProvider(GeneralImageThreeProvider(mFragment,22))
        addItemProvider(GeneralImageThreeProvider(mFragment,201))
        addItemProvider(GeneralImageFourProvider(mFragment,23))
        addItemProvider(GeneralImageFourProvider(mFragment,202))
        addItemProvider(GeneralImageFiveProvider(mFragment,205))
        addItemProvider(GeneralImageFiveProvider(mFragment,206))
        addItemProvider(GeneralImageFiveTextProvider(mFragment,24))
        addItemProvider(GeneralImageFiveTextProvider(mFragment,25))
        addItemProvider(GeneralImageOneTwoSpaceProvider(mFragment,27))
        addItemProvider(GeneralImageProvider(mFragment,28))
        addItemProvider(GeneralImageOneOneTwoProvider(mFragment,26))
        // 204 shares no class with another number, so it is the only type this hotspot provider
        // serves.
        addItemProvider(GeneralImageOneHotSpotProvider(mFragment,204))
        addItemProvider(GeneralSideGoodsOneProvider(mFragment,30))
        addItemProvider(GeneralSideGoodsTwoProvider(mFragment,31))
        addItemProvider(SideGoodsThreeProvider(mFragment,32))
        addItemProvider(GeneralGoodsProvider(mFragment,40))
        addItemProvider(GeneralGoodsTwoProvider(mFragment,41))
        addItemProvider(GeneralGoodsThreeProvider(mFragment,42))
        addItemProvider(GeneralTabGoodsOneProvider(mFragment,50))
        addItemProvider(GeneralTabGoodsOneProvider(mFragment,52))
        addItemProvider(GeneralTabGoodsTwoProvider(mFragment,51))
        addItemProvider(GeneralTabGoodsTwoProvider(mFragment,53))
        addItemProvider(TabGoodsProvider(mFragment,54))
        addItemProvider(GeneralTabGoodsFourProvider(mFragment,55))
        addItemProvider(GeneralTabGoodsFiveProvider(mFragment,56))
        addItemProvider(GeneralTopTextProvider(mFragment, 60))
        addItemProvider(GeneralTopProvider(mFragment, 61))
        // Both video numbers, 70 and 71, map to the same provider class, so a change to that class
        // affects both item types.
        addItemProvider(GeneralVideoProvider(mFragment, 70))
        addItemProvider(GeneralVideoProvider(mFragment, 71))
        addItemProvider(ProductBannerProvider(mFragment, 80))
        addItemProvider(GeneralProductBannerTwoProvider(mFragment, 81))
        addItemProvider(ProductBannerThreeProvider(mFragment, 82))
        addItemProvider(ProductBannerFourProvider(mFragment, 83))
        addItemProvider(GeneralProductBannerFiveProvider(mFragment, 84))
        addItemProvider(ProductBannerSixProvider(mFragment, 85))
        addItemProvider(GeneralMarketingBannerProvider(mFragment, 90))
        addItemProvider(GeneralMarketingBannerTwoProvider(mFragment, 91))
        addItemProvider(MarketingBannerThreeProvider(mFragment, 92))
        addItemProvider(GeneralCouponProvider(mFragment, 101))
        addItemProvider(GeneralCouponTwoProvider(mFragment, 102))
        addItemProvider(NestedRecyclerProvider(mFragment, 110))
        addItemProvider(GeneralFlashProvider(mFragment, 210))
        addItemProvider(FlashSaleProvider(mFragment, 211))
        addItemProvider(HomeFlashSaleProvider(mFragment, 212))
        // 310 and 311 both go to ReserveGoodsProvider.
        addItemProvider(ReserveGoodsProvider(mFragment, 310))
        addItemProvider(ReserveGoodsProvider(mFragment, 311))
        // Small numbers are used here; 5 is the one singled out in onViewAttachedToWindow.
        addItemProvider(GeneralSearchProvider(mFragment, 1))
        addItemProvider(GeneralTitleProvider(mFragment, 2))
        addItemProvider(GeneralTitleProvider(mFragment, 8))
        // The space and recommend-title providers, and the tips provider below, are built from
        // their number alone, without the fragment.
        addItemProvider(GeneralSpaceProvider(4))
        addItemProvider(GeneralRecommendTitleProvider(6))
        addItemProvider(GeneralSoldOutProductProvider(mFragment, 5))
        // 1024 lies far outside every other number registered here, so it cannot collide with
        // them.
        addItemProvider(VacationTipsProvider(1024))
    }

    /**
     * Reads the type straight from the wrapper at that position. Position must lie within data,
     * and a type with no provider registered above cannot be shown.
     */
    override fun getItemType(data: List<TypedWrapper>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * Asks ExposureTracker to drop records under both the "Channel_" and "Channel2_" prefixes. It
     * changes no adapter data and sends no notify, so no rows are rebound by it.
     */
    fun clearChannelCache() {
        ExposureTracker.clearByPrefix("Channel_")
        ExposureTracker.clearByPrefix("Channel2_")
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        // Calling super first keeps the base adapter's own attach handling before the span is
        // changed.
        super.onViewAttachedToWindow(holder)
        // Type 5 (GeneralSoldOutProductProvider) keeps its single-column span, so only those rows lay
        // out as a waterfall.
        if (holder.itemViewType != 5) {
            // 得到当前item的布局参数
            val lp: ViewGroup.LayoutParams? = holder.itemView.layoutParams
            // 判断是否是瀑布流
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                // With a span count of 2, for example, a type-40 row covers both columns while two
                // type-5 rows sit side by side. Under a linear or grid layout manager the params
                // are of another class, so nothing changes. Null params also fail the is check.
                lp.isFullSpan = true
            }
        }
    }

}
