/*
 * Shows a brand grid by attaching each item's own `brandAdapter` to the nested `rv_list`. The
 * outer adapter never creates or fills the inner adapter; it only wires it in.
 */
package com.belvitro.obridex.adapters.provider

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.thaifintech.obridex.R

class ClassifyBrandProvider(fragment: Fragment) :
    BaseItemProvider<ClassifyDetailBean>() {

    override val itemViewType: Int = ClassifyDetailBean.ITEM_TYPE_BRAND

    override val layoutId: Int = R.layout.module_recycle_item_classify_brand_layout

    override fun convert(helper: BaseViewHolder, item: ClassifyDetailBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_list)
        // The adapter and a new three-column `GridLayoutManager` are set only when the item has an
        // adapter and the view is not already using it, so rebinding the same item does not reset
        // the grid. With a null `brandAdapter` the recycled view keeps its previous adapter.
        if (null != item.brandAdapter && recyclerView.adapter != item.brandAdapter) {
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = item.brandAdapter
        }
    }
}
