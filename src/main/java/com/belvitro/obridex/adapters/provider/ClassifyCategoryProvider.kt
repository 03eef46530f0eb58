/*
 * Binds a category row by putting the adapter carried in the item into a nested three-column grid
 * list. itemViewType ties this provider to rows of type ClassifyDetailBean.ITEM_TYPE_CATEGORY, and
 * layoutId supplies the layout that holds rv_list.
 */
package com.belvitro.obridex.adapters.provider

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.thaifintech.obridex.R

class ClassifyCategoryProvider(fragment: Fragment) :
    BaseItemProvider<ClassifyDetailBean>() {
    override val itemViewType: Int get() {
        return ClassifyDetailBean.ITEM_TYPE_CATEGORY
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_classify_category_layout
    }

    override fun convert(helper: BaseViewHolder, item: ClassifyDetailBean) {
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)

        if (item.categoryAdapter != null) {
            // Setup runs only when the recycled list does not already show this item's adapter, so
            // rebinding the same item does not replace its grid. A null categoryAdapter leaves the
            // list with whatever an earlier bind gave it.
            if (rvList.adapter != item.categoryAdapter) {
                val layoutManager = GridLayoutManager(context, 3)
                rvList.layoutManager = layoutManager
                rvList.adapter = item.categoryAdapter
            }
        }
    }
}
