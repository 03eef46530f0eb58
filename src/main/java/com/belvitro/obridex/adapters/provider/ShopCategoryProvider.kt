/*
 * Binds one shop-category block: a title in English or the local language, a two-column grid of
 * child categories built with CategoryItemAdapter, and a "view more" / "put away" toggle. Each
 * bind creates a new grid adapter, and its expanded state is restored from the bean's isMore flag.
 * The click handler flips the adapter and the flag together, so a later rebind shows the same
 * state.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CategoryItemAdapter
import com.belvitro.obridex.bean.ShopCategoriesBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.TypedDataItem
import com.belvitro.obridex.ui.shop.ShopCategoriesFragment
import com.thaifintech.obridex.R

class ShopCategoryProvider(private var fragment: ShopCategoriesFragment) : BaseItemProvider<TypedDataItem>() {

    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.module_adapter_shop_category_item_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedDataItem) {
        val type = item.any
        if (type !is ShopCategoriesBean.CategoryShopListBean) {
            return
        }
        // Uses the raw layoutPosition with no header correction, so the header shows only on the
        // row at adapter position 0.
        helper.setGone(R.id.header, helper.layoutPosition != 0)

        // Only the exact language code "en" selects the English name; any other code uses the
        // local name.
        if (LocalizedStrings.getLanguage() == "en"){
            helper.setText(R.id.tv_categories_name, UrlParser.nullToEmpty(type.shopCategoryEnName))
        }else{
            helper.setText(R.id.tv_categories_name, UrlParser.nullToEmpty(type.shopCategoryLocalName))
        }

        val view = helper.getView<LinearLayout>(R.id.ll_more)
        helper.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.view_more, "store_view_more"))
        val childList = type.getChildList()
        // With no children there is nothing to expand, so both the toggle and its divider are
        // hidden.
        if (childList.isNullOrEmpty()){
            helper.setGone(R.id.ll_more, true)
            helper.setGone(R.id.view_thumb, true)
        }else{
            helper.setVisible(R.id.view_thumb, true)
            // The toggle appears only beyond six children: seven shows it, while six hides it.
            if (childList.size > 6){
                helper.setVisible(R.id.ll_more, true)
            }else{
                helper.setGone(R.id.ll_more, true)
            }
        }

        val childRecyclerView: RecyclerView = helper.getView(R.id.rv)
        childRecyclerView.layoutManager = GridLayoutManager(context, 2)
        val childAdapter = CategoryItemAdapter(fragment, childList)
        childRecyclerView.adapter = childAdapter

        // Restores the saved state, so a scrolled-away block that was expanded comes back expanded
        // with the "put away" label.
        if (type.isMore){
            childAdapter.isExpanded = true
            helper.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.put_away, "store_put_away"))
            helper.setImageResource(R.id.iv_more, R.drawable.ic_expand_open)
        }else{
            childAdapter.isExpanded = false
            helper.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.view_more, "store_view_more"))
            helper.setImageResource(R.id.iv_more, R.drawable.ic_expand_close)
        }
        view.setOnClickListener { toggleChildList(type, childAdapter, helper, it) }
    }

    companion object {

        /**
         * Cast from Any? because the listener passes the bound payload; convert only reaches here
         * with a CategoryShopListBean.
         */
        private fun toggleChildList(item: Any?, childAdapter: CategoryItemAdapter, helper: BaseViewHolder, view: View) {
            item as ShopCategoriesBean.CategoryShopListBean
            // Saved before the flip as the opposite of the current state, so a collapsed grid
            // (false) stores isMore true and ends expanded, keeping the bean and adapter in step.
            item.isMore = !childAdapter.isExpanded
            if (childAdapter.isExpanded) {
                childAdapter.isExpanded = false
                helper.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.view_more, "store_view_more"))
                helper.setImageResource(R.id.iv_more, R.drawable.ic_expand_close)
            } else {
                childAdapter.isExpanded = true
                helper.setText(R.id.tv_more, LocalizedStrings.getString2(R.string.put_away, "store_put_away"))
                helper.setImageResource(R.id.iv_more, R.drawable.ic_expand_open)
            }
        }
    }
}
