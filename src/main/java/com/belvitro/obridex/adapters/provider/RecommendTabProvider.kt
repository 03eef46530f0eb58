package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ProviderItem
import com.belvitro.obridex.ui.home.channel.RecommendTabBaseActivity
import com.thaifintech.obridex.R

/**
 * 列表内的推荐 Tab 条：把本行的 cl_tab 交给宿主的 RecommendTabManager 作为次级 Tab 条绑定，
 * 与页面顶部的主 Tab 条同步选中和滚动位置。视图类型由调用方给出。
 */
class RecommendTabProvider(
    private val activity: RecommendTabBaseActivity,
    private val type: Int
) : BaseItemProvider<ProviderItem>() {

    override val itemViewType: Int
        get() = type

    override val layoutId: Int
        get() = R.layout.module_recycle_item_recommend_tab_layout

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        activity.tabManager?.bindSecondaryHolder(helper)
    }
}
