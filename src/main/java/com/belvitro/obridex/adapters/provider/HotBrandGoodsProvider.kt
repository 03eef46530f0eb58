/*
 * Binds the brand-goods block under view type 4. It sets the localized title and "more" labels,
 * applies one shared spacing decoration to the inner list, and attaches the item's adapter with a
 * horizontal LinearLayoutManager when it differs from the one already attached.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.BaseViewHolderItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

// 品牌商品区块
class HotBrandGoodsProvider(mFragment: BaseFragment): BaseItemProvider<BaseViewHolderItem>() {

    /**
     * Created on the first bind, because the 10dp spacing needs context. The same instance is
     * shared by every row of this type.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.module_recycle_item_distribution_home_hot_brand_goods_layout

    override fun convert(helper: BaseViewHolder, item: BaseViewHolderItem) {
        try {
            helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.brand_goods_title, "distribution_bandGoods_title"))
                    .setText(R.id.tv_more, LocalizedStrings.getString2(R.string.check_more, "home\$home\$home_more"))
            if(itemDecoration == null) {

                itemDecoration = SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10F))
            }
            val rv = helper.getView<RecyclerView>(R.id.rv)
            // Removing before adding keeps a single copy of the decoration on a recycled
            // RecyclerView across rebinds.
            rv.removeItemDecoration(itemDecoration!!)
            rv.addItemDecoration(itemDecoration!!)
            // A null adapter leaves whatever adapter the recycled list already had.
            if(item.adapter != null && rv.adapter != item.adapter) {
                rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rv.adapter = item.adapter
            }
        } catch (e: Exception) {

        }
    }

}
