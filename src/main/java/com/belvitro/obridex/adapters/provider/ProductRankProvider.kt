/*
 * Binds a ProductRankBean header row: a category title chosen by app language, a fixed
 * description, a show-list button whose text carries the bean's count, and a three-column grid
 * backed by the item's adapter.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ProductRankBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class ProductRankProvider(
    mActivity: BaseActivity,
    private val viewType: Int
) : BaseItemProvider<HeaderFooterItem>() {
    /**
     * One decoration instance is shared by every row this provider binds.
     */
    private val itemDecoration = SpacingItemDecoration(2, DensityUtils2.dpToPx(5))

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_product_list_top_horizontal_layout
    }

    override fun convert(helper: BaseViewHolder, item: HeaderFooterItem) {
        val data = item.any
        if (data is ProductRankBean) {
            val localizedStrings = LocalizedStrings.instance
            // Thai uses categoryName; every other language uses categoryNameEn.
            val categoryName = if (localizedStrings.language == "th") data.categoryName else data.categoryNameEn
            // The {T} placeholder in the button text is replaced by num, or by an empty string
            // when num is null.
            helper.setText(R.id.tv_title, categoryName)
                .setText(R.id.tv_tips, localizedStrings.getString2(R.string.top_list_description, "goodsSearch_topList_description"))
                .setText(R.id.tv_more, localizedStrings.getString2(R.string.top_show_list_btn, "goodsSearch_topList_showList_btn").replace("{T}", data.num ?: ""))
            val rv = helper.getView<RecyclerView>(R.id.rv)
            // Adds the decoration only to a list that has none yet, so rebinding a recycled row
            // does not stack spacing.
            if (rv.itemDecorationCount <= 0) {
                rv.addItemDecoration(itemDecoration)
            }
            // The layout manager and adapter are set only when the adapter differs; an unchanged
            // adapter is left as is, with no refresh.
            if (item.adapter != null && rv.adapter != item.adapter) {
                rv.layoutManager = GridLayoutManager(context, 3)
                rv.adapter = item.adapter
            }
        }
    }
}
