/*
 * Renders the recommendation title shown above suggestions in an empty list, for view type 6; the
 * bound item is not read and only the header text is set.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.HeaderFooterItem as EmptyRecommendItem
import com.thaifintech.obridex.R

/**
 * 空列表-推荐标题
 */
class EmptyRecommendTitleProvider: BaseItemProvider<EmptyRecommendItem>() {
    override val itemViewType: Int get() {
        return 6
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_product_list_shop_title_layout
    }

    override fun convert(helper: BaseViewHolder, data: EmptyRecommendItem) {
        // The text comes from LocalizedStrings, which is given both a string resource and a string
        // key.
        helper.setText(R.id.tv_empty_header, LocalizedStrings.instance.getString2(R.string.empty_recommend, "store_emptyGoods_recommendTitle"))
    }
}
