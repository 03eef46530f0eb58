/*
 * Binds a ranking row: a localized title, the view_all "more" text, and a horizontal RecyclerView
 * that shows item.adapter. The layout manager and spacing decoration are set up only when the
 * holder's adapter differs from the item's, so rebinding the same item keeps the list as it is. A
 * single decoration instance is created per provider and shared across holders.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ProviderItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/*
    排行榜
 */
class HotGoodsRankingProvider(
    private val activity: BaseActivity
) : BaseItemProvider<ProviderItem>() {
    /**
     * Created on the first adapter change and then reused for every holder of this provider.
     */
    private var decoration: SpacingItemDecoration? = null

    /**
     * Fixed at 1002, unlike the constructor-supplied types used elsewhere.
     */
    override val itemViewType: Int get() = 1002

    override val layoutId: Int get() = R.layout.module_recycle_item_hot_goods_ranking_layout

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvMore = helper.getView<TextView>(R.id.tv_more)
        val rv =
            helper.getView<RecyclerView>(R.id.rv_list)
        tvTitle.text = LocalizedStrings.getString(
            R.string.good_things_ranking,
            "goodsRanking_hotGoods_ranking"
        )
        tvMore.text = LocalizedStrings.getString(
            R.string.view_all,
            "home\$home\$home_more"
        )
        if (rv.adapter != item.adapter) {
            rv.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            if (decoration == null) {
                decoration = SpacingItemDecoration(
                    7,
                    DensityUtils.dpToPx(context, 8f)
                ).apply {
                    rv.addItemDecoration(this)
                }
            } else {
                // Removing before adding keeps at most one copy of the shared decoration on this
                // RecyclerView when its adapter is swapped again.
                rv.removeItemDecoration(decoration as SpacingItemDecoration)
                rv.addItemDecoration(decoration as SpacingItemDecoration)
            }
            rv.adapter = item.adapter
        }
    }
}
