/*
 * Binds a row whose ItemCardState carries an adapter into a vertical RecyclerView. A row without
 * such a state, or without an adapter, is left as it is.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class ImageOneProvider(mFragment: BaseFragment) : BaseItemProvider<ItemTypeHolder>() {
    /** 布局             */
    override val layoutId: Int = R.layout.module_recycle_item_home_image1_layout

    override val itemViewType: Int = 9

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        // Exceptions are dropped without any log, so a failing bind simply leaves the row
        // unfilled.
        try {
            val any = data.any
            if (any == null || any !is ItemCardState) return
            val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
            if (any.primaryAdapter != null) {
                // The layout manager and adapter are set only when the attached adapter differs,
                // so rebinding the same state keeps the list's position. If the rv view is
                // missing, the null-checked calls do nothing.
                if (rv?.adapter != any.primaryAdapter) {
                    rv?.layoutManager = LinearLayoutManager(context)
                    rv?.adapter = any.primaryAdapter
                }
            }
        } catch (e: Exception) {
        }
    }

}
