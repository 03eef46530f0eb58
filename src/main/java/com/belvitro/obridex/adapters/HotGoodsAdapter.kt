/*
 * Builds the hot goods list from item providers: each ProviderItem's itemType picks the provider
 * that inflates and binds it. The banner, ranking, recommend tab and recommend providers are
 * registered here. tv_more clicks from any of them reach the adapter's child click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.HotGoodsBannerProvider
import com.belvitro.obridex.adapters.provider.HotGoodsRankingProvider
import com.belvitro.obridex.adapters.provider.HotGoodsRecommendProvider
import com.belvitro.obridex.adapters.provider.RecommendTabProvider
import com.belvitro.obridex.model.ProviderItem
import com.belvitro.obridex.ui.home.channel.RecommendTabBaseActivity
import com.thaifintech.obridex.R

class HotGoodsAdapter(private val mActivity: RecommendTabBaseActivity, data: MutableList<ProviderItem>?)
    : BaseProviderMultiAdapter<ProviderItem>(data) {

    init {
        addChildClickViewIds(R.id.tv_more)

        addItemProvider(HotGoodsBannerProvider())
        addItemProvider(HotGoodsRankingProvider(mActivity))
        addItemProvider(RecommendTabProvider(mActivity, 1003))
        addItemProvider(HotGoodsRecommendProvider(mActivity))
    }

    override fun getItemType(data: List<ProviderItem>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * Looks up the provider registered for type 1004 and forwards the page index only when that
     * provider is a HotGoodsRecommendProvider. Otherwise nothing happens.
     */
    fun refreshProvider(position: Int) {
        val provider = getItemProvider(1004)
        if (provider is HotGoodsRecommendProvider) {
            provider.selectPage(position)
        }
    }
}
