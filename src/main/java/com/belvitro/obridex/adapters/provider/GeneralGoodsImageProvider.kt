/*
 * Maps a caller-chosen view type to the general image layout. `convert` sets nothing, so the row
 * always shows the layout as inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ObjectHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class GeneralGoodsImageProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<ObjectHolder>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_layout

    override fun convert(helper: BaseViewHolder, data: ObjectHolder) {}
}
