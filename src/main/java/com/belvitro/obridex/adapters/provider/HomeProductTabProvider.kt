/*
 * Binds the home product tab bar, where the ItemCardState wrapped in each item carries the tab
 * adapter shown in a horizontal RecyclerView. Holders created here are marked non-recyclable.
 */
package com.belvitro.obridex.adapters.provider

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 首页商品 tab 栏
 */
class HomeProductTabProvider(mFragment: BaseFragment, private var viewType: Int):
    BaseItemProvider<ItemTypeHolder>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_product_tab_layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vh = super.onCreateViewHolder(parent, viewType)
        // A non-recyclable holder is never put back in the shared pool, so the tab strip keeps its
        // adapter and scroll state instead of being reused for another row.
        vh.setIsRecyclable(false)
        return vh
    }

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        try {
            val wrapper: Any? = item.any
            if (wrapper is ItemCardState) {
                // Because getViewOrNull is paired with safe calls, a layout without rv_tab simply
                // binds nothing.
                val recyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv_tab)
                recyclerView?.setTag(100)
                val adapter = wrapper.primaryAdapter
                // Reassigning only when the adapter differs avoids resetting the tabs' position on
                // every rebind.
                if (adapter != null && recyclerView?.adapter != adapter) {
                    recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    recyclerView?.adapter = adapter
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
