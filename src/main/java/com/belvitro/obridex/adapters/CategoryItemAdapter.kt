/*
 * Shows a category's child subcategories by name, capped at six while collapsed and shown in full
 * once isExpanded is set. The English name is used when the app language is "en" and the local
 * name otherwise, with null shown as empty text. Tapping an item passes its bean to the fragment's
 * openProductList.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopCategoriesBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.shop.ShopCategoriesFragment
import com.thaifintech.obridex.R

class CategoryItemAdapter(private val fragment: ShopCategoriesFragment, categoryList: MutableList<ShopCategoriesBean.CategoryShopListBean.ChildListBean>?) : BaseQuickAdapter<ShopCategoriesBean.CategoryShopListBean.ChildListBean, BaseViewHolder>(R.layout.module_adapter_category_child_item_layout, categoryList) {

    // 是否展开
    var isExpanded: Boolean = false
    set(value) {
            field = value
            // Full rebind because the item count changes with the flag.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        if (!isExpanded) {
            // With 10 children the collapsed count is 6; with 4 it stays 4.
            return if (data.size > 6) 6 else super.getItemCount()
        } else {
            return super.getItemCount()
        }
    }

    override fun convert(helper: BaseViewHolder, item: ShopCategoriesBean.CategoryShopListBean.ChildListBean) {
        if (LocalizedStrings.getLanguage() == "en") {
            helper.setText(R.id.tv_categories_name, UrlParser.nullToEmpty(item.shopCategoryEnName))
        } else {
            helper.setText(R.id.tv_categories_name, UrlParser.nullToEmpty(item.shopCategoryLocalName))
        }
    }

    init {
        this.setOnItemClickListener { adapter, _, position ->
            val adapterData = adapter.data[position] as ShopCategoriesBean.CategoryShopListBean.ChildListBean
            fragment.openProductList(adapterData)
        }
    }
}
