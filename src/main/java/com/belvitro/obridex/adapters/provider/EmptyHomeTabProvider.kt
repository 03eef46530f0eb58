/*
 * Supplies the home tab's empty-state row, a fixed layout for view type 22. convert is empty, so
 * neither the item nor the fragment is read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class EmptyHomeTabProvider(fragment: BaseFragment) :
    BaseItemProvider<ItemTypeHolder>() {

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
    }

    override val itemViewType: Int
        get() = 22

    override val layoutId: Int
        get() = R.layout.module_recycle_home_tab_empty_layout
}
