/*
 * Binds the platform goods header row, which has the fixed view type 3. It sets the title and
 * "more" labels, then hosts the item's own adapter in the nested rv list. Exceptions thrown while
 * binding are swallowed without logging.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.BaseViewHolderItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * @description   平台列表头部
 */
internal class PlatformGoodsProvider(mFragment: BaseFragment) :
    BaseItemProvider<BaseViewHolderItem>() {

    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.module_recycle_item_distribution_home_recommendation_layout

    override fun convert(helper: BaseViewHolder, item: BaseViewHolderItem) {
        try {
            helper.setText(
                R.id.tv_title,
                LocalizedStrings.getString2(R.string.platform_goods_title,"distribution_platformGoods_title")
            )
                .setText(
                    R.id.tv_more,
                    LocalizedStrings.getString2(R.string.check_more,"home\$home\$home_more")
                )
            val recyclerView: RecyclerView = helper.getView(R.id.rv)
            if (item.adapter != null) {
                // The layout manager and adapter are replaced only when a different adapter
                // arrives, so rebinding the same item keeps the nested list's views and scroll
                // position. A null item adapter leaves whatever the recycled view already held.
                if (recyclerView.adapter != item.adapter) {
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = item.adapter
                }
            }
        } catch (e: Exception) {
        }
    }
}
