/*
 * Renders a product ranking block (title, tips, "view all" label) whose entries come from an
 * adapter carried by the row item. That adapter is shown in a vertical inner RecyclerView. The
 * view type is supplied by the caller, and the title is chosen by the current app language.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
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

class ProductRankVerticalProvider(mActivity: BaseActivity, private var viewType: Int) : BaseItemProvider<HeaderFooterItem>() {
    //商品列表的排行榜 item
    private var itemDecoration = SpacingItemDecoration(6, DensityUtils2.dp(6))

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_product_list_top_layout

    override fun convert(helper: BaseViewHolder, item: HeaderFooterItem) {
        when (val any = item.any) {
            is ProductRankBean -> {
                // The Thai language ("th") shows categoryName, and any other language shows
                // categoryNameEn.
                helper.setText(R.id.tv_title,if (LocalizedStrings.getLanguage() == "th") any.categoryName else any.categoryNameEn)
                helper.setText(R.id.tv_tips, LocalizedStrings.getString2(R.string.top_list_description, "goodsSearch_topList_description"))
                helper.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.view_all, "member\$home\$view_more"))
                val rv = helper.getView<RecyclerView>(R.id.rv)
                //只添加一次间距装饰
                if (rv.itemDecorationCount<=0){
                    rv.addItemDecoration(itemDecoration)
                }
                // The layout manager and adapter are replaced only when the item's adapter is
                // non-null and differs from the attached one, so rebinding the same row keeps its
                // scroll state.
                if (item.adapter != null && rv.adapter != item.adapter) {
                    rv.layoutManager = LinearLayoutManager(context,
                        RecyclerView.VERTICAL, false)
                    rv.adapter = item.adapter
                }
            }
        }
    }
}
