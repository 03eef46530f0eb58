/*
 * Binds a view-all row for view type 1002, with a single text view whose label is fixed and
 * localized.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.RefPayload
import com.thaifintech.obridex.R

/**
 * @Description: 查看全部 type = 1002
 */
class ViewAllProvider : BaseItemProvider<RefPayload>() {
    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_image_detail_product_more_layout

    /**
     * The item is ignored, so every row of this type shows the same view-all text.
     */
    override fun convert(helper: BaseViewHolder, item: RefPayload) {
        helper.getView<TextView>(R.id.tv_more).text = LocalizedStrings.getString2(R.string.view_all,"distribution_income_viewAll")
    }

}
